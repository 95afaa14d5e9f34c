/*
 * A video message whose JSON has type "video", the attachment's mediaId and the message's localId.
 */
package co.lorbemex.android.data.chat;

import co.lorbemex.android.data.model.Attachment;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoChatMessage extends MediaChatMessage {

    /**
     * The reference goes through the same requireNonNull check in MediaChatMessage as photo
     * messages do.
     */
    public VideoChatMessage(WeakReference<Attachment> media) {
        super(media);
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "video");
            json.put("media_id", media.get().mediaId);
            json.put("local_id", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
