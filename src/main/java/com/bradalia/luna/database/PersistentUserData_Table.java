/*
 * Binds PersistentUserData fields to SQL for DBFlow. It supplies the create, insert, update and
 * delete statements, fills their ? slots from a model, reads rows back from a cursor, and builds
 * the userID clause that locates a model's row. The boolean goes in and out as a 1/0 INTEGER.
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
 * Maps PersistentUserData to the PersistentUserData table, keyed by userID.
 */
public final class PersistentUserData_Table extends ModelAdapter<PersistentUserData> {
  public static final Property<String> userID = new Property<String>(PersistentUserData.class, "userID");

  public static final Property<Boolean> useAutoUnlock = new Property<Boolean>(PersistentUserData.class, "useAutoUnlock");

  /**
   * The order here matches the order of the insert statement's slots: userID first, then the flag.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userID,useAutoUnlock};

  public PersistentUserData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PersistentUserData> getModelClass() {
    return PersistentUserData.class;
  }

  @Override
  public final String getTableName() {
    return "`PersistentUserData`";
  }

  @Override
  public final Property getProperty(String name) {
    // The name is quoted first, so "userID" and "`userID`" both return the userID property. Any
    // other name throws.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`userID`": {
        return userID;
      }
      case "`useAutoUnlock`": {
        return useAutoUnlock;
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
  public final void bindToInsertStatement(DatabaseStatement statement, PersistentUserData model, int start) {
    // Slots are offset by start. With start 0, userID fills the first ? of
    // getCompiledStatementQuery and the flag the second.
    statement.bindStringOrNull(start + 1, model.userID);
    statement.bindLong(start + 2, model.useAutoUnlock ? 1L : 0L);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PersistentUserData model) {
    values.put("`userID`", model.userID);
    values.put("`useAutoUnlock`", model.useAutoUnlock ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PersistentUserData model) {
    statement.bindStringOrNull(1, model.userID);
    statement.bindLong(2, model.useAutoUnlock ? 1L : 0L);
    // Slots 1 and 2 are the SET values and slot 3 the WHERE key, all taken from model.userID. A
    // model whose userID was changed in memory therefore updates the row of the new ID, if there
    // is one, not its old row.
    statement.bindStringOrNull(3, model.userID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PersistentUserData model) {
    statement.bindStringOrNull(1, model.userID);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PersistentUserData model) {
    // Yields null when the column is absent or NULL.
    model.userID = cursor.getStringOrDefault("userID");
    int index_useAutoUnlock = cursor.getColumnIndex("useAutoUnlock");
    // A missing column (index -1) or a NULL value reads as false, so a row written before the
    // column existed loads with the setting off. Only a stored flag can turn it on.
    model.useAutoUnlock = index_useAutoUnlock != -1 && !cursor.isNull(index_useAutoUnlock)
        && cursor.getBoolean(index_useAutoUnlock);
  }

  @Override
  public final boolean exists(PersistentUserData model, DatabaseWrapper wrapper) {
    // Counts the rows matching the primary-key clause; hasData is true when any exists. DBFlow's
    // save relies on this to choose between update and insert.
    return SQLite.selectCountOf()
    .from(PersistentUserData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PersistentUserData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(userID.eq(model.userID));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table, without error and
    // without touching its rows.
    return "CREATE TABLE IF NOT EXISTS `PersistentUserData`(`userID` TEXT, `useAutoUnlock` INTEGER, PRIMARY KEY(`userID`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PersistentUserData`(`userID`,`useAutoUnlock`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The WHERE slot is the third value bound by bindToUpdateStatement.
    return "UPDATE `PersistentUserData` SET `userID`=?,`useAutoUnlock`=? WHERE `userID`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PersistentUserData` WHERE `userID`=?";
  }

  @Override
  public final PersistentUserData newInstance() {
    return new PersistentUserData();
  }
}
