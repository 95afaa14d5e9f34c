/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.util.Log;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An {@link ITransaction} run on the single database queue thread, which then calls back success
 * or error on that thread. Queued transactions run in order.
 */
public final class Transaction {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Success success;
    private final Error error;

    Transaction(Builder builder) {
        transaction = builder.transaction;
        databaseDefinition = builder.databaseDefinition;
        success = builder.success;
        error = builder.error;
    }

    public ITransaction transaction() {
        return transaction;
    }

    public void execute() {
        QUEUE.execute(this::executeSync);
    }

    public void executeSync() {
        try {
            databaseDefinition.executeTransaction(transaction);
        } catch (Throwable throwable) {
            if (error != null) {
                error.onError(this, throwable);
            } else {
                // With no error callback this stub only logs the failure, whereas DBFlow 4
                // rethrows it wrapped in a RuntimeException.
                Log.e("DBFlow", "Transaction failed", throwable);
            }
            return;
        }
        // Callbacks run on whichever thread runs this method, which after execute is the queue
        // thread; DBFlow 4 by default posts them to the main thread instead.
        if (success != null) {
            success.onSuccess(this);
        }
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        Success success;
        Error error;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }

        public void execute() {
            build().execute();
        }
    }
}
