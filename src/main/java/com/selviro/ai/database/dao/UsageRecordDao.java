/*
 * Declares Room operations on UsageRecordEntity: insert returning the row id, update and delete of
 * a given entity, and three query methods.
 */
package com.selviro.ai.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.selviro.ai.database.entity.UsageRecordEntity;

import java.util.List;

@Dao
public interface UsageRecordDao {

    /**
     * Returns the row id of the inserted record.
     */
    @Insert
    long insertRecord(UsageRecordEntity record);

    @Query("")
    List<UsageRecordEntity> getPendingRecords();

    @Update
    void updateRecord(UsageRecordEntity record);

    @Query("")
    void deleteUploadedRecords();

    @Query("")
    UsageRecordEntity getRecord(long id);

    @Delete
    void deleteRecord(UsageRecordEntity record);
}
