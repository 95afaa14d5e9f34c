/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Saves or deletes a batch of models of one table.
 */
public final class FastStoreModelTransaction<T> implements ITransaction {

    private final ModelAdapter<T> modelAdapter;
    private final boolean delete;
    private final List<T> models;

    FastStoreModelTransaction(Builder<T> builder) {
        modelAdapter = builder.modelAdapter;
        delete = builder.delete;
        // The builder's list is copied here, so models added to the builder after build() stay out
        // of this transaction; DBFlow's own transaction keeps the builder's list itself, so later
        // additions would reach it.
        models = new ArrayList<>(builder.models);
    }

    public static <T> Builder<T> saveBuilder(ModelAdapter<T> modelAdapter) {
        return new Builder<>(modelAdapter, false);
    }

    public static <T> Builder<T> deleteBuilder(ModelAdapter<T> modelAdapter) {
        return new Builder<>(modelAdapter, true);
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        if (delete) {
            modelAdapter.getListModelSaver().deleteAll(models, databaseWrapper);
        } else {
            modelAdapter.getListModelSaver().saveAll(models, databaseWrapper);
        }
    }

    public static final class Builder<T> {
        final ModelAdapter<T> modelAdapter;
        final boolean delete;
        final List<T> models = new ArrayList<>();

        Builder(ModelAdapter<T> modelAdapter, boolean delete) {
            this.modelAdapter = modelAdapter;
            this.delete = delete;
        }

        public Builder<T> add(T model) {
            models.add(model);
            return this;
        }

        public Builder<T> addAll(Collection<? extends T> models) {
            this.models.addAll(models);
            return this;
        }

        public FastStoreModelTransaction<T> build() {
            return new FastStoreModelTransaction<>(this);
        }
    }
}
