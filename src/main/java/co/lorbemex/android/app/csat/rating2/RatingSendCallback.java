/*
 * Handles the result of submitting a rating and moves the csat flow on. Any HTTP response,
 * including an error code, counts as finished: it is logged, the rate repository is cleared and
 * the next dialog is chosen. Only a transport failure keeps the stored rating and re-enables the
 * resend button so the user can try again.
 */
package co.lorbemex.android.app.csat.rating2;

import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.network.response.RatingResponse;
import co.lorbemex.android.libs.log.LogFacade;

final class RatingSendCallback implements ApiCallback<RatingResponse> {
    public final RatingPresenter presenter;

    public RatingSendCallback(RatingPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(HttpRequest request, ApiResponse2<RatingResponse> response) {
        if (response.code == 200) {
            LogFacade.info("Rate send success [%s %d]",
                    presenter.rating.getChannelType(), presenter.rating.getId());
        } else {
            LogFacade.warn("Rate send error with code %d [%s %d]", response.code,
                    presenter.rating.getChannelType(), presenter.rating.getId());
        }

        // Clearing happens for non-200 codes as well, so a rejected rating is not offered again.
        presenter.repositories.repository.getRateRepository().clear();

        // Only a five-star rating with sharing available leads to the sharing dialog. For example,
        // 4 stars, or 5 stars with sharing off, both go to the success dialog.
        if (presenter.stars == 5 && presenter.rating.getCsatSetting().
                getSharingSetting().isSharingAvailable()) {
            presenter.view.setupDescription();
        } else {
            presenter.view.updateHeaderVisibility();
        }
    }

    @Override
    public void onFailure(HttpRequest request, Throwable error) {
        LogFacade.warn(error, "Rate send error [%s %d]",
                presenter.rating.getChannelType(), presenter.rating.getId());
        presenter.view.setSendingState(false);
    }
}
