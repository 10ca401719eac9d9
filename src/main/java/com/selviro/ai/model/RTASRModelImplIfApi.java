/*
 * Streams PCM audio over a WebSocket to a real-time transcription endpoint and turns the JSON
 * replies into RTASRData callbacks, optionally translating finished sentences through MTModel.
 * startRTASR signs the URL, opens the socket and starts audio capture. Capture comes either from
 * the bound AudioRecordService callback or from writeAudioData for external audio. Both paths feed
 * sendAudioData through one single-thread executor; it cuts audio into 1280-byte frames, sends a
 * configuration-bearing first frame and then throttled continue frames. Replies go to
 * handleJsonMsg, and stopRTASR flushes the remainder as a last frame before closing the socket; a
 * copy of the PCM is kept for getAudioFile to convert to AAC.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * @Description 实时语音转写（讯飞实时语音转写 API）
 */
public class RTASRModelImplIfApi implements RTASRModel {

    private static final String TAG = "RTASRModelImplIfApi";
    /**
     * Bytes per audio frame sent to the socket. If samples are 16-bit mono at the 16000 Hz rate
     * sent in the first frame, 1280 bytes is 640 samples, i.e. 40 ms, matching FRAME_INTERVAL.
     */
    private static final int FRAME_SIZE = 1280;
    // 语种映射
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();

    /**
     * Values written into the "status" field of each frame's data object; sendFirstFrame always
     * writes 0 itself, and sendAudioData passes 1 or 2.
     */
    public static final int STATUS_FIRST_FRAME = 0;
    public static final int STATUS_CONTINUE_FRAME = 1;
    public static final int STATUS_LAST_FRAME = 2;

    private IDataCallback<RTASRData> asrTextListener;
    private IDataCallback<Long> recordDurationListener;
    private IDataCallback<Double> dbChangeListener;
    private IDataCallback<ErrorMsg> errorListener;

    /**
     * The temp fields keep the last startRTASR arguments so resumeRecord can restart a closed
     * session with the same settings and handleJsonMsg can stamp tag and languages on each result.
     */
    private String tempLanguage;
    private String tempTranLanguage;
    private boolean tempIsTran;
    private String tempTag;
    /**
     * Paragraph id shared by every partial result of one sentence; cleared when a sub_end result
     * arrives so the next sentence gets a fresh UUID.
     */
    private String lastPid;
    private boolean isSkipDeviceRecordLiveService;
    private boolean isUseExternalAudioData;
    private WebSocket webSocket;           // OkHttp WebSocket 实例
    /**
     * Defaults to a file in the app cache dir and can be replaced by setPcmFilePath;
     * initPcmOutputStream truncates it each time it opens, so one recording session's audio
     * overwrites the previous one.
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + "temp_record_audio.pcm";
    private boolean isEnableVoiceSeparation;
    /**
     * Volatile because the audio callback, the executor, OkHttp's listener threads and the
     * main-thread stop task all read and write these flags.
     */
    private volatile boolean isPause;
    private volatile boolean isASRRunning;
    private OutputStream tempPcmOutputStream;
    private final OkHttpClient client = new OkHttpClient();

    private AudioRecordService audioRecordService;
    private boolean isAudioServiceBound = false;

    /**
     * Audio not yet sent: the tail shorter than one frame, or every byte received while the socket
     * is not yet open. Reset to null by startRTASR and after a last frame.
     */
    private byte[] leftoverData;
    private static final int FRAME_INTERVAL = 40;          // 帧间隔 40ms
    /**
     * Used by sendRawAudio's 40 ms throttle; startRTASR resets it to 0 so the first continue frame
     * of a session is never delayed.
     */
    private long lastFrameSendTime = 0;                    // 上一帧发送时间

    private RTASRData lastRtasrData;
    /**
     * Decides whether the next full frame goes out through sendFirstFrame with the common and
     * business sections or as a plain continue frame.
     */
    private volatile boolean isFirstFrameSent = false;     // 是否已发送第一帧
    private volatile boolean isWebSocketOpen = false;      // WebSocket 是否已打开


    // 录音服务连接
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only succeeds when the service hands back its LocalBinder, i.e. when it is
            // bound in the same process.
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_recording), appContext.getString(R.string.ysai_recording_recognition), null);
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int length) {
                    // Audio is dropped while paused or when no session runs. The bytes are copied
                    // so the queued task owns its own array, whatever happens to data after this
                    // callback returns.
                    if (isASRRunning && !isPause) {
                        final byte[] bs = new byte[length];
                        System.arraycopy(data, 0, bs, 0, length);
                        if (executorService != null && !executorService.isShutdown()) {
                            executorService.execute(() -> {
                                sendAudioData(bs, length, STATUS_CONTINUE_FRAME);// 发送音频数据，状态为中间帧
                            });
                            // Unlike writeAudioData, the PCM copy is written here on the callback
                            // thread, not on the executor.
                            writePcmData(data, 0, length);
                        }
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
                    // The local PCM file follows the service's recording state: opened (and
                    // truncated) when recording starts, closed when it stops.
                    if (isRecording) {
                        initPcmOutputStream();
                    } else {
                        closePcmOutputStream();
                    }
                }
            });

            // bindService is asynchronous, so the isAudioServiceBound check in startAudioService
            // usually finds no service yet; recording is started here once the binding completes
            // during a running session.
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    private long recordDuration;
    private long lastRecordDuration;
    private ScheduledExecutorService scheduledExecutorService;
    private long startTime;
    private String sid;
    private final Context appContext;
    private final MTModel mtModel;
    /**
     * All session work runs on this one thread in submission order, so a stopRTASR task runs only
     * after every audio task queued before it has sent its bytes.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    static {
        initLanguageCodeMap();
    }

    public RTASRModelImplIfApi() {
        appContext = ContextUtil.getAppContext();
        mtModel = new MTModelImplIfApi();
    }

    @Override
    public void enableTTS(boolean enable) {
    }

    @Override
    public void isAutoPlayTTS(boolean isAutoPlay) {
    }

    @Override
    public void setVoiceSeparationEnable(boolean isEnable) {
        isEnableVoiceSeparation = isEnable;
    }

    @Override
    public void setPcmFilePath(String filePath) {
        tempPcmFilePath = filePath;
    }

    @Override
    public void setUseExternalAudioData(boolean isUseExternalAudioData) {
        this.isUseExternalAudioData = isUseExternalAudioData;
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> rtasrDataListener) {
        this.asrTextListener = rtasrDataListener;
    }

    @Override
    public boolean isAST() {
        return false;
    }

    @Override
    public void startRTASR(String tag, String speechLanguage) {
        startRTASR(tag, speechLanguage, "", false);
    }

    @Override
    public synchronized void startRTASR(String tag, String speechLanguage, String tranLanguage, boolean isTran) {
        // A second start while a session runs is ignored; new tag or language arguments are not
        // applied.
        if (isASRRunning) {
            return;
        }
        // Pauses other media playback for the session; onClean resumes it.
        AudioUtil.stopMusic(appContext);
        this.tempLanguage = speechLanguage;
        this.tempTranLanguage = tranLanguage;
        this.tempIsTran = isTran;
        this.tempTag = tag;
        isASRRunning = true;
        isPause = false;
        leftoverData = null;
        lastFrameSendTime = 0;
        isFirstFrameSent = false;
        isWebSocketOpen = false;
        lastRtasrData = null;
        lastPid = null;
        // stopRTASR zeroes recordDuration, so a fresh session also zeroes lastRecordDuration; a
        // restart from resumeRecord inside the same session keeps accumulating the nonzero total.
        if (recordDuration == 0) {
            lastRecordDuration = recordDuration;
        }
        LogUtil.debug(TAG, "startRTASR " + tag + " " + tempLanguage + " " + tempTranLanguage);
        // Setup runs on the executor, so the caller returns at once; any exception here, such as a
        // signing failure in getAuthUrl, clears the running flag and is reported with code 1.
        executorService.execute(() -> {
            try {
                // 获取 API 密钥和密钥
                String apiKey = Key.getIflyApiKey(true);
                String apiSecret = Key.getIflyApiSecret(true);

                String baseUrl = "wss://" + IflyApiHost.getHostIst() + "/v2/ist";
                String authUrl = getAuthUrl(baseUrl, apiKey, apiSecret);
                Request request = new Request.Builder().url(authUrl).build();
                // newWebSocket returns before the connection opens; until onOpen sets
                // isWebSocketOpen, sendAudioData only buffers incoming audio in leftoverData.
                webSocket = client.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                        // On close the last finished sentence (if any) is re-sent with tranState 0
                        // and dataState 3, so listeners receive a final notification for it.
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        if (lastRtasrData != null) {
                            lastRtasrData.setTranState(0);
                            lastRtasrData.setDataState(3);
                            notifyRTASRData(lastRtasrData);
                        }
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        LogUtil.debug(TAG, "WebSocket onClosing: " + reason);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        LogUtil.error(TAG, "WebSocket failure: " + t.getMessage());
                        // Failure clears both flags and reports code 6 with the exception message;
                        // the webSocket field keeps its reference.
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        notifyError(new ErrorMsg(TAG, 6, t.getMessage()));

                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        handleJsonMsg(text);
                    }

                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        LogUtil.debug(TAG, "WebSocket onOpen");
                        isWebSocketOpen = true;
                        // Reasserts the running flag in case it was cleared between start and
                        // open.
                        isASRRunning = true;
                    }
                });

                // The duration timer starts as soon as the socket is requested, not when it opens.
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();

                // 启动录音
                startAudioService();

                // In external mode no service callback opens the PCM file, so it is opened here.
                if (isUseExternalAudioData) {
                    initPcmOutputStream();
                }

            } catch (Exception e) {
                LogUtil.error(TAG, "startRTASR error: " + e.getMessage());
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, e.getMessage()));
            }
        });
    }


    @Override
    public void setDbChangeListener(IDataCallback<Double> callback) {
        this.dbChangeListener = callback;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> callback) {
        this.errorListener = callback;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> callback) {
        this.recordDurationListener = callback;
    }

    @Override
    public long getRecordDuration() {
        // Returns lastRecordDuration, which survives stopRTASR zeroing recordDuration, so the
        // final total is still readable after stop.
        return lastRecordDuration;
    }

    @Override
    public boolean isRTASRRunning() {
        return isASRRunning;
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean isSkipDeviceRecordLiveService) {
        this.isSkipDeviceRecordLiveService = isSkipDeviceRecordLiveService;
    }

    /**
     * Only stops the timer and sets the flag; the socket stays open, and the service audio
     * callback drops data while paused.
     */
    @Override
    public void pauseRecord() {
        isPause = true;
        stopRecordingDurationTask();
    }

    @Override
    public void resumeRecord() {
        isPause = false;
        // Resetting startTime keeps the paused interval out of the next timer tick's delta.
        startTime = System.currentTimeMillis();
        // If the socket closed while paused (server close or failure), a new session starts with
        // the stored settings instead.
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            startRTASR(tempTag, tempLanguage, tempTranLanguage, tempIsTran);
        }
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public void writeAudioData(byte[] audioData) {
        // Accepted only while a session runs and external audio mode is on; null or empty arrays
        // are ignored.
        if (!isASRRunning || !isUseExternalAudioData) {
            return;
        }
        if (audioData != null && audioData.length > 0) {
            final byte[] bs = new byte[audioData.length];
            System.arraycopy(audioData, 0, bs, 0, audioData.length);
            if (executorService != null && !executorService.isShutdown()) {
                executorService.execute(() -> {
                    sendAudioData(bs, bs.length, STATUS_CONTINUE_FRAME);
                    writePcmData(bs, 0, bs.length);
                });
            }
        }
    }

    /**
     * Synchronized so buffered-tail handling is not interleaved. Leftover bytes are prepended to
     * the new data, full 1280-byte frames are sent and the tail is kept. Example: 500 leftover
     * plus 3000 new gives 3500, two frames (2560 bytes) go out and 940 bytes wait for the next
     * call.
     */
    private synchronized void sendAudioData(byte[] data, int length, int status) {
        if (webSocket == null || !isASRRunning) {
            return;
        }

        byte[] toSend;
        if (leftoverData != null && leftoverData.length > 0) {
            // 合并残留大小数据
            toSend = new byte[leftoverData.length + length];
            System.arraycopy(leftoverData, 0, toSend, 0, leftoverData.length);
            System.arraycopy(data, 0, toSend, leftoverData.length, length);
        } else {
            toSend = new byte[length];
            System.arraycopy(data, 0, toSend, 0, length);
        }

        // Before the socket opens every call just grows the buffer; the first call after onOpen
        // slices all accumulated audio at once.
        if (!isWebSocketOpen) {
            leftoverData = toSend;
            return;
        }

        // 结束帧不用切， 但是开始帧需要切
        if (status == STATUS_LAST_FRAME) {
            if (!isFirstFrameSent) {
                // 还没发首帧 切出来
                int first = Math.min(toSend.length, FRAME_SIZE);
                sendFirstFrame(webSocket, toSend, first);
                // 剩余留下
                if (toSend.length > first) {
                    byte[] remaining = new byte[toSend.length - first];
                    System.arraycopy(toSend, first, remaining, 0, remaining.length);
                    sendRawAudio(remaining, remaining.length, STATUS_LAST_FRAME);
                } else {
                    sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                }
            } else {
                sendRawAudio(toSend, toSend.length, STATUS_LAST_FRAME);
            }
            leftoverData = null;
            return;
        }

        // 非结束帧：按 1280 字节切
        int total = toSend.length;
        int index = 0;
        // The first full frame of a session goes through sendFirstFrame; later ones are continue
        // frames.
        while (index + FRAME_SIZE <= total) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(toSend, index, frame, 0, FRAME_SIZE);

            if (!isFirstFrameSent) {
                sendFirstFrame(webSocket, frame, FRAME_SIZE);
            } else {
                sendRawAudio(frame, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            }
            index += FRAME_SIZE;
        }
        // 剩下不够一帧的留给下次
        if (index < total) {
            leftoverData = new byte[total - index];
            System.arraycopy(toSend, index, leftoverData, 0, leftoverData.length);
        } else {
            leftoverData = null;
        }
    }

    /**
     * Builds the opening message with the app id, the fixed business settings and tempLanguage as
     * language_name, and sends it directly. It bypasses the throttle and does not update
     * lastFrameSendTime; spkdia is added only when voice separation is enabled.
     */
    private void sendFirstFrame(WebSocket ws, byte[] audioData, int length) {
        if (ws == null) return;
        JsonObject requestObject = new JsonObject();
        // common
        JsonObject common = new JsonObject();
        common.addProperty("app_id", Key.getIflyAppId(true));
        requestObject.add("common", common);

        // business
        JsonObject business = new JsonObject();
        business.addProperty("aue", "raw");
        business.addProperty("language", "msft");
        business.addProperty("domain", "ist_mul_msft");
        business.addProperty("accent", "mandarin");
        business.addProperty("language_name", tempLanguage);
        business.addProperty("dwa", "wpgs");
        business.addProperty("eos", 3000000);
        business.addProperty("rate", "16000");
        if (isEnableVoiceSeparation) {
            business.addProperty("spkdia", 2);
        }
        requestObject.add("business", business);

        // data
        JsonObject data = new JsonObject();
        data.addProperty("status", 0);
        // With no audio the first frame carries an empty audio string.
        if (audioData != null && length > 0) {
            String base64Audio = Base64.encodeToString(audioData, 0, length, Base64.NO_WRAP);
            data.addProperty("audio", base64Audio);
        } else {
            data.addProperty("audio", "");
        }
        requestObject.add("data", data);
        String text = GsonUtil.toJson(requestObject);
        LogUtil.debug(TAG, "sendFirstFrame: " + text);
        ws.send(text);
        isFirstFrameSent = true;
    }

    /**
     * Throttles frames to one per 40 ms by sleeping the difference. Example: 10 ms after the
     * previous frame it sleeps 30 ms. The sleep holds this object's monitor, so sendAudioData and
     * startRTASR wait meanwhile.
     */
    private synchronized void sendRawAudio(byte[] audio, int length, int status) {
        if (webSocket == null || !isWebSocketOpen) {
            return;
        }

        // 限流 40ms
        long now = System.currentTimeMillis();
        long gap = now - lastFrameSendTime;
        if (gap < FRAME_INTERVAL) {
            try {
                Thread.sleep(FRAME_INTERVAL - gap);
            } catch (InterruptedException ignored) {}
        }
        lastFrameSendTime = System.currentTimeMillis();

        // 构建 JSON
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        String base64Audio = Base64.encodeToString(audio, 0, length, Base64.NO_WRAP);
        data.addProperty("audio", base64Audio);

        JsonObject requestObject = new JsonObject();
        requestObject.add("data", data);
        String text = GsonUtil.toJson(requestObject);

        // Only last frames are logged in full, keeping the log from filling with every audio
        // frame.
        if (status == STATUS_LAST_FRAME) {
            LogUtil.debug(TAG, "sendRawAudio: " + text);
        }
        // Checked again because the socket may have closed during the sleep.
        if (webSocket != null && isWebSocketOpen) {
            webSocket.send(text);
        }
    }

    private void notifyRTASRData(RTASRData data) {
        if (asrTextListener != null) {
            LogUtil.debug(TAG, "notifyRTASRData " + data);
            asrTextListener.onResult(data);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null) {
            errorListener.onResult(errorMsg);
        }
    }

    @Override
    public void stopRTASR() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {
                recordDuration = 0;
                stopRecordingDurationTask();
                notifyRecordDuration();
                stopAudioService();
                // If the socket never opened, this call only stores data in leftoverData and
                // nothing is sent before the close.
                sendAudioData(new byte[0], 0, STATUS_LAST_FRAME);
                HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                    isASRRunning = false;
                    if (webSocket != null) {
                        webSocket.close(1000, "finished");
                        webSocket = null;
                    }
                }, 40l);
            });
        }
    }

    /**
     * Mirrors startAudioService's two branches; unbinding happens only while bound, and the flag
     * is cleared right after so a second call skips it.
     */
    private void stopAudioService() {
        if (audioRecordService != null) {
            audioRecordService.stopRecording();
        }
        if (isUseExternalAudioData) {
            if (!isSkipDeviceRecordLiveService) {
                Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
                appContext.stopService(serviceIntent);
            }
        } else {
            if (isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(serviceIntent);
        }
    }

    @Override
    public void onClean() {
        stopRTASR();
        stopRecordingDurationTask();
        executorService.shutdown();
        asrTextListener = null;
        // 恢复媒体音频
        AudioUtil.resumeMusic(appContext);
        // Runs immediately on the calling thread, possibly before the queued stop task calls
        // stopAudioService again.
        stopAudioService();
    }

    @Override
    public boolean isRecording() {
        if (isAudioServiceBound && audioRecordService != null) {
            return audioRecordService.isRecording();
        }
        return false;
    }

    @Override
    public void getAudioFile(IDataCallback<String> callback) {
        executorService.execute(() -> {
            closePcmOutputStream();
            String pcmFilePath = this.tempPcmFilePath;
            String aacFilePath = appContext.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";
            File file = new File(aacFilePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            if (PcmToAacUtil.convertAudioFiles(pcmFilePath, aacFilePath, 16000, 1)) {
                File pcmFile = new File(pcmFilePath);
                if (pcmFile.exists()) {
                    pcmFile.delete();
                }
                callback.onResult(aacFilePath);
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * Replaces any running timer with a new one ticking every second from now. Each tick adds the
     * milliseconds since startTime; example: startTime 10000 and a tick at 11003 add 1003 ms and
     * move startTime to 11003.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long nowTime = System.currentTimeMillis();
            recordDuration += nowTime - startTime;
            lastRecordDuration = recordDuration;
            startTime = nowTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    /**
     * External mode only starts DeviceRecordLiveService, unless skipped. Otherwise the recorder is
     * started and bound; because binding is asynchronous, recording usually begins in
     * onServiceConnected rather than in the check below.
     */
    private void startAudioService() {
        if (isUseExternalAudioData) {
            if (!isSkipDeviceRecordLiveService) {
                Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
                appContext.startService(serviceIntent);
            }
        } else {
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(serviceIntent);
            appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);

            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    /**
     * Parses one server message. A nonzero code is reported and the message dropped. Otherwise the
     * result words are joined into text, and sub_end true makes state 2 (finished), else 1
     * (partial). Each result gets a speaker role and paragraph id, and finished results may be
     * translated before listeners are notified.
     */
    private void handleJsonMsg(String jsonMessage) {
        LogUtil.debug(TAG, "handleJsonMsg: " + jsonMessage);
        try {
            JsonObject jsonObject = GsonUtil.fromJson(jsonMessage, JsonObject.class);
            // A missing "code" or malformed JSON throws and ends up only in the log at the catch
            // below.
            int result = jsonObject.get("code").getAsInt();
            // Messages without a sid keep the previously seen one.
            sid = jsonObject.has("sid") ? jsonObject.get("sid").getAsString() : sid;
            if (result != 0) {
                String errorMessage = jsonObject.has("message") ? jsonObject.get("message").getAsString() : "unknown error";
                LogUtil.error(TAG, "RTASR Error code: " + result + ", message: " + errorMessage);
                notifyError(new ErrorMsg(TAG, result, errorMessage));
                return;
            }
            if (jsonObject.has("data")) {
                JsonObject data = jsonObject.getAsJsonObject("data");
                if (data.has("result")) {
                    JsonObject resultObject = data.getAsJsonObject("result");
                    String rtasrText = parseTextResult(resultObject);
                    if (!TextUtils.isEmpty(rtasrText)) {
                        // sub_end must be present; if it is missing the call throws and the
                        // message is dropped by the outer catch.
                        int resultState = resultObject.get("sub_end").getAsBoolean() ? 2 : 1;
                        RTASRData rtasrData = new RTASRData(tempTag, sid, resultState, tempLanguage, rtasrText, 0, tempTranLanguage, "");

                        // The speaker role comes only from the first candidate of the first word;
                        // a non-numeric rl is ignored and the role stays as constructed.
                        if (resultObject.has("ws")) {
                            JsonArray wsArr = resultObject.getAsJsonArray("ws");
                            if (wsArr.size() > 0) {
                                JsonObject wsObj0 = wsArr.get(0).getAsJsonObject();
                                if (wsObj0.has("cw")) {
                                    JsonArray cwArr = wsObj0.getAsJsonArray("cw");
                                    if (cwArr.size() > 0) {
                                        JsonObject cwObj0 = cwArr.get(0).getAsJsonObject();
                                        if (cwObj0.has("rl")) {
                                            try {
                                                int spk = Integer.parseInt(cwObj0.get("rl").getAsString());
                                                rtasrData.setRole(spk);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Partial results reuse lastPid, and the finished result takes the same id
                        // and then clears it. Example: partial, partial, finished all carry id A,
                        // and the next partial starts id B.
                        if (resultState == 1) {
                            if (lastPid == null) {
                                lastPid = UUID.randomUUID().toString();
                            }
                            rtasrData.setPid(lastPid);
                        }
                        if (resultState == 2) {
                            if (lastPid == null) {
                                lastPid = UUID.randomUUID().toString();
                            }
                            rtasrData.setPid(lastPid);
                            lastPid = null;
                            // Kept so onClosed can re-emit the last finished sentence.
                            lastRtasrData = rtasrData;
                        }
                        // 翻译
                        if (tempIsTran && resultState == 2) {
                            LogUtil.debug(TAG, "start translate");
                            String inPutLanguageCode = convertToTextTransLanguageCode(tempLanguage);
                            String outPutLanguageCode = convertToTextTransLanguageCode(tempTranLanguage);
                            // Same input and output code means no translation call; the text plus
                            // a space is reported as translated. The "zh" exception applies to
                            // codes that fall back to "zh", e.g. "zh-SG"; "zh-CN" maps to "cn" and
                            // is skipped like any other pair.
                            if (inPutLanguageCode != null && inPutLanguageCode.equals(outPutLanguageCode) && !inPutLanguageCode.equals("zh")) {
                                /**
                                 * 输入输出语种一样，且不是中文则不用翻译
                                 */
                                rtasrData.setTranState(2);
                                rtasrData.setTransData(rtasrData.getData() + " ");
                                notifyRTASRData(rtasrData);
                                return;
                            }
                            // The callback may arrive on another thread; with a null result the
                            // sentence is still delivered, without translated text.
                            mtModel.translate(tempTag, inPutLanguageCode, outPutLanguageCode, rtasrText, data1 -> {
                                if (data1 != null) {
                                    rtasrData.setTranState(2);
                                    rtasrData.setTransData(data1.getOutText() + " ");
                                    notifyRTASRData(rtasrData);
                                } else {
                                    notifyRTASRData(rtasrData);
                                }
                            });
                        } else {
                            notifyRTASRData(rtasrData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    /**
     * Concatenates every "w" of every candidate in every ws entry in order. Example: ws
     * [{cw:[{w:"Hel"}]},{cw:[{w:"lo"}]}] gives "Hello". A missing ws yields an empty string, which
     * handleJsonMsg skips.
     */
    private String parseTextResult(JsonObject jsonObject) {
        StringBuilder resultBuilder = new StringBuilder();
        if (jsonObject.has("ws")) {
            JsonArray wsArray = jsonObject.getAsJsonArray("ws");
            for (JsonElement wsElement : wsArray) {
                JsonObject wsObject = wsElement.getAsJsonObject();
                if (wsObject.has("cw")) {
                    JsonArray cwArray = wsObject.getAsJsonArray("cw");
                    for (JsonElement cwElement : cwArray) {
                        JsonObject cwObject = cwElement.getAsJsonObject();
                        if (cwObject.has("w")) {
                            resultBuilder.append(cwObject.get("w").getAsString());
                        }
                    }
                }
            }
        }
        return resultBuilder.toString();
    }

    /**
     * Returns null for a null or empty tag. Otherwise the map entry wins, else the prefix before
     * the first hyphen: "yue-HK" gives "cn_cantonese", "en-US" gives "en" and "fr" stays "fr".
     */
    private String convertToTextTransLanguageCode(String originLanguage) {
        if (TextUtils.isEmpty(originLanguage)) {
            return null;
        }
        String code = LANGUAGE_CODE_MAP.get(originLanguage);
        if (code == null) {
            code = originLanguage.split("-")[0];
        }
        LogUtil.debug(TAG, "language code: " + originLanguage + " -> " + code);
        return code;
    }

    /**
     * Signs the request with HMAC-SHA256 over three lines, e.g. "host: <host>\ndate: <date>\nGET
     * /v2/ist HTTP/1.1". The date is in RFC 1123 form in GMT. Signature, key and header list are
     * joined, Base64-encoded again and sent with date and host as query parameters; any failure
     * propagates to startRTASR's catch.
     */
    private String getAuthUrl(String hostUrl, String apiKey, String apiSecret) throws Exception {
        URL url = new URL(hostUrl.replace("wss://", "https://"));
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(Calendar.getInstance().getTime());

        String host = url.getHost();
        String requestLine = "GET " + url.getPath() + " HTTP/1.1";
        String signatureOrigin = "host: " + host + "\n" +
                "date: " + date + "\n" +
                requestLine;

        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec spec = new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        mac.init(spec);
        String signature = android.util.Base64.encodeToString(mac.doFinal(signatureOrigin.getBytes(StandardCharsets.UTF_8)), android.util.Base64.NO_WRAP);

        String authorizationOrigin = String.format(
                "api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", signature);
        String authorization = android.util.Base64.encodeToString(authorizationOrigin.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);

        // The URL is handled under https because HttpUrl only parses http and https; the final
        // replace restores the wss scheme.
        HttpUrl httpUrl = HttpUrl.parse(hostUrl.replace("wss://", "https://"));
        if (httpUrl == null) {
            throw new Exception("Invalid base URL");
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        urlBuilder.addQueryParameter("authorization", authorization);
        urlBuilder.addQueryParameter("date", date);
        urlBuilder.addQueryParameter("host", host);

        return urlBuilder.build().toString().replace("https://", "wss://");
    }

    /**
     * FileOutputStream truncates an existing file; if opening fails the field keeps its previous
     * value.
     */
    private void initPcmOutputStream() {
        File pcmFile = new File(tempPcmFilePath);
        try {
            tempPcmOutputStream = new FileOutputStream(pcmFile);
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    private void closePcmOutputStream() {
        if (tempPcmOutputStream != null) {
            try {
                tempPcmOutputStream.close();
                // The field is cleared only after a successful close, so writePcmData stops
                // writing once the file is closed.
                tempPcmOutputStream = null;
            } catch (IOException e) {
                LogUtil.error(TAG, "closePcmOutputStream error " + e.getMessage());
            }
        }
    }

    /**
     * Does nothing when no stream is open, e.g. before the recorder reports it started.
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
     * Filled once by the static initializer; several mainland variants share "cn", and "zh-HK"
     * shares "zh-TW".
     */
    private static void initLanguageCodeMap() {
        LANGUAGE_CODE_MAP.put("zh-CN", "cn");
        LANGUAGE_CODE_MAP.put("wuu-CN", "cn");
        LANGUAGE_CODE_MAP.put("zh-CN-shandong", "cn");
        LANGUAGE_CODE_MAP.put("zh-CN-sichuan", "cn");
        LANGUAGE_CODE_MAP.put("zh-TW", "zh-TW");
        LANGUAGE_CODE_MAP.put("zh-HK", "zh-TW");
        LANGUAGE_CODE_MAP.put("yue-HK", "cn_cantonese");
        LANGUAGE_CODE_MAP.put("yue-CN", "cn_cantonese");
        LANGUAGE_CODE_MAP.put("kk-KZ", "kka");
    }
}
