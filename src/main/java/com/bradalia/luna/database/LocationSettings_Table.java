/*
 * Adapts LocationSettings objects to rows of the LocationSettings table, three columns keyed by
 * settingsKey. Every new LocationSettings starts with the same fixed key, so saves and loads land
 * on one row, and exists, update and delete all match on that key alone. The bind methods fill
 * placeholders in the order the query strings list, and waitingForWiFiDisconnect is stored as
 * INTEGER 1 or 0.
 */
package com.bradalia.luna.database;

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

/**
 * Maps LocationSettings to its single-row table, keyed by settingsKey.
 */
public final class LocationSettings_Table extends ModelAdapter<LocationSettings> {
  /**
   * Primary key column; it holds the fixed key that LocationSettings gives each new instance.
   */
  public static final Property<String> settingsKey = new Property<String>(LocationSettings.class, "settingsKey");

  public static final Property<String> currentSSID = new Property<String>(LocationSettings.class, "currentSSID");

  /**
   * Stored as INTEGER 1 or 0 and read back through getBoolean.
   */
  public static final Property<Boolean> waitingForWiFiDisconnect = new Property<Boolean>(LocationSettings.class, "waitingForWiFiDisconnect");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{settingsKey,currentSSID,waitingForWiFiDisconnect};

  public LocationSettings_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LocationSettings> getModelClass() {
    return LocationSettings.class;
  }

  @Override
  public final String getTableName() {
    return "`LocationSettings`";
  }

  @Override
  public final Property getProperty(String name) {
    // Names are brought to backtick-quoted form first, so settingsKey and `settingsKey` both
    // match; any other name falls to the exception.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`settingsKey`": {
        return settingsKey;
      }
      case "`currentSSID`": {
        return currentSSID;
      }
      case "`waitingForWiFiDisconnect`": {
        return waitingForWiFiDisconnect;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling"
                + " the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LocationSettings model, int start) {
    // Positions are offset by start; with start 0 they fill the three placeholders of
    // getCompiledStatementQuery.
    statement.bindStringOrNull(start + 1, model.settingsKey);
    statement.bindStringOrNull(start + 2, model.currentSSID);
    statement.bindLong(start + 3, model.waitingForWiFiDisconnect ? 1L : 0L);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, LocationSettings model) {
    values.put("`settingsKey`", model.settingsKey);
    values.put("`currentSSID`", model.currentSSID);
    // true is put as 1 and false as 0, the same values the statement path binds as longs.
    values.put("`waitingForWiFiDisconnect`", model.waitingForWiFiDisconnect ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LocationSettings model) {
    // Positions 1 to 3 are the SET list; position 4, the WHERE, takes the same settingsKey, so the
    // update rewrites the row under its unchanged key.
    statement.bindStringOrNull(1, model.settingsKey);
    statement.bindStringOrNull(2, model.currentSSID);
    statement.bindLong(3, model.waitingForWiFiDisconnect ? 1L : 0L);
    statement.bindStringOrNull(4, model.settingsKey);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LocationSettings model) {
    // The single placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.settingsKey);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LocationSettings model) {
    // Replaces the fixed key the instance started with by the stored one; a NULL value gives the
    // getter's default instead.
    model.settingsKey = cursor.getStringOrDefault("settingsKey");
    model.currentSSID = cursor.getStringOrDefault("currentSSID");
    // An absent column (index -1) or a NULL value reads as false, so missing settings count as not
    // waiting for a disconnect.
    int index_waitingForWiFiDisconnect = cursor.getColumnIndex("waitingForWiFiDisconnect");
    model.waitingForWiFiDisconnect = index_waitingForWiFiDisconnect != -1 && !cursor.isNull(index_waitingForWiFiDisconnect) && cursor.getBoolean(index_waitingForWiFiDisconnect);
  }

  @Override
  public final boolean exists(LocationSettings model, DatabaseWrapper wrapper) {
    // True when at least one row has the model's settingsKey.
    return SQLite.selectCountOf()
    .from(LocationSettings.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LocationSettings model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only settingsKey takes part, so every instance that keeps the fixed key addresses the same
    // row.
    clause.and(settingsKey.eq(model.settingsKey));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is; PRIMARY KEY(settingsKey) lets it hold one
    // row per key.
    return "CREATE TABLE IF NOT EXISTS `LocationSettings`(`settingsKey` TEXT, `currentSSID` TEXT, `waitingForWiFiDisconnect` INTEGER, PRIMARY KEY(`settingsKey`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LocationSettings`(`settingsKey`,`currentSSID`,`waitingForWiFiDisconnect`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Four placeholders: three for SET and one for WHERE, filled by bindToUpdateStatement.
    return "UPDATE `LocationSettings` SET `settingsKey`=?,`currentSSID`=?,`waitingForWiFiDisconnect`=? WHERE `settingsKey`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LocationSettings` WHERE `settingsKey`=?";
  }

  @Override
  public final LocationSettings newInstance() {
    // The new instance already holds the fixed settingsKey from its field initializer, before
    // loadFromCursor overwrites it.
    return new LocationSettings();
  }
}
