/*
 * Routes recording input to a Bluetooth headset over SCO and puts the playback route back
 * afterwards. Recording callers pair prepareBluetoothScoForRecording with
 * releaseBluetoothScoForRecording; a client count under routeLock keeps SCO up until the last
 * release, and the playback mode and speaker state are captured before the first SCO request and
 * restored when the route stops. The receiver registered in init tracks SCO and profile changes,
 * retries SCO a limited number of times while clients remain, and tears the route down when no
 * headset profile stays connected. Until init sets the AudioManager, most routing calls return
 * without acting.
 */
package com.selviro.ai.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioSourceManager {
    public static final String TAG = "AudioSourceManager";

    /**
     * Longest time prepareBluetoothScoForRecording blocks waiting for the route.
     */
    private static final long SCO_CONNECT_TIMEOUT_MS = 4000L;
    /**
     * Time from the first request after which one forced legacy SCO request is made.
     */
    private static final long SCO_RETRY_AFTER_MS = 1200L;
    /**
     * Sleep between readiness polls, also used as the delay before a reconnect request.
     */
    private static final long SCO_POLL_INTERVAL_MS = 80L;
    /**
     * How many unexpected SCO disconnects the receiver answers with a new request during one
     * recording session.
     */
    private static final int MAX_SCO_RECONNECT_ATTEMPTS = 2;
    private static final int SCO_PLAYBACK_SAMPLE_RATE = 16000;

    private final Object routeLock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService scoPlaybackExecutor = Executors.newSingleThreadExecutor();
    private Context appContext;
    private AudioManager audioManager;
    private boolean receiverRegistered;
    private int recordingRouteClients;
    /**
     * Volatile because the prepare loop and the receiver read it outside routeLock; clearing it
     * stops pending retries and the wait loop.
     */
    private volatile boolean scoRouteRequested;
    private volatile boolean scoConnected;
    private volatile boolean bluetoothConnected;
    /**
     * Reset when the client count rises from 0 and when the route stops, so each recording session
     * gets a fresh retry budget.
     */
    private int scoReconnectAttempts;
    private AudioTrack scoPlaybackGuard;
    private volatile boolean scoPlaybackGuardRunning;
    /**
     * Guards the capture so only the route in force before SCO is recorded, not the communication
     * mode SCO itself sets.
     */
    private boolean playbackRouteCaptured;
    /**
     * Route restored when SCO stops; the routePlayback methods overwrite these so a choice made
     * during SCO takes effect on restore.
     */
    private int playbackMode = AudioManager.MODE_NORMAL;
    private boolean playbackOnSpeaker;

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    scoConnected = true;
                    applyPlaybackRouteDuringSco();
                    LogUtil.info(TAG, "SCO connected");
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    scoConnected = false;
                    boolean shouldReconnect;
                    synchronized (routeLock) {
                        // Example: with a cap of 2, the first two disconnects while a client holds
                        // the route each schedule a forced request; the third only logs the limit.
                        shouldReconnect = scoRouteRequested && recordingRouteClients > 0
                                && scoReconnectAttempts < MAX_SCO_RECONNECT_ATTEMPTS;
                        if (shouldReconnect) {
                            scoReconnectAttempts++;
                        }
                    }
                    if (shouldReconnect) {
                        // Runs later on the main thread; requestScoRoute re-checks
                        // scoRouteRequested, so a release in the meantime makes it do nothing.
                        mainHandler.postDelayed(() -> requestScoRoute(true), SCO_POLL_INTERVAL_MS);
                    } else if (scoRouteRequested) {
                        LogUtil.error(TAG, "SCO reconnect limit reached");
                    }
                    LogUtil.info(TAG, "SCO disconnected");
                }
                return;
            }

            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                    || BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    bluetoothConnected = true;
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    // One profile disconnecting may leave the other connected, so the adapter is
                    // queried instead of assuming false.
                    bluetoothConnected = isBluetoothAudioConnected();
                    if (!bluetoothConnected) {
                        synchronized (routeLock) {
                            // Zeroing the count lets stopScoRouteAndRestorePlayback pass its
                            // client check; later releases find zero and keep it there.
                            recordingRouteClients = 0;
                        }
                        stopScoRouteAndRestorePlayback();
                    }
                }
                LogUtil.info(TAG, "Bluetooth profile state=" + state + ", connected=" + bluetoothConnected);
            }
        }
    };

    private AudioSourceManager() {
    }

    public static AudioSourceManager getInstance() {
        return Singleton.getInstance();
    }

    /**
     * After release clears scoRouteRequested, a late connect broadcast leaves the restored
     * playback route alone.
     */
    private void applyPlaybackRouteDuringSco() {
        if (audioManager == null || !scoRouteRequested) {
            return;
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
        TTSManager.getInstance().setVoiceCommunication(true);
    }

    /**
     * Later prepare calls see the flag and keep the first capture, since by then the mode is
     * already communication.
     */
    private void capturePlaybackRouteIfNeeded() {
        if (playbackRouteCaptured || audioManager == null) {
            return;
        }
        playbackMode = audioManager.getMode();
        playbackOnSpeaker = audioManager.isSpeakerphoneOn();
        playbackRouteCaptured = true;
    }

    /**
     * Returns the last SCO entry in the list, or null below API level S, when the manager is
     * missing, or when none is listed.
     */
    private AudioDeviceInfo findAvailableScoCommunicationDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || audioManager == null) {
            return null;
        }
        AudioDeviceInfo scoDevice = null;
        final List<AudioDeviceInfo> communicationDevices = audioManager.getAvailableCommunicationDevices();
        for (AudioDeviceInfo deviceInfo : communicationDevices) {
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                LogUtil.debug(TAG, "findAvailableScoCommunicationDevice " + deviceInfo.getProductName());
                scoDevice = deviceInfo;
            }
        }
        return scoDevice;
    }

    /**
     * Looks only at input devices; the last SCO match wins and null means no SCO microphone is
     * visible yet.
     */
    private AudioDeviceInfo findScoInputDevice() {
        if (audioManager == null) {
            return null;
        }
        AudioDeviceInfo scoInput = null;
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        for (AudioDeviceInfo device : devices) {
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                LogUtil.debug(TAG, "findScoInputDevice " + device.getProductName());
                scoInput = device;
            }
        }
        return scoInput;
    }

    /**
     * A null context is ignored; repeat calls refresh the context and AudioManager but register
     * the receiver only once.
     */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || receiverRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        // API 33 and later take an explicit export flag; older levels use the two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(bluetoothReceiver, filter);
        }
        receiverRegistered = true;
        // Seeds the connection flag so the first prepare does not depend on a broadcast having
        // arrived.
        bluetoothConnected = isBluetoothAudioConnected();

    }

    /**
     * 检查蓝牙音频连接状态 (A2DP 或 HFP)
     */
    @SuppressLint("MissingPermission")
    public boolean isBluetoothAudioConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            LogUtil.error(TAG, "adapter = null");
            bluetoothConnected = false;
            return false;
        }

        // Falls back to ContextUtil when init has not run yet.
        Context context = appContext != null ? appContext : ContextUtil.getAppContext();
        // Android 12 及以上查询蓝牙状态需要 BLUETOOTH_CONNECT 权限
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.R) && (context == null || !PermissionX.isGranted(context, Manifest.permission.BLUETOOTH_CONNECT))) {
            LogUtil.error(TAG, "NO PERMISSION bluetoothConnected = " + bluetoothConnected);
            // Without the permission the adapter is not queried and the last known value is
            // returned unchanged.
            return bluetoothConnected;
        }

        try {
            if (!adapter.isEnabled()) {
                LogUtil.error(TAG, "adapter not enable");
                bluetoothConnected = false;
                return false;
            }

            int a2dpState = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int hfpState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            bluetoothConnected = a2dpState == BluetoothProfile.STATE_CONNECTED || hfpState == BluetoothProfile.STATE_CONNECTED;
            LogUtil.debug(TAG, "a2dpState = " + a2dpState + " hfpState = " + hfpState + " bluetoothConnected = " + bluetoothConnected);
        } catch (SecurityException e) {
            // A SecurityException leaves bluetoothConnected at its previous value.
            LogUtil.error(TAG, "Unable to query Bluetooth profiles: " + e.getMessage());
        }
        return bluetoothConnected;
    }

    /**
     * Whether recording takes the phone's own microphone (the default or the phone strategy), not
     * the earphone over SCO (strategy 2) or the device's Opus stream (strategy 3).
     */
    public boolean isMicAudioSource() {
        int strategy = SettingsManager.getInstance().getRecordingStrategy();
        return strategy == Constant.RECORDING_STRATEGY_DEFAULT || strategy == Constant.RECORDING_STRATEGY_PHONE;
    }

    /** Records with the phone's microphone from now on (the always-listening voice assistant and wake word need it). */
    public void setMicAudioSource() {
        SettingsManager.getInstance().setRecordingStrategy(Constant.RECORDING_STRATEGY_PHONE);
    }

    /**
     * True only when the SCO route is active, an SCO input is listed and the record accepts it as
     * preferred; otherwise the record keeps its default input.
     */
    public boolean preferBluetoothScoInput(AudioRecord audioRecord) {
        if (audioRecord == null || !isScoRouteActive()) {
            return false;
        }
        AudioDeviceInfo scoInput = findScoInputDevice();
        if (scoInput == null) {
            LogUtil.error(TAG, "SCO active but input device is missing");
            return false;
        }
        boolean selected = audioRecord.setPreferredDevice(scoInput);
        LogUtil.info(TAG, "AudioRecord SCO input selected=" + selected + " " + scoInput.getProductName());
        return selected;
    }

    /**
     * Blocks the calling thread, polling every 80 ms for up to 4 s. Returns false at once when the
     * setting is off, init has not run or no headset profile is connected; a false result after
     * the wait leaves the client count unchanged.
     */
    public boolean prepareBluetoothScoForRecording() {
        if (!SettingsManager.getInstance().isEnableBluetoothScoRecording()
                || audioManager == null
                || !isBluetoothAudioConnected()) {
            return false;
        }
        synchronized (routeLock) {
            capturePlaybackRouteIfNeeded();
            // The first client starts a fresh reconnect budget; later clients share the current
            // one.
            if (recordingRouteClients == 0) {
                scoReconnectAttempts = 0;
            }
            recordingRouteClients++;
            scoRouteRequested = true;
        }
        // The first request uses the platform communication device where it can, and the legacy
        // SCO call only if that fails.
        requestScoRoute(false);

        // Comparing the difference with zero instead of the two times keeps the test right if the
        // long wraps.
        long deadline = SystemClock.elapsedRealtime() + SCO_CONNECT_TIMEOUT_MS;
        boolean retried = false;
        // The loop also ends early when release or a profile disconnect clears scoRouteRequested,
        // or when the headset drops.
        while (SystemClock.elapsedRealtime() - deadline < 0 && scoRouteRequested && isBluetoothAudioConnected()) {
            if (isScoRouteActive() && findScoInputDevice() != null) {
                scoConnected = true;
                applyPlaybackRouteDuringSco();
                startScoPlaybackGuardIfNeeded();
                LogUtil.info(TAG, "SCO recording route ready");
                return true;
            }
            // deadline minus the timeout is the start time, so after 1200 ms, about 15 polls of 80
            // ms, one forced legacy request is made.
            if (!retried && SystemClock.elapsedRealtime() - (deadline - SCO_CONNECT_TIMEOUT_MS) >= SCO_RETRY_AFTER_MS) {
                requestScoRoute(true);
                retried = true;
            }
            SystemClock.sleep(SCO_POLL_INTERVAL_MS);
        }

        LogUtil.error(TAG, "SCO route timeout, falling back to phone microphone");
        // Undoes this caller's increment; if that was the last client, the route is stopped and
        // playback restored.
        releaseBluetoothScoForRecording();
        return false;
    }

    /**
     * Never takes the count below zero, so an extra release only re-runs the stop path, which does
     * nothing once the route is already down.
     */
    public void releaseBluetoothScoForRecording() {
        boolean shouldRelease;
        synchronized (routeLock) {
            if (recordingRouteClients > 0) {
                recordingRouteClients--;
            }
            shouldRelease = recordingRouteClients == 0;
        }
        if (shouldRelease) {
            stopScoRouteAndRestorePlayback();
        }
    }

    /**
     * Updates the stored route; while SCO is requested it only turns the speaker off and leaves
     * the mode, and the stored values apply on restore.
     */
    public void routePlaybackToBluetooth() {
        if (audioManager == null) {
            return;
        }
        synchronized (routeLock) {
            playbackMode = AudioManager.MODE_NORMAL;
            playbackOnSpeaker = false;
            if (scoRouteRequested) {
                audioManager.setSpeakerphoneOn(false);
                TTSManager.getInstance().setVoiceCommunication(true);
                return;
            }
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        TTSManager.getInstance().setVoiceCommunication(false);
    }

    public void routePlaybackToSpeaker() {
        if (audioManager == null) {
            return;
        }
        synchronized (routeLock) {
            // With a headset connected, speaker playback is stored as communication mode, and TTS
            // is told so below.
            playbackMode = isBluetoothAudioConnected()
                    ? AudioManager.MODE_IN_COMMUNICATION
                    : AudioManager.MODE_NORMAL;
            playbackOnSpeaker = true;
            if (scoRouteRequested) {
                audioManager.setSpeakerphoneOn(false);
                TTSManager.getInstance().setVoiceCommunication(true);
                LogUtil.info(TAG, "Speaker playback deferred until SCO recording stops");
                return;
            }
        }
        audioManager.setMode(playbackMode);
        audioManager.setSpeakerphoneOn(true);
        TTSManager.getInstance().setVoiceCommunication(playbackMode == AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * From API level S the platform's communication device is checked first; otherwise the flag
     * set by broadcasts or the prepare loop decides.
     */
    private boolean isScoRouteActive() {
        if (audioManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioDeviceInfo communicationDevice = audioManager.getCommunicationDevice();
            if (communicationDevice != null && communicationDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }
        return scoConnected;
    }

    /**
     * fallbackToLegacySco forces the legacy start even when setting the communication device
     * succeeded.
     */
    private void requestScoRoute(boolean fallbackToLegacySco) {
        if (!scoRouteRequested || audioManager == null || !isBluetoothAudioConnected()) {
            return;
        }
        try {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
            boolean communicationDeviceSet = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AudioDeviceInfo scoDevice = findAvailableScoCommunicationDevice();
                if (scoDevice != null) {
                    communicationDeviceSet = audioManager.setCommunicationDevice(scoDevice);
                    LogUtil.info(TAG, "setCommunicationDevice(SCO)=" + communicationDeviceSet);
                }
            }
            // Runs below API level S, when no SCO device is listed, when setting it fails, or on a
            // forced retry.
            if (!communicationDeviceSet || fallbackToLegacySco) {
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();
                LogUtil.info(TAG, "startBluetoothSco retry=" + fallbackToLegacySco);
            }
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "Request SCO route failed: " + e.getMessage());
        }
    }

    /**
     * Limited to the listed SDK levels on one manufacturer's devices; elsewhere no silent output
     * track is started.
     */
    private boolean shouldUseHuaweiScoPlaybackGuard() {
        int sdk = Build.VERSION.SDK_INT;
        return (sdk == Build.VERSION_CODES.Q || sdk == Build.VERSION_CODES.R
                || sdk == Build.VERSION_CODES.S || sdk == 32)
                && "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private void startScoPlaybackGuardIfNeeded() {
        if (!shouldUseHuaweiScoPlaybackGuard()) {
            return;
        }
        final AudioTrack guardTrack;
        final int bufferSize;
        synchronized (routeLock) {
            // At most one guard track exists; a second start while one runs returns here.
            if (scoPlaybackGuardRunning || scoPlaybackGuard != null) {
                return;
            }
            int minBufferSize = AudioTrack.getMinBufferSize(
                    SCO_PLAYBACK_SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
            );
            if (minBufferSize <= 0) {
                LogUtil.error(TAG, "无法创建 SCO 通话输出，缓冲区大小=" + minBufferSize);
                return;
            }
            // At least 6400 bytes, more when the platform minimum is larger.
            bufferSize = Math.max(minBufferSize, 6400);
            guardTrack = new AudioTrack(
                    AudioManager.STREAM_VOICE_CALL,
                    SCO_PLAYBACK_SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize,
                    AudioTrack.MODE_STREAM
            );
            // A track that failed to initialize is released at once and never published.
            if (guardTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                guardTrack.release();
                LogUtil.error(TAG, "SCO 通话输出初始化失败");
                return;
            }
            // Published under the lock before play, so stopScoPlaybackGuard can find and release
            // it if play throws.
            scoPlaybackGuard = guardTrack;
            scoPlaybackGuardRunning = true;
        }

        try {
            guardTrack.play();
            // The writer runs on the single-thread executor; blocking writes pace it to the
            // playback rate.
            scoPlaybackExecutor.execute(() -> writeScoPlaybackSilence(guardTrack, bufferSize));
            LogUtil.info(TAG, "SCO 双向通话保持输出已启动");
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "启动 SCO 通话输出失败: " + e.getMessage());
            stopScoPlaybackGuard();
        }
    }

    /**
     * Writes zero-filled PCM, which is silence, until the running flag clears or a write reports
     * an error or throws.
     */
    private void writeScoPlaybackSilence(AudioTrack track, int bufferSize) {
        byte[] silence = new byte[bufferSize];
        while (scoPlaybackGuardRunning) {
            try {
                int written = track.write(silence, 0, silence.length, AudioTrack.WRITE_BLOCKING);
                if (written < 0) {
                    LogUtil.error(TAG, "写入 SCO 静音数据失败，错误码=" + written);
                    return;
                }
            } catch (RuntimeException e) {
                LogUtil.error(TAG, "写入 SCO 静音数据失败: " + e.getMessage());
                return;
            }
        }
    }

    private void stopScoPlaybackGuard() {
        final AudioTrack guardTrack;
        synchronized (routeLock) {
            // Clearing the flag first lets the writer loop end. Stop and release run outside this
            // block.
            scoPlaybackGuardRunning = false;
            guardTrack = scoPlaybackGuard;
            scoPlaybackGuard = null;
        }
        if (guardTrack == null) {
            return;
        }
        try {
            // Errors from stop are only logged, and release is still attempted.
            if (guardTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                guardTrack.stop();
            }
        } catch (RuntimeException e) {
            LogUtil.debug(TAG, "停止 SCO 通话输出失败: " + e.getMessage());
        }
        try {
            guardTrack.release();
        } catch (RuntimeException e) {
            LogUtil.debug(TAG, "释放 SCO 通话输出失败: " + e.getMessage());
        }
        LogUtil.info(TAG, "SCO 双向通话保持输出已停止");
    }

    private void stopScoRouteAndRestorePlayback() {
        synchronized (routeLock) {
            // A client that arrived after the last release keeps the route.
            if (recordingRouteClients > 0) {
                return;
            }
            stopScoRouteAndRestorePlaybackLocked();
        }
    }

    private void stopScoRouteAndRestorePlaybackLocked() {
        // Nothing to undo when SCO was neither requested nor connected and no playback route was
        // captured.
        if (audioManager == null || (!scoRouteRequested && !scoConnected && !playbackRouteCaptured)) {
            return;
        }
        // Flags are cleared before the platform calls so the receiver and the wait loop stop
        // retrying.
        scoRouteRequested = false;
        scoConnected = false;
        scoReconnectAttempts = 0;
        stopScoPlaybackGuard();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager.clearCommunicationDevice();
            }
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "Stop SCO route failed: " + e.getMessage());
        }

        // Restores the captured route, or the one a routePlayback call stored during SCO; TTS
        // stays in communication mode for both communication and in-call modes.
        audioManager.setMode(playbackMode);
        audioManager.setSpeakerphoneOn(playbackOnSpeaker);
        TTSManager.getInstance().setVoiceCommunication(
                playbackMode == AudioManager.MODE_IN_COMMUNICATION
                        || playbackMode == AudioManager.MODE_IN_CALL
        );
        // Lets the next recording session capture the route afresh.
        playbackRouteCaptured = false;
        LogUtil.info(TAG, "SCO released, playback route restored");
    }

    private static final class Singleton {
        private static final AudioSourceManager INSTANCE = new AudioSourceManager();

        static AudioSourceManager getInstance() {
            return INSTANCE;
        }
    }

}
