package co.lorbemex.android.clean.presentation;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import co.lorbemex.android.clean.base.ThreadExecutor;
import co.lorbemex.android.clean.base.UseCase;

/**
 * Provides UseCase logic execution on background thread
 */
public final class BackgroundExecutor implements ThreadExecutor {

    public ThreadPoolExecutor executor;
    private final Handler mainHandler;

    public BackgroundExecutor() {
        // Handler() binds to the constructing thread's looper. Constructing on a thread without a
        // looper throws, and results are delivered on that thread.
        this.mainHandler = new Handler();
        // Two core threads and an unbounded queue. Tasks 1-2 start core threads and further
        // tasks wait in the queue, so execute does not reject them and the pool stays at two.
        this.executor = new ThreadPoolExecutor(2, 4, 30L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public final <V extends UseCase.Response2> void submitWithResult(final V result,
                                                                     final UseCase.Listener<V> listener) {
        // Always posted, never run inline, even when already on the handler's thread.
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                listener.onSuccess(result);
            }
        });
    }

    @Override
    public final <V extends UseCase.Response2> void submit(final UseCase.Listener<V> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                listener.onError();
            }
        });
    }

    @Override
    public final void post(final Runnable runnable) {
        executor.execute(runnable);
    }
}
