package co.lorbemex.android;

/**
 * @deprecated use {@link UjetErrorListener}
 */
@Deprecated
public interface UjetErrorCallback {

    void onError(int errorCode);
}
