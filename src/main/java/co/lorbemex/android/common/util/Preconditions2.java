/*
 * Null checks that return their argument so they fit inline. The message version passes msg
 * through String.valueOf, so a null msg becomes the text "null".
 */
package co.lorbemex.android.common.util;

import androidx.annotation.Nullable;

import java.util.Objects;

public final class Preconditions2 {

    public static <T> T requireNonNull(T obj) {
        Objects.requireNonNull(obj);
        return obj;
    }

    public static <T> T requireNonNullWithMessage(T obj, @Nullable Object msg) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(msg));
        } else {
            return obj;
        }
    }
}
