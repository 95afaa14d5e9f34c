/*
 * Defines the two-way contract for the scheduled-call dialog. The presenter drives the view
 * through these callbacks, and the view forwards confirm and cancel clicks back to the presenter.
 */
package co.lorbemex.android.app.call.scheduled.call;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

/**
 * Contracts for Scheduled Call View and Presenter.
 */
final class ScheduledCallContract {
    public interface ScheduledCallView extends BaseView2 {
        void showDescription(final String description);
        void setupDescription();
        void updateHeaderVisibility();
        /**
         * In the dialog that implements this contract, both retry and refresh notify the host that
         * the scheduled call has closed.
         */
        void retry();
        void refresh();
        void finishScreen();
    }

    public interface ScheduledCallPresenter extends BasePresenter2 {
        void onConfirmClicked();
        void onCancelClicked();
    }
}
