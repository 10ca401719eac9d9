/*
 * Records audio from a card device and feeds it to speech recognition and a temporary PCM file.
 * Device state, device commands and encoded packets arrive through three listeners that the
 * constructor registers. A RUNNING state opens or resumes a session: it opens the file, creates a
 * receive executor and starts recognition. STOPPED closes the file and, unless the session is
 * paused, finishes the duration and stops recognition. Each packet is decoded on the receive
 * executor into 320-sample frames, which go to the PCM callback, the recognition model and a
 * single-thread file writer. Recognition results are kept by pid in first-seen order, and the
 * duration adds up across pauses.
 */
package com.selviro.ai.model;

import android.content.Context;

import com.galvozo.abaudiotool.AudioTool;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.openinterface.IRecordCardDevice;
import com.selviro.ai.util.AudioDataUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CardRecordModelImplIfRtasrAB implements CardRecordModel {
    private static final String TAG = "CardRecordModelImplIfRtasrAB";
    /**
     * Both flags are volatile because device callbacks, the receive executor and the timer thread
     * all read them. A pause keeps isRecording true, so the pair (true, true) means a paused
     * session.
     */
    private volatile boolean isRecording = false;
    private volatile boolean isPaused = false;
    /**
     * recordDuration is the value reported to callbacks and stamped on recognition parts.
     * lastRecordDuration holds the sum of closed intervals. startTime marks the start of the open
     * interval and is 0 when no interval is open.
     */
    private volatile long recordDuration = 0;
    private long lastRecordDuration = 0;
    private long startTime = 0;
    private ScheduledExecutorService scheduledExecutorService;
    private IRecordCardDevice recordCardDevice;
    private String lang;
    private IRecordStateCallback recordStateCallback;
    private IDataCallback<Long> recordDurationCallback;
    private ExecutorService receiveExecutor;
    private IPcmDataCallback pcmDataCallback;
    private final String tempPcmFileName = "temp_card_record_audio.pcm";
    /**
     * A new session replaces this path with a timestamped name, and the path getters and
     * cleanTempFile act on whatever path is current.
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + tempPcmFileName;
    private FileOutputStream tempPcmOutputStream;
    /**
     * This single thread runs every file write, close, path query and delete in queue order, so a
     * close or path query queued after writes runs after them.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Both maps are keyed by pid. A repeated pid replaces the value but keeps its original
     * position, because LinkedHashMap order is not changed by re-insertion.
     */
    private final Map<String, RecordPartListItem> recordPartMap = new LinkedHashMap<>();
    private final Map<String, RTASRData> rtasrDataMap = new LinkedHashMap<>();
    private RTASRModel rtasrModel;
    /**
     * Command 1 resumes when paused and starts otherwise, and command 2 stops. Both only ask the
     * device, and the real session work happens when the device reports its state. Other values
     * are ignored.
     */
    private IRecordCardDevice.IDeviceCmd deviceCmdListener = cmdType -> {
        if (cmdType == 1) {
            if (isPaused) {
                resumeRecord();
            } else {
                startRecord();
            }
        } else if (cmdType == 2) {
            stopRecord();
        }
    };
    private IRecordCardDevice.IDataCallback<StateInfo> stateListener = stateInfo -> {
        LogUtil.debug(TAG, "stateInfo " + stateInfo.toString());
        switch (stateInfo.getState()) {
            case RUNNING:
                // Without a language the caller is asked to pick one and no session is set up, so
                // isRecording stays false and dataListener drops every packet.
                if (StringUtil.isNullOrEmpty(lang)) {
                    if (recordStateCallback != null) {
                        recordStateCallback.onNeedSelectLang();
                    }
                    return;
                }
                // Resume branch. It appends to the same file (isContinue true keeps the path) and
                // needs a new receive executor because the close on STOPPED shut the old one down.
                // Recognition restarts only if it is not running.
                if (isPaused) {
                    isPaused = false;
                    initPcmOutputStream(true);
                    initReceiveExecutor();
                    if (rtasrModel != null && !rtasrModel.isRTASRRunning()) {
                        rtasrModel.startRTASR(TAG, lang);
                    }
                } else if (!isRecording) {
                    isRecording = true;
                    isPaused = false;
                    lastRecordDuration = 0;
                    rtasrDataMap.clear();
                    recordPartMap.clear();
                    initPcmOutputStream(false);
                    initReceiveExecutor();
                    if (recordStateCallback != null) {
                        recordStateCallback.onRecordStart();
                    }
                    if (rtasrModel != null) {
                        rtasrModel.startRTASR(TAG, lang);
                    }
                }
                // Runs for start, resume and a repeated RUNNING alike. It replaces the timer and
                // sets startTime to now.
                startRecordingDurationTask();
                break;
            // These states end the session only when not paused, because pausing stops the device
            // and must not end the recording.
            case START_FAILED:
            case IDLE:
                if (!isPaused) {
                    isRecording = false;
                }
                break;
            case STOPPED:
                // pauseRecord stops the device, so a STOPPED state while paused only closes the
                // file. Session, results and duration stay for the resume.
                if (isPaused) {
                    closePcmOutputStreamAfterQueued();
                } else {
                    isRecording = false;
                    isPaused = false;
                    closePcmOutputStreamAfterQueued();
                    // Closes the open interval. For example, lastRecordDuration 5000 with
                    // startTime 1000 ms ago gives a final 6000. If pauseRecord already closed the
                    // interval, startTime is 0 and nothing is added.
                    long currentTime = System.currentTimeMillis();
                    if (startTime > 0) {
                        lastRecordDuration += (currentTime - startTime);
                        startTime = 0;
                    }
                    recordDuration = lastRecordDuration;
                    stopRecordingDurationTask();
                    notifyRecordDuration();
                    // Reset for the next session. recordDuration keeps the final value for
                    // getRecordDuration.
                    lastRecordDuration = 0;
                    if (recordStateCallback != null) {
                        recordStateCallback.onRecordEnd();
                    }
                    if (rtasrModel != null) {
                        rtasrModel.stopRTASR();
                    }
                }
                break;
        }
    };
    private long decoderId = 0;
    private final Object decoderLock = new Object();
    private IRecordCardDevice.IDataCallback<byte[]> dataListener = data -> {
        // Empty packets are dropped, and so are packets that arrive while not recording or while
        // paused. Accepted packets are decoded on the receive executor in arrival order, off the
        // device callback thread.
        if ((data != null && data.length != 0) && isRecording && !isPaused) {
            if (receiveExecutor != null) {
                receiveExecutor.execute(() -> {
                    // Packets shorter than 10 bytes are dropped whole.
                    if (data.length >= 10) {
                        // The lock stops onClean from destroying the decoder during a decode.
                        // After destruction the id is 0, so later queued tasks log the error and
                        // stop.
                        synchronized (decoderLock) {
                        if (decoderId == 0) {
                            LogUtil.error(TAG, "decoderId is invalid");
                            return;
                        }
                        int offset = 0;
                        // 每40字节解码为一帧320个采样
                        while (offset < data.length) {
                            // For example, a 100-byte packet is split into chunks of 40, 40 and
                            // 20, and each chunk is decoded into its own 320-short frame. The last
                            // 20-byte chunk also gets a full 320-short array.
                            int chunkSize = Math.min(40, data.length - offset);
                            byte[] chunk = new byte[chunkSize];
                            System.arraycopy(data, offset, chunk, 0, chunk.length);
                            short[] pcmFrame = new short[320];
                            AudioTool.decode(decoderId, chunk, chunk.length, pcmFrame, pcmFrame.length, false);
                            if (pcmDataCallback != null) {
                                pcmDataCallback.onPcmData(pcmFrame, pcmFrame.length);
                            }
                            // A new byte array is made for each frame, so the queued file write
                            // does not share a buffer with later frames.
                            byte[] bytes = AudioDataUtil.shortsToBytesByteBuffer(pcmFrame);
                            rtasrModel.writeAudioData(bytes);
                            writePcmData(bytes,0, bytes.length);
                            offset += chunkSize;
                        }
                        }
                    }
                });
            }
        }
    };

    /**
     * If no device is available, the constructor returns early: no listeners are registered, the
     * decoder id stays 0 and rtasrModel stays null. The recognition implementation comes from
     * settings. The isUseMs flag takes priority; otherwise isOversea chooses between the Api and
     * Oversea variants (by isUseIflyApi) and RTASRModelImplIf.
     */
    public CardRecordModelImplIfRtasrAB() {
        recordCardDevice = AiOpenInterface.getInstance().getRecordCardDeviceImpl();
        if (recordCardDevice == null) {
            return;
        }
        recordCardDevice.setStateListener(stateListener);
        recordCardDevice.setRecordDataListener(dataListener);
        recordCardDevice.setDeviceCmdListener(deviceCmdListener);
        decoderId = AudioTool.createDecoder(16000, 1);

        boolean isUseMs = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();

        if (isUseMs) {
            rtasrModel = new RTASRModelImplMs();
        } else {
            if (isOversea) {
                if (isUseIflyApi) {
                    rtasrModel = new RTASRModelImplIfApi();
                } else {
                    rtasrModel = new RTASRModelImplIfOversea();
                }
            } else {
                rtasrModel = new RTASRModelImplIf();
            }
        }

        // A result is kept when its data state is 1, or when it is 2 and has a non-empty tag. Text
        // that is empty after leading punctuation and spaces are removed is skipped. Each part is
        // stamped with the current recordDuration.
        rtasrModel.setRTASRListener(rtasrData -> {
            if (rtasrData.getDataState() == 1 ||
                    (rtasrData.getDataState() == 2 && !StringUtil.isNullOrEmpty(rtasrData.getTag()))) {
                String content = StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getData());
                if (!StringUtil.isNullOrEmpty(content)) {
                    recordPartMap.put(rtasrData.getPid(),
                            new RecordPartListItem(rtasrData.getPid(), content,
                                    getRecordDuration(), rtasrData.getRole()));
                    rtasrDataMap.put(rtasrData.getPid(), rtasrData);
                }
            }
        });
        // Audio reaches recognition through the writeAudioData calls in dataListener.
        rtasrModel.setUseExternalAudioData(true);
        rtasrModel.setVoiceSeparationEnable(true);
    }

    private void shutdownReceiveExecutor() {
        // shutdown lets tasks already queued finish. Nulling the field makes the next
        // initReceiveExecutor create a new executor.
        if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
            receiveExecutor.shutdown();
            receiveExecutor = null;
        }
    }

    private void initReceiveExecutor() {
        // An executor that is still live is reused, so a repeated RUNNING does not start a second
        // decode thread.
        if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
            return;
        }
        receiveExecutor = Executors.newSingleThreadExecutor();
    }

    private void notifyRecordDuration() {
        if (recordDurationCallback != null) {
            recordDurationCallback.onResult(recordDuration);
        }
    }

    private void writePcmData(byte[] data, int offset, int size) {
        if (executorService == null) {
            return;
        }
        // The stream field is read when the task runs, not when it is queued. A write that runs
        // after a close finds null and is dropped.
        executorService.execute(() -> {
            if (tempPcmOutputStream != null) {
                try {
                    tempPcmOutputStream.write(data, offset, size);
                } catch (IOException e) {
                    LogUtil.error(TAG, "writePcmData error " + e.getMessage());
                }
            }
        });
    }

    private void initPcmOutputStream(boolean isContinue) {
        Context context = ContextUtil.getAppContext();
        if (context != null) {
            // isContinue false means a new timestamped path, and any existing file there is
            // deleted. isContinue true reopens the current path in append mode.
            if (!isContinue) {
                tempPcmFilePath = context.getCacheDir() + File.separator +
                        "temp_card_record_audio_" + System.currentTimeMillis() + ".pcm";
            }
            File tempPcmFile = new File(tempPcmFilePath);
            try {
                if (!isContinue && tempPcmFile.exists()) {
                    tempPcmFile.delete();
                }
                // If opening fails, the field is left unchanged and the error is only logged.
                tempPcmOutputStream = new FileOutputStream(tempPcmFile, isContinue);
                LogUtil.debug(TAG, "initPcmOutputStream append: " + isContinue);
            } catch (IOException e) {
                LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
            }
        }
    }

    private void closePcmOutputStream() {
        // Runs on the caller's thread. The field is set to null only when close succeeds.
        if (tempPcmOutputStream != null) {
            try {
                tempPcmOutputStream.close();
                tempPcmOutputStream = null;
                LogUtil.debug(TAG, "closePcmOutputStream");
            } catch (IOException e) {
                LogUtil.error(TAG, "closePcmOutputStream error " + e.getMessage());
            }
        }
    }

    /**
     * Closes the stream after the writes of packets already queued, then shuts down the receive
     * executor. Only the stream open now is closed, so a resumed recording keeps its new one.
     */
    private void closePcmOutputStreamAfterQueued() {
        // The stream is captured now, so the close applies to this stream even if a resume opens
        // another before the task runs.
        FileOutputStream stream = tempPcmOutputStream;
        Runnable close = () -> {
            // After onClean has shut the writer down, no close is queued.
            if (executorService.isShutdown()) return;
            executorService.execute(() -> {
                // If a resume has replaced the field, only the captured stream is closed and the
                // new one stays open.
                if (tempPcmOutputStream == stream) {
                    closePcmOutputStream();
                } else if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        LogUtil.error(TAG, "closePcmOutputStream error " + e.getMessage());
                    }
                }
            });
        };
        ExecutorService receiver = receiveExecutor;
        // The close is queued on the receive executor behind pending decode tasks. Those tasks
        // queue their writes on executorService first, so the close comes after every write from
        // packets already received.
        if (receiver != null && !receiver.isShutdown()) {
            receiver.execute(close);
        } else {
            close.run();
        }
        // Called after queuing so the queued close still runs before the executor stops.
        shutdownReceiveExecutor();
    }

    @Override
    public void setRecordStateCallback(IRecordStateCallback recordStateCallback) {
        this.recordStateCallback = recordStateCallback;
    }

    @Override
    public void getCurrentPcmFilePath(IDataCallback<String> callback) {
        if (callback == null) {
            return;
        }
        // Queued behind pending writes. The path is reported only if the file exists, and the
        // stream stays open.
        executorService.execute(() -> {
            Context ctx = ContextUtil.getAppContext();
            if (ctx == null) {
                callback.onResult(null);
                return;
            }
            String path = tempPcmFilePath;
            File tempPcmFile = new File(path);
            if (tempPcmFile.exists()) {
                callback.onResult(path);
            } else {
                callback.onResult(null);
            }
        });
    }

    @Override
    public void getRecordFilePath(IDataCallback<String> callback) {
        if (callback == null) {
            return;
        }
        // Closes the stream first so the file is complete. After that, writes are dropped until a
        // RUNNING state reopens the stream.
        executorService.execute(() -> {
            closePcmOutputStream();
            Context ctx = ContextUtil.getAppContext();
            if (ctx == null) {
                callback.onResult(null);
                return;
            }
            String path = tempPcmFilePath;
            File tempPcmFile = new File(path);
            if (tempPcmFile.exists()) {
                callback.onResult(path);
            } else {
                callback.onResult(null);
            }
        });
    }

    @Override
    public void setPcmDataCallback(IPcmDataCallback pcmDataCallback) {
        this.pcmDataCallback = pcmDataCallback;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public String getLang() {
        return lang;
    }

    @Override
    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public boolean isCalling() {
        return recordCardDevice != null && recordCardDevice.isCalling();
    }

    @Override
    public void pauseRecord() {
        if (isRecording) {
            if (!isPaused) {
                // Closes the open interval before stopping. For example, lastRecordDuration 3000
                // plus 2000 ms running gives 5000. The device stop then reports STOPPED, which the
                // paused branch handles.
                isPaused = true;
                stopRecordingDurationTask();
                long currentTime = System.currentTimeMillis();
                if (startTime > 0) {
                    lastRecordDuration += (currentTime - startTime);
                    startTime = 0;
                }
                recordDuration = lastRecordDuration;
                notifyRecordDuration();
                if (recordCardDevice != null) {
                    recordCardDevice.stopRecord();
                }
                if (rtasrModel != null) {
                    rtasrModel.stopRTASR();
                }
                if (recordStateCallback != null) {
                    recordStateCallback.onRecordPause();
                }
            }
        }
    }

    @Override
    public void resumeRecord() {
        if (isRecording) {
            if (isPaused) {
                // Only asks the device to start. Reopening the file and restarting recognition
                // happen when RUNNING arrives.
                if (recordCardDevice != null) {
                    recordCardDevice.startRecord();
                }
                if (recordStateCallback != null) {
                    recordStateCallback.onRecordResume();
                }
            }
        }
    }

    @Override
    public List<RecordPartListItem> getRecordPartList() {
        // A copy in first-seen pid order, so callers never iterate the live map.
        return new ArrayList<>(recordPartMap.values());
    }

    @Override
    public void cleanTempFile() {
        // Deletes the file at the current path after pending writes. Once onClean has shut the
        // writer down, this does nothing.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {
                Context ctx = ContextUtil.getAppContext();
                if (ctx != null) {
                    File tempPcmFile = new File(tempPcmFilePath);
                    if (tempPcmFile.exists()) {
                        boolean ret = tempPcmFile.delete();
                        LogUtil.debug(TAG, "cleanTempFile result " + ret);
                    }
                }
            });
        }
    }

    @Override
    public long getRecordDuration() {
        return recordDuration;
    }

    @Override
    public void setRecordDurationCallback(IDataCallback<Long> recordDurationCallback) {
        this.recordDurationCallback = recordDurationCallback;
    }

    @Override
    public void uiEnter() {
        if (recordCardDevice != null) {
            recordCardDevice.uiEnter();
        }
    }

    @Override
    public void uiExit() {
        if (recordCardDevice != null) {
            recordCardDevice.uiExit();
        }
    }

    @Override
    public void setCallStateListener(IDataCallback<Boolean> callback) {
        if (recordCardDevice != null) {
            recordCardDevice.setCallStateListener(new IRecordCardDevice.IDataCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        }
    }

    @Override
    public void startRecord() {
        if (recordCardDevice != null) {
            recordCardDevice.startRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (recordCardDevice != null) {
            recordCardDevice.stopRecord();
        }
    }

    @Override
    public void onClean() {
        // After this the instance cannot record again: the final file-writer executor is shut down
        // and the decoder is destroyed under the lock.
        closePcmOutputStream();
        stopRecordingDurationTask();
        if (recordCardDevice != null) {
            recordCardDevice.onClean();
            recordCardDevice.setStateListener(null);
            recordCardDevice.setRecordDataListener(null);
            recordCardDevice.setDeviceCmdListener(null);
            recordCardDevice.setCallStateListener(null);
        }
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
            receiveExecutor.shutdown();
            receiveExecutor = null;
        }
        synchronized (decoderLock) {
            if (decoderId != 0) {
                AudioTool.destroyDecoder(decoderId);
                decoderId = 0;
            }
        }
        isRecording = false;
        isPaused = false;
        recordDuration = 0;
        lastRecordDuration = 0;
        if (rtasrModel != null) {
            rtasrModel.onClean();
        }
    }

    /**
     * 启动定时更新任务
     */
    private void startRecordingDurationTask() {
        // Any running timer is replaced. The timer ticks at once and then one second after each
        // tick ends. For example, lastRecordDuration 5000 with 2500 ms since startTime reports
        // 7500.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        startTime = System.currentTimeMillis();
        // 每秒更新一次录音时长
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            if (isRecording && !isPaused) {
                long currentTime = System.currentTimeMillis();
                recordDuration = (lastRecordDuration + (currentTime - startTime));
                notifyRecordDuration();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void stopRecordingDurationTask() {
        // Shutting down stops future ticks. Nulling the field lets the next start create a new
        // pool.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    @Override
    public String getOriginText() {
        // Joins raw recognition text in pid order, without the leading-punctuation removal applied
        // to the parts.
        StringBuilder text = new StringBuilder();
        for (RTASRData data : new ArrayList<>(rtasrDataMap.values())) {
            text.append(data.getData());
        }
        return text.toString();
    }
}
