/*
 * Runs a live speech recognition and translation session on the SparkChain AST engine, taking
 * audio either from a bound AudioRecordService or from callers of writeAudioData. startRTASR saves
 * the session settings, then on the single-thread task executor creates and configures the engine.
 * Once start returns 0, it starts the duration timer and the audio source. Each incoming PCM chunk
 * is copied to a temporary PCM file and split into frames that are Opus-encoded and written to the
 * engine. Engine callbacks send recognition, translation and synthesized speech results to the
 * registered listeners, and TTS audio can also be played locally; stopRTASR and getAudioFile are
 * queued on the same executor, so they run after any pending start.
 */
package com.selviro.ai.model;

import codec.EncodeFormat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.ast.AST;
import com.iflytek.sparkchain.core.ast.ASTCallbacks;
import com.valdator.audio.AudioEncoder;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioPlayer;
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
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RTASRModelImplAST implements RTASRModel {

    public static final String TAG = "RTASRModelImplAST";

    private AST mAST;
    /**
     * Most recent recognition result whose status was 2; engine translation results are attached
     * to this object and re-sent, so a translation that arrives before any sentence has finished
     * is dropped.
     */
    private RTASRData lastRtasrData;

    private String ttsSpeaker;
    /**
     * Settings of the last startRTASR call, kept so resumeRecord can restart with the same tag and
     * languages; the PCM path defaults to the app cache directory and can be replaced by
     * setPcmFilePath.
     */
    private String tempLanguage, tempTranLanguage, tempTag, tempPcmFilePath;
    private boolean tempIsTran, enableTTS;


    /**
     * Volatile because callers, the task executor and engine callbacks set these flags, and the
     * audio data path checks them, and these may run on different threads.
     */
    private volatile boolean isASRRunning, isPause;
    private boolean isUseExternalAudioData,// 是否使用外部音源数据
            isSkipDeviceRecordLiveService;// 是否跳过 DeviceRecordLiveService的音源处理逻辑
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio.pcm";
    /**
     * Open only between initPcmOutputStream and closePcmOutputStream; while it is null,
     * writePcmData skips every write and no raw audio is kept.
     */
    private OutputStream tempPcmOutputStream;
    private boolean isAutoPlayTTS;
    private long startTime;
    /**
     * Accumulated milliseconds of active recording; each timer tick adds the time since startTime,
     * pausing stops the timer, and stopRTASR resets the value to 0.
     */
    private long recordDuration;

    private RTASRModel.IDataCallback<RTASRData> asrTextListener;
    private RTASRModel.IDataCallback<byte[]> ttsAudioListener;
    private RTASRModel.IDataCallback<ErrorMsg> errorListener;
    private RTASRModel.IDataCallback<Double> dbChangeListener;
    private RTASRModel.IDataCallback<Long> recordDurationListener;

    private final Context appContext;
    private final MTModel mtModel;
    /**
     * Single-thread executor that runs engine start, stop and audio file export one at a time, in
     * the order they were submitted.
     */
    private final ExecutorService taskExecutor;
    private final ExecutorService receiveExecutor;
    private final AudioPlayer audioPlayer;
    private AudioRecordService audioRecordService;
    private ScheduledExecutorService scheduledExecutorService;
    private boolean isAudioServiceBound;

    /**
     * Sets the defaults: TTS on, local TTS playback on, and the temp PCM file in the cache
     * directory; the recording service is bound later by startAudioService.
     */
    public RTASRModelImplAST() {
        this.tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
        this.isAudioServiceBound = false;
        this.appContext = ContextUtil.getAppContext();
        this.mtModel = new MTModelImplIf();
        this.taskExecutor = Executors.newSingleThreadExecutor();
        this.receiveExecutor = Executors.newSingleThreadExecutor();
        this.enableTTS = true;
        this.isAutoPlayTTS = true;
        // The encoder settings match the "opus-wb" format and 16000 rate passed to mAST.start,
        // because every frame written to the engine passes through this encoder.
        this.encoder = new AudioEncoder(EncodeFormat.OPUS_WB, 16000, 8);
        this.audioPlayer = new AudioPlayer();
    }

    public AudioEncoder encoder;
    @Override
    public void startRTASR(String tag, String language) {
        // Starts recognition only: the target language is empty and translation is off, so no
        // translation or TTS parameters are set.
        startRTASR(tag, language, "", false);
    }

    @Override
    public synchronized void startRTASR(String tempTag, String tempLanguage, String tempTranLanguage, boolean tempIsTran) {
        // Together with synchronized, this guard turns repeated calls into no-ops while a session
        // runs; isASRRunning is set before the asynchronous start below, so a second call made
        // right after the first also returns early.
        if (isASRRunning) {
            return;
        }
        AudioUtil.stopMusic(ContextUtil.getAppContext());
        // The player is switched to voice communication and, when the recording service is already
        // bound, given that service's audio session id before it starts.
        audioPlayer.setVoiceCommunication(true);
        if(isAudioServiceBound && audioRecordService != null){
            audioPlayer.setSessionId(audioRecordService.getAudioSessionId());
        }
        audioPlayer.startPlayer();
        this.tempLanguage = tempLanguage;
        this.tempTranLanguage = tempTranLanguage;
        this.tempIsTran = tempIsTran;
        this.tempTag = tempTag;
        isASRRunning = true;
        isPause = false;

        taskExecutor.execute(() -> {
            // A new engine instance is created on every start and replaces the previous mAST
            // reference.
            mAST = new AST(RegionType.SG_TYPE);
            String ast_appid = Key.getASTAppId();
            String ast_apikey = Key.getASTAccessKey();
            String ast_apisecret = Key.getASTAccessSecret();

            mAST.setParams("ast_appid", ast_appid);
            mAST.setParams("ast_apikey", ast_apikey);
            mAST.setParams("ast_apisecret", ast_apisecret);

            //初始化识别回调
            ASTCallbacks mAstCallbacks = new ASTCallbacks() {
                @Override
                public void onError(AST.ASTError error, Object usrContext) {
                    LogUtil.debug(TAG, "errorcode: " + error.getCode());
                    LogUtil.debug(TAG, "errordesc: " + error.getDesc());
                    LogUtil.debug(TAG, "errortag: " + (String) usrContext);

                    int errcode = 0;
                    // Any engine error ends the running state, so a later startRTASR or
                    // resumeRecord can begin a new session.
                    isASRRunning = false;
                    try {
                        // A non-numeric code is logged and leaves errcode at 0, so the error is
                        // still reported, with code 0.
                        errcode = Integer.parseInt(error.getCode());
                    } catch (NumberFormatException e) {
                        LogUtil.error(TAG, "errorcode: " + error.getCode());
                    }

                    if (errcode == 37010) {// 37010 错误不回调
                        return;
                    }
                    notifyError(new ErrorMsg(TAG, errcode, error.getDesc()));
                }

                @Override
                public void onResult(AST.ASTResult result, Object usrContext) {
                    String resType = result.getResType();
                    // sid is read from the tempTag field when the callback runs, while usrContext
                    // carries the tag that was passed to mAST.start.
                    String sid = tempTag;

                    LogUtil.debug(TAG, "-----------------------------------");
                    LogUtil.debug(TAG, "resType: " + resType);
                    LogUtil.debug(TAG, "isEnd: " + result.getIsEnd());
                    LogUtil.debug(TAG, "sid: " + sid);
                    LogUtil.debug(TAG, "tag: " + usrContext);

                    // Results with any other resType are not processed, but they can still end the
                    // session through the isEnd check below.
                    if ("asr".equals(resType)) {
                        dealASRResult(result, (String) usrContext, sid, tempLanguage, tempTranLanguage);
                    } else if ("trans".equals(resType)) {
                        // 解析翻译结果
                        dealTransResult(result);
                    } else if ("tts".equals(resType)) {
                        // 解析流式TTS结果
                        dealTTSResult(result);
                    }

                    // An isEnd of 1 marks the session as stopped, so resumeRecord then starts a
                    // new session instead of only restarting the timer.
                    if (result.getIsEnd() == 1) {   // 识别结束
                        isASRRunning = false;
                    }
                }
            };

            mAST.registerCallbacks(mAstCallbacks);

            // 设置tran参数
            if (tempIsTran && !StringUtil.isNullOrEmpty(tempTranLanguage)) {
                // Requested only when translation is on and the target is non-empty;
                // startRTASR(tag, language) passes "" and false, so it never sets these.
                mAST.setParams("target_lang", tempTranLanguage);
                mAST.setParams("trans_type", "normal");
            }

            // 设置tts参数
            if (enableTTS && tempIsTran && !StringUtil.isNullOrEmpty(tempTranLanguage)) {
                // TTS also needs translation and a target language, because the target language is
                // what gets spoken.
                mAST.setParams("use_tts", "true");// 启用TTS合成
                mAST.setParams("tts_target_lang", tempTranLanguage);
                mAST.setParams("tts_speed", SettingsManager.getInstance().getTtsSpeed());

                String tempSpeaker;
                if (!StringUtil.isNullOrEmpty(ttsSpeaker)) {
                    // The speaker map has the form target-speaker; for example, a target "fr" with
                    // speaker "x" gives "fr-x". Without an explicit ttsSpeaker, the default
                    // speaker for the target from IflyLanguageConstant is used.
                    tempSpeaker = tempTranLanguage + "-" + ttsSpeaker;
                    mAST.setParams("tts_speaker_map", tempSpeaker);
                    LogUtil.debug(TAG, "tts_speaker_map = " + tempSpeaker);
                } else {
                    tempSpeaker = tempTranLanguage + "-" + IflyLanguageConstant.getLanguageSpokesman(tempTranLanguage);
                    mAST.setParams("tts_speaker_map", tempSpeaker);
                    LogUtil.debug(TAG, "tts_speaker_map = " + tempSpeaker);
                }

            }

            mAST.setParams("eng_vad_mdn", 2);

            LogUtil.info(TAG, "lang = " + tempLanguage + " tranLanguage = " + tempTranLanguage + " enableTTS = " + enableTTS);
            // 开始识别，开始成功后才可以继续写入音频
            int ret = mAST.start(tempLanguage, "opus-wb", 16000, tempTag);
            LogUtil.debug(TAG, "mAST.start ret: " + ret);
            // On success, the timer starts first, then the audio source, then, for external audio,
            // the temp PCM file; with the bound service, the temp file is opened instead by
            // onServiceStateChanged when recording begins.
            if (ret == 0) {   // start成功
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();

                startAudioService();

                if (isUseExternalAudioData) {
                    initPcmOutputStream();
                }
            } else {
                // A failed start clears the running flag and reports error code 1, with the
                // engine's return value in the message.
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "run error: " + ret));
            }
        });
    }

    /**
     * Does nothing when no stream is open, so the repeated calls from getAudioFile,
     * onServiceStateChanged and closing after stop do not interfere with each other.
     */
    private void closePcmOutputStream() {
        if(tempPcmOutputStream != null) {
            try {
                tempPcmOutputStream.close();
                tempPcmOutputStream = null;
                LogUtil.debug(TAG,"closePcmOutputStream");
            } catch (IOException e) {
                LogUtil.debug(TAG,"closePcmOutputStream error "+e.getMessage());
            }
        }
    }

    /**
     * Wraps each recognition result in an RTASRData and sends it to the text listener; only status
     * 2 results get a random pid and become lastRtasrData, while partial results are sent without
     * one.
     */
    private void dealASRResult(AST.ASTResult result,String tag ,String sid ,String lang,String tranLang) {
        int status = result.getStatus();
        String jsonRet = result.getData();

        LogUtil.debug(TAG,"asr status: " + status);
        LogUtil.debug(TAG,"asr data: " + jsonRet);

        RTASRData rtasrData = new RTASRData(tag ,sid ,status,lang ,jsonRet ,0 ,tranLang ,"");

        if (status == 2) {  // 一句话结束的时候生成pid
            rtasrData.setPid(UUID.randomUUID().toString());
            lastRtasrData = rtasrData;
        }

        notifyRTASRData(rtasrData);

        // cn 与 cn_cantonese 互转时不翻译，其余涉及 cn_cantonese 的情况单独翻译
        if (!(("cn".equals(lang) && "cn_cantonese".equals(tranLang)) || ("cn".equals(tranLang) && "cn_cantonese".equals(lang)))
                && ("cn_cantonese".equals(lang) || "cn_cantonese".equals(tranLang))) {
            // Reached only when one side is cn_cantonese and the pair is not cn with cn_cantonese;
            // for example, lang "en" with tranLang "cn_cantonese" gets here, while "cn" to
            // "cn_cantonese" or "en" to "fr" do not. Only sentence-final results with translation
            // on are translated, after leading punctuation and spaces are stripped.
            if (tempIsTran && rtasrData.getDataState() == 2) { // status为2时进行翻译
                String transText = rtasrData.getData();
                transText = StringUtil.removeLeadingPunctuationAndSpaces(transText);
                if (!StringUtil.isNullOrEmpty(transText)) {
                    // The callback updates and re-sends the same RTASRData object, with dataState
                    // 0 and tranState 2; a null result sends nothing.
                    mtModel.translate(sid, lang, tranLang, transText, data -> {
                        if (data != null) {
                            rtasrData.setDataState(0);
                            rtasrData.setTranState(2);
                            rtasrData.setTransData(data.getOutText());
                            notifyRTASRData(rtasrData);
                        }
                    });
                }
            }
        }
    }

    /**
     * Splits a PCM buffer into frames of at most 1280 bytes, Opus-encodes each frame and writes
     * the encoded bytes to the engine; for example, 3000 bytes give frames of 1280, 1280 and 440.
     * Only the first dataLength bytes are read, and a frame whose encoder output is null writes
     * nothing.
     */
    private void dealPCMData(byte[] buffer, int dataLength) {
        // 根据数据长度和帧大小，循环发送音频数据
        int offset = 0;
        int frameSize = 1280;
        while (offset < dataLength) {
            // 计算当前可以发送的数据大小
            int bytesToRead = Math.min(frameSize, dataLength - offset);

            // 确保不会超过数组边界
            byte[] nowLoopFrame = new byte[bytesToRead];
            System.arraycopy(buffer, offset, nowLoopFrame, 0, bytesToRead);

            byte[] writeBuffer = encoder.encode(nowLoopFrame, false);
            if(writeBuffer != null) {
                // The encoded bytes are copied into a new array, so the engine gets its own buffer
                // for each write.
                byte[] data = new byte[writeBuffer.length];
                System.arraycopy(writeBuffer, 0, data, 0, writeBuffer.length);
                mAST.write(data);
            }

            offset += bytesToRead;
        }
    }

    /**
     * Plays TTS audio in chunks no larger than the player's minimum buffer size. For example, 5000
     * bytes with a minimum of 2048 give bufSize 2048, count 3 and remainingLen 904, played as
     * 0-2048, 2048-4096 and 4096-5000. Empty audio gives bufSize 0 and count 0, so nothing is
     * played.
     */
    private void dealTTSData(byte[] ttsAudio) {
        int len = ttsAudio.length;
        int bufSize = Math.min(audioPlayer.getMinBufferSize(), len);
        int count;
        if (bufSize != 0) {
            if (len % bufSize == 0) {
                count = len / bufSize;
            } else {
                count = len / bufSize + 1;
            }
        } else {
            count = 0;
        }

        // When count is 0 the loop does not run, so this value is not used.
        int remainingLen = len - (count - 1) * bufSize;

        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                // 最后一次写入的数据长度等于 remainingLen
                audioPlayer.play(ttsAudio, i * bufSize, remainingLen);
            } else {
                // 其他情况写入 bufSize 长度的数据
                audioPlayer.play(ttsAudio, i * bufSize, bufSize);
            }
        }
    }

    /**
     * Local playback uses the whole returned array when isAutoPlayTTS is on, while the listener
     * gets a copy of only the first len bytes, and only when len is positive.
     */
    private void dealTTSResult(AST.ASTResult result) {
        AST.ASTTtsResult ttsResult = result.getTtsResult();
        if (ttsResult != null) {
            int status = ttsResult.getStatus();
            byte[] ttsAudio = ttsResult.getAudio();
            int len = ttsResult.getLen();

            LogUtil.debug(TAG,"tts status: " + status);
            LogUtil.debug(TAG,"tts audio len: " + len);

            if (isAutoPlayTTS && ttsAudio != null) {
                dealTTSData(ttsAudio);
            }

            // 回调TTS音频数据
            if(ttsAudio != null && len > 0 && ttsAudioListener != null){
                byte[] audioFrag = new byte[len];
                System.arraycopy(ttsAudio, 0, audioFrag, 0, len);
                ttsAudioListener.onResult(audioFrag);
            }

            if (status == 3) {
                LogUtil.debug(TAG,"TTS synthesis completed");
            }
        }
    }

    /**
     * Engine translations are not matched to a sentence by id; dst is attached to lastRtasrData,
     * which is re-sent with dataState 0 and tranState 2.
     */
    private void dealTransResult(AST.ASTResult result) {
        AST.ASTTransResult tran = result.getTransResult();
        if (tran != null) {
            String src = tran.getSrc();
            String dst = tran.getDst();
            String from = tran.getFrom();
            String to = tran.getTo();
            int type = tran.getType();
            boolean isEnd = tran.isEnd();

            LogUtil.debug(TAG,"trans src: " + src);
            LogUtil.debug(TAG,"trans dst: " + dst);
            LogUtil.debug(TAG,"trans from: " + from);
            LogUtil.debug(TAG,"trans to: " + to);
            LogUtil.debug(TAG,"trans type: " + type);
            LogUtil.debug(TAG,"trans end: " + isEnd);

            if (lastRtasrData != null) {
                lastRtasrData.setDataState(0);
                lastRtasrData.setTranState(2);
                lastRtasrData.setTransData(dst);
                notifyRTASRData(lastRtasrData);
            }
        }
    }

    /**
     * FileOutputStream's default mode truncates the file, so each open starts a new recording; if
     * opening fails, the error is only logged and the stream stays null.
     */
    private void initPcmOutputStream() {
        File tempFile = new File(this.tempPcmFilePath);
        try {
            tempPcmOutputStream = new FileOutputStream(tempFile);
            LogUtil.debug(TAG,"initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG,"initPcmOutputStream error "+e.getMessage());
        }
    }

    /**
     * The listener is called directly, on whatever thread raised the error.
     */
    private void notifyError(ErrorMsg errorMsg) {
        if (this.errorListener != null && errorMsg != null) {
            this.errorListener.onResult(errorMsg);
        }
    }

    private void notifyRTASRData(RTASRData data) {
        if (data != null) {
            LogUtil.debug(TAG,"notifyRTASRData " + data);
            if (this.asrTextListener != null) {
                this.asrTextListener.onResult(data);
            }
        }
    }

    private void notifyRecordDuration() {
        if (this.recordDurationListener != null) {
            this.recordDurationListener.onResult(this.recordDuration);
        }
    }

    /**
     * Bound in startAudioService. On connect it sets the notification text and installs the audio
     * listener, and it starts recording if a session is already running, which covers a binding
     * that completes after the engine has started.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_simultaneous_interpretation), appContext.getString(R.string.ysai_recording_recognition), null);

            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] pcmData, int dataLength) {
                    // 处理音频数据
                    if (isASRRunning && mAST != null && !isPause){
                        // Audio is dropped while paused or stopped; while running, the raw PCM
                        // goes to the temp file before its encoded frames go to the engine.
                        writePcmData(pcmData, 0, dataLength);
                        dealPCMData(pcmData, dataLength);
                    }
                }
                @Override
                public void onDecibelReport(double db) {
                    // 处理分贝变化
                    if(dbChangeListener != null) {
                        dbChangeListener.onResult(db);
                    }
                }
                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    // The temp file follows the service's recording state, so a new recording
                    // truncates the earlier file.
                    if(isRecording) {
                        initPcmOutputStream();
                    } else {
                        closePcmOutputStream();
                    }
                }
            });

            if(isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * Chooses the audio source: with external audio, DeviceRecordLiveService is started unless it
     * is skipped; otherwise AudioRecordService is started and bound. External audio with the skip
     * flag starts no service, and data then arrives only through writeAudioData.
     */
    private void startAudioService() {
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.startService(serviceIntent);
        } else if (!isUseExternalAudioData) {
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(serviceIntent);
            appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);

            // bindService completes asynchronously, so recording starts here only when a binding
            // from an earlier session still exists; otherwise onServiceConnected starts it.
            if(isAudioServiceBound && audioRecordService != null) {
               audioRecordService.startRecording();
            }
        }
    }

    /**
     * Replaces any running timer with a new scheduler that fires at once and then one second after
     * each run. For example, startTime 10000 and a tick at 11005 add 1005 ms to recordDuration and
     * set startTime to 11005.
     */
    private void startRecordingDurationTask() {
        if(scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);

        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long now = System.currentTimeMillis();
            recordDuration = recordDuration + (now - startTime);
            startTime = now;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Only shuts the scheduler down; recordDuration keeps its value, so counting continues from it
     * after resuming.
     */
    private void stopRecordingDurationTask() {
        if(scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    private void writePcmData(byte[] data, int offset, int length) {
        if (tempPcmOutputStream != null) {
            try {
                tempPcmOutputStream.write(data, offset, length);
            } catch (IOException e) {
                LogUtil.error(TAG,"writePcmData error "+e.getMessage());
            }
        }
    }

    @Override
    public void enableTTS(boolean enable) {
        this.enableTTS = enable;
    }

    @Override
    public void getAudioFile(RTASRModel.IDataCallback<String> dataCallback) {
        // Queued behind any pending start or stop tasks; the temp stream is closed first, so all
        // written PCM is in the file before conversion.
        taskExecutor.execute(()->{
            closePcmOutputStream();
            String filePath = ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH
                    + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";
            File outFile = new File(filePath);
            if (!outFile.exists()) {
                boolean result = outFile.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + result);
            }
            // The PCM is converted as 16000 Hz mono; the temp file is deleted only after a
            // successful conversion, and the callback receives the AAC path, or null on failure.
            boolean success = PcmToAacUtil.convertAudioFiles(this.tempPcmFilePath, filePath, 16000, 1);
            if (success) {
                File tempPcmFile = new File(this.tempPcmFilePath);
                if (tempPcmFile.exists()) {
                    tempPcmFile.delete();
                }
                dataCallback.onResult(filePath);
            } else {
                dataCallback.onResult(null);
            }
        });
    }

    @Override
    public long getRecordDuration() {
        return this.recordDuration;
    }

    @Override
    public boolean isAST() {
        return true;
    }

    @Override
    public void isAutoPlayTTS(boolean enable) {
        this.isAutoPlayTTS = enable;
    }

    @Override
    public boolean isPause() {
        return this.isPause;
    }

    @Override
    public boolean isRTASRRunning() {
        return this.isASRRunning;
    }

    @Override
    public boolean isRecording() {
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }

    @Override
    public void onClean() {
        // stopRTASR only queues its work; shutdown still lets that queued task run, but later
        // execute calls on these executors are rejected.
        stopRTASR();
        stopRecordingDurationTask();

        this.taskExecutor.shutdown();
        this.receiveExecutor.shutdown();

        asrTextListener = null;
        ttsAudioListener = null;

        AudioUtil.resumeMusic(ContextUtil.getAppContext());

        isASRRunning = false;
        encoder.finish();

        audioPlayer.stopPlayer();

        // Service teardown follows the same source choice as startAudioService, and the binding is
        // released before AudioRecordService is stopped.
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(serviceIntent);
        } else if (!isUseExternalAudioData) {
            if(isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }

            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(serviceIntent);
        }
    }

    @Override
    public void pauseRecord() {
        // The engine session stays open; the service callback drops audio while isPause is set,
        // and stopping the timer keeps paused time out of the duration.
        this.isPause = true;
        stopRecordingDurationTask();
    }

    @Override
    public void resumeRecord() {
        this.isPause = false;
        // Reset so the first tick after resuming counts from now rather than from the pause; if
        // the session ended in the meantime through an error or isEnd, it is restarted with the
        // saved settings, and startRTASR restarts the timer.
        this.startTime = System.currentTimeMillis();
        if(isASRRunning) {
            startRecordingDurationTask();
        }else{
            startRTASR(tempTag, tempLanguage, tempTranLanguage, tempIsTran);
        }
    }

    public void setAutoPlayTTS(boolean autoPlayTTS) {
        this.isAutoPlayTTS = autoPlayTTS;
    }

    @Override
    public void setDbChangeListener(RTASRModel.IDataCallback<Double> dbChangeListener) {
        this.dbChangeListener = dbChangeListener;
    }

    @Override
    public void setErrorListener(RTASRModel.IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setPcmFilePath(String pcmFilePath) {
        this.tempPcmFilePath = pcmFilePath;
    }

    @Override
    public void setRTASRListener(RTASRModel.IDataCallback<RTASRData> dataCallback) {
        this.asrTextListener = dataCallback;
    }

    @Override
    public void setRecordDurationListener(RTASRModel.IDataCallback<Long> dataCallback) {
        this.recordDurationListener = dataCallback;
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean skipDeviceRecordLiveService) {
        this.isSkipDeviceRecordLiveService = skipDeviceRecordLiveService;
    }

    public void setTtsAudioListener(RTASRModel.IDataCallback<byte[]> ttsAudioListener) {
        this.ttsAudioListener = ttsAudioListener;
    }

    public void setTtsSpeaker(String speaker) {
        this.ttsSpeaker = speaker;
    }

    @Override
    public void setUseExternalAudioData(boolean useExternalAudioData) {
        this.isUseExternalAudioData = useExternalAudioData;
    }

    @Override
    public void setVoiceSeparationEnable(boolean enable) {

    }

    @Override
    public void stopRTASR() {
        // The work is queued on the task executor, so a stop runs after a pending start has
        // finished; once onClean has shut the executor down, this does nothing.
        if(taskExecutor != null && !taskExecutor.isShutdown()) {
            taskExecutor.execute(()->{
                stopRecordingDurationTask();
                // The reset value is reported right away, so listeners see 0 as soon as the stop
                // runs.
                this.recordDuration = 0;
                notifyRecordDuration();

                if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
                    Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
                    appContext.stopService(serviceIntent);
                } else if (isAudioServiceBound && audioRecordService != null) {// 停止录音
                    audioRecordService.stopRecording();
                }

                audioPlayer.stopPlayer();
                isASRRunning = false;

                if (mAST != null) {// 停止实时语音转写
                    mAST.stop(false);
                }
            });
        }
    }

    @Override
    public void writeAudioData(byte[] audioData) {
        // External audio is accepted only while a session is running and the data is non-empty; it
        // follows the same path as service audio, first to the temp file and then through encoding
        // to the engine.
        if (isUseExternalAudioData && isASRRunning && mAST != null && audioData != null && audioData.length > 0) {
            writePcmData(audioData, 0, audioData.length);
            dealPCMData(audioData, audioData.length);
        }
    }
}
