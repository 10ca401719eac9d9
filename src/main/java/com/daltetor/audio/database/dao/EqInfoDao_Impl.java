/*
 * Implements EqInfoDao on a RoomDatabase for the eq_info table, whose rows the delete, the rename
 * and the single-row lookup address by the pair device_tag and custom_index. Inserts, deletes and
 * name updates each run in their own transaction. They go through objects the constructor builds
 * once: two entity adapters and one shared UPDATE statement. Reads use pooled RoomSQLiteQuery
 * objects and copy each cursor row into a new EqInfoEntity. While copying, they turn is_custom
 * from an integer into a boolean and rebuild the freq and gain lists from their stored strings
 * through Converters.
 */
package com.daltetor.audio.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daltetor.audio.database.Converters;
import com.daltetor.audio.database.EqInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class EqInfoDao_Impl implements EqInfoDao {
  private final RoomDatabase __db;

  /**
   * Reused by addEqInfo; it binds the six columns of one entity into the INSERT OR REPLACE
   * statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEqInfoEntity;

  /**
   * Reused by removeEqInfo; its DELETE matches on device_tag and custom_index only.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEqInfoEntity;

  /**
   * Compiled UPDATE statement shared across updateEqName calls; each call acquires it, binds fresh
   * arguments and then releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEqName;

  public EqInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEqInfoEntity = new EntityInsertionAdapter<EqInfoEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes SQLite drop an existing row that conflicts on a unique or primary-key
        // constraint before it inserts this one. Inserting an entity whose key already exists
        // therefore overwrites the stored row instead of failing.
        return "INSERT OR REPLACE INTO `eq_info` (`device_tag`,`name`,`is_custom`,`custom_index`,`freq`,`gain`) VALUES (?,?,?,?,?,?)";
      }

      // Bind positions follow the column list above: 1 device_tag, 2 name, 3 is_custom, 4
      // custom_index, 5 freq, 6 gain.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final EqInfoEntity value) {
        if (value.getDeviceTag() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getDeviceTag());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        final int _tmp;
        // SQLite has no boolean type, so is_custom is stored as 1 for true and 0 for false; the
        // reads treat any nonzero value as true.
        _tmp = value.isCustom() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, value.getCustomIndex());
        // The freq list is stored as the string that Converters.listIntToStr returns, and a null
        // string is bound as NULL. The reads turn it back with Converters.strToListInt, so the two
        // methods must stay inverses of each other.
        final String _tmp_1 = Converters.listIntToStr(value.getFreq());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = Converters.listIntToStr(value.getGain());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfEqInfoEntity = new EntityDeletionOrUpdateAdapter<EqInfoEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A row is deleted only when both device_tag and custom_index equal the passed entity's
        // values; name, freq and gain are ignored.
        return "DELETE FROM `eq_info` WHERE `device_tag` = ? AND `custom_index` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final EqInfoEntity value) {
        if (value.getDeviceTag() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getDeviceTag());
        }
        // custom_index is a primitive int and is always bound; only device_tag can be NULL, and a
        // NULL tag matches no row.
        statement.bindLong(2, value.getCustomIndex());
      }
    };
    this.__preparedStmtOfUpdateEqName = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // The placeholders are name, device_tag, custom_index in that order, which differs from
        // the method's parameter order; updateEqName binds them to match.
        final String _query = "UPDATE eq_info SET name = ? WHERE device_tag = ? AND custom_index = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list; this class calls the Converters methods statically, so no converter
   * instance has to be supplied.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addEqInfo(final EqInfoEntity eqInfo) {
    // Room throws here if the call comes from a coroutine context inherited from a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEqInfoEntity.insert(eqInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Integer> getAllCustomIndex(final String deviceTag) {
    final String _sql = "SELECT custom_index FROM eq_info WHERE device_tag = ?";
    // Pooled query with one argument slot; it is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tag binds NULL, and device_tag = NULL is never true, so the result is then an empty
    // list.
    if (deviceTag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceTag);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized from the row count; if no row matches, the result is an empty list rather than
      // null.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // The query selects a single column, so index 0 is read directly; a NULL custom_index
        // becomes a null element instead of 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EqInfoEntity getEqInfo(final String deviceTag, final int customIndex) {
    final String _sql = "SELECT * FROM eq_info WHERE device_tag = ? and custom_index = ?";
    // Two argument slots: 1 for device_tag and 2 for custom_index.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (deviceTag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceTag);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, customIndex);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "device_tag");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "is_custom");
      final int _cursorIndexOfCustomIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_index");
      final int _cursorIndexOfFreq = CursorUtil.getColumnIndexOrThrow(_cursor, "freq");
      final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(_cursor, "gain");
      final EqInfoEntity _result;
      // Only the first matching row is mapped; with no match the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new EqInfoEntity();
        final String _tmpDeviceTag;
        if (_cursor.isNull(_cursorIndexOfDeviceTag)) {
          _tmpDeviceTag = null;
        } else {
          _tmpDeviceTag = _cursor.getString(_cursorIndexOfDeviceTag);
        }
        _result.setDeviceTag(_tmpDeviceTag);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final boolean _tmpIsCustom;
        final int _tmp;
        // Any nonzero stored value reads as true, which mirrors the 1 or 0 that the insertion
        // adapter writes.
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        _result.setCustom(_tmpIsCustom);
        final int _tmpCustomIndex;
        _tmpCustomIndex = _cursor.getInt(_cursorIndexOfCustomIndex);
        _result.setCustomIndex(_tmpCustomIndex);
        final List<Integer> _tmpFreq;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFreq)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFreq);
        }
        // strToListInt is called even when the column is NULL, and in that case it receives null.
        _tmpFreq = Converters.strToListInt(_tmp_1);
        _result.setFreq(_tmpFreq);
        final List<Integer> _tmpGain;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfGain)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfGain);
        }
        _tmpGain = Converters.strToListInt(_tmp_2);
        _result.setGain(_tmpGain);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including an exception while mapping, so the cursor is closed and the
      // pooled query is returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EqInfoEntity> getEqInfoList() {
    final String _sql = "SELECT * FROM eq_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "device_tag");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "is_custom");
      final int _cursorIndexOfCustomIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_index");
      final int _cursorIndexOfFreq = CursorUtil.getColumnIndexOrThrow(_cursor, "freq");
      final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(_cursor, "gain");
      // Holds every row of eq_info across all device tags; an empty table gives an empty list.
      final List<EqInfoEntity> _result = new ArrayList<EqInfoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EqInfoEntity _item;
        _item = new EqInfoEntity();
        final String _tmpDeviceTag;
        if (_cursor.isNull(_cursorIndexOfDeviceTag)) {
          _tmpDeviceTag = null;
        } else {
          _tmpDeviceTag = _cursor.getString(_cursorIndexOfDeviceTag);
        }
        _item.setDeviceTag(_tmpDeviceTag);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        _item.setCustom(_tmpIsCustom);
        final int _tmpCustomIndex;
        _tmpCustomIndex = _cursor.getInt(_cursorIndexOfCustomIndex);
        _item.setCustomIndex(_tmpCustomIndex);
        final List<Integer> _tmpFreq;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFreq)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFreq);
        }
        _tmpFreq = Converters.strToListInt(_tmp_1);
        _item.setFreq(_tmpFreq);
        final List<Integer> _tmpGain;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfGain)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfGain);
        }
        _tmpGain = Converters.strToListInt(_tmp_2);
        _item.setGain(_tmpGain);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EqInfoEntity> getEqInfoListByDeviceTag(final String deviceTag) {
    // Same mapping as getEqInfoList, limited to one device_tag; a null tag matches no row and
    // yields an empty list.
    final String _sql = "SELECT * FROM eq_info WHERE device_tag = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceTag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceTag);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "device_tag");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "is_custom");
      final int _cursorIndexOfCustomIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_index");
      final int _cursorIndexOfFreq = CursorUtil.getColumnIndexOrThrow(_cursor, "freq");
      final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(_cursor, "gain");
      final List<EqInfoEntity> _result = new ArrayList<EqInfoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EqInfoEntity _item;
        _item = new EqInfoEntity();
        final String _tmpDeviceTag;
        if (_cursor.isNull(_cursorIndexOfDeviceTag)) {
          _tmpDeviceTag = null;
        } else {
          _tmpDeviceTag = _cursor.getString(_cursorIndexOfDeviceTag);
        }
        _item.setDeviceTag(_tmpDeviceTag);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        _item.setCustom(_tmpIsCustom);
        final int _tmpCustomIndex;
        _tmpCustomIndex = _cursor.getInt(_cursorIndexOfCustomIndex);
        _item.setCustomIndex(_tmpCustomIndex);
        final List<Integer> _tmpFreq;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFreq)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFreq);
        }
        _tmpFreq = Converters.strToListInt(_tmp_1);
        _item.setFreq(_tmpFreq);
        final List<Integer> _tmpGain;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfGain)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfGain);
        }
        _tmpGain = Converters.strToListInt(_tmp_2);
        _item.setGain(_tmpGain);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void removeEqInfo(final EqInfoEntity eqInfo) {
    __db.assertNotSuspendingTransaction();
    // The delete runs in a transaction that is rolled back if the adapter throws; an entity that
    // matches no row deletes nothing.
    __db.beginTransaction();
    try {
      __deletionAdapterOfEqInfoEntity.handle(eqInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEqName(final String deviceTag, final int customIndex, final String name) {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared compiled statement; the outer finally releases it even if execution
    // fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEqName.acquire();
    int _argIndex = 1;
    // Argument 1 is the new name; a null name stores SQL NULL in the name column.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    // Argument 2 is device_tag; a null tag matches no row, so nothing is updated.
    if (deviceTag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceTag);
    }
    _argIndex = 3;
    // Argument 3 is custom_index. For example, updateEqName("tagA", 2, "Rock") binds "Rock",
    // "tagA", 2 and renames only the row with that tag and index.
    _stmt.bindLong(_argIndex, customIndex);
    try {
      __db.beginTransaction();
      try {
        // The count of changed rows that this call returns is ignored, so a call that matches no
        // row finishes silently.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Hands the statement back to the shared holder so the next call can reuse it.
      __preparedStmtOfUpdateEqName.release(_stmt);
    }
  }
}
