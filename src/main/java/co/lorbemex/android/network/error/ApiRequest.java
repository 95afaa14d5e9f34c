package co.lorbemex.android.network.error;

/**
 * A request error that the SDK reports as a whole (with an error code) instead of to the request's
 * callback.
 */
public abstract class ApiRequest extends Exception {

    public ApiRequest() {
    }

    public ApiRequest(String message) {
        super(message);
    }
}
