/*
 * Loads the stored star count, feedback text and pending rating when started, and asks the view to
 * skip when there is nothing to resend. The public fields are read and written directly by the
 * dialog's click handlers and by RatingSendCallback.
 */
package co.lorbemex.android.app.csat.rating2;

import androidx.annotation.NonNull;

import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.model.Interaction;

final class RatingPresenter implements RatingContract.RatingHost {
    public final RatingContract.RatingView view;
    public final ContextState repositories;
    public final ApiClient apiClient;

    public String feedback;
    public int stars;
    public Interaction rating;

    public RatingPresenter(@NonNull ContextState repositories,
                    @NonNull ApiClient apiClient,
                    @NonNull RatingContract.RatingView view) {
        this.repositories = repositories;
        this.apiClient = apiClient;
        this.view = view;
    }

    @Override
    public void start() {
        // An unset star count defaults to 0, which the check below treats as having no rating.
        // Unset feedback defaults to an empty string.
        stars = repositories.repository.getRateRepository().preferences
                .getInt("co.lorbemex.android.rate.rating", 0);
        feedback = repositories.repository.getRateRepository().preferences
                .getString("co.lorbemex.android.rate.feedback", "");
        rating = repositories.repository.getRateRepository().getPendingRating();

        // The view is told to skip if any of these hold: zero stars, no pending rating, or a
        // disabled CSAT setting. For example, 4 stars with an enabled pending rating keeps the
        // dialog open.
        if (stars == 0 || rating == null
                || rating.getCsatSetting().enabled == false) {
            view.skipRating();
        }
    }
}
