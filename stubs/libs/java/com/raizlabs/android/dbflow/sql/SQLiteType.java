/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql;

/**
 * Column types of SQLite, for {@link com.raizlabs.android.dbflow.sql.migration.AlterTableMigration}.
 */
public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
