package co.lorbemex.android;

/**
 * Told of an SDK error first; returns true when the host handled it.
 */
public interface UjetErrorListener {

    boolean onError(int errorCode);
}
