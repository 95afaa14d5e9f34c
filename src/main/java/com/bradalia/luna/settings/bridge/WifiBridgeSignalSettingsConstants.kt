/*
 * String keys for three signal-strength settings: Bluetooth RSSI, Wi-Fi RSSI and Wi-Fi SNR.
 */
package com.bradalia.luna.settings.bridge

const val KEY_BLUETOOTH_SIGNAL_STRENGTH_RSSI = "signal_strength_bluetooth_rssi"
const val KEY_WIFI_SIGNAL_STRENGTH_RSSI = "signal_strength_wi_fi_rssi"
const val KEY_WIFI_SIGNAL_STRENGTH_SNR = "signal_strength_wi_fi_snr"
