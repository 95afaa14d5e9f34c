/*
 * Lists the calls the verification presenter makes on its dialog: hint, warning, error and success
 * messages, hiding while a credential screen runs, and closing.
 */
package co.lorbemex.android.app.request.verification;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

interface VerificationContract {

    interface Presenter extends BasePresenter2 {

    }

    interface View2 extends BaseView2 {

        void showError(String error);

        void setupDescription();

        void showWarning(String warning);

        void updateHeaderVisibility();

        void showDeviceLockSuccess();

        void hideDialog();

        void startFallback();

        void showNoMethodError();

        void close();

    }

}
