/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.ListModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a model class to its table. The generated subclass binds and loads the columns; this class
 * saves, loads and deletes models with them and keeps the model cache of cached tables.
 */
public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;
    private ListModelSaver<T> listModelSaver;
    private SingleModelLoader<T> singleModelLoader;
    private ListModelLoader<T> listModelLoader;
    private ModelCache<T, ?> modelCache;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract T newInstance();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract String getCreationQuery();

    /**
     * INSERT of every column, bound by {@link #bindToStatement}.
     */
    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    /**
     * INSERT without the auto-increment column, bound by {@link #bindToInsertStatement} from 0.
     */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    /**
     * Only tables with an auto-increment key have one.
     */
    public Number getAutoIncrementingId(T model) {
        throw new UnsupportedOperationException(getTableName() + " has no auto-increment column");
    }

    public String getAutoIncrementingColumnName() {
        throw new UnsupportedOperationException(getTableName() + " has no auto-increment column");
    }

    private DatabaseWrapper database() {
        return databaseDefinition.getWritableDatabase();
    }

    public boolean exists(T model) {
        return exists(model, database());
    }

    public boolean save(T model) {
        return save(model, database());
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        return getModelSaver().save(model, wrapper);
    }

    public long insert(T model) {
        return insert(model, database());
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        return getModelSaver().insert(model, wrapper);
    }

    public boolean update(T model) {
        return update(model, database());
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        return getModelSaver().update(model, wrapper);
    }

    public boolean delete(T model) {
        return delete(model, database());
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        return getModelSaver().delete(model, wrapper);
    }

    public void load(T model) {
        load(model, database());
    }

    /**
     * Reads the stored row with the model's primary key into the model; without one it stays as is.
     */
    public void load(T model, DatabaseWrapper wrapper) {
        FlowCursor cursor = SQLite.select().from(getModelClass())
                .where(getPrimaryConditionClause(model)).query(wrapper);
        try {
            if (cursor.moveToFirst()) {
                loadFromCursor(cursor, model);
            }
        } finally {
            cursor.close();
        }
    }

    public ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    public ListModelSaver<T> getListModelSaver() {
        if (listModelSaver == null) {
            listModelSaver = createListModelSaver();
        }
        return listModelSaver;
    }

    public ListModelSaver<T> createListModelSaver() {
        return new ListModelSaver<>(getModelSaver());
    }

    public SingleModelLoader<T> getSingleModelLoader() {
        if (singleModelLoader == null) {
            singleModelLoader = createSingleModelLoader();
        }
        return singleModelLoader;
    }

    public SingleModelLoader<T> createSingleModelLoader() {
        return new SingleModelLoader<>(getModelClass());
    }

    public ListModelLoader<T> getListModelLoader() {
        if (listModelLoader == null) {
            listModelLoader = createListModelLoader();
        }
        return listModelLoader;
    }

    public ListModelLoader<T> createListModelLoader() {
        return new ListModelLoader<>(getModelClass());
    }

    public boolean cachingEnabled() {
        return false;
    }

    public int getCacheSize() {
        return 25;
    }

    /**
     * The columns whose value identifies a cached model.
     */
    public String[] createCachingColumns() {
        // Gives no caching columns in this stub, whereas DBFlow 4's default names the table's
        // auto-increment column.
        return new String[0];
    }

    public Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        throw new UnsupportedOperationException(getTableName() + " is not cached");
    }

    public Object getCachingColumnValueFromModel(T model) {
        throw new UnsupportedOperationException(getTableName() + " is not cached");
    }

    public Object getCachingId(T model) {
        return getCachingColumnValueFromModel(model);
    }

    public ModelCache<T, ?> createModelCache() {
        return new ModelCache<T, Map<Object, T>>(new HashMap<Object, T>()) {
            @Override
            public synchronized void addModel(Object id, T model) {
                getCache().put(id, model);
            }

            @Override
            public synchronized T removeModel(Object id) {
                return getCache().remove(id);
            }

            @Override
            public synchronized T get(Object id) {
                return getCache().get(id);
            }

            @Override
            public synchronized void clear() {
                getCache().clear();
            }
        };
    }

    public ModelCache<T, ?> getModelCache() {
        if (modelCache == null) {
            modelCache = createModelCache();
        }
        return modelCache;
    }
}
