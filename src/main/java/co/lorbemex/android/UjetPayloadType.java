package co.lorbemex.android;

/**
 * What the host is asked to sign.
 */
public enum UjetPayloadType {
    AuthToken,
    CustomData
}
