package com.bradalia.ble2.exceptions;

/**
 * A packet could not be built, sent, decrypted or understood.
 */
public class BluetoothMessagingException extends BluetoothException {
    public BluetoothMessagingException(String format, Object... args) {
        super(format, args);
    }

    public BluetoothMessagingException(Throwable cause) {
        super(cause);
    }

    public BluetoothMessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
