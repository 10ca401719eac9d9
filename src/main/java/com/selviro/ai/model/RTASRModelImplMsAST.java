/*
 * Runs continuous speech recognition and translation through the Azure Speech SDK. PCM audio comes
 * from the bound AudioRecordService or from writeAudioData and is pushed into a
 * PushAudioInputStream that feeds a TranslationRecognizer. Each recognizing or recognized event
 * becomes an RTASRData for the registered listener, and the intermediate and final results of one
 * sentence share a pid. When a translation target is set, synthesized speech arrives in chunks
 * that go to the TTS callback and, if auto-play is on, to an AudioPlayer under audio focus; the
 * same input audio is also written to a temporary PCM file that getAudioFile converts to AAC.
 * Setup, teardown, TTS playback and conversion all run on one single-threaded executor in the
 * order they are queued, while volatile running and paused flags are read by the audio, recognizer
 * and timer threads.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.microsoft.cognitiveservices.speech.translation.TranslationSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.Bcp47LanguageTag;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.language.MsLanguageConstant;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioPlayer;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Microsoft Azure Speech Translation service implementation
 */
public class RTASRModelImplMsAST implements RTASRModel {
    private static final String TAG = "RTASRModelImplMsAST";
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio.pcm";

    private final Context appContext;
    /**
     * Read by the audio service callback, the recognizer handlers and the duration timer, so it is
     * volatile. While true, incoming audio and recognition results are discarded, but the
     * recognizer keeps its session.
     */
    private volatile boolean isPause;
    /**
     * Set true by startRTASR before setup has run. It is cleared on setup failure, on
     * cancellation, on session stop and by stopRTASR, and it gates audio writes, TTS handling and
     * duration counting.
     */
    private volatile boolean isASRRunning;
    /**
     * When false, synthesized audio still reaches ttsAudioCallback but is not played locally.
     */
    private volatile boolean isAutoPlay = false;
    /**
     * Touched only inside executor tasks. It stays true from a successful startPlayer until
     * stopTTSPlayer, so later chunks skip restarting the player and requesting focus again.
     */
    private volatile boolean isTtsPlaying = false; // Flag to indicate if TTS is playing
    /**
     * Chooses between the bound AudioRecordService and audio pushed in through writeAudioData. It
     * should be set before startRTASR, because startAudioService, stopRTASR and onClean all branch
     * on it.
     */
    private boolean isUseExternalAudioData;
    /**
     * Only consulted with external audio, where true suppresses starting and stopping
     * DeviceRecordLiveService.
     */
    private boolean isSkipDeviceRecordLiveService;

    /**
     * One worker thread serializes recognizer setup, teardown, TTS playback and AAC conversion. A
     * stop queued after a start therefore always runs after that start's setup has finished.
     */
    private final ExecutorService executorService;
    private final AudioPlayer ttsAudioPlayer;

    private IDataCallback<RTASRData> asrTextListener;
    private ITTSAudioCallback ttsAudioCallback;
    private IDataCallback<Double> dbChangeListener;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<Long> recordDurationListener;
    /**
     * Recreated by each startRecordingDurationTask and shut down, never reused, by the pause and
     * stop paths.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Accumulated milliseconds of unpaused running time. Only stopRTASR's teardown task resets it
     * to zero.
     */
    private long recordDuration;
    /**
     * Timestamp the duration timer subtracts from. It is moved forward on every tick and on
     * resume, so paused intervals are not counted.
     */
    private long startTime;

    /**
     * The saved start arguments, which resumeRecord reuses to restart a session that has ended.
     * The two language fields are stored after zh-Hans is rewritten to zh-CN.
     */
    private String currentTag;
    private String currentLanguage;
    private String currentTranLanguage;
    private boolean currentIsTran;
    /**
     * A new random id is made on each start. It is stamped on every RTASRData and compared by
     * stopRTASR's queued task to detect a newer start.
     */
    private String sessionId;
    private String currentSentenceId; // Current sentence ID for grouping intermediate and final results

    /**
     * Default temp file in the cache directory. setPcmFilePath replaces it, and the new path takes
     * effect at the next initPcmOutputStream or getAudioFile.
     */
    private String tempPcmFilePath =
        ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;

    // Azure Translation related
    private SpeechTranslationConfig speechTranslationConfig;
    private TranslationRecognizer translationRecognizer;
    private AudioConfig audioConfig;
    private PushAudioInputStream pushStream;
    /**
     * Handler references are kept so that stopRTASR can remove exactly these listeners before
     * closing the recognizer.
     */
    private EventHandler<TranslationRecognitionEventArgs> mRecognizingEventHandler;
    private EventHandler<TranslationRecognitionEventArgs> mRecognizedEventHandler;
    private EventHandler<TranslationSynthesisEventArgs> mSynthesizingEventHandler;
    private EventHandler<TranslationRecognitionCanceledEventArgs> mCanceledEventHandler;
    private EventHandler<SessionEventArgs> mSessionStartedEventHandler;
    private EventHandler<SessionEventArgs> mSessionStoppedEventHandler;

    // Audio recording service
    private AudioRecordService audioRecordService;
    /**
     * Set only from the ServiceConnection callbacks and onClean. bindService is asynchronous, so
     * this is still false right after the first bind call.
     */
    private boolean isAudioServiceBound = false;
    /**
     * Open while a session records. Each open truncates the file at tempPcmFilePath, because
     * FileOutputStream is created without append.
     */
    private OutputStream tempPcmOutputStream;

    // Audio focus management
    private AudioManager audioManager;
    /**
     * The last request made by requestAudioFocus, kept so that abandonAudioFocus releases the same
     * request.
     */
    private AudioFocusRequest audioFocusRequest;

    // Service connection for audio recording
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Android delivers this callback on the main thread. The cast assumes the binder comes
            // from AudioRecordService running in this process.
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            audioRecordService.setNotificationConfig(
                appContext.getString(R.string.ysai_simultaneous_interpretation),
                appContext.getString(R.string.ysai_recording_recognition), null);
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int readSize) {
                    // Audio is dropped while paused or when no session runs, so neither the
                    // recognizer nor the PCM file receives it.
                    if (isASRRunning && !isPause) {
                        // Write audio data to Azure push stream
                        if (pushStream != null) {
                            pushStream.write(data);
                        }
                        // Save to temporary PCM file
                        writePcmData(data, 0, readSize);
                    }
                }

                @Override
                public void onDecibelReport(double db) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(db);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean started) {
                    // The file stream follows the service's recording state, so stopping recording
                    // closes the file and starting again truncates it.
                    if (started) {
                        RTASRModelImplMsAST.this.initPcmOutputStream();
                    } else {
                        RTASRModelImplMsAST.this.closePcmOutputStream();
                    }
                }
            });

            // If ASR is already running, start recording immediately
            if (isASRRunning) {
                // This covers the first bind: startAudioService ran before the connection existed,
                // so recording starts here once the binder arrives.
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only on unexpected loss of the service, not on unbindService;
            // after it, isRecording reports false.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * Captures the app context once. audioManager stays null if no context is available yet, and
     * requestAudioFocus retries that lookup.
     */
    public RTASRModelImplMsAST() {
        this.appContext = ContextUtil.getAppContext();
        this.executorService = Executors.newSingleThreadExecutor();
        this.ttsAudioPlayer = new AudioPlayer();

        // Initialize audio manager for audio focus management
        if (appContext != null) {
            this.audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    public boolean isAST() {
        return true;
    }

    @Override
    public void enableTTS(boolean enable) {
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> listener) {
        asrTextListener = listener;
    }

    /**
     * Not among the RTASRModel overrides. It receives each synthesized chunk, with its header
     * removed, together with the session tag and target language.
     */
    public void setTTSAudioCallback(ITTSAudioCallback callback) {
        ttsAudioCallback = callback;
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> listener) {
        dbChangeListener = listener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> listener) {
        recordDurationListener = listener;
    }

    @Override
    public void setVoiceSeparationEnable(boolean enable) {
        // Not implemented for Microsoft Azure
    }

    @Override
    public void setPcmFilePath(String filePath) {
        this.tempPcmFilePath = filePath;
    }

    @Override
    public void getAudioFile(IDataCallback<String> callback) {
        // Queued behind any pending stop task, so conversion waits for earlier teardown. The
        // callback runs on the executor thread.
        executorService.execute(() -> {
            // Closing first flushes buffered PCM, so the converter reads a complete file. Later
            // audio is not saved until the stream is reopened.
            closePcmOutputStream();

            // A local copy, so that a concurrent setPcmFilePath cannot change the path between
            // conversion and deletion.
            String tempPcmFilePath = this.tempPcmFilePath;

            // The name comes from the current time, so two calls that format to the same time
            // value target the same file.
            String targetAACFilePath = ContextUtil.getAppContext().getFilesDir()
                + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";

            // Create directory if needed
            File dest = new File(targetAACFilePath);
            if (!dest.exists()) {
                // Only the parent directories are created here; the converter writes the AAC file
                // itself.
                boolean mkResult = dest.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + mkResult);
            }

            // Convert PCM to AAC
            if (PcmToAacUtil.convertAudioFiles(tempPcmFilePath, targetAACFilePath, 16000, 1)) {
                // Reached only after a successful conversion, which is the only case where the
                // temp PCM is deleted. On failure the PCM file is kept and the callback receives
                // null.
                File pcmFile = new File(tempPcmFilePath);
                if (pcmFile.exists()) {
                    pcmFile.delete();
                }
                callback.onResult(targetAACFilePath);
            } else {
                callback.onResult(null);
            }
        });
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean isRecording() {
        // Reflects only the built-in recording service. With external audio this is false unless
        // that service is still bound.
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }

    @Override
    public boolean isRTASRRunning() {
        return isASRRunning;
    }

    @Override
    public void onClean() {
        // Order matters here. stopRTASR and stopTTSPlayer queue their tasks before shutdown, and
        // shutdown still runs queued tasks, so teardown completes. Afterwards the executor rejects
        // new tasks, so this instance cannot start a session again.
        stopRTASR();
        stopRecordingDurationTask();
        stopTTSPlayer();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        // Cleared after teardown is queued, so results arriving during teardown are dropped.
        // recordDurationListener stays set and receives the final zero from stopRTASR's task.
        asrTextListener = null;
        ttsAudioCallback = null;

        // Resume music after recording stops
        AudioUtil.resumeMusic(ContextUtil.getAppContext());

        // Stop and unbind audio service
        if (isUseExternalAudioData) {
            if (!isSkipDeviceRecordLiveService) {
                Intent stopServiceIntent = new Intent(appContext, DeviceRecordLiveService.class);
                appContext.stopService(stopServiceIntent);
            }
        } else {
            // unbindService is called only while connected, because Android throws when unbinding
            // a connection that is not registered.
            if (isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
            Intent stopServiceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(stopServiceIntent);
        }
    }

    @Override
    public void pauseRecord() {
        // The recognizer and audio service keep running. The flag makes the audio callbacks and
        // recognition handlers discard everything, and the duration timer is stopped outright.
        isPause = true;
        stopRecordingDurationTask();
    }

    @Override
    public void resumeRecord() {
        // startTime is reset before the timer restarts, so the first tick adds only time since
        // resuming. If the session ended while paused, for example through cancellation, it
        // restarts with the saved arguments and a new sessionId.
        isPause = false;
        startTime = System.currentTimeMillis();
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            startRTASR(currentTag, currentLanguage, currentTranLanguage, currentIsTran);
        }
    }

    @Override
    public void startRTASR(String tag, String language) {
        // An empty target with false disables translation, so no target language or synthesis
        // voice is configured.
        startRTASR(tag, language, "", false);
    }

    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage, boolean isTran) {
        // The method is synchronized around this early return, so two concurrent calls cannot both
        // pass it. Because the flag is set before setup runs, a second call is refused even while
        // setup is still queued.
        if (isASRRunning) {
            LogUtil.debug(TAG, "ASR is already running");
            return;
        }

        // Music is paused for the session, and onClean resumes it.
        AudioUtil.stopMusic(ContextUtil.getAppContext());

        this.currentTag = tag;
        this.currentLanguage = language;
        this.currentTranLanguage = tranLanguage;
        this.currentIsTran = isTran;
        this.sessionId = UUID.randomUUID().toString();
        this.currentSentenceId = null; // Reset sentence ID for new session
        // Cleared so that a final result from the previous session is not carried into this one.
        this.lastRtasrData = null;

        // language and tranLanguage must be non-null, because equals is called on them; the
        // two-argument overload passes an empty target. Only the saved fields are rewritten here.
        // The setup task converts the original arguments, and the code map also turns zh-Hans into
        // zh-CN.
        currentLanguage = currentLanguage.equals("zh-Hans") ? "zh-CN" : currentLanguage;
        currentTranLanguage = currentTranLanguage.equals("zh-Hans") ? "zh-CN" : currentTranLanguage;

        // Set on the caller's thread rather than inside the task, so audio writes and further
        // start calls see the session as running at once.
        isASRRunning = true;
        isPause = false;

        executorService.execute(() -> {
            try {
                // Initialize speech translation config
                String subscriptionKey = Key.getAzureApiKey();
                // Each failure path clears the running flag, reports through errorListener and
                // returns before the audio service is started.
                if (TextUtils.isEmpty(subscriptionKey)) {
                    LogUtil.error(TAG, "Azure subscription key is empty");
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 5, "Azure subscription key is empty"));
                    return;
                }

                // Frees objects left by a session that ended through cancellation or session stop
                // rather than stopRTASR, before the fields are overwritten.
                releasePreviousRecognizer();
                speechTranslationConfig = SpeechTranslationConfig.fromSubscription(
                    subscriptionKey, Key.getAzureRegion());

                // Set source and target language using unified Azure language code mapping
                String sourceLanguageCode = convertToMsAsrLanguageCode(language);
                if (TextUtils.isEmpty(sourceLanguageCode)) {
                    LogUtil.error(TAG, "Failed to convert language code: " + language);
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 1, "Language not supported: " + language));
                    return;
                }
                speechTranslationConfig.setSpeechRecognitionLanguage(sourceLanguageCode);

                // Set target language for translation and TTS
                if (isTran && !TextUtils.isEmpty(tranLanguage)) {
                    // handleTranslationResult repeats this same conversion, so its key matches the
                    // entry in the result's translations map.
                    String targetLanguageCode = convertToMsTranslationLanguageCode(tranLanguage);
                    if (!TextUtils.isEmpty(targetLanguageCode)) {
                        speechTranslationConfig.addTargetLanguage(targetLanguageCode);

                        // Automatically set voice name based on target language
                        String voiceName = MsLanguageConstant.getVoiceName(tranLanguage);
                        // The voice is looked up from the unconverted target language, not from
                        // the converted code.
                        if (!TextUtils.isEmpty(voiceName)) {
                            speechTranslationConfig.setVoiceName(voiceName);
                            LogUtil.debug(TAG, "Set TTS voice name: " + voiceName + " for language: " + targetLanguageCode);
                        } else {
                            LogUtil.warn(TAG, "No voice name found for language: " + targetLanguageCode);
                        }

                        // Set TTS output format
                        speechTranslationConfig.setSpeechSynthesisOutputFormat(
                            SpeechSynthesisOutputFormat.Raw16Khz16BitMonoPcm);

                        LogUtil.debug(TAG, "Translation enabled with TTS: " + sourceLanguageCode + " -> " + targetLanguageCode);
                    } else {
                        // An unconvertible target only logs. The session still starts with
                        // recognition alone and no translation target.
                        LogUtil.warn(TAG, "Failed to convert translation language code: " + tranLanguage);
                    }
                }

                // Create push stream and audio config
                pushStream = AudioInputStream.createPushStream();
                // The recognizer reads from this stream. onAudioData and writeAudioData both skip
                // the push while it is null, so audio before this point reaches the recognizer
                // nowhere.
                audioConfig = AudioConfig.fromStreamInput(pushStream);

                // Create translation recognizer
                translationRecognizer = new TranslationRecognizer(speechTranslationConfig, audioConfig);

                // Set up event handlers directly to ASR data callback
                mRecognizingEventHandler = (s, e) -> {
                    // The recognizer invokes these handlers, not executorService, so they read the
                    // volatile flags directly. Status 1 marks an intermediate result.
                    if (!isPause) {
                        LogUtil.debug(TAG, "Recognizing: " + e.toString());
                        // Send intermediate result to UI
                        if (e.getResult().getReason() == ResultReason.TranslatingSpeech) {
                            handleTranslationResult(e, 1);
                        }
                    }
                };
                translationRecognizer.recognizing.addEventListener(mRecognizingEventHandler);

                mRecognizedEventHandler = (s, e) -> {
                    if (!isPause) {
                        LogUtil.debug(TAG, "Recognized: " + e.toString());
                        // Status 2 marks a final result and closes the current sentence id.
                        // NoMatch only logs and leaves the sentence id open.
                        if (e.getResult().getReason() == ResultReason.TranslatedSpeech) {
                            // Send final result to UI
                            handleTranslationResult(e, 2);
                        } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                            LogUtil.debug(TAG, "No speech recognized");
                        }
                    }
                };
                translationRecognizer.recognized.addEventListener(mRecognizedEventHandler);

                mSynthesizingEventHandler = (s, e) -> {
                    // The running flag is checked too, so chunks arriving after stopRTASR cleared
                    // it are discarded.
                    if (!isPause && isASRRunning) {
                        try {
                            byte[] audioData = e.getResult().getAudio();
                            if (audioData != null && audioData.length > 0) {
                                // If a chunk is shorter than 44 bytes, copyOfRange throws, and the
                                // catch below logs the error and drops that chunk.
                                LogUtil.debug(TAG, "TTS audio received, size: " + audioData.length + ", isAutoPlay: " + isAutoPlay);

                                //Remove WAV file header (44 bytes)
                                audioData = Arrays.copyOfRange(audioData, 44, audioData.length);

                                // Notify TTS audio callback when TTS audio is received
                                if (ttsAudioCallback != null) {
                                    ttsAudioCallback.onTTSAudio(currentTag, audioData, currentTranLanguage);
                                }

                                // Auto-play TTS audio if enabled
                                if (isAutoPlay) {
                                    // Playback is queued on the executor, so chunks play in
                                    // arrival order, after any setup or teardown already queued.
                                    playTTSAudio(audioData);
                                }
                            }
                        } catch (Exception ex) {
                            LogUtil.error(TAG, "Error getting TTS audio: " + ex.getMessage());
                        }
                    }
                };
                translationRecognizer.synthesizing.addEventListener(mSynthesizingEventHandler);

                mCanceledEventHandler = (s, e) -> {
                    LogUtil.error(TAG, "Recognition canceled: " + e.getReason());
                    // Only error cancellations are reported. Every cancellation, including end of
                    // stream, marks the session not running, which lets resumeRecord restart it.
                    if (e.getReason() == CancellationReason.Error) {
                        String errorDetails = e.getErrorDetails();
                        LogUtil.error(TAG, "Error details: " + errorDetails);
                        notifyError(new ErrorMsg(TAG, e.getErrorCode().getValue(), errorDetails));
                    }
                    isASRRunning = false;
                };
                translationRecognizer.canceled.addEventListener(mCanceledEventHandler);

                mSessionStartedEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Session started");
                    // Reasserts the flag when the service confirms that the session has begun.
                    isASRRunning = true;
                };
                translationRecognizer.sessionStarted.addEventListener(mSessionStartedEventHandler);

                mSessionStoppedEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Session stopped");
                    // A session that ends on the service side marks the model stopped, so audio
                    // and TTS are dropped until a new start.
                    isASRRunning = false;
                };
                translationRecognizer.sessionStopped.addEventListener(mSessionStoppedEventHandler);

                // Start continuous recognition
                translationRecognizer.startContinuousRecognitionAsync().get();

                // The get() above blocks the executor thread until recognition has started. Stop
                // or TTS tasks queued meanwhile wait, and the audio service starts only once the
                // recognizer can accept audio.
                LogUtil.info(TAG, "Continuous translation recognition started: language=" + sourceLanguageCode + ", isTran=" + isTran);

                // Start duration tracking
                this.startTime = System.currentTimeMillis();
                // startTime was set just before the timer's immediate first run, so that first
                // tick adds close to zero.
                startRecordingDurationTask();

                // Start audio service
                startAudioService();

                // With external audio, no service state callback opens the file, so it is opened
                // here. The built-in service opens it through onServiceStateChanged.
                if (isUseExternalAudioData) {
                    initPcmOutputStream();
                }

            } catch (Exception e) {
                LogUtil.error(TAG, "Error starting RTASR: " + e.getMessage());
                // Exceptions from the SDK, including a failed get(), land here. Objects already
                // created stay in their fields until the next start releases them or stopRTASR
                // closes them.
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "Failed to start RTASR: " + e.getMessage()));
            }
        });
    }

    /**
     * Close a recognizer and its streams and config left from an earlier session that ended
     * without stopRTASR.
     */
    private void releasePreviousRecognizer() {
        // Each resource is closed in its own try, so one failure does not skip the rest, and each
        // field is nulled whether or not close succeeded.
        try {
            if (translationRecognizer != null) {
                translationRecognizer.close();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error closing recognizer: " + e.getMessage());
        }
        translationRecognizer = null;
        try {
            if (pushStream != null) {
                pushStream.close();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error closing push stream: " + e.getMessage());
        }
        pushStream = null;
        try {
            if (audioConfig != null) {
                audioConfig.close();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error closing audio config: " + e.getMessage());
        }
        audioConfig = null;
        try {
            if (speechTranslationConfig != null) {
                speechTranslationConfig.close();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error closing speech translation config: " + e.getMessage());
        }
        speechTranslationConfig = null;
    }

    // Language code mapping from STT language code to Microsoft ASR target language code
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();

    static {
        // Static initializers run in textual order, so the map field must stay declared above this
        // block, or the put calls would meet null.
        initLanguageCodeMap();
    }


    /**
     * Only these four keys are rewritten; convertToSTTLanguageCode passes every other code through
     * unchanged.
     */
    private static void initLanguageCodeMap() {
        // Microsoft Azure supported languages
        LANGUAGE_CODE_MAP.put("zh-CN", "zh-CN");     // Chinese Simplified
        LANGUAGE_CODE_MAP.put("zh-Hans", "zh-CN");   // Chinese Simplified
        // This map sends zh-Hant to zh-HK, while addDefaultRegion would give zh-TW; the map is
        // consulted first.
        LANGUAGE_CODE_MAP.put("zh-Hant", "zh-HK");   // Chinese Traditional
        LANGUAGE_CODE_MAP.put("cn", "zh-CN");   // Chinese Simplified
    }

    /**
     * Convert STT language code to Microsoft ASR target language code (BCP-47 format)
     * This method is specifically designed for Azure Speech Recognition (ASR) language configuration
     *
     * @param language STT language code (e.g., "zh-CN", "zh-TW", "yue")
     * @return Microsoft ASR supported language code in BCP-47 format or null if not supported
     */
    private String convertToMsAsrLanguageCode(String language) {
        // Three lookups are tried in order: the recognition language list, then the text
        // translation list with a region added, then the region table alone. For fr, if neither
        // list yields an item with a non-empty lang, the result is fr-FR. An unknown code such as
        // xx yields null, which startRTASR reports as unsupported.
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        // First try to map through existing language code mapping
        String mappedCode = convertToSTTLanguageCode(language);
        // Look up in Azure speech recognition languages (primary source for ASR)
        LanguageListItem languageItem = LanguageHelper.getLanguageListItem(mappedCode, LanguageHelper.getRtasrLanguageList());
        if (languageItem != null) {
            String lang = languageItem.getLang();
            if (!TextUtils.isEmpty(lang)) {
                return lang;
            }
        }
        // Look up in text translation languages as backup
        LanguageListItem textItem = LanguageHelper.getLanguageListItem(mappedCode, LanguageHelper.getTextTransLanguageList());
        if (textItem != null) {
            String lang = textItem.getLang();
            if (!TextUtils.isEmpty(lang)) {
                // Add default region if missing
                String defaultCode = addDefaultRegion(lang);
                // A text-list lang that the region table does not know falls through to the final
                // fallback instead of being returned.
                if (defaultCode != null) {
                    return defaultCode;
                }
            }
        }

        // Fallback: add default region to the language
        return addDefaultRegion(mappedCode);
    }

    /**
     * Add default region to language code to ensure BCP-47 format compliance
     *
     * @param language Language code without region
     * @return Language code with default region or null if not supported
     */
    private String addDefaultRegion(String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        // Matching is on the whole lower-cased code, so only bare language codes and the two
        // script subtags match. A code that already carries a region, such as en-GB, returns null.
        switch (language.toLowerCase()) {
            case "zh-hans":
            case "zh":
                return "zh-CN";
            case "zh-hant":
                return "zh-TW";
            case "ar":
                return "ar-SA";
            case "de":
                return "de-DE";
            case "en":
                return "en-US";
            case "es":
                return "es-ES";
            case "fr":
                return "fr-FR";
            case "ja":
                return "ja-JP";
            case "ko":
                return "ko-KR";
            case "ru":
                return "ru-RU";
            case "vi":
                return "vi-VN";
            case "hi":
                return "hi-IN";
            case "th":
                return "th-TH";
            case "yue":
                return "zh-HK";
            case "id":
                return "id-ID";
            case "it":
                return "it-IT";
            case "pt":
                return "pt-BR";
            default:
                return null;
        }
    }

    /**
     * Convert STT language code to Microsoft translation language code
     *
     * @param language STT language code (e.g., "zh-CN", "zh-Hans")
     * @return Microsoft translation language code or null if not supported
     */
    private String convertToMsTranslationLanguageCode(String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        // Checked before the code map, which has no entry for either region.
        if ("zh-HK".equals(language) || "zh-TW".equals(language)) {
            return "zh-hant";
        }
        // First try to map using LanguageHelper
        String mappedCode = convertToSTTLanguageCode(language);

        // Look up the language item to get Bcp47LanguageTag
        LanguageListItem languageItem = LanguageHelper.getLanguageListItem(mappedCode, LanguageHelper.getTextTransLanguageList());
        // The entry's bare language subtag is returned when it is non-empty.
        if (languageItem != null) {
            Bcp47LanguageTag bcp47Tag = languageItem.getBcp47LanguageTag();
            if (!TextUtils.isEmpty(bcp47Tag.getLanguage())) {
                return bcp47Tag.getLanguage();
            }
        }
        // Without a matching entry, the mapped code itself is returned, so cn becomes zh-CN.
        return mappedCode;
    }

    /**
     * Convert language code to STT language code
     */
    private String convertToSTTLanguageCode(String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        }

        // Use the mapped code if there is one
        String templateCode = LANGUAGE_CODE_MAP.get(language);
        // Unmapped codes are returned as given, so the map needs entries only for codes that
        // change.
        if (templateCode != null) {
            LogUtil.debug(TAG, "Mapped language code: " + language + " -> " + templateCode);
            return templateCode;
        }
        return language;
    }

    @Override
    public void stopRTASR() {
        // Returns silently once onClean has shut the executor down.
        if (executorService == null || executorService.isShutdown()) {
            return;
        }

        // The running flag is cleared now, so a start made before the queued stop task runs is
        // accepted.
        isASRRunning = false;
        // Captured before queuing, so the task can tell whether startRTASR replaced sessionId
        // meanwhile. A replacing start's setup task is queued behind this one and runs after this
        // teardown.
        final String stoppingSessionId = sessionId;
        executorService.execute(() -> {

            // Audio input is stopped before the recognizer, so no more data is pushed into a
            // stream that is about to close.
            stopRecordingDurationTask();

            // The listener receives zero, which ends the session's reported duration.
            recordDuration = 0;
            notifyRecordDuration();

            // Stop audio service
            if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
                Intent stopServiceIntent = new Intent(appContext, DeviceRecordLiveService.class);
                appContext.stopService(stopServiceIntent);
            } else if (isAudioServiceBound) {
                if (audioRecordService != null) {
                    audioRecordService.stopRecording();
                } else {
                    // When the service reference is gone, the file is closed here directly instead
                    // of through the service's state callback.
                    closePcmOutputStream();
                }
            } else {
                closePcmOutputStream();
            }

            // Unless a newer start has been made, the flag is cleared before the recognizer is
            // stopped, so TTS chunks that arrive during teardown are ignored by the synthesizing handler.
            if (TextUtils.equals(stoppingSessionId, sessionId)) {
                isASRRunning = false;
            }
            currentSentenceId = null; // Reset sentence ID when stopping
            // Queued rather than run inline, because this task occupies the executor; the player
            // stops after the teardown finishes.
            stopTTSPlayer();

            // Close recognizer and cleanup all resources
            if (translationRecognizer != null) {
                // Final results produced while stopping still reach the recognizing and recognized
                // handlers, because those check only isPause.
                try {
                    // Stop recognition first
                    translationRecognizer.stopContinuousRecognitionAsync().get();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error stopping recognition: " + e.getMessage());
                }

                // Removals and close share one try, so an exception skips the remaining steps of
                // the block, but the field is still nulled afterwards.
                try {
                    // Remove event handlers
                    if (mRecognizingEventHandler != null) {
                        translationRecognizer.recognizing.removeEventListener(mRecognizingEventHandler);
                        mRecognizingEventHandler = null;
                    }
                    if (mRecognizedEventHandler != null) {
                        translationRecognizer.recognized.removeEventListener(mRecognizedEventHandler);
                        mRecognizedEventHandler = null;
                    }
                    if (mSynthesizingEventHandler != null) {
                        translationRecognizer.synthesizing.removeEventListener(mSynthesizingEventHandler);
                        mSynthesizingEventHandler = null;
                    }
                    if (mCanceledEventHandler != null) {
                        translationRecognizer.canceled.removeEventListener(mCanceledEventHandler);
                        mCanceledEventHandler = null;
                    }
                    if (mSessionStartedEventHandler != null) {
                        translationRecognizer.sessionStarted.removeEventListener(mSessionStartedEventHandler);
                        mSessionStartedEventHandler = null;
                    }
                    if (mSessionStoppedEventHandler != null) {
                        translationRecognizer.sessionStopped.removeEventListener(mSessionStoppedEventHandler);
                        mSessionStoppedEventHandler = null;
                    }

                    // Close the recognizer
                    translationRecognizer.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing recognizer: " + e.getMessage());
                }
                translationRecognizer = null;
            }

            // Close push stream
            if (pushStream != null) {
                try {
                    pushStream.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing push stream: " + e.getMessage());
                }
                pushStream = null;
            }

            // Close audio config
            if (audioConfig != null) {
                try {
                    audioConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing audio config: " + e.getMessage());
                }
                audioConfig = null;
            }

            // Close speech translation config
            if (speechTranslationConfig != null) {
                try {
                    speechTranslationConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing speech translation config: " + e.getMessage());
                }
                speechTranslationConfig = null;
            }
            // Closes the file whichever audio branch ran above; it does nothing if the file is
            // already closed.
            closePcmOutputStream();
            LogUtil.debug(TAG, "RTASR stopped");
        });
    }


    @Override
    public void setUseExternalAudioData(boolean useExternal) {
        isUseExternalAudioData = useExternal;
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean skip) {
        isSkipDeviceRecordLiveService = skip;
    }

    @Override
    public long getRecordDuration() {
        return recordDuration;
    }

    @Override
    public void isAutoPlayTTS(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }


    /**
     * Runs on the caller's thread. Input is ignored when it is null or empty, while paused, or
     * when no session runs.
     */
    @Override
    public void writeAudioData(byte[] data) {
        // Externally supplied audio goes to the recognizer and to the temporary PCM file.
        if (isASRRunning && !isPause && data != null && data.length > 0) {
            // Write audio data to Azure push stream
            if (pushStream != null) {
                pushStream.write(data);
            }
            writePcmData(data, 0, data.length);
        }
    }

    /**
     * Start recording duration task
     */
    private void startRecordingDurationTask() {
        // A running timer is shut down before a new one is created, so resuming never leaves two
        // timers adding to recordDuration.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Runs immediately and then one second after each run. With startTime 10000, a tick at
        // 11000 adds 1000 ms and moves startTime to 11000. While paused, a tick at 12000 only
        // moves startTime, so the paused second is not counted.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            if (!isPause && isASRRunning) {
                recordDuration += (currentTime - startTime);
                startTime = currentTime;
                notifyRecordDuration();
            } else {
                startTime = currentTime;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Stop recording duration task
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Start audio service
     */
    private void startAudioService() {
        if (isUseExternalAudioData) {
            if (!isSkipDeviceRecordLiveService) {
                Intent startServiceIntent = new Intent(appContext, DeviceRecordLiveService.class);
                appContext.startService(startServiceIntent);
            }
        } else {
            // The service is started as well as bound, so it keeps running until stopService.
            // Recording begins here only if a connection from an earlier start is still live;
            // otherwise onServiceConnected starts it.
            Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(intent);
            appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    /**
     * Notify record duration
     */
    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    /**
     * Notify error to the error listener
     */
    private void notifyError(ErrorMsg errorMsg) {
        // Errors are dropped when no listener is set. Calls come from the executor thread and from
        // the recognizer's cancel handler.
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }


    /**
     * Notify RTASRData (directly to ASR text listener)
     */
    private void notifyRTASRData(RTASRData rtasrData) {
        if (rtasrData != null) {
            LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
            // The listener is read at call time, so once onClean nulls it, further results are
            // discarded.
            if (asrTextListener != null) {
                asrTextListener.onResult(rtasrData);
            }
        }
    }

    /**
     * Handle translation result from translation recognizer
     *
     * @param eventArgs translation recognition event args
     * @param status    status of the result (1 intermediate, 2 final)
     */
    private void handleTranslationResult(TranslationRecognitionEventArgs eventArgs, int status) {
        String originalText = eventArgs.getResult().getText();
        // Empty text, such as a final result with no words, produces no callback and leaves the
        // sentence id unchanged.
        if (TextUtils.isEmpty(originalText)) {
            return;
        }
        //Generate sentence ID, same sentenceID for same sentence, used to determine if it's the same sentence
        if (currentSentenceId == null) {
            // Intermediate results hel and hello both get id A; the final Hello. also gets A and
            // clears it; the next intermediate result creates id B.
            currentSentenceId = UUID.randomUUID().toString();
        }
        String sentencePid = currentSentenceId;
        // Reset sentence ID after final result to prepare for next sentence
        if (status == 2) {
            currentSentenceId = null;
        }
        // Get translated text for the target language if translation is enabled
        String translateText;
        int translateStatus;
        String targetLanguageCode;
        // targetLanguageCode is assigned only when the earlier conditions hold. It uses the same
        // conversion that added the target, so it matches the translations map key.
        if (currentIsTran && eventArgs.getResult().getTranslations() != null
            && !eventArgs.getResult().getTranslations().isEmpty()
            && !TextUtils.isEmpty(targetLanguageCode = convertToMsTranslationLanguageCode(currentTranLanguage))) {
            translateText = eventArgs.getResult().getTranslations().get(targetLanguageCode);
            // Translation status 0 means there is no translation text. Otherwise it equals the
            // result's status: 1 for intermediate, 2 for final.
            translateStatus = TextUtils.isEmpty(translateText) ? 0 : status;      //same status as result when translated
        } else {
            translateText = "";
            translateStatus = 0;
        }
        // Create RTASRData directly
        RTASRData rtasrData = new RTASRData(
            currentTag,
            sessionId,
            status,
            currentLanguage,
            originalText,
            translateStatus,
            this.currentTranLanguage,
            translateText
        );
        rtasrData.setPid(sentencePid);

        // Save final RTASRData
        if (status == 2) {
            this.lastRtasrData = rtasrData;
        }

        notifyRTASRData(rtasrData);

        // Log translation for debugging
        if (status == 2 && currentIsTran && !TextUtils.isEmpty(translateText)) {
            LogUtil.debug(TAG, "Translation completed: " + translateText);
        }
    }

    // Last final RTASRData
    private RTASRData lastRtasrData;

    /**
     * Close PCM output stream and reset state
     */
    private void closePcmOutputStream() {
        // Does nothing when no stream is open, so the several close calls along the stop paths do
        // not conflict. The field is nulled only when close succeeds.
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
     * Initialize PCM output stream
     */
    private void initPcmOutputStream() {
        // Opens without append, so earlier PCM at this path is discarded. On failure only an error
        // is logged.
        File file = new File(tempPcmFilePath);
        try {
            tempPcmOutputStream = new FileOutputStream(file);
            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * Write PCM data to the temporary file
     */
    private void writePcmData(byte[] data, int offset, int length) {
        // Skips silently when no stream is open, so audio before the file opens or after it closes
        // is not saved.
        if (tempPcmOutputStream != null) {
            try {
                tempPcmOutputStream.write(data, offset, length);
            } catch (IOException e) {
                LogUtil.error(TAG, "writePcmData error " + e.getMessage());
            }
        }
    }


    /**
     * Play TTS audio data
     *
     * @param ttsAudioData TTS audio data (PCM format)
     */
    private void playTTSAudio(byte[] ttsAudioData) {
        // Runs on the synthesizing handler's thread; only the queued task touches the player.
        if (ttsAudioData == null || ttsAudioData.length == 0) {
            return;
        }

        executorService.execute(() -> {
            // The player starts and focus is requested once per playback run, and later chunks
            // reuse the player until stopTTSPlayer clears the flag. If startPlayer fails, this
            // chunk is dropped and the next chunk tries again.
            try {
                // Start the player if TTS is not playing yet
                if (!isTtsPlaying) {
                    // Request audio focus for TTS playback
                    requestAudioFocus();
                    if (!ttsAudioPlayer.startPlayer()) {
                        LogUtil.error(TAG, "Failed to start TTS AudioPlayer");
                        return;
                    }
                    isTtsPlaying = true;
                    LogUtil.debug(TAG, "TTS AudioPlayer started");
                }
                // Play audio data (direct PCM playback)
                int minBufferSize = ttsAudioPlayer.getMinBufferSize();
                // A 10000-byte chunk with a 4096-byte minimum gives bufSize 4096, bufferCount 3
                // and remainder 1808, written at offsets 0, 4096 and 8192. A 3000-byte chunk gives
                // one write of 3000.
                int bufSize = Math.min(minBufferSize, ttsAudioData.length);
                // Calculate the number of buffers needed to store all bytes in the array
                int bufferCount = (bufSize == 0) ? 0 : (((ttsAudioData.length % bufSize) == 0) ? (ttsAudioData.length / bufSize) : (ttsAudioData.length / bufSize) + 1);
                // bufSize is 0 only when the player reports a zero minimum; then bufferCount is 0
                // and the loop writes nothing.
                int lastIndex = bufferCount - 1;
                // When the length divides evenly, remainder equals bufSize, so the last write is a
                // full buffer.
                int remainder = ttsAudioData.length - bufSize * lastIndex;

                // Copy (partial or full) buffers of data to the player
                for (int i = 0; i < bufferCount; i++) {
                    if (i == lastIndex) {
                        ttsAudioPlayer.play(ttsAudioData, i * bufSize, remainder);
                    } else {
                        ttsAudioPlayer.play(ttsAudioData, i * bufSize, bufSize);
                    }
                }

            } catch (Exception e) {
                LogUtil.error(TAG, "Error playing TTS audio: " + e.getMessage());
            }
        });
    }

    /**
     * Stop TTS player
     */
    private void stopTTSPlayer() {
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        // Queued so that it runs after playback tasks already pending; then the flag, the player
        // and focus are reset together. When nothing is playing, it does nothing.
        executorService.execute(() -> {
            if (isTtsPlaying) {
                // Player has been started, stop it
                isTtsPlaying = false;
                if (ttsAudioPlayer != null) {
                    ttsAudioPlayer.stopPlayer();
                    LogUtil.debug(TAG, "TTS AudioPlayer stopped");
                }
                // Abandon audio focus
                abandonAudioFocus();
            }
        });
    }

    /**
     * Request audio focus
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            // audioManager not initialized, try to initialize with current context
            Context context = ContextUtil.getAppContext();
            if (context != null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        }

        if (audioManager == null) {
            return;
        }

        // Requests long-term focus for media playback; a new request object replaces the stored
        // one each time playback starts.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build();

        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener(focusChange -> {
                // Permanent or transient loss stops TTS playback, which also abandons focus.
                // Ducking and regaining focus need no action.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        LogUtil.debug(TAG, "Audio focus gained");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        stopTTSPlayer();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                }
            })
            .build();

        int result = audioManager.requestAudioFocus(audioFocusRequest);
        // A denied request only logs, and playback still proceeds.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.debug(TAG, "Audio focus granted");
        } else {
            LogUtil.warn(TAG, "Audio focus request denied: " + result);
        }
    }


    /**
     * Abandon audio focus
     */
    private void abandonAudioFocus() {
        // Does nothing when no request is stored, so a second call abandons nothing.
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
            LogUtil.debug(TAG, "Audio focus abandoned");
        }
    }

    /**
     * TTS audio callback interface
     */
    public interface ITTSAudioCallback {
        /**
         * Receives the session tag, one chunk of synthesized PCM with its 44-byte header removed,
         * and the saved target language. It is called from the synthesizing handler.
         */
        void onTTSAudio(String tag, byte[] audioData, String language);
    }

}
