/*
 * Captures system audio through a bound foreground service and feeds it into a recognition and
 * translation model, which is chosen from settings at construction. The model's results become a
 * numbered list of source and translation items, published to LiveData and saved as JSON in
 * SpUtil. A caller must supply media projection data before startRecord, and must call
 * getVideoTranslationListLiveData once before any results are processed, because that getter
 * registers the model's result listener. currentIndex, indexAndItemMap and
 * lastTranslationItemIndex are shared by addSrcMsg and addTransMsg, and link each translation back
 * to the item its source text created.
 */
package com.selviro.ai.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.VideoTranslationListItem;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.RTASRModel;
import com.selviro.ai.model.RTASRModelImplAST;
import com.selviro.ai.model.RTASRModelImplIf;
import com.selviro.ai.model.RTASRModelImplIfApi;
import com.selviro.ai.model.RTASRModelImplMsAST;
import com.selviro.ai.service.SystemAudioRecordService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.selviro.ai.data.ErrorMsg;

public class VideoTranslationViewModel extends ViewModel {

    private static final String TAG = "VideoTranslationViewModel";

    /**
     * Key for the JSON item list; clearCacheList writes an empty string here, which fetchCacheList
     * treats as no cache.
     */
    private static final String CACHE_VIDEO_TRANSLATION_KEY = "videot_cache";

    private MutableLiveData<Double> dbValueLiveData;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;
    private MutableLiveData<List<VideoTranslationListItem>> videoTranslationListLiveData;
    private MutableLiveData<List<VideoTranslationListItem>> historyListLiveData;

    private final RTASRModel rtasrModel;

    /**
     * The item with id p sits at list position p - 1, because ids come from currentIndex and items
     * are appended in order.
     */
    private final List<VideoTranslationListItem> videoTranslationList = new ArrayList<>();

    /**
     * Gates both the audio listener and the result listener, so audio and results arriving after
     * stopRecord are dropped.
     */
    private boolean isStart;


    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean isAutoPlay;

    /**
     * One-based id of the item being filled. With 3 items and currentIndex 4, a state 1 result
     * creates item 4, a second state 1 result replaces its text, and a state 2 result writes it
     * again and moves currentIndex to 5.
     */
    private int currentIndex = 1;
    /**
     * Lets later translations carrying the same pid land on the right item; the entry is removed
     * once that translation reaches state 2.
     */
    private final Map<String, Integer> indexAndItemMap = new HashMap<>();
    /**
     * Target for translations without a pid: the id of the item last written by a source result,
     * cleared when its translation reaches state 2 and on start or clear.
     */
    private Integer lastTranslationItemIndex;

    /**
     * Used once: startSystemAudioCapture copies these into the service intent and then clears
     * them, so each new capture needs a fresh setMediaProjectionData call.
     */
    private int mediaProjectionResultCode;
    private Intent mediaProjectionResultData;

    @SuppressLint("StaticFieldLeak")
    private SystemAudioRecordService systemAudioService;
    private boolean isAudioServiceBound = false;

    private final ServiceConnection systemAudioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            SystemAudioRecordService.LocalBinder localBinder = (SystemAudioRecordService.LocalBinder) binder;
            systemAudioService = localBinder.getService();
            isAudioServiceBound = true;

            // Copies exactly size bytes into a new array, so the model never holds the service's
            // buffer or any bytes past size.
            systemAudioService.setOnSystemAudioDataListener((data, size) -> {
                if (isStart && rtasrModel != null) {
                    byte[] scaledData = new byte[size];
                    System.arraycopy(data, 0, scaledData, 0, size);

                    rtasrModel.writeAudioData(scaledData);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isAudioServiceBound = false;
            systemAudioService = null;
        }
    };

    /**
     * isUseMsTranslation takes precedence over isOversea; within oversea, isUseIflyApi picks
     * between the two oversea variants. Every variant is set to use external audio and skip device
     * recording, so audio reaches it only through writeAudioData from the system audio service.
     */
    public VideoTranslationViewModel() {
        boolean iseUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();

        if(iseUseMsTranslation){
            RTASRModelImplMsAST rtasrModelImpl = new RTASRModelImplMsAST();
            rtasrModel = rtasrModelImpl;
            rtasrModelImpl. setUseExternalAudioData(true);
            rtasrModelImpl. setSkipDeviceRecordLiveService(true);
        }else if (isOversea) {
            if(isUseIflyApi){
                RTASRModelImplIfApi rtasrModelImpl = new RTASRModelImplIfApi();
                rtasrModel = rtasrModelImpl;
            }else {
                RTASRModelImplAST rtasrModelImpl = new RTASRModelImplAST();
                rtasrModel = rtasrModelImpl;
            }

            rtasrModel. setUseExternalAudioData(true);
            rtasrModel. setSkipDeviceRecordLiveService(true);
        } else {
            RTASRModelImplIf rtasrModelImpl = new RTASRModelImplIf();
            rtasrModel = rtasrModelImpl;
            rtasrModelImpl.  setUseExternalAudioData(true);
            rtasrModelImpl.  setSkipDeviceRecordLiveService(true);
        }
    }


    //region 历史消息运作
    public synchronized void clearCacheList() {
        // Resets persisted and in-memory state together; currentIndex returns to 1 so the next
        // item gets id 1.
        SpUtil.getInstance().putString(CACHE_VIDEO_TRANSLATION_KEY, "");
        videoTranslationList.clear();
        indexAndItemMap.clear();
        lastTranslationItemIndex = null;
        currentIndex = 1;

        getHistoryListLiveData().postValue(new ArrayList<>());
    }

    public void fetchCacheList() {
        String cacheJson = SpUtil.getInstance().getString(CACHE_VIDEO_TRANSLATION_KEY, "");
        if (TextUtils.isEmpty(cacheJson)) {
            return;
        }

        // Appends to whatever the list already holds, then sets currentIndex past the end; with 5
        // cached items the next source result starts item 6.
        List<VideoTranslationListItem> cacheList = GsonUtil.fromJson(cacheJson, new TypeToken<List<VideoTranslationListItem>>() {}.getType());
        videoTranslationList.addAll(cacheList);

        currentIndex = videoTranslationList.size() + 1;

        getHistoryListLiveData().postValue(new ArrayList<>(cacheList));
    }

    public void savaCacheList() {
        List<VideoTranslationListItem> cacheList = videoTranslationList;
        // An empty list never overwrites stored JSON, so clearing the cache relies on
        // clearCacheList writing the empty string itself.
        if (cacheList == null || cacheList.isEmpty()) {
            return;
        }

        String cacheJson = GsonUtil.toJson(cacheList, new TypeToken<List<VideoTranslationListItem>>() {
        }.getType());
        SpUtil.getInstance().putString(CACHE_VIDEO_TRANSLATION_KEY, cacheJson);

        // The history observers receive a new list holding the same item objects.
        getHistoryListLiveData().postValue(new ArrayList<>(cacheList));
    }
    //endregion

    /**
     * 自动播放
     */
    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        // The model gets the flag too; this class itself only uses isAutoPlay for models where
        // isAST is false.
        rtasrModel.isAutoPlayTTS(isAutoPlay);
    }

    public void setMediaProjectionData(int resultCode, Intent resultData) {
        mediaProjectionResultCode = resultCode;
        mediaProjectionResultData = resultData;
    }

    public boolean hasMediaProjectionData() {
        // Only checks that data is present; startSystemAudioCapture also rejects RESULT_CANCELED.
        return mediaProjectionResultData != null;
    }

    private void clearMediaProjectionData() {
        // RESULT_CANCELED acts as the "no data" marker checked in startSystemAudioCapture.
        mediaProjectionResultCode = Activity.RESULT_CANCELED;
        mediaProjectionResultData = null;
    }

    public boolean isPause() {
        return rtasrModel.isPause();
    }

    public void startRecord(String sourceLang, String translationLang) {
        doStartRecord(sourceLang, translationLang);
    }

    private void doStartRecord(String sourceLang, String translationLang) {


        // Keeps the list and currentIndex, so a new session appends after existing items; isStart
        // is set before capture begins so the first audio buffers are not dropped.
        indexAndItemMap.clear();
        lastTranslationItemIndex = null;
        isStart = true;

        startSystemAudioCapture();
        rtasrModel.startRTASR("VideoTranslationViewModel", sourceLang, translationLang, true);
        TransResultDistHelper.notifyStart(11);
        UsageStatisticsManager.getInstance().recordStartDuration(11);
    }

    public void stopRecord() {
        // Cleared first so audio and results still in flight are ignored while capture and the
        // model shut down.
        isStart = false;
        stopSystemAudioCapture();
        rtasrModel.stopRTASR();

        TransResultDistHelper.notifyStop(11);
        UsageStatisticsManager.getInstance().recordStopDuration(11);
    }

    private void startSystemAudioCapture() {
        // An already bound service is reused, and stored projection data is left untouched.
        if (isAudioServiceBound) {
            return;
        }

        Context context = ContextUtil.getAppContext();
        // When this returns, the model still starts in doStartRecord but receives no audio.
        if (context == null || mediaProjectionResultCode == Activity.RESULT_CANCELED || mediaProjectionResultData == null) {
            return;
        }

        Intent serviceIntent = new Intent(context, SystemAudioRecordService.class);
        serviceIntent.putExtra("result_code", mediaProjectionResultCode);
        serviceIntent.putExtra("result_data", mediaProjectionResultData);
        clearMediaProjectionData();

        // The service is both started and bound, so stopSystemAudioCapture must both unbind it and
        // stop it.
        context.startForegroundService(serviceIntent);
        context.bindService(serviceIntent, systemAudioServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void stopSystemAudioCapture() {
        Context context = ContextUtil.getAppContext();
        if (context == null) {
            return;
        }

        // Unbinding a connection that is not registered throws IllegalArgumentException, so the
        // bound flag guards the call.
        if (isAudioServiceBound) {
            context.unbindService(systemAudioServiceConnection);
            isAudioServiceBound = false;
            systemAudioService = null;
        }
        context.stopService(new Intent(context, SystemAudioRecordService.class));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Persists the list before the model is released and capture stops.
        savaCacheList();
        rtasrModel.onClean();
        stopSystemAudioCapture();
        UsageStatisticsManager.getInstance().recordStopDuration(11);
    }

    //region 识别结果处理
    private synchronized void addSrcMsg(RTASRData result) {
        String sId = result.getSid();
        String text = result.getData();
        String srcLang = result.getSrcLang();
        String pid = result.getPid();
        int state = result.getDataState();
        // Drops results with no sid, no text, or state 0.
        if (TextUtils.isEmpty(sId) || state == 0 || TextUtils.isEmpty(text)) {
            return;
        }

        int size = videoTranslationList.size();

        if (state == 1) {
            VideoTranslationListItem model = null;
            // Reuses the item at currentIndex when it exists; otherwise a new item with that id is
            // appended.
            if (currentIndex > 0 && size >= currentIndex) {
                model = videoTranslationList.get(currentIndex - 1);
            }
            if (model == null) {
                // The sid is stored only when the item is created; later updates keep the first
                // sid.
                model = new VideoTranslationListItem(currentIndex, sId, text, "", srcLang, "", System.currentTimeMillis(), 0);
                videoTranslationList.add(model);
            } else {
                model.setSrc(text);
            }
            if (pid != null) {
                indexAndItemMap.put(pid, currentIndex);
            }
            lastTranslationItemIndex = currentIndex;
            publishVideoTranslationList();
            savaCacheList();
        }
        if (state == 2) {
            // If stripping leading punctuation leaves nothing, the method returns before
            // currentIndex advances, so the next result still fills the same item.
            text = StringUtil.removeLeadingPunctuationAndSpaces(text);
            if (StringUtil.isNullOrEmpty(text)) {
                return;
            }
            VideoTranslationListItem model = null;
            if (currentIndex > 0 && size >= currentIndex) {
                model = videoTranslationList.get(currentIndex - 1);
                model.setSrc(text);
            }
            if (model == null) {
                model = new VideoTranslationListItem(currentIndex, sId, text, "", srcLang, "", System.currentTimeMillis(), 0);
                videoTranslationList.add(model);
            }
            if (pid != null) {
                indexAndItemMap.put(pid, currentIndex);
            }
            lastTranslationItemIndex = currentIndex;

            // Advancing only here closes the item, so the next source result starts a new one.
            currentIndex++;
            publishVideoTranslationList();
            savaCacheList();
        }
    }

    private synchronized void addTransMsg(RTASRData result) {
        String sId = result.getSid();
        String text = result.getTransData();
        String transLang = result.getTransLang();
        String pid = result.getPid();
        int state = result.getTranState();
        if (TextUtils.isEmpty(sId) || state == 0 || TextUtils.isEmpty(text)) {
            return;
        }

        if (state >= 1) {
            text = StringUtil.removeLeadingPunctuationAndSpaces(text);
            if (StringUtil.isNullOrEmpty(text)) {
                return;
            }

            Integer position;
            if (pid == null) {
                position = lastTranslationItemIndex;
            } else {
                // Translations with a pid use the pid map; those without fall back to the last
                // written item.
                position = indexAndItemMap.get(pid);
            }

            // Drops translations whose item is no longer in the list, for example after
            // clearCacheList.
            if (position == null || position <= 0 || position > videoTranslationList.size()) {
                return;
            }

            VideoTranslationListItem model = videoTranslationList.get(position - 1);
            model.setTranLang(transLang);
            model.setTran(text);

            // State 2 ends this item's translation, so its pid entry and fallback target are
            // released.
            if (state == 2) {
                if (pid != null) {
                    indexAndItemMap.remove(pid);
                }
                if (position.equals(lastTranslationItemIndex)) {
                    lastTranslationItemIndex = null;
                }
            }

            publishVideoTranslationList();
            savaCacheList();
        }

        // Runs even when the item lookup above failed, and speaks the unstripped getTransData
        // text.
        if (state == 2 && !rtasrModel.isAST()) {
            if (isAutoPlay) {
                TTSManager.getInstance().playTTS(TAG, result.getTransData(), result.getTransLang());
            }
        }
    }

    private void publishVideoTranslationList() {
        // Builds new item objects, so observers get a snapshot that later setSrc and setTran calls
        // do not change.
        List copyVideoTranslationList = new ArrayList(videoTranslationList.size());
        for (VideoTranslationListItem model : videoTranslationList) {
            copyVideoTranslationList.add(
                    new VideoTranslationListItem(
                            model.getId(),
                            model.getSid(),
                            model.getSrc(),
                            model.getTran(),
                            model.getSrcLang(),
                            model.getTranLang(),
                            model.getTime(),
                            model.getDuration()
                    )
            );
        }
        // setValue must run on the main thread, so the update is posted through mainHandler.
        mainHandler.post(() -> getVideoTranslationListLiveData().setValue(copyVideoTranslationList));
    }

    //endregion


    public synchronized int getNextItemId() {
        // The id the current or next item will receive.
        return currentIndex;
    }

    public MutableLiveData<List<VideoTranslationListItem>> getHistoryListLiveData() {
        if (null == historyListLiveData) {
            historyListLiveData = new MutableLiveData<>();
        }
        return historyListLiveData;
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData<>();
            // The model's error listener is attached only when this getter first runs.
            rtasrModel.setErrorListener(errorMsgLiveData::postValue);
        }

        return errorMsgLiveData;
    }


    public MutableLiveData<List<VideoTranslationListItem>> getVideoTranslationListLiveData() {
        if (videoTranslationListLiveData == null) {
            videoTranslationListLiveData = new MutableLiveData<>();
            // Source and translation results are processed only after this first call; until then
            // the model has no result listener.
            rtasrModel.setRTASRListener(result -> {
                if(!isStart) return;

                if (result.getDataState() >= 1) {
                    addSrcMsg(result);
                }

                if (result.getTranState() >= 1) {
                    addTransMsg(result);
                }

                // Forwards every result received while started, including ones addSrcMsg or
                // addTransMsg discard.
                TransResultDistHelper.notifyResult(11, TransResultDistHelper.getTransData(result));
            });
        }

        return videoTranslationListLiveData;
    }

    public MutableLiveData<Double> getDbValueLiveData() {
        if (null == dbValueLiveData) {
            dbValueLiveData = new MutableLiveData<>();
            rtasrModel.setDbChangeListener(db -> getDbValueLiveData().postValue(db));
        }
        return dbValueLiveData;
    }

    public boolean isVideoRecording() {
        // Reflects this class's flag; isRecording and isRTASRRunning ask the model instead.
        return isStart;
    }

    public boolean isRecording() {
        return rtasrModel.isRecording();
    }
    public boolean isRTASRRunning() {
        return rtasrModel.isRTASRRunning();
    }

    public void checkDeviceUsageSafe(int type,UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(type,callback);
    }

}
