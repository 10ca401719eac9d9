/*
 * Runs a voice call: audio from a bound recording service is pushed into continuous speech
 * recognition, and recognized text becomes user chat items. A silence timer then submits the
 * utterance to a streaming LLM, and the final reply is spoken through TTSManager. Utterances that
 * VoiceAssistantTaskManager matches as tasks go to the voice-command callback instead of the LLM.
 * startAICall starts and binds the service, and the connection schedules recognizer start;
 * stopAICall and onClean tear this down. aiChatList, the streaming sids and the volatile flags are
 * shared by the recognizer, LLM, TTS and main-thread callbacks.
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
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 微软云 AI 通话：
 * - ASR：微软 Speech SDK 连续识别
 * - LLM：LLMModelImplGptAzureStream（流式）
 * - TTS：TTSManager
 */
public class VoiceAssistantModelImplMs implements VoiceAssistantModel {

    /**
     * Also the key for registering this object's TTS listener; onPlayEnd compares the playback
     * source against it.
     */
    private static final String TAG = "VoiceAssistantModelImplMs";

    /** 静默检测时间：ASR 识别结束后等待此时长再提交 LLM */
    private static final long SILENCE_TIMEOUT_MS = 1_500L;
    /**
     * Minimum gap in ms between throttled list notifications, used only for streamed LLM chunks.
     */
    private static final long MIN_CHAT_NOTIFY_INTERVAL = 80L;

    /**
     * Streaming model; its text and error listeners are installed once, in initLLM, from the
     * constructor.
     */
    private final LLMModel llmModel;
    private final Context appContext;
    /**
     * Single thread, so recognizer setup and teardown run in submission order: a stop queued after
     * a start closes the recognizer that start created.
     */
    private final ExecutorService executorService;

    /**
     * True between startAICall and stopAICall; every ASR handler and the silence timeout check it
     * before acting.
     */
    private volatile boolean isAiCall = false;
    /**
     * Set only after continuous recognition has actually started; cleared on cancel, session stop
     * or stopAICall. Audio is forwarded to pushStream only while it is true.
     */
    private volatile boolean isASRRunning = false;
    /**
     * Set by stopAutoTTSAudio and cleared when a new LLM stream starts or a final ASR result
     * starts a new turn; while set, the reply is not spoken.
     */
    private volatile boolean isAutoTTSStopped = false;
    /**
     * Set from outside; when true, completed replies are never passed to TTS.
     */
    private volatile boolean suppressAutoTTS = false;
    /**
     * True from the moment a final reply is queued for speech until playback ends, language
     * detection fails or TTS is stopped; while true, all ASR text is dropped.
     */
    private volatile boolean llmTTSStarted = false;

    /**
     * Read and written from recognizer, LLM and TTS callbacks; message text is changed by
     * replacing items, while the playing flag is set in place.
     */
    private final List<AIChatListItem> aiChatList = new CopyOnWriteArrayList<>();

    private IDataCallback<List<AIChatListItem>> chatListListener;
    private IDataCallback<String> ttsPlayStateListener;
    private IDataCallback<StateInfo> stateListener;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<Boolean> muteListener;
    private VoiceCommandCallback voiceCommandCallback;

    /**
     * Sid of the user item currently being filled from ASR text; cleared when the silence timer
     * submits it or by stopAutoTTSAudio.
     */
    private String currentUserStreamingSid;
    /**
     * Sid of the assistant item for the LLM stream in progress; null means stream chunks are
     * ignored.
     */
    private String currentLLMStreamingSid;
    private String pendingASRText;

    // 微软 ASR
    private SpeechRecognizer recognizer;
    /**
     * Recreated on each successful startMsASR; pushStream receives the raw audio bytes delivered
     * by the recording service.
     */
    private SpeechConfig speechConfig;
    private PushAudioInputStream pushStream;

    private AiCallRecordService aiCallRecordService;
    /**
     * Only the main-thread service connection callbacks and onClean change this.
     */
    private boolean isAudioServiceBound = false;
    /**
     * Guards the delayed silence task so a run after cancellation does nothing.
     */
    private boolean silenceTimerPending;
    /**
     * Timestamp of the last chat-list notification, shared by the throttled and immediate paths.
     */
    private long lastChatNotifyTime = 0L;
    /**
     * True while a delayed throttled flush is posted, so that at most one is queued.
     */
    private boolean chatFlushScheduled = false;

    /**
     * Builds the LLM client and its listeners right away; no audio or recognizer work happens
     * until startAICall.
     */
    public VoiceAssistantModelImplMs() {
        appContext = ContextUtil.getAppContext();
        executorService = Executors.newSingleThreadExecutor();
        llmModel = new LLMModelImplGptAzureStream();
        initLLM();
    }

    /**
     * LLM states are 0 for stream start, 1 for a chunk and 2 for the final text. Each chunk's text
     * replaces the item's message, so it is treated as the whole reply so far.
     */
    private void initLLM() {
        llmModel.setLLMTextListener(data -> {
            int state = data.getState();
            String text = data.getText();
            switch (state) {
                case 0:
                    isAutoTTSStopped = false;
                    // A fresh sid per stream makes the first chunk create a new assistant item
                    // rather than overwrite the previous reply.
                    currentLLMStreamingSid = UUID.randomUUID().toString();
                    break;
                case 1:
                    // Searches from the end for the streaming item. If found, it is replaced with
                    // the new text, its playing flag is kept and a throttled notify follows.
                    // Otherwise the first chunk adds an assistant (role 1) item and notifies at
                    // once.
                    if (currentLLMStreamingSid != null && !TextUtils.isEmpty(text)) {
                        for (int i = aiChatList.size() - 1; i >= 0; i--) {
                            if (currentLLMStreamingSid.equals(aiChatList.get(i).getSid())) {
                                AIChatListItem old = aiChatList.get(i);
                                AIChatListItem updated = new AIChatListItem(old.getSid(), old.getRole(), text);
                                updated.setPlaying(old.isPlaying());
                                aiChatList.set(i, updated);
                                notifyChatListThrottled();
                                return;
                            }
                        }
                        aiChatList.add(new AIChatListItem(currentLLMStreamingSid, 1, text));
                        notifyChatListImmediate();
                    }
                    break;
                case 2:
                    // The final text overwrites the item and the sid is cleared, so later chunks
                    // are ignored until the next state 0.
                    if (currentLLMStreamingSid != null && !TextUtils.isEmpty(text)) {
                        setStreamingMsg(currentLLMStreamingSid, text);
                        currentLLMStreamingSid = null;
                        if (!suppressAutoTTS && !isAutoTTSStopped) {
                            // Set before language detection so ASR input is already blocked while
                            // detection is pending.
                            llmTTSStarted = true;
                            LanguageIdentifierUtil.getLanguageIdentifier()
                                    .identifyLanguage(text)
                                    .addOnSuccessListener(language -> {
                                        // Checked again because stopAutoTTSAudio may run while
                                        // language detection is in progress.
                                        if (!isAutoTTSStopped) {
                                            TTSManager.getInstance().addTTSCallbackListener(TAG, ttsCallbackListener);
                                            TTSManager.getInstance().playTTS(TAG, text, language);
                                        }
                                    })
                                    .addOnFailureListener(e -> {
                                        // Reset on failure so ASR input is accepted again, since
                                        // no playback will end to clear it.
                                        llmTTSStarted = false;
                                        LogUtil.error(TAG, "lang fail: " + e.getMessage());
                                    });
                        }
                    }
                    break;
            }
        });
        llmModel.setErrorListener(msg -> LogUtil.error(TAG, "LLM error: " + msg.getMessage()));
    }

    /**
     * Returns early if recognition already runs. Otherwise setup runs on the executor, because
     * waiting on the start future blocks.
     */
    private void startMsASR() {
        if (isASRRunning) return;
        executorService.execute(() -> {
            try {
                String key = Key.getAzureApiKey();
                // With an empty key an error with code 5 is reported and no recognizer is built.
                if (TextUtils.isEmpty(key)) {
                    notifyErrorMsg(new ErrorMsg(TAG, 5, "key empty"));
                    return;
                }
                speechConfig = SpeechConfig.fromSubscription(key, Key.getAzureRegion());
                pushStream = AudioInputStream.createPushStream();
                AudioConfig audioConfig = AudioConfig.fromStreamInput(pushStream);
                // The recognizer chooses the spoken language from the candidates LanguageHelper
                // supplies.
                AutoDetectSourceLanguageConfig autoLang = AutoDetectSourceLanguageConfig
                        .fromLanguages(LanguageHelper.getCandidateLanguagesList());
                recognizer = new SpeechRecognizer(speechConfig, autoLang, audioConfig);
                // Partial hypotheses are dropped when no call is active or the service is muted;
                // the rest are posted to the main thread.
                recognizer.recognizing.addEventListener((s, e) -> {
                    if (!isAiCall || isMuted()) return;
                    String text = e.getResult().getText();
                    if (TextUtils.isEmpty(text)) return;
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> handleIntermediateASRText(text));
                });
                // Only RecognizedSpeech results with text go on; the call and mute checks happen
                // in handleFinalASRText.
                recognizer.recognized.addEventListener((s, e) -> {
                    if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            HandlerUtil.getInstance().runTaskOnMainThread(() -> handleFinalASRText(text));
                        }
                    }
                });
                // An error code is reported only for CancellationReason.Error, but any
                // cancellation marks ASR as stopped, which halts audio forwarding.
                recognizer.canceled.addEventListener((s, e) -> {
                    LogUtil.error(TAG, "ASR canceled: " + e.getReason());
                    if (e.getReason() == CancellationReason.Error) {
                        notifyErrorMsg(new ErrorMsg(TAG, e.getErrorCode().getValue(), e.getErrorDetails()));
                    }
                    isASRRunning = false;
                });
                recognizer.sessionStopped.addEventListener((s, e) -> isASRRunning = false);
                // Waits for recognition to start before flagging it as running, reporting RUNNING
                // and starting the recorder.
                recognizer.startContinuousRecognitionAsync().get();
                isASRRunning = true;
                notifyStateInfo(new StateInfo(State.RUNNING));
                if (isAudioServiceBound && aiCallRecordService != null) {
                    aiCallRecordService.startRecording();
                }
            } catch (Exception e) {
                // Any setup failure clears the running flag and reports code 1 with the exception
                // message.
                isASRRunning = false;
                notifyErrorMsg(new ErrorMsg(TAG, 1, "ASR start fail: " + e.getMessage()));
            }
        });
    }

    /**
     * Once connected, installs the audio listener and starts ASR 500 ms later on the main thread.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            aiCallRecordService = ((AiCallRecordService.LocalBinder) service).getService();
            isAudioServiceBound = true;
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int size) {
                    // Bytes arriving before recognition starts or after it stops are discarded.
                    if (isASRRunning && pushStream != null) {
                        pushStream.write(data);
                    }
                }

                @Override
                public void onDecibelReport(double db) {
                }

                @Override
                public void onServiceStateChanged(boolean isRunning, boolean isMuted) {
                    // The service's mute state is forwarded on every change. If the service stops
                    // running during a call, the call is ended here.
                    notifyMuteState(isMuted);
                    if (!isRunning && isAiCall) {
                        notifyStateInfo(new StateInfo(State.STOPPED));
                        stopAICall();
                    }
                }
            });
            HandlerUtil.getInstance().runDelayTaskOnMainThread(
                    VoiceAssistantModelImplMs.this::startMsASR, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only clears the flag; the service reference is left as is.
            isAudioServiceBound = false;
        }
    };

    /**
     * Without a connected service this reports not muted.
     */
    private boolean isMuted() {
        return aiCallRecordService != null && aiCallRecordService.isMuted();
    }

    /**
     * Appends an item with a new sid and notifies directly, without touching the throttle
     * timestamp.
     */
    private void addChatMsg(int role, String msg) {
        aiChatList.add(new AIChatListItem(UUID.randomUUID().toString(), role, msg));
        if (chatListListener != null) chatListListener.onResult(aiChatList);
    }

    private void handleFinalASRText(String text) {
        // Text is trimmed, and null or blank results are ignored.
        if (!isAiCall || isMuted()) return;
        if (text != null) {
            text = text.trim();
        } else {
            text = "";
        }
        if (TextUtils.isEmpty(text)) return;

        // For a matched command, speech is stopped, the TTS listener removed, the playing flag
        // cleared and the callback invoked. The utterance is not added to the chat list, and no
        // LLM turn starts.
        VoiceAssistantTask task =
                VoiceAssistantTaskManager.getInstance().getTask(text);
        if (task != null) {
            task.setContent(text);
            LogUtil.info(TAG, "语音指令: " + text);
            TTSManager.getInstance().stopTTS();
            TTSManager.getInstance().removeTTSCallbackListener(TAG);
            llmTTSStarted = false;
            notifyTTSPlayState(false);
            if (voiceCommandCallback != null) {
                voiceCommandCallback.onVoiceCommand(task);
            }
            return;
        }
        // While assistant speech is pending or TTS is playing, ordinary speech is dropped.
        if (llmTTSStarted || TTSManager.getInstance().isTts()) return;
        // Any speech and in-flight LLM stream are stopped before the new user turn begins.
        TTSManager.getInstance().stopTTS();
        stopLLM();
        isAutoTTSStopped = false;
        llmTTSStarted = false;

        // Reuses the item created by partial results, so partial and final text share one chat
        // entry.
        if (currentUserStreamingSid != null) {
            setStreamingMsg(currentUserStreamingSid, text);
        } else {
            currentUserStreamingSid = UUID.randomUUID().toString();
            aiChatList.add(new AIChatListItem(currentUserStreamingSid, 0, text));
            if (chatListListener != null) chatListListener.onResult(aiChatList);
        }
        // Restarting the timer on each final result means submission waits SILENCE_TIMEOUT_MS
        // after the last one.
        startSilenceTimer();
    }

    private void handleIntermediateASRText(String text) {
        if (!isAiCall || isMuted() || TextUtils.isEmpty(text)) return;
        if (llmTTSStarted || TTSManager.getInstance().isTts()) return;
        // The first partial of an utterance creates a user (role 0) item; later partials overwrite
        // its text.
        if (currentUserStreamingSid == null) {
            currentUserStreamingSid = UUID.randomUUID().toString();
            aiChatList.add(new AIChatListItem(currentUserStreamingSid, 0, text));
            if (chatListListener != null) chatListListener.onResult(aiChatList);
        } else {
            setStreamingMsg(currentUserStreamingSid, text);
        }
    }

    private void startSilenceTimer() {
        silenceTimerPending = true;
        // Removing before posting keeps at most one pending timeout.
        HandlerUtil.getInstance().removeTaskOnMainThread(silenceTimerTask);
        HandlerUtil.getInstance().runDelayTaskOnMainThread(silenceTimerTask, SILENCE_TIMEOUT_MS);
    }

    private final Runnable silenceTimerTask = new Runnable() {
        @Override
        public void run() {
            if (!silenceTimerPending) return;
            silenceTimerPending = false;
            onSilenceTimeout();
        }
    };

    /**
     * Takes the latest text of the current user item and clears the sid so the next speech starts
     * a new item. A command match with no callback set falls through to the LLM.
     */
    private void onSilenceTimeout() {
        if (!isAiCall || isMuted() || currentUserStreamingSid == null) return;
        String userMsg = "";
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            if (currentUserStreamingSid.equals(aiChatList.get(i).getSid())) {
                userMsg = aiChatList.get(i).getMsg();
                break;
            }
        }
        currentUserStreamingSid = null;
        if (TextUtils.isEmpty(userMsg)) return;
        VoiceAssistantTask task =
                VoiceAssistantTaskManager.getInstance().getTask(userMsg);
        if (task != null && voiceCommandCallback != null) {
            task.setContent(userMsg);
            voiceCommandCallback.onVoiceCommand(task);
            return;
        }
        startChat(userMsg);
    }

    /**
     * Replaces the text of the newest item with that sid and notifies at once; an unknown sid
     * changes nothing.
     */
    private void setStreamingMsg(String sid, String msg) {
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            if (sid.equals(aiChatList.get(i).getSid())) {
                AIChatListItem old = aiChatList.get(i);
                AIChatListItem updated = new AIChatListItem(old.getSid(), old.getRole(), msg);
                updated.setPlaying(old.isPlaying());
                aiChatList.set(i, updated);
                notifyChatListImmediate();
                return;
            }
        }
    }

    /**
     * Notifies at once if MIN_CHAT_NOTIFY_INTERVAL has passed; otherwise posts one delayed flush.
     * Example: last 1000, now 1050, so delay is 80 - 50 = 30 and the flush runs at about 1080. It
     * sends the live list, so it includes later updates.
     */
    private void notifyChatListThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastChatNotifyTime >= MIN_CHAT_NOTIFY_INTERVAL) {
            lastChatNotifyTime = now;
            chatFlushScheduled = false;
            if (chatListListener != null) chatListListener.onResult(aiChatList);
            return;
        }
        if (chatFlushScheduled) return;
        chatFlushScheduled = true;
        long delay = MIN_CHAT_NOTIFY_INTERVAL - (now - lastChatNotifyTime);
        HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
            chatFlushScheduled = false;
            lastChatNotifyTime = System.currentTimeMillis();
            if (chatListListener != null) chatListListener.onResult(aiChatList);
        }, delay);
    }

    /**
     * An already-posted throttled flush still runs; it only sends the list once more.
     */
    private void notifyChatListImmediate() {
        lastChatNotifyTime = System.currentTimeMillis();
        chatFlushScheduled = false;
        if (chatListListener != null) chatListListener.onResult(aiChatList);
    }

    private void notifyErrorMsg(ErrorMsg msg) {
        if (errorListener != null) errorListener.onResult(msg);
    }

    private void notifyMuteState(boolean b) {
        if (muteListener != null) muteListener.onResult(b);
    }

    private void notifyStateInfo(StateInfo s) {
        if (stateListener != null) stateListener.onResult(s);
    }

    /**
     * History is the last three list items before the current utterance, up to 3, with role 0
     * mapped to user and every other role to assistant. Items added by addSystemMessage therefore
     * go out as assistant turns. userText is appended after them.
     */
    private void startChat(String userText) {
        // Builds a system prompt, up to three earlier items as history, then the utterance.
        List<ChatGptMessages> messages = new ArrayList<>();
        messages.add(new ChatGptMessages("system", "You are a assistant."));
        int histEnd = aiChatList.size();
        // The just-submitted user item is left out of the history so it is not sent twice.
        // Example: list [user "hi", assistant "hello", user "weather"] with userText "weather"
        // gives histEnd 2 and history "hi", "hello".
        if (histEnd > 0 && aiChatList.get(histEnd - 1).getRole() == 0
                && userText.equals(aiChatList.get(histEnd - 1).getMsg())) {
            histEnd--;
        }
        int histStart = Math.max(0, histEnd - 3);
        for (int i = histStart; i < histEnd; i++) {
            AIChatListItem item = aiChatList.get(i);
            String role = item.getRole() == 0 ? "user" : "assistant";
            messages.add(new ChatGptMessages(role, item.getMsg()));
        }
        messages.add(new ChatGptMessages("user", userText));
        llmModel.chat(messages);
    }

    private void stopLLM() {
        llmModel.stopChat();
    }

    /**
     * onPlayStart reacts to any source, but onPlayEnd only to playback tagged with TAG.
     */
    private final TTSManager.TTSCallbackListener ttsCallbackListener = new TTSManager.TTSCallbackListener() {
        @Override
        public void onPlayStart(String s) {
            notifyTTSPlayState(true);
        }

        @Override
        public void onPlayEnd(String s) {
            if (!TAG.equals(s)) return;
            notifyTTSPlayState(false);
            TTSManager.getInstance().removeTTSCallbackListener(TAG);
            llmTTSStarted = false;
        }
    };

    /**
     * A start marks the newest assistant item not yet playing; an end clears the newest playing
     * one. The listener receives that item's sid on the main thread, and nothing is sent if no
     * item matches.
     */
    private void notifyTTSPlayState(boolean isStart) {
        if (isStart) {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() == 1 && !aiChatList.get(i).isPlaying()) {
                    aiChatList.get(i).setPlaying(true);
                    String sid = aiChatList.get(i).getSid();
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        if (ttsPlayStateListener != null) ttsPlayStateListener.onResult(sid);
                    });
                    return;
                }
            }
        } else {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() == 1 && aiChatList.get(i).isPlaying()) {
                    aiChatList.get(i).setPlaying(false);
                    String sid = aiChatList.get(i).getSid();
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        if (ttsPlayStateListener != null) ttsPlayStateListener.onResult(sid);
                    });
                    return;
                }
            }
        }
    }

    /**
     * A second call during a call is ignored. The service is started and then bound, and if it is
     * already bound ASR is scheduled directly after 500 ms.
     */
    @Override
    public void startAICall() {
        if (isAiCall) return;
        isAiCall = true;
        AudioUtil.stopMusic(appContext);
        Intent intent = new Intent(appContext, AiCallRecordService.class);
        appContext.startService(intent);
        if (isAudioServiceBound && aiCallRecordService != null) {
            HandlerUtil.getInstance().runDelayTaskOnMainThread(this::startMsASR, 500);
        } else {
            appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void stopAICall() {
        // Flags are cleared first so pending recognizer callbacks and audio writes stop acting
        // before teardown.
        isAiCall = false;
        isASRRunning = false;
        // After onClean has shut the executor down, recognizer teardown is skipped. Close errors
        // are ignored so the stream is still released.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {
                if (recognizer != null) {
                    try {
                        recognizer.stopContinuousRecognitionAsync().get();
                        recognizer.close();
                    } catch (Exception ignored) {
                    }
                    recognizer = null;
                }
                if (pushStream != null) {
                    try {
                        pushStream.close();
                    } catch (Exception ignored) {
                    }
                    pushStream = null;
                }
            });
        }
        stopLLM();
        TTSManager.getInstance().stopTTS();
        if (isAudioServiceBound && aiCallRecordService != null) {
            aiCallRecordService.stopRecording();
        }
        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    @Override
    public void stopAutoTTS() {
        stopAutoTTSAudio();
    }

    @Override
    public void stopAutoTTSAudio() {
        // Stops the current reply's speech and blocks speech for later final text from the same
        // stream.
        isAutoTTSStopped = true;
        notifyTTSPlayState(false);
        TTSManager.getInstance().removeTTSCallbackListener(TAG);
        TTSManager.getInstance().stopTTS();
        // Clearing the sids drops the pending user utterance at its timeout and ignores the rest
        // of an ongoing LLM stream.
        currentUserStreamingSid = null;
        currentLLMStreamingSid = null;
        llmTTSStarted = false;
    }

    @Override public void mute() {
        // Does nothing until the service is connected; the resulting state comes back through
        // onServiceStateChanged.
        if (aiCallRecordService != null) aiCallRecordService.muteRecording();
    }

    @Override public void unMute() {
        if (aiCallRecordService != null) aiCallRecordService.unMuteRecording();
    }

    @Override public void setChatMsgListener(IDataCallback<List<AIChatListItem>> l) {
        chatListListener = l;
    }

    @Override public void setMuteStateListener(IDataCallback<Boolean> l) {
        muteListener = l;
    }

    @Override public void setStateListener(IDataCallback<StateInfo> l) {
        stateListener = l;
    }

    @Override public void setErrorListener(IDataCallback<ErrorMsg> l) {
        errorListener = l;
    }

    @Override public void saveAICallList() {
        // Loads the cached list, appends every current item and writes it back, so calling this
        // twice stores the items twice.
        String json = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> all = TextUtils.isEmpty(json)
                ? new ArrayList<>()
                : GsonUtil.fromJson(json, new TypeToken<List<AIChatListItem>>() {}.getType());
        all.addAll(aiChatList);
        SpUtil.getInstance().putString("ai_chat_cache",
                GsonUtil.toJson(all, new TypeToken<List<AIChatListItem>>() {}.getType()));
    }

    /**
     * The call is stopped before the executor is shut down, so the teardown task is queued first;
     * the service is unbound, then stopped.
     */
    @Override public void onClean() {
        TTSManager.getInstance().removeTTSCallbackListener(TAG);
        stopAICall();
        if (executorService != null && !executorService.isShutdown()) executorService.shutdown();
        if (isAudioServiceBound) {
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }
        appContext.stopService(new Intent(appContext, AiCallRecordService.class));
    }

    @Override public void setVoiceCommandCallback(VoiceCommandCallback c) {
        voiceCommandCallback = c;
    }

    /**
     * Adds an assistant-role item that startChat later sends as assistant history; returns its
     * sid.
     */
    @Override public String addSystemMessage(String text) {
        String sid = UUID.randomUUID().toString();
        aiChatList.add(new AIChatListItem(sid, 1, text));
        if (chatListListener != null) chatListListener.onResult(aiChatList);
        return sid;
    }

    @Override public void setDelayTTSUntilNLPDone(boolean b) {
    }

    /**
     * Read only when an LLM stream finishes, so the change affects replies that complete
     * afterwards.
     */
    @Override public void setSuppressAutoTTS(boolean suppress) {
        suppressAutoTTS = suppress;
    }

    /**
     * Receives the sid of the assistant item whose playing state just changed.
     */
    @Override public void setTTSPlayStateListener(IDataCallback<String> l) {
        ttsPlayStateListener = l;
    }
}
