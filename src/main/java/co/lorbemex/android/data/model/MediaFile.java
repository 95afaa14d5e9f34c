/*
 * Pairs a media id with its storage path under the JSON keys media_id and s3_path; the id-only
 * constructor leaves the path null.
 */
package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName2;

public class MediaFile {

    @SerializedName2("media_id") public int id;
    @SerializedName2("s3_path") public String s3Path;

    public MediaFile() {
    }

    public MediaFile(int id) {
        this.id = id;
    }

    public MediaFile(int id, String s3Path) {
        this.id = id;
        this.s3Path = s3Path;
    }

    public int getId() {
        return id;
    }

    public String getS3Path() {
        return s3Path;
    }
}
