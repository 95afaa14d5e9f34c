/*
 * Holds a rating and free-text feedback for a JSON body; the rating is a boxed Integer, so it may
 * be left null.
 */
package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.SerializedName2;

public final class Feedback {
    @SerializedName2("rating")
    private Integer rating;
    @SerializedName2("feedback")
    private String feedback;

    public Feedback() {
    }

    public Feedback(Integer rating, String feedback) {
        this.rating = rating;
        this.feedback = feedback;
    }
}
