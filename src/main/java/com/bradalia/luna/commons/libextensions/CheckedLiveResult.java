package com.bradalia.luna.commons.libextensions;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

/**
 * Wraps a {@link MutableLiveData} of {@link LiveResult}s so that each value set or posted is
 * handed out only once through {@link #getValue()} and {@link #observe(LifecycleOwner, Observer)}.
 */
@Deprecated
public class CheckedLiveResult<T> {
    /**
     * Every mapping reads the same LiveResult objects, so whichever reader comes first consumes a
     * value. Later readers get null.
     */
    public MutableLiveData<LiveResult<T>> liveData;

    public CheckedLiveResult() {
        this(new MutableLiveData<LiveResult<T>>());
    }

    public CheckedLiveResult(MutableLiveData<LiveResult<T>> liveData) {
        this.liveData = liveData;
    }

    @NonNull
    public static <T> Function<LiveResult<T>, T> getUnwrapper() {
        return unwrapper;
    }

    @Nullable
    public static Object unwrap(@Nullable Object liveResult) {
        // Reading marks the result as handled, even if the caller then discards the value.
        return liveResult == null ? null : ((LiveResult) liveResult).getIfNotHandled();
    }

    /**
     * A raw, shared Function; getUnwrapper casts it to the caller's type without a check.
     */
    public static final Function unwrapper = t -> unwrap(t);

    /**
     * Returns the value of a new unwrapping mapping of the wrapped data.
     */
    @Nullable
    public T getValue() {
        return Transformations.map(liveData, CheckedLiveResult.<T>getUnwrapper()::apply).getValue();
    }

    /**
     * Observes a new unwrapping mapping of the wrapped data within the lifespan of the given owner.
     *
     * @param owner    The LifecycleOwner which controls the observer
     * @param observer The observer that will receive the events
     */
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        // Each call creates a separate mapping. Observers that arrive after the value is consumed
        // are notified with null.
        Transformations.map(liveData, CheckedLiveResult.<T>getUnwrapper()::apply)
                .observe(owner, observer);
    }

    public void postValue(T value) {
        // LiveData keeps only the last of several posts made before delivery on the main thread.
        // setValue must be called on the main thread.
        liveData.postValue(new LiveResult<>(value));
    }

    public void setValue(T value) {
        liveData.setValue(new LiveResult<>(value));
    }

    public static class LiveResultObserver<T> implements Observer<LiveResult<T>> {

        public final ContentNotHandled<T> callback;

        public LiveResultObserver(ContentNotHandled<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onChanged(@Nullable LiveResult<T> liveResult) {
            if (liveResult != null) {
                T result = liveResult.getIfNotHandled();
                // Null contents and already-handled results are both skipped, so the callback
                // never receives null.
                if (result != null) {
                    callback.onContentNotHandled(result);
                }
            }
        }

        public interface ContentNotHandled<T> {
            public void onContentNotHandled(T t);
        }
    }

    public static class LiveResult<A> {
        public final A value;
        public       boolean handled;

        public LiveResult(A value) {
            this.value = value;
            handled = false;
        }

        /**
         * Returns the content and prevents its use again.
         */
        @Nullable
        public A getIfNotHandled() {
            // handled only ever changes from false to true. It is never reset.
            if (handled) {
                return null;
            } else {
                setHandled();
                return value;
            }
        }

        /**
         * Returns the content, even if it's already been handled.
         */
        public A peek() {
            return value;
        }

        public boolean isHandled() {
            return handled;
        }

        public void setHandled() {
            handled = true;
        }

        public A get() {
            return value;
        }
    }
}
