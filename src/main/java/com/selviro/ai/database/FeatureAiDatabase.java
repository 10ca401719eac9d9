/*
 * Declares the four entity classes and one abstract DAO getter per table. Tables are created only
 * when the database file is first made, with IF NOT EXISTS. A column change must therefore be
 * matched in FeatureAiDatabase_Impl, and it reaches existing files only through a version change.
 */
package com.selviro.ai.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.selviro.ai.database.dao.CallTransInfoDao;
import com.selviro.ai.database.dao.RecordInfoDao;
import com.selviro.ai.database.dao.SimulInterpInfoDao;
import com.selviro.ai.database.dao.UsageRecordDao;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.database.entity.UsageRecordEntity;

/**
 * The AI part's local store (file feature_ai_database): call-translation transcripts, recordings,
 * simultaneous-interpretation sessions and usage records. Room's annotation processor does not run
 * on this project; FeatureAiDatabase_Impl is written by hand to the schema the DAO implementations use.
 */
@Database(entities = {CallTransInfoEntity.class, RecordInfoEntity.class, SimulInterpInfoEntity.class,
        UsageRecordEntity.class}, version = 1, exportSchema = false)
public abstract class FeatureAiDatabase extends RoomDatabase {

    // Returns one cached DAO per database, built on the first call.
    public abstract CallTransInfoDao callTransInfoDao();

    public abstract RecordInfoDao recordInfoDao();

    public abstract SimulInterpInfoDao simulInterpInfoDao();

    public abstract UsageRecordDao usageRecordDao();
}
