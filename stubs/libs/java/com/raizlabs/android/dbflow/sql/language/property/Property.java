/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A column holding values of type T, and the conditions that can be built on it.
 */
public class Property<T> implements IProperty {

    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return columnName;
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    @Override
    public String toString() {
        return columnName;
    }

    /**
     * The stored form of a model value: booleans are kept as 1 or 0.
     */
    protected Object toDatabaseValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }

    private Operator<T> op(String operation, Object value) {
        return new Operator<>(columnName, operation, toDatabaseValue(value));
    }

    public Operator<T> eq(T value) {
        return op("=", value);
    }

    public Operator<T> eq(IProperty property) {
        return new Operator<>(columnName, "=", property);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> notEq(T value) {
        return op("!=", value);
    }

    public Operator<T> isNot(T value) {
        return notEq(value);
    }

    public Operator<T> isNull() {
        return new Operator<>(columnName, " IS NULL", null);
    }

    public Operator<T> isNotNull() {
        return new Operator<>(columnName, " IS NOT NULL", null);
    }

    public Operator<T> like(String pattern) {
        return new Operator<>(columnName, " LIKE ", pattern);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return op(">=", value);
    }

    public Operator<T> in(Collection<T> values) {
        return new Operator<>(columnName, " IN ", toDatabaseValues(values));
    }

    public Operator<T> notIn(Collection<T> values) {
        return new Operator<>(columnName, " NOT IN ", toDatabaseValues(values));
    }

    private List<Object> toDatabaseValues(Collection<T> values) {
        List<Object> converted = new ArrayList<>(values.size());
        for (T value : values) {
            converted.add(toDatabaseValue(value));
        }
        return converted;
    }
}
