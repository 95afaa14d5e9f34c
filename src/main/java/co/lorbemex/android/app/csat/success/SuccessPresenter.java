package co.lorbemex.android.app.csat.success;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;

final class SuccessPresenter implements SuccessContract.Presenter {
    public final SuccessContract.View2 view;

    public SuccessPresenter(@NonNull SuccessContract.View2 view) {
        this.view = view;
    }

    /**
     * Each call schedules a new one-shot Timer. Every start therefore triggers one more
     * setupDescription 1500 ms later, on the Timer's background thread.
     */
    @Override
    public void start() {
        // Notify the view after a short delay
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        view.setupDescription();
                    }
                },
                1500
        );
    }
}
