/*
 * Keeps the rows of a simultaneous interpretation session, pairing source text with its
 * translation, and sends copies of them to the UI through LiveData. An RTASRModel is picked from
 * settings in the constructor, and its listeners are attached only when the matching LiveData
 * getter is first called, so results are handled only once getSimulInterpListLiveData has been
 * called. Source results fill or close the row at currentIndex, and translations find their row
 * through a pid-to-row map. The rows can be cached in SpUtil, restored, or written to the
 * database, while a running record time is added up across sessions and kept under
 * "si_record_time".
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.RTASRModel;
import com.selviro.ai.model.RTASRModelImplAST;
import com.selviro.ai.model.RTASRModelImplIf;
import com.selviro.ai.model.RTASRModelImplIfApi;
import com.selviro.ai.model.RTASRModelImplMsAST;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.selviro.ai.data.ErrorMsg;

public class SimulInterpViewModel extends ViewModel {
    private static final String TAG = "SimulInterpViewModel";

    /**
     * Chosen once in the constructor; start, stop, state queries and every listener go through
     * this one instance.
     */
    private final RTASRModel rtasrModel;

    /**
     * Each post carries a new ArrayList copy, so observers never hold the mutable simulInterpList
     * itself.
     */
    private MutableLiveData<List<SimulInterpListItem>> simulInterpListLiveData;
    private MutableLiveData<Double> dbValueLiveData;
    /**
     * Row number n is stored at position n - 1; addTransMsg and addSrcMsg both rely on this.
     */
    private final List<SimulInterpListItem> simulInterpList = new ArrayList<>();

    /**
     * 1-based number of the row still being built; only a state-2 source result moves it on, and
     * fetchCacheList sets it to size + 1.
     */
    private int currentIndex = 1;
    /**
     * Maps a result's pid to its row number so a translation that arrives later updates the right
     * row; the entry is dropped once the translation reaches state 2.
     */
    private final Map<String, Integer> indexAndItemMap = new HashMap<>();
    /**
     * While false, the result listener drops every incoming result.
     */
    private boolean isStart;
    private boolean isAutoPlay;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;

    /**
     * Sets the base that the duration listener adds each reported duration to, and stores it as a
     * string so fetchCacheRecordTime can parse it back.
     */
    private void saveRecordTime(long recordTime) {
        LogUtil.debug(TAG, "saveRecordTime " + recordTime);
        this.recordTime = recordTime;

        SpUtil.getInstance().putString("si_record_time", String.valueOf(recordTime));
    }

    /**
     * Stores the time shown in the LiveData, but stores 0 when there are no rows, so an empty
     * session carries no time forward.
     */
    private void saveRecordTime() {
        final Long recordTime = (Long) getRecordTimeLiveData().getValue();
        if (simulInterpList == null || simulInterpList.isEmpty()) {
            lastRecordTime = 0;
            saveRecordTime(0);
        } else {
            saveRecordTime(  recordTime == null ? 0 : recordTime);
        }
    }

    /**
     * The Ms translation setting wins over oversea; for example, with both set the model is
     * RTASRModelImplMsAST, and the ifly API flag is only checked when oversea applies.
     */
    public SimulInterpViewModel() {
        final boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        final boolean isOversea = SettingsManager.getInstance().isOversea();
        final boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (isUseMsTranslation) {
            this.rtasrModel = new RTASRModelImplMsAST();
        } else if (isOversea) {
            if (isUseIflyApi) {
                this.rtasrModel = new RTASRModelImplIfApi();
            } else {
                this.rtasrModel = new RTASRModelImplAST();
            }
        }  else {
            this.rtasrModel = new RTASRModelImplIf();
        }
    }

    public boolean isPause() {
        return rtasrModel.isPause();
    }

    public boolean isRecording() {
        return rtasrModel.isRecording();
    }

    public boolean isRTASRRunning() {
        return rtasrModel.isRTASRRunning();
    }

    /**
     * The stored flag decides in addTransMsg whether a finished translation is spoken; the model
     * also gets the value.
     */
    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
        rtasrModel.isAutoPlayTTS(autoPlay);
    }

    public void startRecord(String mode, String language) {
        doStartRecord(mode, language);
    }

    private boolean isSaved;

    /**
     * Clearing isSaved lets the duration listener post again after saveList stopped it; the value
     * 4 here is the same one used in stopRecord, the result listener and onCleared.
     */
    private void doStartRecord(String mode, String language) {
        isStart = true;
        isSaved = false;
        rtasrModel.startRTASR("SimulInterpViewModel", mode, language, true);
        TransResultDistHelper.notifyStart(4);

        UsageStatisticsManager.getInstance().recordStartDuration(4);
    }

    /**
     * isStart is cleared before the model stops, so results delivered during or after shutdown are
     * ignored.
     */
    public void stopRecord() {
        isStart = false;
        rtasrModel.stopRTASR();
        TransResultDistHelper.notifyStop(4);

        UsageStatisticsManager.getInstance().recordStopDuration(4);
    }

    /**
     * Start time comes from the first row and end time from the last, and the languages are taken
     * from the last row; the whole list is stored as JSON in one entity.
     */
    public void saveList() {
        if (simulInterpList == null || simulInterpList.isEmpty()) {
            return;
        }

        final SimulInterpListItem startItem = simulInterpList.get(0);
        final SimulInterpListItem endItem = simulInterpList.get(simulInterpList.size() - 1);

        SimulInterpInfoEntity entity = new SimulInterpInfoEntity();
        entity.setTitle("");
        entity.setStartTime(startItem.getTime());
        entity.setEndTime(endItem.getTime());
        entity.setSrcLanguage(endItem.getSrcLang());
        entity.setTranLanguage(endItem.getTranLang());
        final String data = GsonUtil.toJson(simulInterpList, new TypeToken<List<SimulInterpListItem>>() {
        }.getType());
        entity.setData(data);
        // Once stored, the rows and cache are cleared and the record time is zeroed in storage and
        // in the LiveData; isSaved then makes the duration listener ignore ticks until the next
        // start.
        DatabaseManager.getInstance().addSimulInterpInfo(entity, new DatabaseManager.IDataCallback<Long>() {
            @Override
            public void onResult(Long id) {
                LogUtil.debug(TAG, "数据已保存 id = " + id);
                clearCacheList();

                isSaved = true;

                lastRecordTime = 0;
                saveRecordTime(0);

                getRecordTimeLiveData().postValue(0L);
            }
        });
    }

    /**
     * Nothing is written when there are no rows, so an older cache under "simul_interp_cache" is
     * kept.
     */
    public void savaCacheList() {
        if (simulInterpList == null || simulInterpList.isEmpty()) {
            return;
        }
        final String json = GsonUtil.toJson(simulInterpList, new TypeToken<List<SimulInterpListItem>>() {
        }.getType());
        SpUtil.getInstance().putString("simul_interp_cache", json);
    }

    /**
     * Restored rows are appended, not swapped in; with 3 cached rows currentIndex becomes 4, so
     * the next source result opens a new row, and only the restored rows are posted.
     */
    public void fetchCacheList() {
        final String json = SpUtil.getInstance().getString("simul_interp_cache", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }

        final List<SimulInterpListItem> interpListItems = (List<SimulInterpListItem>) GsonUtil.fromJson(json, new TypeToken<List<SimulInterpListItem>>() {
        }.getType());
        simulInterpList.addAll(interpListItems);

        currentIndex = simulInterpList.size() + 1;

        getSimulInterpListLiveData().postValue(new ArrayList<>(interpListItems));
    }

    /**
     * Clears the cache by writing an empty string, which fetchCacheList treats as no cache; it is
     * synchronized like the add methods, so a result cannot slip in halfway through.
     */
    public synchronized void clearCacheList() {
        SpUtil.getInstance().putString("simul_interp_cache", "");

        simulInterpList.clear();
        indexAndItemMap.clear();
        currentIndex = 1;

        getSimulInterpListLiveData().postValue(new ArrayList<>());
    }

    public void checkDeviceUsageSafe(int deviceType, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(deviceType, callback);
    }

    /**
     * The first call attaches the result listener; the calls made from inside the listener only
     * reuse the existing LiveData.
     */
    public MutableLiveData<List<SimulInterpListItem>> getSimulInterpListLiveData() {
        if (simulInterpListLiveData == null) {
            simulInterpListLiveData = new MutableLiveData();

            rtasrModel.setRTASRListener(rtasrData -> {
                if (!isStart) {
                    return;
                }

                // Source is handled before translation, so a row and its pid mapping exist before
                // the same event's translation looks them up.
                if (rtasrData.getDataState() >= 1) {
                    addSrcMsg(rtasrData);
                }

                if (rtasrData.getTranState() >= 1) {
                    addTransMsg(rtasrData);
                }

                // 上报推流
                TransResultDistHelper.notifyResult(4, TransResultDistHelper.getTransData(rtasrData));
            });
        }
        return simulInterpListLiveData;
    }

    /**
     * With currentIndex 3 and 2 rows, a state-1 result adds row 3, a later state-1 result updates
     * row 3's text, and a state-2 result writes the cleaned text and moves currentIndex to 4.
     */
    private synchronized void addSrcMsg(RTASRData rtasrData) {
        final String uuid = rtasrData.getSid();
        final String src = rtasrData.getData();
        final String srcLang = rtasrData.getSrcLang();
        final String transId = rtasrData.getPid();
        final int dataState = rtasrData.getDataState();

        // An empty sid, state 0 or empty text leaves the list unchanged.
        if (TextUtils.isEmpty(uuid) || dataState == 0 || TextUtils.isEmpty(src)) {
            return;
        }

        final int allSize = simulInterpList.size();
        if (dataState == 1) {
            SimulInterpListItem item = null;
            // A row already exists only if the list has reached currentIndex; otherwise a new row
            // is created.
            if (currentIndex > 0 && allSize >= currentIndex) {
                item = simulInterpList.get(currentIndex - 1);
            }

            if (item == null) {
                // A new row is stamped with the record time last posted, or 0 if none has been
                // posted.
                Long recordTime = (Long) getRecordTimeLiveData().getValue();
                item = new SimulInterpListItem(currentIndex, uuid, src, "", srcLang, "",
                        System.currentTimeMillis(), recordTime == null ? 0 : recordTime);
                simulInterpList.add(item);
            } else {
                item.setSrc(src);
            }

            if (transId != null) {
                indexAndItemMap.put(transId, currentIndex);
            }

            getSimulInterpListLiveData().postValue(new ArrayList<>(simulInterpList));
        }

        if (dataState == 2) {
            // If stripping leading punctuation and spaces leaves nothing, the method returns
            // before currentIndex moves, so the open row keeps its earlier text.
            final String result = StringUtil.removeLeadingPunctuationAndSpaces(src);
            if (StringUtil.isNullOrEmpty(result)) {
                return;
            }

            SimulInterpListItem item = null;
            if (currentIndex > 0 && allSize >= currentIndex) {
                item = simulInterpList.get(currentIndex - 1);
                item.setSrc(result);
            }

            if (item == null) {
                Long recordTime = (Long) getRecordTimeLiveData().getValue();
                item = new SimulInterpListItem(currentIndex, uuid, result, "", srcLang, "",
                        System.currentTimeMillis(), recordTime == null ? 0 : recordTime);
                simulInterpList.add(item);
            }

            if (transId != null) {
                indexAndItemMap.put(transId, currentIndex);
            }

            currentIndex++;

            getSimulInterpListLiveData().postValue(new ArrayList<>(simulInterpList));
        }
    }

    /**
     * Translations of state 1 or 2 replace the row's text; state 2 also removes the pid mapping,
     * so later translations for that pid are dropped.
     */
    private synchronized void addTransMsg(RTASRData rtasrData) {
        final String uuid = rtasrData.getSid();
        final String tran = rtasrData.getTransData();
        final String transLang = rtasrData.getTransLang();
        final String transId = rtasrData.getPid();
        final int transState = rtasrData.getTranState();

        if (TextUtils.isEmpty(uuid) || transState == 0 || TextUtils.isEmpty(tran)) {
            return;
        }

        if (transState >= 1) {
            final String result = StringUtil.removeLeadingPunctuationAndSpaces(tran);
            if (StringUtil.isNullOrEmpty(result)) {
                return;
            }

            Integer index = indexAndItemMap.get(transId);
            // A pid never seen in source, or one already finished, has no mapping, so the
            // translation is ignored.
            if (transId == null || index == null) {
                return;
            }
            final SimulInterpListItem item = simulInterpList.get(index - 1);
            item.setTranLang(transLang);
            item.setTran(result);

            if (transState == 2) {
                indexAndItemMap.remove(transId);
            }

            getSimulInterpListLiveData().postValue(new ArrayList<>(simulInterpList));
        }

        // Only reached when a state-2 translation updated a row; the raw text, not the stripped
        // result, is spoken, and never for an AST model.
        if (transState == 2 && !rtasrModel.isAST() && isAutoPlay) {
            TTSManager.getInstance().playTTS("SimulInterpViewModel", tran, transLang);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        saveRecordTime();

        rtasrModel.onClean();

        UsageStatisticsManager.getInstance().recordStopDuration(4);
    }

    /**
     * Last non-zero total, stored as the new base when the model reports a duration of 0.
     */
    private long lastRecordTime; // 只记录最后时间

    private MutableLiveData<Long> recordTimeLiveData;
    /**
     * Base carried over from earlier sessions; each reported duration is added to it.
     */
    private long recordTime;

    /**
     * With base 120, a duration of 30 sets lastRecordTime to 150 and posts 150; a later 0 stores
     * 150 as the base and posts 150 + 0.
     */
    public MutableLiveData<Long> getRecordTimeLiveData() {
        if (recordTimeLiveData == null) {
            recordTimeLiveData = new MutableLiveData();
            rtasrModel.setRecordDurationListener(recordDuration -> {
                LogUtil.debug(TAG, "RecordDuration " + recordTime + " " + recordDuration);

                // After saveList, ticks are ignored so the shown time stays at 0.
                if (isSaved) {
                    return;
                }

                final long currentRecordTime = recordTime + recordDuration;
                if (recordDuration != 0) {
                    lastRecordTime = currentRecordTime;
                }

                if (recordDuration == 0) {
                    saveRecordTime(lastRecordTime);
                }

                getRecordTimeLiveData().postValue(recordTime + recordDuration);
            });
        }
        return recordTimeLiveData;
    }

    public void fetchCacheRecordTime() {
        // The base and the last time are both loaded from storage, with "0" as the default, and
        // then posted.
        lastRecordTime = recordTime = Long.parseLong(SpUtil.getInstance().getString("si_record_time", "0"));
        getRecordTimeLiveData().postValue(recordTime);
    }

    /**
     * The first call attaches the model's level listener, which posts each value.
     */
    public MutableLiveData<Double> getDbValueLiveData() {
        if (dbValueLiveData == null) {
            dbValueLiveData = new MutableLiveData();

            rtasrModel.setDbChangeListener((dbValue -> {
                getDbValueLiveData().postValue(dbValue);
            }));
        }
        return dbValueLiveData;
    }

    /**
     * The first call routes model errors straight into this LiveData.
     */
    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData();

            rtasrModel.setErrorListener(errorMsgLiveData::postValue);
        }
        return errorMsgLiveData;
    }
}
