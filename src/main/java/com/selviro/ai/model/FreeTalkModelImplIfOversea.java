/*
 * Streams speech to the SparkChain ASR engine for a two-language free-talk session and turns each
 * recognized chunk into a tagged result followed by its machine translation. startRTASR sets the
 * session flags at once, then on a single-thread executor builds the ASR session, starts a
 * once-per-second duration timer and either starts and binds AudioRecordService or, in external
 * PCM mode, reports recording as started so callers push audio through writePcmData. Audio from
 * either source is cut into packets, Speex wideband encoded and written to the ASR. Each result is
 * assigned to the side whose ASR language matches the most frequent segment language, sent to the
 * listener, then translated and sent again. Start, stop and cleanup tasks share the executor, so
 * they run in call order.
 */
package com.selviro.ai.model;

import codec.EncodeFormat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AudioAttributes;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.Segment;
import com.iflytek.sparkchain.core.asr.Transcription;
import com.valdator.audio.AudioEncoder;
import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FreeTalkModelImplIfOversea implements FreeTalkModel {
    public static final String TAG = "FreeTalkModelImplIfOversea";


    /**
     * Built anew by every start task and null until the first one runs, which is why both audio
     * paths check it before writing.
     */
    private ASR asr;

    @Nullable
    private FreeTalkModel.IDataCallback<Double> dbChangeListener;
    @Nullable
    private FreeTalkModel.IDataCallback<ErrorMsg> errorListener;
    @Nullable
    private FreeTalkModel.IDataCallback<RTASRData> asrTextListener;
    @Nullable
    private FreeTalkModel.IDataCallback<Boolean> recordListener;
    @Nullable
    private FreeTalkModel.IDataCallback<Long> recordDurationListener;

    private AudioRecordService audioRecordService;
    private boolean isAudioServiceBound = false;

    /**
     * Chooses between audio pushed through writePcmData and audio captured by AudioRecordService;
     * it only changes while no session is running.
     */
    private volatile boolean externalPcmMode;

    /**
     * Set synchronously in startRTASR so a second start returns early; cleared by stop, by an
     * engine error, by the end-of-stream status and by a failed start, and checked before any
     * audio is written.
     */
    private volatile boolean isASRRunning;
    /**
     * When true, incoming audio is dropped; startRTASR resets it to false.
     */
    private volatile boolean isPause;

    /**
     * Number of transcriptions already consumed from the engine's growing result list, reset to 0
     * per session. Example: if one result held 3 transcriptions and the next holds 5, only indices
     * 3 and 4 are read.
     */
    private int lastWordIndex;

    /**
     * Arguments of the last start, kept so the end-of-stream branch can restart the session with
     * the same settings.
     */
    private String tempLanguage;
    private String tempTranLanguage;
    private String tempTag;
    private boolean tempIsTran;

    private final Context appContext;

    private final MTModel mtModel;

    /**
     * Single thread, so queued start, stop and cleanup tasks never overlap and run in the order
     * they were submitted.
     */
    private final ExecutorService executorService;

    public FreeTalkModelImplIfOversea() {
        this.appContext = ContextUtil.getAppContext();
        this.mtModel = new MTModelImplIfOversea();
        this.executorService = Executors.newSingleThreadExecutor();
    }


    @Override
    public void setDbChangeListener(@Nullable FreeTalkModel.IDataCallback<Double> listener) {
        this.dbChangeListener = listener;
    }

    @Override
    public void setErrorListener(@Nullable FreeTalkModel.IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    /**
     * Ignored while a session runs, so the mode seen by the start task is the same one seen by its
     * stop task.
     */
    @Override
    public void setExternalPcmMode(boolean externalPcmMode) {
        if (!isASRRunning) {
            this.externalPcmMode = externalPcmMode;
        }
    }

    @Override
    public void setRTASRListener(@Nullable FreeTalkModel.IDataCallback<RTASRData> listener) {
        this.asrTextListener = listener;
    }

    @Override
    public void setRecordListener(@Nullable FreeTalkModel.IDataCallback<Boolean> listener) {
        this.recordListener = listener;
    }

    /**
     * Together with recordDuration, accumulates elapsed milliseconds; the timer adds the time
     * since this value on each tick and then moves it forward.
     */
    private long startTime;
    private long recordDuration;//毫秒
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Returns at once; the engine and audio are set up later on the executor, and failures arrive
     * through the error listener.
     */
    @Override
    public synchronized void startRTASR(String fromId, String language, String tranLanguage) {
        if (isASRRunning) {
            return;
        }
        tempLanguage = language;
        tempTranLanguage = tranLanguage;
        tempTag = fromId;
        isASRRunning = true;
        isPause = false;
        lastWordIndex = 0;

        executorService.execute(() -> {
            // A stop task queued before this one has cleared the flag again.
            isASRRunning = true;
            // A fresh engine per session; the old reference is replaced, so audio written
            // afterwards goes to the new one.
            asr = new ASR("mq_cbm", "iat", "mandarin");
            asr.registerCallbacks(new AsrCallbacks() {
                @Override
                public void onResult(ASR.ASRResult result, Object usrContext) {
                    int status = result.getStatus();

                    LogUtil.debug(TAG, "onASRResult begin = " + result.getBegin());
                    LogUtil.debug(TAG, "onASRResult end = " + result.getEnd());
                    LogUtil.debug(TAG, "onASRResult status = " + status);
                    LogUtil.debug(TAG, "onASRResult bestMatchText = " + result.getBestMatchText());
                    LogUtil.debug(TAG, "onASRResult tag = " + usrContext);

                    // Status 2 is handled as the end of the stream: the flag is cleared first
                    // because startRTASR would otherwise return early, and the restart resets
                    // lastWordIndex for the new session.
                    if (status == 2) {
                        isASRRunning = false;
                        startRTASR(tempTag, tempLanguage, tempTranLanguage);
                        return;
                    }

                    // One id for the recognized text and for its later translation, so the
                    // listener can match the two deliveries.
                    final String fromId = TAG + System.currentTimeMillis();
                    StringBuilder textSb = new StringBuilder();
                    // Each segment casts one vote for its language, and a language takes the lead
                    // only by passing the current maximum, so ties keep the earlier leader.
                    // Example: en, zh, zh gives en at 1, then zh at 1 (no change), then zh at 2,
                    // so zh wins. Text from every segment is joined regardless of its language.
                    Map<String, Integer> lgCountMap = new HashMap<>();
                    String resultTextLang = null;
                    int maxCount = 0;
                    List<Transcription> transcriptions = result.getTranscriptions();
                    for (int j = lastWordIndex; j < transcriptions.size(); j++) {
                        lastWordIndex++;
                        Transcription transcription = transcriptions.get(j);
                        List<Segment> segments = transcription.getSegments();
                        for (int i = 0; i < segments.size(); i++) {
                            Segment segment = segments.get(i);
                            String text = segment.getText();
                            String lg = segment.getLg();
                            textSb.append(text);
                            int newCount = 1;
                            Integer integer = lgCountMap.get(lg);
                            if (integer != null) {
                                newCount = integer + 1;
                            }
                            lgCountMap.put(lg, newCount);
                            if (newCount > maxCount) {
                                maxCount = newCount;
                                resultTextLang = lg;
                            }
                        }
                    }

                    // Null when no new segments arrived, in which case nothing is sent.
                    if (resultTextLang != null) {
                        LogUtil.debug(TAG, "onASRResult language = " + language);
                        LogUtil.debug(TAG, "onASRResult tranLanguage = " + tranLanguage);
                        LogUtil.debug(TAG, "onASRResult resultTextLang = " + resultTextLang);
                        LogUtil.debug(TAG, "onASRResult textSb = " + textSb);
                        LogUtil.debug(TAG, "onASRResult lgCountMap = " + GsonUtil.toJson(lgCountMap));
                        LanguageListItem languageListItem = IflyLanguageConstant.getLanguageListItem(language, IflyLanguageConstant.getFreeTalkLanguageList());
                        LanguageListItem tranLanguageListItem = IflyLanguageConstant.getLanguageListItem(tranLanguage, IflyLanguageConstant.getFreeTalkLanguageList());
                        // If either language is missing from the free-talk list the text is
                        // dropped, although lastWordIndex has already advanced past it.
                        if (languageListItem == null||tranLanguageListItem==null) {
                            return;
                        }
                        String resultText = textSb.toString();
                        // Text in the session language is attributed to Role.A with language as
                        // source; text in the translation language goes to Role.B with the two
                        // languages swapped; text in neither is dropped.
                        if (resultTextLang.equals(languageListItem.getAiAsrLang())) {
                            //兼容简繁转换
                            if (tempLanguage.equals("zh-Hant")) {
                                resultText = ChineseConverter.convert(resultText, ConversionType.S2T, ContextUtil.getAppContext());
                            } else if (tempLanguage.equals("zh-TW")) {
                                resultText = ChineseConverter.convert(resultText, ConversionType.S2TW, ContextUtil.getAppContext());
                            }
                            // Sent first with an empty translation; the translate callback then
                            // updates this same object and sends it again, so the listener
                            // receives the same id twice.
                            RTASRData rtasrData = new RTASRData(Role.A.name(), fromId, 2, language, resultText, 0, tranLanguage, "");
                            notifyRTASRData(rtasrData);
                            mtModel.translate(fromId, language, tranLanguage, resultText, data -> {
                                if (data != null) {
                                    rtasrData.setDataState(0);
                                    rtasrData.setTranState(2);
                                    rtasrData.setTransData(data.getOutText());
                                    notifyRTASRData(rtasrData);
                                }
                            });
                        } else if (resultTextLang.equals(tranLanguageListItem.getAiAsrLang())) {
                            //兼容简繁转换
                            if (tranLanguage.equals("zh-Hant")) {
                                resultText = ChineseConverter.convert(resultText, ConversionType.S2T, ContextUtil.getAppContext());
                            } else if (tranLanguage.equals("zh-TW")) {
                                resultText = ChineseConverter.convert(resultText, ConversionType.S2TW, ContextUtil.getAppContext());
                            }
                            RTASRData rtasrData = new RTASRData(Role.B.name(), fromId, 2, tranLanguage, resultText, 0, language, "");
                            notifyRTASRData(rtasrData);
                            mtModel.translate(fromId, tranLanguage, language, resultText, data -> {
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

                @Override
                public void onError(ASR.ASRError error, Object usrContext) {
                    LogUtil.debug(TAG, "ASR.ASRError error " + error.getCode());
                    isASRRunning = false;
                    stopRTASR();
                }

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onEndOfSpeech() {

                }

                @Override
                public void onRecordVolume(double v, int i) {

                }
            });
            // Mono, 16 kHz, 16-bit speex-wb, the same format the encoder below produces.
            AudioAttributes audioAttributes = new AudioAttributes();
            audioAttributes.setChannels(1);
            audioAttributes.setEncoding("speex-wb");
            audioAttributes.setSampleRate(16000);
            audioAttributes.setBitdepth(16);
            asr.vgap(1000);
            asr.vadEos(60000);
            int ret = asr.start(audioAttributes, TAG);
            LogUtil.debug(TAG, "asr.arun ret:" + ret);
            // Only a return of 0 starts the timer and audio capture; any other value ends the
            // session and is reported with error code 1 and the returned value.
            if (ret == 0) {
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                startAudioService();
            } else {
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
            recordDuration = 0;
            notifyRecordDuration();
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.stopRecording();
            }
            if (asr != null) {
                asr.stop(true);
            }
            isASRRunning = false;
            if (externalPcmMode) {
                notifyRecord(false);
            }
        });
    }

    @Override
    public boolean isRecording() {
        if (externalPcmMode) {
            return isASRRunning;
        }
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }

    @Override
    public void onClean() {
        stopRTASR();
        // Stops the timer immediately rather than waiting for the queued stop task to reach it.
        stopRecordingDurationTask();
        // The encoder and the service are released on the executor, after the queued start and
        // stop have run.
        executorService.execute(() -> {
            encoder.finish();
            if (!externalPcmMode) {
                if (isAudioServiceBound) {
                    appContext.unbindService(audioServiceConnection);
                    isAudioServiceBound = false;
                }
            }
            if (!externalPcmMode) {
                Intent intent = new Intent(appContext, AudioRecordService.class);
                appContext.stopService(intent);
            }
        });
        executorService.shutdown();
        mtModel.onClean();
    }

    /**
     * Runs on the thread that delivered the audio. Input is cut into 1280-byte packets, 40 ms of
     * 16 kHz 16-bit mono, and the last one may be shorter: 3000 bytes become 1280, 1280 and 440. A
     * null encoder output writes nothing for that packet.
     */
    private void dealPCMData(byte[] pcmData, int length) {
        int packetSize = 1280;
        int offset = 0;
        while (offset < length) {
            int currentPacketSize = Math.min(packetSize, length - offset);
            byte[] packet = new byte[currentPacketSize];
            System.arraycopy(pcmData, offset, packet, 0, currentPacketSize);
            byte[] encodedData = encoder.encode(packet, false);
            if (encodedData != null) {
                // The engine receives a copy of the encoded bytes.
                asr.write(encodedData.clone());
            }
            offset += currentPacketSize;
        }
    }

    /**
     * Stores the service, sets its notification texts and audio listener, and starts recording
     * only if a session is still running when the connection arrives.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_ai_free_talk), appContext.getString(R.string.ysai_recording_recognition), null);

            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onServiceStateChanged(boolean started) {
                    notifyRecord(started);
                }

                @Override
                public void onAudioData(byte[] pcmData, int length) {
                    // Audio is dropped when no session runs, before the start task has built the
                    // engine, or while paused.
                    if (!isASRRunning) {
                        return;
                    }
                    if (asr == null) {
                        return;
                    }
                    if (isPause) {
                        return;
                    }
                    dealPCMData(pcmData, length);
                }

                @Override
                public void onDecibelReport(double decibel) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibel);
                    }
                }
            });
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both makes isRecording return false and keeps startAudioService from
            // reusing a dead service.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * One encoder shared by all sessions and released only in onClean.
     */
    public AudioEncoder encoder = new AudioEncoder(EncodeFormat.SPEEX_WB, 16000, 7);

    @Override
    public void writePcmData(byte[] writeVoiceBytes) {
        if (!externalPcmMode) {
            return;
        }
        if (writeVoiceBytes == null || writeVoiceBytes.length <= 0) {
            return;
        }
        if (!isASRRunning) {
            return;
        }
        if (asr == null) {
            return;
        }
        if (isPause) {
            return;
        }

        dealPCMData(writeVoiceBytes, writeVoiceBytes.length);
    }

    private void startAudioService() {
        // No capture is needed in this mode, so recording is reported as started and the caller
        // supplies audio.
        if (externalPcmMode) {
            notifyRecord(true);
            return;
        }
        Intent intent = new Intent(appContext, AudioRecordService.class);
        appContext.startService(intent);
        if (appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE)) {
            isAudioServiceBound = true;
        }
        // The service is set only when it is still connected from an earlier session. Otherwise
        // recording starts in onServiceConnected.
        if (isAudioServiceBound && audioRecordService != null) {
            audioRecordService.startRecording();
        }
    }

    /**
     * Any previous timer is shut down first so only one ever ticks. The first tick runs
     * immediately, then each tick adds the time since the last one. Example: start at 0 and ticks
     * at 0, 1000 and 2010 report 0, 1000 and 2010.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            recordDuration += (currentTime - startTime);
            startTime = currentTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Shutting down prevents further ticks; a tick already running may still finish and report.
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Nothing happens when no listener is set or the message is null.
     */
    private void notifyError(ErrorMsg data) {
        if (errorListener != null && data != null) {
            errorListener.onResult(data);
        }
    }

    /**
     * Null data is skipped; otherwise it is logged and passed on if a listener is set.
     */
    private void notifyRTASRData(RTASRData data) {
        if (data != null) {
            LogUtil.debug(TAG, "notifyRTASRData " + data);
            if (asrTextListener != null) {
                asrTextListener.onResult(data);
            }
        }
    }

    /**
     * Reports true when capture starts and false when it stops, from the service callback or
     * directly in external mode.
     */
    private void notifyRecord(boolean isRunning) {
        if (recordListener != null) {
            recordListener.onResult(isRunning);
        }
    }

    /**
     * Delivers the accumulated milliseconds if a duration listener is set.
     */
    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }
}
