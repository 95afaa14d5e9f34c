/*
 * Handles the reply to sending custom data once a call connects. Success stores the CustomDataSent
 * flag, which onAgentChanged checks before sending again. Failure only logs and leaves the flag
 * unset, so a later Connected event tries once more.
 */
package co.lorbemex.android.service;

import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.data.enums.CallFlag;
import co.lorbemex.android.libs.log.LogFacade;

final class CustomDataCallback implements TaskCallback {
    private final CallService callService;

    CustomDataCallback(CallService callService) {
        this.callService = callService;
    }

    @Override
    public final void onTaskFailure() {
        LogFacade.warn("Failed to send the custom data");
    }

    @Override
    public final void onTaskSuccess(Object data) {
        callService.repository.setKVS(CallFlag.CustomDataSent, "yes");
    }
}
