/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * A model that saves, updates, deletes and loads itself through its table's adapter.
 */
public class BaseModel {

    /**
     * What happened to a model or table, as told to the model notifiers.
     */
    public enum Action {
        SAVE, INSERT, UPDATE, DELETE, CHANGE
    }

    private transient ModelAdapter modelAdapter;

    @SuppressWarnings("unchecked")
    public ModelAdapter<BaseModel> getModelAdapter() {
        if (modelAdapter == null) {
            modelAdapter = FlowManager.getModelAdapter(getClass());
        }
        return modelAdapter;
    }

    public boolean save() {
        return getModelAdapter().save(this);
    }

    public boolean delete() {
        return getModelAdapter().delete(this);
    }

    public boolean update() {
        return getModelAdapter().update(this);
    }

    public long insert() {
        return getModelAdapter().insert(this);
    }

    public void load() {
        getModelAdapter().load(this);
    }

    public boolean exists() {
        return getModelAdapter().exists(this);
    }

    /**
     * Runs the operations on the database's queue instead of the calling thread.
     */
    public AsyncModel<BaseModel> async() {
        return new AsyncModel<>(this, getModelAdapter());
    }
}
