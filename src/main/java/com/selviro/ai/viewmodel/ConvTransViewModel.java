/*
 * Connects a real-time speech recognition and translation model to the conversation screen and
 * keeps its chat list. The constructor picks one RTASRModel from three settings flags.
 * getChatListLiveData registers the result listener and creates chatListLiveData, so it must be
 * called before results can arrive and before clearChatList, fetchCacheChatList or
 * setChatListItemPlayState, which post to that LiveData. Each result is merged by sid into one
 * ChatListItem, with partial texts kept per pid, and a fresh copy of the list is posted. Results
 * are also passed to TransResultDistHelper under source id 3, and the list can be saved to and
 * restored from the "conv_trans_cache" preference.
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
import com.selviro.ai.model.RTASRModel;
import com.selviro.ai.model.RTASRModelImplIfAll;
import com.selviro.ai.model.RTASRModelImplIfApi;
import com.selviro.ai.model.RTASRModelImplIfOversea;
import com.selviro.ai.model.RTASRModelImplMs;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.selviro.ai.data.ErrorMsg;

public class ConvTransViewModel extends ViewModel {

    public static final String TAG = "ConvTransViewModel";

    /**
     * Chosen once in the constructor and used for the whole life of this ViewModel.
     */
    private final RTASRModel rtasrModel;

    /**
     * Keyed by sid; insertion order is the display order, and putting an existing sid again keeps
     * its original position.
     */
    private final Map<String, ChatListItem> chatListItemMap = new LinkedHashMap<>();

    // Per sid: text pieces keyed by pid, joined in arrival order
    private final Map<String, Map<String, String>> sidPidSrcMap = new LinkedHashMap<>();
    /**
     * Holds translation pieces in the same per-sid, per-pid way, and is filled only when
     * transState is 2.
     */
    private final Map<String, Map<String, String>> sidPidTransMap = new LinkedHashMap<>();

    /**
     * Created lazily by its getter, which is also where the model listener that feeds it is
     * registered.
     */
    private MutableLiveData<List<ChatListItem>> chatListLiveData;
    private MutableLiveData<Double> dbValueLiveData;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;


    public ConvTransViewModel() {
        // Settings are read only here, so changing them later does not switch the model of an
        // existing instance.
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean oversea = SettingsManager.getInstance().isOversea();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();

        // The Ms flag takes priority over oversea, and useIflyApi is only checked when oversea is
        // true; for example, oversea true with useIflyApi false gives RTASRModelImplIfOversea.
        if (useMsTranslation) {
            rtasrModel = new RTASRModelImplMs();
        } else if (oversea) {
            if (useIflyApi) {
                rtasrModel = new RTASRModelImplIfApi();
            } else {
                rtasrModel = new RTASRModelImplIfOversea();
            }

        } else {
            rtasrModel = new RTASRModelImplIfAll();
        }
    }

    public boolean isRecording() {
        return rtasrModel.isRecording();
    }

    public void startASR(String srcLang, String tag, String transLang) {
        doStartASR(srcLang, tag, transLang);
    }

    private void doStartASR(String srcLang, String tag, String transLang) {
        rtasrModel.startRTASR(srcLang, tag, transLang, true);

        {
            // The same id 3 is passed to notifyStart here, notifyStop in stopASR and
            // recordStopDuration in onCleared, so start and stop records for this mode share one
            // key.
            int sourceId = 3;
            TransResultDistHelper.notifyStart(sourceId);

            int sense = sourceId;
            UsageStatisticsManager.getInstance().recordStartDuration(sense);
        }
    }

    public void stopASR() {
        rtasrModel.stopRTASR();

        {
            int sourceId = 3;
            TransResultDistHelper.notifyStop(sourceId);

            int sense = sourceId;
            UsageStatisticsManager.getInstance().recordStopDuration(sense);
        }
    }

    /**
     * Synchronized on the same monitor as addNewMsg, so a clear cannot interleave with a merge.
     * The empty string written here is what fetchCacheChatList treats as having no cache.
     */
    public synchronized void clearChatList() {
        LogUtil.debug(TAG, "clearChatList");
        SpUtil.getInstance().putString("conv_trans_cache", "");

        chatListItemMap.clear();
        sidPidSrcMap.clear();
        sidPidTransMap.clear();
        chatListLiveData.postValue(new ArrayList<>());
    }

    public MutableLiveData<List<ChatListItem>> getChatListLiveData() {
        if (chatListLiveData == null) {
            chatListLiveData = new MutableLiveData();

            // Role.valueOf needs the tag to match a Role constant name exactly; otherwise it
            // throws and the event is not processed.
            rtasrModel.setRTASRListener(rtasrData -> {
                addNewMsg(rtasrData.getSid(),
                        rtasrData.getPid(),
                        rtasrData.getData(),
                        rtasrData.getSrcLang(),
                        rtasrData.getTransData(),
                        rtasrData.getTransLang(),
                        Role.valueOf(rtasrData.getTag()),
                        rtasrData.getDataState(),
                        rtasrData.getTranState());

                {
                    int sourceId = 3;
                    TransData transData = TransResultDistHelper.getTransData(rtasrData);
                    // Uses the enum ordinal, so reordering the Role constants changes the number
                    // sent with each result.
                    int role = Role.valueOf(rtasrData.getTag()).ordinal();
                    transData.setRole(role);
                    TransResultDistHelper.notifyResult(sourceId, transData);
                }

            });
        }
        return chatListLiveData;
    }

    public MutableLiveData<Double> getDbValueLiveData() {
        if (dbValueLiveData == null) {
            dbValueLiveData = new MutableLiveData();

            rtasrModel.setDbChangeListener(dbValue -> {
                // Inside the lambda the getter only returns the field, which already exists by the
                // time any dB value arrives.
                getDbValueLiveData().postValue(dbValue);
            });
        }
        return dbValueLiveData;
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData();

            rtasrModel.setErrorListener(msg -> {
                errorMsgLiveData.postValue(msg);
            });
        }
        return errorMsgLiveData;
    }

    /**
     * Merges one recognition event into the item for its sid. Source pieces are taken for
     * dataState 0 to 2, translation pieces for transState 2, and dataState 3 ends the sentence and
     * may start speech. Both branches can run for the same event.
     */
    private synchronized void addNewMsg(String sid,
                                        String pid,
                                        String src,
                                        String srcLang,
                                        String trans,
                                        String transLang,
                                        Role role,
                                        int dataState,
                                        int transState) {

        // Events without a sid or pid are dropped because both are used as map keys.
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        if (TextUtils.isEmpty(pid)) {
            return;
        }

        if (role == null) {
            return;
        }

        // dataState 3 marks the end of a sentence
        if (TextUtils.isEmpty(src) && TextUtils.isEmpty(trans) && dataState != 3) {
            return;
        }

        // Source text counts only if something remains after stripping leading punctuation and
        // spaces, but the stored piece keeps its original text.
        if ((dataState == 0
                || dataState == 1
                || dataState == 2)
                && !StringUtil.isNullOrEmpty(StringUtil.removeLeadingPunctuationAndSpaces(src))) {
            Map<String, String> srcMap = sidPidSrcMap.computeIfAbsent(sid, k -> new LinkedHashMap());
            // A repeated pid overwrites its earlier piece in place, so updated partials replace
            // text rather than append it. Example: pid a "Hel", then a "Hello", then b " world"
            // joins to "Hello world".
            srcMap.put(pid, src);

            StringBuilder stringBuffer = new StringBuilder();
            for (String e : srcMap.values()) {
                stringBuffer.append(e);
            }
            String itemSrc = stringBuffer.toString();

            ChatListItem chatListItem = chatListItemMap.get(sid);
            if (chatListItem != null) {
                chatListItem.setSrc(itemSrc);
            } else {
                // A new item starts with an empty translation and the current time as its
                // timestamp.
                chatListItem = new ChatListItem(sid,
                        itemSrc,
                        srcLang,
                        "",
                        transLang,
                        role,
                        System.currentTimeMillis());
            }
            chatListItemMap.put(sid, chatListItem);

            LogUtil.debug(TAG, "addNewMsg chatListItem: " + chatListItem);
            // A new ArrayList is posted each time, but it holds the same item objects, and setSrc
            // and setTrans change those objects in place.
            chatListLiveData.postValue(new ArrayList(chatListItemMap.values()));
        }

        // There is no emptiness check here, so an empty trans is stored and adds nothing to the
        // joined text.
        if (transState == 2) {
            Map<String, String> transMap = sidPidTransMap.computeIfAbsent(sid, k -> new LinkedHashMap());
            transMap.put(pid, trans);

            StringBuilder stringBuffer = new StringBuilder();
            for (String e : transMap.values()) {
                stringBuffer.append(e);
            }
            String itemTrans = stringBuffer.toString();
            ChatListItem chatListItem = chatListItemMap.get(sid);
            if (chatListItem != null) {
                chatListItem.setTrans(itemTrans);
            } else {
                // A translation that arrives before any source creates an item with empty source
                // text.
                chatListItem = new ChatListItem(sid,
                        "",
                        srcLang,
                        itemTrans,
                        transLang,
                        role,
                        System.currentTimeMillis());
            }
            chatListItemMap.put(sid, chatListItem);

            chatListLiveData.postValue(new ArrayList(chatListItemMap.values()));
        }

        // When auto broadcast is on, the whole joined translation of the sid is spoken at the end
        // of a sentence. Nothing is spoken if the item is missing or has no translation yet.
        if (dataState == 3) {
            if (SettingsManager.getInstance().isAutoBroadcast()) {
                ChatListItem chatListItem = getChatListItem(sid);
                if (chatListItem == null) return;

                String itemTrans = chatListItem.getTrans();
                if (StringUtil.isNullOrEmpty(itemTrans)) return;

                // The listener removes itself on play end, and it marks the captured item's id
                // rather than the callback tag, since the tag passed to play is always TAG.
                TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {
                    @Override
                    public void onPlayEnd(String tag) {
                        TTSManager.getInstance().removeTTSCallbackListener(this);

                        setChatListItemPlayState(chatListItem.getId(), false);
                    }

                    @Override
                    public void onPlayStart(String tag) {
                        setChatListItemPlayState(chatListItem.getId(), true);
                    }
                });

                TTSManager.getInstance().playTTSNoQueue(TAG, itemTrans, chatListItem.getTransLang());
            }
        }
    }

    public ChatListItem getChatListItem(String id) {
        if (TextUtils.isEmpty(id)) return null;
        return chatListItemMap.get(id);
    }

    /**
     * An empty cache resets all three maps and posts an empty list. Otherwise only chatListItemMap
     * is refilled and the per-pid maps stay as they were, so the next source piece for a restored
     * sid is joined only from pieces held in memory and replaces the restored text.
     */
    public void fetchCacheChatList() {
        String json = SpUtil.getInstance().getString("conv_trans_cache", "");
        LogUtil.debug(TAG, "fetchCacheChatList" + json);
        if (TextUtils.isEmpty(json)) {
            chatListItemMap.clear();
            sidPidSrcMap.clear();
            sidPidTransMap.clear();
            chatListLiveData.postValue(new ArrayList());
            return;
        }

        Type type = new TypeToken<List<ChatListItem>>() {
        }.getType();

        List<ChatListItem> list = (List<ChatListItem>) GsonUtil.fromJson(json, type);

        chatListLiveData.postValue(list);

        for (ChatListItem chatListItem : list) {
            chatListItemMap.put(chatListItem.getId(), chatListItem);
        }
    }

    /**
     * getValue returns the last value applied on the main thread, so a list posted just before
     * this call may not be saved yet. An empty list is never written; clearChatList clears the
     * cache itself.
     */
    public void savaChatList() {
        List<ChatListItem> chatListItems = (List<ChatListItem>) getChatListLiveData().getValue();
        if (chatListItems == null || chatListItems.isEmpty()) return;

        LogUtil.debug(TAG, "savaChatList" + chatListItems);
        SpUtil.getInstance().putString("conv_trans_cache",
                GsonUtil.toJson(chatListItems, new TypeToken<List<ChatListItem>>() {
                }.getType()));
    }

    public void setChatListItemPlayState(String id, boolean playState) {
        if (TextUtils.isEmpty(id)) return;

        ChatListItem chatListItem = chatListItemMap.get(id);
        if (chatListItem == null) return;

        // The item is changed in place, and the list is reposted so observers redraw the play
        // indicator.
        chatListItem.setPlaying(playState);
        chatListLiveData.postValue(new ArrayList(chatListItemMap.values()));
    }


    @Override
    protected void onCleared() {
        super.onCleared();

        // Releases the model and records a stop for source 3, even if stopASR already recorded
        // one.
        rtasrModel.onClean();

        UsageStatisticsManager.getInstance().recordStopDuration(3);
    }

    public void checkDeviceUsageSafe(int devUsedTime, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(devUsedTime, callback);
    }
}
