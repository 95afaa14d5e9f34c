package co.lorbemex.android.data.chat;

/**
 * A message without a JSON payload.
 */
public final class NoContentChatMessage extends ChatMessage {

    /**
     * Returns null rather than an empty JSON object.
     */
    @Override
    public final String toJson() {
        return null;
    }
}
