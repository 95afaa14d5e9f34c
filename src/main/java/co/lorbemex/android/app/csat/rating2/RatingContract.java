/*
 * Pairs the rating dialog's view methods with its presenter. The presenter and send callback drive
 * the view only through these four methods, and the host interface adds nothing to BasePresenter2.
 */
package co.lorbemex.android.app.csat.rating2;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

final class RatingContract {
    public interface RatingView extends BaseView2 {
        void setSendingState(boolean sending);
        void skipRating();
        void setupDescription();
        void updateHeaderVisibility();
    }

    public interface RatingHost extends BasePresenter2 { }
}
