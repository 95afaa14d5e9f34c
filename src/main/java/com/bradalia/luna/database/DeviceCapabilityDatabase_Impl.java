/*
 * Creates and checks the SQLite store for device capabilities through Room's open-helper pipeline.
 * createOpenHelper wraps a RoomOpenHelper delegate that builds the single DeviceCapability table
 * and Room's master table. The delegate also compares the on-disk schema column by column against
 * the expected shape and forwards lifecycle events to registered callbacks. The finished helper
 * comes from the configuration's own factory. Change tracking covers only DeviceCapability, and
 * deviceCapabilityDao lazily builds one DAO that later callers share.
 */
package com.bradalia.luna.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.database.dao.DeviceCapabilityDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeviceCapabilityDatabase_Impl extends DeviceCapabilityDatabase {
  /**
   * Cached DAO. It is volatile so a thread that reads it as non-null outside the lock also sees a
   * fully constructed instance.
   */
  public volatile DeviceCapabilityDao _capabilityDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 6 and the two hash strings let RoomOpenHelper decide whether to create, migrate or
    // accept the stored database. The first hash must equal the one written into room_master_table
    // below, or an existing file is treated as having a different schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types and NOT NULL flags here must match onValidateSchema entry for
        // entry. Only deviceSerial is NOT NULL and it alone forms the primary key, so every
        // capability column may hold NULL. Names containing "::" must be quoted with backticks as
        // shown.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceCapability` (`deviceSerial` TEXT NOT NULL, `lock::lockType` INTEGER, `lock::supportsBLE` INTEGER, `lock::numConcurrentBLE` INTEGER, `lock::supportsDoorSense` INTEGER, `lock::supportsZWave` INTEGER, `lock::supportsHomekit` INTEGER, `lock::autoLock` TEXT, `lock::hasSpeaker` INTEGER, `lock::hasRTC` INTEGER, `lock::hasLEDs` INTEGER, `lock::supportsScheduledSmartAlerts` INTEGER, `lock::isStandalone` INTEGER, `lock::integratedHardwareProfiles` TEXT, `lock::validAccessories` TEXT, `lock::hasIntegratedDeadbolt` INTEGER, `lock::primaryInstallInstructions` TEXT, `lock::magnetInstallInstructions` TEXT, `lock::hasIntegratedWiFi` INTEGER, `lock::wifiFrequency` TEXT, `lock::batteryType` TEXT, `lock::lockPositionDetection` TEXT, `lock::calibrationType` TEXT, `lock::hasQRCode` INTEGER, `lock::chipset` TEXT, `lock::hostLock::hasInsideLED` INTEGER, `lock::hostLock::supportedLanguages` TEXT, `lock::hostLock::supportsWrongCodeLimit` INTEGER, `lock::hostLock::supportsShutdownTime` INTEGER, `lock::hostLock::supportedVolumes` TEXT, `lock::hostLock::supportsOneTouchLock` INTEGER, `lock::hostLock::hasModelNumber` INTEGER, `lock::hostLock::hasSerialNumber` INTEGER, `lock::hostLock::hasKeypad` INTEGER, `lock::hostLock::hasIntegratedDeadbolt` INTEGER, `lock::hostLock::usesKeyCodeSlots` INTEGER, `lock::hostLock::operatingModes` TEXT, `lock::hostLock::hostInstallInstructions` TEXT, `lock::hostLock::moduleInstallInstructions` TEXT, `lock::hostLock::magnetInstallInstructions` TEXT, `doorbell::hasDock` INTEGER, `doorbell::hasFloodlight` INTEGER, `doorbell::canManageIndoorChime` INTEGER, `doorbell::supportsBLE` INTEGER, `doorbell::supportsChime` INTEGER, `doorbell::resolutionQuality` TEXT, `doorbell::isBatteryPowered` INTEGER, `doorbell::minVoltage` REAL, `doorbell::installInstructionsURL` TEXT, `doorbell::troubleshootingURL` TEXT, PRIMARY KEY(`deviceSerial`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row under a fixed id, so running creation again overwrites
        // the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cae8ae4abf604fbd9a9b2c96bf057e18')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when a destructive migration rebuilds the database. Only DeviceCapability is
        // dropped; the master table stays, and createAllTables replaces its row.
        _db.execSQL("DROP TABLE IF EXISTS `DeviceCapability`");
        // Callbacks are told after the drop, so they see the emptied schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file, so callbacks can rely on the table existing,
        // for example to seed rows.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is stored first so it is in place before the invalidation tracker is
        // set up on it and before user callbacks run.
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
        // Removes full-text-search sync triggers before a migration runs so they cannot fire while
        // tables are being changed.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 50 matches the 50 columns put below. Each Column records the name, declared
        // type, NOT NULL flag and primary-key position; deviceSerial has position 1 and the rest
        // have 0, meaning they are outside the key.
        final HashMap<String, TableInfo.Column> _columnsDeviceCapability = new HashMap<String, TableInfo.Column>(50);
        _columnsDeviceCapability.put("deviceSerial", new TableInfo.Column("deviceSerial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::lockType", new TableInfo.Column("lock::lockType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::supportsBLE", new TableInfo.Column("lock::supportsBLE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::numConcurrentBLE", new TableInfo.Column("lock::numConcurrentBLE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::supportsDoorSense", new TableInfo.Column("lock::supportsDoorSense", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::supportsZWave", new TableInfo.Column("lock::supportsZWave", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::supportsHomekit", new TableInfo.Column("lock::supportsHomekit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::autoLock", new TableInfo.Column("lock::autoLock", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hasSpeaker", new TableInfo.Column("lock::hasSpeaker", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hasRTC", new TableInfo.Column("lock::hasRTC", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hasLEDs", new TableInfo.Column("lock::hasLEDs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::supportsScheduledSmartAlerts", new TableInfo.Column("lock::supportsScheduledSmartAlerts", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::isStandalone", new TableInfo.Column("lock::isStandalone", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::integratedHardwareProfiles", new TableInfo.Column("lock::integratedHardwareProfiles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::validAccessories", new TableInfo.Column("lock::validAccessories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hasIntegratedDeadbolt", new TableInfo.Column("lock::hasIntegratedDeadbolt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::primaryInstallInstructions", new TableInfo.Column("lock::primaryInstallInstructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::magnetInstallInstructions", new TableInfo.Column("lock::magnetInstallInstructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hasIntegratedWiFi", new TableInfo.Column("lock::hasIntegratedWiFi", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::wifiFrequency", new TableInfo.Column("lock::wifiFrequency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::batteryType", new TableInfo.Column("lock::batteryType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::lockPositionDetection", new TableInfo.Column("lock::lockPositionDetection", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::calibrationType", new TableInfo.Column("lock::calibrationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hasQRCode", new TableInfo.Column("lock::hasQRCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::chipset", new TableInfo.Column("lock::chipset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::hasInsideLED", new TableInfo.Column("lock::hostLock::hasInsideLED", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::supportedLanguages", new TableInfo.Column("lock::hostLock::supportedLanguages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::supportsWrongCodeLimit", new TableInfo.Column("lock::hostLock::supportsWrongCodeLimit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::supportsShutdownTime", new TableInfo.Column("lock::hostLock::supportsShutdownTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::supportedVolumes", new TableInfo.Column("lock::hostLock::supportedVolumes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::supportsOneTouchLock", new TableInfo.Column("lock::hostLock::supportsOneTouchLock", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::hasModelNumber", new TableInfo.Column("lock::hostLock::hasModelNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::hasSerialNumber", new TableInfo.Column("lock::hostLock::hasSerialNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::hasKeypad", new TableInfo.Column("lock::hostLock::hasKeypad", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::hasIntegratedDeadbolt", new TableInfo.Column("lock::hostLock::hasIntegratedDeadbolt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::usesKeyCodeSlots", new TableInfo.Column("lock::hostLock::usesKeyCodeSlots", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::operatingModes", new TableInfo.Column("lock::hostLock::operatingModes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::hostInstallInstructions", new TableInfo.Column("lock::hostLock::hostInstallInstructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::moduleInstallInstructions", new TableInfo.Column("lock::hostLock::moduleInstallInstructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("lock::hostLock::magnetInstallInstructions", new TableInfo.Column("lock::hostLock::magnetInstallInstructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("doorbell::hasDock", new TableInfo.Column("doorbell::hasDock", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("doorbell::hasFloodlight", new TableInfo.Column("doorbell::hasFloodlight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("doorbell::canManageIndoorChime", new TableInfo.Column("doorbell::canManageIndoorChime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("doorbell::supportsBLE", new TableInfo.Column("doorbell::supportsBLE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("doorbell::supportsChime", new TableInfo.Column("doorbell::supportsChime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("doorbell::resolutionQuality", new TableInfo.Column("doorbell::resolutionQuality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("doorbell::isBatteryPowered", new TableInfo.Column("doorbell::isBatteryPowered", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This is the only REAL column. If it is stored with a different declared type, for
        // example INTEGER, the comparison below fails.
        _columnsDeviceCapability.put("doorbell::minVoltage", new TableInfo.Column("doorbell::minVoltage", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("doorbell::installInstructionsURL", new TableInfo.Column("doorbell::installInstructionsURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCapability.put("doorbell::troubleshootingURL", new TableInfo.Column("doorbell::troubleshootingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty foreign-key and index sets mean the stored table must have none either,
        // because TableInfo equality compares these sets as well.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceCapability = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceCapability = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceCapability = new TableInfo("DeviceCapability", _columnsDeviceCapability, _foreignKeysDeviceCapability, _indicesDeviceCapability);
        // Reads the actual table description from the open database. If the table is absent, the
        // result has no columns and the comparison below fails.
        final TableInfo _existingDeviceCapability = TableInfo.read(_db, "DeviceCapability");
        // Any difference in a column's name, type, nullability or key position gives a failed
        // result. Its message prints both descriptions for diagnosis, and RoomOpenHelper does not
        // accept the database.
        if (! _infoDeviceCapability.equals(_existingDeviceCapability)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceCapability(com.bradalia.luna.model.capability.DeviceCapability).\n"
                  + " Expected:\n" + _infoDeviceCapability + "\n"
                  + " Found:\n" + _existingDeviceCapability);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cae8ae4abf604fbd9a9b2c96bf057e18", "4823284b15e24e93c545f878f6757b58");
    // Only the name and callback are set, so the configuration's factory decides how the file is
    // opened. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so only writes to DeviceCapability notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeviceCapability");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming can block, so a call on the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Rows are deleted rather than the table dropped, so the schema and the master-table hash
      // stay intact.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DeviceCapability`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so a failing DELETE is rolled back and the connection is
      // not left inside the transaction.
      super.endTransaction();
      // A full WAL checkpoint copies the log back into the main file before VACUUM shrinks it. The
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the step is skipped while an outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converter classes it needs, so Room can check that each one was supplied
    // to the builder.
    _typeConvertersMap.put(DeviceCapabilityDao.class, DeviceCapabilityDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list because this schema has no automatic migrations.
    return Arrays.asList();
  }

  @Override
  public DeviceCapabilityDao deviceCapabilityDao() {
    // Double-checked locking: the unsynchronized read serves the common case, and the second check
    // inside the lock stops two threads from each building a DAO.
    if (_capabilityDao != null) {
      return _capabilityDao;
    } else {
      synchronized(this) {
        if(_capabilityDao == null) {
          // Passes this database, so the DAO runs its statements through the same connection and
          // invalidation tracker.
          _capabilityDao = new DeviceCapabilityDao_Impl(this);
        }
        return _capabilityDao;
      }
    }
  }
}
