/*
 * Runs block record operations on a Room database, where each record pairs an address with a block
 * time. The constructor builds one adapter or shared statement for each kind of write, all on the
 * same database. Each write opens its own transaction, runs one of them, and marks the transaction
 * successful only if that call returns normally. updateBlockTime changes only the time for one
 * address and reports how many rows it touched. getBlockRecord reads one record back, or null.
 */
package com.galvozo.devicemanager.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class BlockRecordDao_Impl implements BlockRecordDao {
  public final RoomDatabase __db;

  public final BlockRecordInsertionAdapter __insertionAdapterOfBlockRecord;

  public final BlockRecordDeletionAdapter __deletionAdapterOfBlockRecord;

  public final BlockRecordUpdateAdapter __updateAdapterOfBlockRecord;

  public final BlockRecordDeleteQuery __deleteQuery;

  public final BlockRecordDeleteAllQuery __deleteAllQuery;

  /**
   * A shared statement that sets block_time for one address without rewriting the rest of the row.
   */
  public final BlockRecordUpdateTimeQuery __updateTimeQuery;

  public BlockRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlockRecord = new BlockRecordInsertionAdapter(__db);
    this.__deletionAdapterOfBlockRecord = new BlockRecordDeletionAdapter(__db);
    this.__updateAdapterOfBlockRecord = new BlockRecordUpdateAdapter(__db);
    this.__deleteQuery = new BlockRecordDeleteQuery(__db);
    this.__deleteAllQuery = new BlockRecordDeleteAllQuery(__db);
    this.__updateTimeQuery = new BlockRecordUpdateTimeQuery(__db);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertBlockRecord(final BlockRecord blockRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter's INSERT OR REPLACE overwrites a row that clashes on a key. An exception skips
      // setTransactionSuccessful, so endTransaction rolls the insert back.
      __insertionAdapterOfBlockRecord.insert(blockRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBlockRecord(final BlockRecord blockRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on the entity's own address, so it cannot move a record to a new address.
      __updateAdapterOfBlockRecord.handle(blockRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBlockRecord(final BlockRecord blockRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBlockRecord.handle(blockRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBlockRecord(final String address) {
    __db.assertNotSuspendingTransaction();
    // A null address binds SQL NULL, which "=" never matches, so no record is deleted.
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
      // Release follows endTransaction in finally, so the shared statement is returned even when
      // the delete throws.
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
  public int updateBlockTime(final String address, final long blockTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateTimeQuery.acquire();
    int _argIndex = 1;
    // Binding order follows the SQL text: the time fills the SET placeholder first, then the
    // address fills the WHERE placeholder.
    _stmt.bindLong(_argIndex, blockTime);
    _argIndex = 2;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    __db.beginTransaction();
    try {
      // The count is taken before the commit. Returning from inside try still lets finally end the
      // transaction and release the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateTimeQuery.release(_stmt);
    }
  }

  @Override
  public BlockRecord getBlockRecord(final String address) {
    final String _sql = "SELECT * FROM block_record WHERE address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      // Column positions are found by name, and a missing column throws instead of misreading.
      final int _cursorIndexOfBlockTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "block_time");
      final BlockRecord _result;
      if(_cursor.moveToFirst()) {
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final long _tmpBlockTime;
        // block_time is read as a primitive long with no null check, to match the constructor's
        // long argument.
        _tmpBlockTime = _cursor.getLong(_cursorIndexOfBlockTime);
        _result = new BlockRecord(_tmpAddress,_tmpBlockTime);
      } else {
        // No matching row gives null instead of a default record.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen on every path, including a throw
      // while mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
