/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.structure;

/**
 * Queues a model's operations as transactions of its database, one after another.
 */
public class AsyncModel<T> {

    private final T model;
    private final ModelAdapter<T> modelAdapter;

    AsyncModel(T model, ModelAdapter<T> modelAdapter) {
        this.model = model;
        this.modelAdapter = modelAdapter;
    }

    /**
     * Queues the save and returns at once: false, since nothing is written yet.
     */
    public boolean save() {
        modelAdapter.getDatabaseDefinition()
                .beginTransactionAsync(database -> modelAdapter.save(model, database))
                .execute();
        return false;
    }
}
