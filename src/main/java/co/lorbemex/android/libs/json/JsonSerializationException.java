package co.lorbemex.android.libs.json;

/**
 * Thrown when a type can't be instantiated, reached or resolved while (de)serialising.
 */
public class JsonSerializationException extends RuntimeException {

    public JsonSerializationException(String message) {
        super(message);
    }

    public JsonSerializationException(Throwable cause) {
        super(cause);
    }
}
