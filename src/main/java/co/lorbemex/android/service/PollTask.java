/*
 * Runs on the timer thread that onCallInfoChanged creates, at once and then every five seconds.
 * Each run loads the stored call from the server and passes the result to a PollCallback, skipping
 * the run while no call is stored.
 */
package co.lorbemex.android.service;

import java.util.TimerTask;

import co.lorbemex.android.data.model.CallSession;

final class PollTask extends TimerTask {
    final CallService callService;

    PollTask(CallService callService) {
        this.callService = callService;
    }

    @Override
    public final void run() {
        CallSession call = CallService.getCall(callService);

        if (call == null) {
            return;
        }

        PollCallback callback = new PollCallback(this, call);
        callService.apiClient.loadCall(call.getId(), callback);
    }
}
