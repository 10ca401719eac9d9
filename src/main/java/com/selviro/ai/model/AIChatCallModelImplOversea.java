/*
 * Runs a spoken AI conversation. startAICall starts and binds a recording service, and after a
 * delay starts real-time speech recognition (RTASR). Microphone audio then flows from the service
 * callback into RTASR. Each final transcript interrupts any ongoing speech and reply, and is sent
 * with recent history to the LLM. The LLM reply is spoken through TTS. Both sides are appended to
 * a shared chat list that is pushed to the listener. The volatile flags isAiCall and
 * isRTASRRunning coordinate this across callbacks, and onClean releases the service, recognizer
 * and encoder.
 */
package com.selviro.ai.model;

import codec.EncodeFormat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.valdator.audio.AudioEncoder;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AIChatCallModelImplOversea implements AIChatCallModel {
    private static final String TAG = "AIChatCallModelImpl";

    /**
     * True from startAICall until stopAICall, an RTASR error, a status-3 result, a failed start or
     * an unsupported language. It blocks a second startAICall and gates whether final transcripts
     * reach the LLM.
     */
    private volatile boolean isAiCall = false;
    /**
     * Set true only after mRTASR.start returns 0. It gates audio writes in onAudioData and makes
     * startASR return early while recognition is active.
     */
    private volatile boolean isRTASRRunning = false;
    /**
     * Role 0 is the user's transcript and role 1 is an LLM reply. Items are only appended here,
     * and the same list instance is handed to the chat listener on every change.
     */
    private final List<AIChatListItem> aiChatList = new ArrayList<>();
    /**
     * Only read in the LLM listener; when false, replies are neither spoken nor added to the chat
     * list.
     */
    private boolean isEnablePlay = true;
    /**
     * Used both as the TTS language and as the key for looking up the RTASR language settings in
     * startASR.
     */
    private String spokenManLanguage = "en";

    private AIChatCallModel.IDataCallback<List<AIChatListItem>> chatListListener;
    private AIChatCallModel.IDataCallback<ErrorMsg> errorListener;
    private AIChatCallModel.IDataCallback<Boolean> muteListener;
    private AIChatCallModel.IDataCallback<StateInfo> stateListener;

    private AiCallRecordService aiCallRecordService;
    private RTASR mRTASR;
    private final Context appContext;
    private boolean isAudioServiceBound = false;

    private final LLMModel llmModel;


    public AIChatCallModelImplOversea() {
        appContext = ContextUtil.getAppContext();
        llmModel = new LLMModelImplGptAzure();
        initLLM();
    }

    private void initLLM() {
        // Only callbacks with state 2 are handled, and text from any other state is dropped. The
        // reply is spoken and then appended as role 1.
        llmModel.setLLMTextListener(llmData -> {
            if (llmData.getState() != 2) {
                return;
            }
            String text = llmData.getText();
            LogUtil.debug(TAG, "LLM reply: " + text);
            if (!StringUtil.isNullOrEmpty(text) && isEnablePlay) {
                TTSManager.getInstance().playTTS(TAG, text, spokenManLanguage);
                addChatMsg(1, text);
            }
        });
        llmModel.setErrorListener(errorMsg -> {
            // 处理错误信息
            LogUtil.error(TAG, "LLM error: " + errorMsg.getMessage());
            notifyErrorMsg(errorMsg);
        });
    }

    @NonNull
    private ChatCompletionsAzureRequestBody getChatCompletionsAzureRequestBody(String inputASRStr) {
        List<ChatGptMessages> chatGptMessages = new ArrayList<>();

        ChatGptMessages chatGptMessagesSystem = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages chatGptMessagesUser = new ChatGptMessages("user", inputASRStr);
        chatGptMessages.add(chatGptMessagesSystem);
        int listSize = aiChatList.size();
        int maxContextSize = 6;
        for (int i = Math.max(0, listSize - maxContextSize / 2); i < listSize; i++) {
            AIChatListItem chatItem = aiChatList.get(i);
            // Any role other than 0 is sent as "assistant".
            if (chatItem.getRole() == 0) {
                ChatGptMessages chatGptMessagesItem = new ChatGptMessages("user", chatItem.getMsg());
                chatGptMessages.add(chatGptMessagesItem);
            } else {
                ChatGptMessages chatGptMessagesItem = new ChatGptMessages("assistant", chatItem.getMsg());
                chatGptMessages.add(chatGptMessagesItem);
            }
        }
        chatGptMessages.add(chatGptMessagesUser);
        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(chatGptMessages);
        return requestBody;
    }

    private void startChat(String inputASRStr) {
        ChatCompletionsAzureRequestBody requestBody = getChatCompletionsAzureRequestBody(inputASRStr);
        llmModel.chat(requestBody.getMessages());
    }

    private void startLLM(String inputUserStr) {
        startChat(inputUserStr);
    }

    private void stopLLM() {
        llmModel.stopChat();
        LogUtil.debug(TAG, "Cancelled current LLM call");
    }

    /**
     * Each item gets a fresh random UUID as its id. The listener then receives the whole list, not
     * just the new item.
     */
    private void addChatMsg(int role, String msg) {
        AIChatListItem aiChatListItem = new AIChatListItem(UUID.randomUUID().toString(), role, msg);
        aiChatList.add(aiChatListItem);
        notifyChatList(aiChatList);
    }

    @Override
    public void unMute() {
        // aiCallRecordService is set only in onServiceConnected; before that this does nothing.
        if (aiCallRecordService != null) {
            aiCallRecordService.unMuteRecording();
        }
    }

    @Override
    public void mute() {
        // Same as unMute: nothing happens until the service is connected.
        if (aiCallRecordService != null) {
            aiCallRecordService.muteRecording();
        }
    }

    /**
     * onServiceConnected and onServiceDisconnected are the only places that change
     * isAudioServiceBound. onServiceConnected is also the only place aiCallRecordService is set.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;

            // 设置音频数据回调
            aiCallRecordService.setOnAudioServiceListener(
                    new AiCallRecordService.OnAudioServiceListener() {
                        @Override
                        public void onAudioData(byte[] data, int size) {
                            //自己说话时不采集麦克音频
                            if (isRTASRRunning && (mRTASR != null) && !llmModel.isChatting()) {
                                // For the SG server the PCM is Speex-encoded before writing,
                                // matching OstEncoding("speex") in startASR. Other servers get raw
                                // PCM. Both branches must stay keyed on the same server type.
                                if (SettingsManager.getInstance().getServerType() == Constant.SERVER_TYPE_SG) {
                                    dealPCMData(data, data.length);
                                } else {
                                    mRTASR.write(data);
                                }
                            }
                        }

                        @Override
                        public void onDecibelReport(double decibels) {
                        }

                        @Override
                        public void onServiceStateChanged(boolean isRecording, boolean isMuted) {
                            LogUtil.debug(TAG, "onServiceStateChanged: isRecording=" + isRecording +
                                    ", isMuted=" + isMuted);
                            notifyMuteState(isMuted);
                            // When the service reports that recording stopped, the whole call is
                            // stopped and listeners get STOPPED.
                            if (!isRecording) {
                                notifyStateInfo(new StateInfo(State.STOPPED));
                                stopAICall();
                            }
                        }
                    });
            // Covers the case where startASR ran before the binding completed and so skipped
            // startRecording.
            if (isRTASRRunning) {
                aiCallRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug(TAG, "onServiceDisconnected");
            isAudioServiceBound = false;
            notifyStateInfo(new StateInfo(State.STOPPED));
        }
    };

    /**
     * The service is both started and bound. For this reason onClean both unbinds it and calls
     * stopService.
     */
    private void startAudioService() {
        // 启动音频服务
        Intent serviceIntent = new Intent(appContext, AiCallRecordService.class);
        appContext.startService(serviceIntent);

        // 绑定到音频服务
        appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        // bindService connects asynchronously, so ASR starts 500 ms later on the main thread. If
        // the service is still not bound by then, recording starts when the service connects.
        HandlerUtil.getInstance().runDelayTaskOnMainThread(this::startASR, 500L);
    }

    private void stopASR() {
        if (mRTASR != null) {
            mRTASR.stop();
        }
        isRTASRRunning = false;
    }

    /**
     * Each call creates a new RTASR instance. The Ireland server uses the EU region and every
     * other server type uses the SG region. Only SERVER_TYPE_SG also switches to Speex encoding.
     */
    private void startASR() {
        if (isRTASRRunning) {
            return;
        }
        int serverType = SettingsManager.getInstance().getServerType();
        if (serverType == Constant.SERVER_TYPE_IRELAND) {
            mRTASR = new RTASR(null, RegionType.EU_TYPE);

        } else {
            mRTASR = new RTASR(null, RegionType.SG_TYPE);
        }
        mRTASR.registerCallbacks(new RTASRCallbacks() {
            @Override
            public void onResult(RTASR.RtAsrResult result, Object usrTag) {
                LogUtil.debug(TAG, "-----------------------------------");
                LogUtil.debug(TAG, "data:" + result.getData());
                LogUtil.debug(TAG, "RawResult:" + result.getRawResult());
                LogUtil.debug(TAG, "data status:" + result.getStatus());
                LogUtil.debug(TAG, "src:" + result.getTransResult().getSrc());
                LogUtil.debug(TAG, "dst:" + result.getTransResult().getDst());
                LogUtil.debug(TAG, "transstatus:" + result.getTransResult().getStatus());
                LogUtil.debug(TAG, "sid:" + result.getSid());
                LogUtil.debug(TAG, "tag:" + usrTag);
                LogUtil.debug(TAG, "-----------------------------------");
                int dataStatus = result.getStatus();
                String data = result.getData();

                // Status 2 is acted on only during a call, with non-empty text and the microphone
                // not muted. TTS and the current LLM request are stopped first, so a new utterance
                // interrupts the previous reply. startLLM runs before addChatMsg, so the history
                // built for the request excludes this input.
                if (dataStatus == 2 && isAiCall && !StringUtil.isNullOrEmpty(data) && !isMuted()) {
                    TTSManager.getInstance().stopTTS();
                    stopLLM();
                    data = StringUtil.removeLeadingPunctuationAndSpaces(data);
                    startLLM(data);
                    addChatMsg(0, data);
                }
                // Status 3 clears both flags. Recording is not stopped and no STOPPED state is
                // sent here.
                if (dataStatus == 3) {
                    isAiCall = false;
                    isRTASRRunning = false;
                    LogUtil.info(TAG, "isEnd");
                }
            }

            @Override
            public void onError(RTASR.RtAsrError errCode, Object o) {
                LogUtil.debug(TAG, "errorcode:" + errCode.getCode());
                LogUtil.debug(TAG, "errortag:" + o);
                isAiCall = false;
                isRTASRRunning = false;
                if (isAudioServiceBound && aiCallRecordService != null) {
                    aiCallRecordService.stopRecording();
                }
                notifyStateInfo(new StateInfo(State.STOPPED));
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }
        });
        // The raw language code is set first and is overwritten below by the list entry's own
        // language code when an entry is found.
        mRTASR.lang(spokenManLanguage);
        LogUtil.info(TAG, "spokenManLanguage = " + spokenManLanguage);
        // If the language is not in the RTASR list, start is never called. isRTASRRunning then
        // stays false, the call ends and STOPPED is sent.
        LanguageListItem languageListItem = IflyLanguageConstant.getLanguageListItem(spokenManLanguage, IflyLanguageConstant.getRtasrLanguageList());
        if (languageListItem != null) {
            mRTASR.lang(languageListItem.getLanguage());
            mRTASR.OstAccent(languageListItem.getAccent());
            mRTASR.OstDomain(languageListItem.getDomain());
            mRTASR.OstDwa("wpgs");
            mRTASR.vadMdn(2);
            if (serverType == Constant.SERVER_TYPE_SG) {
                mRTASR.OstEncoding("speex");
            }
            // TAG is passed as the user tag, which comes back as usrTag and o in the callbacks.
            int ret = mRTASR.start(TAG);
            LogUtil.debug(TAG, "mRTASR.start ret:" + ret);
            // A non-zero return means the start failed. The call is then ended and recording is
            // never started.
            if (ret != 0) {
                isRTASRRunning = false;
                isAiCall = false;
                notifyStateInfo(new StateInfo(State.STOPPED));
                return;
            }
            // Recording starts only once RTASR has started successfully, and only if the service
            // is already bound; otherwise onServiceConnected starts it.
            isRTASRRunning = true;
            notifyStateInfo(new StateInfo(State.RUNNING));
            // 开始录音
            if (isAudioServiceBound && aiCallRecordService != null) {
                aiCallRecordService.startRecording();
            }
        } else {
            isAiCall = false;
            notifyStateInfo(new StateInfo(State.STOPPED));
        }
    }

    @Override
    public void saveAICallList() {

        String aiChatStr = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> aiChatListItemList = new ArrayList<>();
        if (!TextUtils.isEmpty(aiChatStr)) {
            aiChatListItemList = GsonUtil.fromJson(aiChatStr, new TypeToken<List<AIChatListItem>>() {
            }.getType());
        }
        aiChatListItemList.addAll(aiChatList);
        SpUtil.getInstance().putString("ai_chat_cache", GsonUtil.toJson(aiChatListItemList, new TypeToken<List<AIChatListItem>>() {
        }.getType()));
    }

    @Override
    public void onClean() {
        stopLLM();
        if (isAudioServiceBound) {
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }

        Intent serviceIntent = new Intent(appContext, AiCallRecordService.class);
        appContext.stopService(serviceIntent);
        TTSManager.getInstance().stopTTS();
        stopASR();
        encoder.finish();
    }

    @Override
    public void startAICall() {
        LogUtil.debug(TAG, "startAICall");
        if (isAiCall) {
            LogUtil.error(TAG, "startAICall isAiCall:" + isAiCall);
            return;
        }
        isAiCall = true;
        // 停止音乐播放
        AudioUtil.stopMusic(appContext);
        // 启动语音转文本服务
        startAudioService();
    }

    @Override
    public void stopAICall() {
        LogUtil.debug(TAG, "stopAICall");
        stopASR();
        stopLLM();
        if (isAudioServiceBound && aiCallRecordService != null) {
            aiCallRecordService.stopRecording();
        }
        isAiCall = false;
    }

    /**
     * A single encoder is shared by every dealPCMData call, so its state carries across chunks and
     * buffers until onClean calls finish.
     */
    public AudioEncoder encoder = new AudioEncoder(EncodeFormat.SPEEX_WB, 16000, 7);

    // Encodes the PCM data in chunks of at most 1280 bytes and feeds the result to RTASR
    private void dealPCMData(byte[] buffers, int len) {
        // Example: len 3000 is encoded as chunks of 1280, 1280 and 440 bytes. A null encoder
        // result is skipped and the offset still advances.
        int offset = 0;
        int numSamples;
        while (offset < len) {
            numSamples = Math.min(1280, len - offset);
            byte[] chunk = new byte[numSamples];
            System.arraycopy(buffers, offset, chunk, 0, numSamples);
            byte[] processedBytes = encoder.encode(chunk, false);
            if (processedBytes != null) {
                // A copy of the encoded bytes is written rather than the array returned by the
                // encoder.
                mRTASR.write(processedBytes.clone());
            }
            offset += numSamples;
        }
    }

    /**
     * Reports false whenever the service is not bound, so transcripts arriving then are still sent
     * to the LLM.
     */
    private boolean isMuted() {
        return isAudioServiceBound && aiCallRecordService != null
                && aiCallRecordService.isMuted();
    }

    @Override
    public void setChatMsgListener(AIChatCallModel.IDataCallback<List<AIChatListItem>> listener) {
        this.chatListListener = listener;
    }

    @Override
    public void setErrorListener(AIChatCallModel.IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public void setMuteStateListener(AIChatCallModel.IDataCallback<Boolean> listener) {
        this.muteListener = listener;
    }

    @Override
    public void setStateListener(AIChatCallModel.IDataCallback<StateInfo> listener) {
        this.stateListener = listener;
    }

    /**
     * Passes the live aiChatList itself, so the listener sees later appends to the same list.
     */
    private void notifyChatList(List<AIChatListItem> aiChatList) {
        if (aiChatList != null && chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
    }

    private void notifyErrorMsg(ErrorMsg errorMsg) {
        if (errorListener != null) {
            errorListener.onResult(errorMsg);
        }
    }

    private void notifyMuteState(boolean muted) {
        if (muteListener != null) {
            muteListener.onResult(muted);
        }
    }

    /**
     * Called from the RTASR callbacks, the service callbacks and startASR. The listener therefore
     * runs on whichever thread delivers those events.
     */
    private void notifyStateInfo(StateInfo stateInfo) {
        if (stateListener != null) {
            stateListener.onResult(stateInfo);
        }
    }

}
