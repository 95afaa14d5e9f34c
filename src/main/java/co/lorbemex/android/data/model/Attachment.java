package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.JsonSerializer2;
import co.lorbemex.android.libs.json.SerializedName2;

public class Attachment {

    @SerializedName2("localId") public Integer localId;
    @SerializedName2("uploadSessionId") private Integer uploadSessionId;
    @SerializedName2("mediaId") public Integer mediaId;
    @SerializedName2("mediaType") public AttachmentType type;
    @SerializedName2("filename") public String filename;
    @SerializedName2("state") public UploadState state;
    @SerializedName2("thumbnail_filename") public String thumbnailFilename;

    public enum AttachmentType {
        Photo, Video, Screenshot
    }

    public enum UploadState {
        Selected, Pending, Uploading, Uploaded, Failed
    }

    /**
     * Renders the attachment as JSON through JsonSerializer2 using the SerializedName2 keys. The
     * output therefore includes every field, including upload state and media type.
     */
    @Override
    public String toString() {
        return new JsonSerializer2().toJson(this, Attachment.class);
    }
}
