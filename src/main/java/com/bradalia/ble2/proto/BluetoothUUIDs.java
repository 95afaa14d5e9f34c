/*
 * Holds fixed UUIDs for the Device Information service and its firmware-version and serial-number
 * characteristics, each parsed once when the class loads.
 */
package com.bradalia.ble2.proto;

import java.util.UUID;

/**
 * Standard Bluetooth SIG UUIDs read during connection setup.
 */
public class BluetoothUUIDs {
    public static final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_VERSION_CHARACTERISTIC = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_NUMBER_CHARACTERISTIC = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
}
