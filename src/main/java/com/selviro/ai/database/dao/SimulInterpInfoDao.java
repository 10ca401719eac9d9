/*
 * Declares the Room operations on the simul_interp_info table: insert returning the row id, lookup
 * by id, listing of all rows unordered or by descending id, and delete by entity.
 */
package com.selviro.ai.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.selviro.ai.database.entity.SimulInterpInfoEntity;

import java.util.List;

@Dao
public interface SimulInterpInfoDao {

    @Insert
    long addSimulInterpInfo(SimulInterpInfoEntity simulInterpInfoEntity);

    /**
     * Returns null when no row has the given id.
     */
    @Query("SELECT * FROM simul_interp_info WHERE id = :id")
    SimulInterpInfoEntity getSimulInterpInfo(long id);

    @Query("SELECT * FROM simul_interp_info")
    List<SimulInterpInfoEntity> getSimulInterpInfoList();

    @Query("SELECT * FROM simul_interp_info ORDER BY id DESC")
    List<SimulInterpInfoEntity> getSimulInterpInfoListDesc();

    @Delete
    void removeSimulInterpInfo(SimulInterpInfoEntity simulInterpInfoEntity);
}
