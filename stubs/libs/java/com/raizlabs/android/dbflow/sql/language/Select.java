/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * SELECT of some columns (all when none are named), or of their count.
 */
public class Select {

    private final IProperty[] properties;
    private final boolean count;
    private boolean distinct;

    public Select(IProperty... properties) {
        this(false, properties);
    }

    Select(boolean count, IProperty... properties) {
        this.count = count;
        this.properties = properties;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            columns.append(columns.length() > 0 ? "," : "").append(property.getQuery());
        }
        String list = columns.length() > 0 ? columns.toString() : "*";
        String head;
        if (count) {
            head = "SELECT COUNT(" + (distinct ? "DISTINCT " : "") + list + ") FROM ";
        } else {
            head = "SELECT " + (distinct ? "DISTINCT " : "") + list + " FROM ";
        }
        return new From<>(table, head, count, null);
    }
}
