/*
 * Queues log entries as rows in a local table and hands them back in batches for sending. Each row
 * holds a JSON log and the time its object was created. getEnqueuedLogs returns up to 75 rows
 * oldest first, and deleteRows removes a batch once the caller is done with it, waiting until the
 * deletion finishes. getCount and dropTable count or clear the whole table.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.database.RemoteLogDatabase;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;

import io.reactivex.Completable;

import java.util.List;

/**
 * A log entry queued locally until it is sent.
 */
@Table(database = RemoteLogDatabase.class)
public class RemoteLogModel extends BaseModel {

    @PrimaryKey(autoincrement = true)
    public long rowID;                      // auto-generated primary key

    /**
     * Set when the object is constructed, not when it is saved, so the queue order follows
     * creation time.
     */
    @Column
    public long timestamp = System.currentTimeMillis();

    @Column
    public JsonObject log;

    public RemoteLogModel(JsonObject jsonLog) {
        this.log = jsonLog;
    }

    @Override
    public boolean save() {
        return async().save();
    }

    /**
     * Reads at most 75 rows sorted by ascending timestamp. Any further rows stay queued for a
     * later call.
     */
    public static FlowCursorList<RemoteLogModel> getEnqueuedLogs() {
        return SQLite.select()
                .from(RemoteLogModel.class)
                .orderBy(RemoteLogModel_Table.timestamp, true) // oldest first
                .limit(75)
                .cursorList();
    }

    public static void deleteRows(List<RemoteLogModel> logs) {
        // An empty batch returns before any transaction is built.
        if(logs.isEmpty()) {
            return;
        }

        FastStoreModelTransaction.Builder<RemoteLogModel> deleteTransaction =
                FastStoreModelTransaction.deleteBuilder(FlowManager.getModelAdapter(RemoteLogModel.class));
        deleteTransaction.addAll(logs);

        // Wraps the asynchronous transaction in a Completable and blocks on it. This method
        // returns only after the rows are deleted, and a transaction error is rethrown to the
        // caller.
        Completable.create(e -> {
            FlowManager.getDatabase(RemoteLogDatabase.class).beginTransactionAsync(deleteTransaction.build())
                    .success(t -> e.onComplete())
                    .error((t, error) -> e.onError(error))
                    .execute();
        }).blockingAwait();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JsonObject getJsonLog() {
        return log;
    }

    public static long getCount() {
        return SQLite.selectCountOf(RemoteLogModel_Table.timestamp)
                .from(RemoteLogModel.class)
                .count();
    }


    @Override
    public String toString() {
        return "RemoteLogModel{" +
                "timestamp=" + timestamp +
                ", log=" + log +
                '}';
    }

    @Override
    public boolean equals(Object that) {
        if(this == that) {
            return true;
        }
        if(that == null || getClass() != that.getClass()) {
            return false;
        }
        // Equality uses only the timestamp, so two entries created in the same millisecond count
        // as equal even with different logs.
        return timestamp == ((RemoteLogModel) that).timestamp;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp the same way Long.hashCode does, which keeps it consistent
        // with equals.
        return (int) (timestamp ^ (timestamp >>> 32));
    }

    // Deletes all rows of the table.
    public static void dropTable() {
        // Removes every row but keeps the table itself.
        Delete.table(RemoteLogModel.class);
    }

    public RemoteLogModel() {
        // required by dbflow
    }
}
