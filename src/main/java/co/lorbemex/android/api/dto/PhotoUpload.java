package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.c_2;

import java.util.ArrayList;

/**
 * photo holds several files and video a single one. multiple is a Boolean, so it can stay null.
 */
public final class PhotoUpload {
    @c_2(a = "photo")
    public ArrayList<MediaFile> photo;
    @c_2(a = "photo_type")
    public String photoType;
    @c_2(a = "video")
    public MediaFile video;
    @c_2(a = "multiple")
    public Boolean multiple;

    public static final class MediaFile {
        @c_2(a = "photo_type")
        public String photoType;
        @c_2(a = "s3_path")
        public String path;
    }
}
