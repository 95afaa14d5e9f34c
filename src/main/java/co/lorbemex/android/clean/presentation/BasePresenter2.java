package co.lorbemex.android.clean.presentation;

/**
 * A presenter of the MVP screens, started by its view.
 */
public interface BasePresenter2 {

    void start();
}
