/*
 * Runs real-time speech recognition on a SparkChain RTASR engine in the EU or SG region,
 * optionally translating each finished sentence through an MTModel. Audio comes either from a
 * bound AudioRecordService or from callers of writeAudioData, and each chunk is sent to the engine
 * (raw for Ireland, speex-encoded otherwise) and also copied to a temporary PCM file that
 * getAudioFile later turns into AAC. Engine callbacks convert text to traditional Chinese when
 * asked, attach a speaker role, and report results, errors, duration and decibels to listeners.
 * Start, stop, error cleanup and file export all run on one single-thread executor, so they happen
 * in the order they were queued.
 */
package com.selviro.ai.model;

import codec.EncodeFormat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.valdator.audio.AudioEncoder;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.response.RTASRRawResultOversea;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;
import com.zqc.opencc.android.lib.ChineseConverter;

import com.zqc.opencc.android.lib.ConversionType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RTASRModelImplIfOversea implements RTASRModel {
    public static final String TAG = "RTASRModelImplIfOversea";
    /**
     * The same cache file is reused for every session; initPcmOutputStream opens it without
     * append, so each new stream overwrites the previous recording.
     */
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio.pcm";
    /**
     * The four temp fields hold the last startRTASR arguments so resumeRecord can open a fresh
     * session with identical settings.
     */
    private String tempTag;
    private String tempLanguage;
    private String tempTranLanguage;
    private boolean tempIsTran;
    /**
     * Total recorded milliseconds, added to once per tick. Pausing only stops the ticker, so the
     * total carries over a pause; stopRTASR is the only place that sets it back to 0.
     */
    private long recordDuration;
    /**
     * Time of the last tick. resumeRecord resets it, so paused time is not counted: pausing at 10
     * s and resuming 30 s later makes the next tick add about 1 s, not 31 s.
     */
    private long startTime;
    private RTASR rtasr;
    /**
     * Volatile because it is read and written from the engine callback thread, the audio service
     * callback, the executor and callers.
     */
    private volatile boolean isASRRunning;
    private volatile boolean isPause;
    private boolean isUseExternalAudioData;
    private boolean isSkipDeviceRecordLiveService;
    /**
     * 录音时间统计任务
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Newest result that was not an end marker; when the end state arrives it is sent once more
     * with its state set to 3.
     */
    private RTASRData lastRtasrData;
    /**
     * 临时pcm文件路径
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
    private OutputStream tempPcmOutputStream;
    private RTASRModel.IDataCallback<Long> recordDurationListener;
    private RTASRModel.IDataCallback<RTASRData> asrTextListener;
    private final MTModel mtModel;
    private RTASRModel.IDataCallback<ErrorMsg> errorListener;
    private RTASRModel.IDataCallback<Double> dbChangeListener;
    private AudioRecordService audioRecordService;
    private boolean isAudioServiceBound = false;
    private boolean isEnableVoiceSeparation;
    /**
     * Last non-zero speaker role, used to fill in results that carry no role of their own.
     */
    private int lastRoleValue = 0;
    private final Context appContext;
    private final ExecutorService executorService;
    /**
     * Used only on the non-Ireland path in dealPCMData; onClean calls finish on it.
     */
    public AudioEncoder encoder = new AudioEncoder(EncodeFormat.SPEEX_WB, 16000, 7);

    public RTASRModelImplIfOversea() {
        appContext = ContextUtil.getAppContext();
        mtModel = new MTModelImplIfOversea();
        // One worker thread keeps queued start, stop, error cleanup and export tasks in order.
        // onClean shuts it down, and after that stopRTASR does nothing.
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void startRTASR(String tag, String language) {
        // Recognition only: empty target language and translation off.
        startRTASR(tag, language, "", false);
    }

    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage, boolean isTran) {
        if (isASRRunning) {
            return;
        }
        // Pauses other playback for the session; onClean calls resumeMusic to undo it.
        AudioUtil.stopMusic(ContextUtil.getAppContext());

        tempLanguage = language;
        tempTranLanguage = tranLanguage;
        tempIsTran = isTran;
        tempTag = tag;
        // A new session does not inherit the speaker role from the previous one.
        lastRoleValue = 0;
        isASRRunning = true;
        isPause = false;
        executorService.execute(() -> {
            // A stop task queued before this one has cleared the flag again.
            isASRRunning = true;
            int serverType = SettingsManager.getInstance().getServerType();
            // Each start builds a new engine for the region chosen by the current server setting,
            // and the callbacks below are bound to that instance.
            if (serverType == Constant.SERVER_TYPE_IRELAND) {
                rtasr = new RTASR(null, RegionType.EU_TYPE);
            } else {
                rtasr = new RTASR(null, RegionType.SG_TYPE);
            }
            rtasr.registerCallbacks(new RTASRCallbacks() {
                @Override
                public void onResult(RTASR.RtAsrResult result, Object usrTag) {
                    String sid = result.getSid();
                    String data;
                    data = result.getData();
                    // Results are converted from simplified Chinese with OpenCC: S2T for zh-Hant
                    // and S2TW for zh-TW. Any other language is passed through unchanged.
                    if ("zh-Hant".equals(language)) {
                        data = ChineseConverter.convert(data, ConversionType.S2T, ContextUtil.getAppContext());
                    } else if ("zh-TW".equals(language)) {
                        data = ChineseConverter.convert(data, ConversionType.S2TW, ContextUtil.getAppContext());
                    }
                    // The engine's own translation text is converted the same way, but keyed on
                    // the target language.
                    String transResultData = result.getTransResult().getDst();
                    if ("zh-Hant".equals(tranLanguage)) {
                        transResultData = ChineseConverter.convert(transResultData, ConversionType.S2T, ContextUtil.getAppContext());
                    } else if ("zh-TW".equals(tranLanguage)) {
                        transResultData = ChineseConverter.convert(transResultData, ConversionType.S2TW, ContextUtil.getAppContext());
                    }
                    LogUtil.debug(TAG, "-----------------------------------");
                    LogUtil.debug(TAG, "data:" + data);
                    String rawResult = result.getRawResult(); // 原始关联信息
                    int currentRole = 0; // 当前role值，如果接口未返回则为0
                    // Roles are read from the raw JSON only when voice separation is on; a parse
                    // failure is logged and leaves the role at 0.
                    if (isEnableVoiceSeparation) {
                        try {
                            // 使用 Gson 解析 rawResult
                            RTASRRawResultOversea rawResultObj = GsonUtil.fromJson(rawResult, RTASRRawResultOversea.class);
                            if (rawResultObj != null && rawResultObj.getData() != null) {
                                Integer role = rawResultObj.getData().getRole();
                                if (role != null) {
                                    LogUtil.debug(TAG, "role:" + role);
                                    currentRole = role;
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.error(TAG, "Error parsing JSON: " + e.getMessage());
                        }
                    }
                    // 使用上一次的 role 值如果当前为 0 或与上一次相同
                    if (currentRole == 0 || currentRole == lastRoleValue) {
                        currentRole = lastRoleValue;
                    } else {
                        // 更新上一次的 role 值
                        lastRoleValue = currentRole;
                    }

                    LogUtil.debug(TAG, "data status:" + result.getStatus());
                    LogUtil.debug(TAG, "src:" + result.getTransResult().getSrc());
                    LogUtil.debug(TAG, "dst:" + transResultData);
                    LogUtil.debug(TAG, "transstatus:" + result.getTransResult().getStatus());
                    LogUtil.debug(TAG, "sid:" + sid);
                    LogUtil.debug(TAG, "tag:" + usrTag);
                    LogUtil.debug(TAG, "-----------------------------------");
                    int dataState = result.getStatus();
                    int tranState = result.getTransResult().getStatus();
                    final RTASRData rtasrData = new RTASRData((String) usrTag, sid, dataState, language,
                            data, tranState, tranLanguage, transResultData);
                    rtasrData.setRole(currentRole);

                    // Only state 2 results get a pid and, further down, a translation request.
                    if (dataState == 2) {
                        // new PID
                        rtasrData.setPid(UUID.randomUUID().toString());
                    }

                    // An end-state result is not delivered itself. The previous result is re-sent
                    // marked 3 instead, or nothing is sent if there was none, and the session is
                    // marked as stopped.
                    if (dataState == 3) {
                        if (lastRtasrData != null) {
                            lastRtasrData.setDataState(3);
                            notifyRTASRData(lastRtasrData);
                        }
                        LogUtil.info(TAG, "isEnd");
                        isASRRunning = false;
                    } else {
                        lastRtasrData = rtasrData;
                        notifyRTASRData(rtasrData);
                    }
                    // Translation uses the converted sentence with leading punctuation removed and
                    // is skipped when nothing is left.
                    if (isTran && rtasrData.getDataState() == 2) {
                        // 保证第二句不存在标点符号开头
                        String query = StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getData());
                        if (!StringUtil.isNullOrEmpty(query)) {
                            // The callback changes the same RTASRData object that was already
                            // delivered, so the listener gets that instance a second time with
                            // data state 0, translation state 2 and the translated text plus a
                            // trailing space.
                            mtModel.translate(tag, language, tranLanguage, query, data1 -> {
                                if (data1 != null) {
                                    rtasrData.setDataState(0);
                                    rtasrData.setTranState(2);
                                    rtasrData.setTransData(data1.getOutText() + " ");
                                    notifyRTASRData(rtasrData);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onBeginOfSpeech() {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onError(RTASR.RtAsrError rtAsrError, Object usrTag) {
                    LogUtil.debug(TAG, "errorcode:" + rtAsrError.getCode());
                    LogUtil.debug(TAG, "errortag:" + (String) usrTag);
                    // Any engine error ends the session flag, so later audio frames are dropped by
                    // onAudioData.
                    isASRRunning = false;
                    // An error while paused is left to resumeRecord, which starts a new session.
                    if (!isPause) {
                        // Cleanup goes through the executor so it stays in order with queued start
                        // and stop tasks; the check avoids queuing after onClean has shut it down.
                        if (!executorService.isShutdown()) {
                            executorService.execute(() -> {
                                stopRecordingDurationTask();
                                stopAudioService();
                            });
                        }
                        notifyError(new ErrorMsg(TAG, 1, "run error:" + rtAsrError.getCode()));
                    }
                }
            });
            // The language code must appear in the RTASR language list. Otherwise the session ends
            // with a "not find language" error before the engine starts.
            LanguageListItem rtasrLanguageItem = IflyLanguageConstant.getLanguageListItem(language, IflyLanguageConstant.getRtasrLanguageList());
            if (rtasrLanguageItem != null) {
                //设置语言
                String pd = rtasrLanguageItem.getLanguage();
                String accent = rtasrLanguageItem.getAccent();
                String domain = rtasrLanguageItem.getDomain();
                LogUtil.debug(TAG, "lang:" + pd + " accent:" + accent + " domain:" + domain);
                rtasr.lang(pd);
                //设置方言
                rtasr.OstAccent(accent);
                rtasr.OstDomain(domain);
                // 音频过滤噪声概率
                rtasr.vadMdn(2);
                //分段返回
                rtasr.OstDwa("wpgs");
                // 角色分离开关
                rtasr.OstSpkdia(isEnableVoiceSeparation ? 2 : 0);
                // The engine is told to expect speex only for SG, while writeDataToRtasr sends
                // speex-encoded frames for every server type other than Ireland.
                if (serverType == Constant.SERVER_TYPE_SG) {
                    rtasr.OstEncoding("speex");
                }
                rtasr.OstLanguageType(rtasrLanguageItem.getLang().equals("cn") ? 1 : 3);
                LogUtil.info(TAG, "lang = " + language + " tranLanguage = " + tranLanguage);
                // A non-zero return means the engine did not start. The flag is cleared, an error
                // is reported, and no ticker, audio service or PCM stream is started.
                int ret = rtasr.start(tag);
                LogUtil.debug(TAG, "mRTASR.start ret:" + ret);
                if (ret != 0) {
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
                    return;
                }
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                startAudioService();
                // With internal recording, the PCM stream is opened instead when the service
                // reports it has started, through onServiceStateChanged.
                if (isUseExternalAudioData) {
                    initPcmOutputStream();
                }
            } else {
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "not find language"));
            }
        });
    }

    /**
     * External audio starts DeviceRecordLiveService unless that is switched off. Internal audio
     * starts and binds AudioRecordService; recording begins here only if a binding already exists
     * from an earlier session, and otherwise onServiceConnected begins it.
     */
    private void startAudioService() {
        if (isUseExternalAudioData) {
            if (isSkipDeviceRecordLiveService) {
                return;
            }
            Intent audioServiceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.startService(audioServiceIntent);
        } else {
            Intent audioServiceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(audioServiceIntent);
            appContext.bindService(audioServiceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    /**
     * Stops any bound recorder first, then stops the service that startAudioService started for
     * the current audio mode.
     */
    private void stopAudioService() {
        if (audioRecordService != null) {
            audioRecordService.stopRecording();
        }
        if (isUseExternalAudioData) {
            if (isSkipDeviceRecordLiveService) {
                return;
            }
            Intent audioServiceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(audioServiceIntent);
        } else {
            if (isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
            Intent audioServiceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(audioServiceIntent);
        }
    }

    /**
     * Replaces any earlier ticker, so only one adds to the duration. The first tick runs
     * immediately and adds about 0 because startTime was just set; after that each tick adds about
     * 1000 ms.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }

        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        //参数：1、任务体 2、首次执行的延时时间
        //参数：3、任务执行间隔 4、间隔时间单位
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long endTime = System.currentTimeMillis();
            recordDuration += endTime - startTime;
            startTime = endTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * shutdown lets a tick that is already running finish, so one more duration report can arrive
     * after this call.
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    @Override
    public void stopRTASR() {
        // Stop is queued behind any pending start so it sees the engine that start created. The
        // duration is reset to 0 and reported once. The flag is cleared at once, so a start made
        // before the queued stop task runs is accepted.
        if (executorService != null && !executorService.isShutdown()) {
            isASRRunning = false;
            executorService.execute(() -> {
                stopRecordingDurationTask();
                recordDuration = 0;
                notifyRecordDuration();
                stopAudioService();
                // Null when no start task has run yet.
                if (rtasr != null) {
                    rtasr.stop();
                }
                isASRRunning = false;
            });
        }
    }

    @Override
    public boolean isRTASRRunning() {
        return isASRRunning;
    }

    /**
     * If the session is still alive, only the ticker restarts. If it ended while paused, for
     * example through an engine error, a new session opens with the saved arguments.
     */
    @Override
    public void resumeRecord() {
        isPause = false;
        startTime = System.currentTimeMillis();
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            startRTASR(tempTag, tempLanguage, tempTranLanguage, tempIsTran);
        }
    }

    @Override
    public void pauseRecord() {
        isPause = true;
        stopRecordingDurationTask();
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    /**
     * Reports only the bound AudioRecordService; with external audio or no binding it returns
     * false.
     */
    @Override
    public boolean isRecording() {
        if (isAudioServiceBound && audioRecordService != null) {
            return audioRecordService.isRecording();
        }
        return false;
    }

    @Override
    public void setRTASRListener(RTASRModel.IDataCallback<RTASRData> listener) {
        asrTextListener = listener;
    }

    @Override
    public void setRecordDurationListener(RTASRModel.IDataCallback<Long> listener) {
        recordDurationListener = listener;
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    @Override
    public long getRecordDuration() {
        return recordDuration;
    }

    private void notifyRTASRData(RTASRData rtasrData) {
        if (rtasrData != null) {
            LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
            if (asrTextListener != null) {
                asrTextListener.onResult(rtasrData);
            }
        }
    }

    /**
     * Queues the stop first, then shuts the executor down. The stop still runs because shutdown
     * lets already-queued tasks finish.
     */
    @Override
    public void onClean() {
        stopRTASR();
        stopRecordingDurationTask();
        executorService.shutdown();
        mtModel.onClean();
        asrTextListener = null;
        AudioUtil.resumeMusic(ContextUtil.getAppContext());
        lastRoleValue = 0;
        encoder.finish();
        stopAudioService();
    }

    @Override
    public void setPcmFilePath(String tempPcmFilePath) {
        this.tempPcmFilePath = tempPcmFilePath;
    }

    @Override
    public void setUseExternalAudioData(boolean isUseExternalAudioData) {
        this.isUseExternalAudioData = isUseExternalAudioData;
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean isSkipDeviceRecordLiveService) {
        this.isSkipDeviceRecordLiveService = isSkipDeviceRecordLiveService;
    }

    @Override
    public void writeAudioData(byte[] data) {
        if (isUseExternalAudioData) {
            if (data != null && data.length > 0) {
                writeDataToRtasr(data);
                writePcmData(data, 0, data.length);
            }
        }
    }


    @Override
    public void setVoiceSeparationEnable(boolean isEnable) {
        this.isEnableVoiceSeparation = isEnable;
    }

    @Override
    public void isAutoPlayTTS(boolean isAutoPlay) {
    }

    @Override
    public void enableTTS(boolean isEnable) {
    }

    @Override
    public boolean isAST() {
        return false;
    }

    @Override
    public void getAudioFile(final IDataCallback<String> dataCallback) {
        executorService.execute(() -> {
            closePcmOutputStream();
            Context appContext = ContextUtil.getAppContext();

            // 获取PCM 源音频文件路径
            String pcmFilePath = tempPcmFilePath;
            // 目标aac文件保存路径
            String aacFilePath = appContext.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";

            File outputFile = new File(aacFilePath);
            // Creates the parent directories of the target path when the file does not exist yet.
            if (!outputFile.exists()) {
                boolean mkdirs = outputFile.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + mkdirs);
            }
            // 16 kHz mono must match the audio written to the PCM file, the same rate the speex
            // encoder was built with.
            int sampleRate = 16000;
            int channelCount = 1;
            boolean isSucc = PcmToAacUtil.convertAudioFiles(pcmFilePath, aacFilePath, sampleRate, channelCount);
            // The PCM source is deleted only after a successful conversion; on failure it is kept
            // and the callback receives null.
            if (isSucc) {
                File srcFile = new File(pcmFilePath);
                if (srcFile.exists()) {
                    srcFile.delete();
                }
                dataCallback.onResult(aacFilePath);
            } else {
                dataCallback.onResult(null);
            }
        });
    }

    /**
     * The server type is read again for each chunk: Ireland gets raw PCM, and any other type gets
     * speex frames.
     */
    private void writeDataToRtasr(byte[] data) {
        int serverType = SettingsManager.getInstance().getServerType();
        if (serverType == Constant.SERVER_TYPE_IRELAND) {
            rtasr.write(data);
        } else {
            dealPCMData(data, data.length);
        }
    }


    /**
     * Splits the chunk into blocks of at most 1280 bytes and encodes each one. A 3000-byte chunk
     * becomes blocks of 1280, 1280 and 440 bytes. Blocks that encode to null send nothing, and
     * each encoded block is cloned before it is written.
     */
    private void dealPCMData(byte[] data, int datalen) {
        int offset = 0;
        byte[] frame = null;
        while (offset < datalen) {
            int blockSize = 1280;
            blockSize = Math.min(blockSize, (datalen - offset));
            frame = new byte[blockSize];     // 每次读取音频流帧大小
            System.arraycopy(data, offset, frame, 0, blockSize);
            byte[] encodedFrame = encoder.encode(frame, false);
            if (encodedFrame != null) {
                byte[] dataCp = encodedFrame.clone();
                rtasr.write(dataCp);
            }
            offset += blockSize;
        }
    }

    /**
     * 音频播放录制服务
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;
            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_recording), appContext.getString(R.string.ysai_recording_recognition), null);
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {

                @Override
                public void onAudioData(byte[] data, int size) {
                    // Frames that arrive before a session starts, after it ends, or while paused
                    // are discarded, so they are neither recognised nor saved.
                    if (!isASRRunning || rtasr == null) {
                        return;
                    }
                    if (isPause || isUseExternalAudioData) {
                        return;
                    }
                    writeDataToRtasr(data);
                    writePcmData(data, 0, data.length);
                }

                @Override
                public void onDecibelReport(double decibel) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibel);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isStart) {
                    // Each service start reopens the PCM file, which truncates what an earlier
                    // start wrote.
                    if (isStart) {
                        initPcmOutputStream();
                    } else {
                        closePcmOutputStream();
                    }
                }
            });
            // Covers a binding that finishes after the session has already started, the case where
            // startAudioService could not call startRecording itself.
            if (isASRRunning && !isUseExternalAudioData) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes isRecording return false and lets the next
            // startAudioService bind again.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * If opening fails, the error is logged and the field stays as it was, so later writes are
     * skipped while it is null.
     */
    private void initPcmOutputStream() {
        File tempPcmFile = new File(tempPcmFilePath);
        try {
            tempPcmOutputStream = new FileOutputStream(tempPcmFile);
            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * Writes are silently skipped when no stream is open, for example after getAudioFile has
     * closed it.
     */
    private void writePcmData(byte[] data, int offset, int length) {
        if (tempPcmOutputStream != null) {
            try {
                tempPcmOutputStream.write(data, offset, length);
            } catch (IOException e) {
                LogUtil.error(TAG, "writePcmData error " + e.getMessage());
            }
        }
    }

    /**
     * The field is set to null only after a successful close; if close throws, the old stream
     * stays referenced.
     */
    private void closePcmOutputStream() {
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
     * Errors are dropped when no listener is set.
     */
    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    @Override
    public void setErrorListener(RTASRModel.IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    @Override
    public void setDbChangeListener(RTASRModel.IDataCallback<Double> listener) {
        this.dbChangeListener = listener;
    }
}
