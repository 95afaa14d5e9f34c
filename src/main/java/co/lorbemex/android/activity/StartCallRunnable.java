/*
 * Runs two view actions in a fixed order: it authenticates a fresh call session first, then stops
 * the in-app IVR service.
 */
package co.lorbemex.android.activity;

final class StartCallRunnable implements Runnable {

    public final UjetPresenter presenter;

    public StartCallRunnable(UjetPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.view.startCallSession();
        presenter.view.stopIvrService();
    }
}
