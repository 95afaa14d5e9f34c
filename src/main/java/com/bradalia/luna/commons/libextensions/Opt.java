package com.bradalia.luna.commons.libextensions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Used to represent optional objects in the case they are null.
 * This allows null/not null state to be easily expressed.
 */
@Deprecated
public class Opt<T> {
    /**
     * A single shared empty instance. It holds no value, so the unchecked cast in empty fits any
     * T.
     */
    public static final Opt<?> EMPTY = new Opt();

    @NonNull
    public static <T> Opt<T> empty() {
        return (Opt<T>) EMPTY;
    }

    @NonNull
    public static <T> Opt<T> of(@Nullable T value) {
        // of(null) always returns EMPTY. The public constructors can still create other empty
        // instances, so emptiness must be tested with isPresent, not by reference.
        return value == null ? empty() : new Opt<>(value);
    }

    public final T value;

    public Opt() {
        this.value = null;
    }

    public Opt(T value) {
        this.value = value;
    }

    @Nullable
    public T get() {
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    @Override
    public String toString() {
        return "Opt:[" + (value != null ? value.toString() : "EMPTY") + "]";
    }
}
