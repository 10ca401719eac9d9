/*
 * Runs a live two-speaker recognition and translation session on the Azure Speech SDK. startRTASR
 * builds a continuous recognizer over a push stream, with language auto-detection. The stream is
 * fed either by a bound AudioRecordService or, in external mode, by writePcmData. Each recognizer
 * event goes to handleRecognitionResult, which gives a sentence one UUID for its partial and final
 * results, picks speaker A or B by detected language, reports the text, and on a final result asks
 * MTModel for a translation that is reported again. Start and stop tasks share one single-thread
 * executor, and isASRRunning gates audio writes and repeated starts.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageResult;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.PropertyId;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.selviro.ai.R;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FreeTalkModelImplMs implements FreeTalkModel {
    private static final String TAG = "FreeTalkModelImplMs";
    /**
     * Fixed overrides from project language codes to speech locales, consulted first by
     * convertToMsAsrLanguageCode and filled once by the static block below.
     */
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();
    
    static {
        initLanguageCodeMap();
    }

    private final Context appContext;
    /**
     * One thread, so the start task, the stop task and the unbind task from onClean run strictly
     * in the order they were submitted; the recognizer, stream and config fields are created and
     * released only inside these tasks.
     */
    private final ExecutorService executorService;
    /**
     * Translates final results; its callback fills the translation into the same RTASRData that
     * was already reported.
     */
    private final MTModel mtModel;
    
    // Microsoft Azure Speech Services
    private SpeechConfig speechConfig;
    /**
     * Created per session in the start task and closed in the stop task; the recorder callback and
     * writePcmData write audio here, and both check for null because it is absent outside a
     * session.
     */
    private PushAudioInputStream pushStream;
    private AudioConfig audioConfig;
    private AutoDetectSourceLanguageConfig autoDetectConfig;
    private SpeechRecognizer recognizer;
    
    // Event Handlers
    private EventHandler<SpeechRecognitionEventArgs> mRecognizingEventHandler;
    /**
     * The handlers are kept in fields so the stop task can remove exactly these listeners before
     * it closes the recognizer.
     */
    private EventHandler<SpeechRecognitionEventArgs> mRecognizedEventHandler;
    private EventHandler<SpeechRecognitionCanceledEventArgs> mCanceledEventHandler;
    private EventHandler<SessionEventArgs> mSessionStartedEventHandler;
    private EventHandler<SessionEventArgs> mSessionStoppedEventHandler;
    
    /**
     * True from the moment continuous recognition has started until a stop, a cancellation or a
     * session stop clears it; volatile because it is read by audio callbacks, SDK event handlers
     * and the caller's thread.
     */
    private volatile boolean isASRRunning;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<RTASRData> asrTextListener;
    private IDataCallback<Boolean> recordListener;
    private IDataCallback<Double> dbChangeListener;
    private String currentTag;
    /**
     * Project codes of the two chosen languages, read by handleRecognitionResult to pick the
     * speaker role and the translation direction.
     */
    private String currentLanguage;
    private String currentTranLanguage;
    /**
     * Set by the first partial result of a sentence, cleared by that sentence's final result and
     * by the stop task.
     */
    private String currentSentenceId; // 当前句子的UUID，用于关联同一句子的中间结果和最终结果
    /**
     * startTime is the last sample point of the duration task; recordDuration is the milliseconds
     * summed from those samples, reset to zero by the stop task.
     */
    private long startTime;
    private long recordDuration;
    private ScheduledExecutorService scheduledExecutorService;
    private boolean isAudioServiceBound = false;
    private AudioRecordService audioRecordService;
    /**
     * When true, no recording service is used and audio comes only from writePcmData.
     */
    private volatile boolean externalPcmMode = false;

    /**
     * Needs ContextUtil to hold the application context already; the translator and the executor
     * created here last until onClean.
     */
    public FreeTalkModelImplMs() {
        appContext = ContextUtil.getAppContext();
        mtModel = new MTModelImplMs();
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Used by startAudioService; once connected it routes the service's audio into the push
     * stream, its decibel readings to dbChangeListener, and its recording state to the record
     * listener and the timer.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;
            audioRecordService.setNotificationConfig(
                    appContext.getString(R.string.ysai_ai_free_talk),
                    appContext.getString(R.string.ysai_recording_recognition),
                    null
            );

            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int length) {
                    // Audio that arrives outside a running session is dropped, not buffered.
                    if (isASRRunning && pushStream != null) {
                        pushStream.write(data);
                    }
                }

                @Override
                public void onDecibelReport(double decibelValue) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibelValue);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    // The service's own state change drives the record listener and the timer;
                    // startTime is reset first, so the first tick adds only time since recording
                    // began.
                    notifyRecord(isRecording);
                    if (isRecording) {
                        startTime = System.currentTimeMillis();
                        startRecordingDurationTask();
                    } else {
                        stopRecordingDurationTask();
                    }
                }
            });

            // The flag is checked again because a stop may have run between binding and this
            // callback; in that case recording stays off.
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection is lost, not on unbindService; the session is
            // not stopped here, so audio stops arriving while isASRRunning can still be true.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    @Override
    public boolean isRecording() {
        // With external PCM there is no recorder, so a running recognition counts as recording.
        if (externalPcmMode) {
            return isASRRunning;
        }
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }

    @Override
    public void onClean() {
        // stopRTASR queues its teardown first, so it runs before the unbind task queued below.
        stopRTASR();
        stopRecordingDurationTask();
        if (executorService != null && !executorService.isShutdown()) {
            // The service is released on the executor, after a start task still queued has bound
            // it.
            executorService.execute(() -> {
                if (!externalPcmMode && isAudioServiceBound) {
                    appContext.unbindService(audioServiceConnection);
                    isAudioServiceBound = false;
                }

                if (!externalPcmMode) {
                    // 关闭音频服务（仅录音链路使用）
                    Intent audioServiceIntent = new Intent(appContext, AudioRecordService.class);
                    appContext.stopService(audioServiceIntent);
                }
            });
            // shutdown does not wait: the queued stop and unbind tasks still run afterwards, but
            // the executor accepts no new tasks, which ends this instance's life.
            executorService.shutdown();
        }
        // Runs at once on the caller's thread, before the queued tasks have run.
        if (mtModel != null) {
            mtModel.onClean();
        }
        // Cleared so that results from events or translation callbacks that are still in flight
        // are only logged, not delivered.
        asrTextListener = null;
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> dbChangeListener) {
        this.dbChangeListener = dbChangeListener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setExternalPcmMode(boolean externalPcmMode) {
        // 只允许在未启动识别前设置
        if (!isASRRunning) {
            // A call made while running returns without any error or callback.
            this.externalPcmMode = externalPcmMode;
        }
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> iRTASRListener) {
        this.asrTextListener = iRTASRListener;
    }

    @Override
    public void setRecordListener(IDataCallback<Boolean> recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Called at the end of the start task on the executor thread, only after recognition is
     * running, so the first audio is accepted.
     */
    private void startAudioService() {
        if (externalPcmMode) {
            // 外部送入 PCM：不启动录音服务，只做计时与状态回调
            startTime = System.currentTimeMillis();
            // Timer and record state start here because no service will report
            // onServiceStateChanged in this mode.
            startRecordingDurationTask();
            notifyRecord(true);
            return;
        }
        Intent audioServiceIntent = new Intent(appContext, AudioRecordService.class);
        // The service is started as well as bound, so it keeps running apart from the binding;
        // onClean stops it explicitly.
        appContext.startService(audioServiceIntent);
        if (appContext.bindService(audioServiceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE)) {
            // Marked bound as soon as bindService accepts the request, before onServiceConnected
            // runs; audioRecordService stays null until then.
            isAudioServiceBound = true;
        }
        
        // This starts recording right away only when a connection from an earlier start is still
        // open. Otherwise recording starts later, in onServiceConnected.
        if (isAudioServiceBound && audioRecordService != null) {
            audioRecordService.startRecording();
        }
    }

    /**
     * Replaces any earlier timer with a new one-thread scheduler that ticks every second with no
     * initial delay. Each tick adds the time since startTime to recordDuration and moves startTime
     * forward. For example, with startTime 10000 and ticks at 10000, 11000 and 12500, the ticks
     * add 0, 1000 and 1500, so recordDuration grows by 2500 ms.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }

        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long now = System.currentTimeMillis();
            recordDuration += now - startTime;
            startTime = now;
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Stops further ticks; time since the last tick is not added, and recordDuration keeps its
     * value until the stop task resets it.
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * synchronized covers only this caller-side part. The setup runs later on the executor, which
     * checks the flag again because an earlier queued start may have set it by then.
     */
    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage) {
        LogUtil.debug(TAG, "startRTASR");
        if (isASRRunning) {
            LogUtil.debug(TAG, "ASR is already running");
            return;
        }

        LogUtil.debug(TAG, "tag: " + tag + ", language: " + language + ", tranLanguage: " + tranLanguage);
        // The fields are stored before the task is queued, so handleRecognitionResult uses these
        // languages as soon as events arrive.
        currentTag = tag;
        currentLanguage = language;
        currentTranLanguage = tranLanguage;
        currentSentenceId = null; // 重置句子ID

        executorService.execute(() -> {
            if (isASRRunning) {
                LogUtil.debug(TAG, "ASR is already running");
                return;
            }
            try {
                // 检查API Key
                String subscriptionKey = Key.getAzureApiKey();
                // Code 5 here and code 1 in the catch below are the codes this class reports for
                // startup failures; cancellations pass on the SDK's own error code.
                if (TextUtils.isEmpty(subscriptionKey)) {
                    LogUtil.error(TAG, "Azure subscription key is empty");
                    notifyError(new ErrorMsg(TAG, 5, 
                            "Azure subscription key is empty"));
                    return;
                }

                // 初始化语音配置
                speechConfig = SpeechConfig.fromSubscription(subscriptionKey, Key.getAzureRegion());

                // 启用连续自动语言检测
                speechConfig.setProperty(
                        PropertyId.SpeechServiceConnection_LanguageIdMode,
                        "Continuous"
                );

                // 创建音频配置
                pushStream = AudioInputStream.createPushStream();
                // The push stream was created without an explicit format, so every writer must
                // supply audio in the SDK's default PCM format.
                audioConfig = AudioConfig.fromStreamInput(pushStream);

                // 配置自动检测源语言
                List<String> candidateLanguages = new ArrayList<>();
                // Both chosen languages become detection candidates; a code that converts to null
                // is skipped, and the second is skipped when both map to the same locale. For
                // example, "zh-Hans" and "en" give ["zh-CN", "en-US"].
                String inLang = convertToMsAsrLanguageCode(language);
                String outLang = convertToMsAsrLanguageCode(tranLanguage);

                if (!TextUtils.isEmpty(inLang)) {
                    candidateLanguages.add(inLang);
                }
                if (!TextUtils.isEmpty(outLang) && !outLang.equals(inLang)) {
                    candidateLanguages.add(outLang);
                }

                // 如果候选语言少于2个，添加默认的扩展语言列表（最多4个）
                if (candidateLanguages.size() < 2) {
                    // Fills from the helper's default list up to four candidates in total, without
                    // duplicates. For example, if only "en-US" is known and the default list holds
                    // four other locales, the first three of them are added.
                    LogUtil.error(TAG, "Candidate languages less than 2, adding default languages");
                    List<String> extendedLanguages = LanguageHelper.getCandidateLanguagesList();
                    for (String lang : extendedLanguages) {
                        if (!candidateLanguages.contains(lang) && candidateLanguages.size() < 4) {
                            candidateLanguages.add(lang);
                        }
                    }
                }

                LogUtil.debug(TAG, "Using auto-detect with candidate languages: " + candidateLanguages);
                autoDetectConfig = AutoDetectSourceLanguageConfig.fromLanguages(candidateLanguages);
                // The recognizer joins the speech config, the candidate languages and the push
                // stream; continuous language identification was enabled on the config above.
                recognizer = new SpeechRecognizer(speechConfig, autoDetectConfig, audioConfig);

                // 订阅中间识别结果事件
                mRecognizingEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Recognizing: " + e.toString());
                    // Partial hypotheses can fire many times per sentence; each is reported with
                    // outType 1 under the current sentence id.
                    if (e.getResult().getReason() == ResultReason.RecognizingSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            String detectedLanguage = getDetectedLanguage(e);
                            // 中间结果 outType 为 1
                            handleRecognitionResult(text, detectedLanguage, 1);
                        }
                    }
                };
                recognizer.recognizing.addEventListener(mRecognizingEventHandler);

                // 订阅最终识别结果事件
                mRecognizedEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Recognized: " + e.toString());
                    // A final result ends the sentence and clears its id in
                    // handleRecognitionResult.
                    if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            String detectedLanguage = getDetectedLanguage(e);
                            // 最终结果 outType 为 2
                            handleRecognitionResult(text, detectedLanguage, 2);
                        }
                    } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                        // NoMatch is only logged; nothing is reported.
                        LogUtil.debug(TAG, "No speech recognized");
                    }
                };
                recognizer.recognized.addEventListener(mRecognizedEventHandler);

                // 订阅取消事件
                mCanceledEventHandler = (s, e) -> {
                    LogUtil.error(TAG, "Recognition canceled: " + e.getReason());
                    // Only error cancellations reach the error listener; other reasons, such as
                    // the end of the stream, only end the session.
                    if (e.getReason() == CancellationReason.Error) {
                        String errorDetails = e.getErrorDetails();
                        LogUtil.error(TAG, "Error details: " + errorDetails);
                        notifyError(new ErrorMsg(TAG, e.getErrorCode().getValue(), errorDetails));
                    }
                    // Clears the flag at once, then queues the normal teardown so the resources
                    // are released on the executor thread.
                    isASRRunning = false;
                    stopRTASR();
                };
                recognizer.canceled.addEventListener(mCanceledEventHandler);

                // 订阅会话事件
                mSessionStartedEventHandler = (s, e) -> LogUtil.debug(TAG, "Session started");
                recognizer.sessionStarted.addEventListener(mSessionStartedEventHandler);

                // A session stop only clears the flag; resources stay allocated until stopRTASR
                // runs.
                mSessionStoppedEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Session stopped");
                    isASRRunning = false;
                };
                recognizer.sessionStopped.addEventListener(mSessionStoppedEventHandler);

                // 启动连续识别
                recognizer.startContinuousRecognitionAsync().get();
                // Reached only after the blocking start call above returned, so audio written
                // before this point is ignored; a failed start goes to the catch and leaves the
                // flag false.
                isASRRunning = true;
                LogUtil.info(TAG, "Continuous recognition started");

                startAudioService();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error starting RTASR: " + e.getMessage());
                // Resources created before the failure stay in their fields until a later stop
                // task finds them non-null and closes them.
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 
                        1,
                        "Failed to start RTASR: " + e.getMessage()));
            }
        });
    }

    @Override
    public void stopRTASR() {
        // Teardown runs on the same single-thread executor as startRTASR, so a stop issued after a
        // start always runs after that start task finishes. The flag is cleared first so audio
        // callbacks and writePcmData stop writing before pushStream is closed. It is also cleared
        // at once, so a start made before this task runs is accepted.
        isASRRunning = false;
        // Teardown stops the timer and the recorder first, then stops and closes the recognizer,
        // and only then closes the stream and the configs it was built from. Each close has its
        // own catch, so one failure does not leave later resources open.
        executorService.execute(() -> {
            isASRRunning = false;
            stopRecordingDurationTask();
            recordDuration = 0;
            
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.stopRecording();
            }

            currentSentenceId = null; // 重置句子ID
            // Sent in both modes, matching the notifyRecord(true) made at start.
            notifyRecord(false);

            if (recognizer != null) {
                try {
                    // Blocks the executor thread until the recognizer has stopped, so no stop or
                    // start queued later overlaps it.
                    recognizer.stopContinuousRecognitionAsync().get();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error stopping recognition: " + e.getMessage());
                }

                // 取消事件订阅
                try {
                    if (mRecognizingEventHandler != null) {
                        recognizer.recognizing.removeEventListener(mRecognizingEventHandler);
                        mRecognizingEventHandler = null;
                    }
                    if (mRecognizedEventHandler != null) {
                        recognizer.recognized.removeEventListener(mRecognizedEventHandler);
                        mRecognizedEventHandler = null;
                    }
                    if (mCanceledEventHandler != null) {
                        recognizer.canceled.removeEventListener(mCanceledEventHandler);
                        mCanceledEventHandler = null;
                    }
                    if (mSessionStartedEventHandler != null) {
                        recognizer.sessionStarted.removeEventListener(mSessionStartedEventHandler);
                        mSessionStartedEventHandler = null;
                    }
                    if (mSessionStoppedEventHandler != null) {
                        recognizer.sessionStopped.removeEventListener(mSessionStoppedEventHandler);
                        mSessionStoppedEventHandler = null;
                    }

                    // Closed only after all listeners are removed, so no handler fires into a
                    // closed recognizer.
                    recognizer.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing recognizer: " + e.getMessage());
                }
                recognizer = null;
            }

            if (pushStream != null) {
                try {
                    // The stream is closed after the recognizer and before the audio config that
                    // wraps it.
                    pushStream.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing push stream: " + e.getMessage());
                }
                pushStream = null;
            }

            if (audioConfig != null) {
                try {
                    audioConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing audio config: " + e.getMessage());
                }
                audioConfig = null;
            }

            if (autoDetectConfig != null) {
                try {
                    autoDetectConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing auto detect config: " + e.getMessage());
                }
                autoDetectConfig = null;
            }

            if (speechConfig != null) {
                try {
                    speechConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing speech config: " + e.getMessage());
                }
                speechConfig = null;
            }

            LogUtil.debug(TAG, "RTASR stopped");
        });
    }

    @Override
    public void writePcmData(byte[] data) {
        // Accepted only in external mode, for non-empty data, and while a session is running;
        // anything else is dropped without an error.
        if (!externalPcmMode) return;
        if (data == null || data.length <= 0) return;
        if (!isASRRunning) return;
        if (pushStream != null) {
            pushStream.write(data);
        }
    }

    /**
     * Called by the recognizing handler with outType 1 for partials and by the recognized handler
     * with outType 2 for finals.
     */
    private void handleRecognitionResult(String text, String detectedLanguage, int outType) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // 对于同一个句子，中间结果和最终结果使用相同的 UUID
        // 中间结果创建并保存 UUID，最终结果使用相同的 UUID 并清空
        final String uuid;
        // Trace for partials P1 and P2 and then final F: P1 creates id X, P2 reuses X, and F
        // reports X and clears it, so the next partial creates a new id. A final with no partial
        // before it gets a fresh id that is cleared at once.
        if (outType == 1) {
            // 中间结果：如果没有当前句子ID，创建新的
            if (currentSentenceId == null) {
                currentSentenceId = UUID.randomUUID().toString();
                LogUtil.debug(TAG, "New sentence UUID created: " + currentSentenceId + " for text: " + text);
            }
            uuid = currentSentenceId;
        } else {
            // 最终结果：如果有当前句子ID，使用它；否则创建新的（防止丢失中间结果）
            if (currentSentenceId == null) {
                currentSentenceId = UUID.randomUUID().toString();
                LogUtil.debug(TAG, "Final result without intermediate, new UUID: " + currentSentenceId + " for text: " + text);
            } else {
                LogUtil.debug(TAG, "Final result using UUID: " + currentSentenceId + " for text: " + text);
            }
            uuid = currentSentenceId;
            // 最终结果后清空，准备开始新句子
            currentSentenceId = null;
        }

        // Both languages are looked up in the free-talk list; if either is missing, the result is
        // dropped with only a warning.
        String inLangCode = currentLanguage;
        String outLangCode = currentTranLanguage;
        LanguageListItem inLangItem = LanguageHelper.getLanguageListItem(inLangCode,
                LanguageHelper.getFreeTalkLanguageList());
        LanguageListItem outLangItem = LanguageHelper.getLanguageListItem(outLangCode,
                LanguageHelper.getFreeTalkLanguageList());
        if (null == inLangItem || null == outLangItem) {
            LogUtil.warn(TAG, "Language item not found: inLang=" + inLangCode + ", outLang=" + outLangCode);
            return;
        }

        // 将检测到的语言转换为Microsoft ASR格式用于比较
        String detectedMsLang = convertToMsAsrLanguageCode(detectedLanguage);
        // The detected locale is compared with the list items' lang values, so the speaker is
        // assigned only when those values use the locale form the recognizer reports. For example,
        // detected "en-US" with in lang "zh-CN" and out lang "en-US" gives speaker B, translated
        // from the output language into the input language.
        String inMsLang = inLangItem.getLang();
        String outMsLang = outLangItem.getLang();
        
        LogUtil.debug(TAG, "handleRecognitionResult: " + text + 
                ", detectedMsLang=" + detectedMsLang + 
                ", inMsLang=" + inMsLang + 
                ", outMsLang=" + outMsLang);

        if (!TextUtils.isEmpty(detectedMsLang) && detectedMsLang.equals(inMsLang)) {
            // 识别为输入语言
            RTASRData resultData = new RTASRData(
                    Role.A.name(),
                    uuid,
                    outType,
                    inLangCode,
                    text,
                    0,
                    outLangCode,
                    ""
            );
            // Reported first with an empty translation; the same object is changed and reported
            // again once the translation arrives.
            notifyRTASRData(resultData);

            // Only finals are translated; partials are shown untranslated.
            if (outType == 2) {
                mtModel.translate(
                        uuid,
                        inLangCode,
                        outLangCode,
                        text,
                        (TranslateData translateData) -> {
                            // A null translation leaves the earlier report as it is.
                            if (null != translateData) {
                                // Sets data state 0 and translation state 2 on the already-sent
                                // object and resends it, so the listener sees the same sentence id
                                // again.
                                resultData.setDataState(0);
                                resultData.setTranState(2);
                                resultData.setTransData(translateData.getOutText());
                                notifyRTASRData(resultData);
                            }
                        }
                );
            }
        } else if (!TextUtils.isEmpty(detectedMsLang) && detectedMsLang.equals(outMsLang)) {
            // 识别为输出语言
            RTASRData resultData = new RTASRData(
                    Role.B.name(),
                    uuid,
                    outType,
                    outLangCode,
                    text,
                    0,
                    inLangCode,
                    ""
            );
            // Speaker B: source and target swap, so the text is labeled with the output language
            // and translated back into the input language.
            notifyRTASRData(resultData);

            if (outType == 2) {
                mtModel.translate(
                        uuid,
                        outLangCode,
                        inLangCode,
                        text,
                        (TranslateData translateData) -> {
                            if (null != translateData) {
                                resultData.setDataState(0);
                                resultData.setTranState(2);
                                resultData.setTransData(translateData.getOutText());
                                notifyRTASRData(resultData);
                            }
                        }
                );
            }
        } else {
            // 默认作为输入语言处理
            LogUtil.warn(TAG, "Cannot determine language, using input language. " +
                    "detected=" + detectedMsLang + ", inLang=" + inMsLang + ", outLang=" + outMsLang);
            // A null detection or a locale matching neither side is treated as speaker A.
            RTASRData resultData = new RTASRData(
                    Role.A.name(),
                    uuid,
                    outType,
                    inLangCode,
                    text,
                    0,
                    outLangCode,
                    ""
            );
            notifyRTASRData(resultData);

            if (outType == 2) {
                mtModel.translate(
                        uuid,
                        inLangCode,
                        outLangCode,
                        text,
                        (TranslateData translateData) -> {
                            if (null != translateData) {
                                resultData.setDataState(0);
                                resultData.setTranState(2);
                                resultData.setTransData(translateData.getOutText());
                                notifyRTASRData(resultData);
                            }
                        }
                );
            }
        }
    }


    /**
     * 将项目语言代码映射到 Microsoft ASR 支持的语言代码
     * 例如: zh-Hans -> zh-CN, zh-Hant -> zh-HK
     * 
     * 注意：输出翻译结果时，LanguageListItem 中的语言代码会被直接使用，不会经过此方法转换
     * 
     * @param language 项目语言代码 (ISO 639-1 或自定义格式)
     * @return Microsoft ASR 语言代码，如果无法转换则返回 null
     */
    private String convertToMsAsrLanguageCode(String language) {
        // The code is resolved in order: the map, then any hyphenated code as is, then the RTASR
        // list value, then the text-translation list value with a region added, then the code
        // itself with a region added; the first non-null value wins. For example, "ja" is not in
        // the map and has no hyphen, so if neither list yields a value, addDefaultRegion gives
        // "ja-JP".
        if (TextUtils.isEmpty(language)) {
            return null;
        }

        // 首先尝试从映射表中查找（处理特殊格式）
        String mappedCode = LANGUAGE_CODE_MAP.get(language);
        if (mappedCode != null) {
            LogUtil.debug(TAG, "Mapped language code: " + language + " -> " + mappedCode);
            return mappedCode;
        }

        // 如果已经是 Azure Speech Services 支持的格式（如 "en-US"），直接使用
        // 检查是否包含连字符，如果包含则认为已经是 Azure 格式
        if (language.contains("-")) {
            // A hyphenated code is returned without checking whether the service supports it, so
            // detected locales normally pass straight through.
            return language;
        }

        // 尝试从 LanguageListItem 中查找对应的语言代码
        // 先尝试从 RTASR 语言列表查找
        LanguageListItem item = LanguageHelper.getLanguageListItem(language, LanguageHelper.getRtasrLanguageList());
        // The RTASR list value is returned as is, with no region added.
        if (item != null) {
            String lang = item.getLang();
            if (!TextUtils.isEmpty(lang)) {
                return lang;
            }
        }

        // 再尝试从文本翻译语言列表查找
        item = LanguageHelper.getLanguageListItem(language, LanguageHelper.getTextTransLanguageList());
        if (item != null) {
            String lang = item.getLang();
            if (!TextUtils.isEmpty(lang)) {
                // 尝试转换为 Azure 格式
                String azureLang = addDefaultRegion(lang);
                if (azureLang != null) {
                    return azureLang;
                }
            }
        }

        // 对于 ISO 639-1 格式的单语言，添加默认区域代码（使用最常用的区域）
        String azureLang = addDefaultRegion(language);
        if (azureLang != null) {
            return azureLang;
        }

        // 如果无法转换，返回 null
        // 这样在设置候选语言时，我们可以跳过无法转换的语言
        return null;
    }

    /**
     * 为 ISO 639-1 语言代码添加默认区域代码
     * 使用最常用的区域代码
     * 
     * @param isoLang ISO 639-1 语言代码（如 "en", "zh", "ja"）
     * @return Azure 格式的语言代码（如 "en-US", "zh-CN", "ja-JP"），如果无法转换则返回 null
     */
    private String addDefaultRegion(String isoLang) {
        // Matching ignores case, so "EN" and "en" both give "en-US"; a code outside the switch
        // gives null, which lets the caller try other sources.
        if (TextUtils.isEmpty(isoLang)) {
            return null;
        }

        // 使用最常用的区域代码映射
        String lowerLang = isoLang.toLowerCase();
        switch (lowerLang) {
            case "en":
                return "en-US";  // 美国英语，最常用
            case "zh":
                return "zh-CN";  // 中文简体，中国大陆
            case "zh-hans":
                return "zh-CN";  // 中文简体
            case "zh-hant":
                return "zh-TW";  // 中文繁体，台湾
            case "ja":
                return "ja-JP";  // 日语，日本
            case "ko":
                return "ko-KR";  // 韩语，韩国
            case "es":
                return "es-ES";  // 西班牙语，西班牙
            case "fr":
                return "fr-FR";  // 法语，法国
            case "de":
                return "de-DE";  // 德语，德国
            case "ru":
                return "ru-RU";  // 俄语，俄罗斯
            case "pt":
                return "pt-BR";  // 葡萄牙语，巴西
            case "ar":
                return "ar-SA";  // 阿拉伯语，沙特阿拉伯
            case "hi":
                return "hi-IN";  // 印地语，印度
            case "it":
                return "it-IT";  // 意大利语，意大利
            case "th":
                return "th-TH";  // 泰语，泰国
            case "vi":
                return "vi-VN";  // 越南语，越南
            case "id":
                return "id-ID";  // 印尼语，印尼
            case "yue":
                return "zh-HK";  // 粤语，香港
            default:
                // 如果无法映射，返回 null，让调用者使用其他数据源
                return null;
        }
    }

    /**
     * Only this method writes the map, and it runs from the static initializer, so later reads do
     * not change it. An exact "zh-Hant" therefore yields "zh-HK" here before addDefaultRegion's
     * "zh-TW" is ever reached.
     */
    private static void initLanguageCodeMap() {
        // 项目语言代码 -> Azure 语言代码映射

        // 中文（简/繁体）
        LANGUAGE_CODE_MAP.put("zh-Hans", "zh-CN");
        LANGUAGE_CODE_MAP.put("zh-Hant", "zh-HK");

        // 兼容 "cn" 写法
        LANGUAGE_CODE_MAP.put("cn", "zh-CN");
    }

    /**
     * 获取检测到的语言代码，失败返回null
     */
    private String getDetectedLanguage(SpeechRecognitionEventArgs event) {
        // Reads the language the recognizer attached to this result; any exception is logged and
        // turned into null, which handleRecognitionResult treats as speaker A.
        try {
            AutoDetectSourceLanguageResult autoDetectResult =
                    AutoDetectSourceLanguageResult.fromResult(event.getResult());
            String detectedLanguage = autoDetectResult.getLanguage();

            LogUtil.debug(TAG, "Detected language: " + detectedLanguage);
            return detectedLanguage;
        } catch (Exception e) {
            LogUtil.error(TAG, "Error getting detected language: " + e.getMessage());
            return null;
        }
    }

    private void notifyError(ErrorMsg msg) {
        // Null messages and a missing listener are both ignored without a report.
        if (errorListener != null && msg != null) {
            errorListener.onResult(msg);
        }
    }

    /**
     * The listener is read at call time, so after onClean clears it, results are only logged.
     */
    private void notifyRTASRData(RTASRData data) {
        if (data != null) {
            LogUtil.debug(TAG, "notifyRTASRData " + data);
            if (asrTextListener != null) {
                asrTextListener.onResult(data);
            }
        }
    }

    private void notifyRecord(boolean isRecord) {
        // The listener runs on whichever thread calls this: the executor, a service callback or an
        // SDK handler.
        if (recordListener != null) {
            recordListener.onResult(isRecord);
        }
    }

}
