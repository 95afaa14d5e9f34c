/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Writes single models with the adapter's statements and tells the database's notifier.
 */
public class ModelSaver<T> {

    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    /**
     * Updates the stored row with the model's key, or inserts one when there is none.
     */
    public boolean save(T model, DatabaseWrapper wrapper) {
        // If the row exists but the update changes no row, this stub returns false and inserts
        // nothing. DBFlow 4's save then falls back to an insert. This stub also never saves the
        // model's foreign keys first, as DBFlow 4 does.
        boolean saved = modelAdapter.exists(model, wrapper)
                ? updateRow(model, wrapper)
                : insertRow(model, wrapper) > -1;
        if (saved) {
            notify(model, BaseModel.Action.SAVE);
        }
        return saved;
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        long id = insertRow(model, wrapper);
        if (id > -1) {
            notify(model, BaseModel.Action.INSERT);
        }
        return id;
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        boolean updated = updateRow(model, wrapper);
        if (updated) {
            notify(model, BaseModel.Action.UPDATE);
        }
        return updated;
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getDeleteStatementQuery());
        boolean deleted;
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            deleted = statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
        if (deleted) {
            notify(model, BaseModel.Action.DELETE);
        }
        return deleted;
    }

    /**
     * Returns the new row id, or -1.
     */
    protected long insertRow(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getCompiledStatementQuery());
        try {
            modelAdapter.bindToStatement(statement, model);
            long id = statement.executeInsert();
            if (id > -1) {
                modelAdapter.updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    protected boolean updateRow(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    private void notify(T model, BaseModel.Action action) {
        modelAdapter.getDatabaseDefinition().getModelNotifier().notifyModelChanged(model, modelAdapter, action);
    }
}
