/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every row of a cursor into models and closes it.
 */
public class ListModelLoader<T> {

    private final SingleModelLoader<T> rowLoader;

    public ListModelLoader(Class<T> modelClass) {
        this(new SingleModelLoader<>(modelClass));
    }

    protected ListModelLoader(SingleModelLoader<T> rowLoader) {
        this.rowLoader = rowLoader;
    }

    public List<T> load(FlowCursor cursor) {
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                models.add(rowLoader.convertToData(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }
}
