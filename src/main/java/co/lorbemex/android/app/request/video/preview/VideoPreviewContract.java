/*
 * Pairs the view interface that VideoPreviewDialogFragment implements with a presenter interface,
 * implemented by VideoPreviewPresenter, that adds nothing to BasePresenter2.
 */
package co.lorbemex.android.app.request.video.preview;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

/* package */ final class VideoPreviewContract {

    public interface View2 extends BaseView2 {
        void showThumbnail(String thumbnailFilename);

        void setupDescription();

        void updateHeaderVisibility();
    }

    public interface Presenter extends BasePresenter2 {
    }
}
