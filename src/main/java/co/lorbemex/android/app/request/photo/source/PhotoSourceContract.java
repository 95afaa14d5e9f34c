/*
 * Declares the view interface that PhotoSourceDialogFragment implements and a presenter interface
 * extending BasePresenter2 for the photo source dialog.
 */
package co.lorbemex.android.app.request.photo.source;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

final class PhotoSourceContract {

    public interface View2 extends BaseView2 {

        void setupDescription();

        void updateHeaderVisibility();

        void takePhoto();

        void openSelectedPhotos();

        void dismissView();

    }

    public interface Presenter extends BasePresenter2 {

    }

}
