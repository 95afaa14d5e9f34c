/*
 * Shared base for review prompts: the constructor injects through the background injector, and a
 * review is allowed once seven days have passed since the last rating request.
 */
package com.bradalia.luna.promt.review;

import com.bradalia.luna.Injector;
import com.bradalia.luna.constants.Prefs;

public abstract class BasePromptHelper {
    public BasePromptHelper() {
        Injector.getBackground().inject(this);
    }

    public boolean isReadyForReview() {
        return Prefs.getLastRatingRequestDate()
                .plusDays(7)
                .isBeforeNow();
    }
}
