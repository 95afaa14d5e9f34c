package com.bradalia.luna.database.dao;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.arch.core.executor.ArchTaskExecutor;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Inject a DatabaseScheduler {Flowable, Single, Maybe ...} to run on the IO thread, and observe
 * on the main thread.
 * A single static transformer is shared by all of the chained transformers.
 */
public class DbScheduler {

    /**
     * One raw-typed instance implements all five transformer interfaces, so every typed getter
     * below can return it without a new object per call.
     */
    public static final DatabaseTransformer databaseTransformer = new DatabaseTransformer();

    /**
     * Return the shared transformer that applies database scheduling to Completable Rx objects
     */
    public static CompletableTransformer completableDatabaseScheduler() {
        // The unchecked casts in the typed getters hold because apply only changes threads, never
        // the element type.
        return databaseTransformer;
    }

    /**
     * Return the shared transformer that applies database scheduling to Flowable Rx objects
     */
    @SuppressWarnings("unchecked")
    public static <T> FlowableTransformer<T, T> flowableDatabaseScheduler() {
        return databaseTransformer;
    }

    /**
     * Get the built-in scheduler that will be executed on
     */
    public static Scheduler getDbScheduler() {
        // Same scheduler the transformer subscribes on, so work scheduled with it shares the IO
        // executor threads with every composed query.
        return DatabaseTransformer.ioScheduler;
    }

    /**
     * Return the shared transformer that applies database scheduling to Maybe Rx objects
     */
    @SuppressWarnings("unchecked")
    public static <T> MaybeTransformer<T, T> maybeDatabaseScheduler() {
        return databaseTransformer;
    }

    /**
     * Return the shared transformer that applies database scheduling to Observable Rx objects
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> observableDatabaseScheduler() {
        return databaseTransformer;
    }

    /**
     * Return the shared transformer that applies database scheduling to Single Rx objects
     */
    @SuppressWarnings("unchecked")
    public static <T> SingleTransformer<T, T> singleDatabaseScheduler() {
        return databaseTransformer;
    }

    /**
     * Single transformer for all basic RxObservables that runs subscription on the IO thread, and
     * observation on the main thread, for DB operations
     */
    public static class DatabaseTransformer implements CompletableTransformer, SingleTransformer, MaybeTransformer,
            ObservableTransformer, FlowableTransformer {

        /**
         * Scheduler backed by the architecture components IO executor, used for DB operations
         */
        @SuppressLint("RestrictedApi")
        public static final Scheduler ioScheduler = Schedulers.from(ArchTaskExecutor.getIOThreadExecutor());

        @NonNull
        @Override
        public CompletableSource apply(@NonNull Completable upstream) {
            // Order matters: subscribeOn moves the subscription, and so the database work, onto
            // the IO executor; observeOn then moves every emission, error and completion to the
            // main thread.
            return upstream
                    .subscribeOn(ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Downstream of compose runs on the main thread, so operators added after it must not
         * touch the database.
         */
        @NonNull
        @Override
        public Publisher apply(@NonNull Flowable upstream) {
            return upstream
                    .subscribeOn(ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @NonNull
        @Override
        public MaybeSource apply(@NonNull Maybe upstream) {
            return upstream
                    .subscribeOn(ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @NonNull
        @Override
        public ObservableSource apply(@NonNull Observable upstream) {
            return upstream
                    .subscribeOn(ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @NonNull
        @Override
        public SingleSource apply(@NonNull Single upstream) {
            return upstream
                    .subscribeOn(ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
