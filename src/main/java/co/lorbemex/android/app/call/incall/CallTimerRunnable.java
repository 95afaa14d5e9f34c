/*
 * Runs on the main thread for each polling tick: if the timer still exists and the keyguard is no
 * longer locked, it stops polling and reports a successful unlock to the presenter.
 */
package co.lorbemex.android.app.call.incall;

/**
 * The implementation of Runnable to check keyguard status
 */
final class CallTimerRunnable implements Runnable {

    public final CallTimerTask timerTask;

    public CallTimerRunnable(CallTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        // A null timer means polling was already cancelled, so a tick still queued does nothing.
        if (InCallFragment.getTimer(timerTask.fragment) == null) {
            return;
        }
        if (!timerTask.fragment.isKeyguardLocked()) {
            InCallFragment.cancelTimerFor(timerTask.fragment);
            InCallFragment.getPresenter(timerTask.fragment).onUnlockSucceeded();
        }
    }
}
