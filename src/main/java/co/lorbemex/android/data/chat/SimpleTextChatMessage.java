/*
 * Uses the implicit no-argument constructor, so text starts as "". toJson emits only type and
 * content, with no local_id.
 */
package co.lorbemex.android.data.chat;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimpleTextChatMessage extends ChatMessage {

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "text");
            json.put("content", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
