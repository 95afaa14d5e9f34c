/*
 * A text-carrying message with no JSON payload, because toJson returns null and is final.
 */
package co.lorbemex.android.data.chat;

public class PlaceholderChatMessage extends ChatMessage {

    public PlaceholderChatMessage(String message) {
        super(message);
    }

    @Override
    public final String toJson() {
        return null;
    }
}
