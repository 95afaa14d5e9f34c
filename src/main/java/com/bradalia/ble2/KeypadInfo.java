/*
 * Holds the cached facts about one keypad and serialises them to JSON. The serial number doubles
 * as the peripheral id, and the type is always Keypad. The other fields start null and are filled
 * in later through the setters.
 */
package com.bradalia.ble2;

import com.bradalia.util.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cached information about a keypad: its serial number (the peripheral id), Bluetooth address,
 * handshake key and firmware version.
 */
public class KeypadInfo implements PeripheralInfo {
    public String serialNumber;
    public String bluetoothAddress;
    /**
     * Kept as the array passed in, and written to JSON as hex.
     */
    public byte[] handshakeKey;
    public String firmwareVersion;

    public KeypadInfo(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public byte[] getHandshakeKey() {
        return handshakeKey;
    }

    public void setHandshakeKey(byte[] handshakeKey) {
        this.handshakeKey = handshakeKey;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    @Override
    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    @Override
    public String getPeripheralId() {
        return serialNumber;
    }

    @Override
    public PeripheralType getPeripheralType() {
        return PeripheralType.Keypad;
    }

    /**
     * org.json drops a key whose value is null, so a missing address, version or serial leaves its
     * key out. The handshake key is checked first because it must be converted to hex before it is
     * stored.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("serialNumber", serialNumber);
        json.put("bluetoothAddress", bluetoothAddress);
        if (handshakeKey != null) {
            json.put("handshakeKey", Data.bytesToHex(handshakeKey));
        }
        json.put("firmwareVersion", firmwareVersion);
        return json;
    }
}
