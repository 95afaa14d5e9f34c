package com.bradalia.ble2.exceptions;

/**
 * Base class of the errors raised while talking to a lock or keypad over Bluetooth.
 * The message may be a {@link String#format} pattern followed by its arguments.
 */
public class BluetoothException extends Exception {
    public BluetoothException(String format, Object... args) {
        super(args.length == 0 ? format : String.format(format, args));
    }

    public BluetoothException(Throwable cause) {
        super(cause);
    }

    public BluetoothException(String message, Throwable cause) {
        super(message, cause);
    }
}
