package com.bradalia.ble2.exceptions;

import com.bradalia.ble2.AugustBluetoothManager;

/**
 * getConnectionBlocking could not hand out a connection; {@link #error} tells why.
 */
public class GetConnectionException extends BluetoothConnectionException {
    public final AugustBluetoothManager.GetConnectionError error;

    public GetConnectionException(AugustBluetoothManager.GetConnectionError error) {
        super("Could not get a connection: %s", error);
        this.error = error;
    }
}
