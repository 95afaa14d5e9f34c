/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.runtime.ModelNotifier;

/**
 * Settings of one database: which notifier hears its model changes.
 */
public final class DatabaseConfig {

    private final Class<?> databaseClass;
    private final ModelNotifier modelNotifier;

    DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        modelNotifier = builder.modelNotifier;
    }

    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    public Class<?> getDatabaseClass() {
        return databaseClass;
    }

    public ModelNotifier getModelNotifier() {
        return modelNotifier;
    }

    public static final class Builder {
        final Class<?> databaseClass;
        ModelNotifier modelNotifier;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder modelNotifier(ModelNotifier modelNotifier) {
            this.modelNotifier = modelNotifier;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
