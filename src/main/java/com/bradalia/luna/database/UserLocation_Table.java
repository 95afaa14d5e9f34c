/*
 * Maps UserLocation objects to rows of one SQLite table through DBFlow's ModelAdapter. It supplies
 * the column properties, the SQL for create, insert, update and delete, and the code that binds
 * model fields into those statements or reads them back from a cursor. The six columns keep one
 * order across ALL_COLUMN_PROPERTIES, the create, insert and update SQL, and the positional bind
 * methods. A row is only ever located by id. actionTaken passes through one shared converter on
 * every write and read, so its column holds the converter's string form.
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
 * Maps UserLocation to the UserLocation table; the event is stored through its converter.
 */
public final class UserLocation_Table extends ModelAdapter<UserLocation> {
  /**
   * Primary key of the table; exists, getPrimaryConditionClause and the update and delete
   * statements all find a row by this column alone.
   */
  public static final Property<String> id = new Property<String>(UserLocation.class, "id");

  public static final Property<Double> latitude = new Property<Double>(UserLocation.class, "latitude");

  public static final Property<Double> longitude = new Property<Double>(UserLocation.class, "longitude");

  public static final Property<Long> timestamp = new Property<Long>(UserLocation.class, "timestamp");

  public static final Property<String> deviceID = new Property<String>(UserLocation.class, "deviceID");

  public static final Property<String> actionTaken = new Property<String>(UserLocation.class, "actionTaken");

  /**
   * Listed in the same order as the columns in getCreationQuery and the insert query, so a new
   * column must go in the same place in each of them and in the bind and load methods.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,latitude,longitude,timestamp,deviceID,actionTaken};

  /**
   * Created once and shared by every bind method and loadFromCursor, which call getDBValue to
   * write actionTaken and getModelValue to read it back.
   */
  private static final UserLocation.EventString.Converter ACTION_CONVERTER = new UserLocation.EventString.Converter();

  public UserLocation_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserLocation> getModelClass() {
    return UserLocation.class;
  }

  @Override
  public final String getTableName() {
    return "`UserLocation`";
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both "latitude" and "`latitude`" reach the
    // same case; any other name throws.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`id`": {
        return id;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`longitude`": {
        return longitude;
      }
      case "`timestamp`": {
        return timestamp;
      }
      case "`deviceID`": {
        return deviceID;
      }
      case "`actionTaken`": {
        return actionTaken;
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
  public final void bindToInsertStatement(DatabaseStatement statement, UserLocation model, int start) {
    // Parameters go at start+1 through start+6 in the order of the VALUES list in
    // getCompiledStatementQuery; with start 0, id lands in slot 1 and actionTaken in slot 6.
    statement.bindStringOrNull(start + 1, model.id);
    statement.bindDouble(start + 2, model.latitude);
    statement.bindDouble(start + 3, model.longitude);
    statement.bindLong(start + 4, model.timestamp);
    statement.bindStringOrNull(start + 5, model.deviceID);
    statement.bindStringOrNull(start + 6, ACTION_CONVERTER.getDBValue(model.actionTaken));
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserLocation model) {
    values.put("`id`", model.id);
    values.put("`latitude`", model.latitude);
    values.put("`longitude`", model.longitude);
    values.put("`timestamp`", model.timestamp);
    values.put("`deviceID`", model.deviceID);
    values.put("`actionTaken`", ACTION_CONVERTER.getDBValue(model.actionTaken));
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserLocation model) {
    // Slots 1 to 6 fill the SET list and slot 7 the WHERE id=?; both take model.id, so the row
    // found by the current id is rewritten with that same id.
    statement.bindStringOrNull(1, model.id);
    statement.bindDouble(2, model.latitude);
    statement.bindDouble(3, model.longitude);
    statement.bindLong(4, model.timestamp);
    statement.bindStringOrNull(5, model.deviceID);
    statement.bindStringOrNull(6, ACTION_CONVERTER.getDBValue(model.actionTaken));
    statement.bindStringOrNull(7, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserLocation model) {
    statement.bindStringOrNull(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserLocation model) {
    // The OrDefault getters look each column up by name and give a default value instead of
    // failing when the column is absent or NULL.
    model.id = cursor.getStringOrDefault("id");
    model.latitude = cursor.getDoubleOrDefault("latitude");
    model.longitude = cursor.getDoubleOrDefault("longitude");
    model.timestamp = cursor.getLongOrDefault("timestamp");
    model.deviceID = cursor.getStringOrDefault("deviceID");
    model.actionTaken = ACTION_CONVERTER.getModelValue(cursor.getStringOrDefault("actionTaken"));
  }

  @Override
  public final boolean exists(UserLocation model, DatabaseWrapper wrapper) {
    // Counts rows matching the id-only clause from getPrimaryConditionClause; hasData reports
    // whether that count found any, so the answer depends only on model.id.
    return SQLite.selectCountOf()
    .from(UserLocation.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserLocation model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched on a repeated call; PRIMARY KEY(`id`)
    // matches the id-only WHERE clauses below.
    return "CREATE TABLE IF NOT EXISTS `UserLocation`(`id` TEXT, `latitude` REAL, `longitude` REAL, `timestamp` INTEGER, `deviceID` TEXT, `actionTaken` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserLocation`(`id`,`latitude`,`longitude`,`timestamp`,`deviceID`,`actionTaken`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `UserLocation` SET `id`=?,`latitude`=?,`longitude`=?,`timestamp`=?,`deviceID`=?,`actionTaken`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserLocation` WHERE `id`=?";
  }

  @Override
  public final UserLocation newInstance() {
    return new UserLocation();
  }
}
