/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.Collection;
import java.util.List;

/**
 * One comparison of a column with a value, another column or a list of values.
 */
public class Operator<T> implements SQLOperator {

    private final String columnName;
    private final String operation;
    private final Object value;

    /**
     * @param value the stored form of the value: null, a {@link IProperty}, a {@link Collection}
     *              (for IN) or a single value
     */
    public Operator(String columnName, String operation, Object value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    public String columnName() {
        return columnName;
    }

    public Object value() {
        return value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> arguments) {
        query.append(columnName).append(operation);
        if (value instanceof IProperty) {
            query.append(((IProperty) value).getQuery());
        } else if (value instanceof Collection) {
            query.append('(');
            String separator = "";
            for (Object item : (Collection<?>) value) {
                query.append(separator);
                appendValue(query, arguments, item);
                separator = ",";
            }
            query.append(')');
        } else if (!operation.endsWith("NULL")) {
            appendValue(query, arguments, value);
        }
    }

    private static void appendValue(StringBuilder query, List<Object> arguments, Object value) {
        if (value == null) {
            query.append("NULL");
        } else {
            query.append('?');
            arguments.add(value);
        }
    }
}
