package co.lorbemex.android.data.enums;

/**
 * Delivery state of a chat message sent by the end user.
 */
public enum MessageStatus {
    Sending,
    Sent,
    Failed,
    Resent
}
