/*
 * JSON response holding an integer read from the rating key.
 */
package co.lorbemex.android.network.response;

import co.lorbemex.android.libs.json.SerializedName2;

public class RatingResponse {
    @SerializedName2(value = "rating")
    public int rating;
}
