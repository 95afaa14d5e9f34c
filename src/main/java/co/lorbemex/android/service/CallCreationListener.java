/*
 * Receives the outcome of the call-creation request that the service makes when it starts with no
 * stored call. Cancellation, an unexpected response and a rejection show a long toast, while a
 * failed request goes to the shared error handler instead. All four failure paths then call
 * onCallStarted, which forwards to the UI listener or queues the notice until one attaches.
 * Success hands the new session to onCallInfoChanged and then to onAgentChanged with its status.
 */
package co.lorbemex.android.service;

import android.widget.Toast;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.internal.ComponentProvider;

final class CallCreationListener implements CallRequester.CallCreationCallback {
    private final CallService callService;

    CallCreationListener(CallService callService) {
        this.callService = callService;
    }

    @Override
    public final void onCancelled() {
        showCreateError();
        callService.onCallStarted();
    }

    @Override
    public final void onRequestFailed() {
        ComponentProvider.createErrorHandler(callService).handleError(UjetErrorCode.CALL_CREATE_ERROR);
        callService.onCallStarted();
    }

    @Override
    public final void onUnexpectedResponse() {
        showCreateError();
        callService.onCallStarted();
    }

    @Override
    public final void onCallRejected(String reason) {
        showCreateError();
        callService.onCallStarted();
    }

    @Override
    public final void onCallCreated(CallSession call) {
        callService.onCallInfoChanged(call);
        callService.onAgentChanged(CallStatus.fromValue(call.status));
    }

    private void showCreateError() {
        Toast.makeText(callService, R.string.ujet_error_call_create_fail_android, Toast.LENGTH_LONG).show();
    }
}
