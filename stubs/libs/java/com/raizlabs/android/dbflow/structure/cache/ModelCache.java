/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.structure.cache;

/**
 * Models of a cached table kept by id in a container of type C.
 */
public abstract class ModelCache<T, C> {

    private final C cache;

    public ModelCache(C cache) {
        this.cache = cache;
    }

    public C getCache() {
        return cache;
    }

    public abstract void addModel(Object id, T model);

    public abstract T removeModel(Object id);

    public abstract T get(Object id);

    public abstract void clear();
}
