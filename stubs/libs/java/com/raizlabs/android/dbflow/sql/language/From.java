/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language;

/**
 * The table part of a query; conditions follow with {@link #where(SQLOperator...)}.
 */
public class From<T> extends Where<T> {

    From(Class<T> table, String head, boolean countQuery, OperatorGroup set) {
        super(table, head, countQuery, set);
    }

    public Where<T> where(SQLOperator... conditions) {
        return andAll(conditions);
    }
}
