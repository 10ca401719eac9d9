/*
 * Records audio from a card recording device and sends each received chunk to three places: an
 * optional PCM callback, a real-time speech recognition model and a PCM cache file. The device's
 * state events (IDLE, RUNNING, STOPPED, START_FAILED) set the isRecording and isPaused flags. They
 * also open and close the cache file stream, create and shut down the chunk receive executor, and
 * start or stop a once-per-second duration task. Device commands and the public methods only ask
 * the device to change state, and the state listener does the bookkeeping when the device reports
 * back. Recognition results are kept by pid in two insertion-ordered maps, which back the part
 * list and the joined original text. File writes, stream closes, deletes and path lookups all run
 * on one single-thread executor, so they happen in the order they were submitted.
 */
package com.selviro.ai.model;

import android.content.Context;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.constant.State;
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
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 卡 录音 实现类
 */
public class CardRecordModelImplIfRtasrJL implements CardRecordModel {
    private static final String TAG = "CardRecordModelImplIfRtasrJL";
    /**
     * Used only for the initial cache path; each new recording replaces the path with a
     * timestamped file name in initPcmOutputStream.
     */
    private static final String TEMP_AUDIO_PCM_NAME = "temp_card_record_audio.pcm";
    /**
     * Receives raw byte chunks from the device and hands them to the receive executor, which fans
     * them out to the callback, the recognizer and the file writer.
     */
    private final IRecordCardDevice.IDataCallback<byte[]> dataListener;
    private final IRecordCardDevice.IDeviceCmd deviceCmdListener;
    /**
     * Single thread, so a close, delete or path lookup submitted after chunk writes runs only
     * after those writes finish.
     */
    private final ExecutorService executorService;
    private final IRecordCardDevice.IDataCallback<StateInfo> stateListener;
    private final IRecordCardDevice recordCardDevice;
    /**
     * Keyed by recognition pid; a later result with the same pid replaces the item but keeps its
     * original position in iteration order.
     */
    private final Map<String, RecordPartListItem> recordPartMap = new LinkedHashMap<>();
    /**
     * Holds the raw recognition results under the same pids as recordPartMap; getOriginText joins
     * their data.
     */
    private final Map<String, RTASRData> rtasrDataMap = new LinkedHashMap<>();
    /**
     * Chosen in the constructor from settings; stays null when no device is available, because the
     * constructor returns before creating it.
     */
    private RTASRModel rtasrModel;
    /**
     * 卡录音 第 数据 读取线程池
     */
    private ExecutorService receiveExecutor;
    /**
     * 录音机数据回调
     */
    private IPcmDataCallback pcmDataCallback;
    /**
     * 是否在录音中
     */
    private volatile boolean isRecording = false;
    /**
     * 是否暂停录音
     */
    private volatile boolean isPaused = false;
    /**
     * 当前录音时长
     */
    private volatile long recordDuration = 0L;
    /**
     * 上一次 录音时长
     */
    private long lastRecordDuration = 0L;
    /**
     * 录音开始时间
     */
    private long startTime = 0L;
    /**
     * 录音文件缓存路径
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
    /**
     * 录音文件缓存文件输出流
     */
    private FileOutputStream tempPcmOutputStream;
    /**
     * 定时任务
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 语种
     */
    private String lang;
    /**
     * 录音时长回调接口
     */
    private IDataCallback<Long> recordDurationCallback;

    /**
     * 录音状态回调接口
     */
    private IRecordStateCallback recordStateCallback;

    /**
     * Builds the three device listeners, registers them, then picks and configures the recognition
     * model; if the device is null, it stops after creating the executor and nothing is
     * registered.
     */
    public CardRecordModelImplIfRtasrJL() {
        /**
         * 操作命令监听
         */
        deviceCmdListener = cmd -> {
            // Command 1 resumes when paused and starts otherwise; 3 pauses, 4 resumes and 2 stops.
            // The public pause and resume entry points are used, so a pause command does not also
            // send a device stop.
            if (cmd == 1) { // 开始
                if (isPaused) { // 如果是暂停状态,则恢复
                    resumeRecord();
                } else {
                    startRecord();
                }
            } else if (cmd == 3) { // 暂停
                pauseRecord();
            } else if (cmd == 4) { // 恢复
                resumeRecord();
            } else if (cmd == 2) { // 停止
                // Clearing the pause flag first makes the STOPPED event that follows take the
                // full-stop branch instead of the pause branch.
                isPaused = false;
                stopRecord();
            }
        };

        /**
         * 数据 监听
         */
        dataListener = bytes -> {
            // Filtered on the device callback thread, so chunks that arrive while idle or paused
            // are never queued.
            if (bytes == null || bytes.length == 0 || !isRecording || isPaused) {
                return;
            }
            // Reads the field once so the null check and the execute call refer to the same
            // executor, even if a stop sets the field to null meanwhile.
            Executor executor = receiveExecutor;
            if (executor == null) return;
            executor.execute(() -> {
                // Chunks shorter than 10 bytes are ignored entirely, including by the recognizer
                // and the file.
                if (bytes.length < 10) return;

                // 原始数据 PCM 数据
                if (pcmDataCallback != null) {
                    // The second argument is the number of 16-bit samples, which is half the byte
                    // count for even-length chunks.
                    short[] pcm = AudioDataUtil.bytesToShortsByteBuffer(bytes);
                    pcmDataCallback.onPcmData(pcm, pcm.length);
                }
                // 传入实时录音
                rtasrModel.writeAudioData(bytes);
                // 写入本地 PCM 数据
                writePcmData(bytes, 0, bytes.length);

            });

        };

        /**
         * 录音机状态监听
         */
        stateListener = stateInfo -> {
            LogUtil.debug(TAG, "stateInfo " + stateInfo.toString());
            State state = stateInfo.getState();
            // IDLE clears isRecording only when not paused, so a paused session still counts as
            // recording.
            if (state == State.IDLE) { // 停止录制
                if (!isPaused) {
                    isRecording = false;
                }
            } else if (state == State.RUNNING) { // 开始录制
                // RUNNING after a pause reopens the same cache file in append mode and creates a
                // new receive executor, because the pause's STOPPED event shut the old one down.
                // It also restarts recognition if it is not running; both branches then restart
                // the duration task, which resets startTime.
                if (isPaused) { // 恢复录音
                    isPaused = false;
                    initPcmOutputStream(true);
                    initReceiveExecutor();
                    // 恢复实时录音
                    if (rtasrModel != null && !rtasrModel.isRTASRRunning()) {
                        rtasrModel.startRTASR(TAG, lang);
                    }
                } else {
                    // 之前未开始录音，开始新录音
                    if (!isRecording) {
                        // Only a fresh start clears the result maps and accumulated duration and
                        // opens a new timestamped file; a repeated RUNNING while already recording
                        // changes nothing here.
                        isRecording = true;
                        isPaused = false;
                        lastRecordDuration = 0L;
                        rtasrDataMap.clear();
                        recordPartMap.clear();
                        initPcmOutputStream(false);
                        initReceiveExecutor();
                        if (recordStateCallback != null) {
                            recordStateCallback.onRecordStart();
                        }
                        // 开始实时录音
                        if (rtasrModel != null) {
                            rtasrModel.startRTASR(TAG, lang);
                        }
                    }
                }
                // 开始 查询录音时长
                startRecordingDurationTask();
            } else if (state == State.STOPPED) { // 结束录制
                // The device reports STOPPED when pausing too; in that case only the file stream
                // and receive executor are closed, while flags, duration and results are kept for
                // the resume.
                if (isPaused) { // 暂停
                    // 关闭本地数据接收
                    closePcmOutputStreamAfterQueued();
                } else {
                    isRecording = false;
                    isPaused = false;
                    // 关闭本地数据接收
                    closePcmOutputStreamAfterQueued();
                    // 上一次 录音时长的 叠加
                    long endTimeMillis = System.currentTimeMillis();
                    // Adds the time of the segment that just ended: with 8000 ms accumulated,
                    // startTime 1000 and now 4000, lastRecordDuration becomes 11000. Zeroing
                    // startTime stops a second event from adding it again.
                    if (startTime > 0L) {
                        lastRecordDuration += (endTimeMillis - startTime);
                        startTime = 0L;
                    }
                    // 记录本次录音时长
                    recordDuration = lastRecordDuration;
                    // 停止 查询录音时长
                    stopRecordingDurationTask();
                    // 通知录音时长
                    notifyRecordDuration();
                    // 重置上一次 录音时长
                    lastRecordDuration = 0L;
                    // Listeners see the final duration before onRecordEnd, because
                    // notifyRecordDuration ran just above with the total.
                    if (recordStateCallback != null) {
                        recordStateCallback.onRecordEnd();
                    }
                    // 停止实时录音
                    if (rtasrModel != null) {
                        rtasrModel.stopRTASR();
                    }
                }
            } else if (state == State.START_FAILED) { // 开始录制失败
                // A failed start only clears isRecording when not paused, mirroring the IDLE case.
                if (!isPaused) {
                    isRecording = false;
                }
            }
        };

        // Created before the device check, so it exists even when no device is available.
        executorService = Executors.newSingleThreadExecutor();

        // May be null; every device call in this class is guarded for that.
        recordCardDevice = AiOpenInterface.getInstance().getRecordCardDeviceImpl();

        if (recordCardDevice == null) return;

        // 录音机状态监听
        recordCardDevice.setStateListener(stateListener);
        // 录音机数据监听
        recordCardDevice.setRecordDataListener(dataListener);
        // 录音机命令监听
        recordCardDevice.setDeviceCmdListener(deviceCmdListener);

        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();

        // The translation setting takes precedence over the overseas setting; within overseas, a
        // second setting chooses between the two overseas implementations, and otherwise the
        // default implementation is used.
        if (isUseMsTranslation) {
            rtasrModel = new RTASRModelImplMs();
        } else if (isOversea) {
            if (isUseIflyApi) {
                rtasrModel = new RTASRModelImplIfApi();
            } else {
                rtasrModel = new RTASRModelImplIfOversea();
            }
        } else {
            rtasrModel = new RTASRModelImplIf();
        }
        rtasrModel.setRTASRListener(rtasrData -> {
                    // Keeps results whose data state is 1, or 2 with a non-empty tag. Leading
                    // punctuation and spaces are stripped, results that end up empty are skipped,
                    // and each kept part is stamped with the current recording duration.
                    if (rtasrData.getDataState() == 1
                            || (rtasrData.getDataState() == 2 && !StringUtil.isNullOrEmpty(rtasrData.getTag()))) {
                        String text = StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getData());
                        if (!StringUtil.isNullOrEmpty(text)) {
                            // Both maps are written under the same pid only when the text is
                            // non-empty, so they always hold the same keys.
                            recordPartMap.put(rtasrData.getPid(),
                                    new RecordPartListItem(
                                            rtasrData.getPid(),
                                            text,
                                            getRecordDuration(),
                                            rtasrData.getRole()
                                    )
                            );
                            rtasrDataMap.put(rtasrData.getPid(), rtasrData);
                        }
                    }
                }
        );
        // The recognizer is fed by writeAudioData from the data listener instead of capturing
        // audio itself.
        rtasrModel.setUseExternalAudioData(true);
        rtasrModel.setVoiceSeparationEnable(true);

    }

    /**
     * 关闭录音缓存文件输出流
     */
    private void closePcmOutputStream() {
        // The field is set to null only after a successful close; if close throws, the field still
        // holds the stream.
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
     * 在已排队的数据写入之后关闭录音缓存文件输出流, 并关闭数据接收线程池
     */
    private void closePcmOutputStreamAfterQueued() {
        // Captures the current stream and queues the close behind the chunks already on the
        // receive executor; those chunks queue their writes on the file executor first, so the
        // close runs after them. The receive executor is then shut down, which still lets queued
        // tasks finish.
        FileOutputStream stream = tempPcmOutputStream;
        Runnable close = () -> {
            // Skipped once onClean has shut down the file executor.
            if (executorService.isShutdown()) return;
            executorService.execute(() -> {
                // If a resume has already opened a new stream, only the captured old stream is
                // closed and the new one stays in the field.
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
        if (receiver != null && !receiver.isShutdown()) {
            receiver.execute(close);
        } else {
            // With no live receive executor, the close is queued on the file executor right away.
            close.run();
        }
        shutdownReceiveExecutor();
    }

    /**
     * 初始化录音缓存文件输出流
     */
    private void initPcmOutputStream(boolean isResume) {
        Context appContext = ContextUtil.getAppContext();
        if (appContext == null) return;
        // 如果不是恢复录音，则重新生成录音文件
        if (!isResume) {
            // For example, the path becomes the cache directory plus
            // temp_card_record_audio_<current millis>.pcm, so each recording gets its own file.
            tempPcmFilePath = appContext.getCacheDir() + File.separator + "temp_card_record_audio_" + System.currentTimeMillis() + ".pcm";
        }
        File file = new File(tempPcmFilePath);
        try {
            if (!isResume && file.exists()) {
                file.delete();
            }
            // Append mode on resume makes all segments of one paused-and-resumed session land in a
            // single file.
            tempPcmOutputStream = new FileOutputStream(file, isResume);
            LogUtil.debug(TAG, "initPcmOutputStream append: " + isResume);
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * 初始化 卡录音 数据接收线程池
     */
    private void initReceiveExecutor() {
        // Reuses a live executor and creates one only when there is none or the old one was shut
        // down.
        if (receiveExecutor == null || receiveExecutor.isShutdown()) {
            receiveExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * 通知录音时长
     */
    private void notifyRecordDuration() {
        if (recordDurationCallback != null) recordDurationCallback.onResult(recordDuration);
    }

    @Override
    public void pauseRecord() {
        // Passing false means the device is only paused, not stopped first.
        pauseRecord(false);
    }

    @Override
    public void resumeRecord() {
        // Passing true sends a device start before the resume.
        resumeRecord(true);
    }

    /**
     * 暂停录音
     */
    private void pauseRecord(boolean isCmd) {
        // No effect unless a recording is running and not already paused.
        if (!isRecording) return;
        if (isPaused) return;
        isPaused = true;

        // 停止 查询录音时长
        stopRecordingDurationTask();
        // 上一次 录音时长的 叠加
        long endTimeMillis = System.currentTimeMillis();
        // Same accumulation as on stop, so the paused total is exact: 3000 ms already recorded
        // plus a 2000 ms segment gives 5000.
        if (startTime > 0L) {
            lastRecordDuration += (endTimeMillis - startTime);
            startTime = 0L;
        }
        // 记录本次录音时长
        recordDuration = lastRecordDuration;
        // 通知录音时长
        notifyRecordDuration();
        if (recordCardDevice != null) {
            // With isCmd true, a device stop is sent before the pause.
            if (isCmd) {
                recordCardDevice.stopRecord();
            }
            recordCardDevice.pauseRecord();
        }
        // 停止实时录音
        if (rtasrModel != null) {
            // Recognition is restarted by the RUNNING handler when the device resumes.
            rtasrModel.stopRTASR();
        }
        if (recordStateCallback != null) {
            recordStateCallback.onRecordPause();
        }
    }

    /**
     * 恢复录音
     */
    private void resumeRecord(boolean isCmd) {
        // Only sends device commands; isPaused is cleared later, when the device reports RUNNING.
        if (!isRecording) return;
        if (!isPaused) return;
        if (recordCardDevice != null) {
            if (isCmd) {
                recordCardDevice.startRecord();
            }
            recordCardDevice.resumeRecord();
        }
        if (recordStateCallback != null) {
            recordStateCallback.onRecordResume();
        }
    }

    /**
     * 关闭 卡录音 数据接收线程池
     */
    private void shutdownReceiveExecutor() {
        // Shutdown lets already queued chunk tasks finish; the field is cleared so
        // initReceiveExecutor creates a fresh one.
        if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
            receiveExecutor.shutdown();
            receiveExecutor = null;
        }
    }

    /**
     * 开始 查询录音时长
     */
    private void startRecordingDurationTask() {
        // Replaces any previous scheduler, and resets startTime so the elapsed time counts from
        // this RUNNING event.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        startTime = System.currentTimeMillis();
        // The first tick runs at once, then about every second: with 11000 ms accumulated and 2500
        // ms into the segment, it reports 13500.
        scheduledExecutorService.scheduleWithFixedDelay(
                () -> {
                    if (isRecording && !isPaused) {
                        long currentTimeMillis = System.currentTimeMillis();
                        recordDuration = lastRecordDuration + (currentTimeMillis - startTime);
                        notifyRecordDuration();
                    }
                },
                0L, 1L, TimeUnit.SECONDS
        );
    }

    /**
     * 停止 查询录音时长
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * 写 PCM 数据到缓存文件
     */
    private void writePcmData(byte[] data, int offset, int length) {
        if (executorService == null) return;
        // Writes run in queue order; a chunk whose write runs after the stream was closed is
        // dropped without error.
        executorService.execute(() -> {
            if (tempPcmOutputStream != null) {
                try {
                    tempPcmOutputStream.write(data, offset, length);
                } catch (IOException e) {
                    LogUtil.error(TAG, "writePcmData error " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void cleanTempFile() {
        // Deletion runs after pending writes but does not close the stream.
        if (executorService == null || executorService.isShutdown()) return;
        executorService.execute(() -> {
            Context appContext = ContextUtil.getAppContext();
            if (appContext == null) return;
            // 如果缓存文件存在
            File file = new File(tempPcmFilePath);
            if (file.exists()) {
                boolean result = file.delete();
                LogUtil.debug(TAG, "cleanTempFile result " + result);
            }
        });
    }

    @Override
    public void getCurrentPcmFilePath(IDataCallback<String> dataCallback) {
        if (dataCallback == null) return;
        // Runs after pending writes and reports the path only if the file exists, otherwise null;
        // the stream stays open.
        executorService.execute(() -> {
            Context appContext = ContextUtil.getAppContext();
            if (appContext == null) {
                dataCallback.onResult(null);
                return;
            }
            String targetFilePath = tempPcmFilePath;
            // 如果缓存文件存在
            File tempFile = new File(targetFilePath);
            if (tempFile.exists()) {
                // 返回路径
                dataCallback.onResult(targetFilePath);
                return;
            }
            dataCallback.onResult(null);
        });
    }

    @Override
    public String getLang() {
        return lang;
    }


    @Override
    public String getOriginText() {
        StringBuilder stringBuilder = new StringBuilder();
        // Iterates a copy of the values and joins the unstripped result data in pid insertion
        // order.
        for (RTASRData rtasrData : new ArrayList<>(rtasrDataMap.values())) {
            stringBuilder.append(rtasrData.getData());
        }
        return stringBuilder.toString();
    }

    @Override
    public long getRecordDuration() {
        return recordDuration;
    }

    @Override
    public void getRecordFilePath(IDataCallback<String> dataCallback) {
        if (dataCallback == null) return;
        executorService.execute(() -> {
            // Closes the stream before reporting the path, so chunk writes that run later in the
            // same recording are dropped until a resume or new recording opens a stream.
            closePcmOutputStream();
            Context appContext = ContextUtil.getAppContext();
            if (appContext == null) {
                dataCallback.onResult(null);
                return;
            }
            String targetFilePath = tempPcmFilePath;
            // 如果缓存文件存在
            File tempFile = new File(targetFilePath);
            if (tempFile.exists()) {
                // 返回路径
                dataCallback.onResult(targetFilePath);
                return;
            }
            dataCallback.onResult(null);
        });
    }

    @Override
    public List<RecordPartListItem> getRecordPartList() {
        // Returns a copy, so callers can change the list without touching the map.
        return new ArrayList<>(recordPartMap.values());
    }

    @Override
    public boolean isCalling() {
        // False when no device is available.
        return recordCardDevice != null && recordCardDevice.isCalling();
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Closes the stream on the calling thread, stops the timer, detaches every device listener,
     * shuts down both executors, then resets the flags and cleans up the recognizer.
     */
    @Override
    public void onClean() {
        // 关闭录音缓存文件输出流
        closePcmOutputStream();
        // 停止 查询录音时长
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
        isRecording = false;
        isPaused = false;
        recordDuration = 0L;
        lastRecordDuration = 0L;
        if (rtasrModel != null) {
            rtasrModel.onClean();
        }
    }

    @Override
    public void setCallStateListener(IDataCallback<Boolean> callback) {
        if (recordCardDevice == null) return;
        // Installs a wrapper even for a null callback; the wrapper then ignores call state
        // changes.
        recordCardDevice.setCallStateListener(isCalling -> {
            if (callback != null) {
                callback.onResult(isCalling);
            }
        });
    }

    @Override
    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public void setPcmDataCallback(IPcmDataCallback dataCallback) {
        this.pcmDataCallback = dataCallback;
    }

    @Override
    public void setRecordDurationCallback(IDataCallback<Long> callback) {
        this.recordDurationCallback = callback;
    }

    @Override
    public void setRecordStateCallback(IRecordStateCallback callback) {
        this.recordStateCallback = callback;
    }

    @Override
    public void startRecord() {
        // Without a language set, the caller is asked to choose one and the device is not started.
        if (StringUtil.isNullOrEmpty(lang)) {
            if (recordStateCallback != null) recordStateCallback.onNeedSelectLang();
            return;
        }
        if (recordCardDevice != null) {
            recordCardDevice.startRecord();
        }
    }

    @Override
    public void stopRecord() {
        // Cleared before the device stop so the resulting STOPPED event ends the recording fully.
        isPaused = false;
        if (recordCardDevice != null) {
            recordCardDevice.stopRecord();
        }
    }

    @Override
    public void uiEnter() {
        if (recordCardDevice != null) {
            // Forwarded to the device, if there is one.
            recordCardDevice.uiEnter();
        }
    }

    @Override
    public void uiExit() {
        if (recordCardDevice != null) {
            // Forwarded to the device, if there is one.
            recordCardDevice.uiExit();
        }
    }
}
