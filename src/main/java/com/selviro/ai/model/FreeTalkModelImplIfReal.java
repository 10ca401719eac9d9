/*
 * Runs a two-language live conversation by streaming 16 kHz PCM into a streaming speech
 * recognizer. The audio comes either from a bound recording service or, in external mode, from
 * writePcmData. For each finished sentence it works out which of the two languages was spoken,
 * converts Chinese script where asked, and reports the text and then its translation to the
 * listeners. startRTASR and stopRTASR set the running flag at once but queue the real work on one
 * single-thread executor, so starts, stops and the service release in onClean run in the order
 * they were made. While recognition runs, a scheduled task reports the elapsed recording time
 * every second, and once onClean shuts the executor the instance takes no new work.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeTalkModelImplIfReal implements FreeTalkModel {

    public static final String TAG = "FreeTalkModelImplIfReal";

    private final Context appContext;

    /**
     * Null until the service connection completes, and set back to null when the service
     * disconnects.
     */
    private AudioRecordService audioRecordService;

    /**
     * One worker thread, so queued start, stop and release tasks never overlap and run in
     * submission order.
     */
    private final ExecutorService executorService;
    private final MTModel mtModel;

    private IDataCallback<RTASRData> asrTextListener;
    private IDataCallback<Boolean> recordListener;
    private IDataCallback<Double> dbChangeListener;
    private IDataCallback<Long> recordDurationListener;
    private IDataCallback<ErrorMsg> errorListener;
    /**
     * Tracks the live connection, while the next field records that bindService was called, so
     * onClean unbinds only after a bind request and only once.
     */
    private boolean isAudioServiceBound = false;
    private boolean isAudioServiceBindRequested = false;

    /**
     * When true, audio arrives through writePcmData and the recording service is never started or
     * bound; it can only change while recognition is not running.
     */
    private volatile boolean externalPcmMode;

    private RTASR asr;

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * While true, incoming audio is dropped before it reaches the recognizer.
     */
    private volatile boolean isPause;
    private volatile boolean isASRRunning;

    /**
     * Milliseconds recorded so far; startTime holds the timestamp of the last duration tick.
     */
    private long recordDuration;
    private long startTime;

    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_ai_free_talk),
                    appContext.getString(R.string.ysai_recording_recognition),
                    null);

            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int length) {
                    // Audio is written only once the recognizer exists and is running, so chunks
                    // arriving before asr.start or after a stop are dropped.
                    if (isASRRunning && asr != null && !isPause) {
                        asr.write(data);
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
                    notifyRecord(isRecording);
                }
            });

            // Binding is asynchronous, so a start that was asked for before the connection
            // finished is carried out here; if recognition was stopped meanwhile, recording is not
            // started.
            if (isASRRunning){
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
     * 分析实时识别结果，
     * 返回原始音频的主要语种
     */
    private String extractMainLanguage(String rawResult) {
        // Walks data.cn.st.rt[].ws[].cw[], counts each non-empty lg value, and returns the most
        // frequent one; for example, lg values cn, en, cn give cn=2 and en=1, so it returns cn. It
        // returns null for null or empty input, a missing node, no lg values, or a parse error.
        LogUtil.debug(TAG, "extractMainLanguage rawResult: " + rawResult);
        if (rawResult == null || rawResult.isEmpty()) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(rawResult);
            JSONObject data = root.optJSONObject("data");
            if (data == null) return null;

            JSONObject cn = data.optJSONObject("cn");
            if (cn == null) return null;

            JSONObject st = cn.optJSONObject("st");
            if (st == null) return null;

            JSONArray rtArray = st.optJSONArray("rt");
            if (rtArray == null) return null;

            Map<String, Integer> langCountMap = new HashMap<>();

            for (int i = 0; i < rtArray.length(); i++) {
                JSONObject rt = rtArray.optJSONObject(i);
                if (rt == null) continue;

                JSONArray wsArray = rt.optJSONArray("ws");
                if (wsArray == null) continue;

                for (int j = 0; j < wsArray.length(); j++) {
                    JSONObject ws = wsArray.optJSONObject(j);
                    if (ws == null) continue;

                    JSONArray cwArray = ws.optJSONArray("cw");
                    if (cwArray == null) continue;

                    for (int k = 0; k < cwArray.length(); k++) {
                        JSONObject cw = cwArray.optJSONObject(k);
                        if (cw == null) continue;

                        String lg = cw.optString("lg", "");
                        if (lg.isEmpty()) continue;

                        langCountMap.put(lg, langCountMap.getOrDefault(lg, 0) + 1);
                    }
                }
            }

            // 找出占比最高的lg
            String mainLang = null;
            // The comparison is strictly greater, so on a tie the entry met first in HashMap
            // iteration order is kept.
            int maxCount = 0;
            for (Map.Entry<String, Integer> entry : langCountMap.entrySet()) {
                if (entry.getValue() > maxCount) {
                    mainLang = entry.getKey();
                    maxCount = entry.getValue();
                }
            }

            return mainLang;
        } catch (Exception e) {
            LogUtil.error(TAG, "extractMainLanguage error" + e.getMessage());
            return null;

        }
    }

    /**
     * Takes the application context, so the instance holds no activity; the translation model and
     * the executor live as long as this object.
     */
    public FreeTalkModelImplIfReal() {
        this.appContext = ContextUtil.getAppContext();
        this.mtModel = new MTModelImplIf();
        this.executorService = Executors.newSingleThreadExecutor();
    }

    // 通知错误
    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    // 通知识别结果
    private void notifyRTASRData(RTASRData data) {
        if (data != null) {
            LogUtil.debug(TAG, "notifyRTASRData " + data);
            if (asrTextListener != null) {
                asrTextListener.onResult(data);
            }
        }
    }

    private void notifyRecord(boolean isRecording) {
        if (recordListener != null) {
            recordListener.onResult(isRecording);
        }
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    @Override
    public boolean isRecording() {
        // In external mode there is no recorder to ask, so the recognizer's running flag stands in
        // for the recording state.
        if (externalPcmMode) {
            return isASRRunning;
        } else {
            return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
        }
    }

    /**
     * External mode only reports recording as started. Otherwise the service is started as well as
     * bound so it keeps running after an unbind until onClean stops it. If it is already bound,
     * recording starts right away; if not, onServiceConnected starts it.
     */
    private void startAudioService() {
        if (externalPcmMode) {
            notifyRecord(true);
            return;
        }
        Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
        appContext.startService(serviceIntent);
        appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        isAudioServiceBindRequested = true;
        if (isAudioServiceBound && (audioRecordService != null)) {
            audioRecordService.startRecording();
        }
    }


    @Override
    public void onClean() {
        // Queues the stop task first, so the release task queued below runs after it.
        stopRTASR();

        stopRecordingDurationTask();

        // The service is released on the executor, after any queued start and stop have run.
        executorService.execute(() -> {
            // Reads the mode at the moment the task runs; the mode cannot change while recognition
            // is running.
            if (!externalPcmMode && isAudioServiceBindRequested) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBindRequested = false;
                isAudioServiceBound = false;
            }

            if (!externalPcmMode) {
                Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
                appContext.stopService(serviceIntent);
            }
        });

        // The tasks queued above still run, but the executor takes no new tasks, so this instance
        // cannot be started again.
        executorService.shutdown();

        // Releases the translation model at once, without waiting for the queued tasks.
        mtModel.onClean();
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> listener) {
        dbChangeListener = listener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setExternalPcmMode(boolean isExternalPcmMode) {
        // Ignored while a session runs, so the audio source cannot switch in the middle of
        // recognition.
        if (isASRRunning) {
            return;
        }
        this.externalPcmMode = isExternalPcmMode;
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> listener) {
        this.asrTextListener = listener;
    }

    @Override
    public void setRecordListener(IDataCallback<Boolean> listener) {
        this.recordListener = listener;
    }

    @Override
    public synchronized void startRTASR(String sessionId, String inLanguage, String outLanguage) {
        if (isASRRunning) {
            return;
        }

        List<LanguageListItem> languageListFreeTalk = IflyLanguageConstant.getFreeTalkLanguageList();
        LanguageListItem inLgItem = IflyLanguageConstant.getLanguageListItem(inLanguage, languageListFreeTalk);
        LanguageListItem outLgItem = IflyLanguageConstant.getLanguageListItem(outLanguage, languageListFreeTalk);
        if (inLgItem == null || outLgItem == null) {
            LogUtil.error(TAG, "language not support. language:" + inLanguage + " tranLanguage:" + outLanguage);
            return;
        }
        LogUtil.debug(TAG, "inLgItem: " + inLgItem.getAiAsrLang() + " " + inLgItem.getLang() + " outLgItem: " + outLgItem.getAiAsrLang() + " " + outLgItem.getLang());

        // Set before queueing, so a second start returns at once instead of queueing a duplicate
        // session.
        isASRRunning = true;
        isPause = false;

        executorService.execute(() -> {
            // A stop task queued before this one has cleared the flag again.
            isASRRunning = true;
            // A new recognizer is built for each session, replacing the reference to the previous
            // one.
            asr = new RTASR("", RegionType.CN_LLM_TYPE);
            asr.setParams("lang", "autominor");
            // 配置音频编码
            asr.setParams("audio_encode", "pcm_s16le");
            // 配置采样率
            asr.setParams("samplerate", "16000");
            asr.setParams("eng_vad_mdn", "2");
            // 配置语种
            asr.setParams("recognized_language", inLgItem.getLang() + "," + outLgItem.getLang());

            asr.registerCallbacks(new RTASRCallbacks() {
                @Override
                public void onResult(RTASR.RtAsrResult rtAsrResult, Object o) {
                    String ret = rtAsrResult.getData();
                    String utRet = rtAsrResult.getRawResult();
                    int status = rtAsrResult.getStatus();
                    String sid = rtAsrResult.getSid();
                    String lang = extractMainLanguage(utRet);
                    LogUtil.debug(TAG, "ASR.onResult data:" + ret + "\nasrLang:" + lang + "\nstatus:" + status + "\nsid:" + sid);
                    // Only results with status 2 become messages; others are only logged.
                    if (status == 2) {
                        // One id per sentence, shared by the text report and the later translation
                        // update of the same message.
                        String msgId = UUID.randomUUID().toString();
                        if (lang != null) {
                            if (lang.equals("cn")) {
                                // The recognizer reports Chinese as cn, so it is mapped to zh
                                // before being compared with the getAiAsrLang values.
                                lang = "zh";
                            }
                            // A sentence in the input language becomes speaker A and is translated
                            // from input to output. A sentence in the output language becomes
                            // speaker B and is translated back. A language matching neither is
                            // dropped.
                            if (lang.equals(inLgItem.getAiAsrLang())) {
                                // Conversion follows the requested code, not the detected one:
                                // zh-Hant uses S2T, zh-TW uses S2TW, and any other code leaves the
                                // text as recognized.
                                if (inLanguage.equals("zh-Hant")) {
                                    ret = ChineseConverter.convert(ret, ConversionType.S2T, ContextUtil.getAppContext());
                                } else if (inLanguage.equals("zh-TW")) {
                                    ret = ChineseConverter.convert(ret, ConversionType.S2TW, ContextUtil.getAppContext());
                                }
                                // First report: data state 2, translation state 0 and an empty
                                // translation, so listeners can show the text before the
                                // translation arrives.
                                RTASRData data = new RTASRData(Role.A.name(),
                                        msgId,
                                        2,
                                        inLanguage,
                                        ret,
                                        0,
                                        outLanguage,
                                        "");
                                notifyRTASRData(data);
                                // The same object is updated to data state 0 and translation state
                                // 2 with the translated text, then reported again; a null result
                                // leaves the first report as the last one.
                                mtModel.translate(msgId, inLanguage, outLanguage, ret, data1 -> {
                                    if (data1 != null) {
                                        data.setDataState(0);
                                        data.setTranState(2);
                                        data.setTransData(data1.getOutText());
                                        notifyRTASRData(data);
                                    }
                                });
                            } else if (lang.equals(outLgItem.getAiAsrLang())) {
                                if (outLanguage.equals("zh-Hant")) {
                                    ret = ChineseConverter.convert(ret, ConversionType.S2T, ContextUtil.getAppContext());
                                } else if (outLanguage.equals("zh-TW")) {
                                    ret = ChineseConverter.convert(ret, ConversionType.S2TW, ContextUtil.getAppContext());
                                }
                                RTASRData data = new RTASRData(Role.B.name(),
                                        msgId,
                                        2,
                                        outLanguage,
                                        ret,
                                        0,
                                        inLanguage,
                                        "");
                                notifyRTASRData(data);

                                mtModel.translate(msgId, outLanguage, inLanguage, ret, data1 -> {
                                    if (data1 != null) {
                                        data.setDataState(0);
                                        data.setTranState(2);
                                        data.setTransData(data1.getOutText());
                                        notifyRTASRData(data);
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onError(RTASR.RtAsrError rtAsrError, Object o) {
                    LogUtil.debug(TAG, "ASR.ASRError error " + rtAsrError.getCode());
                    // Cleared before stopRTASR so the audio callbacks stop writing at once;
                    // stopRTASR then queues the cleanup.
                    isASRRunning = false;
                    stopRTASR();
                }
            });
            int ret = asr.start("FreeTalkModelImplIfReal");
            LogUtil.debug(TAG, "asr.arun ret:" + ret);

            // The return value 0 is taken as success; the clock starts, then the audio source, so
            // the duration count begins with recording.
            if (ret == 0) {
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                startAudioService();
            } else {
                // On failure the flag is cleared and error code 1 carries the recognizer's return
                // value; no audio service is started.
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
            }
        });
    }

    @Override
    public void stopRTASR() {
        // Cleared at once, so a start made before the queued stop task runs is accepted.
        isASRRunning = false;
        executorService.execute(() -> {
            stopRecordingDurationTask();
            // Reset and reported so listeners see zero after a stop.
            recordDuration = 0L;
            notifyRecordDuration();

            // Skipped when the service is not bound yet, in which case onServiceConnected sees the
            // cleared flag and does not start recording.
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.stopRecording();
            }

            if (asr != null) {
                asr.stop();
            }
            // Cleared again because a start task that ran earlier on the executor sets the flag
            // back to true.
            isASRRunning = false;

            // In service mode the service's state callback reports recording state, so only
            // external mode reports it here.
            if (externalPcmMode) {
                notifyRecord(false);
            }
        });
    }

    @Override
    public void writePcmData(byte[] pcmData) {
        // Accepted only in external mode and only for non-empty chunks; the same running and pause
        // checks as the service path apply.
        if (externalPcmMode && pcmData != null && pcmData.length > 0)
            if (isASRRunning && asr != null && !isPause) {
                asr.write(pcmData);
            }
    }

    /**
     * Any previous scheduler is shut down first. The task runs at once and then with a one-second
     * delay, adding the time since the last tick. With startTime 1000 and ticks at 1000, 2003 and
     * 3005, the reported values are 0, 1003 and 2005 ms.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long time = System.currentTimeMillis();
            recordDuration += time - startTime;
            startTime = time;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void stopRecordingDurationTask() {
        // Shutdown lets a tick in progress finish but schedules no more; recordDuration is left as
        // it is for the caller to reset.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

}
