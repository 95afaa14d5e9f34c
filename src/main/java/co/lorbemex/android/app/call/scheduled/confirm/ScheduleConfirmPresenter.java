/*
 * Holds the scheduled call read from storage at construction. On start it either shows the call's
 * parsed scheduled time or, when there is no call or the time is empty, asks the view to set up
 * its description. The next button simply closes the view.
 */
package co.lorbemex.android.app.call.scheduled.confirm;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.lorbemex.android.common.util.DateUtils2;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.model.CallSession;

import java.util.Date;

/**
 * Presenter of the schedule confirmation dialog.
 */
final class ScheduleConfirmPresenter implements ScheduleConfirmContract.Presenter {

    private final ScheduleConfirmContract.View view;

    /**
     * A snapshot of the stored call taken once in the constructor, and possibly null.
     */
    private final CallSession call;

    /**
     * Instantiates a new confirmation dialog presenter.
     *
     * @param model the model
     * @param view  the view
     */
    public ScheduleConfirmPresenter(@NonNull ContextState model,
            @NonNull ScheduleConfirmContract.View view) {
        // The model is used without a null check, so a null model fails here, while the view goes
        // through requireNonNull.
        call = model.repository.getCall();
        this.view = Preconditions2.requireNonNull(view);
    }

    @Override
    public void start() {
        // TextUtils.isEmpty is true for both null and empty text, so either one skips parsing and
        // goes to setupDescription.
        if (call == null || TextUtils.isEmpty(call.scheduledAt)) {
            view.setupDescription();
            return;
        }

        // The stored text is parsed into a Date, and the view formats it for display.
        final Date scheduledAt = DateUtils2.parseDate(call.scheduledAt);
        view.showScheduleTime(scheduledAt);
    }

    @Override
    public void onNextClicked() {
        view.closeView();
    }
}
