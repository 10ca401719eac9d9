/*
 * Runs live speech recognition over microphone or external audio, choosing between the
 * sentence-based ASR engine and the streaming RTASR engine by language, and reports text, optional
 * translations, decibel levels, recording time and errors to listeners. Start and stop requests
 * are queued on one single-thread executor, so engine setup, teardown and session restarts run in
 * the order they were asked for. The volatile isASRRunning flag is shared by every path: it gates
 * audio forwarding, ASR session restarts and the end notice sent after a late translation.
 * Microphone audio arrives through a bound AudioRecordService whose onAudioData writes into
 * whichever engine isUsingRTASR names, while a scheduled task adds elapsed time to recordDuration
 * every second.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zqc.opencc.android.lib.ConversionType;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.AudioAttributes;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.selviro.ai.R;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.zqc.opencc.android.lib.ChineseConverter;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Each startRTASR draws a fresh paraId, and a queued ASR restart only runs if its captured paraId
 * still matches this field, so restarts left over from an earlier start are dropped.
 */
public class RTASRModelImplIfAll implements RTASRModel {
    public static final String TAG = "RTASRModelImplIfAll";
    private ASR asr;
    private RTASR rtasr;
    /**
     * The last result sent to listeners. stopRTASR resends it with end states when RTASR is in
     * use, and RTASR translation results copy its pid.
     */
    private RTASRData lastRtasrData;
    /**
     * Volatile because it is read on the audio callback thread, the engine callback threads and
     * the executor thread, and written by start, stop and both error callbacks.
     */
    private volatile boolean isASRRunning;
    private boolean isAudioServiceBound = false;
    private AudioRecordService audioRecordService;
    private final Context appContext = ContextUtil.getAppContext();
    /**
     * Translates finished ASR sentences; RTASR sessions get their translations from the engine
     * itself instead.
     */
    private final MTModel mtModel = new MTModelImplIf();
    /**
     * A single thread, so a stop queued after a start always sees the engine that the start
     * created.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Settings of the latest start, read again by ASR callbacks for the Chinese conversion and
     * dialect mapping, and by each session restart.
     */
    private String tempLanguage;
    private String tempTranLanguage;
    private String tempTag;
    private boolean tempIsTran;
    /**
     * Id of the current ASR sentence: a new one is made on status 0, one is filled in on status 2
     * if none exists, and it is used as both the result pid and the translation request id.
     */
    private String lastPid;
    private IDataCallback<Double> dbChangeListener;
    private IDataCallback<Boolean> recordListener;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<RTASRData> asrTextListener;
    private IDataCallback<Long> recordDurationListener;

    /**
     * Moment last added into recordDuration, which holds the summed milliseconds of recording.
     */
    private long startTime;
    private long recordDuration;
    private ScheduledExecutorService scheduledExecutorService;

    private boolean isWpgs;//是否使用了wpgs功能
    private boolean isUseExternalAudioData;
    private boolean isSkipDeviceRecordLiveService;//是否跳过启动DeviceRecordLiveService
    private boolean isUsingRTASR;//是否正在使用RTASR
    private String paraId;

    @Override
    public void startRTASR(String tag, String language) {
        startRTASR(tag, language, null, false);
    }

    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage, boolean isTran) {
        // isASRRunning is set below before the task is queued, so a second call made before that
        // task runs is ignored too. stopRTASR clears it at once, and the error paths clear it too.
        if (isASRRunning) {//当前正在启动ASR或者已经启动
            return;
        }
        // Saved so that ASR sessions restarted after each sentence use the same settings.
        tempLanguage = language;
        tempTranLanguage = tranLanguage;
        tempTag = tag;
        tempIsTran = isTran;

        isASRRunning = true;
        // Per-start state is reset here, before the task is queued, so callbacks from the new
        // session never see the previous run's sentence data.
        lastRtasrData = null;
        isWpgs = false;
        lastPid = null;
        paraId = UUID.randomUUID().toString();

        executorService.execute(() -> {
            // A stop task queued before this one has cleared the flag again.
            isASRRunning = true;
            // Tibetan or Uyghur on either side sends the session to RTASR; for example language
            // "en" with tranLanguage "cn_tibetan" uses RTASR, while "en" to "cn" uses ASR.
            if (StringUtil.isEqual(language, "cn_uyghur")
                    || StringUtil.isEqual(language, "cn_tibetan")
                    || StringUtil.isEqual(tranLanguage, "cn_uyghur")
                    || StringUtil.isEqual(tranLanguage, "cn_tibetan")) {
                //藏语和维语使用RTASR
                startRTASRInternal(paraId, tag, language, tranLanguage, isTran);
            } else {
                startASRInternal(paraId, tag, language, tranLanguage, isTran);
            }
        });
    }

    @Override
    public void writeAudioData(byte[] data) {

    }

    @Override
    public synchronized void stopRTASR() {
        // Cleared at once so onAudioData stops writing and any queued ASR restart sees false
        // before the engines are torn down.
        isASRRunning = false;
        executorService.execute(() -> {
            LogUtil.debug(TAG, "stopRTASR");
            // Only RTASR sessions get a final end notice here; on the ASR path the translation
            // callback sends it when it finishes after the stop.
            if (lastRtasrData != null && isUsingRTASR) {
                lastRtasrData.setDataState(3);//结束state
                lastRtasrData.setTranState(0);//结束state
                notifyRTASRData(lastRtasrData);
            }
            stopRecordingDurationTask();
            // Reset and announced so listeners show zero once the session ends.
            recordDuration = 0;
            notifyRecordDuration();
            stopAudioService();

            if (asr != null) {
                asr.stop(false);
            }
            if (rtasr != null) {
                rtasr.stop();
            }
            // Cleared again at the end of the task, after both engines have been stopped.
            isASRRunning = false;
        });
    }


    @Override
    public boolean isRTASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        // True only while the service is bound, its instance is held and it reports recording;
        // external audio sources always give false here.
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean isSkipDeviceRecordLiveService) {
        this.isSkipDeviceRecordLiveService = isSkipDeviceRecordLiveService;
    }

    @Override
    public void setUseExternalAudioData(boolean useExternalAudioData) {
        isUseExternalAudioData = useExternalAudioData;
    }

    @Override
    public void onClean() {
        if (isASRRunning) {
            stopRTASR();
        }
        stopRecordingDurationTask();
        executorService.shutdown();
        mtModel.onClean();
        stopAudioService();
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> recordDurationListener) {
        this.recordDurationListener = recordDurationListener;
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> dbChangeListener) {
        this.dbChangeListener = dbChangeListener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> dataCallback) {
        this.errorListener = dataCallback;
    }

    @Override
    public long getRecordDuration() {
        return recordDuration;
    }

    private void notifyError(ErrorMsg errorMsg) {
        // Both the listener and the message must be present; otherwise the error is dropped.
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> asrTextListener) {
        this.asrTextListener = asrTextListener;
    }

    /**
     * Every result is logged, even when no listener is registered.
     */
    private void notifyRTASRData(RTASRData rtasrData) {
        if (rtasrData != null) {
            LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
            if (asrTextListener != null) {
                asrTextListener.onResult(rtasrData);
            }
        }
    }

    private void notifyRecord(boolean isRecord) {
        if (recordListener != null) {
            recordListener.onResult(isRecord);
        }
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    /**
     * Binding is asynchronous, so the listener hookup and the first startRecording happen here
     * rather than in startAudioService.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;
            audioRecordService.setNotificationConfig(
                    appContext.getString(R.string.ysai_recording),
                    appContext.getString(R.string.ysai_recording_recognition),
                    null);
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onServiceStateChanged(boolean isRecord) {
                    notifyRecord(isRecord);
                }

                @Override
                public void onDecibelReport(double decibel) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibel);
                    }
                }

                // PCM is forwarded only while a session is running, to RTASR or ASR depending on
                // which one the last start chose.
                @Override
                public void onAudioData(byte[] audio, int size) {
                    if (isASRRunning) {
                        if (isUsingRTASR) {
                            if (rtasr != null) {
                                rtasr.write(audio);
                            }
                        } else {
                            if (asr != null) {
                                asr.write(audio);
                            }
                        }
                    }
                }
            });
            // Covers a bind that completes after start; if stop already cleared the flag, the
            // service stays idle.
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding is lost, so isRecording reports false and stopAudioService skips
            // unbinding.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * Looks up the language in the ASR list; if nothing matches, the flag is cleared and error
     * code 1 is reported without creating an engine. A new ASR instance is built for each sentence
     * session.
     */
    private void startASRInternal(String paraId, String tag, String filterLanguage, String tranLanguage, boolean isTran) {
        LanguageListItem languageListItem = IflyLanguageConstant.getLanguageListItem(filterLanguage, IflyLanguageConstant.getAsrLanguageList());
        if (languageListItem == null) {
            isASRRunning = false;
            notifyError(new ErrorMsg(TAG, 1, "not find language"));
            return;
        }
        isUsingRTASR = false;
        asr = new ASR(languageListItem.getLanguage(), languageListItem.getDomain(), languageListItem.getAccent());

        asr.registerCallbacks(new AsrCallbacks() {
            // Status 0 opens a sentence, other non-2 values are partial results, and status 2
            // closes it and triggers translation and the next session; for example results 0, 1,
            // 1, 2 all carry the same lastPid.
            @Override
            public void onResult(ASR.ASRResult asrResult, Object o) {
                // 获取结果状态
                int status = asrResult.getStatus();
                LogUtil.debug(TAG, "onASRResult sid = " + asrResult.getSid());
                LogUtil.debug(TAG, "onASRResult begin = " + asrResult.getBegin());
                LogUtil.debug(TAG, "onASRResult end = " + asrResult.getEnd());
                LogUtil.debug(TAG, "onASRResult status = " + status);
                String bestMatchText = asrResult.getBestMatchText();
                LogUtil.debug(TAG, "onASRResult bestMatchText = " + bestMatchText);
                LogUtil.debug(TAG, "onASRResult tag = " + o);

                // 会话开始
                if (status == 0) {
                    lastPid = UUID.randomUUID().toString();
                }
                // 会话结束
                if (status == 2 && StringUtil.isNullOrEmpty(lastPid)) {
                    //2的时候开启的lastPid为空，进行一次补充
                    lastPid = UUID.randomUUID().toString();
                }

                // ASR text is converted from simplified to traditional script for zh-Hant, and to
                // the Taiwan variant for zh-TW.
                if (tempLanguage.equals("zh-Hant")) {//繁体
                    bestMatchText = ChineseConverter.convert(bestMatchText, ConversionType.S2T, ContextUtil.getAppContext());
                } else if (tempLanguage.equals("zh-TW")) {//台湾
                    bestMatchText = ChineseConverter.convert(bestMatchText, ConversionType.S2TW, ContextUtil.getAppContext());
                }

                // Built with translation state 0 and empty translated text; the translation
                // callback fills these in on the same object later.
                RTASRData rtasrData = new RTASRData(tag, paraId, status, filterLanguage, bestMatchText, 0, tranLanguage, "");
                rtasrData.setPid(lastPid);
                notifyRTASRData(rtasrData);

                lastRtasrData = rtasrData;

                String src = tempLanguage;
                String dst = tempTranLanguage;

                // 以下几个方言翻译时按cn处理
                if (StringUtil.isEqual(tempLanguage, "cn_wuhanese")
                        || StringUtil.isEqual(tempLanguage, "cn_minnanese")
                        || StringUtil.isEqual(tempLanguage, "cn_shandongnese")
                        || StringUtil.isEqual(tempLanguage, "cn_henanese")
                        || StringUtil.isEqual(tempLanguage, "cn_taiwanese")
                        || StringUtil.isEqual(tempLanguage, "cn_shanxinese")
                        || StringUtil.isEqual(tempLanguage, "cn_hefeinese")
                        || StringUtil.isEqual(tempLanguage, "cn_shanghainese")
                        || StringUtil.isEqual(tempLanguage, "cn_dongbeiese")
                        || StringUtil.isEqual(tempLanguage, "cn_sichuanese")
                        || StringUtil.isEqual(tempLanguage, "cn_changshanese")
                ) {
                    src = "cn";
                }

                if (StringUtil.isEqual(tempTranLanguage, "cn_wuhanese")
                        || StringUtil.isEqual(tempTranLanguage, "cn_minnanese")
                        || StringUtil.isEqual(tempTranLanguage, "cn_shandongnese")
                        || StringUtil.isEqual(tempTranLanguage, "cn_henanese")
                        || StringUtil.isEqual(tempTranLanguage, "cn_taiwanese")
                        || StringUtil.isEqual(tempTranLanguage, "cn_shanxinese")
                        || StringUtil.isEqual(tempTranLanguage, "cn_hefeinese")
                        || StringUtil.isEqual(tempTranLanguage, "cn_shanghainese")
                        || StringUtil.isEqual(tempTranLanguage, "cn_dongbeiese")
                        || StringUtil.isEqual(tempTranLanguage, "cn_sichuanese")
                        || StringUtil.isEqual(tempTranLanguage, "cn_changshanese")
                ) {
                    dst = "cn";
                }

                // Only final sentences are translated, with leading punctuation and spaces removed
                // first.
                if (status == 2 && isTran) {
                    mtModel.translate(lastPid, src, dst, StringUtil.removeLeadingPunctuationAndSpaces(bestMatchText), new MTModel.IDataCallback<TranslateData>() {
                        @Override
                        public void onResult(TranslateData result) {
                            if (result != null) {
                                // The same object that was sent as the final result is updated and
                                // sent again, now with data state 0, translation state 2 and the
                                // translated text plus a trailing space.
                                rtasrData.setDataState(0);
                                rtasrData.setTranState(2);
                                rtasrData.setTransData(result.getOutText() + " ");
                                notifyRTASRData(rtasrData);

                                if (!isASRRunning) {//如果ASR已经停止了，确保结束的消息一定会进行通知
                                    rtasrData.setDataState(3);//结束state
                                    rtasrData.setTranState(0);//结束state
                                    notifyRTASRData(rtasrData);
                                }
                            }
                        }
                    });
                }
                if (status == 2) {

                    // ASR closes its session after each sentence, so this callback queues the next
                    // session on the executor while isASRRunning is still set, reusing paraId
                    // and the saved settings. Each restart runs startASRInternal again, which also
                    // restarts the duration timer and calls startAudioService again.
                    if (isASRRunning && !executorService.isShutdown()) {
                        //会话结束后，如果还在录制，则重新开启一次会话
                        executorService.execute(() -> {
                            // Runs only if no stop came in between and no newer start has replaced
                            // paraId.
                            if (isASRRunning && paraId.equals(RTASRModelImplIfAll.this.paraId)) {
                                startASRInternal(paraId, tempTag, tempLanguage, tempTranLanguage, tempIsTran);
                            }
                        });
                    }
                }

            }

            @Override
            public void onError(ASR.ASRError asrError, Object o) {
                // 识别会话出错
                LogUtil.debug(TAG, "ASR.ASRError error " + asrError.getCode());
                // The flag is cleared before the stop is queued so audio stops flowing into the
                // failed session at once.
                isASRRunning = false;
                stopRTASR();
            }

            @Override
            public void onBeginOfSpeech() {
                // 检测到语音起点
            }

            @Override
            public void onEndOfSpeech() {
                // 检测到语音终点
            }

            @Override
            public void onRecordVolume(double volume, int meterLevel) {
            }

        });

        AudioAttributes audioAttributes = new AudioAttributes();

        // The wpgs option is turned on only for the zh_cn and en_us engine languages.
        if (languageListItem.getLanguage().equals("zh_cn")
                || languageListItem.getLanguage().equals("en_us")) {
            asr.dwa("wpgs");
            isWpgs = true;
        } else {
            isWpgs = false;
        }

        asr.vgap(1000);//back端点检测参数，检测1s所有音频片段都是静音，就切断当前ASR
        asr.vadEos(60000);//无后接静音，超时60s后切断

        int ret = asr.start(audioAttributes, "RTASRModelImplIfAll");
        LogUtil.debug(TAG, "asr.arun ret:" + ret);
        // A return of 0 means the engine started; only then do the duration timer and the audio
        // source begin, so a failed start leaves no service running.
        if (ret == 0) {
            startTime = System.currentTimeMillis();
            startRecordingDurationTask();
            startAudioService();
        } else {
            isASRRunning = false;
            //手动通知一次识别结束，但状态是error
            notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
        }
    }

    /**
     * Three cases: external audio without the skip flag starts DeviceRecordLiveService, external
     * audio with the skip flag starts nothing, and otherwise AudioRecordService is started and
     * bound.
     */
    private void startAudioService() {
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent deviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.startService(deviceIntent);
        } else if (!isUseExternalAudioData) {
            // 创建并启动录音服务
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(serviceIntent);
            // 绑定服务以获取实例
            appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            // Already bound from an earlier session, such as an ASR restart, so recording resumes
            // now, since onServiceConnected will not be called again.
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    /**
     * Sets up the streaming engine with language, silence detection and optional engine-side
     * translation; unlike ASR it keeps one session until stopped.
     */
    private void startRTASRInternal(String paraId, String tag, String filterLanguage, String tranLanguage, boolean isTran) {
        isUsingRTASR = true;
        rtasr = new RTASR(Key.getIflyRtasrKey());

        //实现RTASRCallbacks接口
        RTASRCallbacks rtasrCallbacks = new RTASRCallbacks() {
            //错误回调
            @Override
            public void onError(RTASR.RtAsrError type, Object o) {
                // Any engine error ends the whole run through the normal stop path.
                LogUtil.debug(TAG, "errorcode:" + type.getCode());
                LogUtil.debug(TAG, "errortag:" + (String) o);
                isASRRunning = false;
                stopRTASR();
            }

            //识别结果回调
            @Override
            public void onResult(RTASR.RtAsrResult result, Object o) {
                String sid = result.getSid();
                String data = result.getData();
                String tranData = result.getTransResult().getDst();

                LogUtil.debug(TAG, "-----------------------------------");
                LogUtil.debug(TAG, "data:" + data);
                LogUtil.debug(TAG, "data status:" + result.getStatus());
                LogUtil.debug(TAG, "src:" + result.getTransResult().getSrc());
                LogUtil.debug(TAG, "dst:" + tranData);
                LogUtil.debug(TAG, "transstatus:" + result.getTransResult().getStatus());
                LogUtil.debug(TAG, "sid:" + sid);
                LogUtil.debug(TAG, "tag:" + o);
                LogUtil.debug(TAG, "-----------------------------------");

                // Recognition and translation each have their own status in the same result.
                int status = result.getStatus();
                int transStatus = result.getTransResult().getStatus();
                RTASRData rtasrData = new RTASRData(tag, paraId, status, filterLanguage, data, transStatus, tranLanguage, tranData);

                // A final sentence gets a new pid and becomes lastRtasrData, so a later
                // translation can be tied to it.
                if (status == 2) {//整句结束时生成新的pid
                    rtasrData.setPid(UUID.randomUUID().toString());
                    lastRtasrData = rtasrData;
                    notifyRTASRData(rtasrData);
                }

                // A finished translation takes the pid of the last final sentence; for example
                // sentence pid P sent at status 2, then a result with transStatus 2 is sent again
                // under P.
                if (transStatus == 2 && lastRtasrData != null) {
                    rtasrData.setPid(lastRtasrData.getPid());
                    notifyRTASRData(rtasrData);
                }
            }

            //开始说话回调
            @Override
            public void onBeginOfSpeech() {
            }

            //结束说话回调
            @Override
            public void onEndOfSpeech() {
            }
        };


        rtasr.registerCallbacks(rtasrCallbacks);

        // 设置识别语言
        rtasr.lang(filterLanguage);
        //设置转写类型
        rtasr.transType("normal");
        // 设置静音检测，0：不开启; 1：检测前静音后自动停止; 2：检测前后静音均自动停止。默认为不开启
        rtasr.vadMdn(2);
        // Without isTran, no target language is set and only recognition text arrives.
        if (isTran) {
            rtasr.transStrategy(2);//强制开启翻译
            rtasr.targetLang(tranLanguage);
        }

        int ret = rtasr.start(tag);
        LogUtil.debug(TAG, "rtasr.start ret:" + ret);
        if (ret == 0) {
            startTime = System.currentTimeMillis();
            startRecordingDurationTask();
            startAudioService();
        } else {
            isASRRunning = false;
            //手动通知一次识别结束，但状态是error
            notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
        }
    }

    /**
     * Replaces any previous timer. The first run fires at once and then each run follows one
     * second after the last one ends; for example, with ticks at 0 ms and 1000 ms, recordDuration
     * becomes 1000.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // 开始定时任务，每秒更新一次录音时长
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long newTime = System.currentTimeMillis();
            // Adds only the time since the last tick and moves startTime forward, so no interval
            // is counted twice.
            recordDuration += newTime - startTime;
            startTime = newTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Mirrors startAudioService's three cases, stopping the same service that the current flags
     * select.
     */
    private void stopAudioService() {
        if (audioRecordService != null) {
            audioRecordService.stopRecording();
        }
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent intent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(intent);
        } else if (!isUseExternalAudioData) {
            if (isAudioServiceBound) {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered; that is caught and logged so teardown goes on to stopService.
                try {
                    appContext.unbindService(audioServiceConnection);
                } catch (IllegalArgumentException e) {
                    // 处理异常
                    LogUtil.error(TAG, "unbindService error");
                }
                isAudioServiceBound = false;
            }
            Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(intent);
        }
    }

    /**
     * Only shuts the timer down; startRecordingDurationTask creates a new one on the next start.
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }


    @Override
    public void enableTTS(boolean isEnable) {

    }

    /**
     * Reports false in every case, as pauseRecord and resumeRecord leave the session unchanged.
     */
    @Override
    public boolean isPause() {
        return false;
    }

    @Override
    public void isAutoPlayTTS(boolean isAutoPlay) {

    }

    @Override
    public void getAudioFile(IDataCallback<String> dataCallback) {

    }

    @Override
    public void setPcmFilePath(String path) {

    }

    @Override
    public boolean isAST() {
        return false;
    }

    @Override
    public void setVoiceSeparationEnable(boolean isOpenVoiceSeparate) {

    }

    @Override
    public void pauseRecord() {

    }

    @Override
    public void resumeRecord() {

    }
}
