/*
 * Call events the controller reacts to: ended and failed drop the binding and close the screen,
 * and restore shows an ongoing smart action again.
 */
package co.lorbemex.android.app.call.actiononly;

public interface ActionOnlyEvents {
    void onCallEnded();

    void onCallFailed();

    void restoreOngoingAction();
}
