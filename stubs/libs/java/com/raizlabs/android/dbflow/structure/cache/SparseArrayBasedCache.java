/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.structure.cache;

import android.util.SparseArray;

/**
 * A cache for tables whose id is a number.
 */
public class SparseArrayBasedCache<T> extends ModelCache<T, SparseArray<T>> {

    public SparseArrayBasedCache(int initialCapacity) {
        super(new SparseArray<T>(initialCapacity));
    }

    private static int key(Object id) {
        return ((Number) id).intValue();
    }

    @Override
    public synchronized void addModel(Object id, T model) {
        getCache().put(key(id), model);
    }

    @Override
    public synchronized T removeModel(Object id) {
        T model = getCache().get(key(id));
        getCache().remove(key(id));
        return model;
    }

    @Override
    public synchronized T get(Object id) {
        return getCache().get(key(id));
    }

    @Override
    public synchronized void clear() {
        getCache().clear();
    }
}
