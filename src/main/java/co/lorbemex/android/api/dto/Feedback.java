package co.lorbemex.android.api.dto;

import co.lorbemex.android.libs.json.c_2;

/**
 * rating is an Integer, so it can be left null while feedback text is set.
 */
public final class Feedback {
    @c_2(a = "rating")
    private Integer rating;
    @c_2(a = "feedback")
    private String feedback;

    public Feedback() {
    }

    public Feedback(Integer rating, String feedback) {
        this.rating = rating;
        this.feedback = feedback;
    }
}
