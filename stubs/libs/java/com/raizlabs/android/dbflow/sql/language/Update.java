/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language;

/**
 * UPDATE of a table; the new values follow with {@link #set(SQLOperator...)}.
 */
public class Update<T> {

    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /**
     * Each condition sets its column, e.g. {@code column.eq(value)}.
     */
    public From<T> set(SQLOperator... values) {
        return new From<>(table, "UPDATE ", false, OperatorGroup.clause().andAll(values));
    }
}
