/*
 * Captures 16-bit PCM from an AudioRecord on a single background thread and hands it to an
 * OnRecordListener as mono bytes at the configured sampleRate, together with a decibel level for
 * each read. Settings come from the field defaults, initAudioRecord(...) or setAudioSource, and
 * are used when create() or the capture task builds the recorder. startRecord pauses other music.
 * On the executor it then tries a Bluetooth SCO recorder through AudioSourceManager, over several
 * rate and channel profiles, or else the default recorder. It loops reading, down-mixing and
 * resampling until stopRecord clears isStart or a read fails, and its finally block releases
 * everything and calls isEnd.
 */
package com.selviro.ai.util;

import android.annotation.SuppressLint;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;

import com.selviro.ai.manager.AudioSourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecordUtil {

    private static final String TAG = "AudioRecordUtil";
    private static final int SCO_NARROWBAND_SAMPLE_RATE = 8000;

    /**
     * Callbacks run on the capture thread: isStart once before the first read, readByte and
     * onDecibelReport after each non-empty read, and isEnd when capture ends or fails to start.
     */
    public interface OnRecordListener {
        void readByte(byte[] bytes, int length);

        void isStart();

        void isEnd();

        void onDecibelReport(double decibel);
    }

    private OnRecordListener onRecordListener;
    private AudioRecord audioRecord;
    /**
     * One worker thread, so the capture tasks from successive startRecord calls run one after
     * another, never concurrently.
     */
    private ExecutorService singleThreadExecutor;
    /**
     * Volatile because stopRecord writes it from the caller's thread while the capture loop reads
     * it on every iteration.
     */
    private volatile boolean isStart;
    /**
     * When true, a failed SCO setup ends the session instead of falling back to the default
     * recorder.
     */
    private boolean requireBluetoothSco;

    /**
     * 采样率 默认 16000
     */
    private int sampleRate = 16000;
    /**
     * 声道数单声道
     */
    private int channel = AudioFormat.CHANNEL_IN_MONO;
    /**
     * 量化精度 ENCODING_PCM_16BIT 量化精度16位
     */
    private int encodingBit = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * 录音源
     */
    private int audioSource = MediaRecorder.AudioSource.MIC;

    /**
     * Recorder buffer in bytes; it starts as AudioRecord.getMinBufferSize for the default format,
     * or holds the caller's value after initAudioRecord(...).
     */
    private int bufferSize;

    /**
     * 初始化录音缓冲
     */
    @SuppressLint("MissingPermission")
    private void initAudioRecord() {
        // Created only here, from the constructor, so the same worker serves every recording made
        // by this instance.
        singleThreadExecutor = Executors.newSingleThreadExecutor();

        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, encodingBit);
    }

    public void initAudioRecord(
            int audioSource, // 录音源
            int sampleRate, // 采样率
            int channel, // 声道配置
            int encodingBit, // 量化精度
            int bufferSize // 缓冲区大小
    ) {

        // Only stores the values; a recorder already built by create() keeps its old settings
        // until it is released at the end of a recording.
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.encodingBit = encodingBit;
        this.bufferSize = bufferSize;
    }

    public AudioRecordUtil() {
        super();
        this.initAudioRecord();
    }

    public boolean isRecording() {
        return isStart;
    }

    @SuppressLint("MissingPermission")
    public void create() {
        // An existing recorder is kept, so repeated calls build at most one.
        if (audioRecord != null) {
            return;
        }
        // Building it early gives getSessionId a real session before recording;
        // startDefaultRecorder reuses this instance instead of creating another.
        audioRecord = new AudioRecord(audioSource, sampleRate, channel, encodingBit, bufferSize);
    }


    public int getSessionId() {
        // 0 means no recorder exists: either create() has not run, or a recording has ended and
        // released it.
        if (audioRecord == null) {
            return 0;
        }
        return audioRecord.getAudioSessionId();
    }

    /**
     * 设置录音源
     * @param audioSource 录音源
     */
    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    /**
     * 设置录音监听
     */
    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    public void setRequireBluetoothSco(boolean requireBluetoothSco) {
        this.requireBluetoothSco = requireBluetoothSco;
    }

    /**
     * 开启录音
     */
    @SuppressLint("MissingPermission")
    public synchronized void startRecord() {

        if (isStart) {
            return;
        }
        // Other media is paused on the caller's thread before capture begins; nothing in this
        // class resumes it.
        AudioUtil.pauseMusic(ContextUtil.getAppContext());
        // Set before queuing, so a second startRecord returns at once and stopRecord can cancel
        // the task while SCO is still being prepared.
        isStart = true;
        singleThreadExecutor.execute(() -> {
            boolean scoPrepared = AudioSourceManager.getInstance().prepareBluetoothScoForRecording();
            // stopRecord ran during SCO preparation; the link is released and the task returns
            // without calling isEnd.
            if (!isStart) {
                if (scoPrepared) {
                    AudioSourceManager.getInstance().releaseBluetoothScoForRecording();
                }
                return;
            }

            // SCO was mandatory but could not be prepared, so the session ends here with isEnd.
            if (requireBluetoothSco && !scoPrepared) {
                isStart = false;
                notifyRecordEnd();
                return;
            }

            // A recorder pre-built by create() is discarded because the SCO path builds its own
            // with per-profile rate and channel settings.
            if (scoPrepared && audioRecord != null) {
                releaseAudioRecord(audioRecord);
                audioRecord = null;
            }

            RecorderConfig recorderConfig = scoPrepared ? startScoRecorder() : startDefaultRecorder();
            // No SCO profile worked, so the link is released and, unless SCO is required, capture
            // falls back to the default recorder.
            if (recorderConfig == null && scoPrepared) {
                AudioSourceManager.getInstance().releaseBluetoothScoForRecording();
                scoPrepared = false;
                if (!requireBluetoothSco) {
                    recorderConfig = startDefaultRecorder();
                }
            }

            // Neither path produced a running recorder; isStart is cleared so a later startRecord
            // can try again.
            if (recorderConfig == null) {
                isStart = false;
                if (scoPrepared) {
                    AudioSourceManager.getInstance().releaseBluetoothScoForRecording();
                }
                notifyRecordEnd();
                return;
            }

            // Buffer sizes are in bytes and samples are 16-bit, so a 1280-byte buffer gives reads
            // of 640 shorts; Math.max keeps the count at least 1.
            final int recordBufferSize = Math.max(1, recorderConfig.bufferSize / 2);
            final short[] audioData = new short[recordBufferSize];

            short[] monoData = null;
            if (recorderConfig.downmixToMono) {
                // Stereo reads interleave left and right, so 640 shorts down-mix to 320 mono
                // samples.
                monoData = new short[Math.max(1, recordBufferSize / 2)];
            }

            int resampleOutputSize = 0;
            short[] resampleData = null;
            // The resampler is sized for the stage before it: the mono buffer when down-mixing,
            // otherwise the raw read buffer.
            final int conversionInputSize = monoData == null ? recordBufferSize : monoData.length;
            // Conversion buffers are only allocated when the chosen profile's rate differs, for
            // example an 8000 Hz SCO fallback while sampleRate is 16000.
            if (recorderConfig.inputSampleRate != sampleRate) {
                resampleOutputSize = PcmAudioConverter.outputSize(conversionInputSize, recorderConfig.inputSampleRate, sampleRate);
                resampleData = new short[Math.max(1, resampleOutputSize + 2)];
            }

            try {
                if (onRecordListener != null) {
                    onRecordListener.isStart();
                }

                // Exits once stopRecord clears isStart, which is checked once per read, so
                // stopping can lag by up to one buffer of audio.
                while (isStart && audioRecord != null) {
                    int readSize = audioRecord.read(audioData, 0, recordBufferSize);

                    // Zero and negative error results are logged and end the session.
                    if (readSize <= 0) {
                        LogUtil.error(TAG, "AudioRecord read failed: " + readSize);
                        break;
                    }

                    int convertedSize = readSize;
                    short[] conversionData = audioData;
                    // Only SCO stereo profiles are reduced to mono; after that, convertedSize
                    // counts mono samples.
                    if (recorderConfig.downmixToMono) {
                        convertedSize = PcmAudioConverter.downmixStereoToMono(audioData, readSize, monoData);
                        conversionData = monoData;
                    }

                    if (recorderConfig.inputSampleRate != sampleRate) {
                        convertedSize = PcmAudioConverter.resampleMono(
                                conversionData,
                                convertedSize,
                                recorderConfig.inputSampleRate,
                                sampleRate,
                                resampleData
                        );
                        conversionData = resampleData;
                    }

                    if (convertedSize == 0) {
                        continue;
                    }

                    long volume = 0L;
                    for (int i = 0; i < convertedSize; i++) {
                        // The square of a 16-bit sample fits in an int (at most 32768 squared),
                        // and the sum accumulates in a long.
                        volume += conversionData[i] * conversionData[i];
                    }

                    double amplitude = volume / (double) convertedSize;
                    // Mean square to decibels: samples all at 100 give 10000 and so 40 dB; an
                    // all-zero read gives log10(0), which is negative infinity.
                    double decibel = 10 * Math.log10(amplitude);
                    if (null != onRecordListener) {
                        // The length passed is two bytes per converted sample.
                        onRecordListener.readByte(PcmAudioConverter.toLittleEndianBytes(conversionData, convertedSize), convertedSize * 2);
                        onRecordListener.onDecibelReport(decibel);
                    }
                }

            } catch (RuntimeException e) {
                LogUtil.error(TAG, "Recording loop failed: " + e.getMessage());
            } finally {
                // Shared by a normal stop, a failed read and a caught runtime error: the recorder
                // is stopped and released, SCO is dropped and isEnd fires.
                isStart = false;
                try {
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                    }
                } catch (IllegalStateException e) {
                    LogUtil.debug(TAG, "release error");
                }
                // Nulling it makes the next recording build a fresh recorder and makes
                // getSessionId return 0.
                audioRecord = null;
                if (scoPrepared) {
                    AudioSourceManager.getInstance().releaseBluetoothScoForRecording();
                }
                notifyRecordEnd();
            }
        });
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // Only clears the flag; the worker notices it at its next check and does the teardown, so
        // the recorder may still be live when this returns.
        isStart = false;
    }

    /**
     * Profile the capture loop adapts to: the actual rate and channel mask of the running
     * recorder, its buffer size in bytes, and whether stereo must be down-mixed.
     */
    private static final class RecorderConfig {

        final int inputSampleRate;
        final int channelMask;
        final int bufferSize;
        final boolean downmixToMono;

        RecorderConfig(int inputSampleRate, int channelMask, int bufferSize, boolean downmixToMono) {
            this.inputSampleRate = inputSampleRate;
            this.channelMask = channelMask;
            this.bufferSize = bufferSize;
            this.downmixToMono = downmixToMono;
        }
    }

    @SuppressLint("MissingPermission")
    private RecorderConfig startDefaultRecorder() {
        try {
            // Reuses a recorder made by create(); otherwise builds one from the configured fields.
            if (audioRecord == null) {
                audioRecord = new AudioRecord(audioSource, sampleRate, channel, encodingBit, bufferSize);
            }

            // An AudioRecord that could not be set up reports an uninitialized state, so it is
            // released and null tells the caller the start failed.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                LogUtil.error(TAG, "Default AudioRecord is not initialized");
                releaseAudioRecord(audioRecord);
                audioRecord = null;
                return null;
            }

            audioRecord.startRecording();
            // The recording state is checked as well, since a recorder can return from
            // startRecording without actually recording.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                LogUtil.error(TAG, "Default AudioRecord did not enter recording state");
                releaseAudioRecord(audioRecord);
                audioRecord = null;
                return null;
            }

            logRoutedInput(audioRecord, sampleRate, channel);
            // Reporting the configured rate with down-mixing off means the capture loop passes
            // samples through unconverted.
            return new RecorderConfig(sampleRate, channel, bufferSize, false);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "Default AudioRecord start failed: " + e.getMessage());
            releaseAudioRecord(audioRecord);
            audioRecord = null;
            return null;
        }

    }

    @SuppressLint("MissingPermission")
    private RecorderConfig startScoRecorder() {
        // Profiles are tried in list order; the first one that initializes, records and is not
        // routed away from SCO wins.
        for (RecorderConfig config : buildScoRecorderConfigs()) {
            // A stopRecord during the search abandons it, and the caller treats null as a failed
            // SCO start.
            if (!isStart) {
                return null;
            }

            AudioRecord scoRecord = null;
            try {
                scoRecord = new AudioRecord(audioSource, config.inputSampleRate, config.channelMask, encodingBit, config.bufferSize);
                if (scoRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    LogUtil.error(TAG, "SCO AudioRecord is not initialized: " + describeConfig(config));
                    releaseAudioRecord(scoRecord);
                    continue;
                }

                AudioSourceManager.getInstance().preferBluetoothScoInput(scoRecord);
                scoRecord.startRecording();
                AudioSourceManager.getInstance().preferBluetoothScoInput(scoRecord);
                // Short pause before checking the recording state and route.
                SystemClock.sleep(80);

                if (scoRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    LogUtil.error(TAG, "SCO AudioRecord did not enter recording state: " + describeConfig(config));
                    releaseAudioRecord(scoRecord);
                    continue;
                }

                AudioDeviceInfo routedDevice = scoRecord.getRoutedDevice();
                // A null routed device is accepted; only a known non-SCO input rejects the
                // profile.
                if (routedDevice != null && routedDevice.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    LogUtil.error(TAG, "SCO candidate routed to unexpected input " + routedDevice.getType() + ": " + describeConfig(config));
                    releaseAudioRecord(scoRecord);
                    continue;
                }

                audioRecord = scoRecord;
                logRoutedInput(audioRecord, config.inputSampleRate, config.channelMask);
                return config;
            } catch (RuntimeException e) {
                LogUtil.error(TAG, "SCO AudioRecord start failed (" + describeConfig(config) + "): " + e.getMessage());
                releaseAudioRecord(scoRecord);
            }
        }

        // Reached when every profile failed or the list was empty; the caller decides whether to
        // fall back.
        audioRecord = null;
        LogUtil.error(TAG, "No supported SCO capture profile, using phone microphone");
        return null;
    }

    private List<RecorderConfig> buildScoRecorderConfigs() {
        List<RecorderConfig> configs = new ArrayList<>();
        // On SDK Q, R, S or 32 with the manufacturer string checked below, stereo is tried before
        // mono.
        int firstChannel = shouldUseHuaweiSco() ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int secondChannel = firstChannel == AudioFormat.CHANNEL_IN_MONO ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;

        // With sampleRate 16000 and mono first, the order is 16000 mono, 16000 stereo, 8000 mono,
        // 8000 stereo; with sampleRate 8000 only the first two are added.
        addScoConfig(configs, sampleRate, firstChannel);
        addScoConfig(configs, sampleRate, secondChannel);
        if (sampleRate != SCO_NARROWBAND_SAMPLE_RATE) {
            addScoConfig(configs, SCO_NARROWBAND_SAMPLE_RATE, firstChannel);
            addScoConfig(configs, SCO_NARROWBAND_SAMPLE_RATE, secondChannel);
        }
        return configs;
    }

    private void addScoConfig(List<RecorderConfig> configs, int inputSampleRate, int channelMask) {
        int minBufferSize = AudioRecord.getMinBufferSize(inputSampleRate, channelMask, encodingBit);
        // Profiles the device rejects, reported as negative error codes, are left out of the list.
        if (minBufferSize <= 0) {
            return;
        }
        // Stereo profiles are flagged for down-mixing, so SCO stereo capture reaches the listener
        // as mono.
        configs.add(new RecorderConfig(inputSampleRate, channelMask, minBufferSize, channelMask == AudioFormat.CHANNEL_IN_STEREO));
    }

    private boolean shouldUseHuaweiSco() {
        int sdk = Build.VERSION.SDK_INT;
        return (sdk == Build.VERSION_CODES.Q || sdk == Build.VERSION_CODES.R || sdk == Build.VERSION_CODES.S || sdk == 32)
                && "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private void logRoutedInput(AudioRecord recorder, int inputSampleRate, int channelMask) {
        AudioDeviceInfo routedDevice = recorder.getRoutedDevice();
        LogUtil.info(TAG, "AudioRecord config=" + inputSampleRate + "Hz/" + channelName(channelMask)
                + ", routed input=" + (routedDevice == null ? "null" : routedDevice.getType() + " " + routedDevice.getProductName()));
    }

    private String describeConfig(RecorderConfig config) {
        return config.inputSampleRate + "Hz/" + channelName(config.channelMask) + "/" + config.bufferSize + "B";
    }

    private String channelName(int channelMask) {
        return channelMask == AudioFormat.CHANNEL_IN_STEREO ? "stereo" : "mono";
    }

    /**
     * Stop and release are guarded separately, so a failing stop still lets release run; errors
     * are only logged.
     */
    private void releaseAudioRecord(AudioRecord recorder) {
        if (recorder == null) {
            return;
        }
        try {
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            LogUtil.debug(TAG, "AudioRecord stop error: " + e.getMessage());
        }
        try {
            recorder.release();
        } catch (RuntimeException e) {
            LogUtil.debug(TAG, "AudioRecord release error: " + e.getMessage());
        }
    }

    private void notifyRecordEnd() {
        if (onRecordListener != null) {
            onRecordListener.isEnd();
        }
    }

}
