/*
 * A text message with extra public fields extra, extraText and index. toJson writes only type and
 * content, and leaves those fields out.
 */
package co.lorbemex.android.data.chat;

import org.json.JSONException;
import org.json.JSONObject;

public final class TextChatMessage extends ChatMessage {

    public String extra;

    public String extraText;

    public int index;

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
