/*
 * Declares the data-access contract for the eq_info table, where rows are looked up, renamed and
 * deleted by the pair of device_tag and custom_index, and inserts replace on conflict.
 */
package com.daltetor.audio.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.daltetor.audio.database.EqInfoEntity;

import java.util.List;

@Dao
public interface EqInfoDao {
    @Query("SELECT * FROM eq_info")
    List<EqInfoEntity> getEqInfoList();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addEqInfo(EqInfoEntity eqInfo);

    @Delete
    void removeEqInfo(EqInfoEntity eqInfo);

    @Query("SELECT custom_index FROM eq_info WHERE device_tag = :deviceTag")
    List<Integer> getAllCustomIndex(String deviceTag);

    /**
     * Changes only the name column, and only in the row where both device_tag and custom_index
     * match; a null deviceTag matches nothing, so nothing is updated.
     */
    @Query("UPDATE eq_info SET name = :name WHERE device_tag = :deviceTag AND custom_index = :customIndex")
    void updateEqName(String deviceTag, int customIndex, String name);

    @Query("SELECT * FROM eq_info WHERE device_tag = :deviceTag")
    List<EqInfoEntity> getEqInfoListByDeviceTag(String deviceTag);

    @Query("SELECT * FROM eq_info WHERE device_tag = :deviceTag and custom_index = :customIndex")
    EqInfoEntity getEqInfo(String deviceTag, int customIndex);

}
