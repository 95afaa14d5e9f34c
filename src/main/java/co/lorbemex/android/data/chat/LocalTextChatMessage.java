/*
 * A text message whose JSON also carries its local id, so text "hi" with localId 3 gives
 * {"type":"text","content":"hi","local_id":3}.
 */
package co.lorbemex.android.data.chat;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocalTextChatMessage extends ChatMessage {

    public LocalTextChatMessage(String message) {
        super(message);
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "text");
            json.put("content", text);
            json.put("local_id", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
