/*
 * Describes uploaded media for a JSON body: a list of photo entries, an overall photo type, an
 * optional video and a multiple flag. Each MediaFile pairs a photo type with its stored path under
 * the s3_path key.
 */
package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.SerializedName2;

import java.util.ArrayList;

public final class PhotoUpload {
    @SerializedName2("photo")
    public ArrayList<MediaFile> photo;
    @SerializedName2("photo_type")
    public String photoType;
    @SerializedName2("video")
    public MediaFile video;
    @SerializedName2("multiple")
    public Boolean multiple;

    public static final class MediaFile {
        @SerializedName2("photo_type")
        public String photoType;
        @SerializedName2("s3_path")
        public String path;
    }
}
