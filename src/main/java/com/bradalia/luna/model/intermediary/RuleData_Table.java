/*
 * Maps RuleData objects to and from the `RuleData` SQLite table for DBFlow. The table has seven
 * columns, with the text ruleID taken from the model as primary key and no auto-increment. The
 * bind methods fill placeholders in the column order of the SQL strings below, while
 * loadFromCursor reads each column by name, so a query may list columns in any order. Because the
 * key is supplied by the model, exists always runs a count query, and one compiled statement
 * inserts every column, key included.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class RuleData_Table extends ModelAdapter<RuleData> {
    /**
     * Primary Key
     */
    public static final Property<String> ruleID = new Property<String>(RuleData.class, "ruleID");

    public static final Property<Integer> type = new Property<Integer>(RuleData.class, "type");

    public static final Property<String> startDate = new Property<String>(RuleData.class, "startDate");

    public static final Property<String> endDate = new Property<String>(RuleData.class, "endDate");

    public static final Property<Long> duration = new Property<Long>(RuleData.class, "duration");

    public static final Property<String> recurrence = new Property<String>(RuleData.class, "recurrence");

    public static final Property<String> timezone = new Property<String>(RuleData.class, "timezone");

    /**
     * Same order as the columns in getCreationQuery and getCompiledStatementQuery.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ruleID, type, startDate, endDate, duration, recurrence, timezone};

    public RuleData_Table(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, RuleData model, int start) {
        // start is the number of placeholders already used; the seven columns go to positions
        // start+1 to start+7 in table order, so start 0 fills the compiled insert exactly.
        statement.bindStringOrNull(start + 1, model.ruleID);
        statement.bindLong(start + 1 + 1, model.type);
        statement.bindStringOrNull(start + 2 + 1, model.startDate);
        statement.bindStringOrNull(start + 3 + 1, model.endDate);
        // duration is bound for every rule; recurring rules leave it at 0.
        statement.bindLong(start + 4 + 1, model.duration);
        statement.bindStringOrNull(start + 5 + 1, model.recurrence);
        statement.bindStringOrNull(start + 6 + 1, model.timezone);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, RuleData model) {
        // The ternaries pass the same value either way; a null string is stored as NULL.
        values.put("`ruleID`", model.ruleID != null ? model.ruleID : null);
        values.put("`type`", model.type);
        values.put("`startDate`", model.startDate != null ? model.startDate : null);
        values.put("`endDate`", model.endDate != null ? model.endDate : null);
        values.put("`duration`", model.duration);
        values.put("`recurrence`", model.recurrence != null ? model.recurrence : null);
        values.put("`timezone`", model.timezone != null ? model.timezone : null);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, RuleData model) {
        // Positions 1 to 7 are the SET values and position 8 is the WHERE key. ruleID fills both,
        // so an update cannot move a row to a different key.
        statement.bindStringOrNull(1, model.ruleID);
        statement.bindLong(1 + 1, model.type);
        statement.bindStringOrNull(2 + 1, model.startDate);
        statement.bindStringOrNull(3 + 1, model.endDate);
        statement.bindLong(4 + 1, model.duration);
        statement.bindStringOrNull(5 + 1, model.recurrence);
        statement.bindStringOrNull(6 + 1, model.timezone);
        statement.bindStringOrNull(7 + 1, model.ruleID);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, RuleData model) {
        statement.bindStringOrNull(1, model.ruleID);
    }

    @Override
    public final boolean exists(RuleData model, DatabaseWrapper wrapper) {
        // No shortcut for unsaved models, since any ruleID may already be in the table.
        return SQLite.selectCountOf()
                    .from(RuleData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(RuleData model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ruleID.eq(model.ruleID));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, RuleData model) {
        // Reading by name rather than position keeps this correct for any column order; a NULL
        // column yields the cursor's default.
        model.ruleID = cursor.getStringOrDefault("ruleID");
        model.type = cursor.getIntOrDefault("type");
        model.startDate = cursor.getStringOrDefault("startDate");
        model.endDate = cursor.getStringOrDefault("endDate");
        model.duration = cursor.getLongOrDefault("duration");
        model.recurrence = cursor.getStringOrDefault("recurrence");
        model.timezone = cursor.getStringOrDefault("timezone");
    }

    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded adds backticks where needed, so plain and quoted names both match; unknown
        // names throw.
        final String quoted = QueryBuilder.quoteIfNeeded(name);
        switch (quoted) {
            case "`ruleID`": {
                return ruleID;
            }
            case "`type`": {
                return type;
            }
            case "`startDate`": {
                return startDate;
            }
            case "`endDate`": {
                return endDate;
            }
            case "`duration`": {
                return duration;
            }
            case "`recurrence`": {
                return recurrence;
            }
            case "`timezone`": {
                return timezone;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final String getTableName() {
        return "`RuleData`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Class<RuleData> getModelClass() {
        return RuleData.class;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The insert lists ruleID with the rest because the key is not generated.
        return "INSERT INTO `RuleData`(`ruleID`,`type`,`startDate`,`endDate`,`duration`,`recurrence`,`timezone`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The key is TEXT with no NOT NULL clause in this statement.
        return "CREATE TABLE IF NOT EXISTS `RuleData`(`ruleID` TEXT, `type` INTEGER, `startDate` TEXT, `endDate` TEXT, `duration` INTEGER, `recurrence` TEXT, `timezone` TEXT, PRIMARY KEY(`ruleID`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The key appears both in SET and in WHERE, in that order, matching bindToUpdateStatement.
        return "UPDATE `RuleData` SET `ruleID`=?,`type`=?,`startDate`=?,`endDate`=?,`duration`=?,`recurrence`=?,`timezone`=? WHERE `ruleID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes by key alone, bound from model.ruleID in bindToDeleteStatement.
        return "DELETE FROM `RuleData` WHERE `ruleID`=?";
    }

    @Override
    public final RuleData newInstance() {
        return new RuleData();
    }
}
