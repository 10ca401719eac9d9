/*
 * Maps SimulInterpInfoEntity objects to and from rows of the simul_interp_info table, implementing
 * SimulInterpInfoDao on a shared RoomDatabase. The constructor builds an insertion adapter that
 * binds all seven columns into an INSERT OR REPLACE and a deletion adapter that binds only the id;
 * addSimulInterpInfo and removeSimulInterpInfo each wrap one adapter call in a transaction. The
 * three read methods run a query, resolve column indexes by name, copy each row into a new entity,
 * and close the cursor and release the pooled statement in a finally block.
 */
package com.selviro.ai.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selviro.ai.database.entity.SimulInterpInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SimulInterpInfoDao_Impl implements SimulInterpInfoDao {
    // Database used by every method; the adapters below are tied to it, so their statements run
    // inside the transactions opened on it.
    private final RoomDatabase __db;

    // Insert statement used only by addSimulInterpInfo.
    private final EntityInsertionAdapter<SimulInterpInfoEntity> __insertionAdapterOfSimulInterpInfoEntity;

    // Delete statement keyed on id, used only by removeSimulInterpInfo.
    private final EntityDeletionOrUpdateAdapter<SimulInterpInfoEntity> __deletionAdapterOfSimulInterpInfoEntity;

    public SimulInterpInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSimulInterpInfoEntity = new EntityInsertionAdapter<SimulInterpInfoEntity>(__db) {
            @Override
            protected String createQuery() {
                // Bind positions in bind below follow this column list, 1 for id through 7 for
                // data. An id of 0 becomes NULL through nullif, so SQLite picks a new rowid when
                // id is an integer primary key, while an existing nonzero id makes OR REPLACE
                // overwrite that row. Example: id 0 inserts a new row, and id 3 replaces row 3.
                return "INSERT OR REPLACE INTO `simul_interp_info` (`id`,`title`,`src_language`,`tran_language`,`start_time`,`end_time`,`data`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SimulInterpInfoEntity value) {
                // The id is always bound; the nullif in the SQL turns 0 into NULL.
                statement.bindLong(1, value.getId());
                // Nullable strings go in as SQL NULL because bindString does not accept null;
                // title, both language columns and data follow this rule.
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                if (value.getSrcLanguage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSrcLanguage());
                }
                if (value.getTranLanguage() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTranLanguage());
                }
                // The two times are bound as long with no null check and read back with getLong.
                statement.bindLong(5, value.getStartTime());
                statement.bindLong(6, value.getEndTime());
                if (value.getData() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getData());
                }
            }
        };
        this.__deletionAdapterOfSimulInterpInfoEntity = new EntityDeletionOrUpdateAdapter<SimulInterpInfoEntity>(__db) {
            @Override
            protected String createQuery() {
                // Removes rows whose id matches; when none matches, nothing is deleted and no
                // error is raised.
                return "DELETE FROM `simul_interp_info` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SimulInterpInfoEntity value) {
                // Only the id is bound, so the entity's other fields play no part in which row is
                // deleted.
                statement.bindLong(1, value.getId());
            }
        };
    }

    // Inserts or replaces one row and returns the row id SQLite reports, which is the new key when
    // the entity came in with id 0.
    @Override
    public long addSimulInterpInfo(final SimulInterpInfoEntity simulInterpInfoEntity) {
        // Throws if the thread is inside a suspending transaction, where this blocking call is not
        // allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfSimulInterpInfoEntity.insertAndReturnId(simulInterpInfoEntity);
            // Without this call endTransaction rolls the insert back; an exception from
            // insertAndReturnId skips it.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the row with the given id, or null when none exists.
    @Override
    public SimulInterpInfoEntity getSimulInterpInfo(final long id) {
        final String _sql = "SELECT * FROM simul_interp_info WHERE id = ?";
        // Pooled statement for one argument, bound at position 1 below and released in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        // The cursor is the live query result, not a copy, and is closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are resolved by column name before reading; a column missing from the result
            // makes getColumnIndexOrThrow throw instead of reading wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSrcLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "src_language");
            final int _cursorIndexOfTranLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "tran_language");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final SimulInterpInfoEntity _result;
            // Only the first row is read; filtering on id leaves at most one expected, and an
            // empty result goes to the null branch.
            if (_cursor.moveToFirst()) {
                _result = new SimulInterpInfoEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpTitle;
                // isNull keeps NULL cells as Java null instead of calling getString on them.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final String _tmpSrcLanguage;
                if (_cursor.isNull(_cursorIndexOfSrcLanguage)) {
                    _tmpSrcLanguage = null;
                } else {
                    _tmpSrcLanguage = _cursor.getString(_cursorIndexOfSrcLanguage);
                }
                _result.setSrcLanguage(_tmpSrcLanguage);
                final String _tmpTranLanguage;
                if (_cursor.isNull(_cursorIndexOfTranLanguage)) {
                    _tmpTranLanguage = null;
                } else {
                    _tmpTranLanguage = _cursor.getString(_cursorIndexOfTranLanguage);
                }
                _result.setTranLanguage(_tmpTranLanguage);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                _result.setStartTime(_tmpStartTime);
                final long _tmpEndTime;
                _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                _result.setEndTime(_tmpEndTime);
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _result.setData(_tmpData);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing and releasing run whether or not mapping threw, so the pooled statement
            // always goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns all rows with no ORDER BY, so their order is whatever SQLite yields; an empty table
    // returns an empty list.
    @Override
    public List<SimulInterpInfoEntity> getSimulInterpInfoList() {
        final String _sql = "SELECT * FROM simul_interp_info";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSrcLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "src_language");
            final int _cursorIndexOfTranLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "tran_language");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            // Capacity is set to the row count so the list does not regrow while rows are added.
            final List<SimulInterpInfoEntity> _result = new ArrayList<SimulInterpInfoEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext reads each row once.
            while (_cursor.moveToNext()) {
                final SimulInterpInfoEntity _item;
                _item = new SimulInterpInfoEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpSrcLanguage;
                if (_cursor.isNull(_cursorIndexOfSrcLanguage)) {
                    _tmpSrcLanguage = null;
                } else {
                    _tmpSrcLanguage = _cursor.getString(_cursorIndexOfSrcLanguage);
                }
                _item.setSrcLanguage(_tmpSrcLanguage);
                final String _tmpTranLanguage;
                if (_cursor.isNull(_cursorIndexOfTranLanguage)) {
                    _tmpTranLanguage = null;
                } else {
                    _tmpTranLanguage = _cursor.getString(_cursorIndexOfTranLanguage);
                }
                _item.setTranLanguage(_tmpTranLanguage);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.setStartTime(_tmpStartTime);
                final long _tmpEndTime;
                _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.setEndTime(_tmpEndTime);
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.setData(_tmpData);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Same mapping as getSimulInterpInfoList, with highest id first: ids 2, 4 and 9 come back as
    // 9, 4, 2.
    @Override
    public List<SimulInterpInfoEntity> getSimulInterpInfoListDesc() {
        final String _sql = "SELECT * FROM simul_interp_info ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSrcLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "src_language");
            final int _cursorIndexOfTranLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "tran_language");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final List<SimulInterpInfoEntity> _result = new ArrayList<SimulInterpInfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SimulInterpInfoEntity _item;
                _item = new SimulInterpInfoEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpSrcLanguage;
                if (_cursor.isNull(_cursorIndexOfSrcLanguage)) {
                    _tmpSrcLanguage = null;
                } else {
                    _tmpSrcLanguage = _cursor.getString(_cursorIndexOfSrcLanguage);
                }
                _item.setSrcLanguage(_tmpSrcLanguage);
                final String _tmpTranLanguage;
                if (_cursor.isNull(_cursorIndexOfTranLanguage)) {
                    _tmpTranLanguage = null;
                } else {
                    _tmpTranLanguage = _cursor.getString(_cursorIndexOfTranLanguage);
                }
                _item.setTranLanguage(_tmpTranLanguage);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.setStartTime(_tmpStartTime);
                final long _tmpEndTime;
                _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.setEndTime(_tmpEndTime);
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.setData(_tmpData);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes by id inside a transaction; the number of deleted rows is discarded, so a missing
    // row passes silently.
    @Override
    public void removeSimulInterpInfo(final SimulInterpInfoEntity simulInterpInfoEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfSimulInterpInfoEntity.handle(simulInterpInfoEntity);
            // Commits the delete; if handle throws, this is skipped and endTransaction rolls the
            // work back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // No type converters are needed because each column is a primitive or a String.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
