/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * An open SQLite database.
 */
public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public int getVersion() {
        return database.getVersion();
    }

    public DatabaseStatement compileStatement(String query) {
        return new DatabaseStatement(database.compileStatement(query));
    }

    public FlowCursor rawQuery(String query, String[] selectionArgs) {
        return FlowCursor.from(database.rawQuery(query, selectionArgs));
    }

    /**
     * Runs a DELETE or UPDATE with its parameters and returns the number of rows changed.
     */
    public long executeUpdateDelete(String query, Object[] arguments) {
        SQLiteStatement statement = database.compileStatement(query);
        try {
            DatabaseStatement bound = new DatabaseStatement(statement);
            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i] instanceof Number) {
                    bound.bindNumber(i + 1, (Number) arguments[i]);
                } else {
                    bound.bindStringOrNull(i + 1, arguments[i] != null ? arguments[i].toString() : null);
                }
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
