package co.lorbemex.android.network.error;

/**
 * The server refused to authenticate the end user.
 */
public final class AuthError extends ApiRequest {

    public AuthError(String message) {
        super(message);
    }
}
