/*
 * Maps RemoteLogModel objects to and from the `RemoteLogModel` SQLite table for DBFlow. The table
 * has three columns: an auto-incremented rowID, a timestamp, and a log JsonObject stored as TEXT
 * through a StringJsonConverter. The library calls the bind methods to fill statement placeholders
 * in the column order of the SQL strings below. It calls loadFromCursor to read a row back by
 * column position, and the auto-increment hooks to copy the generated key into the model after an
 * insert. The log property finds its converter by looking up this adapter through FlowManager, so
 * the converter instance belongs to the adapter.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.bradalia.luna.database.StringJsonConverter;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class RemoteLogModel_Table extends ModelAdapter<RemoteLogModel> {
    /**
     * Primary Key
     */
    public static final Property<Long> rowID = new Property<Long>(RemoteLogModel.class, "rowID");

    public static final Property<Long> timestamp = new Property<Long>(RemoteLogModel.class, "timestamp");

    /**
     * The getter casts whatever adapter FlowManager holds for modelClass to this class, so it only
     * works while that adapter is a RemoteLogModel_Table.
     */
    public static final TypeConvertedProperty<String, JsonObject> log = new TypeConvertedProperty<>(RemoteLogModel.class, "log", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
            return ((RemoteLogModel_Table)FlowManager.getInstanceAdapter(modelClass)).typeConverterStringJsonConverter;
        }
    });

    /**
     * Same order as the columns in getCreationQuery and getCompiledStatementQuery.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{rowID, timestamp, log};

    /**
     * Lookup for each {@link TypeConverter}.
     */
    private final StringJsonConverter typeConverterStringJsonConverter = new StringJsonConverter();

    public RemoteLogModel_Table(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, RemoteLogModel model, int start) {
        statement.bindLong(start + 1, model.timestamp);
        JsonObject log = model.log;
        // A null log binds SQL NULL without calling the converter; a non-null one is stored as the
        // converter's string form.
        statement.bindStringOrNull(start + 1 + 1, log != null ? typeConverterStringJsonConverter.getDBValue(log) : null);
    }

    @Override
    public final void bindToContentValues(ContentValues values, RemoteLogModel model) {
        // Unlike bindToInsertValues, this form carries the key as well, then adds the other two
        // columns through it.
        values.put("`rowID`", model.rowID);
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, RemoteLogModel model) {
        // Position 1 takes the key, and the remaining two placeholders of the three-column
        // compiled insert are filled by bindToInsertStatement with an offset of 1.
        statement.bindLong(1, model.rowID);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, RemoteLogModel model) {
        // Positions 1 to 3 are the SET values and position 4 is the WHERE key, so rowID is bound
        // twice and an update rewrites the key to its own value.
        statement.bindLong(1, model.rowID);
        statement.bindLong(1 + 1, model.timestamp);
        JsonObject log = model.log;
        statement.bindStringOrNull(2 + 1, log != null ? typeConverterStringJsonConverter.getDBValue(log) : null);
        statement.bindLong(3 + 1, model.rowID);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, RemoteLogModel model) {
        values.put("`timestamp`", model.timestamp);
        JsonObject log = model.log;
        values.put("`log`", log != null ? typeConverterStringJsonConverter.getDBValue(log) : null);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, RemoteLogModel model) {
        statement.bindLong(1, model.rowID);
    }

    @Override
    public final void updateAutoIncrement(RemoteLogModel model, Number id) {
        // Receives the id SQLite generated for the insert; without this the model would keep its
        // old rowID and later updates or deletes would target the wrong row.
        model.rowID = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(RemoteLogModel model) {
        return model.rowID;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "rowID";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, RemoteLogModel model) {
        // Reads by position 0, 1, 2, so the cursor's columns must come in the creation order
        // rowID, timestamp, log. A NULL number yields the cursor's default.
        model.rowID = cursor.getLongOrDefault(0);
        model.timestamp = cursor.getLongOrDefault(1);
        if (!cursor.isNull(2)) {
            model.log = typeConverterStringJsonConverter.getModelValue(cursor.getString(2));
        }
        else {
            // For a NULL column the converter is still called, with null, and its result becomes
            // model.log.
            model.log = typeConverterStringJsonConverter.getModelValue(null);
        }
    }

    @Override
    public final boolean exists(RemoteLogModel model, DatabaseWrapper wrapper) {
        // A rowID of 0 or less is treated as never saved and returns false without running the
        // count query.
        return model.rowID > 0 && SQLite.selectCountOf()
                    .from(RemoteLogModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(RemoteLogModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(rowID.eq(model.rowID));
        return clause;
    }

    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded adds backticks where needed, so a plain or a quoted name both match the
        // cases; any other name throws.
        final String quoted = QueryBuilder.quoteIfNeeded(name);
        switch (quoted) {
            case "`rowID`": {
                return rowID;
            }
            case "`timestamp`": {
                return timestamp;
            }
            case "`log`": {
                return log;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final String getTableName() {
        return "`RemoteLogModel`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final ModelSaver<RemoteLogModel> createSingleModelSaver() {
        // The auto-increment saver matches the AUTOINCREMENT key in getCreationQuery.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final Class<RemoteLogModel> getModelClass() {
        return RemoteLogModel.class;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // This statement includes rowID and pairs with bindToStatement, while
        // getInsertStatementQuery omits it and pairs with bindToInsertStatement at offset 0.
        return "INSERT INTO `RemoteLogModel`(`rowID`,`timestamp`,`log`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT makes SQLite hand out ever-increasing keys that are not reused after
        // deletes.
        return "CREATE TABLE IF NOT EXISTS `RemoteLogModel`(`rowID` INTEGER PRIMARY KEY AUTOINCREMENT, `timestamp` INTEGER, `log` TEXT)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `RemoteLogModel` SET `rowID`=?,`timestamp`=?,`log`=? WHERE `rowID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `RemoteLogModel` WHERE `rowID`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `RemoteLogModel`(`timestamp`,`log`) VALUES (?,?)";
    }

    @Override
    public final RemoteLogModel newInstance() {
        return new RemoteLogModel();
    }
}
