/*
 * Use case that stores in-app IVR call arguments in an InAppIvrCallRepository, reports an empty
 * success, then writes a debug log line.
 */
package co.lorbemex.android.clean.ivrcall;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.ivrcall.InAppIvrCallRepository;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.libs.log.LogFacade;

public final class SaveInAppIvrCallArgs extends UseCase<SaveInAppIvrCallArgs.SaveInAppIvrCallArgsRequest, SaveInAppIvrCallArgs.SaveInAppIvrCallArgsResponse> {
    private final InAppIvrCallRepository repository;

    public SaveInAppIvrCallArgs(@NonNull InAppIvrCallRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run(SaveInAppIvrCallArgsRequest request) {
        repository.saveCallArgs(request.args);
        // Success is reported before the log call, so the callback has already run when the debug
        // message is written.
        callback.onSuccess(new SaveInAppIvrCallArgsResponse());
        // callId fills the %d slot and isStartedFromLink the %s slot; a callId of 7 started from a
        // link logs as callId: 7, startFromLink: true.
        LogFacade.debug("SaveInAppIvrCallArgs callId: %d, startFromLink: %s",
                request.args.callId, request.args.isStartedFromLink);
    }

    public static final class SaveInAppIvrCallArgsResponse implements Response2 {
    }

    public final static class SaveInAppIvrCallArgsRequest implements Request2 {
        public final InAppIvrCallArgs args;

        public SaveInAppIvrCallArgsRequest(@NonNull InAppIvrCallArgs args) {
            this.args = args;
        }
    }
}
