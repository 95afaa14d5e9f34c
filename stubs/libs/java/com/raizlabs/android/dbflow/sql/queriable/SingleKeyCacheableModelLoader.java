/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Loads rows of a cached table into the cached model with the same id, caching new ones, so a
 * row is one object.
 */
public class SingleKeyCacheableModelLoader<T> extends SingleModelLoader<T> {

    public SingleKeyCacheableModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    public T convertToData(FlowCursor cursor) {
        ModelAdapter<T> adapter = getModelAdapter();
        ModelCache<T, ?> cache = adapter.getModelCache();
        Object id = adapter.getCachingColumnValueFromCursor(cursor);
        T model = cache.get(id);
        if (model == null) {
            model = adapter.newInstance();
            cache.addModel(id, model);
        }
        adapter.loadFromCursor(cursor, model);
        return model;
    }
}
