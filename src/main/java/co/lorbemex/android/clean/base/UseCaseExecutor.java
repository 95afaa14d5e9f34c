package co.lorbemex.android.clean.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Executor for use-cases.
 */
public final class UseCaseExecutor {

    public static UseCaseExecutor instance;

    public final ThreadExecutor backgroundExecutor;
    public final ThreadExecutor foregroundExecutor;

    public UseCaseExecutor(ThreadExecutor backgroundExecutor, ThreadExecutor foregroundExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.foregroundExecutor = foregroundExecutor;
    }

    public <T extends UseCase.Request2, R extends UseCase.Response2>
    void execute(@NonNull final UseCase<T, R> useCase, T request) {
        // The request and callback are stored on the use-case instance. Submitting the same
        // instance again before it runs replaces both.
        useCase.request = request;
        // Fire and forget: results are routed to a NoOpCallback on the background executor and
        // dropped.
        useCase.callback = new BackgroundCallbackWrapper<>(new NoOpCallback<R>(), this);

        backgroundExecutor.post(new Runnable() {
            @Override public void run() {
                useCase.execute();
            }
        });
    }

    /**
     * Execute passed use-case in foreground thread.
     *
     * @param useCase use-case to run
     * @param request request object
     * @param callback listener to pass results to
     * @param <T> type of request for use-case
     * @param <R> type of result of the use-case
     */
    public <T extends UseCase.Request2, R extends UseCase.Response2>
    void executeOnForeground(@NonNull final UseCase<T, R> useCase,
                             T request,
                             @Nullable final UseCase.Listener<R> callback) {
        useCase.request = request;
        // Results are handed back through the foreground executor, whichever thread the use-case
        // reports from.
        useCase.callback = new ForegroundCallbackWrapper<>(callback, this);

        // The use-case body runs on the foreground executor too, not only its callback.
        foregroundExecutor.post(new Runnable() {
            @Override public void run() {
                useCase.execute();
            }
        });
    }

    /**
     * Execute passed use-case in background thread.
     *
     * @param useCase use-case to run
     * @param request request object
     * @param callback listener to pass results to
     * @param <T>     type of request for use-case
     * @param <R>     type of result of the use-case
     */
    public <T extends UseCase.Request2, R extends UseCase.Response2>
    void executeInBackground(@NonNull final UseCase<T, R> useCase,
                             T request,
                             @Nullable final UseCase.Listener<R> callback) {
        useCase.request = request;
        // Results are handed back through the background executor, whichever thread the use-case
        // reports from.
        useCase.callback = new BackgroundCallbackWrapper<>(callback, this);

        backgroundExecutor.post(new Runnable() {
            @Override public void run() {
                useCase.execute();
            }
        });
    }

    /**
     * Re-dispatches a result or an error to the wrapped listener through the foreground executor.
     */
    public static final class ForegroundCallbackWrapper<V extends UseCase.Response2>
            implements UseCase.Listener<V> {
        private final UseCase.Listener<V> callback;
        private final UseCaseExecutor executor;

        public ForegroundCallbackWrapper(UseCase.Listener<V> callback,
                                         UseCaseExecutor executor) {
            this.callback = callback;
            this.executor = executor;
        }

        @Override public void onSuccess(V response) {
            executor.foregroundExecutor.submitWithResult(response, callback);
        }

        @Override public void onError() {
            executor.foregroundExecutor.submit(callback);
        }
    }

    /**
     * Re-dispatches a result or an error to the wrapped listener through the background executor.
     */
    public static final class BackgroundCallbackWrapper<V extends UseCase.Response2>
            implements UseCase.Listener<V> {
        private final UseCase.Listener<V> callback;
        private final UseCaseExecutor executor;

        public BackgroundCallbackWrapper(UseCase.Listener<V> callback,
                                         UseCaseExecutor executor) {
            this.callback = callback;
            this.executor = executor;
        }

        @Override public void onSuccess(V response) {
            executor.backgroundExecutor.submitWithResult(response, callback);
        }

        @Override public void onError() {
            executor.backgroundExecutor.submit(callback);
        }
    }
}
