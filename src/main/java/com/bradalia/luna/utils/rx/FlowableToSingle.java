/*
 * Converts a Flowable into a Single holding the first item that passes the predicate. The
 * no-argument constructor accepts every item.
 */
package com.bradalia.luna.utils.rx;

import androidx.annotation.NonNull;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;

@Deprecated
public final class FlowableToSingle<T> implements Function<Flowable<T>, Single<T>> {
    public final Predicate<T> predicate;

    public FlowableToSingle() {
        this(Functions.alwaysTrue());
    }

    public FlowableToSingle(Predicate<T> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Single<T> apply(@NonNull Flowable<T> flowable) {
        // take(1) cancels upstream after the first match. If the source completes with no match,
        // singleOrError signals NoSuchElementException.
        return flowable.filter(predicate)
                .take(1)
                .singleOrError();
    }
}
