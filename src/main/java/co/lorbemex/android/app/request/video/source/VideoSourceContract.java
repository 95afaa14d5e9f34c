/*
 * Declares the callbacks that VideoSourceDialogFragment implements for choosing, recording,
 * previewing and showing errors, paired with a presenter interface that adds nothing to
 * BasePresenter2.
 */
package co.lorbemex.android.app.request.video.source;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

/* package */ final class VideoSourceContract {

    public interface View2 extends BaseView2 {
        void setupDescription();

        void updateHeaderVisibility();

        void recordVideo();

        void openPreview();

        void dismissView();

        void showError();
    }

    public interface Presenter extends BasePresenter2 {
    }
}
