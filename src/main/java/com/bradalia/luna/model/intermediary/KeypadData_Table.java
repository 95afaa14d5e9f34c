/*
 * Maps KeypadData objects to the SQLite table KeypadData for DBFlow. Static Property fields name
 * the eight columns for query building, and the SQL strings define the table and its insert,
 * update and delete statements. The bind methods fill those statements' placeholders from a
 * model's fields. Reads go the other way through loadFromCursor, which copies a row into a
 * KeypadData made by newInstance. keypadID is the primary key, so exists, updates and deletes all
 * pick the row by that one value, and the placeholder order in each SQL string must match the bind
 * positions in its method.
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

public final class KeypadData_Table extends ModelAdapter<KeypadData> {
  /**
   * Primary key column. getPrimaryConditionClause and the WHERE parts of the update and delete
   * statements match on it alone.
   */
  public static final Property<String> keypadID = new Property<String>(KeypadData.class, "keypadID");

  public static final Property<String> lockID = new Property<String>(KeypadData.class, "lockID");

  public static final Property<String> firmwareVersion = new Property<String>(KeypadData.class, "firmwareVersion");

  public static final Property<String> serialNumber = new Property<String>(KeypadData.class, "serialNumber");

  public static final Property<String> macAddress = new Property<String>(KeypadData.class, "macAddress");

  public static final Property<String> batteryLevel = new Property<String>(KeypadData.class, "batteryLevel");

  public static final Property<String> resetCode = new Property<String>(KeypadData.class, "resetCode");

  public static final Property<Long> createdAt = new Property<Long>(KeypadData.class, "createdAt");

  /**
   * Listed in the same order as the columns of the CREATE and INSERT statements.
   * getAllColumnProperties returns this shared array itself.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{keypadID,lockID,firmwareVersion,serialNumber,macAddress,batteryLevel,resetCode,createdAt};

  public KeypadData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<KeypadData> getModelClass() {
    return KeypadData.class;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks to a bare name, so both "lockID" and "`lockID`" reach the same
    // case below.
    final String quote = QueryBuilder.quoteIfNeeded(name);
    switch (quote) {
      case "`keypadID`": {
        return keypadID;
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
      case "`macAddress`": {
        return macAddress;
      }
      case "`batteryLevel`": {
        return batteryLevel;
      }
      case "`resetCode`": {
        return resetCode;
      }
      case "`createdAt`": {
        return createdAt;
      }
      default: {
        // Any name that is not one of the eight columns fails here instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      KeypadData model) {
    // Position 1 is the only placeholder in the DELETE statement.
    databaseStatement.bindStringOrNull(1,model.keypadID);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, KeypadData model,
      int start) {
    // start shifts every position. With start 0 the eight values fill placeholders 1 to 8 of the
    // INSERT statement in column order; with start 3 they fill 4 to 11.
    databaseStatement.bindStringOrNull(1 + start, model.keypadID);
    databaseStatement.bindStringOrNull(2 + start, model.lockID);
    databaseStatement.bindStringOrNull(3 + start, model.firmwareVersion);
    databaseStatement.bindStringOrNull(4 + start, model.serialNumber);
    databaseStatement.bindStringOrNull(5 + start, model.macAddress);
    databaseStatement.bindStringOrNull(6 + start, model.batteryLevel);
    databaseStatement.bindStringOrNull(7 + start, model.resetCode);
    databaseStatement.bindLong(8 + start, model.createdAt);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, KeypadData model) {
    // Positions 1 to 8 fill the SET list in column order.
    databaseStatement.bindStringOrNull(1, model.keypadID);
    databaseStatement.bindStringOrNull(2, model.lockID);
    databaseStatement.bindStringOrNull(3, model.firmwareVersion);
    databaseStatement.bindStringOrNull(4, model.serialNumber);
    databaseStatement.bindStringOrNull(5, model.macAddress);
    databaseStatement.bindStringOrNull(6, model.batteryLevel);
    databaseStatement.bindStringOrNull(7, model.resetCode);
    databaseStatement.bindLong(8, model.createdAt);
    // Position 9 is the WHERE placeholder. It is bound from the same field as position 1, so an
    // update always targets the row whose key equals the model's current keypadID and cannot move
    // a row to a new key.
    databaseStatement.bindStringOrNull(9, model.keypadID);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, KeypadData model) {
    // Keys carry backticks to match the quoted column names used in the SQL strings.
    values.put("`keypadID`", model.keypadID);
    values.put("`lockID`", model.lockID);
    values.put("`firmwareVersion`", model.firmwareVersion);
    values.put("`serialNumber`", model.serialNumber);
    values.put("`macAddress`", model.macAddress);
    values.put("`batteryLevel`", model.batteryLevel);
    values.put("`resetCode`", model.resetCode);
    values.put("`createdAt`", model.createdAt);
  }

  @Override
  public final boolean exists(KeypadData model, DatabaseWrapper wrapper) {
    // Counts rows whose keypadID equals the model's, so the answer depends only on the key and not
    // on the other fields.
    return SQLite.selectCountOf()
    .from(KeypadData.class)
    .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(KeypadData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(keypadID.eq(model.keypadID));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, KeypadData model) {
    // Columns are looked up by name, so their order in the cursor does not matter. A missing or
    // NULL column leaves the cursor's default value in the field.
    model.keypadID = cursor.getStringOrDefault("keypadID");
    model.lockID = cursor.getStringOrDefault("lockID");
    model.firmwareVersion = cursor.getStringOrDefault("firmwareVersion");
    model.serialNumber = cursor.getStringOrDefault("serialNumber");
    model.macAddress = cursor.getStringOrDefault("macAddress");
    model.batteryLevel = cursor.getStringOrDefault("batteryLevel");
    model.resetCode = cursor.getStringOrDefault("resetCode");
    model.createdAt = cursor.getLongOrDefault("createdAt");
  }

  @Override
  public final KeypadData newInstance() {
    return new KeypadData();
  }

  @Override
  public final String getTableName() {
    return "`KeypadData`";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this harmless to run against a database that already has the table.
    return "CREATE TABLE IF NOT EXISTS `KeypadData`(`keypadID` TEXT, `lockID` TEXT, `firmwareVersion` TEXT, `serialNumber` TEXT, `macAddress` TEXT, `batteryLevel` TEXT, `resetCode` TEXT, `createdAt` INTEGER, PRIMARY KEY(`keypadID`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Placeholder order here must match the positions used in bindToInsertStatement.
    return "INSERT INTO `KeypadData`(`keypadID`,`lockID`,`firmwareVersion`,`serialNumber`,`macAddress`,`batteryLevel`,`resetCode`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Nine placeholders, eight for SET and one for the WHERE key, matching the nine binds in
    // bindToUpdateStatement.
    return "UPDATE `KeypadData` SET `keypadID`=?,`lockID`=?,`firmwareVersion`=?,`serialNumber`=?,`macAddress`=?,`batteryLevel`=?,`resetCode`=?,`createdAt`=? WHERE `keypadID`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `KeypadData` WHERE `keypadID`=?";
  }
}
