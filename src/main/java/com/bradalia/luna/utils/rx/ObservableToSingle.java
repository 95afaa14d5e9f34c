/*
 * Converts an Observable into a Single holding the first item that passes the predicate. The
 * no-argument constructor accepts every item.
 */
package com.bradalia.luna.utils.rx;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;

@Deprecated
public final class ObservableToSingle<T> implements Function<Observable<T>, Single<T>> {
    public final Predicate<T> predicate;

    public ObservableToSingle() {
        this(Functions.alwaysTrue());
    }

    public ObservableToSingle(Predicate<T> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Single<T> apply(@NonNull Observable<T> observable) {
        // take(1) disposes upstream after the first match. A source that completes with no match
        // makes singleOrError signal NoSuchElementException.
        return observable.filter(predicate)
                .take(1)
                .singleOrError();
    }
}
