package com.bradalia.ble2.exceptions;

/**
 * The link to the peripheral is missing or was lost.
 */
public class BluetoothConnectionException extends BluetoothException {
    public BluetoothConnectionException(String format, Object... args) {
        super(format, args);
    }

    public BluetoothConnectionException(Throwable cause) {
        super(cause);
    }

    public BluetoothConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
