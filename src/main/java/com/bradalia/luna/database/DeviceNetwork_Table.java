/*
 * Adapts DeviceNetwork objects to rows of the DeviceNetwork table: three TEXT columns, of which
 * mac and deviceId form a composite primary key. The bind methods fill placeholders in the order
 * the query strings list. Update and delete add both key columns to their WHERE, and exists and
 * getPrimaryConditionClause match on both, so a row is found only when both values agree.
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
 * Maps DeviceNetwork to the DeviceNetwork table, keyed by the network's BSSID and the device.
 */
public final class DeviceNetwork_Table extends ModelAdapter<DeviceNetwork> {
  public static final Property<String> mac = new Property<String>(DeviceNetwork.class, "mac");

  public static final Property<String> deviceId = new Property<String>(DeviceNetwork.class, "deviceId");

  public static final Property<String> ssid = new Property<String>(DeviceNetwork.class, "ssid");

  /**
   * Order mac, deviceId, ssid, matching the creation and insert queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{mac,deviceId,ssid};

  public DeviceNetwork_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DeviceNetwork> getModelClass() {
    return DeviceNetwork.class;
  }

  @Override
  public final String getTableName() {
    return "`DeviceNetwork`";
  }

  @Override
  public final Property getProperty(String name) {
    // Names are brought to backtick-quoted form first, so mac and `mac` both reach the first case.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`mac`": {
        return mac;
      }
      case "`deviceId`": {
        return deviceId;
      }
      case "`ssid`": {
        return ssid;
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
  public final void bindToInsertStatement(DatabaseStatement statement, DeviceNetwork model, int start) {
    // Positions are offset by start; with start 0 they fill placeholders 1 to 3 of
    // getCompiledStatementQuery.
    statement.bindStringOrNull(start + 1, model.mac);
    statement.bindStringOrNull(start + 2, model.deviceId);
    statement.bindStringOrNull(start + 3, model.ssid);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DeviceNetwork model) {
    values.put("`mac`", model.mac);
    values.put("`deviceId`", model.deviceId);
    values.put("`ssid`", model.ssid);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DeviceNetwork model) {
    // Positions 1 to 3 are the SET list. Positions 4 and 5 are the WHERE and take the model's
    // current mac and deviceId, so the update matches only the row that has both values.
    statement.bindStringOrNull(1, model.mac);
    statement.bindStringOrNull(2, model.deviceId);
    statement.bindStringOrNull(3, model.ssid);
    statement.bindStringOrNull(4, model.mac);
    statement.bindStringOrNull(5, model.deviceId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DeviceNetwork model) {
    // Both key parts are bound, so this deletes one device's row for this mac, unlike
    // DeviceNetwork.removeNetwork, which matches mac alone.
    statement.bindStringOrNull(1, model.mac);
    statement.bindStringOrNull(2, model.deviceId);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DeviceNetwork model) {
    // A missing column or a NULL value gives the getter's default rather than an exception.
    model.mac = cursor.getStringOrDefault("mac");
    model.deviceId = cursor.getStringOrDefault("deviceId");
    model.ssid = cursor.getStringOrDefault("ssid");
  }

  @Override
  public final boolean exists(DeviceNetwork model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(DeviceNetwork.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DeviceNetwork model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Both conditions are joined with AND: a model with mac M and deviceId A matches the row (M,
    // A) but not (M, B).
    clause.and(mac.eq(model.mac));
    clause.and(deviceId.eq(model.deviceId));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // The composite key lets the same mac appear under different deviceIds but only once for each
    // deviceId.
    return "CREATE TABLE IF NOT EXISTS `DeviceNetwork`(`mac` TEXT, `deviceId` TEXT, `ssid` TEXT, PRIMARY KEY(`mac`, `deviceId`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DeviceNetwork`(`mac`,`deviceId`,`ssid`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders: three for SET and two for WHERE, filled by bindToUpdateStatement.
    return "UPDATE `DeviceNetwork` SET `mac`=?,`deviceId`=?,`ssid`=? WHERE `mac`=? AND `deviceId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DeviceNetwork` WHERE `mac`=? AND `deviceId`=?";
  }

  @Override
  public final DeviceNetwork newInstance() {
    return new DeviceNetwork();
  }
}
