/*
 * Stores DeviceCapability records with Room, flattening each record's optional lock, host lock and
 * doorbell parts into one row of 50 columns keyed by deviceSerial. bindEntity writes a record into
 * the 50 insert parameters and readEntity rebuilds it from a cursor row, so the two must agree on
 * every column name, position and converter pair. Each write runs in its own transaction that
 * commits only if the statement finishes. Reads come back once as a list, as LiveData, or as an
 * RxJava Flowable that re-queries when the table changes. Nested parts are rebuilt inner first,
 * since the host lock is passed into the lock's constructor.
 */
package com.bradalia.luna.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bradalia.luna.model.capability.DeviceCapability;
import com.bradalia.luna.model.capability.DoorbellCapability;
import com.bradalia.luna.model.capability.HostLockCapability;
import com.bradalia.luna.model.capability.LockCapability;
import com.bradalia.luna.utils.RoomConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Flowable;

/**
 * Room's implementation of {@link DeviceCapabilityDao}: the DeviceCapability table, whose lock,
 * host lock and doorbell parts are embedded with the column prefixes "lock::", "lock::hostLock::"
 * and "doorbell::". An embedded part whose columns are all NULL reads back as null.
 */
public final class DeviceCapabilityDao_Impl extends DeviceCapabilityDao {
  /**
   * Table name handed to RxRoom and the invalidation tracker, which re-run the observable queries
   * whenever this table is written.
   */
  private static final String TABLE = "DeviceCapability";

  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so inserting a record whose deviceSerial is already stored replaces
   * that row instead of failing.
   */
  private final EntityInsertionAdapter<DeviceCapability> __insertionAdapterOfDeviceCapability;

  /**
   * Deletes by deviceSerial only; the other fields of the passed record play no part.
   */
  private final EntityDeletionOrUpdateAdapter<DeviceCapability> __deletionAdapterOfDeviceCapability;

  /**
   * One statement object reused across calls, so dropTable must acquire it and release it
   * afterwards; its SQL removes every row but keeps the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDropTable;

  public DeviceCapabilityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceCapability = new EntityInsertionAdapter<DeviceCapability>(__db) {
      @Override
      public String createQuery() {
        // Fifty columns and fifty placeholders: slot 1 is deviceSerial, 2 to 25 the lock, 26 to 40
        // the host lock and 41 to 50 the doorbell, the same numbering bindEntity uses.
        return "INSERT OR REPLACE INTO `DeviceCapability` (`deviceSerial`, `lock::lockType`, `lock::supportsBLE`, `lock::numConcurrentBLE`, `lock::supportsDoorSense`, `lock::supportsZWave`, `lock::supportsHomekit`, `lock::autoLock`, `lock::hasSpeaker`, `lock::hasRTC`, `lock::hasLEDs`, `lock::supportsScheduledSmartAlerts`, `lock::isStandalone`, `lock::integratedHardwareProfiles`, `lock::validAccessories`, `lock::hasIntegratedDeadbolt`, `lock::primaryInstallInstructions`, `lock::magnetInstallInstructions`, `lock::hasIntegratedWiFi`, `lock::wifiFrequency`, `lock::batteryType`, `lock::lockPositionDetection`, `lock::calibrationType`, `lock::hasQRCode`, `lock::chipset`, `lock::hostLock::hasInsideLED`, `lock::hostLock::supportedLanguages`, `lock::hostLock::supportsWrongCodeLimit`, `lock::hostLock::supportsShutdownTime`, `lock::hostLock::supportedVolumes`, `lock::hostLock::supportsOneTouchLock`, `lock::hostLock::hasModelNumber`, `lock::hostLock::hasSerialNumber`, `lock::hostLock::hasKeypad`, `lock::hostLock::hasIntegratedDeadbolt`, `lock::hostLock::usesKeyCodeSlots`, `lock::hostLock::operatingModes`, `lock::hostLock::hostInstallInstructions`, `lock::hostLock::moduleInstallInstructions`, `lock::hostLock::magnetInstallInstructions`, `doorbell::hasDock`, `doorbell::hasFloodlight`, `doorbell::canManageIndoorChime`, `doorbell::supportsBLE`, `doorbell::supportsChime`, `doorbell::resolutionQuality`, `doorbell::isBatteryPowered`, `doorbell::minVoltage`, `doorbell::installInstructionsURL`, `doorbell::troubleshootingURL`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DeviceCapability entity) {
        bindEntity(statement, entity);
      }
    };
    this.__deletionAdapterOfDeviceCapability = new EntityDeletionOrUpdateAdapter<DeviceCapability>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DeviceCapability` WHERE `deviceSerial` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DeviceCapability entity) {
        // Uses bindString without the null check bindEntity applies to optional strings, so the
        // record's serial must not be null.
        statement.bindString(1, entity.getDeviceSerial());
      }
    };
    this.__preparedStmtOfDropTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM DeviceCapability";
      }
    };
  }

  @Override
  public void insertAll(List<DeviceCapability> capabilities) {
    // Room's check that this blocking call is not made from inside a suspending transaction, done
    // before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: if any row throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back the rows already written.
      __insertionAdapterOfDeviceCapability.insert(capabilities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(DeviceCapability deviceCapability) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceCapability.insert(deviceCapability);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DeviceCapability deviceCapability) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose deviceSerial matches; a record with no stored row changes nothing.
      __deletionAdapterOfDeviceCapability.handle(deviceCapability);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dropTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and returned in the finally block after
    // endTransaction, so it goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDropTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDropTable.release(_stmt);
    }
  }

  @Override
  public void _delete(List<String> serialNumbers) {
    __db.assertNotSuspendingTransaction();
    // Adds one placeholder per serial, so three serials give "IN (?,?,?)"; the statement is
    // compiled on each call because the placeholder count follows the list size.
    final StringBuilder _sql = StringUtil.newStringBuilder();
    _sql.append("DELETE FROM DeviceCapability WHERE deviceSerial IN (");
    StringUtil.appendPlaceholders(_sql, serialNumbers.size());
    _sql.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql.toString());
    int _argIndex = 1;
    for (String serial : serialNumbers) {
      // SQLite parameters are numbered from 1, so the first serial binds to slot 1 and the n-th to
      // slot n.
      _stmt.bindString(_argIndex++, serial);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<DeviceCapability> _load(String serialNumber) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeviceCapability WHERE deviceSerial == ?", 1);
    _statement.bindString(1, serialNumber);
    // The callable runs again each time the table is invalidated, reusing the same bound query,
    // and closes its cursor on every run.
    return RxRoom.createFlowable(__db, new String[]{TABLE}, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Only the first matching row is read; with no match the callable yields null instead of a
        // record.
        return _cursor.moveToFirst() ? readEntity(_cursor) : null;
      } finally {
        _cursor.close();
      }
    });
  }

  @Override
  public LiveData<List<DeviceCapability>> loadAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeviceCapability", 0);
    // The LiveData re-runs readAll on the same query whenever the table changes; false means the
    // query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{TABLE}, false, () -> readAll(_statement));
  }

  @Override
  public List<DeviceCapability> loadAll(List<String> serials) {
    final StringBuilder _sql = StringUtil.newStringBuilder();
    _sql.append("SELECT * FROM DeviceCapability WHERE deviceSerial IN (");
    StringUtil.appendPlaceholders(_sql, serials.size());
    _sql.append(")");
    // The second argument is the count of arguments bound next, one per serial.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), serials.size());
    int _argIndex = 1;
    for (String serial : serials) {
      _statement.bindString(_argIndex++, serial);
    }
    __db.assertNotSuspendingTransaction();
    try {
      // readAll closes the cursor, and the finally block returns the query to Room's pool even if
      // reading throws.
      return readAll(_statement);
    } finally {
      _statement.release();
    }
  }

  /**
   * No converter instances are needed because every RoomConverters call in this class is static.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Sizes the list from the cursor's row count, maps each row through readEntity, and closes the
   * cursor in finally so an exception during mapping still releases it.
   */
  private List<DeviceCapability> readAll(RoomSQLiteQuery statement) {
    final Cursor _cursor = DBUtil.query(__db, statement, false, null);
    try {
      final List<DeviceCapability> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readEntity(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /** Whether every column whose name starts with the prefix (and no longer prefix) is NULL. */
  private static boolean allNull(Cursor cursor, String prefix) {
    for (int i = 0; i < cursor.getColumnCount(); i++) {
      final String name = cursor.getColumnName(i);
      // The indexOf test skips names with another "::" after the prefix: for "lock::", the column
      // "lock::lockType" is checked but "lock::hostLock::hasKeypad" is not, so a non-null host
      // lock column alone does not count as lock data.
      if (name.startsWith(prefix) && name.indexOf("::", prefix.length()) < 0 && !cursor.isNull(i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Booleans are stored as 1 or 0 and absent strings as NULL, so a part that is present always has
   * non-null boolean columns and readEntity will rebuild it rather than treat it as missing.
   */
  private static void bindEntity(SupportSQLiteStatement statement, DeviceCapability entity) {
    statement.bindString(1, entity.getDeviceSerial());
    final LockCapability lock = entity.getLockCapability();
    if (lock != null) {
      // The lock type is stored as an integer from fromLockType and comes back through toLockType.
      statement.bindLong(2, RoomConverters.fromLockType(lock.getLockType()));
      statement.bindLong(3, lock.supportsBLE() ? 1 : 0);
      statement.bindLong(4, lock.getNumConcurrentBLE());
      statement.bindLong(5, lock.supportsDoorSense() ? 1 : 0);
      statement.bindLong(6, lock.supportsZWave() ? 1 : 0);
      statement.bindLong(7, lock.supportsHomekit() ? 1 : 0);
      final String _tmpautoLock8 = RoomConverters.fromAutoLock(lock.getAutoLock());
      if (_tmpautoLock8 == null) { statement.bindNull(8); } else { statement.bindString(8, _tmpautoLock8); }
      statement.bindLong(9, lock.hasSpeaker() ? 1 : 0);
      statement.bindLong(10, lock.hasRTC() ? 1 : 0);
      statement.bindLong(11, lock.hasLEDs() ? 1 : 0);
      statement.bindLong(12, lock.supportsScheduledSmartAlerts() ? 1 : 0);
      statement.bindLong(13, lock.isStandalone() ? 1 : 0);
      // Both hardware-profile lists are written with fromProfileList and read back with
      // fromHardwareProfileJson.
      final String _tmpintegratedHardwareProfiles14 = RoomConverters.fromProfileList(lock.getIntegratedHardwareProfiles());
      if (_tmpintegratedHardwareProfiles14 == null) { statement.bindNull(14); } else { statement.bindString(14, _tmpintegratedHardwareProfiles14); }
      final String _tmpvalidAccessories15 = RoomConverters.fromProfileList(lock.getValidAccessories());
      if (_tmpvalidAccessories15 == null) { statement.bindNull(15); } else { statement.bindString(15, _tmpvalidAccessories15); }
      statement.bindLong(16, lock.hasIntegratedDeadbolt() ? 1 : 0);
      final String _tmpprimaryInstallInstructions17 = lock.getPrimaryInstallInstructions();
      if (_tmpprimaryInstallInstructions17 == null) { statement.bindNull(17); } else { statement.bindString(17, _tmpprimaryInstallInstructions17); }
      final String _tmpmagnetInstallInstructions18 = lock.getMagnetInstallInstructions();
      if (_tmpmagnetInstallInstructions18 == null) { statement.bindNull(18); } else { statement.bindString(18, _tmpmagnetInstallInstructions18); }
      statement.bindLong(19, lock.isHasIntegratedWiFi() ? 1 : 0);
      final String _tmpwifiFrequency20 = RoomConverters.fromWifiFrequencyList(lock.getWifiFrequency());
      if (_tmpwifiFrequency20 == null) { statement.bindNull(20); } else { statement.bindString(20, _tmpwifiFrequency20); }
      final String _tmpbatteryType21 = lock.getBatteryType();
      if (_tmpbatteryType21 == null) { statement.bindNull(21); } else { statement.bindString(21, _tmpbatteryType21); }
      final String _tmplockPositionDetection22 = RoomConverters.fromLockPosition(lock.getLockPositionDetection());
      if (_tmplockPositionDetection22 == null) { statement.bindNull(22); } else { statement.bindString(22, _tmplockPositionDetection22); }
      final String _tmpcalibrationType23 = lock.getCalibrationType();
      if (_tmpcalibrationType23 == null) { statement.bindNull(23); } else { statement.bindString(23, _tmpcalibrationType23); }
      statement.bindLong(24, lock.isHasQRCode() ? 1 : 0);
      final String _tmpchipset25 = RoomConverters.fromChipSetList(lock.getChipset());
      if (_tmpchipset25 == null) { statement.bindNull(25); } else { statement.bindString(25, _tmpchipset25); }
      // The host lock lives inside the lock, so slots 26 to 40 are only filled when a lock is
      // present.
      final HostLockCapability hostLock = lock.getHostLockCapability();
      if (hostLock != null) {
        statement.bindLong(26, hostLock.hasInsideLED() ? 1 : 0);
        final String _tmpsupportedLanguages27 = RoomConverters.fromLanguageList(hostLock.getSupportedLanguages());
        if (_tmpsupportedLanguages27 == null) { statement.bindNull(27); } else { statement.bindString(27, _tmpsupportedLanguages27); }
        statement.bindLong(28, hostLock.supportsWrongCodeLimit() ? 1 : 0);
        statement.bindLong(29, hostLock.supportsShutdownTime() ? 1 : 0);
        final String _tmpsupportedVolumes30 = RoomConverters.fromVolumeList(hostLock.getSupportedVolumes());
        if (_tmpsupportedVolumes30 == null) { statement.bindNull(30); } else { statement.bindString(30, _tmpsupportedVolumes30); }
        statement.bindLong(31, hostLock.supportsOneTouchLock() ? 1 : 0);
        statement.bindLong(32, hostLock.hasModelNumber() ? 1 : 0);
        statement.bindLong(33, hostLock.hasSerialNumber() ? 1 : 0);
        statement.bindLong(34, hostLock.hasKeypad() ? 1 : 0);
        statement.bindLong(35, hostLock.hasIntegratedDeadbolt() ? 1 : 0);
        statement.bindLong(36, hostLock.usesKeyCodeSlots() ? 1 : 0);
        final String _tmpoperatingModes37 = RoomConverters.operatingMode(hostLock.getOperatingModes());
        if (_tmpoperatingModes37 == null) { statement.bindNull(37); } else { statement.bindString(37, _tmpoperatingModes37); }
        final String _tmphostInstallInstructions38 = hostLock.getHostInstallInstructions();
        if (_tmphostInstallInstructions38 == null) { statement.bindNull(38); } else { statement.bindString(38, _tmphostInstallInstructions38); }
        final String _tmpmoduleInstallInstructions39 = hostLock.getModuleInstallInstructions();
        if (_tmpmoduleInstallInstructions39 == null) { statement.bindNull(39); } else { statement.bindString(39, _tmpmoduleInstallInstructions39); }
        final String _tmpmagnetInstallInstructions40 = hostLock.getMagnetInstallInstructions();
        if (_tmpmagnetInstallInstructions40 == null) { statement.bindNull(40); } else { statement.bindString(40, _tmpmagnetInstallInstructions40); }
      } else {
        // No host lock: its 15 columns, slots 26 to 40, are NULL, so the read side leaves the host
        // lock null.
        statement.bindNull(26);
        statement.bindNull(27);
        statement.bindNull(28);
        statement.bindNull(29);
        statement.bindNull(30);
        statement.bindNull(31);
        statement.bindNull(32);
        statement.bindNull(33);
        statement.bindNull(34);
        statement.bindNull(35);
        statement.bindNull(36);
        statement.bindNull(37);
        statement.bindNull(38);
        statement.bindNull(39);
        statement.bindNull(40);
      }
    } else {
      // No lock: the 24 lock columns and the 15 host lock columns, slots 2 to 40, are all NULL.
      statement.bindNull(2);
      statement.bindNull(3);
      statement.bindNull(4);
      statement.bindNull(5);
      statement.bindNull(6);
      statement.bindNull(7);
      statement.bindNull(8);
      statement.bindNull(9);
      statement.bindNull(10);
      statement.bindNull(11);
      statement.bindNull(12);
      statement.bindNull(13);
      statement.bindNull(14);
      statement.bindNull(15);
      statement.bindNull(16);
      statement.bindNull(17);
      statement.bindNull(18);
      statement.bindNull(19);
      statement.bindNull(20);
      statement.bindNull(21);
      statement.bindNull(22);
      statement.bindNull(23);
      statement.bindNull(24);
      statement.bindNull(25);
      statement.bindNull(26);
      statement.bindNull(27);
      statement.bindNull(28);
      statement.bindNull(29);
      statement.bindNull(30);
      statement.bindNull(31);
      statement.bindNull(32);
      statement.bindNull(33);
      statement.bindNull(34);
      statement.bindNull(35);
      statement.bindNull(36);
      statement.bindNull(37);
      statement.bindNull(38);
      statement.bindNull(39);
      statement.bindNull(40);
    }
    // The doorbell does not depend on the lock and fills slots 41 to 50.
    final DoorbellCapability doorbell = entity.getDoorbellCapability();
    if (doorbell != null) {
      statement.bindLong(41, doorbell.hasDock() ? 1 : 0);
      statement.bindLong(42, doorbell.hasFloodlight() ? 1 : 0);
      statement.bindLong(43, doorbell.canManageIndoorChime() ? 1 : 0);
      statement.bindLong(44, doorbell.supportsBLE() ? 1 : 0);
      statement.bindLong(45, doorbell.supportsChime() ? 1 : 0);
      final String _tmpresolutionQuality46 = RoomConverters.streamQuality(doorbell.getResolutionQuality());
      if (_tmpresolutionQuality46 == null) { statement.bindNull(46); } else { statement.bindString(46, _tmpresolutionQuality46); }
      statement.bindLong(47, doorbell.isBatteryPowered() ? 1 : 0);
      // Bound as a double here but read back with getFloat in readEntity.
      statement.bindDouble(48, doorbell.getMinVoltage());
      final String _tmpinstallInstructionsURL49 = doorbell.getInstallInstructionsURL();
      if (_tmpinstallInstructionsURL49 == null) { statement.bindNull(49); } else { statement.bindString(49, _tmpinstallInstructionsURL49); }
      final String _tmptroubleshootingURL50 = doorbell.getTroubleshootingURL();
      if (_tmptroubleshootingURL50 == null) { statement.bindNull(50); } else { statement.bindString(50, _tmptroubleshootingURL50); }
    } else {
      // No doorbell: slots 41 to 50 are NULL, which readEntity turns back into a null doorbell.
      statement.bindNull(41);
      statement.bindNull(42);
      statement.bindNull(43);
      statement.bindNull(44);
      statement.bindNull(45);
      statement.bindNull(46);
      statement.bindNull(47);
      statement.bindNull(48);
      statement.bindNull(49);
      statement.bindNull(50);
    }
  }

  /**
   * Each column index is looked up by name with getColumnIndexOrThrow, so a cursor missing any
   * column that gets read throws IllegalArgumentException rather than yielding a partial record.
   */
  private static DeviceCapability readEntity(Cursor _cursor) {
    final String serial = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial"));
    HostLockCapability hostLock = null;
    // Built before the lock because the LockCapability constructor takes the host lock as an
    // argument; presence is decided from the "lock::hostLock::" columns alone.
    if (!allNull(_cursor, "lock::hostLock::")) {
      hostLock = new HostLockCapability(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::hasInsideLED")) != 0,
          RoomConverters.fromUnityLanguageJson(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::supportedLanguages"))),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::supportsWrongCodeLimit")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::supportsShutdownTime")) != 0,
          RoomConverters.fromUnityVolumeJson(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::supportedVolumes"))),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::supportsOneTouchLock")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::hasModelNumber")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::hasSerialNumber")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::hasKeypad")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::hasIntegratedDeadbolt")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::usesKeyCodeSlots")) != 0,
          RoomConverters.operatingMode(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::operatingModes"))),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::hostInstallInstructions")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::moduleInstallInstructions")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hostLock::magnetInstallInstructions")));
    }
    LockCapability lock = null;
    // The "lock::" check ignores host lock columns, so when the lock's own columns are all NULL
    // the lock stays null and the host lock built above is not used.
    if (!allNull(_cursor, "lock::")) {
      // toLockType turns the stored integer back into the model value, the reverse of fromLockType
      // in bindEntity.
      lock = new LockCapability(RoomConverters.toLockType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::lockType"))),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::supportsBLE")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::numConcurrentBLE")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::supportsDoorSense")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::supportsZWave")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::supportsHomekit")) != 0,
          RoomConverters.toAutoLock(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::autoLock"))),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hasSpeaker")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hasRTC")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hasLEDs")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::supportsScheduledSmartAlerts")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::isStandalone")) != 0,
          RoomConverters.fromHardwareProfileJson(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::integratedHardwareProfiles"))),
          RoomConverters.fromHardwareProfileJson(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::validAccessories"))),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hasIntegratedDeadbolt")) != 0,
          hostLock,
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::primaryInstallInstructions")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::magnetInstallInstructions")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hasIntegratedWiFi")) != 0,
          RoomConverters.fromWiFiFrequencyJson(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::wifiFrequency"))),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::batteryType")),
          RoomConverters.toLockPosition(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::lockPositionDetection"))),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::calibrationType")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::hasQRCode")) != 0,
          RoomConverters.fromChipssetJson(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lock::chipset"))));
    }
    DoorbellCapability doorbell = null;
    // Presence is decided from the "doorbell::" columns alone, independent of the lock.
    if (!allNull(_cursor, "doorbell::")) {
      doorbell = new DoorbellCapability(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "doorbell::hasDock")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "doorbell::hasFloodlight")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "doorbell::canManageIndoorChime")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "doorbell::supportsBLE")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "doorbell::supportsChime")) != 0,
          RoomConverters.streamQuality(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "doorbell::resolutionQuality"))),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "doorbell::isBatteryPowered")) != 0,
          _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "doorbell::minVoltage")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "doorbell::installInstructionsURL")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "doorbell::troubleshootingURL")));
    }
    // Either part may be null here when all of its columns were NULL.
    return new DeviceCapability(serial, lock, doorbell);
  }
}
