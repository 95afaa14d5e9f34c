/*
 * Base type for messages that point at an Attachment through a weak reference, so a message does
 * not keep its attachment alive.
 */
package co.lorbemex.android.data.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.model.Attachment;

import java.lang.ref.WeakReference;
import java.util.Locale;

public abstract class MediaChatMessage extends ChatMessage {

    /**
     * findRefsByState in UploadRepository builds references of this kind to entries in its items
     * list.
     */
    public final WeakReference<Attachment> media;

    public MediaChatMessage(@NonNull WeakReference<Attachment> media) {
        this.media = Preconditions2.requireNonNull(media);
    }

    @Nullable
    public final Attachment getMedia() {
        if (media == null) {
            return null;
        }
        // get() returns null once the attachment has been garbage collected, and callers have to
        // handle that.
        return media.get();
    }

    @Override
    public String toString() {
        // Uses getMedia(), so a collected attachment is shown as null.
        Attachment m = getMedia();
        String attachment = m == null ? "null" : String.format(Locale.US,
                "{type: media, media_id: %d, local_id: %d, state: %s}",
                m.mediaId, m.localId, m.state);
        return String.format(Locale.US,
                "sid: %s, message: %s, localId:%d, messageStatus: %s",
                id, attachment, localId, status);
    }
}
