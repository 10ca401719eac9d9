/*
 * Declares Room access to the record_info table: every row, rows ordered by descending id, one row
 * looked up by id, an insert returning a long, and a delete of a given entity.
 */
package com.selviro.ai.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.selviro.ai.database.entity.RecordInfoEntity;

import java.util.List;

@Dao
public interface RecordInfoDao {

    @Query("SELECT * FROM record_info")
    List<RecordInfoEntity> getRecordInfoList();


    /**
     * Rows come back highest id first, so ids 1, 2 and 5 come back as 5, 2 and 1.
     */
    @Query("SELECT * FROM record_info ORDER BY id DESC")
    List<RecordInfoEntity> getRecordInfoListDesc();


    @Query("SELECT * FROM record_info WHERE id = :id")
    RecordInfoEntity getRecordInfo(long id);

    @Insert
    long addRecordInfo(RecordInfoEntity entity);

    @Delete
    void removeRecordInfo(RecordInfoEntity entity);

}
