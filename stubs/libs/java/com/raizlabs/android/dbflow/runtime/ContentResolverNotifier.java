/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.runtime;

import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Announces changes through the content resolver, as content://authority/Table/ACTION with the
 * changed model's key columns as query parameters; {@link FlowContentObserver} reads them back.
 */
public class ContentResolverNotifier implements ModelNotifier {

    private final String authority;

    public ContentResolverNotifier(String authority) {
        this.authority = authority;
    }

    static Uri.Builder uri(String authority, String tableName) {
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(QueryBuilder.stripQuotes(tableName));
    }

    @Override
    public <T> void notifyModelChanged(T model, ModelAdapter<T> adapter, BaseModel.Action action) {
        Uri.Builder uri = uri(authority, adapter.getTableName()).appendPath(action.name());
        for (SQLOperator condition : adapter.getPrimaryConditionClause(model).getConditions()) {
            if (condition instanceof Operator && ((Operator) condition).value() != null) {
                Operator operator = (Operator) condition;
                uri.appendQueryParameter(QueryBuilder.stripQuotes(operator.columnName()), String.valueOf(operator.value()));
            }
        }
        notifyChange(uri.build());
    }

    @Override
    public <T> void notifyTableChanged(Class<T> table, BaseModel.Action action) {
        notifyChange(uri(authority, FlowManager.getTableName(table)).appendPath(action.name()).build());
    }

    private static void notifyChange(Uri uri) {
        FlowManager.getContext().getContentResolver().notifyChange(uri, null);
    }
}
