/*
 * Streams live audio into a Speech SDK recognition session and turns its partial and final results
 * into RTASRData updates for a listener, translating each final sentence when asked. startRTASR
 * saves the session settings, then on a single-thread executor builds a SpeechConfig, a push
 * stream and either a SpeechRecognizer or, with voice separation on, a ConversationTranscriber,
 * and then starts the duration timer and the audio source. Audio comes either from the bound
 * AudioRecordService callback or from writeAudioData; both push it into the stream and copy it to
 * a temporary PCM file that getAudioFile later turns into AAC. stopRTASR tears everything down on
 * the same executor, so start, stop and file export run in call order, while SDK callback threads,
 * the timer and callers share the volatile isASRRunning and isPause flags.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.PropertyId;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranscriber;
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranscriptionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranscriptionEventArgs;
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranscriptionResult;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 微软实时语音识别模型
 */
public class RTASRModelImplMs implements RTASRModel {

    private static final String TAG = "RTASRModelImplMs";
    /**
     * Name of the raw PCM copy kept in the cache directory; setPcmFilePath can replace the whole
     * path.
     */
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio.pcm";

    private final Context appContext;
    /**
     * A single thread runs start, stop and getAudioFile work one task at a time, so a stop queued
     * after a start runs only once setup has finished or failed.
     */
    private final ExecutorService executorService;
    /**
     * Recreated on every startRecordingDurationTask call and shut down by
     * stopRecordingDurationTask; null until the first session starts.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private AudioRecordService audioService;
    /**
     * Translates each final sentence when the session was started with translation on; it is
     * cleaned up in onClean.
     */
    private final MTModel mtModel;
    private IDataCallback<RTASRData> asrTextListener;
    private IDataCallback<Double> dbChangeListener;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<Long> recordDurationListener;
    /**
     * Duration last reported by the timer; stop resets recordDuration but leaves this value, so
     * getRecordDuration still returns the length of the session that just ended.
     */
    private long lastRecordDuration;
    /**
     * Milliseconds counted while running and not paused; only stopRTASR resets it to 0, so a
     * restart without a stop keeps adding to it.
     */
    private long recordDuration;
    /**
     * Timestamp of the last timer tick or resume; each tick adds the time since it to
     * recordDuration.
     */
    private long startTime;
    private String currentTag;
    private String currentLanguage;
    private String currentTranLanguage;
    private boolean currentIsTran;
    /**
     * Id shared by all partial results of one sentence; cleared once the sentence's final result
     * arrives, so the next text starts a new id.
     */
    private String currentSentenceId;
    private String sessionId;
    /**
     * Most recent final result; it is sent again with state 3 when the session stops, to close the
     * last sentence.
     */
    private RTASRData lastRtasrData;
    /**
     * Set when the session stops before the last sentence has its translation, so the translation
     * callback sends the closing update instead.
     */
    private boolean isNeedNotifyTtsAfterTrans;
    private String tempPcmFilePath;
    private OutputStream tempPcmOutputStream;
    /**
     * Written by callers, SDK callback threads and the executor, hence volatile.
     */
    private volatile boolean isASRRunning;
    /**
     * While true, incoming audio and all partial and final recognition events are dropped and the
     * timer stops counting.
     */
    private volatile boolean isPause;
    /**
     * True means the caller feeds audio through writeAudioData and the PCM file is opened at
     * start; false means the microphone service supplies audio.
     */
    private boolean isExternalAudioData;
    /**
     * Becomes true only in onServiceConnected and false on unbind or disconnect.
     */
    private boolean isAudioServiceBound = false;

    /**
     * With external audio, true keeps DeviceRecordLiveService from being started and stopped.
     */
    private boolean isSkipDeviceRecordLiveService;

    // 声音分离启用状态
    private boolean isEnableVoiceSeparation;

    // 微软语音识别相关
    private SpeechConfig speechConfig;
    /**
     * Created per session in startRTASR, closed and nulled in stopRTASR.
     */
    private AudioConfig audioConfig;
    private SpeechRecognizer recognizer;
    private ConversationTranscriber conversationTranscriber;
    /**
     * Audio written here is what the recognizer hears; writeAudioData drops data while this is
     * null, i.e. before setup reaches it or after stop.
     */
    private PushAudioInputStream pushStream;

    // 语言代码映射表
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();

    static {
        // Fills the shared map once, when the class loads, before any instance can look codes up.
        initLanguageCodeMap();
    }

    /**
     * Creates the executor and translation model once per instance; after onClean the executor is
     * shut down and the instance cannot start again.
     */
    public RTASRModelImplMs() {
        appContext = ContextUtil.getAppContext();
        executorService = Executors.newSingleThreadExecutor();
        mtModel = new MTModelImplMs();
        // Default PCM path lives in the app cache directory, so the system may remove it when the
        // app is not using it.
        tempPcmFilePath =  appContext.getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
    }

    @Override
    public void getAudioFile(IDataCallback<String> callback) {
        // Queued on the executor so it runs after any pending stop; closing the PCM stream first
        // flushes every written byte before conversion.
        executorService.execute(() -> {
            closePcmOutputStream();
            Context context = ContextUtil.getAppContext();
            String input = tempPcmFilePath;
            // Conversion assumes the PCM is 16 kHz mono, matching what this class pushes into the
            // recognizer.
            int sampleRate = 16000;
            int numChannels = 1;
            // Output name comes from the current time, under the app files directory plus
            // Constant.RECORD_AUDIO_PATH, with an .aac extension.
            String outputFile = context.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";
            File output = new File(outputFile);
            if (!output.exists()) {
                // Parent directories are created only when the output file is absent; the mkdirs
                // result is just logged.
                LogUtil.debug(TAG, "mkdirs result " + output.getParentFile().mkdirs());
            }
            boolean isSuccess = PcmToAacUtil.convertAudioFiles(input, outputFile, sampleRate, numChannels);
            // On success the PCM copy is deleted and the AAC path returned; on failure the
            // callback gets null and the PCM file stays for a later try.
            if (isSuccess) {
                File pcmFile = new File(input);
                if (pcmFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    pcmFile.delete();
                }
                callback.onResult(outputFile);
            } else {
                callback.onResult(null);
            }
        });
    }

    @Override
    public long getRecordDuration() {
        // Returns the last reported duration in milliseconds, which survives stopRTASR.
        return lastRecordDuration;
    }

    @Override
    public boolean isAST() {
        // Always false here: this model only transcribes.
        return false;
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean isRTASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        // True only while bound to a service that itself reports recording; with external audio no
        // service gets bound, so this stays false.
        return isAudioServiceBound && audioService != null && audioService.isRecording();
    }

    @Override
    public void onClean() {
        // stopRTASR only queues its teardown; shutdown below still lets queued tasks finish, so
        // the queued stop runs even though the executor then rejects new work.
        stopRTASR();
        stopRecordingDurationTask();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (mtModel != null) {
            mtModel.onClean();
        }
        asrTextListener = null;
        // Restarts music that startRTASR paused through AudioUtil.stopMusic.
        AudioUtil.resumeMusic(ContextUtil.getAppContext());
        // Called directly on the caller thread too, so services are stopped even before the queued
        // teardown runs.
        stopAudioService();
    }

    @Override
    public void pauseRecord() {
        // Audio and recognition events are dropped while paused, and stopping the timer keeps
        // paused time out of the duration.
        isPause = true;
        stopRecordingDurationTask();
    }

    @Override
    public void resumeRecord() {
        isPause = false;
        // Resetting startTime means the first tick after resume counts only time since now, not
        // the paused gap.
        startTime = System.currentTimeMillis();
        // If the session ended meanwhile, for example after a cancellation, it is restarted with
        // the saved tag, languages and translation setting.
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            startRTASR(currentTag, currentLanguage, currentTranLanguage, currentIsTran);
        }
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> callback) {
        dbChangeListener = callback;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setPcmFilePath(String path) {
        this.tempPcmFilePath = path;
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> asrTextListener) {
        this.asrTextListener = asrTextListener;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> recordDurationListener) {
        this.recordDurationListener = recordDurationListener;
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean isLive) {
        this.isSkipDeviceRecordLiveService = isLive;
    }

    @Override
    public void setUseExternalAudioData(boolean isUseExternalAudioData) {
        this.isExternalAudioData = isUseExternalAudioData;
    }

    @Override
    public void setVoiceSeparationEnable(boolean isEnable) {
        this.isEnableVoiceSeparation = isEnable;
    }

    @Override
    public void startRTASR(String tag, String languageRawValue) {
        // No translation: empty target language and translation flag off.
        startRTASR(tag, languageRawValue, "", false);
    }

    @Override
    public synchronized void startRTASR(String tag, String languageRawValue, String targetLanguageRawValue, boolean isNeedTranslate) {
        if (isASRRunning) {
            LogUtil.debug(TAG, "ASR is already running");
            return;
        }
        AudioUtil.stopMusic(ContextUtil.getAppContext());
        this.currentTag = tag;
        this.currentLanguage = languageRawValue;
        this.currentTranLanguage = targetLanguageRawValue;
        this.currentIsTran = isNeedTranslate;
        // A new session id per start; every RTASRData of this session carries it.
        sessionId = UUID.randomUUID().toString();
        currentSentenceId = null;
        lastRtasrData = null;
        // Only the stored names used in RTASRData and translation change; the recognizer language
        // is derived separately from languageRawValue through convertToMsAsrLanguageCode.
        if (currentLanguage.equals("zh-Hans")) {
            currentLanguage = "zh-CN";
        }
        if (currentTranLanguage.equals("zh-Hans")) {
            currentTranLanguage = "zh-CN";
        }
        // Set before the asynchronous setup so repeated calls return early; every setup failure
        // path clears it again.
        isASRRunning = true;
        isPause = false;
        // A zero recordDuration means the previous session was stopped, so the reported duration
        // starts over; after a cancellation without a stop both values carry on.
        if (recordDuration == 0) {
            lastRecordDuration = 0;
        }
        executorService.execute(() -> {
            try {
                // 初始化微软语音识别
                String subscriptionKey = Key.getAzureApiKey();
                // A missing key is reported with error code 5 and no SDK object is created.
                if (TextUtils.isEmpty(subscriptionKey)) {
                    LogUtil.error(TAG, "Azure subscription key is empty");
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 5, "Azure subscription key is empty"));
                    return;
                }

                String region = Key.getAzureRegion();

                // Key and region from Key build the service configuration every recognizer of this
                // session shares.
                speechConfig = SpeechConfig.fromSubscription(subscriptionKey, region);
                
                // 转换语言代码为微软格式
                String msLanguageCode = convertToMsAsrLanguageCode(languageRawValue);
                // Unmappable languages are reported with error code 1 before any recognizer
                // exists.
                if (TextUtils.isEmpty(msLanguageCode)) {
                    LogUtil.error(TAG, "Failed to convert language code: " + languageRawValue);
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 1, "Language not supported: " + languageRawValue));
                    return;
                }
                
                speechConfig.setSpeechRecognitionLanguage(msLanguageCode);

                // 创建音频输入流
                pushStream = AudioInputStream.createPushStream();
                // The recognizer reads from the push stream, so it hears exactly what onAudioData
                // and writeAudioData push.
                audioConfig = AudioConfig.fromStreamInput(pushStream);
                // 根据是否启用声音分离选择不同的识别器
                if (isEnableVoiceSeparation) {
                    // Asks the service to attach speaker ids to intermediate results as well, so
                    // partial results can carry a role too.
                    speechConfig.setProperty(PropertyId.SpeechServiceResponse_DiarizeIntermediateResults, "true");
                    // 使用ConversationTranscriber进行多说话人识别
                    conversationTranscriber = new ConversationTranscriber(speechConfig, audioConfig);
                    
                    // 设置ConversationTranscriber事件处理
                    mTranscribingEventHandler = (s, e) -> {
                        // Every partial transcription goes out as state 1 without a reason check,
                        // unlike the recognizer branch below.
                        if (!isPause) {
                            LogUtil.debug(TAG, "Transcribing: " + e.toString());
                            handleRecognitionResult(e.getResult(), 1);
                        }
                    };
                    conversationTranscriber.transcribing.addEventListener(mTranscribingEventHandler);

                    // Only RecognizedSpeech finals become state 2 updates; NoMatch results are
                    // logged and dropped.
                    mTranscribedEventHandler = (s, e) -> {
                        if (!isPause) {
                            LogUtil.debug(TAG, "Transcribed: " + e.toString());
                            if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                                handleRecognitionResult(e.getResult(), 2);
                            } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                                LogUtil.debug(TAG, "No speech recognized");
                            }
                        }
                    };
                    conversationTranscriber.transcribed.addEventListener(mTranscribedEventHandler);

                    this.mConversationCanceledEventHandler = (s, e) -> {
                        LogUtil.error(TAG, "Transcription canceled: " + e.getReason());
                        // Only error cancellations reach the error listener, with the SDK error
                        // code; every cancellation ends the session, so a later resume starts a
                        // fresh one.
                        if (e.getReason() == CancellationReason.Error) {
                            String errorDetails = e.getErrorDetails();
                            LogUtil.error(TAG, "Error details: " + errorDetails);
                            notifyError(new ErrorMsg(TAG, e.getErrorCode().getValue(), errorDetails));
                        }
                        isASRRunning = false;
                    };
                    conversationTranscriber.canceled.addEventListener(mConversationCanceledEventHandler);

                    this.mConversationSessionStartedEventHandler = (s, e) -> {
                        LogUtil.debug(TAG, "Session started (transcriber)");
                        // Confirms the running flag once the service session is open.
                        isASRRunning = true;
                    };
                    conversationTranscriber.sessionStarted.addEventListener(mConversationSessionStartedEventHandler);

                    this.mConversationSessionStoppedEventHandler = (s, e) -> {
                        LogUtil.debug(TAG, "Session stopped (transcriber)");
                        isASRRunning = false;
                        // If the last final has no translation yet, the flag lets the translation
                        // callback send the closing update; otherwise the closing update with
                        // state 3 and translation state 0 is sent now.
                        if (lastRtasrData != null) {
                            if (StringUtil.isNullOrEmpty(lastRtasrData.getTransData())) {
                                isNeedNotifyTtsAfterTrans = true;
                            } else {
                                isNeedNotifyTtsAfterTrans = false;
                                lastRtasrData.setTranState(0);
                                lastRtasrData.setDataState(3);
                                notifyRTASRData(lastRtasrData);
                            }
                        }
                    };
                    conversationTranscriber.sessionStopped.addEventListener(mConversationSessionStoppedEventHandler);

                    // get() blocks the executor thread until transcription has started; a failure
                    // lands in the catch block below.
                    conversationTranscriber.startTranscribingAsync().get();
                } else {
                    // 使用普通的SpeechRecognizer
                    recognizer = new SpeechRecognizer(speechConfig, msLanguageCode, audioConfig);

                    // 设置事件处理
                    mRecognizingEventHandler = (s, e) -> {
                        if (!isPause) {
                            LogUtil.debug(TAG, "Recognizing: " + e.toString());
                            // Only RecognizingSpeech partials are forwarded as state 1 updates.
                            if (e.getResult().getReason() == ResultReason.RecognizingSpeech) {
                                handleRecognitionResult(e.getResult(), 1);
                            }
                        }
                    };
                    recognizer.recognizing.addEventListener(mRecognizingEventHandler);

                    mRecognizedEventHandler = (s, e) -> {
                        if (!isPause) {
                            LogUtil.debug(TAG, "Recognized: " + e.toString());
                            if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                                handleRecognitionResult(e.getResult(), 2);
                            } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                                LogUtil.debug(TAG, "No speech recognized");
                            }
                        }
                    };
                    recognizer.recognized.addEventListener(mRecognizedEventHandler);

                    mCanceledEventHandler = (s, e) -> {
                        // Same handling as the transcriber cancel: errors reported with the SDK
                        // code, and the session marked ended either way.
                        LogUtil.error(TAG, "Recognition canceled: " + e.getReason());
                        if (e.getReason() == CancellationReason.Error) {
                            String errorDetails = e.getErrorDetails();
                            LogUtil.error(TAG, "Error details: " + errorDetails);
                            notifyError(new ErrorMsg(TAG, e.getErrorCode().getValue(), errorDetails));
                        }
                        isASRRunning = false;
                    };
                    recognizer.canceled.addEventListener(mCanceledEventHandler);

                    // Logged only; the running flag was already set by startRTASR.
                    mSessionStartedEventHandler = (s, e) -> LogUtil.debug(TAG, "Session started");
                    recognizer.sessionStarted.addEventListener(mSessionStartedEventHandler);

                    mSessionStoppedEventHandler = (s, e) -> {
                        // Same closing logic as the transcriber's session-stopped handler, applied
                        // to the plain recognizer.
                        LogUtil.debug(TAG, "Session stopped");
                        isASRRunning = false;
                        if (lastRtasrData != null) {
                            if (StringUtil.isNullOrEmpty(lastRtasrData.getTransData())) {
                                isNeedNotifyTtsAfterTrans = true;
                            } else {
                                isNeedNotifyTtsAfterTrans = false;
                                lastRtasrData.setTranState(0);
                                lastRtasrData.setDataState(3);
                                notifyRTASRData(lastRtasrData);
                            }
                        }
                    };
                    recognizer.sessionStopped.addEventListener(mSessionStoppedEventHandler);

                    // 启动连续识别
                    recognizer.startContinuousRecognitionAsync().get();
                }
                
                // Logged only once the start call has returned, so reaching here means the service
                // accepted the session.
                LogUtil.info(TAG, "Continuous recognition started: language=" + msLanguageCode + ", isTran=" + isNeedTranslate + ", diarization=" + isEnableVoiceSeparation);
                
                // 启动录音时长统计
                startTime = System.currentTimeMillis();
                // The timer starts only after recognition is up, so setup time is not counted.
                startRecordingDurationTask();
                
                // 启动音频服务
                startAudioService();
                
                // 初始化音频文件输出流
                if (isExternalAudioData) {
                    // External audio needs the PCM file opened here; in microphone mode it is
                    // opened when the service reports it is recording.
                    initPcmOutputStream();
                }

            } catch (Exception e) {
                // Any exception, including a failed start get(), ends the session with error code
                // 1; SDK objects made before the failure stay in their fields until stopRTASR
                // closes them.
                LogUtil.error(TAG, "Error starting RTASR: " + e.getMessage());
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "Failed to start RTASR: " + e.getMessage()));
            }
        });
    }

    /**
     * No-op in this model.
     */
    @Override
    public void enableTTS(boolean enable) {
        // 微软实现暂不支持
    }

    /**
     * No-op in this model.
     */
    @Override
    public void isAutoPlayTTS(boolean isAuto) {
        // 微软实现暂不支持
    }

    @Override
    public void writeAudioData(byte[] bytes) {
        // Empty buffers and data sent while paused are dropped, so they reach neither the
        // recognizer nor the PCM file.
        if (bytes == null || bytes.length == 0 || isPause) {
            return;
        }

        // The PCM copy is written only when the push stream exists, so the file matches what the
        // recognizer received.
        if (pushStream != null) {
            pushStream.write(bytes);
            writePcmData(bytes, 0, bytes.length);
        }
    }

    @Override
    public void stopRTASR() {
        // Once onClean has shut the executor down, this call does nothing.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {

                stopRecordingDurationTask();
                // The duration resets to zero and is reported, so listeners see 0 after a stop
                // while getRecordDuration keeps the last value.
                recordDuration = 0;
                notifyRecordDuration();
                stopAudioService();

                // Cleared before the SDK stop so the timer and the audio callback stop using the
                // session during the blocking teardown.
                isASRRunning = false;
                if (recognizer != null) {
                    // Each blocking stop is wrapped on its own, so a failure is logged and the
                    // rest of the teardown still runs.
                    try {
                        // 停止连续识别
                        recognizer.stopContinuousRecognitionAsync().get();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error stopping recognition: " + e.getMessage());
                    }
                    
                    try {
                        // 移除事件监听器
                        if (mRecognizingEventHandler != null) {
                            // The stored handler instances are removed before close and then
                            // nulled, so the next session registers fresh ones.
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
                        
                        // 关闭识别器
                        recognizer.close();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error closing recognizer: " + e.getMessage());
                    }
                    // Nulled even if close threw, so the next start builds a new recognizer.
                    recognizer = null;
                }
                
                // Only one of recognizer and transcriber is normally set, depending on the
                // separation flag at start.
                if (conversationTranscriber != null) {
                    try {
                        // 停止转录
                        conversationTranscriber.stopTranscribingAsync().get();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error stopping transcription: " + e.getMessage());
                    }
                    
                    try {
                        // 移除事件监听器
                        if (mTranscribingEventHandler != null) {
                            conversationTranscriber.transcribing.removeEventListener(mTranscribingEventHandler);
                            mTranscribingEventHandler = null;
                        }
                        if (mTranscribedEventHandler != null) {
                            conversationTranscriber.transcribed.removeEventListener(mTranscribedEventHandler);
                            mTranscribedEventHandler = null;
                        }
                        if (mConversationCanceledEventHandler != null) {
                            conversationTranscriber.canceled.removeEventListener(mConversationCanceledEventHandler);
                            mConversationCanceledEventHandler = null;
                        }
                        if (mConversationSessionStartedEventHandler != null) {
                            conversationTranscriber.sessionStarted.removeEventListener(mConversationSessionStartedEventHandler);
                            mConversationSessionStartedEventHandler = null;
                        }
                        if (mConversationSessionStoppedEventHandler != null) {
                            conversationTranscriber.sessionStopped.removeEventListener(mConversationSessionStoppedEventHandler);
                            mConversationSessionStoppedEventHandler = null;
                        }
                        
                        // 关闭转录器
                        conversationTranscriber.close();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error closing conversation transcriber: " + e.getMessage());
                    }
                    conversationTranscriber = null;
                }
                
                // Closed after the recognizers have stopped reading from it; nulling it makes
                // later writeAudioData calls no-ops.
                if (pushStream != null) {
                    try {
                        pushStream.close();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error closing push stream: " + e.getMessage());
                    }
                    pushStream = null;
                }
                
                // The configs are released last, after everything built on them is closed.
                if (audioConfig != null) {
                    try {
                        audioConfig.close();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error closing audio config: " + e.getMessage());
                    }
                    audioConfig = null;
                }
                
                if (speechConfig != null) {
                    try {
                        speechConfig.close();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error closing speech config: " + e.getMessage());
                    }
                    speechConfig = null;
                }
                
                // 关闭音频文件输出流
                closePcmOutputStream();
                
                // The PCM stream was closed just before, so getAudioFile can convert a complete
                // file.
                LogUtil.debug(TAG, "RTASR stopped");
            });
        }
    }

    /**
     * 初始化语言代码映射表
     */
    private static void initLanguageCodeMap() {
        // This map is consulted before addDefaultRegion, so "zh-Hant" becomes "zh-HK" here even
        // though addDefaultRegion would give "zh-TW".
        LANGUAGE_CODE_MAP.put("zh-Hans", "zh-CN");
        LANGUAGE_CODE_MAP.put("zh-Hant", "zh-HK");
        LANGUAGE_CODE_MAP.put("cn", "zh-CN");
    }

    /**
     * 开始录音时长统计任务
     */
    private void startRecordingDurationTask() {
        // Shutting down any previous scheduler first keeps at most one timer ticking into
        // recordDuration.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // First tick runs at once, then one second after each tick ends, so each normal tick adds
        // about 1000 ms.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            // Ticks during pause or after the session ended only move startTime, so that time is
            // never added.
            if (isPause || !isASRRunning) {
                startTime = currentTime;
                return;
            }
            
            // Example: startTime 10000 and a tick at 11000 add 1000 ms; with recordDuration 4000
            // it becomes 5000, is copied to lastRecordDuration and reported.
            long duration = currentTime - startTime;
            recordDuration += duration;
            lastRecordDuration = recordDuration;
            startTime = currentTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * 停止录音时长统计任务
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 通知录音时长
     */
    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            // Reports the running total in milliseconds, including 0 right after a stop.
            recordDurationListener.onResult(recordDuration);
        }
    }

    /**
     * 关闭音频文件输出流
     */
    private void closePcmOutputStream() {
        // The reference is cleared only after a successful close; if close throws, it stays set.
        if (tempPcmOutputStream != null) {
            try {
                tempPcmOutputStream.close();
                tempPcmOutputStream = null;
                LogUtil.debug(TAG, "closePcmOutputStream");
            } catch (IOException e) {
                LogUtil.debug(TAG, "closePcmOutputStream error " + e.getMessage());
            }
        }
    }

    /**
     * 初始化音频文件输出流
     */
    private void initPcmOutputStream() {
        File file = new File(tempPcmFilePath);
        try {
            // A new FileOutputStream truncates an existing file, so each session's PCM copy
            // overwrites the previous one.
            tempPcmOutputStream = new FileOutputStream(file);
            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * 写入音频数据到文件
     */
    private void writePcmData(byte[] data, int offsetInBytes, int sizeInBytes) {
        // No-op while no file is open, so audio is then sent only to the recognizer.
        if (tempPcmOutputStream != null) {
            try {
                tempPcmOutputStream.write(data, offsetInBytes, sizeInBytes);
            } catch (IOException e) {
                LogUtil.error(TAG, "writePcmData error " + e.getMessage());
            }
        }
    }

    /**
     * 启动音频服务
     */
    private void startAudioService() {
        // External audio with skipping off starts DeviceRecordLiveService; external audio with
        // skipping on starts nothing; microphone mode starts and binds AudioRecordService.
        if (isExternalAudioData && !isSkipDeviceRecordLiveService) {
            // 使用外部音频数据时，启动 DeviceRecordLiveService
            Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.startService(intent);
        } else if (!isExternalAudioData) {
            // 使用本地麦克风录音时，绑定 AudioRecordService
            Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(intent);
            appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            // Recording starts here only when the service is already bound from an earlier
            // session; on a first bind onServiceConnected starts it.
            if (isAudioServiceBound && audioService != null) {
                audioService.startRecording();
            }
        }

    }

    /**
     * 停止音频服务
     */
    private void stopAudioService() {
        if (audioService != null) {
            // Any held service reference is told to stop, whatever the current mode.
            audioService.stopRecording();
        }

        if (isExternalAudioData && !isSkipDeviceRecordLiveService) {
            // 使用外部音频数据时，停止 DeviceRecordLiveService
            Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(intent);
        } else if (!isExternalAudioData) {
            // 解绑音频服务
            if (isAudioServiceBound) {
                // Unbinding only when bound avoids unbinding a connection that was never made.
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
            Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(intent);
        }

    }

    // 音频服务连接
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes AudioRecordService returns its LocalBinder from onBind.
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioService = binder.getService();
            isAudioServiceBound = true;

            // 设置前台服务通知
            audioService.setNotificationConfig(
                appContext.getString(R.string.ysai_recording),
                appContext.getString(R.string.ysai_recording_recognition),
                null // 可以设置通知图标
            );

            // 设置音频服务监听器
            audioService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int length) {
                    // Audio is dropped unless a session is running and not paused, so nothing
                    // reaches the recognizer or the file outside a session.
                    if (!isASRRunning || isPause) {
                        return;
                    }
                    // 发送音频数据到微软语音识别
                    if (pushStream != null) {
                        pushStream.write(data);
                    }

                    // The PCM copy gets data even while pushStream is null, unlike writeAudioData.
                    writePcmData(data, 0, length);
                }

                @Override
                public void onDecibelReport(double decibel) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibel);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    // The PCM file follows the service's recording state: opened when recording
                    // starts, closed when it stops.
                    if (isRecording) {
                        initPcmOutputStream();
                    } else {
                        closePcmOutputStream();
                    }
                }
            });

            // 只有在需要录音的情况下才启动录音
            if (isASRRunning) {
                // A bind that completes after the session already ended does not start the
                // microphone.
                audioService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the reference makes isRecording false and keeps stop from calling the dead
            // service.
            isAudioServiceBound = false;
            audioService = null;
        }
    };

    /**
     * 处理识别结果
     */
    private void handleRecognitionResult(SpeechRecognitionResult result, int dataState) {
        String text = result.getText();
        // Empty text creates no update and leaves the sentence id alone.
        if (!TextUtils.isEmpty(text)) {
            // Partials share one id until the final: partial "hel" gets id A with state 1, partial
            // "hello" id A, final "Hello." id A with state 2; the next partial gets a new id B.
            if (currentSentenceId == null) {
                currentSentenceId = UUID.randomUUID().toString();
            }
            String sentenceId = currentSentenceId;
            if (dataState == 2) {
                currentSentenceId = null;
            }
            // Built with the stored language names and an empty translation; the speaker role is
            // set below only in separation mode.
            final RTASRData data = new RTASRData(currentTag, sessionId, dataState, currentLanguage, text, 0, currentTranLanguage, "");

            // 处理声音分离信息
            if (isEnableVoiceSeparation && result instanceof ConversationTranscriptionResult) {
                ConversationTranscriptionResult conversationResult = (ConversationTranscriptionResult) result;
                String speakerId = conversationResult.getSpeakerId();
                int role = parseSpeakerId(speakerId);
                data.setRole(role);
            }

            data.setPid(sentenceId);
            // Only finals are kept, so the session-stop update always refers to a completed
            // sentence.
            if (dataState == 2) {
                lastRtasrData = data;
            }
            notifyRTASRData(data);
            
            if (currentIsTran && dataState == 2) {
                if (!StringUtil.isNullOrEmpty(text)) {
                    // The translation callback changes the same data object that was already sent,
                    // then sends it again as state 0 with translation state 2 and the text plus a
                    // trailing space.
                    mtModel.translate(sentenceId, currentLanguage, currentTranLanguage, text, translateData -> {
                        if (translateData != null) {
                            data.setDataState(0);
                            data.setTranState(2);
                            data.setTransData(translateData.getOutText() + " ");
                            notifyRTASRData(data);
                            // The session stopped while this translation was pending, so the
                            // closing state 3 update for the last sentence is sent now.
                            if (isNeedNotifyTtsAfterTrans && !isASRRunning) {
                                isNeedNotifyTtsAfterTrans = false;
                                lastRtasrData.setTranState(0);
                                lastRtasrData.setDataState(3);
                                notifyRTASRData(lastRtasrData);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 解析说话人ID转换为role值
     */
    private int parseSpeakerId(String speakerId) {
        // Example: "Guest-2" gives 2, "3" gives 3; an empty id or a non-numeric part such as
        // "Unknown" gives 0.
        if (TextUtils.isEmpty(speakerId)) {
            return 0;
        }
        try {
            // 处理Guest-2这样的格式
            if (speakerId.contains("-")) {
                // Only the text after the last hyphen is parsed, so "A-B-4" gives 4.
                String numberPart = speakerId.substring(speakerId.lastIndexOf("-") + 1);
                return Integer.parseInt(numberPart);
            }
            return Integer.parseInt(speakerId);
        } catch (Exception e) {
            LogUtil.error(TAG, "parseSpeakerId error: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 转换为STT语言代码
     * @param languageRawValue 语言原始值
     * @return STT语言代码
     */
    private String convertToSTTLanguageCode(String languageRawValue) {
        // Returns null for empty input; codes not in the map come back unchanged.
        if (TextUtils.isEmpty(languageRawValue)) {
            return null;
        }
        
        // 首先尝试直接映射
        String directMapping = LANGUAGE_CODE_MAP.get(languageRawValue);
        if (directMapping != null) {
            LogUtil.debug(TAG, "Mapped language code: " + languageRawValue + " -> " + directMapping);
            return directMapping;
        }
        
        // 如果直接映射失败，返回原值
        return languageRawValue;
    }

    /**
     * 转换为微软ASR语言代码
     * @param languageRawValue 语言原始值
     * @return 微软ASR语言代码
     */
    private String convertToMsAsrLanguageCode(String languageRawValue) {
        // Tries in order: the RTASR language list, then the text translation list with a default
        // region added, then a default region for the code itself; null means unsupported.
        if (TextUtils.isEmpty(languageRawValue)) {
            return null;
        }
        
        // 首先转换为STT语言代码
        String sttLanguageCode = convertToSTTLanguageCode(languageRawValue);

        // 尝试通过RTASR语言列表查找
        LanguageListItem rtasrLangItem = LanguageHelper.getLanguageListItem(sttLanguageCode, LanguageHelper.getRtasrLanguageList());
        // An RTASR list entry with a non-empty lang is returned as is, without adding a region.
        if (rtasrLangItem != null && !TextUtils.isEmpty(rtasrLangItem.getLang())) {
            return rtasrLangItem.getLang();
        }
        
        // 如果RTASR列表中找不到，尝试通过Text Translation语言列表查找
        LanguageListItem textTransLangItem = LanguageHelper.getLanguageListItem(sttLanguageCode, LanguageHelper.getTextTransLanguageList());
        if (textTransLangItem != null && !TextUtils.isEmpty(textTransLangItem.getLang())) {
            String longcatLang = textTransLangItem.getLang();
            // 转换短代码为完整代码
            String fullLanguageCode = addDefaultRegion(longcatLang);
            if (fullLanguageCode != null) {
                return fullLanguageCode;
            }
        }
        
        // 如果都找不到，尝试常见的映射
        String commonMapping = addDefaultRegion(sttLanguageCode);
        if (commonMapping != null) {
            return commonMapping;
        }

        return null;
    }

    /**
     * 添加默认地区代码
     * 为短语言代码添加默认的地区代码
     * 
     * @param languageCode 短语言代码（如 "en", "zh"）
     * @return 完整语言代码（如 "en-US", "zh-CN"），如果未找到映射则返回null
     */
    private String addDefaultRegion(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }
        
        // Lower-casing lets "EN" and "zh-Hans" match; codes with a region such as "en-GB", or
        // unlisted languages, fall to default and return null.
        String lowerCode = languageCode.toLowerCase();
        
        // 根据微软语音服务的语言代码格式，为常见语言添加默认区域
        switch (lowerCode) {
            case "en":
                return "en-US"; // 英语默认美国
            case "zh":
            case "zh-hans":
                return "zh-CN"; // 中文默认简体
            case "zh-hant":
                return "zh-TW"; // 繁体中文默认台湾
            case "ja":
                return "ja-JP"; // 日语默认日本
            case "ko":
                return "ko-KR"; // 韩语默认韩国
            case "fr":
                return "fr-FR"; // 法语默认法国
            case "de":
                return "de-DE"; // 德语默认德国
            case "es":
                return "es-ES"; // 西班牙语默认西班牙
            case "pt":
                return "pt-BR"; // 葡萄牙语默认巴西
            case "it":
                return "it-IT"; // 意大利语默认意大利
            case "ru":
                return "ru-RU"; // 俄语默认俄罗斯
            case "ar":
                return "ar-SA"; // 阿拉伯语默认沙特阿拉伯
            case "hi":
                return "hi-IN"; // 印地语默认印度
            case "th":
                return "th-TH"; // 泰语默认泰国
            case "vi":
                return "vi-VN"; // 越南语默认越南
            case "id":
                return "id-ID"; // 印尼语默认印尼
            case "yue":
                return "zh-HK"; // 粤语默认香港
            default:
                return null;
        }
    }

    private void notifyError(ErrorMsg msg) {
        // Errors are dropped when no listener is set.
        if (errorListener != null && msg != null) {
            errorListener.onResult(msg);
        }
    }

    private void notifyRTASRData(RTASRData data) {
        if (data != null) {
            // Every update is logged, even when no listener is set to receive it.
            LogUtil.debug(TAG, "notifyRTASRData " + data);
            if (asrTextListener != null) {
                asrTextListener.onResult(data);
            }
        }
    }

    // 事件处理器引用，用于在清理时移除
    private EventHandler<SpeechRecognitionEventArgs> mRecognizingEventHandler;
    /**
     * Handler references are kept so stopRTASR can remove the exact instances it registered; each
     * is nulled after removal.
     */
    private EventHandler<SpeechRecognitionEventArgs> mRecognizedEventHandler;
    private EventHandler<SpeechRecognitionCanceledEventArgs> mCanceledEventHandler;
    private EventHandler<SessionEventArgs> mSessionStartedEventHandler;
    private EventHandler<SessionEventArgs> mSessionStoppedEventHandler;
    private EventHandler<ConversationTranscriptionEventArgs> mTranscribingEventHandler;
    private EventHandler<ConversationTranscriptionEventArgs> mTranscribedEventHandler;
    private EventHandler<ConversationTranscriptionCanceledEventArgs> mConversationCanceledEventHandler;
    private EventHandler<SessionEventArgs> mConversationSessionStartedEventHandler;
    private EventHandler<SessionEventArgs> mConversationSessionStoppedEventHandler;
}
