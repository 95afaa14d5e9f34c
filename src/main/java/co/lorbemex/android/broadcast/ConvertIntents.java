package co.lorbemex.android.broadcast;

import android.content.Intent;

import co.lorbemex.android.data.model.Attachment;

/**
 * Intent builder of media conversion.
 */
public final class ConvertIntents {

    /**
     * Convert failed intent, provide the failed local ID and type.
     *
     * @param type Failed attachment type
     * @param localId Failed local ID
     * @return Convert failed intent
     */
    public static Intent createConvertFailedIntent(Attachment.AttachmentType type,
            int localId) {
        // Every type other than Photo, null included, gets the screenshot action.
        Intent intent = new Intent(type == Attachment.AttachmentType.Photo
                ? "co.lorbemex.broadcast.photo.convert_failed"
                : "co.lorbemex.broadcast.screenshot.convert_failed");
        // Receivers look up the failed attachment by the local_id key.
        intent.putExtra("local_id", localId);
        return intent;
    }
}
