/*
 * Implements UsageRecordDao with Room for the usage_record table. The constructor prepares four
 * reusable statements: insert-or-replace, delete by id, update by id, and a bulk delete of rows
 * whose upload_status is 1. Each write method runs its statement between beginTransaction and
 * endTransaction, and marks the transaction successful only after the statement returns, so an
 * exception rolls the write back. The two read methods run a query, copy each cursor row field by
 * field into a UsageRecordEntity, and close the cursor and release the query in finally. Usage
 * types are stored as their names through the two private converters.
 */
package com.selviro.ai.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selviro.ai.constant.UsageType;
import com.selviro.ai.database.entity.UsageRecordEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class UsageRecordDao_Impl implements UsageRecordDao {
  /**
   * Database that every prepared statement and transaction in this class runs against; each
   * adapter built in the constructor holds the same instance.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement, prepared once and reused; insertRecord feeds it one
   * entity at a time.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUsageRecordEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUsageRecordEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUsageRecordEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUploadedRecords;

  public UsageRecordDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUsageRecordEntity = new EntityInsertionAdapter<UsageRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid. For example, an
        // entity with id 0 gets the next free id, while an entity with id 7 overwrites row 7
        // because of OR REPLACE.
        return "INSERT OR REPLACE INTO `usage_record` (`id`,`record_id`,`feature_id`,`usage_type`,`value`,`start_time`,`end_time`,`upload_status`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final UsageRecordEntity entity) {
        // Bind positions 1 to 9 must match the column order in the INSERT text above; reordering
        // one without the other puts values into the wrong columns.
        statement.bindLong(1, entity.getId());
        if (entity.getRecordId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRecordId());
        }
        statement.bindLong(3, entity.getFeatureId());
        if (entity.getUsageType() == null) {
          statement.bindNull(4);
        } else {
          // The enum is stored as its constant name, so a stored row can be read back only while
          // __UsageType_stringToEnum still accepts that name.
          statement.bindString(4, __UsageType_enumToString(entity.getUsageType()));
        }
        statement.bindLong(5, entity.getValue());
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getEndTime());
        statement.bindLong(8, entity.getUploadStatus());
        statement.bindLong(9, entity.getCreateTime());
      }
    };
    this.__deletionAdapterOfUsageRecordEntity = new EntityDeletionOrUpdateAdapter<UsageRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so only the entity's id matters; an id with no matching row deletes
        // nothing and raises no error.
        return "DELETE FROM `usage_record` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final UsageRecordEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfUsageRecordEntity = new EntityDeletionOrUpdateAdapter<UsageRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column, id included, and finds the old row by the same id bound again at
        // position 10. OR ABORT makes a constraint violation fail the statement.
        return "UPDATE OR ABORT `usage_record` SET `id` = ?,`record_id` = ?,`feature_id` = ?,`usage_type` = ?,`value` = ?,`start_time` = ?,`end_time` = ?,`upload_status` = ?,`create_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final UsageRecordEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getRecordId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRecordId());
        }
        statement.bindLong(3, entity.getFeatureId());
        if (entity.getUsageType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, __UsageType_enumToString(entity.getUsageType()));
        }
        statement.bindLong(5, entity.getValue());
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getEndTime());
        statement.bindLong(8, entity.getUploadStatus());
        statement.bindLong(9, entity.getCreateTime());
        // Position 10 feeds the WHERE clause; if no row has this id, the update changes nothing.
        statement.bindLong(10, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteUploadedRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every record marked uploaded (upload_status 1) and keeps pending rows (0).
        final String _query = "DELETE FROM usage_record WHERE upload_status = 1";
        return _query;
      }
    };
  }

  @Override
  public long insertRecord(final UsageRecordEntity entity) {
    // Fails fast if the thread is inside a suspending transaction, where this blocking call must
    // not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid that was written; for an entity with id 0, this is the newly assigned
      // id.
      final long _result = __insertionAdapterOfUsageRecordEntity.insertAndReturnId(entity);
      // Without this mark, endTransaction in finally would roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(final UsageRecordEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity to the shared UPDATE and runs it; the count of changed rows it
      // reports is discarded here.
      __updateAdapterOfUsageRecordEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecord(final UsageRecordEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUsageRecordEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUploadedRecords() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, after the
    // transaction ends, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUploadedRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUploadedRecords.release(_stmt);
    }
  }

  @Override
  public List<UsageRecordEntity> getPendingRecords() {
    // Returns only rows with upload_status 0, oldest create_time first; SQL leaves the order of
    // rows with equal create_time unspecified.
    final String _sql = "SELECT * FROM usage_record WHERE upload_status = 0 ORDER BY create_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With false, the live cursor is read directly rather than a copy, so it must be closed in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // instead of filling the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
      final int _cursorIndexOfFeatureId = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_id");
      final int _cursorIndexOfUsageType = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // Sized to the row count in advance; no matching rows gives an empty list, not null.
      final List<UsageRecordEntity> _result = new ArrayList<UsageRecordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UsageRecordEntity _item;
        _item = new UsageRecordEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRecordId;
        // A SQL NULL in record_id becomes a null recordId on the entity.
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final int _tmpFeatureId;
        _tmpFeatureId = _cursor.getInt(_cursorIndexOfFeatureId);
        _item.setFeatureId(_tmpFeatureId);
        final UsageType _tmpUsageType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUsageType);
        // Throws IllegalArgumentException for a stored name the converter does not know, which
        // aborts the whole read; the cursor is still closed in finally.
        _tmpUsageType = __UsageType_stringToEnum(_tmp);
        _item.setUsageType(_tmpUsageType);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _item.setUploadStatus(_tmpUploadStatus);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UsageRecordEntity getRecord(final long id) {
    final String _sql = "SELECT * FROM usage_record WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is the only parameter, bound at index 1.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
      final int _cursorIndexOfFeatureId = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_id");
      final int _cursorIndexOfUsageType = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final UsageRecordEntity _result;
      // Only the first matching row is used; with no match the method returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        _result = new UsageRecordEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _result.setRecordId(_tmpRecordId);
        final int _tmpFeatureId;
        _tmpFeatureId = _cursor.getInt(_cursorIndexOfFeatureId);
        _result.setFeatureId(_tmpFeatureId);
        final UsageType _tmpUsageType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUsageType);
        _tmpUsageType = __UsageType_stringToEnum(_tmp);
        _result.setUsageType(_tmpUsageType);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _result.setEndTime(_tmpEndTime);
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _result.setUploadStatus(_tmpUploadStatus);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps each UsageType constant to its name. Null stays null, so the bind code can store SQL
   * NULL, and a constant not listed here throws.
   */
  private String __UsageType_enumToString(final UsageType _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case PIECE:
      return "PIECE";
      case TIME:
      return "TIME";
      case TOKEN:
      return "TOKEN";
      default:
      throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Inverse of the converter above. Null maps to null; any other unlisted string throws. Matching
   * is case-sensitive, so "TIME" gives UsageType.TIME and "time" throws.
   */
  private UsageType __UsageType_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "PIECE":
      return UsageType.PIECE;
      case "TIME":
      return UsageType.TIME;
      case "TOKEN":
      return UsageType.TOKEN;
      default:
      throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Lists no type converter classes, since the enum is handled by the two private methods above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
