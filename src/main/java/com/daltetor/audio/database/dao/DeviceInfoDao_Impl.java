/*
 * Implements DeviceInfoDao on a RoomDatabase. Writes go through an insertion adapter and a
 * deletion adapter that the constructor builds once. Reads use pooled RoomSQLiteQuery objects and
 * copy each cursor row, field by field, into a new DeviceInfoEntity. Each write runs in its own
 * transaction, which commits only if the adapter call returns without throwing. Reads resolve
 * column indexes by name before they iterate, and map SQL NULL to null for the string fields. Both
 * reads close the cursor and release the pooled query in a finally block.
 */
package com.daltetor.audio.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daltetor.audio.database.DeviceInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class DeviceInfoDao_Impl implements DeviceInfoDao {
  /**
   * Database handle shared by both adapters and every query; every transaction and cursor in this
   * class goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by addDevice; it prepares the INSERT OR REPLACE
   * statement and binds one entity per call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDeviceInfoEntity;

  /**
   * Built once in the constructor and used by removeDevice to run the DELETE that is keyed on mac.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeviceInfoEntity;

  public DeviceInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceInfoEntity = new EntityInsertionAdapter<DeviceInfoEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, SQLite first deletes any existing row that conflicts on a unique or
        // primary-key constraint and then inserts. Adding a device whose key already exists
        // therefore overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `device_info` (`mac`,`ble_mac`,`product_id`,`device_name`,`location`,`longitude`,`latitude`,`last_record_time`,`license`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions are 1-based and follow the column list in createQuery: 1 mac, 2
      // ble_mac, 3 product_id, and so on to 9 license. Adding or reordering a column means
      // renumbering every bind call after it.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceInfoEntity value) {
        // Nullable string fields are bound as SQL NULL instead of being passed to bindString.
        if (value.getMac() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getMac());
        }
        if (value.getBleMac() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getBleMac());
        }
        // product_id and last_record_time are primitives, so they are bound directly with no null
        // check.
        statement.bindLong(3, value.getProductId());
        if (value.getDeviceName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDeviceName());
        }
        if (value.getLocation() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getLocation());
        }
        if (value.getLongitude() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getLongitude());
        }
        if (value.getLatitude() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getLatitude());
        }
        statement.bindLong(8, value.getLastRecordTime());
        if (value.getLicense() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getLicense());
        }
      }
    };
    this.__deletionAdapterOfDeviceInfoEntity = new EntityDeletionOrUpdateAdapter<DeviceInfoEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only mac identifies the row to delete; every other field of the passed entity is
        // ignored.
        return "DELETE FROM `device_info` WHERE `mac` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceInfoEntity value) {
        // A null mac binds NULL, and mac = NULL is never true in SQL, so the delete then removes
        // no rows.
        if (value.getMac() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getMac());
        }
      }
    };
  }

  /**
   * Returns an empty list, because every column maps to a String, int or long and no type
   * converter is involved.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addDevice(final DeviceInfoEntity device) {
    // Room throws here if the call comes from a coroutine context inherited from a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction wraps the single insert. If the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceInfoEntity.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so that the transaction is ended on both success and failure; it commits
      // only if setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public DeviceInfoEntity getDeviceInfo(final String mac) {
    final String _sql = "SELECT * FROM device_info WHERE mac = ?";
    // Takes a pooled query object with one argument slot; it has to be released after use, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null mac is bound as NULL, which matches no row, so the method then returns null.
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it is rather than a copied one, and null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by column name once, before any row is read, so a renamed or missing
      // column throws here instead of filling the wrong field.
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfBleMac = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_mac");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLastRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_record_time");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final DeviceInfoEntity _result;
      // Only the first row is mapped: if several rows share the mac, the rest are ignored, and if
      // there is no row the result is null.
      if (_cursor.moveToFirst()) {
        _result = new DeviceInfoEntity();
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _result.setMac(_tmpMac);
        final String _tmpBleMac;
        if (_cursor.isNull(_cursorIndexOfBleMac)) {
          _tmpBleMac = null;
        } else {
          _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
        }
        _result.setBleMac(_tmpBleMac);
        final int _tmpProductId;
        // Read without an isNull check because the entity field is a primitive int.
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        _result.setProductId(_tmpProductId);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _result.setDeviceName(_tmpDeviceName);
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        _result.setLocation(_tmpLocation);
        final String _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        }
        _result.setLongitude(_tmpLongitude);
        final String _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        }
        _result.setLatitude(_tmpLatitude);
        final long _tmpLastRecordTime;
        _tmpLastRecordTime = _cursor.getLong(_cursorIndexOfLastRecordTime);
        _result.setLastRecordTime(_tmpLastRecordTime);
        final String _tmpLicense;
        if (_cursor.isNull(_cursorIndexOfLicense)) {
          _tmpLicense = null;
        } else {
          _tmpLicense = _cursor.getString(_cursorIndexOfLicense);
        }
        _result.setLicense(_tmpLicense);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both calls run even if mapping throws, so on every path the cursor is closed and the
      // pooled query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeviceInfoEntity> getDeviceInfoList() {
    final String _sql = "SELECT * FROM device_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfBleMac = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_mac");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLastRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_record_time");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      // getCount presizes the list; an empty table yields an empty list, never null.
      final List<DeviceInfoEntity> _result = new ArrayList<DeviceInfoEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, including the
      // first, exactly once.
      while (_cursor.moveToNext()) {
        final DeviceInfoEntity _item;
        _item = new DeviceInfoEntity();
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _item.setMac(_tmpMac);
        final String _tmpBleMac;
        if (_cursor.isNull(_cursorIndexOfBleMac)) {
          _tmpBleMac = null;
        } else {
          _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
        }
        _item.setBleMac(_tmpBleMac);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        _item.setProductId(_tmpProductId);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDeviceName(_tmpDeviceName);
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        _item.setLocation(_tmpLocation);
        final String _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final String _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final long _tmpLastRecordTime;
        _tmpLastRecordTime = _cursor.getLong(_cursorIndexOfLastRecordTime);
        _item.setLastRecordTime(_tmpLastRecordTime);
        final String _tmpLicense;
        if (_cursor.isNull(_cursorIndexOfLicense)) {
          _tmpLicense = null;
        } else {
          _tmpLicense = _cursor.getString(_cursorIndexOfLicense);
        }
        _item.setLicense(_tmpLicense);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void removeDevice(final DeviceInfoEntity deviceInfo) {
    // Uses the same transaction pattern as addDevice, so the delete is rolled back if the adapter
    // throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's mac and runs the delete; if no row matches, nothing changes and
      // no error is raised.
      __deletionAdapterOfDeviceInfoEntity.handle(deviceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
