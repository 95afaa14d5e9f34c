/*
 * A photo message whose JSON names its attachment's mediaId, and whose toString prints the
 * attachment's fields when it is still reachable.
 */
package co.lorbemex.android.data.chat;

import androidx.annotation.NonNull;

import co.lorbemex.android.data.model.Attachment;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoChatMessage extends MediaChatMessage {

    public PhotoChatMessage(@NonNull WeakReference<Attachment> media) {
        super(media);
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "photo");
            // media_id comes from the attachment, while local_id is the message's own localId, not
            // the attachment's. With mediaId 12 and localId 7 the output is
            // {"type":"photo","media_id":12,"local_id":7}.
            json.put("media_id", media.get().mediaId);
            json.put("local_id", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public final String toString() {
        // The attachment's own local_id appears inside the braces; the message's localId appears
        // outside. A collected attachment is shown as null.
        Attachment m = getMedia();
        String attachment = m == null ? "null" : String.format(Locale.US,
                "{type: photo, media_id: %d, local_id: %d, state: %s}",
                m.mediaId, m.localId, m.state);
        return String.format(Locale.US,
                "sid: %s, message: %s, localId:%d, messageStatus: %s",
                id, attachment, localId, status);
    }
}
