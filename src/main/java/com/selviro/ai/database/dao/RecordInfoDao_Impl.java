/*
 * Maps RecordInfoEntity objects to and from rows of the record_info table through a RoomDatabase.
 * Writes go through two adapters built once in the constructor: an insertion adapter that binds
 * all fourteen columns into an INSERT OR REPLACE, and a deletion adapter that binds only the id.
 * Reads run a SQL query against the shared database, resolve every column index by name, then copy
 * each row's values into a new entity through its setters. Both writes run inside their own
 * transaction, and every read closes its cursor and releases its pooled statement in a finally
 * block whether or not the mapping throws.
 */
package com.selviro.ai.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selviro.ai.database.entity.RecordInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordInfoDao_Impl implements RecordInfoDao {
    // Database shared by every method here: reads query it directly, writes open and close
    // transactions on it, and both adapters are bound to it.
    private final RoomDatabase __db;

    // Holds the insert statement for record_info; addRecordInfo is its only user, binding each
    // entity it is given into the same statement text.
    private final EntityInsertionAdapter<RecordInfoEntity> __insertionAdapterOfRecordInfoEntity;

    // Deletes by id alone; removeRecordInfo passes entities through it, so every field other than
    // id is ignored when deleting.
    private final EntityDeletionOrUpdateAdapter<RecordInfoEntity> __deletionAdapterOfRecordInfoEntity;

    // Both adapters are created against the same database passed in here, because addRecordInfo
    // and removeRecordInfo open their transactions on __db and the adapters' statements have to
    // run inside them.
    public RecordInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecordInfoEntity = new EntityInsertionAdapter<RecordInfoEntity>(__db) {
            @Override
            protected String createQuery() {
                // The column order here fixes the bind positions in bind below, 1 for id through
                // 14 for lang, so a column added or moved must be matched in both places.
                // nullif(?, 0) turns an id of 0 into NULL, letting SQLite assign a new rowid when
                // id is an integer primary key, while a nonzero id that already exists makes OR
                // REPLACE drop the old row and write this one in its place. Example: an entity
                // with id 0 is inserted under a new key, while one with id 7 overwrites row 7.
                return "INSERT OR REPLACE INTO `record_info` (`id`,`title`,`record_type`,`start_time`,`end_time`,`add_time`,`duration`,`tag`,`file_path`,`list_data`,`text_data`,`summary_data`,`mind_map_data`,`lang`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, RecordInfoEntity value) {
                // The id is bound even when it is 0; the nullif in the statement, not this code,
                // decides whether that value reaches the table.
                statement.bindLong(1, value.getId());
                // Each nullable String column is bound as SQL NULL when its getter returns null,
                // since bindString does not take null; a null title is stored as NULL, not as
                // text.
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                // Numeric fields are bound with bindLong and no null check; record_type is read
                // back with getInt and the time and duration columns with getLong, so a
                // record_type written here must fit in an int to come back unchanged.
                statement.bindLong(3, value.getRecordType());
                statement.bindLong(4, value.getStartTime());
                statement.bindLong(5, value.getEndTime());
                statement.bindLong(6, value.getAddTime());
                statement.bindLong(7, value.getDuration());
                if (value.getTag() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getTag());
                }
                if (value.getFilePath() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getFilePath());
                }
                if (value.getListData() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getListData());
                }
                if (value.getTextData() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getTextData());
                }
                if (value.getSummaryData() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getSummaryData());
                }
                if (value.getMindMapData() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getMindMapData());
                }
                if (value.getLang() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getLang());
                }
            }
        };
        // Its statement removes the rows whose id equals the entity's id; when no row matches,
        // nothing is removed and no error is raised.
        this.__deletionAdapterOfRecordInfoEntity = new EntityDeletionOrUpdateAdapter<RecordInfoEntity>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `record_info` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, RecordInfoEntity value) {
                // Position 1 is the only placeholder in the DELETE above, so only the id of the
                // passed entity decides which row goes.
                statement.bindLong(1, value.getId());
            }
        };
    }

    // Inserts or replaces one record and returns the row id SQLite reports for it, which for an
    // entity passed with id 0 is the newly assigned key that callers can store back on the entity.
    @Override
    public long addRecordInfo(final RecordInfoEntity info) {
        // Throws if the current thread is inside a suspending transaction, where this blocking
        // call is not allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId binds the entity through the adapter's bind method, executes the
            // statement and returns the row id of the written row.
            final long _result = __insertionAdapterOfRecordInfoEntity.insertAndReturnId(info);
            // Marking success before endTransaction is what commits the insert; if bind or the
            // insert throws, this line is skipped and endTransaction rolls the work back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on every path, including the return above and any exception, so the transaction
            // begun here is always closed.
            __db.endTransaction();
        }
    }

    // Looks up one record by id and returns null when no row matches, so callers must check the
    // result before using it.
    @Override
    public RecordInfoEntity getRecordInfo(final long infoId) {
        final String _sql = "SELECT * FROM record_info WHERE id = ?";
        // acquire takes a pooled statement sized for one argument; release in the finally block
        // hands it back, and it must not be used after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binds the id to the single placeholder, position 1, in the WHERE clause.
        _statement.bindLong(_argIndex, infoId);
        __db.assertNotSuspendingTransaction();
        // Runs the query on __db and returns the cursor as is, not a copy, with no cancellation
        // signal; it stays open until the finally block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before any row is read;
            // getColumnIndexOrThrow throws if the result lacks a column, so a renamed column fails
            // here instead of yielding wrong values.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfListData = CursorUtil.getColumnIndexOrThrow(_cursor, "list_data");
            final int _cursorIndexOfTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "text_data");
            final int _cursorIndexOfSummaryData = CursorUtil.getColumnIndexOrThrow(_cursor, "summary_data");
            final int _cursorIndexOfMindMapData = CursorUtil.getColumnIndexOrThrow(_cursor, "mind_map_data");
            final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
            final RecordInfoEntity _result;
            // Only the first row is mapped; because the filter is on id, at most one row is
            // expected, and an empty result falls through to the null branch below.
            if (_cursor.moveToFirst()) {
                _result = new RecordInfoEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpTitle;
                // The isNull check keeps a NULL title as Java null instead of calling getString on
                // a NULL cell.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final int _tmpRecordType;
                // record_type is read as an int, while the four time and duration columns that
                // follow are read as long.
                _tmpRecordType = _cursor.getInt(_cursorIndexOfRecordType);
                _result.setRecordType(_tmpRecordType);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                _result.setStartTime(_tmpStartTime);
                final long _tmpEndTime;
                _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                _result.setEndTime(_tmpEndTime);
                final long _tmpAddTime;
                _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
                _result.setAddTime(_tmpAddTime);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _result.setDuration(_tmpDuration);
                final String _tmpTag;
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _tmpTag = null;
                } else {
                    _tmpTag = _cursor.getString(_cursorIndexOfTag);
                }
                _result.setTag(_tmpTag);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _result.setFilePath(_tmpFilePath);
                final String _tmpListData;
                if (_cursor.isNull(_cursorIndexOfListData)) {
                    _tmpListData = null;
                } else {
                    _tmpListData = _cursor.getString(_cursorIndexOfListData);
                }
                _result.setListData(_tmpListData);
                final String _tmpTextData;
                if (_cursor.isNull(_cursorIndexOfTextData)) {
                    _tmpTextData = null;
                } else {
                    _tmpTextData = _cursor.getString(_cursorIndexOfTextData);
                }
                _result.setTextData(_tmpTextData);
                final String _tmpSummaryData;
                if (_cursor.isNull(_cursorIndexOfSummaryData)) {
                    _tmpSummaryData = null;
                } else {
                    _tmpSummaryData = _cursor.getString(_cursorIndexOfSummaryData);
                }
                _result.setSummaryData(_tmpSummaryData);
                final String _tmpMindMapData;
                if (_cursor.isNull(_cursorIndexOfMindMapData)) {
                    _tmpMindMapData = null;
                } else {
                    _tmpMindMapData = _cursor.getString(_cursorIndexOfMindMapData);
                }
                _result.setMindMapData(_tmpMindMapData);
                final String _tmpLang;
                if (_cursor.isNull(_cursorIndexOfLang)) {
                    _tmpLang = null;
                } else {
                    _tmpLang = _cursor.getString(_cursorIndexOfLang);
                }
                _result.setLang(_tmpLang);
            } else {
                // No row has the given id, so the method returns null rather than an empty entity.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released whether mapping succeeded or
            // threw; skipping release would keep the statement out of the pool.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every row of record_info as a new list, in whatever order SQLite produces since the
    // query has no ORDER BY; an empty table gives an empty list, never null.
    @Override
    public List<RecordInfoEntity> getRecordInfoList() {
        final String _sql = "SELECT * FROM record_info";
        // Zero arguments, since this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfListData = CursorUtil.getColumnIndexOrThrow(_cursor, "list_data");
            final int _cursorIndexOfTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "text_data");
            final int _cursorIndexOfSummaryData = CursorUtil.getColumnIndexOrThrow(_cursor, "summary_data");
            final int _cursorIndexOfMindMapData = CursorUtil.getColumnIndexOrThrow(_cursor, "mind_map_data");
            final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
            // Sized to the row count up front so adding each mapped row does not grow the backing
            // array.
            final List<RecordInfoEntity> _result = new ArrayList<RecordInfoEntity>(_cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits each row exactly
            // once, starting with the first, and the loop ends when it returns false.
            while (_cursor.moveToNext()) {
                final RecordInfoEntity _item;
                _item = new RecordInfoEntity();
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
                final int _tmpRecordType;
                _tmpRecordType = _cursor.getInt(_cursorIndexOfRecordType);
                _item.setRecordType(_tmpRecordType);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.setStartTime(_tmpStartTime);
                final long _tmpEndTime;
                _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.setEndTime(_tmpEndTime);
                final long _tmpAddTime;
                _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
                _item.setAddTime(_tmpAddTime);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                final String _tmpTag;
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _tmpTag = null;
                } else {
                    _tmpTag = _cursor.getString(_cursorIndexOfTag);
                }
                _item.setTag(_tmpTag);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpListData;
                if (_cursor.isNull(_cursorIndexOfListData)) {
                    _tmpListData = null;
                } else {
                    _tmpListData = _cursor.getString(_cursorIndexOfListData);
                }
                _item.setListData(_tmpListData);
                final String _tmpTextData;
                if (_cursor.isNull(_cursorIndexOfTextData)) {
                    _tmpTextData = null;
                } else {
                    _tmpTextData = _cursor.getString(_cursorIndexOfTextData);
                }
                _item.setTextData(_tmpTextData);
                final String _tmpSummaryData;
                if (_cursor.isNull(_cursorIndexOfSummaryData)) {
                    _tmpSummaryData = null;
                } else {
                    _tmpSummaryData = _cursor.getString(_cursorIndexOfSummaryData);
                }
                _item.setSummaryData(_tmpSummaryData);
                final String _tmpMindMapData;
                if (_cursor.isNull(_cursorIndexOfMindMapData)) {
                    _tmpMindMapData = null;
                } else {
                    _tmpMindMapData = _cursor.getString(_cursorIndexOfMindMapData);
                }
                _item.setMindMapData(_tmpMindMapData);
                final String _tmpLang;
                if (_cursor.isNull(_cursorIndexOfLang)) {
                    _tmpLang = null;
                } else {
                    _tmpLang = _cursor.getString(_cursorIndexOfLang);
                }
                _item.setLang(_tmpLang);
                // Each row gets its own entity; no object is reused across iterations.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Same mapping as getRecordInfoList, but rows come highest id first: ids 1, 2 and 5 are
    // returned as 5, 2, 1.
    @Override
    public List<RecordInfoEntity> getRecordInfoListDesc() {
        final String _sql = "SELECT * FROM record_info ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfListData = CursorUtil.getColumnIndexOrThrow(_cursor, "list_data");
            final int _cursorIndexOfTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "text_data");
            final int _cursorIndexOfSummaryData = CursorUtil.getColumnIndexOrThrow(_cursor, "summary_data");
            final int _cursorIndexOfMindMapData = CursorUtil.getColumnIndexOrThrow(_cursor, "mind_map_data");
            final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
            final List<RecordInfoEntity> _result = new ArrayList<RecordInfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecordInfoEntity _item;
                _item = new RecordInfoEntity();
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
                final int _tmpRecordType;
                _tmpRecordType = _cursor.getInt(_cursorIndexOfRecordType);
                _item.setRecordType(_tmpRecordType);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.setStartTime(_tmpStartTime);
                final long _tmpEndTime;
                _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.setEndTime(_tmpEndTime);
                final long _tmpAddTime;
                _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
                _item.setAddTime(_tmpAddTime);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                final String _tmpTag;
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _tmpTag = null;
                } else {
                    _tmpTag = _cursor.getString(_cursorIndexOfTag);
                }
                _item.setTag(_tmpTag);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpListData;
                if (_cursor.isNull(_cursorIndexOfListData)) {
                    _tmpListData = null;
                } else {
                    _tmpListData = _cursor.getString(_cursorIndexOfListData);
                }
                _item.setListData(_tmpListData);
                final String _tmpTextData;
                if (_cursor.isNull(_cursorIndexOfTextData)) {
                    _tmpTextData = null;
                } else {
                    _tmpTextData = _cursor.getString(_cursorIndexOfTextData);
                }
                _item.setTextData(_tmpTextData);
                final String _tmpSummaryData;
                if (_cursor.isNull(_cursorIndexOfSummaryData)) {
                    _tmpSummaryData = null;
                } else {
                    _tmpSummaryData = _cursor.getString(_cursorIndexOfSummaryData);
                }
                _item.setSummaryData(_tmpSummaryData);
                final String _tmpMindMapData;
                if (_cursor.isNull(_cursorIndexOfMindMapData)) {
                    _tmpMindMapData = null;
                } else {
                    _tmpMindMapData = _cursor.getString(_cursorIndexOfMindMapData);
                }
                _item.setMindMapData(_tmpMindMapData);
                final String _tmpLang;
                if (_cursor.isNull(_cursorIndexOfLang)) {
                    _tmpLang = null;
                } else {
                    _tmpLang = _cursor.getString(_cursorIndexOfLang);
                }
                _item.setLang(_tmpLang);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes the row whose id equals info's id inside its own transaction; the other fields of
    // info are not compared, and a missing row is not an error.
    @Override
    public void removeRecordInfo(final RecordInfoEntity info) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the id and runs the DELETE; the count of removed rows it returns is not
            // used here, so callers cannot tell whether a row existed.
            __deletionAdapterOfRecordInfoEntity.handle(info);
            // Commits the delete; an exception from handle skips this line and the finally block
            // then rolls the work back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Reports that no type converters are needed, since every column maps to a primitive or a
    // String.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
