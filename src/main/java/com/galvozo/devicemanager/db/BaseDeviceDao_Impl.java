/*
 * Runs the base device operations against a Room database. The constructor builds one adapter or
 * shared statement for each kind of write, all on the same database. Each write method passes the
 * entity or address to one of them inside its own transaction. Single lookups compile a pooled
 * query, bind the address, and build a BaseDevice from the address, name and random columns. The
 * list query goes to a callable that the invalidation tracker runs again whenever base_device
 * changes.
 */
package com.galvozo.devicemanager.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class BaseDeviceDao_Impl implements BaseDeviceDao {
  /**
   * The single database that every adapter, statement and query in this class runs on.
   */
  public final RoomDatabase __db;

  public final BaseDeviceInsertionAdapter __insertionAdapterOfBaseDevice;

  public final BaseDeviceDeletionAdapter __deletionAdapterOfBaseDevice;

  public final BaseDeviceUpdateAdapter __updateAdapterOfBaseDevice;

  /**
   * A shared statement that is acquired before each delete by address and released afterwards, so
   * one compiled statement is reused across calls.
   */
  public final BaseDeviceDeleteQuery __deleteQuery;

  public final BaseDeviceDeleteAllQuery __deleteAllQuery;

  public BaseDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBaseDevice = new BaseDeviceInsertionAdapter(__db);
    this.__deletionAdapterOfBaseDevice = new BaseDeviceDeletionAdapter(__db);
    this.__updateAdapterOfBaseDevice = new BaseDeviceUpdateAdapter(__db);
    this.__deleteQuery = new BaseDeviceDeleteQuery(__db);
    this.__deleteAllQuery = new BaseDeviceDeleteAllQuery(__db);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertBaseDevice(final BaseDevice baseDevice) {
    // Checks that the caller is not inside a suspending transaction before this method opens its
    // own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter's INSERT OR REPLACE overwrites a row that clashes on a key instead of failing.
      // setTransactionSuccessful is reached only if the insert returns normally. If the insert
      // throws, endTransaction in finally rolls it back.
      __insertionAdapterOfBaseDevice.insert(baseDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBaseDevice(final BaseDevice baseDevice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches the stored row on the entity's own address, so changing the address on an entity
      // cannot move an existing row.
      __updateAdapterOfBaseDevice.handle(baseDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBaseDevice(final BaseDevice baseDevice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBaseDevice.handle(baseDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBaseDevice(final String address) {
    __db.assertNotSuspendingTransaction();
    // The address fills the one placeholder. A null address binds SQL NULL, which no address
    // equals under "=", so nothing is deleted.
    final SupportSQLiteStatement _stmt = __deleteQuery.acquire();
    int _argIndex = 1;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction even when the delete throws, so the shared statement
      // always goes back for the next caller.
      __deleteQuery.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAllQuery.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllQuery.release(_stmt);
    }
  }

  @Override
  public BaseDevice getBaseDevice(final String address) {
    final String _sql = "SELECT * FROM base_device WHERE address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs with no cancellation signal, and the cursor is not copied.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found by name, and a missing column throws instead of reading the
      // wrong field.
      final int _cursorIndexOfAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRandom = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "random");
      final BaseDevice _result;
      // Only the first row is read. With no match the result is null, so callers must handle an
      // unknown address.
      if(_cursor.moveToFirst()) {
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final byte[] _tmpRandom;
        if (_cursor.isNull(_cursorIndexOfRandom)) {
          _tmpRandom = null;
        } else {
          _tmpRandom = _cursor.getBlob(_cursorIndexOfRandom);
        }
        _result = new BaseDevice(_tmpAddress,_tmpName,_tmpRandom);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<BaseDevice>> getBaseDevices() {
    final String _sql = "SELECT * FROM base_device";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing runs here. The LiveData calls the callable when observed and again each time
    // base_device is invalidated. The false flag means the query does not run inside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"base_device"}, false, new BaseDeviceListCallable(this, _statement));
  }
}
