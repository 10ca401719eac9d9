/*
 * Runs a free-talk session: it starts a speech recognizer on one background thread and feeds it
 * PCM audio, either from a bound recording service or from writePcmData in external mode. A
 * one-second timer reports the elapsed recording time. Start and stop tasks share that single
 * thread, so they run in the order they are called. The volatile running and pause flags are
 * checked before every audio write. Results come back through FreeTalkAsrCallbacks, which uses the
 * package accessors to read the stored tag, languages and last-word index and to push text and
 * translations out to the listeners.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AudioAttributes;
import com.selviro.ai.R;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FreeTalkModelImplIf implements FreeTalkModel {
    public static final String TAG = "FreeTalkModelImplIf";

    /**
     * Any listener may be left null; each notify method skips a null one.
     */
    private FreeTalkModel.IDataCallback<RTASRData> asrTextListener;
    private FreeTalkModel.IDataCallback<Boolean> recordListener;
    private FreeTalkModel.IDataCallback<Double> dbChangeListener;
    private FreeTalkModel.IDataCallback<ErrorMsg> errorListener;
    private FreeTalkModel.IDataCallback<Long> recordDurationListener;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * startTime holds the time of the last timer tick, and recordDuration the milliseconds added
     * up since start; stop resets it to 0.
     */
    private long startTime;
    private long recordDuration;

    private boolean isAudioServiceBound = false;

    /**
     * The count of transcriptions already handled in the recognizer's result list; each start
     * resets it to 0.
     */
    private int lastWordIndex;
    private ASR asr;

    private volatile boolean isASRRunning;
    private volatile boolean isPause;
    /**
     * The arguments of the last accepted start, which the callbacks reuse to restart when a
     * session ends.
     */
    private String tempLanguage, tempTranLanguage, tempTag;
    private boolean tempIsTran;//是否支持翻译


    private AudioRecordService audioRecordService;
    /**
     * Can change only while no session is running; see setExternalPcmMode.
     */
    private volatile boolean externalPcmMode;

    /**
     * Once connected, service audio goes to the recognizer only while it is running and not
     * paused, and the service's recording state is passed on to the record listener.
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
                public void onAudioData(byte[] pcmData, int bytesRead) {
                    if (isASRRunning && asr != null && !isPause) {
                        asr.write(pcmData);
                    }
                }

                @Override
                public void onDecibelReport(double dB) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(dB);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean recording) {
                    notifyRecord(recording);
                }

            });
            // On the first bind the start task ran before this point, so recording begins here
            // rather than in startAudioService.
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        // Only drops the reference; the running flag is left as it is.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    private void notifyError(ErrorMsg msg) {
        if (errorListener != null && msg != null) {
            errorListener.onResult(msg);
        }
    }

    private void notifyRTASRData(RTASRData data) {
        if (data == null) {
            return;
        }
        LogUtil.debug(TAG, "notifyRTASRData " + data);
        if (asrTextListener != null) {
            asrTextListener.onResult(data);
        }
    }

    private void notifyRecord(boolean start) {
        if (recordListener != null) {
            recordListener.onResult(start);
        }
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    // Accessors used by FreeTalkAsrCallbacks
    void setASRRunning(boolean isASRRunning) {
        // The callbacks clear the flag before calling startRTASR, because its guard returns at
        // once while the flag is set.
        this.isASRRunning = isASRRunning;
    }

    String getTempTag() {
        return tempTag;
    }

    String getTempLanguage() {
        return tempLanguage;
    }

    String getTempTranLanguage() {
        return tempTranLanguage;
    }

    int getLastWordIndex() {
        return lastWordIndex;
    }

    void setLastWordIndex(int lastWordIndex) {
        this.lastWordIndex = lastWordIndex;
    }

    void forwardRTASRData(RTASRData data) {
        notifyRTASRData(data);
    }

    MTModel getMtModel() {
        return mtModel;
    }

    private final Context appContext;
    private final ExecutorService executorService;
    private final MTModel mtModel;

    public FreeTalkModelImplIf() {
        appContext = ContextUtil.getAppContext();
        mtModel = new MTModelImplIf();
        // A single thread, so the start, stop and cleanup tasks run one at a time in the order
        // they were queued.
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * In external mode no service is used: recording is reported as started and audio arrives
     * through writePcmData.
     */
    private void startAudioService() {
        if (externalPcmMode) {
            notifyRecord(true);
            return;
        }

        Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
        // The service is started as well as bound, so onClean both unbinds and stops it.
        appContext.startService(serviceIntent);
        if (appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE)) {
            isAudioServiceBound = true;
        }

        // Covers a service that is already connected; on the first bind the service is still null
        // and onServiceConnected starts recording.
        if (isAudioServiceBound && audioRecordService != null) {
            audioRecordService.startRecording();
        }
    }

    private void startRecordingDurationTask() {
        // Any earlier timer is shut down first, so only one tick task updates recordDuration.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Each tick adds the time since the last tick; for example startTime 10000 and a tick at
        // 11003 add 1003 and move startTime to 11003. The first tick runs at once and adds almost
        // nothing.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            recordDuration += duration;
            startTime = endTime;
            notifyRecordDuration();
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> textListener) {
        this.asrTextListener = textListener;
    }

    @Override
    public void setRecordListener(IDataCallback<Boolean> recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> dbListener) {
        this.dbChangeListener = dbListener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setExternalPcmMode(boolean externalPcmMode) {
        // Ignored while running, so the audio source cannot switch in the middle of a session.
        if (!isASRRunning) {
            this.externalPcmMode = externalPcmMode;
        }
    }

    @Override
    public void startRTASR(String tag, String language, String tranLanguage) {
        // Makes the check and set of the running flag atomic between concurrent start calls.
        synchronized (this) {
            if (isASRRunning) {
                return;
            }
            this.tempLanguage = language;
            this.tempTranLanguage = tranLanguage;
            this.tempTag = tag;
            // Set before queuing, so a second start made before the task runs is rejected.
            isASRRunning = true;
            isPause = false;
            lastWordIndex = 0;
            executorService.execute(() -> {
                // A stop task queued before this one has cleared the flag again.
                isASRRunning = true;
                // 连接服务器
                asr = new ASR("mul_cn", "slm", "mandarin");
                asr.registerCallbacks(new FreeTalkAsrCallbacks(this, language, tranLanguage));

                AudioAttributes attributes = new AudioAttributes();

                asr.vgap(1000);
                asr.vadEos(60000);

                // Timing and audio capture start only when start returns 0; any other code clears
                // the flag and is reported to the error listener.
                int ret = asr.start(attributes, "FreeTalkModelImplIf");
                LogUtil.debug(TAG, "asr.arun ret:" + ret);
                if (ret == 0) {
                    // Set before the timer starts, so the first tick measures from here.
                    startTime = System.currentTimeMillis();
                    startRecordingDurationTask();
                    startAudioService();
                } else {
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
                }
            });
        }
    }

    @Override
    public void stopRTASR() {
        // Queued on the same single thread as start, so a stop always runs after any start that
        // was queued before it. The flag is cleared at once, so a start made before this task
        // runs is accepted.
        isASRRunning = false;
        executorService.execute(() -> {
            stopRecordingDurationTask();
            recordDuration = 0;
            notifyRecordDuration();

            // In service mode the service reports that recording has stopped through
            // onServiceStateChanged; in external mode nothing else does, so the listener is told
            // below.
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.stopRecording();
            }
            if (asr != null) {
                asr.stop(true);
            }
            // A start accepted in the meantime has set the flag to true; its own task, queued
            // after this one, sets it back to true.
            isASRRunning = false;
            if (externalPcmMode) {
                notifyRecord(false);
            }
        });
    }

    @Override
    public boolean isRecording() {
        // In external mode recording means recognition is running; otherwise it follows the
        // service, and it is false while the service is not connected.
        if (externalPcmMode) {
            return isASRRunning;
        }

        if (isAudioServiceBound && audioRecordService != null) {
            return audioRecordService.isRecording();
        }
        return false;
    }

    @Override
    public void writePcmData(byte[] pcmData) {
        // Ignored unless external mode is on; null or empty buffers are dropped.
        if (!externalPcmMode) {
            return;
        }
        if (pcmData == null || pcmData.length <= 0) {
            return;
        }

        if (isASRRunning && asr != null && !isPause) {
            asr.write(pcmData);
        }
    }

    @Override
    public void onClean() {
        // The stop is queued before the cleanup, so recognition and service recording end before
        // the service is released. After shutdown the executor rejects later start or stop calls,
        // and tasks already queued still run.
        stopRTASR();
        // Stops the timer at once instead of waiting for the queued stop task.
        stopRecordingDurationTask();
        // The service is released on the executor, after a start task still queued has bound it.
        if (!executorService.isShutdown()) {
            executorService.execute(() -> {
                // External mode never binds or starts the service, so there is nothing to release.
                if (!externalPcmMode) {
                    if (isAudioServiceBound) {
                        appContext.unbindService(audioServiceConnection);
                        isAudioServiceBound = false;
                    }
                }

                if (!externalPcmMode) {
                    Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
                    appContext.stopService(serviceIntent);
                }
            });
        }
        executorService.shutdown();
        mtModel.onClean();
    }

}
