/*
 * Wraps a Room database behind one process-wide instance and runs every insert, query and delete
 * as a task on a single background thread, handing the outcome to a callback on that same thread.
 * All tasks share one single-thread executor, so they run one at a time in submission order.
 * init() must therefore be called before any other method, so that the database is built before
 * the first task reads it. The save methods chain a read and a write: they fetch a row by id,
 * change one field, and write the row back from inside the read's callback.
 */
package com.selviro.ai.manager;

import androidx.room.Room;

import com.selviro.ai.database.FeatureAiDatabase;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.util.ContextUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DatabaseManager {

    public static final String TAG = DatabaseManager.class.getSimpleName();

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return Singleton.getInstance();
    }

    /**
     * Shared by every instance method; with one worker thread, tasks never overlap, and a task
     * submitted after init() sees the database that init's task assigned.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Null until the task queued by init() has run; a task that reaches a DAO call before that
     * fails with a NullPointerException on the worker thread.
     */
    private FeatureAiDatabase database;

    /**
     * Holder class: the single instance is created when this class is first loaded, which happens
     * on the first getInstance() call.
     */
    private static final class Singleton {
        private final static DatabaseManager instance = new DatabaseManager();

        static DatabaseManager getInstance() {
            return instance;
        }
    }

    /**
     * Only queues the build and returns at once; a second call would queue another build and
     * replace the field.
     */
    public void init() {
        executorService.execute(() -> {
            database = Room.databaseBuilder(ContextUtil.getAppContext(), FeatureAiDatabase.class, "feature_ai_database")
                    .build();
        });
    }

    /**
     * The id comes straight from the DAO, and the callback runs on the worker thread, not the
     * caller's, so UI work inside it needs its own hand-off.
     */
    public void addCallTransInfo(CallTransInfoEntity callTransInfoEntity, IDataCallback<Long> iDataCallback) {
        executorService.execute(() -> {
            final Long id = database.callTransInfoDao().addCallTransInfo(callTransInfoEntity);
            iDataCallback.onResult(id);
        });
    }

    public void addRecordInfo(RecordInfoEntity recordInfoEntity, IDataCallback<Long> iDataCallback) {
        executorService.execute(() -> {
            final Long id = database.recordInfoDao().addRecordInfo(recordInfoEntity);
            iDataCallback.onResult(id);

        });
    }

    public void addSimulInterpInfo(SimulInterpInfoEntity simulInterpInfoEntity, IDataCallback<Long> iDataCallback) {
        executorService.execute(() -> {
            final Long id = database.simulInterpInfoDao().addSimulInterpInfo(simulInterpInfoEntity);
            iDataCallback.onResult(id);
        });
    }

    /**
     * Passes on whatever the DAO returns, which the save methods below treat as possibly null when
     * no row has the id.
     */
    public void getCallTransInfo(long id, IDataCallback<CallTransInfoEntity> iDataCallback) {
        executorService.execute(() -> {
            final CallTransInfoEntity callTransInfo = database.callTransInfoDao().getCallTransInfo(id);
            iDataCallback.onResult(callTransInfo);
        });
    }

    /**
     * The ordering of the Desc variants is set by the DAO query; this method only forwards the
     * list.
     */
    public void getCallTransInfoListDesc(IDataCallback<List<CallTransInfoEntity>> iDataCallback) {
        executorService.execute(() -> {
            final List<CallTransInfoEntity> callTransInfoList = database.callTransInfoDao().getCallTransInfoListDesc();
            iDataCallback.onResult(callTransInfoList);
        });
    }

    public void getRecordInfo(long id, IDataCallback<RecordInfoEntity> iDataCallback) {
        executorService.execute(() -> {
            final RecordInfoEntity recordInfoEntity = database.recordInfoDao().getRecordInfo(id);
            iDataCallback.onResult(recordInfoEntity);
        });
    }

    public void getRecordInfoList(IDataCallback<List<RecordInfoEntity>> iDataCallback) {
        executorService.execute(() -> {
            final List<RecordInfoEntity> recordInfoList = database.recordInfoDao().getRecordInfoList();
            iDataCallback.onResult(recordInfoList);
        });
    }

    public void getRecordInfoListDesc(IDataCallback<List<RecordInfoEntity>> iDataCallback) {
        executorService.execute(() -> {
            final List<RecordInfoEntity> recordInfoList = database.recordInfoDao().getRecordInfoListDesc();
            iDataCallback.onResult(recordInfoList);
        });
    }

    public void getSimulInterpInfo(long id, IDataCallback<SimulInterpInfoEntity> iDataCallback) {
        executorService.execute(() -> {
            final SimulInterpInfoEntity simulInterpInfoEntity = database.simulInterpInfoDao().getSimulInterpInfo(id);
            iDataCallback.onResult(simulInterpInfoEntity);
        });
    }

    public void getSimulInterpInfoList(IDataCallback<List<SimulInterpInfoEntity>> iDataCallback) {
        executorService.execute(() -> {
            final List<SimulInterpInfoEntity> simulInterpInfoList = database.simulInterpInfoDao().getSimulInterpInfoList();
            iDataCallback.onResult(simulInterpInfoList);
        });
    }

    public void getSimulInterpInfoListDesc(IDataCallback<List<SimulInterpInfoEntity>> iDataCallback) {
        executorService.execute(() -> {
            final List<SimulInterpInfoEntity> simulInterpInfoList = database.simulInterpInfoDao().getSimulInterpInfoListDesc();
            iDataCallback.onResult(simulInterpInfoList);
        });
    }

    /**
     * Builds an otherwise empty entity holding just the id and hands it to the DAO; the callback
     * always receives true, whether or not a row with that id existed.
     */
    public void removeCallTransInfo(long id, IDataCallback<Boolean> iDataCallback) {
        executorService.execute(() -> {
            final CallTransInfoEntity recordInfoEntity = new CallTransInfoEntity();
            recordInfoEntity.setId(id);
            database.callTransInfoDao().removeCallTransInfo(recordInfoEntity);
            iDataCallback.onResult(true);
        });
    }

    public void removeRecordInfo(long id, IDataCallback<Boolean> iDataCallback) {
        executorService.execute(() -> {
            final RecordInfoEntity recordInfoEntity = new RecordInfoEntity();
            recordInfoEntity.setId(id);
            database.recordInfoDao().removeRecordInfo(recordInfoEntity);
            iDataCallback.onResult(true);
        });
    }

    public void removeSimulInterpInfo(long id, IDataCallback<Boolean> iDataCallback) {
        executorService.execute(() -> {
            final SimulInterpInfoEntity recordInfoEntity = new SimulInterpInfoEntity();
            recordInfoEntity.setId(id);
            database.simulInterpInfoDao().removeSimulInterpInfo(recordInfoEntity);
            iDataCallback.onResult(true);
        });
    }

    /**
     * Read-modify-write: the lambda runs on the worker thread as part of the read task, so the
     * write follows the read with no other queued task in between, and a missing row makes it a
     * no-op. No callback reports completion.
     */
    public void saveCallTransInfoMindMap(long id, String mindMapData) {
        getCallTransInfo(id, result -> {
            if (result == null) return;
            result.setMindMapData(mindMapData);
            database.callTransInfoDao().addCallTransInfo(result);
        });
    }

    public void saveCallTransInfoName(long id, String name) {
        getCallTransInfo(id, result -> {
            if (result == null) return;
            result.setTitle(name);
            database.callTransInfoDao().addCallTransInfo(result);
        });
    }

    public void saveCallTransInfoSummary(long id, String summaryData) {
        getCallTransInfo(id, result -> {
            if (result == null) return;
            result.setSummaryData(summaryData);
            database.callTransInfoDao().addCallTransInfo(result);
        });
    }

    /**
     * Same read-modify-write pattern on record rows, here storing the mindMax argument as mind-map
     * data.
     */
    public void saveRecordInfoMind(long id, String mindMax) {
        getRecordInfo(id, result -> {
            if (result == null) return;
            result.setMindMapData(mindMax);
            database.recordInfoDao().addRecordInfo(result);
        });
    }

    public void saveRecordInfoName(long id, String name) {
        getRecordInfo(id, result -> {
            if (result == null) return;
            result.setTitle(name);
            database.recordInfoDao().addRecordInfo(result);
        });
    }

    /**
     * Same pattern; the given text goes into the text data field, and nothing is done when the id
     * has no row.
     */
    public void saveRecordInfoOriginal(long id, String text) {
        getRecordInfo(id, result -> {
            if (result == null) return;
            result.setTextData(text);
            database.recordInfoDao().addRecordInfo(result);
        });
    }

    public void saveRecordInfoSummary(long id, String summary) {
        getRecordInfo(id, result -> {
            if (result == null) return;
            result.setSummaryData(summary);
            database.recordInfoDao().addRecordInfo(result);
        });
    }

    /**
     * A single-method interface, so callers can pass a lambda; data may be null for lookups by id
     * that find no row.
     */
    public interface IDataCallback<T> {
        void onResult(T data);

    }
}
