/*
 * Connects a call-translation model to LiveData for the UI. The constructor picks one of two model
 * implementations by device type. Each LiveData getter creates its LiveData on first call and only
 * then registers the matching model listener, so model events reach the UI only after that getter
 * has run. Recognition results are kept in an insertion-ordered map keyed by pid, and a fresh list
 * copy is posted after each change. saveData turns a snapshot of that map into a database entity,
 * together with the recorded audio path. Start, stop and clear each notify TransResultDistHelper
 * and UsageStatisticsManager with the code 9.
 */
package com.selviro.ai.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.constant.Role;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.TransData;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.CallTransModel;
import com.selviro.ai.model.CallTransModelImplAB;
import com.selviro.ai.model.CallTransModelImplJL;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.unpeeklivedata.MutableResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.selviro.ai.data.StateInfo;

public class CallTransViewModel extends ViewModel {
    public static final int DEVICE_CMD_BTN_START = 1;
    public static final int DEVICE_CMD_BTN_STOP = 2;

    private static final String TAG = "CallTransViewModel";
    private MutableLiveData<Boolean> enableRecordLiveData;
    private MutableLiveData<Boolean> enablePlayTransLiveData;
    private MutableLiveData<Long> recordDurationLiveData;
    private MutableLiveData<short[]> pcmDataLiveData;

    private MutableResult<Integer> deviceCmdLiveData;

    private MutableLiveData<StateInfo> deviceStateInfoLiveData;
    private MutableLiveData<Long> delayLiveData;

    private final CallTransModel callTransModel;
    private MutableLiveData<List<ChatListItem>> chatListLiveData;
    /**
     * LinkedHashMap keeps the order in which pids were first inserted, and a put on an existing
     * pid does not move that item. The synchronized wrapper guards single operations only, so
     * saveRecord holds the map's lock while it copies the values.
     */
    private final Map<String, ChatListItem> chatListItemMap = Collections.synchronizedMap(new LinkedHashMap<>());
    private MutableLiveData<Boolean> loadingLiveData;
    private String langOur;
    private String langOther;
    /**
     * Used to deliver PCM packets with setValue on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CallTransViewModel() {
        // A device type of 1 selects CallTransModelImplJL, and any other value selects
        // CallTransModelImplAB; the choice is fixed for the life of this ViewModel.
        if (AiOpenInterface.getInstance().getCallTransDeviceImpl().getTransDeviceConfig().getDeviceType() == 1) {
            callTransModel = new CallTransModelImplJL();
        } else {
            callTransModel = new CallTransModelImplAB();
        }
    }

    public void setOnlyRecord(boolean enable) {
        callTransModel.setOnlyRecord(enable);
    }

    public void setEnablePlayTrans(boolean enable) {
        callTransModel.setEnablePlayTrans(enable);
    }

    public void setEnableRecord(boolean enable) {
        callTransModel.setEnableRecord(enable);
    }

    /**
     * Clears the items without posting to chatListLiveData, so observers keep the old list until
     * the next post.
     */
    public void cleanRecordList() {
        chatListItemMap.clear();
    }

    public void setLanguage(String langOur, String langOther) {
        this.langOur = langOur;
        this.langOther = langOther;
        callTransModel.setLanguage(langOur, langOther);
    }

    public void checkDeviceUsageSafe(int readWriteMode, UserDeviceUsageManager.SafeDeviceUsageCallback safeDeviceUsageCallback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(readWriteMode, safeDeviceUsageCallback);
    }

    public void startCallTrans() {
        doStartCallTrans();
    }

    /**
     * Stop duration is also recorded when the device reports STOPPED and in onCleared, so one
     * session can reach recordStopDuration more than once.
     */
    public void stopCallTrans() {
        callTransModel.stopCallTrans();
        TransResultDistHelper.notifyStop(9);
        // call stop duration 会在 ap 或 device 任一端停止都记录
        UsageStatisticsManager.getInstance().recordStopDuration(9);
    }

    public boolean isRTASRRunning() {
        return callTransModel.isRTASRRunning();
    }

    public boolean isCalling() {
        return callTransModel.isCalling();
    }

    /**
     * Judged only by transcript content: the result is true when no recognition item has arrived,
     * whatever the audio length.
     */
    public boolean isRecordTooShort() {
        return chatListItemMap.isEmpty();
    }

    /**
     * A null or empty name is replaced by the current time formatted by DateUtil. Loading is set
     * to true before the asynchronous audio fetch and is reset to false in saveRecord once the
     * database insert reports back.
     */
    public void saveData(String name, IDataCallback<Long> callback) {
        String title = name;
        if (StringUtil.isNullOrEmpty(name)) {
            title = DateUtil.convertAbsoluteTime(System.currentTimeMillis());
        }

        getLoadingLiveData().postValue(true);
        String finalTitle = title;
        callTransModel.getAudioFile(path -> {
            saveRecord(finalTitle, path, callback);
        });
    }

    public interface IDataCallback<T> {
        void onResult(T data);
    }

    private void saveRecord(String name, String cachePath, IDataCallback<Long> callback) {
        CallTransInfoEntity recordInfoEntity = new CallTransInfoEntity();
        recordInfoEntity.setTitle(name);
        recordInfoEntity.setAddTime(System.currentTimeMillis());
        recordInfoEntity.setDuration(callTransModel.getLastRecordDuration());
        recordInfoEntity.setFilePath(cachePath);
        recordInfoEntity.setLangOur(langOur);
        recordInfoEntity.setLangOther(langOther);
        Collection<ChatListItem> values;
        // Iterating a synchronizedMap view needs the map's lock, so the values are copied under
        // it. The JSON and the plain text below are both built from this one copy, so they stay
        // consistent.
        synchronized (chatListItemMap) {
            values = new ArrayList<>(chatListItemMap.values());
        }

        String listDataJson = GsonUtil.toJson(values, new TypeToken<List<ChatListItem>>() {
        }.getType());
        recordInfoEntity.setListData(listDataJson);
        StringBuilder builder = new StringBuilder();
        // Role.A is written as "A: " and every other role as "B: ", and only source text is
        // written, with no translations. For example, items A "hello" and B "hi" give "A:
        // hello\nB: hi\n".
        for (ChatListItem chatListItem : values) {
            if (chatListItem.getRole() == Role.A) {
                builder.append("A: ");
            } else {
                builder.append("B: ");
            }
            builder.append(chatListItem.getSrc()).append("\n");
        }

        recordInfoEntity.setTextData(builder.toString());

        // Loading is cleared before the caller's callback runs, and a null callback is allowed.
        DatabaseManager.getInstance().addCallTransInfo(recordInfoEntity, id -> {
            getLoadingLiveData().postValue(false);
            if (callback != null) {
                callback.onResult(id);
            }
        });
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        if (loadingLiveData == null) {
            loadingLiveData = new MutableLiveData<>(false);
        }
        return loadingLiveData;
    }

    /**
     * The RTASR listener is registered here, so results that arrive before the first call are not
     * captured (doStartCallTrans calls this getter). Role.valueOf throws if the tag is not a Role
     * constant name, so addNewMsg's null-role check never triggers from this path. Each result
     * updates the chat list and is also forwarded to TransResultDistHelper with the role's
     * ordinal.
     */
    public MutableLiveData<List<ChatListItem>> getChatListLiveData() {
        if (chatListLiveData == null) {
            chatListLiveData = new MutableLiveData();
            callTransModel.setRTASRListener(rtasrData -> {
                addNewMsg(rtasrData.getPid(), rtasrData.getData(), rtasrData.getSrcLang(),
                        rtasrData.getTransData(), rtasrData.getTransLang(),
                        Role.valueOf(rtasrData.getTag()), rtasrData.getDataState(), rtasrData.getTranState());
                TransData transData = TransResultDistHelper.getTransData(rtasrData);
                transData.setRole(Role.valueOf(rtasrData.getTag()).ordinal());
                TransResultDistHelper.notifyResult(9, transData);
            });
        }
        return chatListLiveData;
    }

    /**
     * Adds or updates the chat item for the given pid.
     * dataState 1 or 2 sets the source text (creating the item if needed),
     * tranState 2 appends the translation to an existing item.
     */
    private synchronized void addNewMsg(String pid, String src, String srcLang, String trans, String transLang, Role role, int dataState, int tranState) {

        if (TextUtils.isEmpty(pid) || role == null) {
            return;
        }
        // dataState 3 gets past this check even with both texts empty, but it matches neither
        // source case, so only a tranState of 2 can still change anything.
        if (TextUtils.isEmpty(src) && TextUtils.isEmpty(trans) && dataState != 3) {
            return;
        }

        LogUtil.debug(TAG, "addNewMsg: " + pid + " " + src + " " + srcLang + " " + trans + " " + transLang + " " + role + " " + dataState + " " + tranState);

        switch (dataState) {
            case 1:
            case 2:
                // The first src for a pid has leading punctuation and spaces stripped. Later src
                // values replace the text as they are, so each partial result overwrites the
                // previous one.
                ChatListItem chatListItem = chatListItemMap.get(pid);
                if (chatListItem == null) {
                    src = StringUtil.removeLeadingPunctuationAndSpaces(src);
                    chatListItem = new ChatListItem(pid, src, srcLang, "", transLang, role, System.currentTimeMillis());
                } else {
                    chatListItem.setSrc(src);
                }

                chatListItemMap.put(pid, chatListItem);
                // Posting a new list gives observers a distinct list, but the items in it are the
                // same objects that later updates change.
                chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
                break;
            default:
        }

        switch (tranState) {
            case 2:
                ChatListItem chatListItem = chatListItemMap.get(pid);
                // A translation for a pid that has no source item yet is dropped.
                if (chatListItem == null) {
                    return;
                }
                // Translation pieces are appended to the initial "" text: "Hel" followed by "lo"
                // gives "Hello".
                chatListItem.setTrans(chatListItem.getTrans() + trans);
                chatListItemMap.put(pid, chatListItem);
                chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
                break;
            default:
        }
    }

    public MutableLiveData<short[]> getPcmDataLiveData() {
        if (pcmDataLiveData == null) {
            pcmDataLiveData = new MutableLiveData();
            callTransModel.setPcmDataListener(pcmData -> {
                // split into packets of at most 320 samples
                int packetSize = 320;
                int offset = 0;
                while (offset < pcmData.length) {
                    int currentPacketSize = Math.min(packetSize, pcmData.length - offset);
                    if (currentPacketSize > 0) {
                        short[] packet = new short[currentPacketSize];
                        System.arraycopy(pcmData, offset, packet, 0, currentPacketSize);
                        offset += currentPacketSize;
                        mainHandler.post(() -> pcmDataLiveData.setValue(packet));
                    }
                }
            });
        }
        return pcmDataLiveData;
    }

    public MutableLiveData<Boolean> getEnablePlayTransLiveData() {
        if (enablePlayTransLiveData == null) {
            enablePlayTransLiveData = new MutableLiveData();
            // The listener calls the getter again, which returns the instance already created
            // here.
            callTransModel.setEnablePlayTransListener(data -> getEnablePlayTransLiveData().postValue(data));
        }
        return enablePlayTransLiveData;
    }

    public MutableLiveData<Long> getRecordDurationLiveData() {
        if (recordDurationLiveData == null) {
            recordDurationLiveData = new MutableLiveData();
            callTransModel.setRecordDurationListener(data -> getRecordDurationLiveData().postValue(data));
        }
        return recordDurationLiveData;
    }

    public MutableLiveData<Boolean> getEnableRecordLiveData() {
        if (enableRecordLiveData == null) {
            enableRecordLiveData = new MutableLiveData();
            callTransModel.setEnableRecordListener(data -> getEnableRecordLiveData().postValue(data));
        }
        return enableRecordLiveData;
    }

    public MutableLiveData<StateInfo> getDeviceStateInfoLiveData() {
        if (deviceStateInfoLiveData == null) {
            deviceStateInfoLiveData = new MutableLiveData();
            callTransModel.setDeviceStateListener(data -> {
                deviceStateInfoLiveData.postValue(data);
                // A device-side stop also records stop duration, so it is logged whichever side
                // stops the call.
                if (data.getState() == State.STOPPED) {
                    // call stop duration 会在 ap 或 device 任一端停止都记录
                    UsageStatisticsManager.getInstance().recordStopDuration(9);
                }
            });
        }
        return deviceStateInfoLiveData;
    }

    public MutableResult<Integer> getDeviceCmdLiveData() {
        if (deviceCmdLiveData == null) {
            deviceCmdLiveData = new MutableResult<>();
            // Device button events are turned into DEVICE_CMD_BTN_START (1) and
            // DEVICE_CMD_BTN_STOP (2).
            callTransModel.setDeviceCmdListener(new CallTransModel.IDeviceCmdCallback() {
                @Override
                public void onBtnStartCallTrans() {
                    deviceCmdLiveData.postValue(DEVICE_CMD_BTN_START);
                }

                @Override
                public void onBtnStopCallTrans() {
                    deviceCmdLiveData.postValue(DEVICE_CMD_BTN_STOP);
                }
            });
        }
        return deviceCmdLiveData;
    }

    public MutableLiveData<Long> getDelayLiveData() {
        if (delayLiveData == null) {
            delayLiveData = new MutableLiveData();
            callTransModel.setDelayListener(data -> getDelayLiveData().postValue(data));
        }
        return delayLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The model is cleaned up and stop duration is recorded even if stopCallTrans already did
        // so.
        callTransModel.onClean();
        // call stop duration 会在 ap 或 device 任一端停止都记录
        UsageStatisticsManager.getInstance().recordStopDuration(9);
    }

    public void fetchEnableRecord() {
        callTransModel.fetchEnableRecord();
    }

    public void fetchEnablePlayTrans() {
        callTransModel.fetchEnablePlayTrans();
    }

    private void doStartCallTrans() {
        // The old transcript is cleared, and an empty list is posted before the model starts.
        // Calling the getter here also registers the RTASR listener if no observer has asked for
        // it, so this session's results are captured.
        chatListItemMap.clear();
        getChatListLiveData().postValue(new ArrayList<>());

        callTransModel.startCallTrans();
        TransResultDistHelper.notifyStart(9);
        UsageStatisticsManager.getInstance().recordStartDuration(9);
    }
}
