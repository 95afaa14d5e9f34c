/*
 * Builds an IntentFilter that lists each given action, added in the order the arguments are
 * passed.
 */
package co.lorbemex.android.clean.executor;

import android.content.IntentFilter;

import androidx.annotation.NonNull;

public final class IntentFilters {
  @NonNull
  public static IntentFilter createFilter(@NonNull final String... actions) {
    IntentFilter filter = new IntentFilter();
    for (String action : actions) {
      filter.addAction(action);
    }

    return filter;
  }
}
