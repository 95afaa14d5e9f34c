/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.runtime;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears the changes that a {@link ContentResolverNotifier} with the same authority announces for
 * the registered tables, on the thread that made them.
 */
public class FlowContentObserver extends ContentObserver {

    public interface OnModelStateChangedListener {
        void onModelStateChanged(Class<?> table, BaseModel.Action action, SQLOperator[] primaryKeyValues);
    }

    private final String authority;
    private final List<OnModelStateChangedListener> listeners = new CopyOnWriteArrayList<>();

    public FlowContentObserver(String authority) {
        super(null);
        this.authority = authority;
    }

    public void registerForContentChanges(Context context, Class<?> table) {
        context.getContentResolver().registerContentObserver(
                ContentResolverNotifier.uri(authority, FlowManager.getTableName(table)).build(), true, this);
    }

    public void unregisterForContentChanges(Context context) {
        context.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * A listener added twice hears each change twice here, whereas DBFlow keeps its listeners in a
     * set.
     */
    public void addModelChangeListener(OnModelStateChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        List<String> path = uri != null ? uri.getPathSegments() : null;
        if (path == null || path.size() < 2 || !authority.equals(uri.getAuthority())) {
            return;
        }
        Class<?> table = FlowManager.getTableClassForName(path.get(0));
        BaseModel.Action action = BaseModel.Action.valueOf(path.get(1));
        List<String> names = new ArrayList<>(uri.getQueryParameterNames());
        SQLOperator[] primaryKeyValues = new SQLOperator[names.size()];
        for (int i = 0; i < primaryKeyValues.length; i++) {
            primaryKeyValues[i] = new Property<String>(table, names.get(i)).eq(uri.getQueryParameter(names.get(i)));
        }
        for (OnModelStateChangedListener listener : listeners) {
            listener.onModelStateChanged(table, action, primaryKeyValues);
        }
    }
}
