/*
 * Runs a voice chat call in which a bound recording service streams microphone audio into a
 * Microsoft Speech SDK continuous recognizer that auto-detects the spoken language, and final
 * phrases are sent with recent history to an Azure GPT model. The call starts in a fixed order:
 * startAICall starts and binds the service, the connection callback schedules startMsASR, the
 * recognizer is started on a single-thread executor, and only then does the service begin
 * recording. Each recognized phrase interrupts TTS and any pending LLM reply, is appended to
 * aiChatList and drives a new chat request. Replies are appended to the same list and, when
 * playback is enabled, spoken through TTSManager after language identification. stopAICall clears
 * the volatile flags at once and tears the recognizer and push stream down on the same executor.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AIChatCallModel implementation using Microsoft Speech SDK (ASR) and Azure GPT (LLM).
 * Uses SpeechRecognizer for continuous recognition.
 * Supports multilingual auto-detection.
 */
public class AIChatCallModelImplMs implements AIChatCallModel {

    private static final String TAG = "AIChatCallModelImplMs";

    /**
     * Listeners are optional and a new setter call replaces the old one; every notify helper skips
     * a null listener.
     */
    private IDataCallback<List<AIChatListItem>> chatListListener;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<Boolean> muteListener;
    private IDataCallback<StateInfo> stateListener;
    private AiCallRecordService aiCallRecordService;

    /**
     * Read from the service audio callback, the executor and the main thread, so it is volatile;
     * it blocks a second startAICall and makes handleRecognizedText ignore results after the call
     * ends.
     */
    private volatile boolean isAiCall = false;
    /**
     * Set only after continuous recognition has started, and cleared on cancel, session stop,
     * start failure or stopAICall; while false, incoming audio frames are dropped instead of
     * written.
     */
    private volatile boolean isASRRunning = false;

    /**
     * Conversation in arrival order, with role 0 for the user and 1 for the assistant; listeners
     * receive this same list object, not a copy.
     */
    private final List<AIChatListItem> aiChatList = new ArrayList<>();

    // Microsoft Speech Components
    private SpeechConfig speechConfig;
    /**
     * Created on the executor in startMsASR and closed and nulled by the executor task in
     * stopAICall, so creation and teardown never overlap.
     */
    private SpeechRecognizer recognizer;
    private AudioConfig audioConfig;
    private PushAudioInputStream pushStream;
    private AutoDetectSourceLanguageConfig autoDetectConfig;

    // Enable/disable audio playback
    private boolean isEnablePlay = true;

    private final Context appContext;
    /**
     * Single thread: ASR setup and teardown run in submission order, and their blocking get()
     * calls stay off the main thread.
     */
    private final ExecutorService executorService;

    // LLM Model (Azure)
    private final LLMModel llmModel;

    /**
     * Lets startAudioService reuse an existing binding, because binding again to a connected
     * service produces no new onServiceConnected callback.
     */
    private boolean isAudioServiceBound = false;

    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service runs in this process and returns its LocalBinder.
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;

            // Feed recorded audio from the service into the ASR push stream
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int timeStamp) {
                    // Frames that arrive before the recognizer is running, or after teardown nulls
                    // the stream, are discarded.
                    if (isASRRunning && pushStream != null) {
                        pushStream.write(data);
                    }
                }

                @Override
                public void onDecibelReport(double decibel) {
                }

                @Override
                public void onServiceStateChanged(boolean isRecording, boolean isMuted) {
                    LogUtil.debug(TAG, "onServiceStateChanged: isRecording=" + isRecording + ", isMuted=" + isMuted);
                    notifyMuteState(isMuted);
                    // A recording stop that the service reports on its own ends the call. When
                    // stopAICall itself stops recording, isAiCall is already false, so this branch
                    // does not run again.
                    if (!isRecording && isAiCall) {
                        // Service stopped recording
                        notifyStateInfo(new StateInfo(State.STOPPED));
                        stopAICall();
                    }
                }
            });

            // ASR starts 500 ms after the connection, on the main thread; startMsASR then hands
            // the real work to the executor.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                startMsASR();
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug(TAG, "onServiceDisconnected");
            isAudioServiceBound = false;
            // Only the flag is cleared here; the service reference is kept.
            notifyStateInfo(new StateInfo(State.STOPPED));
        }
    };

    public AIChatCallModelImplMs() {
        this.appContext = ContextUtil.getAppContext();
        this.executorService = Executors.newSingleThreadExecutor();

        // Always use Azure
        this.llmModel = new LLMModelImplGptAzure();

        initLLM();
    }

    private void initLLM() {
        llmModel.setLLMTextListener(llmData -> {
            // Only replies whose state equals 2 are handled; every other state is ignored by this
            // listener.
            if (llmData.getState() == 2) {
                String text = llmData.getText();
                LogUtil.debug(TAG, "LLM reply: " + text);
                addChatMsg(1, text);

                if (isEnablePlay) {
                    // Detect the reply language for TTS
                    LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(text)
                            .addOnSuccessListener(languageCode -> {
                                LogUtil.debug(TAG, "identified lang code: " + languageCode);
                                TTSManager.getInstance().playTTS(TAG, text, languageCode);
                            })
                            .addOnFailureListener(e -> LogUtil.error(TAG, "identifyLanguage failed: " + e.getMessage()));
                }
            }
        });

        llmModel.setErrorListener(msg -> {
            LogUtil.error(TAG, "LLM error: " + msg.getMessage());
            notifyErrorMsg(msg);
        });
    }

    @Override
    public void startAICall() {
        LogUtil.debug(TAG, "startAICall");
        // Repeated starts during an active call are ignored.
        if (isAiCall)
            return;
        isAiCall = true;
        AudioUtil.stopMusic(appContext);

        // Start recording and ASR logic through Service
        startAudioService();
    }

    @Override
    public void stopAICall() {
        LogUtil.debug(TAG, "stopAICall");
        // Flags are cleared before the asynchronous teardown, so audio writes and recognized
        // results stop at once even while the recognizer is still shutting down.
        isAiCall = false;
        isASRRunning = false;

        // Queued behind any pending startMsASR task, so a start that is still in progress finishes
        // first and is then stopped.
        executorService.execute(() -> {
            if (recognizer != null) {
                try {
                    // get() waits for recognition to stop before close; on any exception the
                    // recognizer is still nulled.
                    recognizer.stopContinuousRecognitionAsync().get();
                    recognizer.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error stopping recognizer");
                }
                recognizer = null;
            }
            if (pushStream != null) {
                try {
                    pushStream.close();
                } catch (Exception e) {
                }
                pushStream = null;
            }
        });

        stopLLM();
        TTSManager.getInstance().stopTTS();

        // Stopping recording can trigger onServiceStateChanged, which leaves isAiCall alone
        // because it is already false here.
        if (isAudioServiceBound && aiCallRecordService != null) {
            aiCallRecordService.stopRecording();
        }

        // On the service-initiated path, listeners receive STOPPED twice: once in the service
        // callback and once here.
        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    @Override
    public void mute() {
        // Does nothing until the service has connected.
        if (aiCallRecordService != null) {
            aiCallRecordService.muteRecording();
        }
    }

    @Override
    public void unMute() {
        if (aiCallRecordService != null) {
            aiCallRecordService.unMuteRecording();
        }
    }

    @Override
    public void onClean() {
        // Teardown order: stop the call, shut the executor down (already queued tasks such as
        // recognizer teardown still run), unbind, then stop the service, which was both started
        // and bound.
        stopAICall();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (isAudioServiceBound) {
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }
        Intent intent = new Intent(appContext, AiCallRecordService.class);
        appContext.stopService(intent);
    }

    @Override
    public void saveAICallList() {
        // Appends the current call's messages to the cached list; saving twice in one call stores
        // the same items twice.
        String json = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            list = GsonUtil.fromJson(json, new TypeToken<List<AIChatListItem>>() {
            }.getType());
        }
        list.addAll(aiChatList);
        SpUtil.getInstance().putString("ai_chat_cache",
                GsonUtil.toJson(list, new TypeToken<List<AIChatListItem>>() {
                }.getType()));
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener) {
        this.chatListListener = listener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public void setMuteStateListener(IDataCallback<Boolean> listener) {
        this.muteListener = listener;
    }

    @Override
    public void setStateListener(IDataCallback<StateInfo> listener) {
        this.stateListener = listener;
    }

    // --- Internal Logic ---

    private void startAudioService() {
        Intent intent = new Intent(appContext, AiCallRecordService.class);
        // Start service first
        appContext.startService(intent);
        // An existing binding gets no new connect callback, so ASR is started here instead
        if (isAudioServiceBound && aiCallRecordService != null) {
            // A reused binding gets the same 500 ms delayed ASR start as a new connection.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                startMsASR();
            }, 500);
            return;
        }
        // Then bind to get reference
        appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void startMsASR() {
        // Checked on the calling thread; the flag only turns true later, after the executor has
        // started recognition.
        if (isASRRunning)
            return;

        executorService.execute(() -> {
            try {
                String key = Key.getAzureApiKey();
                // With no key, no recognizer is built, isASRRunning stays false and RUNNING is
                // never reported; the error code is 5.
                if (TextUtils.isEmpty(key)) {
                    notifyErrorMsg(new ErrorMsg(TAG, 5, "Azure subscription key is empty"));
                    return;
                }

                // 1. Initialize SpeechConfig
                speechConfig = SpeechConfig.fromSubscription(key, Key.getAzureRegion());

                // 2. Initialize PushStream
                pushStream = AudioInputStream.createPushStream();
                // Without a format argument, the SDK expects pushed bytes as its default 16 kHz,
                // 16-bit, mono PCM, so the service audio must match that.
                audioConfig = AudioConfig.fromStreamInput(pushStream);

                // --- Multilingual Support: Auto Detect ---
                // 支持的语言列表
                List<String> languages = LanguageHelper.getCandidateLanguagesList();

                // 自动检测语言配置
                LogUtil.debug(TAG, "Using auto-detect with candidate languages: " + languages);
                // The recognizer picks the spoken language from LanguageHelper's candidates
                // instead of using one fixed recognition language.
                autoDetectConfig = AutoDetectSourceLanguageConfig.fromLanguages(languages);
                recognizer = new SpeechRecognizer(speechConfig, autoDetectConfig, audioConfig);

                // 3. Monitor events
                recognizer.recognizing.addEventListener((s, e) -> {
                    // Intermediate results are ignored
                });

                // Only final RecognizedSpeech results with non-empty text go on; they are handed
                // to the main thread, where TTS, LLM and chat list updates happen.
                recognizer.recognized.addEventListener((s, e) -> {
                    if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            LogUtil.debug(TAG, "ASR Recognized: " + text);
                            HandlerUtil.getInstance().runTaskOnMainThread(() -> handleRecognizedText(text));
                        }
                    }
                });

                // Only Error cancellations reach the error listener, with the SDK code; other
                // reasons just log. Both paths leave isAiCall set, so the call stays open without
                // recognition.
                recognizer.canceled.addEventListener((s, e) -> {
                    LogUtil.error(TAG, "Recognition canceled: " + e.getReason());
                    if (e.getReason() == CancellationReason.Error) {
                        notifyErrorMsg(new ErrorMsg(TAG, e.getErrorCode().getValue(), e.getErrorDetails()));
                    }
                    isASRRunning = false;
                });

                recognizer.sessionStopped.addEventListener((s, e) -> {
                    LogUtil.debug(TAG, "ASR Session stopped");
                    isASRRunning = false;
                });

                // 4. Start Continuous Recognition
                recognizer.startContinuousRecognitionAsync().get();
                // The flag and RUNNING follow a completed start, and recording begins only
                // afterwards, so no audio is produced before the recognizer can take it.
                isASRRunning = true;
                notifyStateInfo(new StateInfo(State.RUNNING));

                // Audio arrives through the service callback; start recording in the service.
                if (isAudioServiceBound && aiCallRecordService != null) {
                    aiCallRecordService.startRecording();
                }

            } catch (Exception e) {
                // Any setup exception, including one from the blocking start, reports error code 1
                // and leaves ASR marked stopped.
                LogUtil.error(TAG, "Error starting MS ASR: " + e.getMessage());
                isASRRunning = false;
                notifyErrorMsg(new ErrorMsg(TAG, 1, "Failed to start ASR: " + e.getMessage()));
            }
        });
    }

    private void handleRecognizedText(String text) {
        // Results are ignored after the call ends or while the service reports mute.
        if (!isAiCall || isMuted())
            return;

        // Stop Playback
        TTSManager.getInstance().stopTTS();
        // Stop Generation
        stopLLM();

        // Process chat
        String validText = StringUtil.removeLeadingPunctuationAndSpaces(text);
        // Text left empty by the StringUtil cleanup is dropped without touching the list or the
        // LLM.
        if (!TextUtils.isEmpty(validText)) {
            // Must precede startChat: the request builder treats the newest list item as this
            // message and leaves it out of the history.
            addChatMsg(0, validText);
            startChat(validText);
        }
    }

    private void startChat(String text) {
        ChatCompletionsAzureRequestBody requestBody = getChatCompletionsAzureRequestBody(text);
        llmModel.chat(requestBody.getMessages());
    }

    private void stopLLM() {
        llmModel.stopChat();
        LogUtil.debug(TAG, "LLM Task Cancelled");
    }

    private boolean isMuted() {
        // Reports false while no service is connected.
        return aiCallRecordService != null && aiCallRecordService.isMuted();
    }

    private void addChatMsg(int role, String msg) {
        // Every item gets a fresh random id, so identical texts remain distinct entries.
        AIChatListItem item = new AIChatListItem(UUID.randomUUID().toString(), role, msg);
        aiChatList.add(item);
        // Runs on the caller's thread: the main thread for user phrases, the LLM callback thread
        // for replies.
        notifyChatList(aiChatList);
    }

    private ChatCompletionsAzureRequestBody getChatCompletionsAzureRequestBody(String lastChatMsg) {
        List<ChatGptMessages> messages = new ArrayList<>();
        // The fixed system prompt is rebuilt for every request.
        messages.add(new ChatGptMessages("system", "You are a assistant."));

        // Limit history to the 3 messages before the newest one, which is lastChatMsg itself
        int endIdx = Math.max(0, aiChatList.size() - 1);
        // Example: with 6 items (index 5 is the new phrase), endIdx is 5 and startIdx is 2, so
        // items 2 to 4 are sent; with 1 item both are 0 and no history is sent.
        int startIdx = Math.max(0, endIdx - 3);
        for (int i = startIdx; i < endIdx; i++) {
            AIChatListItem item = aiChatList.get(i);
            // Any role other than 0 is sent as assistant.
            String role = item.getRole() == 0 ? "user" : "assistant";
            messages.add(new ChatGptMessages(role, item.getMsg()));
        }

        // The new phrase is added from the argument, as the last message after the history.
        messages.add(new ChatGptMessages("user", lastChatMsg));

        ChatCompletionsAzureRequestBody body = new ChatCompletionsAzureRequestBody();
        body.setMessages(messages);
        return body;
    }

    private void notifyChatList(List<AIChatListItem> list) {
        if (chatListListener != null) {
            chatListListener.onResult(list);
        }
    }

    /**
     * Called from the executor, SDK event threads and the LLM callback, so the listener must not
     * assume the main thread.
     */
    private void notifyErrorMsg(ErrorMsg msg) {
        if (errorListener != null) {
            errorListener.onResult(msg);
        }
    }

    private void notifyMuteState(boolean isMuted) {
        if (muteListener != null) {
            muteListener.onResult(isMuted);
        }
    }

    /**
     * RUNNING is sent from the executor thread and STOPPED from the main or service callback
     * thread.
     */
    private void notifyStateInfo(StateInfo stateInfo) {
        if (stateListener != null) {
            stateListener.onResult(stateInfo);
        }
    }
}
