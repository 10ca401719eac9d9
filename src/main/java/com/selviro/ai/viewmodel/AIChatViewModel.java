/*
 * Connects a chat screen to a chat backend and a speech recognizer, both chosen once from
 * settings, and exposes their output as LiveData created on first request. Chat list updates,
 * chat-end tags and ASR results are forwarded only after their getters have installed the
 * listeners, so a screen must call a getter before the model's reports reach it. Speech is handled
 * by one helper at a time. playTTS stops the current helper, waits, and then starts a new one. The
 * new helper detects the message language, asks the shared TTS manager to speak, and posts
 * play-state changes back. onCleared marks the view model cleared, cleans up the model and stops
 * speech.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.AIChatModel;
import com.selviro.ai.model.AIChatModelImplGptAzure;
import com.selviro.ai.model.AIChatModelImplIf;
import com.selviro.ai.model.AIChatModelImplIfApi;
import com.selviro.ai.model.ASRModel;
import com.selviro.ai.model.ASRModelImplIf;
import com.selviro.ai.model.ASRModelImplIfApi;
import com.selviro.ai.model.ASRModelImplIfOversea;
import com.selviro.ai.model.ASRModelImplMs;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class AIChatViewModel extends ViewModel {
    public static final String TAG = "AIChatViewModel";

    private final AIChatModel model;

    private MutableLiveData<List<AIChatListItem>> aiChatListLiveData;//列表监听的livedata
    private MutableLiveData<ASRData> asrDataLiveData;//ASR的livedata
    private MutableLiveData<String> aiChatEndLiveData;//AI会话完成的livedata
    private MutableLiveData<AIChatListItem> aiChatListItemPlayStateChangeLiveData;//TTS播放状态变化的livedata

    /**
     * The helper for the message now being spoken, or null. playTTS replaces it from a delayed
     * main-thread task and stopTTS clears it.
     */
    private volatile AIChatTTSHelper curTTSItem = null;

    /**
     * Set in onCleared and read by the delayed task in playTTS, so playback never starts after the
     * view model is cleared.
     */
    private volatile boolean isCleaned = false;

    public void stopTTS() {
        stopTTS(null);
    }

    /**
     * When a helper exists, the runnable goes to the TTS manager's stop call, which decides when
     * it runs. With nothing playing, it runs at once on the caller's thread. Either way, the
     * caller's follow-up waits for any earlier playback to be stopped.
     */
    private void stopTTS(Runnable runnable) {
        if (curTTSItem != null) {
            curTTSItem.stopPlay(runnable);
            curTTSItem = null;
        } else if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Binds one message tag to the shared TTS manager and mirrors play start and end onto that
     * item's isPlaying flag. It holds the view model only weakly, so a pending playback does not
     * keep it alive.
     */
    private static class AIChatTTSHelper implements TTSManager.TTSCallbackListener {

        private final WeakReference<AIChatViewModel> vm;

        private final String curTag;

        public AIChatTTSHelper(AIChatViewModel vm, String tag) {
            this.vm = new WeakReference<>(vm);
            this.curTag = tag;
        }

        /**
         * A post happens only when the flag actually changes, so a repeated end event produces no
         * second post. Nothing is posted if the view model was collected, if the play-state
         * LiveData was never requested, or if the tag maps to no item.
         */
        private void notifyPlayStateChanged(boolean isPlaying) {
            LogUtil.debug(TAG, "notifyPlayStateChanged isPlaying = " + isPlaying + " --->" + curTag);

            AIChatViewModel vm = this.vm.get();

            AIChatModel model = vm == null ? null : vm.model;
            MutableLiveData livedata = vm == null ? null : vm.aiChatListItemPlayStateChangeLiveData;
            AIChatListItem item = model == null ? null : model.getChatListItem(curTag);
            if (livedata != null && item != null) {
                if (item.isPlaying() != isPlaying) {
                    item.setPlaying(isPlaying);
                    livedata.postValue(item);
                }
            }
        }

        @Override
        public void onPlayStart(String requestId) {
            LogUtil.debug(TAG, "onPlayStart--->" + curTag);
            notifyPlayStateChanged(true);
        }

        @Override
        public void onPlayEnd(String requestId) {
            LogUtil.debug(TAG, "onPlayEnd--->" + curTag);
            // Unregistered before the state change, so this helper gets no more manager callbacks
            // once its playback has ended.
            TTSManager.getInstance().removeTTSCallbackListener(this);

            notifyPlayStateChanged(false);
        }

        public void startPlay() {
            LogUtil.debug(TAG, "startPlay--->" + curTag);

            AIChatViewModel vm = this.vm.get();

            AIChatModel model = vm == null ? null : vm.model;

            AIChatListItem item = model == null ? null : model.getChatListItem(curTag);
            // The method returns without speaking if the view model is gone or the tag has no
            // item.
            if (item == null) {
                return;
            }
            // Language detection is asynchronous. The listener is registered and playback
            // requested only after a language code arrives. On failure, nothing is spoken and no
            // state changes.
            LanguageIdentifierUtil.getLanguageIdentifier()
                    .identifyLanguage(item.getMsg())
                    .addOnSuccessListener(languageCode -> {
                        LogUtil.debug(TAG, "语言代码：" + languageCode);
                        TTSManager.getInstance().addTTSCallbackListener(AIChatTTSHelper.this);

                        TTSManager
                                .getInstance()
                                .playTTS(TAG, item.getMsg(), languageCode);
                    })
                    .addOnFailureListener(e -> {

                    });

        }

        /**
         * The end is reported here before the manager is told to stop. This resets the item's flag
         * and removes the listener without waiting for an end callback from the manager.
         */
        public void stopPlay(Runnable runnable) {
            LogUtil.debug(TAG, "stopPlay--->" + curTag);

            onPlayEnd(TAG);
            TTSManager.getInstance().stopTTS(runnable);
        }
    }

    private final ASRModel asrModel;

    /**
     * Settings are read once here. The Ms translation flag takes priority and selects
     * AIChatModelImplGptAzure with ASRModelImplMs. Otherwise, oversea plus the ifly API flag
     * selects the IfApi pair, oversea alone selects AIChatModelImplGptAzure with
     * ASRModelImplIfOversea, and all other cases select the If pair.
     */
    public AIChatViewModel() {
        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (isUseMsTranslation) {
            model = new AIChatModelImplGptAzure();
            asrModel = new ASRModelImplMs();
        } else {
            if (isOversea) {
                if (isUseIflyApi) {
                    model = new AIChatModelImplIfApi();
                    asrModel = new ASRModelImplIfApi();
                } else {
                    model = new AIChatModelImplGptAzure();
                    asrModel = new ASRModelImplIfOversea();
                }
            } else {
                model = new AIChatModelImplIf();
                asrModel = new ASRModelImplIf();
            }
        }
    }

    public void addNewMsg(String msg, int addType, String tag) {
        model.addChatMsg(msg, addType, tag);
    }

    /**
     * 开始聊天
     */
    public boolean chat(String msg, String tag) {
        return model.chat(msg, tag);
    }

    /**
     * 检查使用是否达到限度
     *
     * @param chatDurationMax 最大时长
     * @param callback        回调
     */
    public void checkDeviceUsageSafe(int chatDurationMax, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(chatDurationMax, callback);
    }

    public void clearCacheList() {
        model.clearCacheList();
    }

    public void fetchCacheList() {
        model.fetchCacheList();
    }

    public MutableLiveData<String> getAiChatEndLiveData() {
        if (aiChatEndLiveData == null) {
            aiChatEndLiveData = new MutableLiveData();
            // The chat-end listener is installed only on the first call, so end tags are forwarded
            // only after some caller has asked for this LiveData.
            model.setChatEndListener(msgTag -> {
                aiChatEndLiveData.postValue(msgTag);
            });
        }
        return aiChatEndLiveData;
    }

    public MutableLiveData<AIChatListItem> getAiChatListItemPlayStateChangeLiveData() {
        if (aiChatListItemPlayStateChangeLiveData == null) {
            aiChatListItemPlayStateChangeLiveData = new MutableLiveData();
        }
        return aiChatListItemPlayStateChangeLiveData;
    }

    public MutableLiveData<List<AIChatListItem>> getAiChatListLiveData() {
        if (aiChatListLiveData == null) {
            aiChatListLiveData = new MutableLiveData();

            // The list listener is attached lazily, like the chat-end one. Updates that arrive
            // before the first call are not posted.
            model.setChatMsgListener(list -> {
                aiChatListLiveData.postValue(list);
            });
        }
        return aiChatListLiveData;
    }

    public MutableLiveData<ASRData> getAsrDataLiveData() {
        if (asrDataLiveData == null) {
            asrDataLiveData = new MutableLiveData();
            // ASR results are forwarded only after this getter has run once.
            asrModel.setASRTextListener(new ASRModel.IDataCallback<ASRData>() {
                @Override
                public void onResult(ASRData result) {
                    asrDataLiveData.postValue(result);
                }
            });
        }
        return asrDataLiveData;
    }

    public boolean isChatting() {
        return model.isChatting();
    }

    public boolean isStream() {
        return model.isStream();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // This flag is set before stopping speech, so a playTTS task that is already delayed sees
        // it and skips creating a helper.
        isCleaned = true;

        model.onClean();

        stopTTS();
    }

    /**
     * Whatever is playing is stopped first. Once the stop completes, a new helper is created on
     * the main thread after a fixed 300 ms delay, unless the view model has been cleared by then.
     */
    public void playTTS(final String msgTag) {
        stopTTS(() -> {
            HandlerUtil
                    .getInstance()
                    .runDelayTaskOnMainThread(() -> {
                        if (isCleaned) {
                            return;
                        }
                        // The helper is stored before startPlay, so a stopTTS issued during
                        // language detection finds and stops it.
                        curTTSItem = new AIChatTTSHelper(AIChatViewModel.this, msgTag);
                        curTTSItem.startPlay();
                    }, 300L);

        });
    }

    public void savaCacheList() {
        model.saveCacheList();
    }

    public void startASR() {
        asrModel.startASR();
    }

    public void stopASR() {
        asrModel.stopASR();
    }
}
