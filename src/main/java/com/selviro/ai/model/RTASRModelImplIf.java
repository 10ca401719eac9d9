/*
 * Streams microphone or externally supplied PCM audio into a real-time speech recognizer and turns
 * its callbacks into RTASRData records with paragraph ids, speaker roles, optional Traditional
 * Chinese conversion and translations. startRTASR configures and starts the recognizer on a
 * single-thread executor. Audio then arrives either through the bound AudioRecordService listener
 * or through writeAudioData, and each chunk is also appended to a temporary PCM file that
 * getAudioFile later converts to AAC. A one-second scheduled task accumulates recording time
 * across pause and resume. stopRTASR and onClean stop the audio source and the recognizer. Flags
 * such as external audio and voice separation are read inside the start task, so they must be set
 * before startRTASR.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.response.RTASRRawData;
import com.selviro.ai.data.response.RTASRRawResult;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;

import com.zqc.opencc.android.lib.ConversionType;

import com.zqc.opencc.android.lib.ChineseConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 实时语音识别模块。
 * model for rtasr
 */
public class RTASRModelImplIf implements RTASRModel {
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio.pcm";
    /**
     * Defaults to a file in the app cache directory and can be replaced by setPcmFilePath. The
     * same path is written by initPcmOutputStream and read, then deleted, by getAudioFile.
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
    public static final String TAG = "RTASRModelImplIf";

    private RTASR rtasr;

    /**
     * The arguments of the last start are kept so that resumeRecord can start recognition again
     * with the same settings after an error has stopped it.
     */
    private String tempLanguage;
    private String tempTranLanguage;
    private boolean tempIsTran;
    private String tempTag;

    /**
     * Wall-clock time of the last duration tick. Start and resume reset it, so time spent paused
     * is never added.
     */
    private long startTime;

    /**
     * Milliseconds accumulated by the duration ticker. stopRTASR resets it to 0.
     */
    private long recordDuration;

    /**
     * Copy of the duration that survives stopRTASR zeroing recordDuration, so getRecordDuration
     * still reports the finished session. It is cleared only when a new start finds recordDuration
     * at 0.
     */
    private long lastRecordDuration;

    /**
     * Volatile because it is read on the audio callback thread, the executor thread and SDK
     * callback threads.
     */
    private volatile boolean isASRRunning;

    private volatile boolean isPause;

    private final Context appContext;
    private final ExecutorService executorService;
    private IDataCallback<RTASRData> asrTextListener;
    private IDataCallback<Long> recordDurationListener;
    private IDataCallback<Double> dbChangeListener;
    private IDataCallback<ErrorMsg> errorListener;
    private boolean isUseExternalAudioData;
    private boolean isSkipDeviceRecordLiveService;
    private final MTModel mtModel;
    /**
     * The last sentence that reached status 2. A translation-only result that arrives after a
     * sentence has closed inherits this sentence's pid.
     */
    private RTASRData lastRtasrData;
    /**
     * Paragraph id of the sentence currently being built. A null value means the next result opens
     * a new paragraph.
     */
    private String lastPid;
    private boolean isEnableVoiceSeparation;
    /**
     * Last non-zero speaker role seen, used to fill in results that report role 0.
     */
    private int lastRoleValue = 0;
    private ScheduledExecutorService scheduledExecutorService;
    private AudioRecordService audioRecordService;
    private boolean isAudioServiceBound = false;
    private OutputStream tempPcmOutputStream;

    public RTASRModelImplIf() {
        appContext = ContextUtil.getAppContext();
        mtModel = new MTModelImplIf();
        // A single thread runs recognizer creation, chunk writes, stop and file conversion in
        // submission order, so writes queued after a start always reach the new recognizer.
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void enableTTS(boolean enable) {
        //no start
    }

    @Override
    public void startRTASR(String tag, String language) {
        startRTASR(tag, language, "", false);
    }

    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage, boolean isTran) {
        // The flag is set synchronously below, before the asynchronous task runs, so a second call
        // made while startup is still pending also returns here.
        if (isASRRunning) {
            return;
        }
        AudioUtil.stopMusic(ContextUtil.getAppContext());
        tempLanguage = language;
        tempTranLanguage = tranLanguage;
        tempIsTran = isTran;
        tempTag = tag;
        lastRoleValue = 0;
        isASRRunning = true;
        isPause = false;
        lastPid = null;
        // recordDuration is 0 only after stopRTASR or on the first start, so lastRecordDuration is
        // reset only for a fresh session. A restart from resumeRecord keeps counting from the
        // earlier total.
        if (recordDuration == 0) {
            lastRecordDuration = 0;
        }
        executorService.execute(() -> {
            // A new recognizer is created on every start. It replaces the field that
            // writeAudioData and the audio listener write to.
            rtasr = new RTASR(Key.getIflyRtasrKey());
            rtasr.registerCallbacks(new RTASRCallbacks() {
                @Override
                public void onResult(RTASR.RtAsrResult rtAsrResult, Object usrContext) {
                    String sid = rtAsrResult.getSid();// 本次数据流的标识sid
                    //原文
                    String text = rtAsrResult.getData();
                    //需要时转换为繁体
                    if ("zh-Hant".equals(language)) {
                        text = ChineseConverter.convert(text, ConversionType.S2T, ContextUtil.getAppContext());
                    } else if ("zh-TW".equals(language)) {
                        text = ChineseConverter.convert(text, ConversionType.S2TW, ContextUtil.getAppContext());
                    }
                    //翻译数据
                    String transData = rtAsrResult.getTransResult().getDst();
                    //需要时转换为繁体
                    if ("zh-Hant".equals(tranLanguage)) {
                        transData = ChineseConverter.convert(transData, ConversionType.S2T, ContextUtil.getAppContext());
                    } else if ("zh-TW".equals(tranLanguage)) {
                        transData = ChineseConverter.convert(transData, ConversionType.S2TW, ContextUtil.getAppContext());
                    }
                    LogUtil.debug(TAG, "-----------------------------------");
                    LogUtil.debug(TAG, "data:" + text);
                    // The role stays 0 unless voice separation is on and the raw JSON's data
                    // field, itself a JSON string, parses to a numeric role. Both parse failures
                    // are logged and leave role at 0.
                    int role = 0;
                    if (isEnableVoiceSeparation) {
                        String rawResultJson = rtAsrResult.getRawResult();
                        try {
                            RTASRRawResult dto = GsonUtil.fromJson(rawResultJson, RTASRRawResult.class);
                            if (dto != null && dto.getData() != null) {
                                RTASRRawData rawData = GsonUtil.fromJson(dto.getData(), RTASRRawData.class);
                                String roleStr = rawData.getRole();
                                if (roleStr != null) {
                                    LogUtil.debug(TAG, "role:" + roleStr);
                                    try {
                                        role = Integer.parseInt(roleStr);
                                    } catch (NumberFormatException e) {
                                        LogUtil.error(TAG, "Error parsing role: " + e.getMessage());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.error(TAG, "Error parsing JSON: " + e.getMessage());
                        }
                    }
                    // A zero role or a repeated role falls back to the remembered value. For
                    // example, roles 1, 0, 2, 0 are published as 1, 1, 2, 2.
                    if (role != 0 && role != lastRoleValue) {
                        lastRoleValue = role;
                    } else {
                        role = lastRoleValue;
                    }
                    LogUtil.debug(TAG, "data status:" + rtAsrResult.getStatus());
                    LogUtil.debug(TAG, "src:" + rtAsrResult.getTransResult().getSrc());
                    LogUtil.debug(TAG, "dst:" + transData);
                    LogUtil.debug(TAG, "transstatus:" + rtAsrResult.getTransResult().getStatus());
                    LogUtil.debug(TAG, "sid:" + sid);
                    LogUtil.debug(TAG, "tag:" + usrContext);
                    LogUtil.debug(TAG, "-----------------------------------");
                    // usrContext is the tag that was passed to rtasr.start, so each record carries
                    // the caller's tag.
                    RTASRData rtasrData = new RTASRData((String) usrContext, sid, rtAsrResult.getStatus(),
                            language, text, rtAsrResult.getTransResult().getStatus(), tranLanguage, transData);
                    rtasrData.setRole(role);
                    //还没有任何pid时收到翻译数据,生成pid
                    if (lastPid == null && lastRtasrData == null && rtAsrResult.getTransResult().getStatus() >= 1) {
                        lastPid = UUID.randomUUID().toString();
                    }
                    //新段落
                    if (rtAsrResult.getStatus() == 0) {
                        //如果需要翻译但是还没有翻译数据,不生成新的pid,防止翻译数据错乱
                        if (!isTran || rtAsrResult.getTransResult().getStatus() == 0) {
                            lastPid = UUID.randomUUID().toString();
                            rtasrData.setPid(lastPid);
                        }
                    }
                    //一段话
                    if (rtAsrResult.getStatus() == 1) {
                        if (lastPid == null) {
                            lastPid = UUID.randomUUID().toString();
                        }
                        // A sentence still in progress reuses the open paragraph id and creates
                        // one only if none exists, so all partial updates of the sentence share a
                        // pid.
                        rtasrData.setPid(lastPid);
                    }
                    //最后一段数据
                    if (rtAsrResult.getStatus() == 2) {
                        if (lastPid == null) {
                            lastPid = UUID.randomUUID().toString();
                        }
                        rtasrData.setPid(lastPid);
                        // Status 2 closes the paragraph: the pid is cleared so the next result
                        // starts a new one, and the record is kept for later translation-only
                        // results.
                        lastPid = null;
                        lastRtasrData = rtasrData;
                    }
                    //如果只有翻译数据,没有转译数据,赋予pid
                    if (rtAsrResult.getTransResult().getStatus() >= 1 && rtasrData.getPid() == null) {
                        // A translation with no pid joins the open paragraph if there is one,
                        // otherwise the last finished sentence. If neither exists, the pid stays
                        // null.
                        if (lastPid != null) {
                            rtasrData.setPid(lastPid);
                        } else if (lastRtasrData != null) {
                            rtasrData.setPid(lastRtasrData.getPid());
                        }
                    }
                    //通知数据
                    notifyRTASRData(rtasrData);
                    // Cantonese paired with a non-Mandarin, non-Traditional language is translated
                    // by the separate MT model instead of the SDK. It is only sent with translation
                    // on, once a sentence is final (state 2), after leading punctuation and spaces
                    // are removed.
                    if (!"cn".equals(language) && !"cn".equals(tranLanguage) &&
                            !"zh-Hant".equals(language) &&
                            !"zh-Hant".equals(tranLanguage) &&
                            !"zh-TW".equals(language) &&
                            !"zh-TW".equals(tranLanguage) &&
                            ("cn_cantonese".equals(language) || "cn_cantonese".equals(tranLanguage))) {
                        if (isTran && rtasrData.getDataState() == 2) {
                            String content = StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getData());
                            if (!StringUtil.isNullOrEmpty(content)) {
                                mtModel.translate(tag, language, tranLanguage, content, translateData -> {
                                    if (translateData != null) {
                                        // The MT result is written into the same RTASRData
                                        // instance that was already delivered. The listener
                                        // receives that object a second time, now with dataState
                                        // 0, tranState 2 and the machine translation as transData.
                                        rtasrData.setDataState(0);
                                        rtasrData.setTranState(2);
                                        rtasrData.setTransData(translateData.getOutText());
                                        notifyRTASRData(rtasrData);
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onError(RTASR.RtAsrError rtAsrError, Object usrContext) {
                    int code = rtAsrError.getCode();
                    String tag = (String) usrContext;
                    LogUtil.debug(TAG, "errorcode:" + code);
                    LogUtil.debug(TAG, "errortag:" + tag);
                    // The running flag is cleared. resumeRecord checks it to decide whether
                    // to start recognition again.
                    isASRRunning = false;
                    // While paused, an error is not reported and the ticker is left alone.
                    // resumeRecord then sees the cleared running flag and starts a new recognizer
                    // with the stored settings.
                    if (!isPause) {
                        stopRecordingDurationTask();
                        notifyError(new ErrorMsg(TAG, code, "run error:" + code));
                    }
                }

                @Override
                public void onBeginOfSpeech() {
                }

                @Override
                public void onEndOfSpeech() {
                }
            });
            //华语繁体和台湾繁体都使用语言为cn的识别
            String realLanguage = language;
            if ("zh-Hant".equals(language) || "zh-TW".equals(language)) {
                realLanguage = "cn";
            }
            rtasr.lang(realLanguage);
            rtasr.transType("normal");
            rtasr.vadMdn(2);
            // The role type is fixed when recognition starts. In contrast, role parsing in
            // onResult reads the flag on each result.
            rtasr.roleType(isEnableVoiceSeparation ? 2 : 0);
            if (isTran) {
                //设置返回结果包含翻译结果
                rtasr.transStrategy(2);
                String realTranLanguage = tranLanguage;
                //华语繁体和台湾繁体都使用语言为cn的识别
                if ("zh-Hant".equals(tranLanguage) || "zh-TW".equals(tranLanguage)) {
                    realTranLanguage = "cn";
                }
                rtasr.targetLang(realTranLanguage);
            }
            LogUtil.info(TAG, "lang = " + language + " tranLanguage = " + tranLanguage + " isEnableVoiceSeparation = " + isEnableVoiceSeparation);
            // The tag passed here is returned as usrContext in every onResult and onError
            // callback.
            int ret = rtasr.start(tag);
            //ret等于0语音转写成功，否则失败
            LogUtil.debug(TAG, "mRTASR.start ret:" + ret);
            // On success the clock and ticker start before the audio source, so the first tick
            // adds almost nothing. In external mode the PCM file is opened here. In internal mode
            // it is opened by onServiceStateChanged.
            if (ret == 0) {
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                startAudioService();
                if (isUseExternalAudioData) {
                    initPcmOutputStream();
                }
            } else {
                // Clearing the flag lets a later startRTASR try again. The error code is always 1,
                // and the SDK return value is given only in the message.
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
            }
        });
    }

    @Override
    public void getAudioFile(IDataCallback<String> callback) {
        executorService.execute(() -> {
            // The task runs on the executor after any queued chunk writes, and the stream is
            // closed so that the file is complete before it is converted.
            closePcmOutputStream();
            Context appContext = ContextUtil.getAppContext();
            String pcmPath = tempPcmFilePath;
            // The AAC file goes under the app files directory at Constant.RECORD_AUDIO_PATH, named
            // after the current time, and missing parent directories are created first.
            String aacPath = appContext.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";
            File aacFile = new File(aacPath);
            if (!aacFile.exists()) {
                boolean mkdirs = aacFile.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + mkdirs);
            }
            // The PCM file is deleted only when conversion succeeds. On failure it is kept and the
            // callback receives null. Either way the callback runs on the executor thread.
            boolean success = PcmToAacUtil.convertAudioFiles(pcmPath, aacPath, 16000, 1);
            if (success) {
                File deleteFile = new File(pcmPath);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
                callback.onResult(aacPath);
            } else {
                callback.onResult(null);
            }
        });
    }

    @Override
    public long getRecordDuration() {
        return lastRecordDuration;
    }

    @Override
    public boolean isAST() {
        return false;
    }

    @Override
    public void isAutoPlayTTS(boolean auto) {
        //no start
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
        // Reports true only while the internal service is bound and itself recording. In
        // external-audio mode it is therefore always false.
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }


    @Override
    public void onClean() {
        // stopRTASR only queues its work. shutdown still lets that queued stop run but refuses new
        // tasks, so the model cannot be started again after onClean.
        stopRTASR();
        stopRecordingDurationTask();
        executorService.shutdown();
        asrTextListener = null;
        AudioUtil.resumeMusic(ContextUtil.getAppContext());
        lastRoleValue = 0;

        // 清理服务相关资源
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(intent);
        } else if (!isUseExternalAudioData) {
            if (isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(serviceIntent);
        }
    }

    @Override
    public void pauseRecord() {
        // Pausing only sets the flag and stops the ticker. Internal audio is dropped in
        // onAudioData while paused, but writeAudioData does not check isPause, so external chunks
        // keep flowing.
        isPause = true;
        stopRecordingDurationTask();
    }

    @Override
    public void resumeRecord() {
        isPause = false;
        // Resetting startTime excludes the paused interval. For example, if the pause begins at 10
        // s and lasts 30 s, the first tick after resume adds only the time since resume.
        startTime = System.currentTimeMillis();
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            startRTASR(tempTag, tempLanguage, tempTranLanguage, tempIsTran);
        }
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> dbChangeListener) {
        this.dbChangeListener = dbChangeListener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public void setPcmFilePath(String pcmFilePath) {
        tempPcmFilePath = pcmFilePath;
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
    public void setSkipDeviceRecordLiveService(boolean isSkipDeviceRecordLiveService) {
        this.isSkipDeviceRecordLiveService = isSkipDeviceRecordLiveService;
    }

    @Override
    public void setUseExternalAudioData(boolean isUseExternalAudioData) {
        this.isUseExternalAudioData = isUseExternalAudioData;
    }

    @Override
    public void setVoiceSeparationEnable(boolean isEnableVoiceSeparation) {
        this.isEnableVoiceSeparation = isEnableVoiceSeparation;
    }

    @Override
    public void stopRTASR() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {
                // Duration is zeroed and 0 is pushed to the listener before the audio source
                // stops. lastRecordDuration still holds the session total.
                recordDuration = 0;
                stopRecordingDurationTask();
                notifyRecordDuration();
                if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
                    Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
                    appContext.stopService(intent);
                } else {
                    if (isAudioServiceBound) {
                        if (audioRecordService != null) {
                            // When the service is bound and present, recording is stopped through
                            // it. In every other case the PCM stream is closed here directly.
                            audioRecordService.stopRecording();
                        } else {
                            closePcmOutputStream();
                        }
                    } else {
                        closePcmOutputStream();
                    }
                }
                // The flag is cleared before rtasr.stop, so chunks written after this point are no
                // longer accepted by writeAudioData or onAudioData.
                isASRRunning = false;
                if (rtasr != null) {
                    rtasr.stop();
                }
            });
        }
    }

    @Override
    public void writeAudioData(byte[] audioData) {
        // Chunks are accepted only in external mode while recognition runs. Empty or null arrays
        // are ignored. The copy protects against the caller reusing its buffer before the queued
        // task runs.
        if (isUseExternalAudioData && audioData != null && audioData.length > 0 && isASRRunning) {
            // 深拷贝数据，避免多线程共享导致的数据不一致
            final byte[] data = new byte[audioData.length];
            System.arraycopy(audioData, 0, data, 0, audioData.length);
            executorService.execute(() -> {
                if (rtasr != null) {
                    rtasr.write(data);
                    writePcmData(data, 0, data.length);
                }
            });
        }
    }

    /**
     * 初始化PCM输出流，用于保存录音数据
     */
    private void initPcmOutputStream() {
        // FileOutputStream truncates an existing file, so each start overwrites any recording that
        // was not yet converted by getAudioFile.
        File audioFile = new File(tempPcmFilePath);
        try {
            tempPcmOutputStream = new FileOutputStream(audioFile);
            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * 写入PCM数据
     */
    private void writePcmData(byte[] audioData, int offset, int length) {
        // When the stream is not open, for example after an open failure, writes are skipped
        // silently, and recognition still receives the audio.
        if (tempPcmOutputStream != null) {
            try {
                tempPcmOutputStream.write(audioData, offset, length);
            } catch (IOException e) {
                LogUtil.error(TAG, "writePcmData error " + e.getMessage());
            }
        }
    }

    /**
     * 关闭PCM输出流
     */
    private void closePcmOutputStream() {
        // The field is nulled only when close succeeds. After a failed close the same stream
        // object is kept.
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

    private void startAudioService() {
        if (isUseExternalAudioData) {
            if (!isSkipDeviceRecordLiveService) {
                Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
                appContext.startService(intent);
            }
        } else {
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(serviceIntent);
            appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    /**
     * Any earlier ticker is shut down first so that only one task adds to recordDuration. For
     * example, ticks at 0, 1000 and 2000 ms after start give about 0, 1000 and 2000 ms.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long now = System.currentTimeMillis();
            recordDuration += now - startTime;
            // lastRecordDuration is updated on every tick so it still holds the total after
            // stopRTASR resets recordDuration.
            lastRecordDuration = recordDuration;
            startTime = now;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    private void notifyError(ErrorMsg error) {
        if (errorListener != null && error != null) {
            errorListener.onResult(error);
        }
    }

    /**
     * Every record is logged, but it is delivered only when a listener is set. onClean clears the
     * listener, so later results are dropped.
     */
    private void notifyRTASRData(RTASRData data) {
        if (data != null) {
            LogUtil.debug(TAG, "notifyRTASRData " + data);
            if (asrTextListener != null) {
                asrTextListener.onResult(data);
            }
        }
    }

    private void notifyRecordDuration() {
        // Called from both the ticker thread and the executor, so the listener may run on either
        // thread.
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    // 音频录制服务连接
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires AudioRecordService to return its LocalBinder from onBind.
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) iBinder;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            // 配置通知
            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_recording),
                    appContext.getString(R.string.ysai_recording_recognition), null);

            // 设置音频数据回调
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] audioData, int length) {
                    // Chunks are dropped while paused, before a recognizer exists, or after stop.
                    // Only the first length bytes go to the PCM file, while the whole array is
                    // sent to the recognizer.
                    if (isASRRunning && rtasr != null && !isPause) {
                        rtasr.write(audioData);
                        // 写入PCM文件
                        writePcmData(audioData, 0, length);
                    }
                }

                @Override
                public void onDecibelReport(double decibel) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibel);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    // The PCM file follows the service's own recording state: it is opened when
                    // recording starts and closed when it stops.
                    if (isRecording) {
                        initPcmOutputStream();
                    } else {
                        closePcmOutputStream();
                    }
                }
            });

            // Binding may finish after the start task has already run, so recording begins here if
            // recognition is already active.
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After a disconnect, isRecording reports false and stopRTASR closes the PCM stream
            // itself.
            audioRecordService = null;
            isAudioServiceBound = false;
        }
    };
}
