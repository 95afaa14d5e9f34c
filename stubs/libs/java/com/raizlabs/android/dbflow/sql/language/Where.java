/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT, DELETE or UPDATE on one table with its conditions, order and limit; it runs on the
 * table's database unless given another.
 */
public class Where<T> {

    final Class<T> table;
    private final String head;
    private final boolean countQuery;
    private final OperatorGroup set;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;

    /**
     * @param head everything before the table name, e.g. "SELECT * FROM "
     * @param set  the SET part of an UPDATE, else null
     */
    Where(Class<T> table, String head, boolean countQuery, OperatorGroup set) {
        this.table = table;
        this.head = head;
        this.countQuery = countQuery;
        this.set = set;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        conditions.or(condition);
        return this;
    }

    Where<T> andAll(SQLOperator... conditions) {
        this.conditions.andAll(conditions);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    /**
     * The SQL text; the values of the conditions go to arguments in order.
     */
    public String getQuery(List<Object> arguments) {
        StringBuilder query = new StringBuilder(head).append(FlowManager.getTableName(table));
        if (set != null) {
            query.append(" SET ");
            for (int i = 0; i < set.getConditions().size(); i++) {
                query.append(i > 0 ? "," : "");
                set.getConditions().get(i).appendConditionToQuery(query, arguments);
            }
        }
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditions(query, arguments);
        }
        if (!orderBy.isEmpty()) {
            query.append(" ORDER BY ").append(android.text.TextUtils.join(",", orderBy));
        }
        if (limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        return query.toString();
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    public FlowCursor query(DatabaseWrapper database) {
        List<Object> arguments = new ArrayList<>();
        String sql = getQuery(arguments);
        String[] args = new String[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(arguments.get(i));
        }
        return database.rawQuery(sql, args);
    }

    public FlowCursor query() {
        return query(database());
    }

    public T querySingle() {
        return querySingle(database());
    }

    public T querySingle(DatabaseWrapper database) {
        if (limit < 0) {
            limit = 1;
        }
        return adapter().getSingleModelLoader().load(query(database));
    }

    public List<T> queryList() {
        return queryList(database());
    }

    public List<T> queryList(DatabaseWrapper database) {
        return adapter().getListModelLoader().load(query(database));
    }

    public FlowCursorList<T> cursorList() {
        return new FlowCursorList.Builder<>(table).modelQueriable(this).build();
    }

    /**
     * The number a count query returns, or the number of rows of any other query.
     */
    public long count(DatabaseWrapper database) {
        FlowCursor cursor = query(database);
        try {
            if (!countQuery) {
                return cursor.getCount();
            }
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long count() {
        return count(database());
    }

    public boolean hasData(DatabaseWrapper database) {
        return count(database) > 0;
    }

    public boolean hasData() {
        return hasData(database());
    }

    /**
     * Runs a DELETE or UPDATE and returns the number of rows it changed.
     */
    public long executeUpdateDelete(DatabaseWrapper database) {
        List<Object> arguments = new ArrayList<>();
        long changed = database.executeUpdateDelete(getQuery(arguments), arguments.toArray());
        FlowManager.getDatabaseForTable(table).getModelNotifier()
                .notifyTableChanged(table, set != null ? BaseModel.Action.UPDATE : BaseModel.Action.DELETE);
        return changed;
    }

    public long executeUpdateDelete() {
        return executeUpdateDelete(database());
    }

    public void execute(DatabaseWrapper database) {
        executeUpdateDelete(database);
    }

    public void execute() {
        execute(database());
    }
}
