/*
 * Describes one part of a multipart upload: either a plain name/value field or a media file.
 * fromMedia maps an app media record to a file part sent under the form field "file", and
 * fromNameValue builds a text field with no file.
 */
package co.lorbemex.android.network;


import java.io.File;
import java.util.Locale;

public class Attachment {
    public String name;
    public String value;
    public File file;
    public String filename;
    public String mimeType;
    public String formField;

    private Attachment() {
    }

    public static Attachment fromMedia(co.lorbemex.android.data.model.Attachment media) {
        Attachment attachment = new Attachment();
        File file = new File(media.filename);
        // Keeps the File only when the path names an existing regular file; otherwise file is null
        // while the generated filename and mime type are still set.
        attachment.file = file.isFile() ? file : null;
        attachment.filename = media.filename;
        if (co.lorbemex.android.data.model.Attachment.AttachmentType.Video == media.type) {
            attachment.mimeType = "video/mp4";
            // The sent name comes from the local id, not the original path: a video with localId 7
            // becomes "videos_7.mp4", and any other type becomes "photos_7.jpg" with image/jpeg.
            // Locale.US keeps the digits ASCII.
            attachment.filename = String.format(Locale.US, "videos_%d.mp4", media.localId);
        } else {
            attachment.mimeType = "image/jpeg";
            attachment.filename = String.format(Locale.US, "photos_%d.jpg", media.localId);
        }
        attachment.formField = "file";
        return attachment;
    }

    public static Attachment fromNameValue(String name, String value) {
        Attachment attachment = new Attachment();
        attachment.name = name;
        attachment.value = value;
        return attachment;
    }
}
