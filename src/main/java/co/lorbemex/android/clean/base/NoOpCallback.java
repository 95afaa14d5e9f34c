package co.lorbemex.android.clean.base;

/**
 * No-op callback useful for fire and forget actions.
 */
public final class NoOpCallback<R> implements UseCase.Listener<R> {
    /**
     * Both methods ignore their input, so results and errors are dropped.
     */
    @Override
    public void onSuccess(R result) {
    }

    @Override
    public void onError() {
    }
}
