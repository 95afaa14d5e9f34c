/*
 * Adapts DeviceLocation objects to rows of the DeviceLocation table: the static Property fields
 * name the fourteen columns for queries, getProperty maps a column name to one of them, and the
 * bind methods and loadFromCursor move field values to and from SQL in the column order the query
 * strings list. Insert binding fills the fourteen placeholders of getCompiledStatementQuery, and
 * update binding fills those of getUpdateStatementQuery plus the key in its WHERE. Delete binding,
 * exists and getPrimaryConditionClause all identify a row by deviceID alone. The two boolean
 * fields are stored as INTEGER 1 or 0 and read back through getBoolean.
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
 * Maps DeviceLocation to the DeviceLocation table, one row a device, keyed by deviceID.
 */
public final class DeviceLocation_Table extends ModelAdapter<DeviceLocation> {
  /**
   * Primary key column; every single-row clause in this adapter compares against it and no other
   * column.
   */
  public static final Property<String> deviceID = new Property<String>(DeviceLocation.class, "deviceID");

  public static final Property<String> houseID = new Property<String>(DeviceLocation.class, "houseID");

  public static final Property<Double> longitude = new Property<Double>(DeviceLocation.class, "longitude");

  public static final Property<Double> latitude = new Property<Double>(DeviceLocation.class, "latitude");

  public static final Property<Double> distance = new Property<Double>(DeviceLocation.class, "distance");

  /**
   * entryTime, exitTime and updateTime are bound with bindLong and read with getLongOrDefault, so
   * they live in INTEGER columns as whole numbers.
   */
  public static final Property<Long> entryTime = new Property<Long>(DeviceLocation.class, "entryTime");

  public static final Property<Long> exitTime = new Property<Long>(DeviceLocation.class, "exitTime");

  public static final Property<Long> updateTime = new Property<Long>(DeviceLocation.class, "updateTime");

  public static final Property<String> previousAction = new Property<String>(DeviceLocation.class, "previousAction");

  public static final Property<String> homeWiFiSSID = new Property<String>(DeviceLocation.class, "homeWiFiSSID");

  public static final Property<String> homeWiFiBSSID = new Property<String>(DeviceLocation.class, "homeWiFiBSSID");

  public static final Property<String> homeWiFiPassword = new Property<String>(DeviceLocation.class, "homeWiFiPassword");

  public static final Property<Boolean> autoUnlockEnabled = new Property<Boolean>(DeviceLocation.class, "autoUnlockEnabled");

  public static final Property<Boolean> statusNotificationsEnabled = new Property<Boolean>(DeviceLocation.class, "statusNotificationsEnabled");

  /**
   * The order here matches the column order of the creation and insert queries.
   * getAllColumnProperties returns this same array, not a copy, so every caller shares its
   * elements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{deviceID,houseID,longitude,latitude,distance,entryTime,exitTime,updateTime,previousAction,homeWiFiSSID,homeWiFiBSSID,homeWiFiPassword,autoUnlockEnabled,statusNotificationsEnabled};

  public DeviceLocation_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DeviceLocation> getModelClass() {
    return DeviceLocation.class;
  }

  @Override
  public final String getTableName() {
    return "`DeviceLocation`";
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded gives the name backticks when it has none, so both deviceID and `deviceID`
    // reach the first case; Java's String switch is case-sensitive, so DeviceID matches nothing.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`deviceID`": {
        return deviceID;
      }
      case "`houseID`": {
        return houseID;
      }
      case "`longitude`": {
        return longitude;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`distance`": {
        return distance;
      }
      case "`entryTime`": {
        return entryTime;
      }
      case "`exitTime`": {
        return exitTime;
      }
      case "`updateTime`": {
        return updateTime;
      }
      case "`previousAction`": {
        return previousAction;
      }
      case "`homeWiFiSSID`": {
        return homeWiFiSSID;
      }
      case "`homeWiFiBSSID`": {
        return homeWiFiBSSID;
      }
      case "`homeWiFiPassword`": {
        return homeWiFiPassword;
      }
      case "`autoUnlockEnabled`": {
        return autoUnlockEnabled;
      }
      case "`statusNotificationsEnabled`": {
        return statusNotificationsEnabled;
      }
      default: {
        // Reached for any name that is not one of the fourteen columns as spelled above.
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
  public final void bindToInsertStatement(DatabaseStatement statement, DeviceLocation model, int start) {
    // Every position is offset by start. With start 0 the values fill placeholders 1 to 14 in the
    // order of getCompiledStatementQuery; with start 3 they fill 4 to 17, leaving the first three
    // places to the caller.
    statement.bindStringOrNull(start + 1, model.deviceID);
    statement.bindStringOrNull(start + 2, model.houseID);
    statement.bindDouble(start + 3, model.longitude);
    statement.bindDouble(start + 4, model.latitude);
    statement.bindDouble(start + 5, model.distance);
    statement.bindLong(start + 6, model.entryTime);
    statement.bindLong(start + 7, model.exitTime);
    statement.bindLong(start + 8, model.updateTime);
    statement.bindStringOrNull(start + 9, model.previousAction);
    statement.bindStringOrNull(start + 10, model.homeWiFiSSID);
    statement.bindStringOrNull(start + 11, model.homeWiFiBSSID);
    statement.bindStringOrNull(start + 12, model.homeWiFiPassword);
    // true binds 1 and false binds 0, the values loadFromCursor turns back into booleans.
    statement.bindLong(start + 13, model.autoUnlockEnabled ? 1L : 0L);
    statement.bindLong(start + 14, model.statusNotificationsEnabled ? 1L : 0L);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DeviceLocation model) {
    // Keys are the backtick-quoted column names, the same form getProperty switches on.
    values.put("`deviceID`", model.deviceID);
    values.put("`houseID`", model.houseID);
    values.put("`longitude`", model.longitude);
    values.put("`latitude`", model.latitude);
    values.put("`distance`", model.distance);
    values.put("`entryTime`", model.entryTime);
    values.put("`exitTime`", model.exitTime);
    values.put("`updateTime`", model.updateTime);
    values.put("`previousAction`", model.previousAction);
    values.put("`homeWiFiSSID`", model.homeWiFiSSID);
    values.put("`homeWiFiBSSID`", model.homeWiFiBSSID);
    values.put("`homeWiFiPassword`", model.homeWiFiPassword);
    // Ints 1 or 0 here, where the statement path binds longs; both store the same INTEGER value.
    values.put("`autoUnlockEnabled`", model.autoUnlockEnabled ? 1 : 0);
    values.put("`statusNotificationsEnabled`", model.statusNotificationsEnabled ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DeviceLocation model) {
    // Positions 1 to 14 are the SET list of getUpdateStatementQuery, in the same order as the
    // insert binding.
    statement.bindStringOrNull(1, model.deviceID);
    statement.bindStringOrNull(2, model.houseID);
    statement.bindDouble(3, model.longitude);
    statement.bindDouble(4, model.latitude);
    statement.bindDouble(5, model.distance);
    statement.bindLong(6, model.entryTime);
    statement.bindLong(7, model.exitTime);
    statement.bindLong(8, model.updateTime);
    statement.bindStringOrNull(9, model.previousAction);
    statement.bindStringOrNull(10, model.homeWiFiSSID);
    statement.bindStringOrNull(11, model.homeWiFiBSSID);
    statement.bindStringOrNull(12, model.homeWiFiPassword);
    statement.bindLong(13, model.autoUnlockEnabled ? 1L : 0L);
    statement.bindLong(14, model.statusNotificationsEnabled ? 1L : 0L);
    // Position 15 is the WHERE deviceID; it takes the model's current deviceID, the same value SET
    // writes at position 1, so an update rewrites the row in place under its unchanged key.
    statement.bindStringOrNull(15, model.deviceID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DeviceLocation model) {
    // The single placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.deviceID);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DeviceLocation model) {
    // Each OrDefault getter looks the column up by name, so a missing column or a NULL value gives
    // the getter's default rather than an exception.
    model.deviceID = cursor.getStringOrDefault("deviceID");
    model.houseID = cursor.getStringOrDefault("houseID");
    model.longitude = cursor.getDoubleOrDefault("longitude");
    model.latitude = cursor.getDoubleOrDefault("latitude");
    model.distance = cursor.getDoubleOrDefault("distance");
    model.entryTime = cursor.getLongOrDefault("entryTime");
    model.exitTime = cursor.getLongOrDefault("exitTime");
    model.updateTime = cursor.getLongOrDefault("updateTime");
    model.previousAction = cursor.getStringOrDefault("previousAction");
    model.homeWiFiSSID = cursor.getStringOrDefault("homeWiFiSSID");
    model.homeWiFiBSSID = cursor.getStringOrDefault("homeWiFiBSSID");
    model.homeWiFiPassword = cursor.getStringOrDefault("homeWiFiPassword");
    // Booleans are read by index: an absent column (index -1) or a NULL value gives false, and a
    // stored 1 gives true.
    int index_autoUnlockEnabled = cursor.getColumnIndex("autoUnlockEnabled");
    model.autoUnlockEnabled = index_autoUnlockEnabled != -1 && !cursor.isNull(index_autoUnlockEnabled) && cursor.getBoolean(index_autoUnlockEnabled);
    int index_statusNotificationsEnabled = cursor.getColumnIndex("statusNotificationsEnabled");
    model.statusNotificationsEnabled = index_statusNotificationsEnabled != -1 && !cursor.isNull(index_statusNotificationsEnabled) && cursor.getBoolean(index_statusNotificationsEnabled);
  }

  @Override
  public final boolean exists(DeviceLocation model, DatabaseWrapper wrapper) {
    // Counts rows whose deviceID equals the model's; hasData makes the result true when that count
    // is above zero.
    return SQLite.selectCountOf()
    .from(DeviceLocation.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DeviceLocation model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only deviceID takes part, so two models that share a deviceID address the same row whatever
    // their other fields hold.
    clause.and(deviceID.eq(model.deviceID));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table and its rows as they are. PRIMARY KEY(deviceID) lets
    // SQLite hold only one row per deviceID, so a second insert with the same deviceID breaks that
    // constraint.
    return "CREATE TABLE IF NOT EXISTS `DeviceLocation`(`deviceID` TEXT, `houseID` TEXT, `longitude` REAL, `latitude` REAL, `distance` REAL, `entryTime` INTEGER, `exitTime` INTEGER, `updateTime` INTEGER, `previousAction` TEXT, `homeWiFiSSID` TEXT, `homeWiFiBSSID` TEXT, `homeWiFiPassword` TEXT, `autoUnlockEnabled` INTEGER, `statusNotificationsEnabled` INTEGER, PRIMARY KEY(`deviceID`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The fourteen placeholders are filled by bindToInsertStatement at start + 1 to start + 14.
    return "INSERT INTO `DeviceLocation`(`deviceID`,`houseID`,`longitude`,`latitude`,`distance`,`entryTime`,`exitTime`,`updateTime`,`previousAction`,`homeWiFiSSID`,`homeWiFiBSSID`,`homeWiFiPassword`,`autoUnlockEnabled`,`statusNotificationsEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Fifteen placeholders: fourteen for SET and the last for WHERE, filled by
    // bindToUpdateStatement.
    return "UPDATE `DeviceLocation` SET `deviceID`=?,`houseID`=?,`longitude`=?,`latitude`=?,`distance`=?,`entryTime`=?,`exitTime`=?,`updateTime`=?,`previousAction`=?,`homeWiFiSSID`=?,`homeWiFiBSSID`=?,`homeWiFiPassword`=?,`autoUnlockEnabled`=?,`statusNotificationsEnabled`=? WHERE `deviceID`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DeviceLocation` WHERE `deviceID`=?";
  }

  @Override
  public final DeviceLocation newInstance() {
    // A blank DeviceLocation whose fields keep their Java defaults until loadFromCursor or a
    // caller sets them.
    return new DeviceLocation();
  }
}
