/*
 * Tests the two DAOs on a fresh in-memory Room database. The database is opened before each test
 * and closed after, so the tests never see each other's rows. The usage test inserts two records
 * and marks one as uploaded. That record must then drop out of the pending list and be removed by
 * deleteUploadedRecords, while the other stays. The record info test checks the newest-first order
 * and removal of a fetched entry.
 */
package com.selviro.ai.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.selviro.ai.constant.UsageType;
import com.selviro.ai.database.dao.RecordInfoDao;
import com.selviro.ai.database.dao.UsageRecordDao;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.database.entity.UsageRecordEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The hand-written schema of FeatureAiDatabase against the checked-in DAO implementations. */
@RunWith(RobolectricTestRunner.class)
public class FeatureAiDatabaseTest {

    private FeatureAiDatabase db;

    @Before
    public void open() {
        // An in-memory database is lost when it is closed; allowMainThreadQueries is needed
        // because Room otherwise throws when the test calls the DAOs on the main thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), FeatureAiDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void usageRecordMarkedUploadedByItsRowIdLeavesThePendingList() {
        UsageRecordDao dao = db.usageRecordDao();
        UsageRecordEntity first = usage("1_a");
        UsageRecordEntity second = usage("2_b");
        // The row id returned by insert is stored on the entity, so the later updateRecord and
        // getRecord calls target that row.
        first.setId(dao.insertRecord(first));
        second.setId(dao.insertRecord(second));
        assertNotEquals(first.getId(), second.getId());

        // After status 1 is set on the first record, only the second record is pending.
        first.setUploadStatus(1);
        dao.updateRecord(first);
        List<UsageRecordEntity> pending = dao.getPendingRecords();
        assertEquals(1, pending.size());
        assertEquals("2_b", pending.get(0).getRecordId());
        assertEquals(UsageType.TIME, pending.get(0).getUsageType());

        dao.deleteUploadedRecords();
        // getRecord returns null for the deleted row, while the record that was never marked
        // uploaded is kept.
        assertNull(dao.getRecord(first.getId()));
        assertEquals("2_b", dao.getRecord(second.getId()).getRecordId());
    }

    @Test
    public void recordsComeBackNewestFirstAndAreRemovedById() {
        RecordInfoDao dao = db.recordInfoDao();
        long older = dao.addRecordInfo(record("older"));
        long newer = dao.addRecordInfo(record("newer"));

        List<RecordInfoEntity> desc = dao.getRecordInfoListDesc();
        // The record inserted second comes back first.
        assertEquals("newer", desc.get(0).getTitle());
        assertEquals("en", dao.getRecordInfo(older).getLang());

        // The entity is fetched back by its id first, so the one passed for removal carries its
        // stored key.
        dao.removeRecordInfo(dao.getRecordInfo(newer));
        assertEquals(1, dao.getRecordInfoList().size());
    }

    private static UsageRecordEntity usage(String recordId) {
        UsageRecordEntity e = new UsageRecordEntity();
        e.setRecordId(recordId);
        e.setFeatureId(1);
        e.setUsageType(UsageType.TIME);
        e.setValue(1500);
        e.setCreateTime(System.currentTimeMillis());
        return e;
    }

    private static RecordInfoEntity record(String title) {
        RecordInfoEntity e = new RecordInfoEntity();
        e.setTitle(title);
        e.setLang("en");
        return e;
    }
}
