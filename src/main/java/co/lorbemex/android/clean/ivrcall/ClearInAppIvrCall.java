/*
 * Use case that clears the stored in-app IVR call arguments in an InAppIvrCallRepository and
 * reports an empty success.
 */
package co.lorbemex.android.clean.ivrcall;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.ivrcall.InAppIvrCallRepository;

public final class ClearInAppIvrCall extends UseCase<ClearInAppIvrCall.ClearInAppIvrCallRequest, ClearInAppIvrCall.ClearInAppIvrCallResponse> {
    private final InAppIvrCallRepository repository;

    public ClearInAppIvrCall(@NonNull InAppIvrCallRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run(ClearInAppIvrCallRequest request) {
        repository.clearCallArgs();
        // Success is reported once clearCallArgs returns; the request holds no data and this use
        // case never calls onError.
        callback.onSuccess(new ClearInAppIvrCallResponse());
    }

    public static final class ClearInAppIvrCallResponse implements Response2 {
    }

    public final static class ClearInAppIvrCallRequest implements Request2 {

    }
}
