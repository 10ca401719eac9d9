package com.selviro.ai.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.selviro.ai.database.entity.RecordInfoEntity;

import java.util.List;

/**
 * Room data access for RecordInfoEntity. Insert returns the new row id, and delete matches rows by
 * primary key.
 */
@Dao
public interface RecordInfoDao {

    @Query()
    List<RecordInfoEntity> getRecordInfoList();


    @Query()
    List<RecordInfoEntity> getRecordInfoListDesc();


    @Query()
    RecordInfoEntity getRecordInfo(long id);

    @Insert
    long addRecordInfo(RecordInfoEntity entity);

    @Delete
    void removeRecordInfo(RecordInfoEntity entity);

}
