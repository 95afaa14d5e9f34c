/*
 * Maps BridgeData to the `BridgeData` SQLite table for DBFlow, keyed by the text column bridgeID.
 * The bind methods fill the INSERT, UPDATE and DELETE statements at the bottom in column order,
 * and loadFromCursor turns a row back into a model. exists and getPrimaryConditionClause locate a
 * row by bridgeID. The boolean hyperbridge is written as INTEGER 1 or 0 and read back from that
 * form.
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

public final class BridgeData_Table extends ModelAdapter<BridgeData> {
  public static final Property<String> bridgeID = new Property<String>(BridgeData.class, "bridgeID");

  public static final Property<String> lockID = new Property<String>(BridgeData.class, "lockID");

  public static final Property<String> firmwareVersion = new Property<String>(BridgeData.class, "firmwareVersion");

  public static final Property<String> serialNumber = new Property<String>(BridgeData.class, "serialNumber");

  public static final Property<String> deviceModel = new Property<String>(BridgeData.class, "deviceModel");

  public static final Property<Long> createdAt = new Property<Long>(BridgeData.class, "createdAt");

  public static final Property<Boolean> hyperbridge = new Property<Boolean>(BridgeData.class, "hyperbridge");

  /**
   * Column order matches the CREATE and INSERT statements below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{bridgeID,lockID,firmwareVersion,serialNumber,deviceModel,createdAt,hyperbridge};

  public BridgeData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BridgeData> getModelClass() {
    return BridgeData.class;
  }

  @Override
  public final String getTableName() {
    return "`BridgeData`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted first, so plain and backquoted names both resolve; any other name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`bridgeID`": {
        return bridgeID;
      }
      case "`lockID`": {
        return lockID;
      }
      case "`firmwareVersion`": {
        return firmwareVersion;
      }
      case "`serialNumber`": {
        return serialNumber;
      }
      case "`deviceModel`": {
        return deviceModel;
      }
      case "`createdAt`": {
        return createdAt;
      }
      case "`hyperbridge`": {
        return hyperbridge;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
                                               BridgeData model, int start) {
    // Positions are offset by start. With start 0, positions 1 to 7 line up with the INSERT column
    // list.
    statement.bindStringOrNull(1 + start, model.bridgeID != null ? model.bridgeID : null);
    statement.bindStringOrNull(2 + start, model.lockID!= null ? model.lockID: null);
    statement.bindStringOrNull(3 + start, model.firmwareVersion != null ? model.firmwareVersion : null);
    statement.bindStringOrNull(4 + start, model.serialNumber != null ? model.serialNumber : null);
    statement.bindStringOrNull(5 + start, model.deviceModel != null ? model.deviceModel : null);
    statement.bindLong(6 + start, model.createdAt);
    // The boolean becomes 1 or 0 because the column is INTEGER.
    statement.bindLong(7 + start, model.hyperbridge ? 1l : 0l);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
                                               BridgeData model) {
    // Positions 1 to 7 fill SET and position 8 fills WHERE `bridgeID`=? with the same value, so
    // the row whose key equals the model's current bridgeID is rewritten.
    statement.bindStringOrNull(1, model.bridgeID!= null ? model.bridgeID : null);
    statement.bindStringOrNull(2, model.lockID!= null ? model.lockID: null);
    statement.bindStringOrNull(3, model.firmwareVersion != null ? model.firmwareVersion : null);
    statement.bindStringOrNull(4, model.serialNumber != null ? model.serialNumber : null);
    statement.bindStringOrNull(5, model.deviceModel != null ? model.deviceModel : null);
    statement.bindLong(6, model.createdAt);
    statement.bindLong(7, model.hyperbridge ? 1l : 0l);
    statement.bindStringOrNull(8, model.bridgeID != null ? model.bridgeID : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
                                               BridgeData model) {
    // Only the key is bound, matching the single placeholder in getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.bridgeID != null ? model.bridgeID : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues,
                                             BridgeData model) {
    contentValues.put("`bridgeID`", model.bridgeID != null ? model.bridgeID : null);
    contentValues.put("`lockID`", model.lockID != null ? model.lockID : null);
    contentValues.put("`firmwareVersion`", model.firmwareVersion != null ? model.firmwareVersion : null);
    contentValues.put("`serialNumber`", model.serialNumber != null ? model.serialNumber : null);
    contentValues.put("`deviceModel`", model.deviceModel != null ? model.deviceModel : null);
    contentValues.put("`createdAt`", model.createdAt);
    // Written as int 1 or 0, the same encoding the statement binders use.
    contentValues.put("`hyperbridge`", model.hyperbridge ? 1 : 0);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
                                        BridgeData model) {
    model.bridgeID = cursor.getStringOrDefault("bridgeID");
    model.lockID = cursor.getStringOrDefault("lockID");
    model.firmwareVersion = cursor.getStringOrDefault("firmwareVersion");
    model.serialNumber = cursor.getStringOrDefault("serialNumber");
    model.deviceModel = cursor.getStringOrDefault("deviceModel");
    // An absent or null createdAt becomes 0L.
    model.createdAt = cursor.getLongOrDefault("createdAt", 0L);
    // An index of -1 means the query did not select hyperbridge. That case and a NULL value both
    // give false instead of failing the boolean read.
    int index_hyperbridge = cursor.getColumnIndex("hyperbridge");
    if(index_hyperbridge != -1 && !cursor.isNull(index_hyperbridge)) {
      model.hyperbridge = cursor.getBoolean(index_hyperbridge);
    } else {
      model.hyperbridge = false;
    }
  }

  @Override
  public final boolean exists(BridgeData model,
                                   DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
            .from(BridgeData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(
      BridgeData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key clause is bridgeID alone, so exists and row lookup go by that string only.
    clause.and(bridgeID.eq(model.bridgeID !=null ? model.bridgeID: null));
    return clause;
  }

  @Override
  public final BridgeData newInstance() {
    return new BridgeData();
  }

  @Override
  public final String getCreationQuery() {
    // bridgeID is a TEXT primary key and hyperbridge is stored as INTEGER. IF NOT EXISTS lets this
    // statement run again safely on an existing table.
    return "CREATE TABLE IF NOT EXISTS `BridgeData`(`bridgeID` TEXT, `lockID` TEXT, `firmwareVersion` TEXT, `serialNumber` TEXT, `deviceModel` TEXT, `createdAt` INTEGER, `hyperbridge` INTEGER, PRIMARY KEY(`bridgeID`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BridgeData`(`bridgeID`,`lockID`,`firmwareVersion`,`serialNumber`,`deviceModel`,`createdAt`,`hyperbridge`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // bridgeID appears in both SET and WHERE, which is why bindToUpdateStatement binds eight
    // parameters.
    return "UPDATE `BridgeData` SET `bridgeID`=?,`lockID`=?,`firmwareVersion`=?,`serialNumber`=?,`deviceModel`=?,`createdAt`=?,`hyperbridge`=? WHERE `bridgeID`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BridgeData` WHERE `bridgeID`=?";
  }
}
