/*
 * java.util.Timer runs this tick on its own thread, and each tick posts a new CallTimerRunnable so
 * the keyguard check and presenter calls run on the main thread.
 */
package co.lorbemex.android.app.call.incall;

import co.lorbemex.android.common.util.ThreadUtils;

import java.util.TimerTask;

/**
 * The implementation of TimerTask to check keyguard status
 */
final class CallTimerTask extends TimerTask {

    public final InCallFragment fragment;

    public CallTimerTask(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ThreadUtils.runOnMainThread(new CallTimerRunnable(this));
    }
}
