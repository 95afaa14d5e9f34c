/*
 * Timeout errors, built with the same three constructor forms as BluetoothException.
 */
package com.bradalia.ble2.exceptions;

/**
 * The peripheral did not answer in time.
 */
public class BluetoothTimeoutException extends BluetoothException {
    /**
     * The pattern is formatted only when arguments follow, so a message containing % is kept as is
     * when there are none.
     */
    public BluetoothTimeoutException(String format, Object... args) {
        super(format, args);
    }

    public BluetoothTimeoutException(Throwable cause) {
        super(cause);
    }

    public BluetoothTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
