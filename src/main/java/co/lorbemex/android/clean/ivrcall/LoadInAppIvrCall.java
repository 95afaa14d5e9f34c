/*
 * Use case that reads the stored in-app IVR call arguments from an InAppIvrCallRepository and
 * hands them to the callback in a LoadedInAppIvrCall.
 */
package co.lorbemex.android.clean.ivrcall;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.ivrcall.InAppIvrCallRepository;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

public final class LoadInAppIvrCall extends UseCase<LoadInAppIvrCall.LoadInAppIvrCallRequest, LoadInAppIvrCall.LoadedInAppIvrCall> {
    private final InAppIvrCallRepository repository;

    public LoadInAppIvrCall(@NonNull InAppIvrCallRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run(LoadInAppIvrCallRequest request) {
        InAppIvrCallArgs args = repository.getCallArgs();
        // Whatever getCallArgs returns goes out as success with no check, so a null from the
        // repository would reach the caller inside the response.
        callback.onSuccess(new LoadedInAppIvrCall(args));
    }

    public static final class LoadedInAppIvrCall implements Response2 {
        public InAppIvrCallArgs args;

        public LoadedInAppIvrCall(InAppIvrCallArgs args) {
            this.args = args;
        }
    }

    public final static class LoadInAppIvrCallRequest implements Request2 {

    }
}
