package co.lorbemex.android.app.csat.success;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

/**
 * Contract between the success dialog and its presenter, which ends the rating flow after a short
 * delay.
 */
final class SuccessContract {

    public interface View2 extends BaseView2 {

        /**
         * Notify the rating listener that the rating flow is finished
         */
        void setupDescription();

    }

    public interface Presenter extends BasePresenter2 {

    }

}
