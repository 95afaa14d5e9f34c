/*
 * Chat events as wire strings, each constant returning its string from toString, e.g. ChatEnded
 * gives "chat_ended"; no reverse lookup exists.
 */
package co.lorbemex.android.data.enums;

public enum ChatEvent {
    ChatChannelCreated("chat_channel_created"),
    ChatAssigned("chat_assigned"),
    ChatEnded("chat_ended"),
    ChatMessageSent("chat_message_sent"),
    Transferred("transferred");

    private final String value;

    ChatEvent(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
