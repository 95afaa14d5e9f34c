package co.lorbemex.android.data.chat;

/**
 * A {@link PlaceholderChatMessage} without any text.
 */
public final class EmptyPlaceholderChatMessage extends PlaceholderChatMessage {

    /**
     * Passing null makes the base constructor set text to "".
     */
    protected EmptyPlaceholderChatMessage() {
        super(null);
    }
}
