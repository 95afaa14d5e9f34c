/*
 * Applies one polling result: it stores the fresh call and its agent, then turns the server status
 * into service events. Connecting re-runs onAgentChanged(Connecting) when the VoIP provider
 * matches the snapshot, and otherwise starts a provider switch. Connected and Failed are reported
 * and stop the timer, Switching starts a provider switch, and other statuses only update storage.
 * Failures are ignored, so the next tick retries.
 */
package co.lorbemex.android.service;

import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.data.enums.VoipProvider;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.libs.log.LogFacade;

final class PollCallback implements TaskCallback {
    private final PollTask pollTask;
    /**
     * The call as stored when the poll request was sent; its provider is compared with the call
     * read back from the repository after the new one is stored.
     */
    private final CallSession call;

    PollCallback(PollTask pollTask, CallSession call) {
        this.pollTask = pollTask;
        this.call = call;
    }

    @Override
    public final void onTaskFailure() {
        // Continue polling call status on next interval
    }

    @Override
    public final void onTaskSuccess(Object data) {
        CallSession newCall = (CallSession) data;

        // Replies that arrive after the service is destroyed, or after finishCall has set the
        // flag, are dropped so they can't overwrite the finished call or fire more events.
        if (CallService.isDestroyed(pollTask.callService)) {
            return;
        }

        pollTask.callService.repository.setCall(newCall);
        pollTask.callService.repository.getAgentRepository().saveAgent(newCall.agent);

        if (CallStatus.fromValue(newCall.status).equals(CallStatus.Connecting)) {
            LogFacade.debug("Call connecting [%d]", CallService.getCall(pollTask.callService).getId());
            if (VoipProvider.fromValue(call.voipProvider) ==
                    VoipProvider.fromValue(CallService.getCall(pollTask.callService).voipProvider)) {
                pollTask.callService.onAgentChanged(CallStatus.Connecting);
            } else {
                pollTask.callService.onAgentStateChanged(VoipProvider.fromValue(newCall.voipProvider));
            }
        } else if (CallStatus.fromValue(newCall.status).equals(CallStatus.Connected)) {
            LogFacade.debug("Call Connected [%d]", newCall.getId());
            pollTask.callService.onAgentChanged(CallStatus.Connected);
            CallService.cancelPolling(pollTask.callService);
        } else if (CallStatus.fromValue(newCall.status).equals(CallStatus.Failed)) {
            LogFacade.debug("Call failed [%d]", newCall.getId());
            pollTask.callService.onAgentChanged(CallStatus.Failed);
            CallService.cancelPolling(pollTask.callService);
        } else if (CallStatus.fromValue(newCall.status).equals(CallStatus.Switching)) {
            LogFacade.debug("Call switching [%d]", newCall.getId());
            pollTask.callService.onAgentStateChanged(VoipProvider.fromValue(newCall.voipProvider));
        }
    }
}
