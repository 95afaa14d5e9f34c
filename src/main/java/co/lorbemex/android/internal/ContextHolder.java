package co.lorbemex.android.internal;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Keeps a Context instance
 */
final class ContextHolder { // Immutable
    @NonNull
    public final Context context;

    /**
     * @param applicationContext should be an instance of {@link android.app.Application}
     */
    public ContextHolder(@NonNull Context applicationContext) {
        // Stored as given; no conversion to the application context is done here.
        this.context = applicationContext;
    }
}
