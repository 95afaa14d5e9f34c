/*
 * Generic listener that receives either a non-null result or a bare error signal.
 */
package co.lorbemex.android.clean.base;

import androidx.annotation.NonNull;

/**
 * Generic callback.
 */
public interface Callback<T> {
    void onSuccess(@NonNull T result);
    void onError();
}
