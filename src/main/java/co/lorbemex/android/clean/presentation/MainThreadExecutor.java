/*
 * Delivers use case results, errors and plain tasks on the main thread. When the caller is already
 * on the main thread the work runs synchronously; otherwise it is posted to a handler bound to the
 * main looper.
 */
package co.lorbemex.android.clean.presentation;

import android.os.Handler;
import android.os.Looper;

import co.lorbemex.android.clean.base.ThreadExecutor;
import co.lorbemex.android.clean.base.UseCase;

/**
 * Provides UseCase logic execution
 */
public final class MainThreadExecutor implements ThreadExecutor {

    private final Handler mainHandler;

    public MainThreadExecutor() {
        // Binding the handler to the main looper explicitly lets this executor be created on any
        // thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final <V extends UseCase.Response2> void submitWithResult(final V result,
                                                                     final UseCase.Listener<V> listener) {
        // Comparing loopers detects the main thread. Running inline there delivers the result
        // before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onSuccess(result);
        } else {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onSuccess(result);
                }
            });
        }
    }

    @Override
    public final <V extends UseCase.Response2> void submit(final UseCase.Listener<V> listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onError();
        } else {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onError();
                }
            });
        }
    }

    @Override
    public final void post(final Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    runnable.run();
                }
            });
        }
    }
}
