/*
 * Drives the free-talk screen. A FreeTalkModel is chosen from settings, and each event is turned
 * into a chat list keyed by sid, with results passed to TransResultDistHelper under source id 1.
 * Unlike a mutable merge, every change builds a new ChatListItem that replaces the old one in the
 * map. A non-empty source text replaces the whole source, and translation pieces are appended. The
 * getters register the model listeners that feed their LiveData, so getChatListLiveData must run
 * before events arrive or before the list methods post to it. The list is cached under
 * "free_talk_cache".
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.TransData;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.FreeTalkModel;
import com.selviro.ai.model.FreeTalkModelImplIf;
import com.selviro.ai.model.FreeTalkModelImplIfApi;
import com.selviro.ai.model.FreeTalkModelImplIfOversea;
import com.selviro.ai.model.FreeTalkModelImplMs;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.selviro.ai.data.ErrorMsg;

public class FreeTalkViewModel extends ViewModel {

    public static final String TAG = "FreeTalkViewModel";

    private final FreeTalkModel model;

    /**
     * A synchronized map, because getChatListItem, fetchCacheChatList and clearChatList use it
     * without holding the object lock. Insertion order is the display order.
     */
    private final Map<String, ChatListItem> chatListItemMap = Collections.synchronizedMap(new LinkedHashMap<>());

    private MutableLiveData<List<ChatListItem>> chatListLiveData;
    /**
     * Fed by the model's record listener once getIsRecordingLiveData has been called.
     */
    private MutableLiveData<Boolean> isRecordingLiveData;
    private MutableLiveData<Double> dbValueLiveData;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;


    public FreeTalkViewModel() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean oversea = SettingsManager.getInstance().isOversea();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();

        if (useMsTranslation) {
            model = new FreeTalkModelImplMs();
        } else if (oversea) {
            if (useIflyApi) {
                model = new FreeTalkModelImplIfApi();
            } else {
                model = new FreeTalkModelImplIfOversea();
            }

        } else {
            model = new FreeTalkModelImplIf();
        }
    }

    public boolean isRecording() {
        return model.isRecording();
    }

    public void startASR(String srcLang, String tag, String transLang) {
        doStartASR(srcLang, tag, transLang);
    }

    private void doStartASR(String srcLang, String tag, String transLang) {
        model.startRTASR(srcLang, tag, transLang);

        {
            // Id 1 is shared by the start and stop notifications and by the usage record in
            // onCleared.
            int sourceId = 1;
            TransResultDistHelper.notifyStart(sourceId);

            int sense = sourceId;
            UsageStatisticsManager.getInstance().recordStartDuration(sense);
        }
    }

    public void stopASR() {
        model.stopRTASR();

        {
            int sourceId = 1;
            TransResultDistHelper.notifyStop(sourceId);

            int sense = sourceId;
            UsageStatisticsManager.getInstance().recordStopDuration(sense);
        }
    }

    public MutableLiveData<List<ChatListItem>> getChatListLiveData() {
        if (chatListLiveData == null) {
            chatListLiveData = new MutableLiveData();

            model.setRTASRListener(rtasrData -> {
                // Role.valueOf throws if the tag is not an exact Role constant name, so such an
                // event never reaches addNewMsg.
                addNewMsg(rtasrData.getSid(), rtasrData.getData(), rtasrData.getSrcLang(), rtasrData.getTransData(), rtasrData.getTransLang(), Role.valueOf(rtasrData.getTag()), rtasrData.getDataState(), rtasrData.getTranState());

                {
                    int sourceId = 1;
                    TransData transData = TransResultDistHelper.getTransData(rtasrData);
                    TransResultDistHelper.notifyResult(sourceId, transData);
                }

            });
        }
        return chatListLiveData;
    }

    public MutableLiveData<Boolean> getIsRecordingLiveData() {
        if (isRecordingLiveData == null) {
            isRecordingLiveData = new MutableLiveData();

            model.setRecordListener(record -> {
                isRecordingLiveData.postValue(record);
            });
        }
        return isRecordingLiveData;
    }

    public MutableLiveData<Double> getDbValueLiveData() {
        if (dbValueLiveData == null) {
            dbValueLiveData = new MutableLiveData();

            model.setDbChangeListener(dbValue -> {
                getDbValueLiveData().postValue(dbValue);
            });
        }
        return dbValueLiveData;
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData();

            model.setErrorListener(msg -> {
                errorMsgLiveData.postValue(msg);
            });
        }
        return errorMsgLiveData;
    }

    /**
     * Synchronized so that the read, rebuild and put of one sid cannot interleave with another
     * event or a play-state change.
     */
    synchronized private void addNewMsg(String id, String src, String srcLang, String trans, String transLang, Role role, int dataState, int transState) {
        if (TextUtils.isEmpty(id)) return;

        if (role == null) return;

        // dataState 3 marks the end of a sentence
        if (TextUtils.isEmpty(src) && TextUtils.isEmpty(trans) && dataState != 3) return;

        ChatListItem chatListItem = chatListItemMap.get(id);
        String itemSrc = chatListItem == null ? "" : chatListItem.getSrc();

        String itemTrans = chatListItem == null ? "" : chatListItem.getTrans();
        boolean updateSrcTrans = false;
        // Only dataState 1 or 2 updates the source. Leading punctuation is stripped only when the
        // item is new; after that the incoming src replaces the old source as is.
        if (dataState == 1
                || dataState == 2) {
            if (!TextUtils.isEmpty(src)) {
                itemSrc = chatListItem == null ? StringUtil.removeLeadingPunctuationAndSpaces(src) : src;
                updateSrcTrans = true;
            }
        }

        if (transState == 2) {
            // Translation pieces are appended. Example: "Hello" plus " world" gives "Hello world",
            // and a first piece ", hi" on a new item becomes "hi".
            itemTrans = itemTrans + trans;
            itemTrans = chatListItem == null ? StringUtil.removeLeadingPunctuationAndSpaces(itemTrans) : itemTrans;
            updateSrcTrans = true;
        }

        // A change of role or of either language alone is enough to rebuild the item.
        boolean updateSpecialRoleLang = false;
        if (chatListItem != null) {
            if (chatListItem.getRole() != role
                    || !TextUtils.equals(chatListItem.getSrcLang(), srcLang)
                    || !TextUtils.equals(chatListItem.getTransLang(), transLang)) {
                updateSpecialRoleLang = true;
            }
        }

        boolean updateList = updateSrcTrans || updateSpecialRoleLang;
        if (updateList) {
            // Keeps the original timestamp and playing flag, so replacing the object does not
            // reset them or move the item in the list.
            ChatListItem newChatListItem = new ChatListItem(id, itemSrc, srcLang, itemTrans, transLang, role, chatListItem == null ? System.currentTimeMillis() : chatListItem.getTime());
            if (chatListItem != null) {
                newChatListItem.setPlaying(chatListItem.isPlaying());
            }
            chatListItemMap.put(id, newChatListItem);
            chatListLiveData.postValue(new ArrayList(chatListItemMap.values()));
        }

        // When auto broadcast is on, each translation piece is spoken on its own, not the joined
        // text. It is played under the sid as its tag, so the callbacks find the item and remove
        // the listener by that tag.
        if (transState == 2) {
            if (SettingsManager.getInstance().isAutoBroadcast()) {
                TTSManager.getInstance().addTTSCallbackListener(id, new TTSManager.TTSCallbackListener() {
                    @Override
                    public void onPlayStart(String tag) {
                        LogUtil.debug(TAG, "onPlayStart tag = " + tag);
                        setChatListItemPlayState(tag, true);
                    }

                    @Override
                    public void onPlayEnd(String tag) {
                        LogUtil.debug(TAG, "onPlayEnd tag = " + tag);
                        setChatListItemPlayState(tag, false);
                        TTSManager.getInstance().removeTTSCallbackListener(tag);
                    }
                });
                TTSManager.getInstance().playTTS(id, trans, transLang);
            }
        }
    }

    /**
     * Does nothing when the cache is empty, leaving both the map and the LiveData unchanged.
     * Restored items are added to any already in the map.
     */
    public void fetchCacheChatList() {
        String json = SpUtil.getInstance().getString("free_talk_cache", "");
        if (!TextUtils.isEmpty(json)) {

            Type type = new TypeToken<List<ChatListItem>>() {
            }.getType();

            List<ChatListItem> list = (List<ChatListItem>) GsonUtil.fromJson(json, type);
            chatListLiveData.postValue(list);

            for (ChatListItem chatListItem : list) {
                chatListItemMap.put(chatListItem.getId(), chatListItem);
            }
        }
    }

    /**
     * Saves whatever value LiveData holds; a value posted just before may not be applied yet. An
     * empty list is not saved.
     */
    public void savaChatList() {
        List<ChatListItem> chatListItems = (List<ChatListItem>) getChatListLiveData().getValue();
        if (chatListItems == null || chatListItems.isEmpty()) return;

        SpUtil.getInstance().putString("free_talk_cache", GsonUtil.toJson(chatListItems, new TypeToken<List<ChatListItem>>() {
        }.getType()));
    }

    public void clearChatList() {
        // An empty string here makes fetchCacheChatList skip restoring.
        SpUtil.getInstance().putString("free_talk_cache", "");

        chatListItemMap.clear();
        chatListLiveData.postValue(new ArrayList<>());
    }

    public ChatListItem getChatListItem(String id) {
        if (TextUtils.isEmpty(id)) return null;
        return chatListItemMap.get(id);
    }

    synchronized public void setChatListItemPlayState(String id, boolean playState) {
        if (TextUtils.isEmpty(id)) return;

        ChatListItem chatListItem = chatListItemMap.get(id);
        if (chatListItem == null) return;

        // Changes the item in place; the posted list is a copy that holds the same objects.
        chatListItem.setPlaying(playState);
        chatListLiveData.postValue(new ArrayList(chatListItemMap.values()));
    }


    @Override
    protected void onCleared() {
        super.onCleared();

        model.onClean();

        {
            int sense = 1;
            UsageStatisticsManager.getInstance().recordStopDuration(sense);
        }

        // Also stops any ongoing speech, because playback started by auto broadcast would
        // otherwise keep calling into this ViewModel.
        TTSManager.getInstance().stopTTS();
    }

    public void checkDeviceUsageSafe(int devUsedTime, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(devUsedTime, callback);
    }
}
