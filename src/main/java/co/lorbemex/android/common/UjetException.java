package co.lorbemex.android.common;

/**
 * Thrown when the SDK is used before it is set up, or set up without a company key.
 */
public class UjetException extends RuntimeException {

    public UjetException(String message) {
        super(message);
    }
}
