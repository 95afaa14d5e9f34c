/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Collection;

/**
 * Like {@link ListModelSaver}, also keeping the table's model cache in step.
 */
public class CacheableListModelSaver<T> extends ListModelSaver<T> {

    public CacheableListModelSaver(ModelSaver<T> modelSaver) {
        super(modelSaver);
    }

    @Override
    public void saveAll(Collection<T> models, DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = getModelSaver().getModelAdapter();
        for (T model : models) {
            if (getModelSaver().save(model, wrapper)) {
                adapter.getModelCache().addModel(adapter.getCachingId(model), model);
            }
        }
    }

    @Override
    public void deleteAll(Collection<T> models, DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = getModelSaver().getModelAdapter();
        for (T model : models) {
            adapter.getModelCache().removeModel(adapter.getCachingId(model));
            getModelSaver().delete(model, wrapper);
        }
    }
}
