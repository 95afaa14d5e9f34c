/*
 * Runs image load actions on a background thread pool, handing off one action per dispatch call.
 * enqueue adds an action to a shared first-in first-out queue and dispatches its head. Each
 * finished task calls onTaskFinished, which dispatches the next queued action, so the queue drains
 * as work completes. Every dispatch checks the static MemoryCache first and answers hits on the
 * main thread without using the pool. A LoadTask tries its sources in order, decodes the first
 * file found, gives the result to each cache store and posts success or error to the callback on
 * the main thread.
 */
package co.lorbemex.android.libs.image;

import android.graphics.Bitmap;

import co.lorbemex.android.common.util.ThreadUtils;
import co.lorbemex.android.libs.image.cache.CacheStore;
import co.lorbemex.android.libs.image.cache.MemoryCache;
import co.lorbemex.android.libs.source.ImageSource;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Dispatcher {

    /**
     * Shared by all callers; every access is guarded by synchronizing on this queue itself.
     */
    private static final Queue<LoadAction> pending = new LinkedList<>();

    /**
     * Half the available processors, but never fewer than one thread; e.g. 8 cores give 4 threads
     * and 1 core gives 1.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors() / 2)
    );

    public static void enqueue(final LoadAction action) {
        synchronized (pending) {
            pending.add(action);
            // Dispatches at most one action per call, and it is the queue head, which need not be
            // the action just added.
            dispatchNext();
        }
    }

    public static void onTaskFinished() {
        synchronized (pending) {
            dispatchNext();
        }
    }

    private static void dispatchNext() {
        if (!pending.isEmpty()) {
            // The isEmpty check above guarantees poll returns a non-null action.
            LoadAction action = pending.poll();

            Bitmap bitmap = MemoryCache.get(action.key);
            if (bitmap != null) {
                final ImageCallback callback = action.callback;
                final Bitmap decoded = bitmap;
                // The hit is delivered asynchronously: the callback and the following
                // onTaskFinished run on the main thread, after this lock is released.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(decoded);
                        Dispatcher.onTaskFinished();
                    }
                });
                return;
            }
            executor.execute(new LoadTask(action));
        }
    }

    public static final class LoadTask implements Runnable {

        public LoadAction action;

        public LoadTask(LoadAction action) {
            this.action = action;
        }

        @Override
        public final void run() {
            try {
                // Checked again because another task may have cached the same key between dispatch
                // and execution.
                Bitmap bitmap = MemoryCache.get(action.key);
                if (bitmap != null) {
                    deliverBitmap(bitmap);
                    return;
                }

                if (action.decoder == null) {
                    deliverError();
                    return;
                }

                File sourceFile = null;
                // Sources are tried in the order added; the first non-null file wins and later
                // sources are not queried.
                for (ImageSource source : action.sources) {
                    sourceFile = source.getFile();
                    if (sourceFile != null) {
                        break;
                    }
                }

                if (sourceFile == null) {
                    deliverError();
                    return;
                }

                bitmap = action.decoder.decodeFile(sourceFile);
                if (bitmap == null) {
                    deliverError();
                    return;
                }

                ArrayList<CacheStore> caches = action.caches;
                for (CacheStore store : caches) {
                    // A failing store is logged and skipped, so the remaining stores still run and
                    // the bitmap is still delivered.
                    try {
                        store.store(bitmap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                deliverBitmap(bitmap);
            } catch (Exception ex) {
                deliverError();
            } finally {
                // Runs on the worker thread whether the load succeeded or failed; deliverBitmap
                // and deliverError also call onTaskFinished on the main thread after the callback,
                // so each task triggers two dispatch attempts.
                onTaskFinished();
            }
        }

        private void deliverBitmap(final Bitmap bitmap) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    action.callback.onSuccess(bitmap);
                    onTaskFinished();
                }
            });
        }

        private void deliverError() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    action.callback.onError();
                    onTaskFinished();
                }
            });
        }
    }
}
