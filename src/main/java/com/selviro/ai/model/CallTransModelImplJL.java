/*
 * Runs a two-sided call translation on an external device. Each two-channel audio frame the device
 * sends is appended to a temporary cache file and split into two mono streams, each fed to its own
 * real-time recognizer. Recognition results are tidied and published to a listener and the event
 * bus, and final translations are turned into speech by one of two TTS engines whose audio goes
 * back to the device. Device state drives the session: RUNNING opens the file, executors, duration
 * timer and recognizers, and STOPPED tears them down. Languages and record-only mode must be set
 * before RUNNING arrives.
 */
package com.selviro.ai.model;

import android.content.Context;
import android.text.TextUtils;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.StringConstant;
import com.selviro.ai.manager.EventManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.util.AudioDataUtil;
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

public class CallTransModelImplJL implements CallTransModel {
    private static final String TAG = "CallTransModelImplJL";


    /**
     * Lives in the app cache dir. Each RUNNING reopens it with a plain FileOutputStream, which
     * truncates it. It is deleted only after a successful AAC conversion.
     */
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio_call.pcm";

    private ICallTransDevice callTransDevice;
    private RTASRModel callRTASRModelOur;
    private RTASRModel callRTASRModelOther;
    private TTSModel ttsModelOur;
    private TTSModel ttsModelOther;

    /**
     * One thread handles both PCM writes and getAudioFile, so a conversion queued here runs only
     * after every write queued before it. This executor is never shut down.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private OutputStream tempPcmOutputStream;
    /**
     * startTime is the timestamp of the last timer tick. recordDuration is the milliseconds
     * gathered so far in this session. lastRecordDuration keeps the total of the previous session.
     */
    private long startTime;
    private long recordDuration;
    private long lastRecordDuration;
    private ScheduledExecutorService scheduledExecutorService;
    private IDataCallback<StateInfo> deviceStateInfoListener;
    private IDataCallback<Long> recordDurationListener;
    private IDataCallback<RTASRData> asrDataListener;
    private IDataCallback<short[]> pcmDataListener;
    /**
     * These are created on RUNNING and shut down on STOPPED, stopCallTrans or onClean. Only
     * receiveExecutor is used for work in this class.
     */
    private ExecutorService receiveExecutor;
    private ExecutorService sendExecutor;
    private ExecutorService taskExecutor;
    private IDeviceCmdCallback deviceCmdCallback;
    private IDataCallback<Long> delayListener;
    /**
     * Holds the arrival time of the previous device frame. The gap between frames is reported
     * through delayListener.
     */
    private long lastReceiveTime;
    /**
     * isPlayTrans gates only the other side's speech. isRecordOur drops our side's results
     * completely.
     */
    private boolean isPlayTrans = true;
    private boolean isRecordOur = true;

    private String ourLanguage;
    private String otherLanguage;
    /**
     * When true, recognizers start with their last argument false, and neither the voice tip nor
     * any translation is spoken.
     */
    private boolean isOnlyRecord=false;
    private IDataCallback<Boolean> enablePlayTransListener;
    private IDataCallback<Boolean> enableRecordListener;


    public CallTransModelImplJL() {
        init();
    }

    /**
     * Wires the device listeners and the four models once. If the platform has no device
     * implementation, the method returns early and all models stay null. isCalling, isRTASRRunning
     * and onClean check for that.
     */
    private void init() {
        callTransDevice = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        if (null == callTransDevice) {
            return;
        }
        callTransDevice.setStateListener(stateListener);
        callTransDevice.setCallDataListener(callDataListener);
        // The device's buttons: 3 starts the call translation, 4 ends it (as in CallTransModelImplAB).
        callTransDevice.setDeviceCmdListener(cmd -> {
            if (deviceCmdCallback == null) return;
            if (cmd == 3) deviceCmdCallback.onBtnStartCallTrans();
            else if (cmd == 4) deviceCmdCallback.onBtnStopCallTrans();
        });

        // Each channel gets its own recognizer instance. Both use external audio, which matches
        // the writeAudioData calls in dealNotifyAudioData.
        callRTASRModelOur = getRTASRModel();
        callRTASRModelOther = getRTASRModel();
        callRTASRModelOur.setUseExternalAudioData(true);
        callRTASRModelOther.setUseExternalAudioData(true);
        callRTASRModelOur.setRTASRListener(rtasrDataCallbackOur);
        callRTASRModelOther.setRTASRListener(rtasrDataCallbackOther);

        ttsModelOur = getTTSModel();
        ttsModelOur.addListener(ttsListenerOur);
        ttsModelOther = getTTSModel();
        ttsModelOther.addListener(ttsListenerOther);

    }

    /**
     * The checks run in a fixed order: the Ms flag wins over the oversea setting, and within
     * oversea the Ifly API flag picks the API variant. For example, oversea=true with Ms=true
     * gives RTASRModelImplMs. Settings are read only when init calls this.
     */
    private RTASRModel getRTASRModel() {
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (isUseMsTranslation) {
            return new RTASRModelImplMs();
        }
        if (isOversea) {
            if (isUseIflyApi) {
                return new RTASRModelImplIfApi();
            }
            return new RTASRModelImplIfOversea();
        }
        return new RTASRModelImplIf();
    }

    /**
     * Uses the same order of checks as getRTASRModel, so for the same settings both come from the
     * same branch.
     */
    private TTSModel getTTSModel() {
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (isUseMsTranslation) {
            return new TTSModelImplMs();
        }
        if (isOversea) {
            if (isUseIflyApi) {
                return new TTSModelImplIfApi();
            }
            return new TTSModelImplIfOversea();
        }
        return new TTSModelImpl();
    }

    /**
     * If opening fails, the stream stays null and writePcmData drops every frame of the session
     * without a sign.
     */
    private void initPcmOutputStream() {
        File filePcm = new File(ContextUtil.getAppContext().getCacheDir(), TEMP_AUDIO_PCM_NAME);
        try {
            tempPcmOutputStream = new FileOutputStream(filePcm);
            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * Runs on executorService behind any pending writes. It closes the stream first so the file is
     * complete. The callback fires on that executor thread, with the AAC path on success or null
     * on failure. On failure the PCM file is kept. Calling this mid-session closes the stream, so
     * frames are dropped until the next RUNNING.
     */
    @Override
    public void getAudioFile(IDataCallback<String> callback) {
        executorService.execute(() -> {
            closePcmOutputStream();
            Context context = ContextUtil.getAppContext();
            String audioTmpPcmPath = context.getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
            // The output name comes from the current time, so each call produces a new file.
            String outPath = context.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";
            File outFile = new File(outPath);
            if (!outFile.exists()) {
                boolean mkdirs = outFile.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + mkdirs);
            }
            boolean isOk = PcmToAacUtil.convertAudioFiles(audioTmpPcmPath, outPath, 16000, 2);
            if (isOk) {
                File fileTmpPcm = new File(audioTmpPcmPath);
                if (fileTmpPcm.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    fileTmpPcm.delete();
                }
                callback.onResult(outPath);
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * The field is copied to a local and is nulled only when close succeeds. After an IOException
     * it still points at the old stream.
     */
    private void closePcmOutputStream() {
        OutputStream outputStream = tempPcmOutputStream;
        if (null != outputStream) {
            try {
                outputStream.close();
                tempPcmOutputStream = null;
                LogUtil.debug(TAG, "closePcmOutputStream");
            } catch (IOException e) {
                LogUtil.debug(TAG, "closePcmOutputStream error " + e.getMessage());
            }
        }
    }

    @Override
    public boolean isCalling() {

        return null != callTransDevice && callTransDevice.isCalling();
    }

    @Override
    public void startCallTrans() {
        LogUtil.debug(TAG, "startCallTrans");
        callTransDevice.startCallTrans();
    }

    /**
     * Does the same teardown as the STOPPED branch. lastRecordDuration is copied only when the
     * count is non-zero, so a STOPPED event arriving after this call, with recordDuration already
     * 0, keeps the saved total. Listeners are then told 0.
     */
    @Override
    public void stopCallTrans() {
        LogUtil.debug(TAG, "stopCallTrans");
        closePcmOutputStream();
        if (recordDuration != 0) {
            lastRecordDuration = recordDuration;
        }
        recordDuration = 0;
        stopRecordingDurationTask();
        notifyRecordDuration();
        callTransDevice.stopCallTrans();
        shutdownExecutor();
        callRTASRModelOur.stopRTASR();
        callRTASRModelOther.stopRTASR();
        ttsModelOur.stopTTS();
        ttsModelOther.stopTTS();
    }


    /**
     * Both recognizers must be running. dealNotifyAudioData drops frames whenever this is false.
     */
    @Override
    public boolean isRTASRRunning() {
        return null != callRTASRModelOur && callRTASRModelOur.isRTASRRunning()
                && null != callRTASRModelOther && callRTASRModelOther.isRTASRRunning();
    }

    @Override
    public long getLastRecordDuration() {
        return lastRecordDuration;
    }


    /**
     * Speech made from our side's translations goes to the device with channel argument 1.
     * ttsListenerOther uses 2.
     */
    private final TTSModel.TTSCallbackListener ttsListenerOur = new TTSModel.TTSCallbackListener() {
        @Override
        public void onPlayStart(String tag) {
            LogUtil.debug(TAG, "onPlayStart tag = " + tag);
        }

        @Override
        public void onPlayEnd(String tag) {
            LogUtil.debug(TAG, "onPlayEnd tag = " + tag);
        }

        @Override
        public void onPlay(String tag, byte[] data) {
            LogUtil.debug(TAG, "onPlay tag = " + tag + " dataSize =" + data.length);
            if (null != callTransDevice) {
                callTransDevice.sendCallData(data, 1);
            }
        }

    };

    private final TTSModel.TTSCallbackListener ttsListenerOther = new TTSModel.TTSCallbackListener() {
        @Override
        public void onPlayStart(String tag) {
            LogUtil.debug(TAG, "onPlayStart tag = " + tag);
        }

        @Override
        public void onPlayEnd(String tag) {
            LogUtil.debug(TAG, "onPlayEnd tag = " + tag);
        }

        @Override
        public void onPlay(String tag, byte[] data) {
            LogUtil.debug(TAG, "onPlay tag = " + tag + " dataSize =" + data.length);
            if (null != callTransDevice) {
                callTransDevice.sendCallData(data, 2);
            }
        }

    };

    /**
     * Runs on whatever thread the device calls back on. The real work is passed to
     * receiveExecutor.
     */
    private final ICallTransDevice.IDataCallback<byte[]> callDataListener = bytes -> {
        dealNotifyAudioData(bytes);
    };

    /**
     * On RUNNING, the file and executors are set up before the recognizers start, so the first
     * frames have somewhere to go. startTime is set before the timer starts, so the first tick
     * adds about zero. Our side starts as Role.A translating ourLanguage to otherLanguage, and the
     * other side as Role.B the reverse way. Other states are only forwarded. notifyStateInfo runs
     * after the switch, so listeners hear about the state once the resources are ready or
     * released.
     */
    private final ICallTransDevice.IDataCallback<StateInfo> stateListener = stateInfo -> {
        LogUtil.debug(TAG, "stateInfo " + stateInfo.toString());
        switch (stateInfo.getState()) {
            case RUNNING:
                initPcmOutputStream();
                initExecutor();
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                callRTASRModelOur.startRTASR(Role.A.name(), ourLanguage, otherLanguage, !isOnlyRecord);
                callRTASRModelOther.startRTASR(Role.B.name(), otherLanguage, ourLanguage, !isOnlyRecord);
                if(!isOnlyRecord){
                    playVoiceTip();
                }
                break;
            case STOPPED:
                closePcmOutputStream();
                if (recordDuration != 0) {
                    lastRecordDuration = recordDuration;
                }
                recordDuration = 0;
                stopRecordingDurationTask();
                notifyRecordDuration();
                ttsModelOur.stopTTS();
                ttsModelOther.stopTTS();
                shutdownExecutor();
                callRTASRModelOur.stopRTASR();
                callRTASRModelOther.stopRTASR();
                break;
        }
        notifyStateInfo(stateInfo);
    };

    /**
     * shutdownNow interrupts tasks and drops queued frames. Nulling the fields makes
     * dealNotifyAudioData return early.
     */
    private void shutdownExecutor() {
        if (null != receiveExecutor) {
            receiveExecutor.shutdownNow();
            receiveExecutor = null;
        }
        if (null != sendExecutor) {
            sendExecutor.shutdownNow();
            sendExecutor = null;
        }
        if (null != taskExecutor) {
            taskExecutor.shutdownNow();
            taskExecutor = null;
        }
    }

    /**
     * Speaks the tip in otherLanguage through our-side TTS, which sends it on channel 1. It then
     * posts a made-up Role.A result with a fresh pid and the tip in both languages, so the
     * transcript shows it too.
     */
    private void playVoiceTip() {
        TTSRequest ttsRequest = new TTSRequest(Role.A.name(), StringConstant.getCallTransVoiceTipStr(otherLanguage), LanguageHelper.getLanguageSpokesman(otherLanguage), SettingsManager.getInstance().getTtsSpeed());
        ttsModelOur.startTTS(ttsRequest);

        RTASRData rtasrData = new RTASRData(Role.A.name(), "", 2, ourLanguage, StringConstant.getCallTransVoiceTipStr(ourLanguage),
                2, otherLanguage,StringConstant.getCallTransVoiceTipStr(otherLanguage));
        rtasrData.setPid(UUID.randomUUID().toString());
        notifyRTASRData(rtasrData);
    }

    private void initExecutor() {
        receiveExecutor = Executors.newSingleThreadExecutor();
        sendExecutor = Executors.newSingleThreadExecutor();
        taskExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * The delay is measured for every frame, even while recognition is stopped. The executor is
     * copied to a local so a shutdown racing with this call leaves a consistent reference.
     */
    private void dealNotifyAudioData(byte[] data) {
        long curTime = System.currentTimeMillis();
        notifyDelay(curTime - lastReceiveTime);
        lastReceiveTime = curTime;
        if (!isRTASRRunning()) {
            return;
        }
        ExecutorService executor = receiveExecutor;
        if (null == executor || executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            // Frames under 10 bytes are skipped before anything is written, published or split.
            if (data.length < 10) {
                return;
            }
            // The raw two-channel frame is queued for the file first. The listener then gets it as
            // shorts, and only after that are the channels split for recognition.
            writePcmData(data, 0, data.length);
            if (null != pcmDataListener) {
                short[] pcm = AudioDataUtil.bytesToShortsByteBuffer(data);
                pcmDataListener.onResult(pcm);
            }
            // Channel 0 carries our side, channel 1 the other side
            byte[] ourChannel = AudioDataUtil.extractMonoChannel(data, 0);
            byte[] otherChannel = AudioDataUtil.extractMonoChannel(data, 1);
            callRTASRModelOur.writeAudioData(ourChannel);
            callRTASRModelOther.writeAudioData(otherChannel);
        });
    }

    /**
     * With isRecordOur off, our side's results are neither published nor spoken. notifyRTASRData
     * trims the object in place before the checks below, so the trimmed text is what gets spoken.
     */
    private final RTASRModel.IDataCallback<RTASRData> rtasrDataCallbackOur = rtasrData -> {
        if (!isRecordOur) {
            return;
        }
        notifyRTASRData(rtasrData);
        // When getDataState() is 2 and the text is empty, nothing is spoken.
        if (rtasrData.getDataState() == 2 && TextUtils.isEmpty(rtasrData.getData())) {
            return;
        }
        // Speech is made only when getTranState() is 2 and not in record-only mode. The voice is
        // chosen from the translation's target language.
        if (rtasrData.getTranState() == 2 && !isOnlyRecord) {
            String text = rtasrData.getTransData();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            TTSRequest ttsRequest = new TTSRequest(rtasrData.getTag(), text, LanguageHelper.getLanguageSpokesman(rtasrData.getTransLang()), SettingsManager.getInstance().getTtsSpeed());
            ttsModelOur.startTTS(ttsRequest);
        }


    };

    /**
     * Results are always published. The speech request is built regardless, but it is started only
     * while isPlayTrans is true.
     */
    private final RTASRModel.IDataCallback<RTASRData> rtasrDataCallbackOther = rtasrData -> {
        LogUtil.debug(TAG, "Other RTASRData " + rtasrData.toString());
        notifyRTASRData(rtasrData);
        if (rtasrData.getDataState() == 2 && TextUtils.isEmpty(rtasrData.getData())) {
            return;
        }
        if (rtasrData.getTranState() == 2 && !isOnlyRecord) {
            String text = rtasrData.getTransData();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            TTSRequest ttsRequest = new TTSRequest(rtasrData.getTag(), text, LanguageHelper.getLanguageSpokesman(rtasrData.getTransLang()), SettingsManager.getInstance().getTtsSpeed());
            if (isPlayTrans) {
                ttsModelOther.startTTS(ttsRequest);
            }
        }
    };

    /**
     * Replaces any earlier scheduler. Each tick adds the time since the last tick instead of a
     * fixed second, so late ticks lose nothing. For example, ticks at 0, 1003 and 2005 ms after
     * start give totals of 0, 1003 and 2005.
     */
    private void startRecordingDurationTask() {
        if (null != scheduledExecutorService && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long curTime = System.currentTimeMillis();
            recordDuration += (curTime - startTime);
            startTime = curTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * shutdown lets a running tick finish. The reference is kept, and startRecordingDurationTask
     * creates a new scheduler.
     */
    private void stopRecordingDurationTask() {
        if (null != scheduledExecutorService && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Device and models are released only when a device exists, since without one the models were
     * never created. executorService stays alive.
     */
    @Override
    public void onClean() {
        closePcmOutputStream();
        stopRecordingDurationTask();
        if (null != callTransDevice) {
            callTransDevice.onClean();
            callRTASRModelOur.onClean();
            callRTASRModelOther.onClean();
            ttsModelOur.onClean();
            ttsModelOther.onClean();
        }
        shutdownExecutor();
    }

    /**
     * The stream is read when the task runs, not when it is queued, so writes that run after
     * closePcmOutputStream are dropped.
     */
    private void writePcmData(byte[] data, int offset, int length) {
        if (null == executorService) {
            return;
        }
        executorService.execute(() -> {
            OutputStream outputStream = tempPcmOutputStream;
            if (null != outputStream) {
                try {
                    outputStream.write(data, offset, length);
                } catch (IOException e) {
                    LogUtil.error(TAG, "writePcmData error " + e.getMessage());
                }
            }
        });
    }

    /**
     * Goes first to the direct listener, then to the event bus as type 200 with code 0.
     */
    private void notifyStateInfo(StateInfo stateInfo) {
        if (null != deviceStateInfoListener) {
            deviceStateInfoListener.onResult(stateInfo);
        }
        EventManager.getInstance().pushEvent(new EventManager.Event<StateInfo>() {
            @Override
            public StateInfo getMsg() {
                return stateInfo;
            }

            @Override
            public int getEventCode() {
                return 0;
            }

            @Override
            public int getType() {
                return 200;
            }
        });
    }

    /**
     * Changes rtasrData in place, so callers reading it afterwards see the trimmed text. The bus
     * event uses type 201.
     */
    private void notifyRTASRData(RTASRData rtasrData) {
        if (null == rtasrData) {
            return;
        }
        rtasrData.setData(StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getData()));
        rtasrData.setTransData(StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getTransData()));
        if (null != asrDataListener) {
            asrDataListener.onResult(rtasrData);
        }
        EventManager.getInstance().pushEvent(new EventManager.Event<RTASRData>() {
            @Override
            public RTASRData getMsg() {
                return rtasrData;
            }

            @Override
            public int getEventCode() {
                return 0;
            }

            @Override
            public int getType() {
                return 201;
            }
        });
    }

    /**
     * Reports the live total, which is 0 right after a stop. The saved total is in
     * getLastRecordDuration.
     */
    private void notifyRecordDuration() {
        if (null != recordDurationListener) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    private void notifyDelay(long delay) {
        if (null != delayListener) {
            delayListener.onResult(delay);
        }
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> dataListener) {
        this.asrDataListener = dataListener;
    }

    @Override
    public void setDeviceCmdListener(IDeviceCmdCallback listener) {
        this.deviceCmdCallback = listener;
    }

    @Override
    public void setDeviceStateListener(IDataCallback<StateInfo> dataListener) {
        this.deviceStateInfoListener = dataListener;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> listener) {
        this.recordDurationListener = listener;
    }

    @Override
    public void setDelayListener(IDataCallback<Long> listener) {
        this.delayListener = listener;
    }

    @Override
    public void setPcmDataListener(IDataCallback<short[]> listener) {
        this.pcmDataListener = listener;
    }

    /**
     * Affects only the other side's speech, starting from the next final result, and echoes the
     * new value to the listener.
     */
    @Override
    public void setEnablePlayTrans(boolean isPlay) {
        isPlayTrans = isPlay;
        if (null != enablePlayTransListener) {
            enablePlayTransListener.onResult(isPlay);
        }
    }

    @Override
    public void setEnablePlayTransListener(IDataCallback<Boolean> listener) {
        enablePlayTransListener = listener;
    }

    /**
     * Gates only our side's results, and only those arriving after the call.
     */
    @Override
    public void setEnableRecord(boolean isRecord) {
        isRecordOur = isRecord;
        if (null != enableRecordListener) {
            enableRecordListener.onResult(isRecord);
        }
    }

    /**
     * Sends the current value back through the listener without changing it. fetchEnablePlayTrans
     * does the same for playback.
     */
    @Override
    public void fetchEnableRecord() {
        if (null != enableRecordListener) {
            enableRecordListener.onResult(isRecordOur);
        }
    }

    @Override
    public void setEnableRecordListener(IDataCallback<Boolean> listener) {
        enableRecordListener = listener;
    }

    @Override
    public void fetchEnablePlayTrans() {
        if (null != enablePlayTransListener) {
            enablePlayTransListener.onResult(isPlayTrans);
        }
    }

    /**
     * Read when RUNNING starts the recognizers and in playVoiceTip. Changing them mid-session does
     * not restart recognition.
     */
    @Override
    public void setLanguage(String ourLanguage, String otherLanguage) {
        this.ourLanguage = ourLanguage;
        this.otherLanguage = otherLanguage;

    }

    /**
     * The flag is stored even when no device exists. The device receives mode 3 for record-only
     * and 0 otherwise. Recognizers read the flag at RUNNING, and the TTS checks read it for each
     * result.
     */
    @Override
    public void setOnlyRecord(boolean isOnlyRecord) {
        this.isOnlyRecord=isOnlyRecord;
        if(null==callTransDevice){
            return;
        }
        if(isOnlyRecord){
            callTransDevice.setCallTransMode(3);
        }else{
            callTransDevice.setCallTransMode(0);
        }
    }

}
