/*
 * Reads every base_device row through the pooled query it holds and maps each row to a BaseDevice,
 * for the DAO's LiveData. The same query object serves every call. Each run opens and closes its
 * own cursor, while the query lives as long as this callable.
 */
package com.galvozo.devicemanager.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BaseDeviceListCallable implements Callable<List<BaseDevice>> {
  /**
   * Gives access to the database that the query runs on.
   */
  public final BaseDeviceDao_Impl dao;

  public final RoomSQLiteQuery _statement;

  public BaseDeviceListCallable(BaseDeviceDao_Impl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    this._statement = statement;
  }

  @Override
  public final List<BaseDevice> call() {
    final Cursor _cursor = androidx.room.util.DBUtil.query(dao.__db, _statement, false, null);
    try {
      final int _cursorIndexOfAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRandom = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "random");
      // The list is sized from the row count up front. An empty table gives an empty list, never
      // null.
      final List<BaseDevice> _result = new ArrayList<BaseDevice>(_cursor.getCount());
      // Null columns map to null fields rather than to empty values.
      while(_cursor.moveToNext()) {
        final BaseDevice _item;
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
        _item = new BaseDevice(_tmpAddress,_tmpName,_tmpRandom);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed here. The query stays bound for the next run.
      _cursor.close();
    }
  }

  // The query is reused on every invalidation, so it is only released once this callable is collected.
  @Override
  public final void finalize() {
    _statement.release();
  }
}
