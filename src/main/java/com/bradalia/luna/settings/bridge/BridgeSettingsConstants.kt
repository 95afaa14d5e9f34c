/*
 * Keys that name the bridge settings entries; the organizer ranks settings by matching these
 * values, so each must equal the key its setting model carries.
 */
package com.bradalia.luna.settings.bridge

const val KEY_SERIAL_NUMBER = "serial_number"
const val KEY_TROUBLESHOOTING = "wifisetup_troubleshooting_help"
const val KEY_OFFLINE_NOTIFICATIONS = "wifi_setup_notify_when_offline"
const val KEY_SIGNAL_STRENGTH = "wifisetup_signal_strength"
const val KEY_FIRMWARE_VERSION = "wifisetup_firmware_version"
const val KEY_LOCK_CONNECTION_STATE = "lock_connection_state"
const val KEY_EMPTY_SECTIONED_HEADER = "separator_1"
const val KEY_DEVICE_INFORMATION_HEADER = "wifisetup_device_information"
const val KEY_DISCONNECT_LOCK = "wifisetup_disconnect_lock"
