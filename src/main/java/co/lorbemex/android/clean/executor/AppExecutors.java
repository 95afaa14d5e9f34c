/*
 * Bundles three executors: a single background thread for disk work, a fixed pool of three threads
 * for network work, and one that posts tasks to the Android main thread.
 */
package co.lorbemex.android.clean.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public final class AppExecutors {
  /**
   * Public, static and mutable; this class itself never assigns it.
   */
  public static AppExecutors instance;

  private final Executor diskIO;

  public final Executor networkIO;

  public final Executor mainThread;

  /**
   * Network tasks run up to three at a time, while disk tasks run one after another in submission
   * order.
   */
  public AppExecutors() {
    this(new SingleThreadExecutor(), Executors.newFixedThreadPool(3), new MainThreadExecutor());
  }

  @VisibleForTesting
  private AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
    this.diskIO = diskIO;
    this.networkIO = networkIO;
    this.mainThread = mainThread;
  }

  public static final class MainThreadExecutor implements Executor {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread in posting order,
     * whichever thread calls execute.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {}

    @Override
    public final void execute(@NonNull Runnable command) {
      handler.post(command);
    }
  }
}
