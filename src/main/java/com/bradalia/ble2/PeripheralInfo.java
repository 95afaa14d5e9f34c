/*
 * Common view of a cached lock or keypad: its id, its kind, a settable Bluetooth address and a
 * JSON form.
 */
package com.bradalia.ble2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What PeripheralInfoCache keeps about one lock or keypad.
 */
public interface PeripheralInfo {
    /**
     * The two kinds of peripheral an entry can describe.
     */
    enum PeripheralType {
        Lock,
        Keypad
    }

    String getPeripheralId();

    PeripheralType getPeripheralType();

    String getBluetoothAddress();

    void setBluetoothAddress(String bluetoothAddress);

    JSONObject toJson() throws JSONException;
}
