/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined left to right with AND or OR, as added: a AND b OR c. Nested in another
 * condition it is written in parentheses.
 */
public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> operators = new ArrayList<>();
    private final List<String> separators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator operator) {
        return add(" AND ", operator);
    }

    public OperatorGroup or(SQLOperator operator) {
        return add(" OR ", operator);
    }

    public OperatorGroup andAll(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            and(operator);
        }
        return this;
    }

    private OperatorGroup add(String separator, SQLOperator operator) {
        separators.add(separator);
        operators.add(operator);
        return this;
    }

    public List<SQLOperator> getConditions() {
        return operators;
    }

    public boolean isEmpty() {
        return operators.isEmpty();
    }

    /**
     * Writes the conditions without surrounding parentheses.
     */
    public void appendConditions(StringBuilder query, List<Object> arguments) {
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) {
                query.append(separators.get(i));
            }
            operators.get(i).appendConditionToQuery(query, arguments);
        }
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> arguments) {
        query.append('(');
        appendConditions(query, arguments);
        query.append(')');
    }
}
