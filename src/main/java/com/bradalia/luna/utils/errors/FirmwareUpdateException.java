/*
 * Checked exception for firmware updates that carries a numeric error code alongside its message.
 */
package com.bradalia.luna.utils.errors;

public class FirmwareUpdateException extends Exception {
    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_EMPTY_FIRMWARE_FILE = 1001;

    /**
     * The single constructor always overwrites this default with its argument.
     */
    public int errorCode = ERROR_UNKNOWN;

    public FirmwareUpdateException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
