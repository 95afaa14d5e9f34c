package co.lorbemex.android.app.csat.success;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;

final class SuccessPresenter implements SuccessContract.Presenter {
    public final SuccessContract.View2 view;
    private Timer timer;

    public SuccessPresenter(@NonNull SuccessContract.View2 view) {
        this.view = view;
    }

    /**
     * Each call cancels the pending Timer and schedules a new one-shot Timer, so only the latest
     * start calls setupDescription, 1500 ms later on the Timer's background thread, and only while
     * the view is still attached.
     */
    @Override
    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        // Notify the view after a short delay
        timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (view.isActive()) {
                            view.setupDescription();
                        }
                    }
                },
                1500
        );
    }
}
