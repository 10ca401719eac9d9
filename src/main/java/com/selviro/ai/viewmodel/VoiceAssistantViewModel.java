/*
 * Bridges a voice-assistant model to the UI through lazily created LiveData streams, picking one
 * of three model implementations from settings when constructed. The listeners registered in
 * setupModelListeners post errors, states, chat lists, voice commands and playback sids, but only
 * into streams a caller has already requested through a getter. Manual playback of one message
 * goes through TTSHelper: playTTS stops any current speech, waits 300 ms on the main thread,
 * identifies the message language and then speaks it. autoPlayingSid and manualPlayingSid record
 * which item shows as playing. onClean, also run from onCleared, stops speech and releases the
 * model once.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.model.VoiceAssistantModel;
import com.selviro.ai.model.VoiceAssistantModelImplIfApi;
import com.selviro.ai.model.VoiceAssistantModelImplMs;
import com.selviro.ai.model.VoiceAssistantModelImplSpark;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.VoiceAssistantTask;

public class VoiceAssistantViewModel extends ViewModel {

    /**
     * Receives the sid of a message whose playing flag changed; observers read the item itself
     * from the chat list to redraw it.
     */
    private MutableLiveData<String> playStateLiveData;
    private final VoiceAssistantModel model;
    private MutableLiveData<List<AIChatListItem>> chatMsgLiveData;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;
    private MutableLiveData<VoiceAssistantTask> voiceCommandLiveData;
    private MutableLiveData<StateInfo> stateInfoLiveData;
    private static final String TAG = "VoiceAssistantViewModel";

    /**
     * 当前自动播放的消息sid
     */
    private String autoPlayingSid;

    /**
     * 当前手动播放的消息sid
     */
    private String manualPlayingSid;

    // 存储当前手动TTS请求
    private TTSHelper curTTSHelper;

    /**
     * Set once by onClean and volatile so a read on another thread sees the write; the delayed
     * start in playTTS checks it so no playback begins after cleanup.
     */
    private volatile boolean isCleaned = false;

    public VoiceAssistantViewModel() {
        // isUseMsTranslation takes priority over isOversea; only when it is off does isOversea
        // choose between the IfApi and Spark models.
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            model = new VoiceAssistantModelImplMs();
        } else {
            if (SettingsManager.getInstance().isOversea()) {
                model = new VoiceAssistantModelImplIfApi();
            } else {
                model = new VoiceAssistantModelImplSpark();
            }
        }
        model.setDelayTTSUntilNLPDone(false);
        // Listeners are attached here, but each posts only into a LiveData that already exists, so
        // model updates that arrive before the UI calls the matching getter are dropped.
        setupModelListeners();
    }

    /**
     * 通过sid在聊天列表中查找消息
     */
    private AIChatListItem findItemBySid(List<AIChatListItem> list, String sid) {
        // Linear scan that returns the first match or null; TextUtils.equals treats two nulls as
        // equal, so a null sid matches an item whose sid is null.
        for (AIChatListItem item : list) {
            if (TextUtils.equals(item.getSid(), sid)) {
                return item;
            }
        }
        return null;
    }

    //----------------------------------------------------------------------------------------------
    // LiveData获取方法 - 提供UI观察数据变化的接口
    //----------------------------------------------------------------------------------------------

    /**
     * 获取聊天消息LiveData，用于UI观察消息列表变化
     *
     * @return 聊天消息LiveData
     */
    public MutableLiveData<List<AIChatListItem>> getChatMsgLiveData() {
        // Until this is first called, the chat listener discards model lists and playTTS and the
        // play-state methods find no list to work on.
        if (chatMsgLiveData == null) {
            chatMsgLiveData = new MutableLiveData();
        }
        return chatMsgLiveData;
    }

    /**
     * 获取错误信息LiveData，用于UI显示错误提示
     *
     * @return 错误信息LiveData
     */
    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData();
        }
        return errorMsgLiveData;
    }

    /**
     * 获取播放状态LiveData，用于UI观察播放状态变化
     *
     * @return 播放状态LiveData
     */
    public MutableLiveData<String> getPlayStateLiveData() {
        if (playStateLiveData == null) {
            playStateLiveData = new MutableLiveData();
        }
        return playStateLiveData;
    }

    /**
     * 获取状态信息LiveData，用于UI更新状态显示
     *
     * @return 状态信息LiveData
     */
    public MutableLiveData<StateInfo> getStateInfoLiveData() {
        if (stateInfoLiveData == null) {
            stateInfoLiveData = new MutableLiveData();
        }
        return stateInfoLiveData;
    }

    /**
     * 获取语音指令LiveData，用于UI处理语音命令
     *
     * @return 语音指令LiveData
     */
    public MutableLiveData<VoiceAssistantTask> getVoiceCommandLiveData() {
        if (voiceCommandLiveData == null) {
            voiceCommandLiveData = new MutableLiveData();
        }
        return voiceCommandLiveData;
    }

    public void onClean() {
        // The flag makes repeat calls no-ops, so model.onClean runs at most once even though
        // onCleared also calls this.
        if (isCleaned) return;
        isCleaned = true;
        stopTTS();
        model.onClean();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        onClean();
    }

    //----------------------------------------------------------------------------------------------
    // 公共交互方法 - 提供给UI和服务层调用的接口
    //----------------------------------------------------------------------------------------------

    /**
     * 播放AI回复的语音合成（TTS），并更新UI状态
     *
     * @param sid 消息唯一标识
     */
    public void playTTS(String sid) {
        LiveData liveData = chatMsgLiveData;
        List list = liveData == null ? null : (List) liveData.getValue();
        if (list != null) {
            AIChatListItem item = findItemBySid(list, sid);
            // An unknown sid, an absent list or an item with empty text does nothing, and auto TTS
            // is left unsuppressed.
            if (item != null && !TextUtils.isEmpty(item.getMsg())) {
                // Suppresses the model's automatic speech while the manual request is pending;
                // TTSHelper.onPlayEnd or a failed language check lifts it again.
                model.setSuppressAutoTTS(true);
                // The new helper is built only after the previous speech reports it has stopped,
                // then 300 ms later on the main thread; the isCleaned check stops a start if
                // cleanup happened during that wait.
                stopTTS(() -> {
                    HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                        if (isCleaned) {
                            return;
                        }
                        curTTSHelper = new TTSHelper(VoiceAssistantViewModel.this, sid);
                        curTTSHelper.startPlay();
                    }, 300);
                });
            }
        }
    }

    public void stopTTS() {
        // Ends manual playback or, without one, clears the playing flags, and then also forces the
        // model's automatic TTS to stop.
        stopTTS(null);
        model.stopAutoTTS();//强制停止自动TTS播放
    }

    /**
     * With a manual helper, its stopPlay resets state and hands doneRunnable to
     * TTSManager.stopTTS; the field is cleared at once so a second call does not stop it again.
     * Without a helper, only the playing flags are reset and doneRunnable runs synchronously on
     * the calling thread.
     */
    private void stopTTS(Runnable doneRunnable) {
        TTSHelper curTTSHelper = this.curTTSHelper;
        if (curTTSHelper != null) {
            curTTSHelper.stopPlay(doneRunnable);
            this.curTTSHelper = null;
        } else {
            stopAutoPlayingState();
            if (doneRunnable != null) {
                doneRunnable.run();
            }
        }
    }

    /**
     * Holds the view model weakly so being registered with TTSManager does not keep it alive.
     * Callbacks act on playing state only while manualPlayingSid still equals curSid, so an older
     * helper cannot clear a newer request's state.
     */
    private static class TTSHelper implements TTSManager.TTSCallbackListener {
        private final WeakReference<VoiceAssistantViewModel> vmRef;
        private final String curSid;

        TTSHelper(VoiceAssistantViewModel vm, String curSid) {
            this.vmRef = new WeakReference<>(vm);
            this.curSid = curSid;
        }

        void startPlay() {
            VoiceAssistantViewModel vm = vmRef.get();
            if (vm != null) {
                // The item is looked up again because the chat list may have changed during the
                // 300 ms delay.
                LiveData liveData = vm.chatMsgLiveData;
                List list = liveData == null ? null : (List) liveData.getValue();
                if (list != null) {
                    AIChatListItem item = findChatItemBySid(vm, list, curSid);
                    if (item != null && !TextUtils.isEmpty(item.getMsg())) {
                        // Clears both the auto and the manual playing flags before this item is
                        // marked, so only one message shows as playing.
                        stopAutoPlaying(vm);
                        vm.manualPlayingSid = curSid;
                        item.setPlaying(true);
                        notifyPlayState(vm, curSid);
                        // The language found for the message text is passed to playTTS; the
                        // listener is registered just before playing so onPlayEnd can undo the
                        // state.
                        LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(item.getMsg())
                                .addOnSuccessListener(lang -> {
                                    VoiceAssistantViewModel vm2 = vmRef.get();
                                    // If another request replaced manualPlayingSid while
                                    // identification ran, this result is ignored and nothing is
                                    // spoken.
                                    if (vm2 != null && TextUtils.equals(vm2.manualPlayingSid, curSid)) {
                                        TTSManager.getInstance().addTTSCallbackListener(this);
                                        TTSManager.getInstance().playTTS(TAG, item.getMsg(), lang);
                                    }
                                })
                                .addOnFailureListener(e -> {
                                    LogUtil.error(TAG, "语言识别失败: " + e.getMessage());
                                    VoiceAssistantViewModel vm2 = vmRef.get();
                                    // On failure the item stops showing as playing and automatic
                                    // speech is allowed again, as onPlayEnd would do.
                                    if (vm2 != null && TextUtils.equals(vm2.manualPlayingSid, curSid)) {
                                        vm2.manualPlayingSid = null;
                                        vm2.model.setSuppressAutoTTS(false);
                                        item.setPlaying(false);
                                        notifyPlayState(vm2, curSid);
                                    }
                                });
                    }
                }
            }
        }

        void stopPlay(Runnable doneRunnable) {
            // Runs the end handling directly so state is reset at once, not only when TTSManager
            // reports the end.
            onPlayEnd(TAG);
            TTSManager.getInstance().stopTTS(doneRunnable);
        }

        @Override
        public void onPlayStart(String sid) {
            LogUtil.debug(TAG, "手动TTS onPlayStart: " + curSid);
        }

        @Override
        public void onPlayEnd(String sid) {
            // Uses curSid, not the sid argument. Suppression is always lifted, but the playing
            // flag is reset only while this helper owns manualPlayingSid; a second call finds it
            // already cleared and only repeats the removal and unsuppression.
            LogUtil.debug(TAG, "手动TTS onPlayEnd: " + curSid);
            TTSManager.getInstance().removeTTSCallbackListener(this);
            VoiceAssistantViewModel vm = vmRef.get();
            if (vm != null) {
                vm.model.setSuppressAutoTTS(false);
                if (TextUtils.equals(vm.manualPlayingSid, curSid)) {
                    vm.manualPlayingSid = null;
                    LiveData liveData = vm.chatMsgLiveData;
                    List list = liveData == null ? null : (List) liveData.getValue();
                    if (list != null) {
                        AIChatListItem item = findChatItemBySid(vm, list, curSid);
                        if (item != null) {
                            item.setPlaying(false);
                        }
                    }
                    notifyPlayState(vm, curSid);
                }
            }
        }
    }

    public void saveAICallList() {
        model.saveAICallList();
    }

    //----------------------------------------------------------------------------------------------
    // 消息列表更新方法 - 更新UI显示的消息列表
    //----------------------------------------------------------------------------------------------

    /**
     * 添加系统消息（如欢迎消息、提示信息等）
     */
    public String showWelcomeMessage(String msg) {
        return model.addSystemMessage(msg);
    }

    public void startAICall() {
        model.startAICall();
    }

    public void stopAICall() {
        // Speech is stopped before the model's call is ended.
        stopTTS();
        model.stopAICall();
    }

    //----------------------------------------------------------------------------------------------
    // 播放状态管理方法 - 管理UI中消息的播放状态
    //----------------------------------------------------------------------------------------------

    //=== 以下方法封装了整个播放过程，包括资源清理、状态变更和UI更新 ===//

    /**
     * 停止所有播放状态，包括自动和手动播放
     */
    private void stopAutoPlayingState() {
        // Clears both the auto and the manual playing sid; each sid is dropped even when its item
        // is missing or not playing, but only when a list exists, and a change is posted only for
        // an item whose flag was actually true.
        LiveData liveData = chatMsgLiveData;
        List list = liveData == null ? null : (List) liveData.getValue();
        if (autoPlayingSid != null && list != null) {
            AIChatListItem item = findItemBySid(list, autoPlayingSid);
            if (item != null && item.isPlaying()) {
                item.setPlaying(false);
                notifyPlayStateChanged(autoPlayingSid);
            }
            autoPlayingSid = null;
        }
        if (manualPlayingSid != null && list != null) {
            AIChatListItem item = findItemBySid(list, manualPlayingSid);
            if (item != null && item.isPlaying()) {
                item.setPlaying(false);
                notifyPlayStateChanged(manualPlayingSid);
            }
            manualPlayingSid = null;
        }
        // Runs whether or not any sid was set.
        model.stopAutoTTSAudio();
    }

    /**
     * Called by the model's play-state listener after it changed an item's playing flag. A playing
     * item becomes autoPlayingSid, but no notification is posted while a manual playback is
     * active. For a stopped item, autoPlayingSid is cleared only if it named that item: with "a"
     * playing, a stop report for "b" leaves "a" in place while "b" is still notified.
     */
    private void updateAutoPlayState(String sid) {
        LiveData liveData = chatMsgLiveData;
        List list = liveData == null ? null : (List) liveData.getValue();
        if (list != null) {
            AIChatListItem item = findItemBySid(list, sid);
            if (item != null) {
                boolean isPlaying = item.isPlaying();
                if (isPlaying) {
                    autoPlayingSid = sid; // 更新当前播放sid
                    if (manualPlayingSid != null) {
                        return;
                    }
                } else {
                    if (TextUtils.equals(autoPlayingSid, sid)) {
                        autoPlayingSid = null;// 只有这条播放的是自动播放的才允许设置null
                    }
                }
                notifyPlayStateChanged(sid);
            }
        }
    }

    /**
     * 通知播放状态变化，更新LiveData数据
     *
     * @param sid 消息唯一标识
     */
    private void notifyPlayStateChanged(String sid) {
        if (playStateLiveData != null) {
            // postValue allows calls from any thread; several posts before the main thread runs
            // collapse into the last one, so observers may see only the latest sid.
            playStateLiveData.postValue(sid);
        }
    }

    private void setupModelListeners() {
        model.setErrorListener(error -> {
            if (errorMsgLiveData != null) {
                errorMsgLiveData.postValue(error);
            }
        });
        model.setStateListener(stateInfo -> {
            if (stateInfoLiveData != null) {
                stateInfoLiveData.postValue(stateInfo);
            }
        });
        model.setChatMsgListener(msgList -> {
            if (chatMsgLiveData != null) {
                // A new ArrayList is posted on each change so observers get a distinct list
                // object; the items inside are shared, so setPlaying calls are visible through it.
                chatMsgLiveData.postValue(new ArrayList<>(msgList));
            }
        });
        model.setTTSPlayStateListener(this::updateAutoPlayState);
        model.setVoiceCommandCallback(task -> {
            if (voiceCommandLiveData != null) {
                voiceCommandLiveData.postValue(task);
            }
        });
    }

    /**
     * Static accessors that let code holding a view model reference reach its private state; this
     * one returns the field without creating it, unlike getChatMsgLiveData.
     */
    static MutableLiveData peekChatMsgLiveData(VoiceAssistantViewModel vm) {
        return vm.chatMsgLiveData;
    }

    static String getManualPlayingSid(VoiceAssistantViewModel vm) {
        return vm.manualPlayingSid;
    }

    static VoiceAssistantModel getModel(VoiceAssistantViewModel vm) {
        return vm.model;
    }

    static AIChatListItem findChatItemBySid(VoiceAssistantViewModel vm, List list, String curSid) {
        return vm.findItemBySid(list, curSid);
    }

    static void setManualPlayingSid(VoiceAssistantViewModel vm, String sid) {
        vm.manualPlayingSid = sid;
    }

    static void notifyPlayState(VoiceAssistantViewModel vm, String curSid) {
        vm.notifyPlayStateChanged(curSid);
    }

    /**
     * Same effect as stopAutoPlayingState, including stopping the model's automatic TTS audio.
     */
    static void stopAutoPlaying(VoiceAssistantViewModel vm) {
        vm.stopAutoPlayingState();
    }
}
