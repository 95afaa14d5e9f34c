package co.lorbemex.android.clean.presentation;

/**
 * A view of the MVP screens: presenters ask it whether it can still be updated.
 */
public interface BaseView2 {

    boolean isActive();
}
