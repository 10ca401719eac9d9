/*
 * Collects streaming speech-recognition and translation results from an RTASRModel chosen from
 * settings, merges partial segments into one chat item per sid and publishes the list through
 * LiveData. Each result carries a sid and a pid; the latest text per pid is kept and an item's
 * text is rebuilt by joining its pids in first-arrival order. The model listener is attached only
 * when getChatListLiveData is first called, and several methods use chatListLiveData directly, so
 * that getter must run before startASR, clearChatList or fetchCacheChatList. The list is cached as
 * JSON through SpUtil, and finished translations can be spoken automatically.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.selviro.ai.data.ErrorMsg;

public class VoiceTransViewModel extends ViewModel {
    public static final String TAG = "VoiceTransViewModel";
    private final RTASRModel rtasrModel;
    private MutableLiveData<List<ChatListItem>> chatListLiveData;
    private MutableLiveData<Double> dbValueLiveData;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;
    /**
     * Keyed by sid; LinkedHashMap keeps first-insertion order, and putting an existing key again
     * does not move it, so the list keeps the order in which items first appeared.
     */
    private final Map<String, ChatListItem> chatListItemMap = new LinkedHashMap<>();

    // 用于拼接展示的数据
    private final Map<String, Map<String, String>> sidPidSrcMap = new LinkedHashMap<>();
    /**
     * Per sid, pid to latest text; a repeated pid overwrites its entry rather than adding to it.
     */
    private final Map<String, Map<String, String>> sidPidTransMap = new LinkedHashMap<>();

    public VoiceTransViewModel() {
        // The Ms setting wins; otherwise oversea devices use IfApi when isUseIflyApi is set and
        // IfOversea if not, and all others use IfAll.
        boolean isMsTrans = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean useIfApi = SettingsManager.getInstance().isUseIflyApi();
        if (isMsTrans) {
            rtasrModel = new RTASRModelImplMs();
        } else {
            if (isOversea) {
                if (useIfApi) {
                    rtasrModel = new RTASRModelImplIfApi();
                } else {
                    rtasrModel = new RTASRModelImplIfOversea();
                }
            } else {
                rtasrModel = new RTASRModelImplIfAll();
            }
        }
    }

    // 将 RTASRModel 返回的数据添加到历史记录列表 (LiveData)
    private synchronized void addNewMsg(String sid,
                                        String pid,
                                        String src,
                                        String srcLang,
                                        String trans,
                                        String transLang,
                                        Role role,
                                        int dataState,
                                        int tranState) {

        // Results without sid, pid or role are dropped.
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(pid) || role == null) {
            return;
        }
        // A result with neither source nor translation text is skipped unless dataState is 3,
        // which still reaches the broadcast step.
        if (TextUtils.isEmpty(src)
                && TextUtils.isEmpty(trans)
                && dataState != 3) {
            return;
        }
        if (dataState == 0 || dataState == 1 || dataState == 2) {
            // Source text that is empty after removing leading punctuation and spaces neither
            // stores its pid nor creates an item.
            if (!StringUtil.isNullOrEmpty(StringUtil.removeLeadingPunctuationAndSpaces(src))) {
                // Example: for sid s1, pid p1 "Hello " then p2 "world" gives "Hello world"; a
                // later p1 "Hi " overwrites p1 and gives "Hi world".
                Map<String, String> pidSrcMap = sidPidSrcMap.computeIfAbsent(sid, k -> new LinkedHashMap<>());
                pidSrcMap.put(pid, src);
                StringBuilder src2 = new StringBuilder();
                for (String data : pidSrcMap.values()) {
                    src2.append(data);
                }
                src = src2.toString();
                ChatListItem chatListItem = chatListItemMap.get(sid);
                if (chatListItem != null) {
                    chatListItem.setSrc(src);
                } else {
                    // A new item starts with an empty translation and the time of its first text.
                    chatListItem = new ChatListItem(sid, src, srcLang, "", transLang, role, System.currentTimeMillis());
                }
                chatListItemMap.put(sid, chatListItem);
                LogUtil.debug(TAG, "addNewMsg chatListItem: " + chatListItem);
                chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
            }
        }
        // Translations are merged only when tranState is 2, the same way as source text; an item
        // may be created from a translation alone with empty source.
        if (tranState == 2) {
            Map<String, String> pidTransMap = sidPidTransMap.computeIfAbsent(sid, k -> new LinkedHashMap<>());
            pidTransMap.put(pid, trans);
            StringBuilder trans2 = new StringBuilder();
            for (String data : pidTransMap.values()) {
                trans2.append(data);
            }
            trans = trans2.toString();
            ChatListItem chatListItem = chatListItemMap.get(sid);
            if (chatListItem != null) {
                chatListItem.setTrans(trans);
            } else {
                chatListItem = new ChatListItem(sid, "", srcLang, trans, transLang, role, System.currentTimeMillis());
            }
            chatListItemMap.put(sid, chatListItem);
            chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
        }
        // When auto broadcast is on, the full merged translation of the item is spoken; a missing
        // item or empty translation ends the method.
        if (dataState == 3) {
            // 播报译文
            if (SettingsManager.getInstance().isAutoBroadcast()) {
                ChatListItem chatListItem = getChatListItem(sid);
                if (chatListItem == null) return;
                String trans2 = chatListItem.getTrans();
                if (StringUtil.isNullOrEmpty(trans2)) return;
                // The listener removes itself when playback ends and toggles the item's playing
                // flag at start and end; it holds the view model and item until then.
                TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {
                    @Override
                    public void onPlayEnd(String s) {
                        TTSManager.getInstance().removeTTSCallbackListener(this);
                        VoiceTransViewModel.this.setChatListItemPlayState(chatListItem.getId(), false);
                    }

                    @Override
                    public void onPlayStart(String s) {
                        VoiceTransViewModel.this.setChatListItemPlayState(chatListItem.getId(), true);
                    }
                });
                TTSManager.getInstance().playTTSNoQueue(TAG, trans2, chatListItem.getTransLang());
            }
        }
    }

    public void checkDeviceUsageSafe(int remaining, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(remaining, callback);
    }

    /**
     * Only the items and the cache are cleared; the pid maps keep their text, so a later result
     * for an old sid rebuilds text including earlier pids.
     */
    public synchronized void clearChatList() {
        SpUtil.getInstance().putString("voice_trans_cache", "");
        chatListItemMap.clear();
        chatListLiveData.postValue(new ArrayList<>());
    }

    /**
     * Restored items are added after any already in the map; their pid maps are not restored, so a
     * new result for a restored sid replaces its text with only the new pids.
     */
    public void fetchCacheChatList() {
        String stringCache = SpUtil.getInstance().getString("voice_trans_cache", "");
        if (!TextUtils.isEmpty(stringCache)) {
            List<ChatListItem> list = (List<ChatListItem>) GsonUtil.fromJson(stringCache, new TypeToken<List<ChatListItem>>() {
            }.getType());
            chatListLiveData.postValue(list);
            for (ChatListItem chatListItem : list) {
                chatListItemMap.put(chatListItem.getId(), chatListItem);
            }
        }
    }

    public ChatListItem getChatListItem(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return chatListItemMap.get(id);
    }

    public MutableLiveData<List<ChatListItem>> getChatListLiveData() {
        if (chatListLiveData == null) {
            chatListLiveData = new MutableLiveData();
            // Role.valueOf throws for a tag that names no Role constant. Each result is also
            // forwarded with the same code 2 used by notifyStart, notifyStop and the
            // usage-duration calls.
            rtasrModel.setRTASRListener(data -> {
                addNewMsg(
                        data.getSid(),
                        data.getPid(),
                        data.getData(),
                        data.getSrcLang(),
                        data.getTransData(),
                        data.getTransLang(),
                        Role.valueOf(data.getTag()),
                        data.getDataState(),
                        data.getTranState()
                );
                TransResultDistHelper.notifyResult(2, TransResultDistHelper.getTransData(data));
            });
        }
        return chatListLiveData;
    }

    public MutableLiveData<Double> getDbValueLiveData() {
        if (dbValueLiveData == null) {
            dbValueLiveData = new MutableLiveData();
            // The field is already set when the listener runs, so the getter returns this same
            // instance.
            rtasrModel.setDbChangeListener(db -> getDbValueLiveData().postValue(db));
        }
        return dbValueLiveData;
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData();
            rtasrModel.setErrorListener(errorMsgLiveData::postValue);
        }
        return errorMsgLiveData;
    }

    public boolean isRecording() {
        return rtasrModel.isRecording();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        rtasrModel.onClean();
        UsageStatisticsManager.getInstance().recordStopDuration(2);
    }

    public void savaChatList() {
        // getValue returns the last value delivered to the main thread, so a postValue still
        // pending is not saved; an empty or absent list leaves the previous cache in place.
        List<ChatListItem> chatListItems = (List<ChatListItem>) getChatListLiveData().getValue();
        if (chatListItems != null && !chatListItems.isEmpty()) {
            SpUtil.getInstance().putString("voice_trans_cache", GsonUtil.toJson(chatListItems, new TypeToken<List<ChatListItem>>() {
            }.getType()));
        }
    }

    public void setChatListItemPlayState(String id, boolean isPlaying) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ChatListItem chatListItem = chatListItemMap.get(id);
        if (chatListItem != null) {
            // The list is reposted so observers redraw the changed flag.
            chatListItem.setPlaying(isPlaying);
            chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
        }
    }

    // 开始语音转文字会话 (录音)
    public void startASR(String sid, String pid, String srcLang) {
        doStartASR(sid, pid, srcLang);
    }

    private void doStartASR(String sid, String pid, String srcLang) {
        // Recognition is started before the start is announced and its duration recording begins.
        rtasrModel.startRTASR(sid, pid, srcLang, true);
        TransResultDistHelper.notifyStart(2);
        UsageStatisticsManager.getInstance().recordStartDuration(2);// 记录实时转写使用时长
    }

    // 停止语音转文字会话 (录音)
    public void stopASR() {
        rtasrModel.stopRTASR();
        TransResultDistHelper.notifyStop(2);
        UsageStatisticsManager.getInstance().recordStopDuration(2);// 记录实时转写使用时长
    }

}
