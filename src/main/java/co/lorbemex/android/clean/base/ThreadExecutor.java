/*
 * Contract for running work on a thread: deliver a use-case response or an error signal to a
 * listener, or run a plain Runnable.
 */
package co.lorbemex.android.clean.base;

/**
 * Common interface for a thread-executor.
 */
public interface ThreadExecutor {
    <V extends UseCase.Response2> void submitWithResult(final V response,
                                                        final UseCase.Listener<V> callback);
    <V extends UseCase.Response2> void submit(final UseCase.Listener<V> callback);

    void post(Runnable callback);
}
