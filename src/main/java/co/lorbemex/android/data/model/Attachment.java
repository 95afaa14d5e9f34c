package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.JsonSerializer;
import co.lorbemex.android.libs.json.SerializedName;

public class Attachment {

    @SerializedName("localId") public Integer localId;
    @SerializedName("uploadSessionId") private Integer uploadSessionId;
    @SerializedName("mediaId") public Integer mediaId;
    @SerializedName("mediaType") public AttachmentType type;
    @SerializedName("filename") public String filename;
    @SerializedName("state") public UploadState state;
    @SerializedName("thumbnail_filename") public String thumbnailFilename;

    public enum AttachmentType {
        Photo, Video, Screenshot
    }

    public enum UploadState {
        Selected, Pending, Uploading, Uploaded, Failed
    }

    /**
     * Renders the attachment as JSON through JsonSerializer using the SerializedName keys. The
     * output therefore includes every field, including upload state and media type.
     */
    @Override
    public String toString() {
        return new JsonSerializer().toJson(this, Attachment.class);
    }
}
