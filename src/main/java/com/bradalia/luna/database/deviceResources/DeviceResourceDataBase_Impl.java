/*
 * Room database implementation with a single DeviceResources table at schema version 1.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops and validates that table
 * and forwards lifecycle events to registered callbacks, then hands it to the configured SQLite
 * helper factory. createInvalidationTracker watches the same table so observable queries refresh.
 * clearAllTables empties that table. deviceResourceDao lazily builds one shared DAO instance.
 */
package com.bradalia.luna.database.deviceResources;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceResourceDataBase_Impl extends DeviceResourceDataBase {
  // Volatile so the unlocked first read in deviceResourceDao sees a fully built instance that
  // another thread published.
  public volatile DeviceResourcesDao _deviceResourcesDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version; RoomOpenHelper checks the identity hash
    // stored in the database against the first string passed after this delegate to decide whether
    // the on-disk schema matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key identifies a row by the pair (universalDeviceId, deviceId),
        // both NOT NULL; the other twelve columns are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceResources` (`universalDeviceId` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `projectName` TEXT, `backgroundImage` TEXT, `productImage` TEXT, `settingsIcon` TEXT, `supportUrl` TEXT, `doorSenseInstallationGuideUrl` TEXT, `lockInstallationGuideUrl` TEXT, `calibration_start` TEXT, `calibration_wideopen_unlocked` TEXT, `calibration_ajar_unlocked` TEXT, `calibration_closed_unlocked` TEXT, `calibration_closed_locked` TEXT, PRIMARY KEY(`universalDeviceId`, `deviceId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash that a later open reads back and compares, so this
        // literal must equal the hash given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '064b7d0cbbc5ce20f1741a96202f3709')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping the table loses all its rows, so each registered callback then gets
        // onDestructiveMigration with the same database.
        _db.execSQL("DROP TABLE IF EXISTS `DeviceResources`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is assigned and the invalidation tracker set up before callbacks run, so a
      // callback's onOpen can already query and have its changes tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migration steps run; onPostMigrate below adds
        // nothing back.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema: each Column takes name, type, notNull, primary-key position (1 and 2
        // for the composite key, 0 for other columns) and default value; capacity 14 matches the
        // column count.
        final HashMap<String, TableInfo.Column> _columnsDeviceResources = new HashMap<String, TableInfo.Column>(14);
        _columnsDeviceResources.put("universalDeviceId", new TableInfo.Column("universalDeviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("projectName", new TableInfo.Column("projectName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("backgroundImage", new TableInfo.Column("backgroundImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("productImage", new TableInfo.Column("productImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("settingsIcon", new TableInfo.Column("settingsIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("supportUrl", new TableInfo.Column("supportUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("doorSenseInstallationGuideUrl", new TableInfo.Column("doorSenseInstallationGuideUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("lockInstallationGuideUrl", new TableInfo.Column("lockInstallationGuideUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("calibration_start", new TableInfo.Column("calibration_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("calibration_wideopen_unlocked", new TableInfo.Column("calibration_wideopen_unlocked", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("calibration_ajar_unlocked", new TableInfo.Column("calibration_ajar_unlocked", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("calibration_closed_unlocked", new TableInfo.Column("calibration_closed_unlocked", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceResources.put("calibration_closed_locked", new TableInfo.Column("calibration_closed_locked", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the existing table must also have none for the
        // equality check to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceResources = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceResources = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceResources = new TableInfo("DeviceResources", _columnsDeviceResources, _foreignKeysDeviceResources, _indicesDeviceResources);
        final TableInfo _existingDeviceResources = TableInfo.read(_db, "DeviceResources");
        // Any difference in columns, types, nullability, key order, foreign keys or indices fails
        // validation, and the message prints both the expected and the found table description.
        if (! _infoDeviceResources.equals(_existingDeviceResources)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceResources(com.bradalia.luna.database.deviceResources.DeviceResources).\n"
                  + " Expected:\n" + _infoDeviceResources + "\n"
                  + " Found:\n" + _existingDeviceResources);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "064b7d0cbbc5ce20f1741a96202f3709", "a5f0430facb1b0099c4975e7361eaf6b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the configuration creates the helper, and the database file name
    // comes from configuration.name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only DeviceResources is tracked; there are no shadow tables or views, so both maps stay
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeviceResources");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread, since the delete, checkpoint and VACUUM all do disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DeviceResources`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies the log into the main database
      // file so the deletions are no longer held only in the log.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when this call is not nested
      // in an outer one; VACUUM rebuilds the file to reclaim the space freed by the delete.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Reports the type converters that DeviceResourcesDao_Impl says it needs, keyed by the DAO
    // class.
    _typeConvertersMap.put(DeviceResourcesDao.class, DeviceResourcesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns no auto migrations, in line with the empty spec set above.
    return Arrays.asList();
  }

  @Override
  public DeviceResourcesDao deviceResourceDao() {
    // Double-checked locking: the fast path returns an existing DAO without locking, and the
    // repeated null check inside synchronized ensures that threads racing here build only one
    // DeviceResourcesDao_Impl.
    if (_deviceResourcesDao != null) {
      return _deviceResourcesDao;
    } else {
      synchronized(this) {
        if(_deviceResourcesDao == null) {
          _deviceResourcesDao = new DeviceResourcesDao_Impl(this);
        }
        return _deviceResourcesDao;
      }
    }
  }
}
