/*
 * Runs live recording with real-time recognition and keeps the transcript in a draft database row
 * while recording goes on. Results from the model pass through dealRTASRData into two pid-keyed
 * maps. Those maps feed the part-list LiveData and also incrementalSave, which writes the draft at
 * most every two seconds and on state-2 results, reusing the id the first write returned. saveData
 * marks the final save, which blocks further draft writes, converts the PCM file to AAC on a
 * worker thread, and writes the finished record under the draft id. The next startRecord clears
 * that mark, and because the final save reset the draft id, it begins a new draft with a new PCM
 * path.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.RTASRModel;
import com.selviro.ai.model.RTASRModelImplIf;
import com.selviro.ai.model.RTASRModelImplIfApi;
import com.selviro.ai.model.RTASRModelImplIfOversea;
import com.selviro.ai.model.RTASRModelImplMs;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.selviro.ai.data.ErrorMsg;

public class RecordViewModel extends ViewModel {

    public static final String TAG = "RecordViewModel";

    public static final long SAVE_ERROR = -1;

    private MutableLiveData<ErrorMsg> errorMsgLiveData;

    /**
     * Chosen once in the constructor from three settings. Every recording, pause, duration and
     * listener call goes through it.
     */
    private final RTASRModel model;

    private MutableLiveData<List<RecordPartListItem>> recordPartListLiveData;

    private MutableLiveData<Long> recordDurationLiveData;

    private MutableLiveData<Double> dbValueLiveData;

    private String lastLanguage;

    private MutableLiveData<Boolean> loadingLiveData;

    /**
     * Keyed by pid. LinkedHashMap keeps first-insertion order, so a later result with the same pid
     * replaces the text in place without moving the row. Example: results for pids a, b, then a
     * again give rows a, b, with a holding its newest text.
     */
    private final Map<String, RecordPartListItem> recordPartMap = new LinkedHashMap<>();

    /**
     * Raw results stored under the same pids; their data fields are concatenated to form the saved
     * textData.
     */
    private final Map<String, RTASRData> rtasrDataMap = new LinkedHashMap<>();

    // --- 草稿增量保存相关字段 ---

    /**
     * 草稿记录 ID，-1 表示尚未创建草稿
     */
    private long draftRecordId = -1;
    // 草稿标题
    private String draftRecordTitle = "";
    // 草稿对应的 PCM 文件路径
    private String draftPcmPath = "";

    // 草稿开始时间
    private long draftStartTime=0;

    // 最后一次增量保存的时间戳
    private long lastSaveTime = 0;
    // 标记是否正在执行保存操作，防止并发写入
    private boolean isSavingDraft = false;
    // 保存间隔（毫秒），每 2 秒最多触发一次
    private static final long SAVE_INTERVAL = 2000;

    /**
     * Set when a draft save is requested while another write is still running. The running write's
     * callback then performs one more save.
     */
    private  boolean pendingSave = false;                // 是否有待执行的保存

    // Set by saveData: a draft save queued after the final one would overwrite its title. The
    // next recording clears it.
    private volatile boolean isFinalSaving = false;

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData();
            // The model's error listener is attached only on first call, so errors reach this
            // LiveData only after the getter has run once.
            model.setErrorListener(errorMsgLiveData::postValue);
        }
        return errorMsgLiveData;
    }

    public void checkDeviceUsageSafe(int duration, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(duration, callback);
    }

    public MutableLiveData<List<RecordPartListItem>> getRecordPartListLiveData() {
        if (recordPartListLiveData == null) {
            recordPartListLiveData = new MutableLiveData();
            // The recognition listener is attached only on first call, so results are processed
            // only after this getter has run once. Each result is stored through dealRTASRData and
            // also handed to TransResultDistHelper.
            model.setRTASRListener(new RTASRModel.IDataCallback<RTASRData>() {
                @Override
                public void onResult(RTASRData data) {
                    dealRTASRData(data);
                    TransResultDistHelper.notifyResult(8,
                            TransResultDistHelper.getTransData(data));
                }
            });
        }
        return recordPartListLiveData;
    }

    public void setVoiceSeparationEnable(boolean enable) {
        model.setVoiceSeparationEnable(enable);
    }

    public MutableLiveData<Double> getDbValueLiveData() {
        if (dbValueLiveData == null) {
            dbValueLiveData = new MutableLiveData();
            // Like the other getters, it attaches the model's listener only when first called.
            model.setDbChangeListener(dbValueLiveData::postValue);
        }
        return dbValueLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        if (loadingLiveData == null) {
            // Starts as false, so observers see "not loading" before any save.
            loadingLiveData = new MutableLiveData(false);
        }
        return loadingLiveData;
    }

    public MutableLiveData<Long> getRecordDurationLiveData() {
        if (recordDurationLiveData == null) {
            recordDurationLiveData = new MutableLiveData();
            model.setRecordDurationListener(recordDurationLiveData::postValue);
        }
        return recordDurationLiveData;
    }

    /**
     * Runs on every start. The draft fields are set only when no draft exists, so a restart before
     * saveData keeps writing to the same draft row, title and PCM file.
     */
    private void doStartRecord(String language) {
        lastLanguage = language;
        isFinalSaving = false;
        // 创建草稿记录
        if (draftRecordId == -1) {
            draftStartTime = System.currentTimeMillis();
            draftRecordTitle = DateUtil.convertAbsoluteTime(draftStartTime);
                    // The PCM file sits in the cache dir and is named by the start time; for
                    // example, start time 12345 gives temp_record_audio_12345.pcm. The model is
                    // told to use this path.
                    draftPcmPath = ContextUtil.getAppContext().getCacheDir()
                    + java.io.File.separator + "temp_record_audio_" + draftStartTime + ".pcm";
            model.setPcmFilePath(draftPcmPath);
        }
        // Writes the draft before recognition starts, so a row with empty text exists from the
        // outset and its id comes back for later writes.
        incrementalSave();
        model.startRTASR(TAG, language);
        TransResultDistHelper.notifyStart(8);
    }

    // 高频数据的节流处理
    private synchronized void dealRTASRData(RTASRData data) {

        // Only state-1 results, and state-2 results that carry a tag, are kept; everything else is
        // ignored.
        if (data.getDataState() == 1
                || (data.getDataState() == 2 && !StringUtil.isNullOrEmpty(data.getTag()))) {

            // 去掉开头的标点和空格，为空则返回
            String cleanedStr = StringUtil.removeLeadingPunctuationAndSpaces(data.getData());
            if (StringUtil.isNullOrEmpty(cleanedStr)) {
                return;  // 不需要执行下面的逻辑了
            }

            // The part's time is the model's recording duration when the result arrives, not a
            // time taken from the result itself.
            recordPartMap.put(data.getPid(), new RecordPartListItem(data.getPid(), cleanedStr, model.getRecordDuration(), data.getRole()));
            rtasrDataMap.put(data.getPid(), data);
            // A copy is posted, so observers never hold the live map values.
            getRecordPartListLiveData().postValue(new ArrayList<>(recordPartMap.values()));

            // 草稿的增量保存
            long currentTime = System.currentTimeMillis();
            // Example: last save at 10000 ms; a result at 11500 is skipped (1500 is not over 2000)
            // unless it is state 2, while a result at 12001 saves. lastSaveTime advances even when
            // the save is only queued as pending.
            if (currentTime - lastSaveTime > SAVE_INTERVAL || data.getDataState() == 2) {
                incrementalSave();
                lastSaveTime = currentTime;
            }

        }

    }


    /**
     * Synchronized with dealRTASRData, so the maps are not read while being changed. isSavingDraft
     * keeps one draft write in flight at a time, because only the id returned by the first write
     * lets later writes reuse the same row.
     */
    private synchronized void incrementalSave() {
        if (isFinalSaving) {
            return;
        }
        if (isSavingDraft) {
            pendingSave = true;
            return;
        }

        isSavingDraft = true;
        pendingSave = false;

        // The write works on snapshots of both maps.
        List<RecordPartListItem> partList = new ArrayList<>(recordPartMap.values());
        List<RTASRData> dataList = new ArrayList<>(rtasrDataMap.values());

        RecordInfoEntity recordInfo = new RecordInfoEntity();

        // Before the first write returns, no id is set and the write creates the draft row. After
        // that, the same id is passed on each write.
        if (draftRecordId != -1) {
            recordInfo.setId(draftRecordId);
        }

        recordInfo.setTitle(draftRecordTitle);
        // 如果开始时间无效，使用当前时间兜底
        long safeAddTime = draftStartTime > 0 ? draftStartTime : System.currentTimeMillis();
        recordInfo.setAddTime(safeAddTime);
        recordInfo.setDuration(model.getRecordDuration());
        recordInfo.setFilePath(draftPcmPath);
        recordInfo.setListData(GsonUtil.toJson(partList, new TypeToken<List<RecordPartListItem>>() {
        }.getType()));

        StringBuilder sb = new StringBuilder();
        for (RTASRData data : dataList) {
            sb.append(data.getData());
        }
        recordInfo.setTextData(sb.toString());
        recordInfo.setLang(lastLanguage);

        DatabaseManager.getInstance().addRecordInfo(recordInfo, id -> {
            LogUtil.debug(TAG, "incrementalSave success, id=" + id);
            // The returned id is stored here; later draft writes and the final save reuse it.
            draftRecordId = id;
            isSavingDraft = false;

            // 如果 pending 期间有新数据，执行一次补存
            if (pendingSave) {
                incrementalSave();
            }
        });
    }

    /**
     * 丢弃草稿记录：删除数据库中的草稿条目，重置草稿 ID
     */
    public void discardDraft() {
        // Without a draft id there is no database row to remove.
        if (draftRecordId == -1) {
            return;
        }

        DatabaseManager.getInstance().removeRecordInfo(draftRecordId, result -> {
            // The id is reset only after the removal callback runs.
            draftRecordId = -1;
        });
    }

    private void saveRecord(String title, String pcmPath, IDataCallback<Long> callback) {
        // AAC files go under the files dir plus RECORD_AUDIO_PATH, named by the current time as
        // formatted by DateUtil.
        String aacPath = ContextUtil.getAppContext().getFilesDir()
                + Constant.RECORD_AUDIO_PATH
                + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";

        // 确保目录存在
        java.io.File aacFile = new java.io.File(aacPath);
        // Creates the folder before the conversion writes into it.
        if (!aacFile.getParentFile().exists()) {
            aacFile.getParentFile().mkdirs();
        }

        // 在子线程中执行格式转换（耗时操作）和保存
        new Thread(() -> {
            String finalPath = pcmPath;

            // If conversion fails, the PCM file is kept and its path is saved in place of the AAC
            // path.
            boolean isOk = PcmToAacUtil.convertAudioFiles(pcmPath, aacPath, 16000, 1);

            if (isOk) {
                java.io.File deleteFile = new java.io.File(pcmPath);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
                finalPath = aacPath;
            }

            // 创建最终的或唯一的记录条目
            List<RecordPartListItem> partList = new ArrayList<>(recordPartMap.values());
            List<RTASRData> dataList = new ArrayList<>(rtasrDataMap.values());

            RecordInfoEntity recordInfo = new RecordInfoEntity();

            // Writing under the draft id turns the draft row into the final record; with no draft
            // id, a new row is written.
            if (draftRecordId != -1) {
                recordInfo.setId(draftRecordId);
            }

            recordInfo.setTitle(title);
            // 如果开始时间无效，使用当前时间兜底
            long safeAddTime = draftStartTime > 0 ? draftStartTime : System.currentTimeMillis();
            recordInfo.setAddTime(safeAddTime);
            recordInfo.setDuration(model.getRecordDuration());
            recordInfo.setFilePath(finalPath);
            recordInfo.setListData(GsonUtil.toJson(partList, new TypeToken<List<RecordPartListItem>>() {
            }.getType()));

            StringBuilder sb = new StringBuilder();
            for (RTASRData data : dataList) {
                sb.append(data.getData());
            }
            recordInfo.setTextData(sb.toString());
            recordInfo.setLang(lastLanguage);

            // Resets the draft id so the next start creates a fresh draft, and ends the loading
            // state that saveData turned on.
            DatabaseManager.getInstance().addRecordInfo(recordInfo, result -> {
                // 清理草稿 ID 和加载状态
                draftRecordId = -1;
                getLoadingLiveData().postValue(false);

                if (callback != null) {
                    callback.onResult(result);
                }
            });

            // Empties both maps and posts an empty list, so the next recording starts with a blank
            // transcript.
            recordPartMap.clear();
            rtasrDataMap.clear();
            getRecordPartListLiveData().postValue(new ArrayList<>());
        }).start();

    }

    public boolean isRTASRRunning() {
        return model.isRTASRRunning();
    }

    public void startRecord(String language) {
        doStartRecord(language);
    }

    /**
     * Stops recognition only; the draft row stays until saveData or discardDraft.
     */
    public void stopRecord() {
        model.stopRTASR();
        TransResultDistHelper.notifyStop(8);
    }

    public void pauseRecord() {
        model.pauseRecord();
    }

    public void resumeRecord() {
        model.resumeRecord();
    }

    public boolean isPause() {
        return model.isPause();
    }

    /**
     * 检查录音是否过短：数据内容为空则返回 true
     *
     * @return true 如果录音数据过短
     */
    public boolean isRecordTooShort() {
        // True when no part was kept, for example when every result was empty after removing
        // leading punctuation and spaces.
        return recordPartMap.values().isEmpty();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
    }

    public void saveData(String title, IDataCallback<Long> callback) {
        // Untitled saves use the draft's start-time title. isFinalSaving is set before the worker
        // thread starts, so draft writes are blocked from that point on.
        if (StringUtil.isNullOrEmpty(title)) {
            title = draftRecordTitle;
        }
        isFinalSaving = true;
        getLoadingLiveData().postValue(true);
        saveRecord(title, draftPcmPath, callback);
    }

    public interface IDataCallback<T> {
        void onResult(T data);
    }

    public RecordViewModel() {
        boolean useMs = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean useApi = SettingsManager.getInstance().isUseIflyApi();

        // The Ms setting takes precedence over region. Otherwise, oversea picks the Api or Oversea
        // model by the API setting, and the remaining case uses RTASRModelImplIf.
        if (useMs) {
            this.model = new RTASRModelImplMs();
        } else if (isOversea) {
            if (useApi) {
                this.model = new RTASRModelImplIfApi();
            } else {
                this.model = new RTASRModelImplIfOversea();
            }
        } else {
            this.model = new RTASRModelImplIf();
        }
    }
}
