/*
 * Stores and reads per-device resource records, all held as text columns, in the DeviceResources
 * table through the Room database passed to the constructor. The constructor builds one insertion
 * adapter, which maps a DeviceResources object onto a 14-placeholder INSERT, and
 * insetDeviceResource runs it inside a transaction. Each read method fills a pooled
 * RoomSQLiteQuery, runs it through DBUtil.query and maps the cursor to strings or objects. It then
 * closes the cursor and releases the statement in a finally block. Every call first checks that it
 * is not running inside a suspending transaction.
 */
package com.bradalia.luna.database.deviceResources;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DeviceResourcesDao_Impl implements DeviceResourcesDao {
  /**
   * Database handle shared by the insertion adapter and every query method; all statements in this
   * class run against it.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for each insert, so the SQL text and the bind
   * positions in it must stay in step.
   */
  public final EntityInsertionAdapter<DeviceResources> __insertionAdapterOfDeviceResources;

  public DeviceResourcesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceResources = new EntityInsertionAdapter<DeviceResources>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict makes SQLite abort this statement, so the insert
        // throws instead of replacing or skipping the row. The column list fixes placeholder n to
        // the nth column named here.
        return "INSERT OR ABORT INTO `DeviceResources` (`universalDeviceId`,`deviceId`,`projectName`,`backgroundImage`,`productImage`,`settingsIcon`,`supportUrl`,`doorSenseInstallationGuideUrl`,`lockInstallationGuideUrl`,`calibration_start`,`calibration_wideopen_unlocked`,`calibration_ajar_unlocked`,`calibration_closed_unlocked`,`calibration_closed_locked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceResources value) {
        // A null field is bound with bindNull so the column stores SQL NULL; a non-null value is
        // bound as text.
        if (value.getUniversalDeviceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniversalDeviceId());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        if (value.getProjectName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProjectName());
        }
        // Positions 4 and 5 take the image getters and write them into the backgroundImage and
        // productImage columns.
        if (value.getBackgroundImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBackgroundImageUrl());
        }
        if (value.getProductImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProductImageUrl());
        }
        if (value.getSettingsIcon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSettingsIcon());
        }
        if (value.getSupporUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSupporUrl());
        }
        if (value.getDoorSnseInstlnGuideUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDoorSnseInstlnGuideUrl());
        }
        if (value.getLockInstlnGuideUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLockInstlnGuideUrl());
        }
        // Positions 10 to 14 fill the calibration columns in listed order, so
        // getCalibrationAjartUrl at 12 goes to calibration_ajar_unlocked.
        if (value.getCalibrationStartUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCalibrationStartUrl());
        }
        if (value.getCalibrnWdOpenUnlockUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCalibrnWdOpenUnlockUrl());
        }
        if (value.getCalibrationAjartUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCalibrationAjartUrl());
        }
        if (value.getCalibrationClosedUnlockedUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCalibrationClosedUnlockedUrl());
        }
        if (value.getCalibrationClosedLockedUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCalibrationClosedLockedUrl());
        }
      }
    };
  }

  /**
   * Returns an empty list because every column is bound and read as a plain string, so no type
   * converters take part.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insetDeviceResource(DeviceResources resources) {
    // Fails fast if the thread is inside a suspending transaction, where this blocking call must
    // not run.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful is reached; if insert throws, for
    // example on an OR ABORT conflict, endTransaction in the finally block rolls it back and the
    // exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceResources.insert(resources);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DeviceResources> getAllResources() {
    // There is no ORDER BY, so the order of the returned list is whatever SQLite yields.
    final String _sql = "Select * from DeviceResources";
    // Takes a statement with zero arguments from Room's pool; it must be returned by release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means no cancellation signal, so this
    // call blocks until the query finishes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop, so the column order that SELECT
      // * returns does not matter. getColumnIndexOrThrow throws if a named column is missing
      // rather than yielding nulls.
      final int _cursorIndexOfUniversalDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "universalDeviceId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "projectName");
      final int _cursorIndexOfBackgroundImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImage");
      final int _cursorIndexOfProductImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "productImage");
      final int _cursorIndexOfSettingsIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsIcon");
      final int _cursorIndexOfSupporUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "supportUrl");
      final int _cursorIndexOfDoorSnseInstlnGuideUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "doorSenseInstallationGuideUrl");
      final int _cursorIndexOfLockInstlnGuideUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lockInstallationGuideUrl");
      final int _cursorIndexOfCalibrationStartUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "calibration_start");
      final int _cursorIndexOfCalibrnWdOpenUnlockUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "calibration_wideopen_unlocked");
      final int _cursorIndexOfCalibrationAjartUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "calibration_ajar_unlocked");
      final int _cursorIndexOfCalibrationClosedUnlockedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "calibration_closed_unlocked");
      final int _cursorIndexOfCalibrationClosedLockedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "calibration_closed_locked");
      // Sized from the row count; an empty table gives an empty list, never null.
      final List<DeviceResources> _result = new ArrayList<DeviceResources>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceResources _item;
        final String _tmpUniversalDeviceId;
        // Each column is checked with isNull so a SQL NULL becomes a Java null in the matching
        // constructor argument.
        if (_cursor.isNull(_cursorIndexOfUniversalDeviceId)) {
          _tmpUniversalDeviceId = null;
        } else {
          _tmpUniversalDeviceId = _cursor.getString(_cursorIndexOfUniversalDeviceId);
        }
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        final String _tmpBackgroundImageUrl;
        if (_cursor.isNull(_cursorIndexOfBackgroundImageUrl)) {
          _tmpBackgroundImageUrl = null;
        } else {
          _tmpBackgroundImageUrl = _cursor.getString(_cursorIndexOfBackgroundImageUrl);
        }
        final String _tmpProductImageUrl;
        if (_cursor.isNull(_cursorIndexOfProductImageUrl)) {
          _tmpProductImageUrl = null;
        } else {
          _tmpProductImageUrl = _cursor.getString(_cursorIndexOfProductImageUrl);
        }
        final String _tmpSettingsIcon;
        if (_cursor.isNull(_cursorIndexOfSettingsIcon)) {
          _tmpSettingsIcon = null;
        } else {
          _tmpSettingsIcon = _cursor.getString(_cursorIndexOfSettingsIcon);
        }
        final String _tmpSupporUrl;
        if (_cursor.isNull(_cursorIndexOfSupporUrl)) {
          _tmpSupporUrl = null;
        } else {
          _tmpSupporUrl = _cursor.getString(_cursorIndexOfSupporUrl);
        }
        final String _tmpDoorSnseInstlnGuideUrl;
        if (_cursor.isNull(_cursorIndexOfDoorSnseInstlnGuideUrl)) {
          _tmpDoorSnseInstlnGuideUrl = null;
        } else {
          _tmpDoorSnseInstlnGuideUrl = _cursor.getString(_cursorIndexOfDoorSnseInstlnGuideUrl);
        }
        final String _tmpLockInstlnGuideUrl;
        if (_cursor.isNull(_cursorIndexOfLockInstlnGuideUrl)) {
          _tmpLockInstlnGuideUrl = null;
        } else {
          _tmpLockInstlnGuideUrl = _cursor.getString(_cursorIndexOfLockInstlnGuideUrl);
        }
        final String _tmpCalibrationStartUrl;
        if (_cursor.isNull(_cursorIndexOfCalibrationStartUrl)) {
          _tmpCalibrationStartUrl = null;
        } else {
          _tmpCalibrationStartUrl = _cursor.getString(_cursorIndexOfCalibrationStartUrl);
        }
        final String _tmpCalibrnWdOpenUnlockUrl;
        if (_cursor.isNull(_cursorIndexOfCalibrnWdOpenUnlockUrl)) {
          _tmpCalibrnWdOpenUnlockUrl = null;
        } else {
          _tmpCalibrnWdOpenUnlockUrl = _cursor.getString(_cursorIndexOfCalibrnWdOpenUnlockUrl);
        }
        final String _tmpCalibrationAjartUrl;
        if (_cursor.isNull(_cursorIndexOfCalibrationAjartUrl)) {
          _tmpCalibrationAjartUrl = null;
        } else {
          _tmpCalibrationAjartUrl = _cursor.getString(_cursorIndexOfCalibrationAjartUrl);
        }
        final String _tmpCalibrationClosedUnlockedUrl;
        if (_cursor.isNull(_cursorIndexOfCalibrationClosedUnlockedUrl)) {
          _tmpCalibrationClosedUnlockedUrl = null;
        } else {
          _tmpCalibrationClosedUnlockedUrl = _cursor.getString(_cursorIndexOfCalibrationClosedUnlockedUrl);
        }
        final String _tmpCalibrationClosedLockedUrl;
        if (_cursor.isNull(_cursorIndexOfCalibrationClosedLockedUrl)) {
          _tmpCalibrationClosedLockedUrl = null;
        } else {
          _tmpCalibrationClosedLockedUrl = _cursor.getString(_cursorIndexOfCalibrationClosedLockedUrl);
        }
        // Arguments are positional and follow the insert column order; reordering the
        // DeviceResources constructor parameters would put values into the wrong fields without
        // any error.
        _item = new DeviceResources(_tmpUniversalDeviceId,_tmpDeviceId,_tmpProjectName,_tmpBackgroundImageUrl,_tmpProductImageUrl,_tmpSettingsIcon,_tmpSupporUrl,_tmpDoorSnseInstlnGuideUrl,_tmpLockInstlnGuideUrl,_tmpCalibrationStartUrl,_tmpCalibrnWdOpenUnlockUrl,_tmpCalibrationAjartUrl,_tmpCalibrationClosedUnlockedUrl,_tmpCalibrationClosedLockedUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws: the cursor is closed and the pooled statement goes back to
      // Room.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getBackGroundImage(String universalDeviceId) {
    // Binds the id to the single placeholder. A null id binds NULL, and since = never matches NULL
    // in SQL, the result is then null.
    final String _sql = "Select backgroundImage from DeviceResources where universalDeviceId=(?)";
    // One argument slot is acquired to match the one placeholder; _argIndex starts at 1 because
    // SQLite parameters are 1-based.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (universalDeviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, universalDeviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read: if several rows share the id, one of them wins. A false
      // moveToFirst means no row matched.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        // Returns null both when no row matches and when the stored column is NULL, so callers
        // cannot tell these cases apart.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getSettingsIcon(String universalDeviceId) {
    // Same single-row lookup as getBackGroundImage, applied to the settingsIcon column; the space
    // before the placeholder has no effect on the query.
    final String _sql = "Select settingsIcon from DeviceResources where universalDeviceId= (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (universalDeviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, universalDeviceId);
    }
    __db.assertNotSuspendingTransaction();
    // Column index 0 below is the only selected column, settingsIcon.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getDoorSeseInstlnGuideUrl(String universalDeviceId) {
    // Reads doorSenseInstallationGuideUrl for the given id; the trailing space in the SQL text
    // does not change the query.
    final String _sql = "Select doorSenseInstallationGuideUrl from DeviceResources where universalDeviceId=(?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (universalDeviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, universalDeviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // As in the other lookups, a missing row and a NULL value both yield null.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getLockInstallationGuideUrl(String universalDeviceId) {
    // Reads lockInstallationGuideUrl with the same bind, query and first-row mapping as the
    // lookups above.
    final String _sql = "Select lockInstallationGuideUrl from DeviceResources where universalDeviceId=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (universalDeviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, universalDeviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first matching row is used; later rows with the same id are ignored.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getSupportUrl(String universalDeviceId) {
    // Reads the supportUrl column, which the insert fills from getSupporUrl at position 7.
    final String _sql = "Select supportUrl from DeviceResources where universalDeviceId= (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (universalDeviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, universalDeviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // A missing row or NULL column gives null here as well.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getProductImages(String universalDeviceId) {
    // Reads the productImage column, which the insert fills from getProductImageUrl at position 5;
    // a single value is returned even though the method name is plural.
    final String _sql = "Select productImage from DeviceResources where universalDeviceId=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (universalDeviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, universalDeviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only column 0 of the first row is read; no match gives null.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, as in every query in this class, so
      // nothing still uses the statement when it returns to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
