/*
 * Receives the outcome of the system keyguard dismiss request that InCallFragment makes on API 26
 * and later. It logs each outcome and forwards it to the fragment's presenter: cancellation and
 * error both become onUnlockFailed, and success becomes onUnlockSucceeded.
 */
package co.lorbemex.android.app.call.incall;

import android.app.KeyguardManager;

import co.lorbemex.android.libs.log.LogFacade;

/**
 * The implementation of KeyguardManager dismiss call back listener
 */
final class KeyguardDismissCallbackImpl extends KeyguardManager.KeyguardDismissCallback {

    /**
     * Held so each callback can reach the presenter through the fragment's static accessor.
     */
    public final InCallFragment fragment;

    public KeyguardDismissCallbackImpl(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismissCancelled() {
        LogFacade.debug("Dismissing the keyguard was cancelled");
        InCallFragment.getPresenter(fragment).onUnlockFailed();
    }

    @Override
    public final void onDismissError() {
        LogFacade.debug("Error on dismissing the keyguard");
        InCallFragment.getPresenter(fragment).onUnlockFailed();

    }

    @Override
    public final void onDismissSucceeded() {
        LogFacade.debug("Dismissing the keyguard was succeeded");
        InCallFragment.getPresenter(fragment).onUnlockSucceeded();

    }
}
