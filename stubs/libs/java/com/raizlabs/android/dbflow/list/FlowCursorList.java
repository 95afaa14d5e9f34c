/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.list;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

/**
 * The rows of a query read one by one as models from an open cursor. {@link #refresh()} runs the
 * query again.
 */
public class FlowCursorList<T> implements Closeable {

    private final Class<T> modelClass;
    private final Where<T> query;
    private final boolean cacheModels;
    private final Map<Long, T> models = new HashMap<>();
    private FlowCursor cursor;

    FlowCursorList(Builder<T> builder) {
        modelClass = builder.modelClass;
        query = builder.query;
        cacheModels = builder.cacheModels;
    }

    private synchronized FlowCursor cursor() {
        if (cursor == null) {
            cursor = query.query();
        }
        return cursor;
    }

    public long getCount() {
        return cursor().getCount();
    }

    public synchronized T getItem(long position) {
        T model = cacheModels ? models.get(position) : null;
        if (model == null && cursor().moveToPosition((int) position)) {
            model = FlowManager.getModelAdapter(modelClass).getSingleModelLoader().convertToData(cursor);
            if (cacheModels) {
                models.put(position, model);
            }
        }
        return model;
    }

    /**
     * Here refresh only drops the cursor and the cached models, so the query runs again on the
     * next read, whereas DBFlow runs the query again at once.
     */
    public synchronized void refresh() {
        close();
    }

    @Override
    public synchronized void close() {
        if (cursor != null) {
            cursor.close();
        }
        cursor = null;
        models.clear();
    }

    public static class Builder<T> {
        final Class<T> modelClass;
        Where<T> query;
        boolean cacheModels;

        public Builder(Class<T> modelClass) {
            this.modelClass = modelClass;
        }

        public Builder<T> cacheModels(boolean cacheModels) {
            this.cacheModels = cacheModels;
            return this;
        }

        public Builder<T> modelQueriable(Where<T> query) {
            this.query = query;
            return this;
        }

        public FlowCursorList<T> build() {
            return new FlowCursorList<>(this);
        }
    }
}
