/*
 * Declares the view interface that PhotoSelectedDialogFragment implements and the presenter
 * interface for it; PhotoSelectedPresenter reaches the dialog only through these View2 methods.
 */
package co.lorbemex.android.app.request.photo.selected;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

final class PhotoSelectedContract {

    public interface View2 extends BaseView2 {

        void setupDescription();

        void setAddMoreEnabled(boolean isEnabled);

        void updateHeaderVisibility();

        void setSendMode(boolean isSendMode);

        void openPhotoSource();

    }

    public interface Presenter extends BasePresenter2 {

    }

}
