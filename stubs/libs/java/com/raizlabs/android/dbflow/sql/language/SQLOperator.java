/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the members this
 * app and its generated adapters call, running for real over Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A condition that writes itself into a query, with its values as parameters.
 */
public interface SQLOperator {

    void appendConditionToQuery(StringBuilder query, List<Object> arguments);
}
