/*
 * Maps LunaConfig to the `LunaConfig` SQLite table: it lists the column properties, supplies the
 * CREATE, INSERT, UPDATE and DELETE SQL, binds model fields to those statements' placeholders and
 * fills a model from a cursor row. The bind methods write values in the same column order as the
 * SQL strings, so a column added or moved must change the SQL, ALL_COLUMN_PROPERTIES and every
 * bind method together. Three fields are stored under different column names: accessToken as
 * userAccessToken, autoUnlockDebugging as autoUnlockDebugNotifications and issSynced as
 * isISSsynced. Rows are identified by configKey alone.
 */
package com.bradalia.luna.system;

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

public final class LunaConfig_Table extends ModelAdapter<LunaConfig> {
  public static final Property<String> configKey = new Property<String>(LunaConfig.class, "configKey");

  public static final Property<String> currentUserID = new Property<String>(LunaConfig.class, "currentUserID");

  public static final Property<String> userAccessToken = new Property<String>(LunaConfig.class, "userAccessToken");

  public static final Property<Long> databaseSyncTime = new Property<Long>(LunaConfig.class, "databaseSyncTime");

  public static final Property<String> favoriteHouseID = new Property<String>(LunaConfig.class, "favoriteHouseID");

  public static final Property<Boolean> autoUnlockDebugNotifications = new Property<Boolean>(LunaConfig.class, "autoUnlockDebugNotifications");

  public static final Property<Boolean> hasSyncedLockCapabilities = new Property<Boolean>(LunaConfig.class, "hasSyncedLockCapabilities");

  public static final Property<Boolean> vulcanDebugging = new Property<Boolean>(LunaConfig.class, "vulcanDebugging");

  public static final Property<Boolean> videoInNotificationEnabled = new Property<Boolean>(LunaConfig.class, "videoInNotificationEnabled");

  public static final Property<Boolean> isISSsynced = new Property<Boolean>(LunaConfig.class, "isISSsynced");

  /**
   * Order matches the column order in the creation and insert SQL.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{configKey,currentUserID,userAccessToken,databaseSyncTime,favoriteHouseID,autoUnlockDebugNotifications,hasSyncedLockCapabilities,vulcanDebugging,videoInNotificationEnabled,isISSsynced};

  public LunaConfig_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LunaConfig> getModelClass() {
    return LunaConfig.class;
  }

  @Override
  public final String getTableName() {
    return "`LunaConfig`";
  }

  @Override
  public final Property getProperty(String name) {
    // A plain name such as vulcanDebugging is wrapped in backticks before matching, because every
    // case label is backticked.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`userAccessToken`":{
        return userAccessToken;
      }
      case "`vulcanDebugging`": {
        return vulcanDebugging;
      }
      case "`configKey`": {
        return configKey;
      }
      case "`databaseSyncTime`": {
        return databaseSyncTime;
      }
      case "`currentUserID`": {
        return currentUserID;
      }
      case "`favoriteHouseID`": {
        return favoriteHouseID;
      }
      case "`videoInNotificationEnabled`": {
        return videoInNotificationEnabled;
      }
      case "`hasSyncedLockCapabilities`": {
        return hasSyncedLockCapabilities;
      }
      case "`autoUnlockDebugNotifications`": {
        return autoUnlockDebugNotifications;
      }
      case "`isISSsynced`": {
        return isISSsynced;
      }
      // Lookup is by column name, not field name: "accessToken" lands here while "userAccessToken"
      // matches.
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
  public final void bindToInsertStatement(DatabaseStatement statement, LunaConfig model,
      int start) {
    // Placeholders are numbered from start + 1, so with start 0 configKey fills the first ? of the
    // INSERT and issSynced the tenth; a nonzero start shifts all ten by that offset.
    statement.bindStringOrNull(start + 1, model.configKey);
    statement.bindStringOrNull(start + 2, model.currentUserID);
    statement.bindStringOrNull(start + 3, model.accessToken);
    statement.bindLong(start + 4, model.databaseSyncTime);
    statement.bindStringOrNull(start + 5, model.favoriteHouseID);
    // Booleans are stored as INTEGER 1 or 0, which loadFromCursor reads back with getBoolean.
    statement.bindLong(start + 6, model.autoUnlockDebugging ? 1L : 0L);
    statement.bindLong(start + 7, model.hasSyncedLockCapabilities ? 1L : 0L);
    statement.bindLong(start + 8, model.vulcanDebugging ? 1L : 0L);
    statement.bindLong(start + 9, model.videoInNotificationEnabled ? 1L : 0L);
    statement.bindLong(start + 10, model.issSynced ? 1L : 0L);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, LunaConfig model) {
    // Keys are the backticked column names used in the SQL strings, not the field names.
    values.put("`configKey`", model.configKey);
    values.put("`currentUserID`", model.currentUserID);
    values.put("`userAccessToken`", model.accessToken);
    values.put("`databaseSyncTime`", model.databaseSyncTime);
    values.put("`favoriteHouseID`", model.favoriteHouseID);
    values.put("`autoUnlockDebugNotifications`", model.autoUnlockDebugging ? 1 : 0);
    values.put("`hasSyncedLockCapabilities`", model.hasSyncedLockCapabilities ? 1 : 0);
    values.put("`vulcanDebugging`", model.vulcanDebugging ? 1 : 0);
    values.put("`videoInNotificationEnabled`", model.videoInNotificationEnabled ? 1 : 0);
    values.put("`isISSsynced`", model.issSynced ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LunaConfig model) {
    // Fixed at zero because the UPDATE string's placeholders start at 1: the first ten set every
    // column and the eleventh is the WHERE key.
    int start = 0;
    statement.bindStringOrNull(start + 1, model.configKey);
    statement.bindStringOrNull(start + 2, model.currentUserID);
    statement.bindStringOrNull(start + 3, model.accessToken);
    statement.bindLong(start + 4, model.databaseSyncTime);
    statement.bindStringOrNull(start + 5, model.favoriteHouseID);
    statement.bindLong(start + 6, model.autoUnlockDebugging ? 1L : 0L);
    statement.bindLong(start + 7, model.hasSyncedLockCapabilities ? 1L : 0L);
    statement.bindLong(start + 8, model.vulcanDebugging ? 1L : 0L);
    statement.bindLong(start + 9, model.videoInNotificationEnabled ? 1L : 0L);
    statement.bindLong(start + 10, model.issSynced ? 1L : 0L);
    // The WHERE placeholder gets the model's current configKey, so the row updated is the one
    // whose key equals the model's key; the SET also writes that same key back.
    statement.bindStringOrNull(start + 11, model.configKey);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LunaConfig model) {
    // Binds the only placeholder in the DELETE string, the primary key.
    statement.bindStringOrNull(1, model.configKey);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LunaConfig model) {
    // The OrDefault getters give null for a missing or NULL string column and 0 for a missing or
    // NULL sync time, which LunaConfig reads as never synced.
    model.configKey = cursor.getStringOrDefault("configKey");
    model.currentUserID = cursor.getStringOrDefault("currentUserID");
    model.accessToken = cursor.getStringOrDefault("userAccessToken");
    model.databaseSyncTime = cursor.getLongOrDefault("databaseSyncTime");
    model.favoriteHouseID = cursor.getStringOrDefault("favoriteHouseID");
    // Each boolean column is looked up by name; -1 means the column is absent from this cursor,
    // and both that and SQL NULL fall back to false, so a query selecting only some columns still
    // loads.
    int index_autoUnlockDebugging = cursor.getColumnIndex("autoUnlockDebugNotifications");
    if (index_autoUnlockDebugging != -1 && !cursor.isNull(index_autoUnlockDebugging)) {
      model.autoUnlockDebugging = cursor.getBoolean(index_autoUnlockDebugging);
    } else {
      model.autoUnlockDebugging = false;
    }
    int index_hasSyncedLockCapabilities = cursor.getColumnIndex("hasSyncedLockCapabilities");
    if (index_hasSyncedLockCapabilities != -1 && !cursor.isNull(index_hasSyncedLockCapabilities)) {
      model.hasSyncedLockCapabilities = cursor.getBoolean(index_hasSyncedLockCapabilities);
    } else {
      model.hasSyncedLockCapabilities = false;
    }
    int index_vulcanDebugging = cursor.getColumnIndex("vulcanDebugging");
    if (index_vulcanDebugging != -1 && !cursor.isNull(index_vulcanDebugging)) {
      model.vulcanDebugging = cursor.getBoolean(index_vulcanDebugging);
    } else {
      model.vulcanDebugging = false;
    }
    int index_videoInNotificationEnabled = cursor.getColumnIndex("videoInNotificationEnabled");
    if (index_videoInNotificationEnabled != -1 && !cursor.isNull(index_videoInNotificationEnabled)) {
      model.videoInNotificationEnabled = cursor.getBoolean(index_videoInNotificationEnabled);
    } else {
      model.videoInNotificationEnabled = false;
    }
    int index_issSynced = cursor.getColumnIndex("isISSsynced");
    if (index_issSynced != -1 && !cursor.isNull(index_issSynced)) {
      model.issSynced = cursor.getBoolean(index_issSynced);
    } else {
      model.issSynced = false;
    }
  }

  @Override
  public final boolean exists(LunaConfig model, DatabaseWrapper wrapper) {
    // True when at least one row has the model's configKey.
    return SQLite.selectCountOf()
    .from(LunaConfig.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LunaConfig model) {
    OperatorGroup clause = OperatorGroup.clause();
    // configKey alone is the primary key, so this single equality identifies the row.
    clause.and(configKey.eq(model.configKey));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // configKey is the TEXT primary key, so there is at most one row per key. IF NOT EXISTS leaves
    // an existing table as it is, so column changes here do not alter a table that was already
    // created.
    return "CREATE TABLE IF NOT EXISTS `LunaConfig`(`configKey` TEXT, `currentUserID` TEXT, `userAccessToken` TEXT, `databaseSyncTime` INTEGER, `favoriteHouseID` TEXT, `autoUnlockDebugNotifications` INTEGER, `hasSyncedLockCapabilities` INTEGER, `vulcanDebugging` INTEGER, `videoInNotificationEnabled` INTEGER, `isISSsynced` INTEGER, PRIMARY KEY(`configKey`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LunaConfig`(`configKey`,`currentUserID`,`userAccessToken`,`databaseSyncTime`,`favoriteHouseID`,`autoUnlockDebugNotifications`,`hasSyncedLockCapabilities`,`vulcanDebugging`,`videoInNotificationEnabled`,`isISSsynced`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Ten SET placeholders then one WHERE placeholder, matching the eleven binds in
    // bindToUpdateStatement.
    return "UPDATE `LunaConfig` SET `configKey`=?,`currentUserID`=?,`userAccessToken`=?,`databaseSyncTime`=?,`favoriteHouseID`=?,`autoUnlockDebugNotifications`=?,`hasSyncedLockCapabilities`=?,`vulcanDebugging`=?,`videoInNotificationEnabled`=?,`isISSsynced`=? WHERE `configKey`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LunaConfig` WHERE `configKey`=?";
  }

  @Override
  public final LunaConfig newInstance() {
    // Returns a fresh model whose fields start at their declared values, which loadFromCursor then
    // overwrites.
    return new LunaConfig();
  }
}
