/*
 * Forwards every task to one background thread, so tasks run one at a time in the order they were
 * submitted.
 */
package co.lorbemex.android.clean.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class SingleThreadExecutor implements Executor {
  private final Executor executor = Executors.newSingleThreadExecutor();

  @Override
  public final void execute(@NonNull Runnable command) {
    executor.execute(command);
  }
}
