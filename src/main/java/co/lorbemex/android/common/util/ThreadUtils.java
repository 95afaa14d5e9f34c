/*
 * Runs work on the main thread: runOnMainThread executes at once when already there and posts
 * otherwise. runOnMainThreadDelayed always posts, even when called from the main thread.
 */
package co.lorbemex.android.common.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.AnyThread;

public final class ThreadUtils {

    @AnyThread
    public static void runOnMainThread(Runnable runnable) {
        final Looper mainLooper = Looper.getMainLooper();
        if (Looper.myLooper() == mainLooper) {
            runnable.run();
        } else {
            new Handler(mainLooper).post(runnable);
        }
    }

    @AnyThread
    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        final Looper mainLooper = Looper.getMainLooper();
        new Handler(mainLooper).postDelayed(runnable, delayMillis);
    }
}
