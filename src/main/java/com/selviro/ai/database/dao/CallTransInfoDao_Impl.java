/*
 * Runs the call_trans_info operations declared by CallTransInfoDao against one RoomDatabase. The
 * constructor builds two statement adapters once, and they turn an entity into bound parameters
 * for the insert and for the delete. Each write runs inside its own transaction on the shared
 * database. Each of the three reads acquires a pooled query, opens a cursor and looks up column
 * positions by name. It then copies every row into a new entity through its setters, and closes
 * the cursor and releases the query even when reading throws.
 */
package com.selviro.ai.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selviro.ai.database.entity.CallTransInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The column names, their order and the null handling per column below must match the fields of
 * CallTransInfoEntity. Renaming or adding a column needs matching edits in the insert SQL, its
 * bind indices and all three read methods.
 */
public final class CallTransInfoDao_Impl implements CallTransInfoDao {
   /**
    * Every method uses this one handle for its transactions and queries. The caller supplies it
    * and it is never replaced.
    */
   private final RoomDatabase __db;

   /**
    * Created once and reused by every addCallTransInfo call. Its createQuery and bind define the
    * SQL and how an entity fills the fifteen placeholders.
    */
   private final EntityInsertionAdapter __insertionAdapterOfCallTransInfoEntity;

   /**
    * Created once and reused by every removeCallTransInfo call, and it binds only the entity's id.
    */
   private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCallTransInfoEntity;

   /**
    * Only stores the database and builds both adapters, so no statement runs until a DAO method is
    * called.
    */
   public CallTransInfoDao_Impl(RoomDatabase __db) {
      super();
      this.__db = __db;
      // The anonymous subclass supplies only the SQL text and the binding, and the adapter applies
      // them on each insert.
      this.__insertionAdapterOfCallTransInfoEntity = new EntityInsertionAdapter<CallTransInfoEntity>(__db) {
         public String createQuery() {
            // Because of OR REPLACE, inserting an entity whose id already exists overwrites that
            // row instead of failing. nullif(?, 0) turns an id of 0 into NULL, so an entity with
            // id 0 is stored without an explicit id, while id 42 is passed through as 42.
            return "INSERT OR REPLACE INTO `call_trans_info` (`id`,`title`,`record_type`,`start_time`,`end_time`,`add_time`,`duration`,`tag`,`file_path`,`list_data`,`text_data`,`summary_data`,`mind_map_data`,`lang_our`,`lang_other`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Fills the placeholders in the column order listed above, from index 1 for id to index
         // 15 for lang_other. Each String field is null-checked, so a null getter value is written
         // as SQL NULL through bindNull and is never passed to bindString.
         public void bind(SupportSQLiteStatement stmt, CallTransInfoEntity value) {
            // The raw id is bound here, and the nullif in the SQL decides whether 0 becomes NULL.
            stmt.bindLong(1, value.getId());
            if (value.getTitle() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getTitle());
            }
            // recordType is an int widened to long. It and the four long fields after it are
            // primitives, so they need no null check.
            stmt.bindLong(3, value.getRecordType());
            stmt.bindLong(4, value.getStartTime());
            stmt.bindLong(5, value.getEndTime());
            stmt.bindLong(6, value.getAddTime());
            stmt.bindLong(7, value.getDuration());
            if (value.getTag() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getTag());
            }
            if (value.getFilePath() == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindString(9, value.getFilePath());
            }
            if (value.getListData() == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.getListData());
            }
            if (value.getTextData() == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindString(11, value.getTextData());
            }
            if (value.getSummaryData() == null) {
               stmt.bindNull(12);
            } else {
               stmt.bindString(12, value.getSummaryData());
            }
            if (value.getMindMapData() == null) {
               stmt.bindNull(13);
            } else {
               stmt.bindString(13, value.getMindMapData());
            }
            if (value.getLangOur() == null) {
               stmt.bindNull(14);
            } else {
               stmt.bindString(14, value.getLangOur());
            }
            if (value.getLangOther() == null) {
               stmt.bindNull(15);
            } else {
               stmt.bindString(15, value.getLangOther());
            }
         }
      };
      // The delete matches on id alone, so the entity's other fields may differ from the stored
      // row without changing which row is removed.
      this.__deletionAdapterOfCallTransInfoEntity = new EntityDeletionOrUpdateAdapter<CallTransInfoEntity>(__db) {
         public String createQuery() {
            return "DELETE FROM `call_trans_info` WHERE `id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, CallTransInfoEntity value) {
            // An id that matches no row deletes nothing, and the statement still completes without
            // error.
            stmt.bindLong(1, value.getId());
         }
      };
   }

   /**
    * Returns the rowid that SQLite reports for the inserted row.
    */
   public long addCallTransInfo(CallTransInfoEntity entity) {
      // Room's guard against running this blocking method while a suspending transaction is
      // active.
      this.__db.assertNotSuspendingTransaction();
      // This order of steps is what commits the insert. If insertAndReturnId throws, the success
      // flag is never set, and endTransaction rolls the insert back before the exception
      // propagates.
      this.__db.beginTransaction();

      long insertedId;
      try {
         // Assigned only when the insert succeeds, so the return below is reached only in that
         // case.
         insertedId = this.__insertionAdapterOfCallTransInfoEntity.insertAndReturnId(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         // Runs on both paths, so the transaction always ends, and it commits only when marked
         // successful.
         this.__db.endTransaction();
      }

      return insertedId;
   }

   /**
    * Returns null when no row has the given id, and otherwise an entity filled from the first
    * matching row.
    */
   public CallTransInfoEntity getCallTransInfo(long id) {
      // acquire takes a statement from Room's shared pool, sized for one argument. The finally
      // block releases it back for reuse.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM call_trans_info WHERE id = ?", 1);
      // Argument indices start at 1, so the id fills the single ? placeholder.
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      this.__db.assertNotSuspendingTransaction();
      // Runs the query without copying the cursor and without a cancellation signal, so nothing
      // outside can cancel the read.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, (android.os.CancellationSignal) null);

      CallTransInfoEntity _result;
      try {
         // Column positions are looked up by name once, before any row is read.
         // getColumnIndexOrThrow throws if the result lacks any of the fifteen columns.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
         int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
         int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
         int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
         int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
         int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
         int _cursorIndexOfListData = CursorUtil.getColumnIndexOrThrow(_cursor, "list_data");
         int _cursorIndexOfTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "text_data");
         int _cursorIndexOfSummaryData = CursorUtil.getColumnIndexOrThrow(_cursor, "summary_data");
         int _cursorIndexOfMindMapData = CursorUtil.getColumnIndexOrThrow(_cursor, "mind_map_data");
         int _cursorIndexOfLangOur = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_our");
         int _cursorIndexOfLangOther = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_other");
         // moveToFirst is false on an empty result, which produces the null return. Only the first
         // row is read, even if more rows matched.
         if (_cursor.moveToFirst()) {
            // Numeric columns are read straight into primitives without an isNull check, and only
            // the String columns below are null-checked.
            long _tmpId = _cursor.getLong(_cursorIndexOfId);
            String _tmpTitle;
            // The isNull test turns a SQL NULL into a Java null explicitly, so the code does not
            // depend on what getString does with a null value.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            int _tmpRecordType = _cursor.getInt(_cursorIndexOfRecordType);
            long _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            long _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            long _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
               _tmpTag = null;
            } else {
               _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }

            String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
               _tmpFilePath = null;
            } else {
               _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }

            String _tmpListData;
            if (_cursor.isNull(_cursorIndexOfListData)) {
               _tmpListData = null;
            } else {
               _tmpListData = _cursor.getString(_cursorIndexOfListData);
            }

            String _tmpTextData;
            if (_cursor.isNull(_cursorIndexOfTextData)) {
               _tmpTextData = null;
            } else {
               _tmpTextData = _cursor.getString(_cursorIndexOfTextData);
            }

            String _tmpSummaryData;
            if (_cursor.isNull(_cursorIndexOfSummaryData)) {
               _tmpSummaryData = null;
            } else {
               _tmpSummaryData = _cursor.getString(_cursorIndexOfSummaryData);
            }

            String _tmpMindMapData;
            if (_cursor.isNull(_cursorIndexOfMindMapData)) {
               _tmpMindMapData = null;
            } else {
               _tmpMindMapData = _cursor.getString(_cursorIndexOfMindMapData);
            }

            String _tmpLangOur;
            if (_cursor.isNull(_cursorIndexOfLangOur)) {
               _tmpLangOur = null;
            } else {
               _tmpLangOur = _cursor.getString(_cursorIndexOfLangOur);
            }

            String _tmpLangOther;
            if (_cursor.isNull(_cursorIndexOfLangOther)) {
               _tmpLangOther = null;
            } else {
               _tmpLangOther = _cursor.getString(_cursorIndexOfLangOther);
            }

            // Built through the no-argument constructor and setters, so every field, id included,
            // comes from the values read above.
            _result = new CallTransInfoEntity();
            _result.setId(_tmpId);
            _result.setTitle(_tmpTitle);
            _result.setRecordType(_tmpRecordType);
            _result.setStartTime(_tmpStartTime);
            _result.setEndTime(_tmpEndTime);
            _result.setAddTime(_tmpAddTime);
            _result.setDuration(_tmpDuration);
            _result.setTag(_tmpTag);
            _result.setFilePath(_tmpFilePath);
            _result.setListData(_tmpListData);
            _result.setTextData(_tmpTextData);
            _result.setSummaryData(_tmpSummaryData);
            _result.setMindMapData(_tmpMindMapData);
            _result.setLangOur(_tmpLangOur);
            _result.setLangOther(_tmpLangOther);
         } else {
            // An empty cursor ends up here, and the caller receives null.
            _result = null;
         }
      } finally {
         // Closes the cursor and releases the pooled statement even if reading a column throws,
         // and the statement must not be used after release.
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   /**
    * Returns every row in whatever order SQLite yields, because the query has no ORDER BY. An
    * empty table gives an empty list, never null.
    */
   public List<CallTransInfoEntity> getCallTransInfoList() {
      // Zero bind arguments, because the query has no placeholders.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM call_trans_info", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, (android.os.CancellationSignal) null);

      List<CallTransInfoEntity> _resultList;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
         int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
         int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
         int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
         int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
         int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
         int _cursorIndexOfListData = CursorUtil.getColumnIndexOrThrow(_cursor, "list_data");
         int _cursorIndexOfTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "text_data");
         int _cursorIndexOfSummaryData = CursorUtil.getColumnIndexOrThrow(_cursor, "summary_data");
         int _cursorIndexOfMindMapData = CursorUtil.getColumnIndexOrThrow(_cursor, "mind_map_data");
         int _cursorIndexOfLangOur = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_our");
         int _cursorIndexOfLangOther = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_other");
         // Presized to the row count so adding items never forces the list to grow; for 3 rows it
         // starts with capacity 3.
         ArrayList<CallTransInfoEntity> _result = new ArrayList<>(_cursor.getCount());

         // The cursor starts before the first row, so this loop visits each row once and runs zero
         // times for an empty cursor.
         while(_cursor.moveToNext()) {
            long _tmpId = _cursor.getLong(_cursorIndexOfId);
            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            int _tmpRecordType = _cursor.getInt(_cursorIndexOfRecordType);
            long _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            long _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            long _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
               _tmpTag = null;
            } else {
               _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }

            String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
               _tmpFilePath = null;
            } else {
               _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }

            String _tmpListData;
            if (_cursor.isNull(_cursorIndexOfListData)) {
               _tmpListData = null;
            } else {
               _tmpListData = _cursor.getString(_cursorIndexOfListData);
            }

            String _tmpTextData;
            if (_cursor.isNull(_cursorIndexOfTextData)) {
               _tmpTextData = null;
            } else {
               _tmpTextData = _cursor.getString(_cursorIndexOfTextData);
            }

            String _tmpSummaryData;
            if (_cursor.isNull(_cursorIndexOfSummaryData)) {
               _tmpSummaryData = null;
            } else {
               _tmpSummaryData = _cursor.getString(_cursorIndexOfSummaryData);
            }

            String _tmpMindMapData;
            if (_cursor.isNull(_cursorIndexOfMindMapData)) {
               _tmpMindMapData = null;
            } else {
               _tmpMindMapData = _cursor.getString(_cursorIndexOfMindMapData);
            }

            String _tmpLangOur;
            if (_cursor.isNull(_cursorIndexOfLangOur)) {
               _tmpLangOur = null;
            } else {
               _tmpLangOur = _cursor.getString(_cursorIndexOfLangOur);
            }

            String _tmpLangOther;
            if (_cursor.isNull(_cursorIndexOfLangOther)) {
               _tmpLangOther = null;
            } else {
               _tmpLangOther = _cursor.getString(_cursorIndexOfLangOther);
            }

            CallTransInfoEntity _item = new CallTransInfoEntity();
            _item.setId(_tmpId);
            _item.setTitle(_tmpTitle);
            _item.setRecordType(_tmpRecordType);
            _item.setStartTime(_tmpStartTime);
            _item.setEndTime(_tmpEndTime);
            _item.setAddTime(_tmpAddTime);
            _item.setDuration(_tmpDuration);
            _item.setTag(_tmpTag);
            _item.setFilePath(_tmpFilePath);
            _item.setListData(_tmpListData);
            _item.setTextData(_tmpTextData);
            _item.setSummaryData(_tmpSummaryData);
            _item.setMindMapData(_tmpMindMapData);
            _item.setLangOur(_tmpLangOur);
            _item.setLangOther(_tmpLangOther);
            _result.add(_item);
         }

         // Assigned only after every row has been mapped, so an exception partway through the loop
         // returns no partial list.
         _resultList = _result;
      } finally {
         // The same cleanup as in getCallTransInfo applies, with the cursor closed first and the
         // statement released after it.
         _cursor.close();
         _statement.release();
      }

      return _resultList;
   }

   /**
    * Uses the same row mapping as getCallTransInfoList, but rows come highest id first, so ids 1,
    * 2 and 5 come back as 5, 2 and 1. An empty table gives an empty list.
    */
   public List<CallTransInfoEntity> getCallTransInfoListDesc() {
      // The ordering is done in SQL, and this method does no sorting of its own.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM call_trans_info ORDER BY id DESC", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, (android.os.CancellationSignal) null);

      List<CallTransInfoEntity> _resultList;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
         int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
         int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
         int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
         int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
         int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
         int _cursorIndexOfListData = CursorUtil.getColumnIndexOrThrow(_cursor, "list_data");
         int _cursorIndexOfTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "text_data");
         int _cursorIndexOfSummaryData = CursorUtil.getColumnIndexOrThrow(_cursor, "summary_data");
         int _cursorIndexOfMindMapData = CursorUtil.getColumnIndexOrThrow(_cursor, "mind_map_data");
         int _cursorIndexOfLangOur = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_our");
         int _cursorIndexOfLangOther = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_other");
         ArrayList<CallTransInfoEntity> _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            long _tmpId = _cursor.getLong(_cursorIndexOfId);
            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            int _tmpRecordType = _cursor.getInt(_cursorIndexOfRecordType);
            long _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            long _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            long _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
               _tmpTag = null;
            } else {
               _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }

            String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
               _tmpFilePath = null;
            } else {
               _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }

            String _tmpListData;
            if (_cursor.isNull(_cursorIndexOfListData)) {
               _tmpListData = null;
            } else {
               _tmpListData = _cursor.getString(_cursorIndexOfListData);
            }

            String _tmpTextData;
            if (_cursor.isNull(_cursorIndexOfTextData)) {
               _tmpTextData = null;
            } else {
               _tmpTextData = _cursor.getString(_cursorIndexOfTextData);
            }

            String _tmpSummaryData;
            if (_cursor.isNull(_cursorIndexOfSummaryData)) {
               _tmpSummaryData = null;
            } else {
               _tmpSummaryData = _cursor.getString(_cursorIndexOfSummaryData);
            }

            String _tmpMindMapData;
            if (_cursor.isNull(_cursorIndexOfMindMapData)) {
               _tmpMindMapData = null;
            } else {
               _tmpMindMapData = _cursor.getString(_cursorIndexOfMindMapData);
            }

            String _tmpLangOur;
            if (_cursor.isNull(_cursorIndexOfLangOur)) {
               _tmpLangOur = null;
            } else {
               _tmpLangOur = _cursor.getString(_cursorIndexOfLangOur);
            }

            String _tmpLangOther;
            if (_cursor.isNull(_cursorIndexOfLangOther)) {
               _tmpLangOther = null;
            } else {
               _tmpLangOther = _cursor.getString(_cursorIndexOfLangOther);
            }

            CallTransInfoEntity _item = new CallTransInfoEntity();
            _item.setId(_tmpId);
            _item.setTitle(_tmpTitle);
            _item.setRecordType(_tmpRecordType);
            _item.setStartTime(_tmpStartTime);
            _item.setEndTime(_tmpEndTime);
            _item.setAddTime(_tmpAddTime);
            _item.setDuration(_tmpDuration);
            _item.setTag(_tmpTag);
            _item.setFilePath(_tmpFilePath);
            _item.setListData(_tmpListData);
            _item.setTextData(_tmpTextData);
            _item.setSummaryData(_tmpSummaryData);
            _item.setMindMapData(_tmpMindMapData);
            _item.setLangOur(_tmpLangOur);
            _item.setLangOther(_tmpLangOther);
            // Items are appended in cursor order, so the list keeps the descending order from the
            // query.
            _result.add(_item);
         }

         _resultList = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _resultList;
   }

   /**
    * Deletes the row whose id equals the entity's id, inside its own transaction. If the delete
    * throws, endTransaction rolls it back.
    */
   public void removeCallTransInfo(CallTransInfoEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // handle binds the id and runs the delete. This method returns no affected-row count, so
         // the caller cannot tell whether any row matched.
         this.__deletionAdapterOfCallTransInfoEntity.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         // Always ends the transaction, and it commits only after setTransactionSuccessful has
         // run.
         this.__db.endTransaction();
      }

   }

   /**
    * Returns an empty list because every column maps to a primitive or a String, so this DAO needs
    * no type converter.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
