/*
 * Gives each SDK error a fixed int code and turns a code back into its constant's name.
 */
package co.lorbemex.android;

/**
 * The error codes handed to {@link UjetErrorListener} and {@link UjetErrorCallback}.
 */
public final class UjetErrorCode {

    public static final int NETWORK_ERROR = 1;
    /**
     * The codes are grouped by range: the 100s for authentication, the 1000s for calls, and 1100
     * for chat.
     */
    public static final int AUTHENTICATION_ERROR = 100;
    public static final int AUTHENTICATION_JWT_ERROR = 101;
    public static final int VOIP_CONNECTION_ERROR = 1000;
    public static final int CALL_CREATE_ERROR = 1001;
    public static final int CHAT_CONNECTION_ERROR = 1100;

    private UjetErrorCode() {
    }

    public static String getErrorString(int errorCode) {
        switch (errorCode) {
            case NETWORK_ERROR:
                return "NETWORK_ERROR";
            case AUTHENTICATION_ERROR:
                return "AUTHENTICATION_ERROR";
            case AUTHENTICATION_JWT_ERROR:
                return "AUTHENTICATION_JWT_ERROR";
            case VOIP_CONNECTION_ERROR:
                return "VOIP_CONNECTION_ERROR";
            case CALL_CREATE_ERROR:
                return "CALL_CREATE_ERROR";
            case CHAT_CONNECTION_ERROR:
                return "CHAT_CONNECTION_ERROR";
            default:
                // Any other value still gets a readable name that keeps the number, e.g. 42 gives
                // "UNKNOWN_ERROR(42)".
                return "UNKNOWN_ERROR(" + errorCode + ")";
        }
    }
}
