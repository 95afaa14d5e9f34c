/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.converter;

/**
 * Converts a model value to the value stored in a column, and back.
 */
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
