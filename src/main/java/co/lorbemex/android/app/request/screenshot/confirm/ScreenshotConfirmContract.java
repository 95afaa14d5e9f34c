/*
 * Contract pairing the screenshot confirmation presenter with a view that can dismiss itself and
 * finish its hosting activity.
 */
package co.lorbemex.android.app.request.screenshot.confirm;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

final class ScreenshotConfirmContract {

    public interface Presenter extends BasePresenter2 {
    }

    public interface View extends BaseView2 {
        void close();

        void finishActivity();
    }
}
