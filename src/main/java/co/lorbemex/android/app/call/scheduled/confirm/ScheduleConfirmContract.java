/*
 * The view shows the chosen time and a description and can close itself; the presenter only reacts
 * to the next button, after its start.
 */
package co.lorbemex.android.app.call.scheduled.confirm;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

import java.util.Date;

/**
 * Confirms a scheduled call's time.
 */
interface ScheduleConfirmContract {

    interface View extends BaseView2 {
        void showScheduleTime(Date scheduledAt);

        void setupDescription();

        void closeView();
    }

    interface Presenter extends BasePresenter2 {
        void onNextClicked();
    }
}
