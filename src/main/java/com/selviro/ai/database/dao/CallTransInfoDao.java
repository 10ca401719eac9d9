/*
 * Declares Room access to the call_trans_info table: every row, rows ordered by descending id, one
 * row looked up by id, an insert that returns a long row id, and a delete of a given entity.
 * CallTransInfoDao_Impl runs each query on a RoomDatabase.
 */
package com.selviro.ai.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.selviro.ai.database.entity.CallTransInfoEntity;

import java.util.List;

/**
 * getCallTransInfo returns null when no row has the requested id, as the implementation shows.
 */
@Dao
public interface CallTransInfoDao {

    /**
     * 获取列表数据
     */
    @Query("SELECT * FROM call_trans_info")
    List<CallTransInfoEntity> getCallTransInfoList();

    /**
     * 获取根据id,获取列表数据
     * 按id进行倒序排
     */
    @Query("SELECT * FROM call_trans_info ORDER BY id DESC")
    List<CallTransInfoEntity> getCallTransInfoListDesc();


    /**
     * 获取一条数据
     */
    @Query("SELECT * FROM call_trans_info WHERE id = :id")
    CallTransInfoEntity getCallTransInfo(long id);

    /**
     * 新增
     */
    @Insert
    long addCallTransInfo(CallTransInfoEntity entity);

    /**
     * 删除
     */
    @Delete
    void removeCallTransInfo(CallTransInfoEntity entity);

}
