/*
 * Streams microphone or externally supplied PCM audio to a real-time speech recognition WebSocket
 * service, turns its JSON replies into interim and final RTASRData for one of two speakers, and
 * has each final sentence translated through an MTModel. startRTASR signs a connection URL with
 * HMAC-SHA256, opens the socket and starts either the bound AudioRecordService or external PCM
 * mode. Audio then flows through a single-thread executor into sendAudioData, which buffers until
 * the socket opens, cuts 1280-byte frames, sends the first with session parameters and paces the
 * rest 40 ms apart. Replies arrive on the socket listener, are parsed in handleJsonMsg and routed
 * by detected language in handleRecognitionResult. stopRTASR queues an end frame and a delayed
 * close behind pending audio, and onClean queues service release and shuts the executor down.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selviro.ai.R;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;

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

public class FreeTalkModelImplIfApi implements FreeTalkModel {
    private static final String TAG = "FreeTalkModelImplIfApi";
    // WebSocket连接
    private WebSocket webSocket;
    /**
     * One OkHttp client is kept for the lifetime of the model; each session opens a new WebSocket
     * from it.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * recordDuration accumulates milliseconds from the one-second duration task; startTime is the
     * timestamp the next tick measures from, so each tick adds only the time since the previous
     * one.
     */
    private long recordDuration, startTime;
    private FreeTalkModel.IDataCallback<RTASRData> asrTextListener;
    private FreeTalkModel.IDataCallback<Double> dbChangeListener;
    private FreeTalkModel.IDataCallback<Boolean> recordListener;
    private FreeTalkModel.IDataCallback<ErrorMsg> errorListener;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Session id from the latest server reply that carried one; replies without a sid keep the
     * previous value.
     */
    private String sid;

    /**
     * Values of the status field in outgoing audio frames; STATUS_CONTINUE_FRAME and
     * STATUS_LAST_FRAME also serve as the message type of interim and final recognition results.
     */
    public static final int STATUS_FIRST_FRAME = 0;   // 第一帧发送
    public static final int STATUS_CONTINUE_FRAME = 1;// 中间帧发送
    public static final int STATUS_LAST_FRAME = 2;    // 最后一帧发送

    private static final int FRAME_SIZE = 1280;  // 每帧音频大小（字节）
    /**
     * With 1280-byte frames spaced at least 40 ms apart, raw frames go out at no more than 25 per
     * second, i.e. 32,000 bytes per second.
     */
    private static final int FRAME_INTERVAL = 40; // 帧间隔（毫秒）

    private String currentLanguage; //用户当前选择的语言
    private String currentTranLanguage; //用户当前选择的翻译语言
    private String currentTag;

    // 音频服务相关
    private AudioRecordService audioRecordService;
    /**
     * Set true both when bindService reports success and when the connection arrives; cleared on
     * disconnect and in the cleanup task, which only unbinds while this is true.
     */
    private boolean isAudioServiceBound = false;

    // 音频参数
    private byte[] leftoverData;
    /**
     * Together with leftoverData, which holds audio not yet sent (everything received before the
     * socket opens, or a tail shorter than one frame), this tracks sending; zero means the first
     * raw frame of a session is not delayed.
     */
    private long lastFrameSendTime = 0;

    // 当前句子唯一id
    private String currentSentenceId;
    //标记是否已经发送第一帧
    private volatile boolean isFirstFrameSent = false;
    // 标记WebSocket连接是否已打开
    private volatile boolean isWebSocketOpen = false;
    // 标记是否有待执行的停止
    private volatile boolean isStopPending = false;

    // 服务连接回调
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs on the main thread after bindService; the binder is the service's LocalBinder,
            // so it is cast to reach the service instance.
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            // 设置通知内容
            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_ai_free_talk),
                    appContext.getString(R.string.ysai_recording_recognition), null);

            // 设置音频数据监听
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int length) {
                    // Audio is dropped while no session runs or while paused; the buffer is copied
                    // so the later send on the executor keeps these bytes even if data is written
                    // again afterwards.
                    if (isASRRunning && !isPause) {
                        byte[] audioData = new byte[length];
                        System.arraycopy(data, 0, audioData, 0, length);

                        // 通过线程池发送音频数据
                        if (executorService != null && !executorService.isShutdown()) {
                            // Skipped after onClean has shut the executor down, since execute
                            // would then be rejected.
                            executorService.execute(() -> {
                                sendAudioData(audioData, length, STATUS_CONTINUE_FRAME);
                            });
                        }
                    }
                }

                @Override
                public void onDecibelReport(double db) {
                    if (dbChangeListener != null) {
                        // Forwarded on whatever thread the service reports from; no thread hop is
                        // made here.
                        dbChangeListener.onResult(db);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    // Service recording state goes to the same record listener that stopRTASR and
                    // external PCM mode notify.
                    notifyRecord(isRecording);
                }
            });

            // 开始录音
            if (isASRRunning) {
                // Covers the usual first start, where the binding completes only after
                // startAudioService has run; if the session was stopped before the connection
                // arrived, recording is not started.
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference keeps isRecording and the stop task from using a service that
            // is gone.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * Application context, used for starting, binding and stopping AudioRecordService, for
     * notification strings and for stopping and resuming music.
     */
    private final Context appContext = ContextUtil.getAppContext();

    // 语种到文本翻译语种编码的映射表
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();
    /**
     * Translator for final sentences; results come back through the callback passed to translate.
     */
    private final MTModel mtModel = new MTModelImplIfApi();
    static {
        // Filled once when the class loads, before any instance converts a language code.
        initLanguageCodeMap();
    }
    /**
     * 初始化语言编码映射表
     */
    private static void initLanguageCodeMap() {
        // 中国语种
        LANGUAGE_CODE_MAP.put("zh-CN", "cn");
        // Keys are full speech language tags, values the codes passed to the translator; tags not
        // listed fall back to the part before the first dash in convertToTextTransLanguageCode.
        LANGUAGE_CODE_MAP.put("wuu-CN", "cn");         //上海话
        LANGUAGE_CODE_MAP.put("zh-CN-shandong", "cn");
        LANGUAGE_CODE_MAP.put("zh-CN-sichuan", "cn");

        // 繁体及粤语
        LANGUAGE_CODE_MAP.put("zh-TW", "zh-TW");   //台湾普通话
        LANGUAGE_CODE_MAP.put("zh-HK", "zh-TW");  // 默认产品形态代表的繁体话
        LANGUAGE_CODE_MAP.put("yue-HK", "cn_cantonese");  // 默认产品形态代表的粤语
        LANGUAGE_CODE_MAP.put("yue-CN", "cn_cantonese");  // 默认产品形态代表的粤语
        LANGUAGE_CODE_MAP.put("kk-KZ", "kka");  // 哈萨克语
    }

    /**
     * The one worker thread runs session start, every audio send, the stop sequence and service
     * release in submission order, so an end frame always follows audio queued before it.
     */
    private final ExecutorService executorService;
    /**
     * True from startRTASR until the stop task, a start failure, or a close or failure of the
     * current socket; audio is accepted only while it is set.
     */
    private volatile boolean isASRRunning;
    private volatile boolean isPause;
    /**
     * Chosen before a session; while true, audio comes from writePcmData instead of
     * AudioRecordService and the service is neither started nor released.
     */
    private volatile boolean externalPcmMode;

    public FreeTalkModelImplIfApi() {
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns the mapped code, or the tag before its first dash when unmapped; for example
     * "yue-HK" gives "cn_cantonese" and "fr-FR" gives "fr". Empty or null input gives null.
     */
    private String convertToTextTransLanguageCode(String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        String textTransLanguage = null;

        textTransLanguage = LANGUAGE_CODE_MAP.get(language);

        if (textTransLanguage == null) {
            textTransLanguage = language.split("-")[0];
        }

        LogUtil.debug(TAG, "language code: " + language + " -> " + textTransLanguage);

        return textTransLanguage;
    }


    @Override
    public boolean isRecording() {
        // In external PCM mode nothing records locally, so the session flag is reported instead.
        if (externalPcmMode) {
            // 外部PCM模式，检查识别状态
            return isASRRunning;
        } else {
            // 使用AudioRecordService模式
            return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
        }
    }

    @Override
    public void onClean() {
        // stopRTASR queues its end-frame task first, so the release task below runs after it on
        // the same thread.
        stopRTASR();
        stopRecordingDurationTask();
        // The service is released on the executor, after a start task still queued has bound it.
        if (!executorService.isShutdown()) {
            executorService.execute(() -> {
                // 解绑音频服务
                if (!externalPcmMode && isAudioServiceBound) {
                    appContext.unbindService(audioServiceConnection);
                    isAudioServiceBound = false;
                }

                // 停止音频服务
                if (!externalPcmMode) {
                    Intent intent = new Intent(appContext, AudioRecordService.class);
                    appContext.stopService(intent);
                }
            });
        }
        // shutdown lets already queued tasks, including the stop and release tasks, finish but
        // rejects new ones; later audio callbacks and writePcmData check isShutdown for this
        // reason.
        executorService.shutdown();

        // Cleared at once, so recognition results still arriving before the socket closes are no
        // longer delivered.
        asrTextListener = null;
        // Paired with AudioUtil.stopMusic in startRTASR.
        AudioUtil.resumeMusic(appContext);
    }

    @Override
    public void setDbChangeListener(FreeTalkModel.IDataCallback<Double> iDataCallback) {
        dbChangeListener = iDataCallback;
    }

    @Override
    public void setErrorListener(FreeTalkModel.IDataCallback<ErrorMsg> iDataCallback) {
        errorListener = iDataCallback;
    }

    @Override
    public void setExternalPcmMode(boolean external) {
        // Ignored while a session runs, so the audio source cannot switch mid-session.
        if (!isASRRunning) {
            externalPcmMode = external;
        }
    }

    @Override
    public void setRTASRListener(FreeTalkModel.IDataCallback<RTASRData> iDataCallback) {
        this.asrTextListener = iDataCallback;
    }

    @Override
    public void setRecordListener(FreeTalkModel.IDataCallback<Boolean> iDataCallback) {
        this.recordListener = iDataCallback;
    }

    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage) {
        // A second start while a session runs is ignored, unless a stop is pending; then it is
        // queued behind the stop. The per-session state below is reset
        // before the worker task is queued, so no leftover audio or sentence id from an earlier
        // session carries over.
        if (isASRRunning) {
            // 识别已在进行中
            if (isStopPending) {
                // The retry runs on the executor; once the queued stop task has cleared
                // isASRRunning it starts a new session, and if it runs earlier it finds the same
                // state and queues itself again.
                executorService.execute(() -> startRTASR(tag, language, tranLanguage));
            }
            return;
        }

        AudioUtil.stopMusic(appContext);

        currentTag = tag;
        currentLanguage = language;
        currentTranLanguage = tranLanguage;
        // Set here, on the caller's thread, so a second start arriving before the worker task runs
        // is already turned away.
        isASRRunning = true;
        isStopPending = false;
        isPause = false;

        leftoverData = null;
        lastFrameSendTime = 0;
        currentSentenceId = null;
        isFirstFrameSent = false;
        isWebSocketOpen = false;

        LogUtil.debug(TAG, "startRTASR: " + tag + ", lang: " + language + ", tran: " + tranLanguage);

        // Connection setup runs off the caller's thread; the socket opens asynchronously, and
        // audio arriving meanwhile is buffered by sendAudioData until onOpen sets isWebSocketOpen.
        executorService.execute(() -> {
            try {
                String apiKey = Key.getIflyApiKey();
                String apiSecret = Key.getIflyApiSecret();

                // 构建认证URL
                String baseUrl = "wss://" + IflyApiHost.getHostIst() + "/v2/ist";
                String authUrl = getAuthUrl(baseUrl, apiKey, apiSecret);

                // 创建WebSocket连接
                Request request = new Request.Builder().url(authUrl).build();
                // Assigned before any audio task queued later can run, since sendAudioData drops
                // everything while webSocket is null.
                webSocket = client.newWebSocket(request, new RtasrWebSocketListener());

                startTime = System.currentTimeMillis();
                startRecordingDurationTask();

                // 启动音频服务
                startAudioService();

            } catch (Exception e) {
                LogUtil.error(TAG, "startRTASR error: " + e.getMessage());
                isASRRunning = false;
                // Start failures, such as URL signing errors, are reported with code 1.
                notifyError(new ErrorMsg(TAG, 1, e.getMessage()));
            }
        });
    }

    @Override
    public void stopRTASR() {
        if (executorService == null || executorService.isShutdown()) {
            return;
        }

        // Listeners hear that recording stopped at once, before the queued stop work runs.
        notifyRecord(false);
        // Lets a startRTASR call made before the stop task finishes queue itself instead of being
        // dropped.
        isStopPending = true;

        executorService.execute(() -> {
            stopRecordingDurationTask();
            recordDuration = 0;

            // 停止录音
            if (isAudioServiceBound && audioRecordService != null) {
                // Stops the service from producing more audio; audio tasks queued before this one
                // have already run.
                audioRecordService.stopRecording();
            }

            // 发送结束帧
            sendAudioData(new byte[0], 0, STATUS_LAST_FRAME);
            // The end frame above is sent before this flag clears, because sendAudioData ignores
            // calls once isASRRunning is false; buffered leftover audio goes out with it.
            isASRRunning = false;
            isWebSocketOpen = false;
            currentSentenceId = null;
            WebSocket closingSocket = webSocket;
            // Clearing the field makes the listener treat the later close of this socket as not
            // belonging to the current session, and lets a new start assign its own socket.
            webSocket = null;

            // Closing waits one frame interval on the main thread, so the end frame goes out
            // before the normal-closure code 1000.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                // 关闭WebSocket连接
                if (closingSocket != null) {
                    closingSocket.close(1000, "finished");
                }
            }, FRAME_INTERVAL);
        });
    }

    @Override
    public void writePcmData(byte[] data) {
        if (!externalPcmMode  || data == null || data.length == 0 || !isASRRunning || isPause) {
            return;
        }

        if (executorService != null && !executorService.isShutdown()) {
            // Copied so the caller can reuse its buffer right after this returns; the send happens
            // later on the executor.
            byte[] writeData = data.clone();
            executorService.execute(() -> {
                sendAudioData(writeData, writeData.length, STATUS_CONTINUE_FRAME);
            });
        }
    }

    private void startAudioService() {
        // External mode has no local recorder, so recording is reported as started immediately.
        if (externalPcmMode) {
            // 外部PCM模式：不需要启动AudioRecordService，直接通知录音状态
            notifyRecord(true);
            return;
        }

        // 启动并绑定AudioRecordService
        Intent intent = new Intent(appContext, AudioRecordService.class);
        // Started as well as bound, so under Android service rules it keeps running apart from the
        // binding until onClean stops it.
        appContext.startService(intent);
        // bindService connects asynchronously, so on a first start the service is normally still
        // null and recording begins in onServiceConnected instead. This branch covers a service
        // that is already connected.
        if (appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE)) {
            isAudioServiceBound = true;
        }

        if (isAudioServiceBound) {
            if (audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    // 录音时长任务
    private void startRecordingDurationTask() {
        // A timer left from an earlier session is shut down before a new one-thread scheduler
        // replaces it.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Each tick adds the time since the previous tick; with startTime at 10,000 and ticks at
        // 10,000, 11,000 and 12,000 ms, recordDuration reaches 2,000. The first tick runs at once.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            recordDuration += (currentTime - startTime);
            startTime = currentTime;
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void stopRecordingDurationTask() {
        // Shutdown stops further ticks; recordDuration itself is reset by the stop task.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    // 生成鉴权URL
    private String getAuthUrl(String hostUrl, String apiKey, String apiSecret) throws Exception {
        // java.net.URL has no handler for the wss scheme, so the https form is parsed for host and
        // path.
        URL url = new URL(hostUrl.replace("wss://", "https://"));

        // 生成RFC1123格式的时间签名
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        // Formatted in GMT with US English day and month names, the HTTP date form.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(Calendar.getInstance().getTime());

        // 拼接签名字符串
        String preStr = "host: " + url.getHost() + "\n" + "date: " + date + "\n" + "GET " + url.getPath()
                + " HTTP/1.1";

        // 使用hmac-sha256进行签名
        Mac mac = Mac.getInstance("HmacSHA256");
        // The signed text is the host line, the date line and the request line joined by newlines,
        // matching the headers list "host date request-line" named below; here the request line is
        // "GET /v2/ist HTTP/1.1".
        SecretKeySpec spec = new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        mac.init(spec);

        // The raw HMAC bytes are Base64-encoded without line breaks to form the signature.
        byte[] hexDigits = mac.doFinal(preStr.getBytes(StandardCharsets.UTF_8));
        String sha = Base64.encodeToString(hexDigits, Base64.NO_WRAP);

        // 构建请求参数
        String authorization = String.format(
                "api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"", apiKey,
                "hmac-sha256", "host date request-line", sha);

        // The whole authorization text is Base64-encoded again before going into the query string.
        authorization = Base64.encodeToString(authorization.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP);

        // Built from the https form and turned back into a wss URL at the end; a null parse aborts
        // the start through the caller's catch.
        HttpUrl httpUrl = HttpUrl.parse(hostUrl.replace("wss://", "https://"));
        if (httpUrl == null) {
            throw new Exception("Invalid base URL");
        }

        // 构建完整的URL
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // addQueryParameter percent-encodes each value, covering the Base64 padding and the spaces
        // and commas of the date.
        urlBuilder.addQueryParameter("authorization", authorization);
        urlBuilder.addQueryParameter("date", date);
        urlBuilder.addQueryParameter("host", url.getHost());

        return urlBuilder.build().toString().replace("https://", "wss://");
    }

    /**
     * Socket callbacks run on OkHttp's threads, not the executor, so the state they touch is
     * shared through the volatile flags.
     */
    private class RtasrWebSocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            LogUtil.debug(TAG, "WebSocket onOpen");
            // From here sendAudioData stops buffering, and the next audio call flushes everything
            // held so far.
            isWebSocketOpen = true;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Results are handled directly on the socket's callback thread, including the
            // translation request.
            handleJsonMsg(text);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
            // A socket already detached by stopRTASR is ignored here, so its late close cannot end
            // a newer session.
            if (webSocket == FreeTalkModelImplIfApi.this.webSocket) {
                isASRRunning = false;
                isWebSocketOpen = false;
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            LogUtil.debug(TAG, "WebSocket onClosing: " + reason);
            // Answers the server's close with a normal closure so the closing handshake completes.
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            LogUtil.error(TAG, "WebSocket failure: " + t.getMessage());
            // Ends the session if this is its socket. Socket failures are reported with code 6.
            if (webSocket == FreeTalkModelImplIfApi.this.webSocket) {
                isASRRunning = false;
                isWebSocketOpen = false;
            }

            notifyError(new ErrorMsg(TAG, 6, t.getMessage()));
        }
    }

    /**
     * Concatenates every w value across ws[].cw[] in order; for ws
     * [{cw:[{w:"Hel"}]},{cw:[{w:"lo"}]}] the result is "Hello". Missing arrays give an empty
     * string.
     */
    private String parseTextResult(JsonObject result) {
        StringBuilder text = new StringBuilder();
            if (result.has("ws")) {
                for (JsonElement wsElement : result.getAsJsonArray("ws")) {
                    JsonObject ws = wsElement.getAsJsonObject();
                    if (ws.has("cw")) {
                        for (JsonElement cwElement : ws.getAsJsonArray("cw")) {
                            JsonObject cw = cwElement.getAsJsonObject();
                            if (cw.has("w")) {
                                text.append(cw.get("w").getAsString());
                            }
                        }
                    }
                }
            }
        return text.toString();
    }

    /**
     * Returns the language of the first cw entry carrying one, or null when none does; later
     * entries are not checked.
     */
    private String parseTextLanguage(JsonObject result) {
        if (result.has("ws")) {
            for (JsonElement wsElement : result.getAsJsonArray("ws")) {
                JsonObject ws = wsElement.getAsJsonObject();
                if (ws.has("cw")) {
                    for (JsonElement cwElement : ws.getAsJsonArray("cw")) {
                        JsonObject cw = cwElement.getAsJsonObject();
                        if (cw.has("language")) {
                            return cw.get("language").getAsString();
                        }
                    }
                }
            }
        }
        return null;
    }

    private void handleJsonMsg(String text) {
        LogUtil.debug(TAG, "handleJsonMsg: " + text);

        try {
            JsonObject json = GsonUtil.fromJson(text, JsonObject.class);
            // A missing code field throws and lands in the catch below, so the message is only
            // logged.
            int code = json.get("code").getAsInt();
            sid = json.has("sid") ? json.get("sid").getAsString() : sid;

            if (code != 0) {
                String message = json.has("message") ? json.get("message").getAsString() : "unknown error";
                LogUtil.error(TAG, "RTASR Error code: " + code + ", message: " + message);
                // Server error codes are passed through unchanged as the ErrorMsg code.
                notifyError(new ErrorMsg(TAG, code, message));
                return;
            }

            // 处理语音识别结果
            if (json.has("data")) {
                JsonObject data = json.getAsJsonObject("data");
                if (data.has("result")) {
                    JsonObject result = data.getAsJsonObject("result");
                    String textResult = parseTextResult(result);
                    
                    // Replies with no recognized text are skipped and do not affect the sentence
                    // id.
                    if (!TextUtils.isEmpty(textResult)) {
                        // sub_end marks the end of a sentence; if it is absent the call throws and
                        // the reply is dropped by the catch.
                        boolean subEnd = result.get("sub_end").getAsBoolean();
                        int msgType = subEnd ? STATUS_LAST_FRAME : STATUS_CONTINUE_FRAME;
                        
                        // 为每个句子生成唯一标识
                        if (msgType == STATUS_CONTINUE_FRAME && currentSentenceId == null) {
                            // Pieces of one sentence share an id: with sub_end false, false, true,
                            // all three carry the same id, and the next piece starts a new one.
                            currentSentenceId = UUID.randomUUID().toString();
                        } else if (msgType == STATUS_LAST_FRAME && currentSentenceId == null) {
                            // 处理STATUS_LAST_FRAME但是没有现有句子ID的情况（例如，第一个消息就是最后一个）
                            currentSentenceId = UUID.randomUUID().toString();
                        }

                        // Kept before clearing so the final piece still carries its sentence's id.
                        String unifiedId = currentSentenceId;

                        // 如果是最后一帧，清除当前句子ID
                        if (msgType == STATUS_LAST_FRAME) {
                            currentSentenceId = null;
                        }

                        String textLanguage = parseTextLanguage(result);
                        handleRecognitionResult(unifiedId, textResult, textLanguage, msgType);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    private void handleRecognitionResult(String unifiedId, String text, String textLanguage, int msgType) {
        // Both languages are looked up in the free-talk list; if either is missing, the result is
        // dropped silently.
        LanguageListItem curLan = LanguageHelper.getLanguageListItem(currentLanguage, LanguageHelper.getFreeTalkLanguageList());
        LanguageListItem curTranLan = LanguageHelper.getLanguageListItem(currentTranLanguage, LanguageHelper.getFreeTalkLanguageList());

        if (curLan == null || curTranLan == null) {
            return;
        }


        // Text whose detected language contains the translation language's code is treated as the
        // other speaker, so source and target swap; everything else, including text with no
        // detected language, goes to role A.
        if (!TextUtils.isEmpty(textLanguage) && textLanguage.contains(curTranLan.getLang())) {
            // B面数据
            RTASRData rtasrData = new RTASRData(Role.B.name(), unifiedId, msgType, currentTranLanguage, text, 0, currentLanguage, "");
            // Interim and final pieces are first delivered untranslated with tranState 0.
            notifyRTASRData(rtasrData);

            // 如果是最后一帧，进行翻译
            if (msgType == STATUS_LAST_FRAME) {
                // Converted codes such as "en-US" and "en-GB" both become "en", which counts as
                // the same language below.
                String inputTextLanguage = convertToTextTransLanguageCode(currentTranLanguage);
                String outTextLanguage = convertToTextTransLanguageCode(currentLanguage);
                // 源语种与目标语种相同的情况
                if (inputTextLanguage != null && inputTextLanguage.equals(outTextLanguage) && !inputTextLanguage.equals("zh")) {
                    // When both sides convert to the same code other than "zh", the text is moved
                    // to transData instead of being translated, and the same object is delivered
                    // again with tranState 2.
                    rtasrData.setTranState(2);
                    rtasrData.setTransData(rtasrData.getData());
                    rtasrData.setData("");
                    notifyRTASRData(rtasrData);
                } else {
                    // Listeners receive the same RTASRData object twice for a final sentence,
                    // first with the recognized text, then with it replaced by the translation; a
                    // null translation result sends nothing further.
                    MTModel.IDataCallback<TranslateData> callback = (data)->{
                        if (data != null) {
                            rtasrData.setTranState(2);
                            rtasrData.setTransData(data.getOutText());
                            rtasrData.setData("");
                            notifyRTASRData(rtasrData);
                        }
                    };
                    // The unifiedId ties the translation back to its sentence.
                    mtModel.translate(unifiedId, inputTextLanguage, outTextLanguage, text, callback);
                }
            }
        } else {

            // Mirrors the branch above, with the user's language as source and the translation
            // language as target.
            RTASRData rtasrData = new RTASRData(Role.A.name(), unifiedId, msgType, currentLanguage, text, 0, currentTranLanguage, "");
            notifyRTASRData(rtasrData);

            if (msgType == STATUS_LAST_FRAME) {
                String inputTextLanguage = convertToTextTransLanguageCode(currentLanguage);
                String outTextLanguage = convertToTextTransLanguageCode(currentTranLanguage);
                // 源语种与目标语种相同的情况
                if (inputTextLanguage != null && inputTextLanguage.equals(outTextLanguage) && !inputTextLanguage.equals("zh")) {
                    rtasrData.setTranState(2);
                    rtasrData.setTransData(rtasrData.getData());
                    rtasrData.setData("");
                    notifyRTASRData(rtasrData);
                } else {
                    MTModel.IDataCallback<TranslateData> callback = (data)->{
                        if (data != null) {
                            rtasrData.setTranState(2);
                            rtasrData.setTransData(data.getOutText());
                            rtasrData.setData("");
                            notifyRTASRData(rtasrData);
                        }
                    };
                    mtModel.translate(unifiedId, inputTextLanguage, outTextLanguage, text, callback);
                }
            }
        }
    }

    private void notifyRTASRData(RTASRData data) {
        LogUtil.debug(TAG, "notifyRTASRData " + data);
        if (asrTextListener != null) {
            asrTextListener.onResult(data);
        }
    }

    private void notifyRecord(boolean isRecording) {
        if (recordListener != null) {
            // Called from the thread that calls stopRTASR, from the executor in external mode, and
            // from the audio service's callback.
            recordListener.onResult(isRecording);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null) {
            // Called from the executor and from socket callbacks.
            errorListener.onResult(errorMsg);
        }
    }

    /**
     * Synchronized on this, like startRTASR, and called only from executor tasks; length must not
     * exceed data.length.
     */
    private synchronized void sendAudioData(byte[] data, int length, int status) {
        if (webSocket == null || !isASRRunning) {
            return;
        }

        // 处理剩余数据
        byte[] audioData;
        // Leftover bytes always come first so audio order is kept across calls.
        if (leftoverData != null && leftoverData.length > 0) {
            audioData = new byte[leftoverData.length + length];
            System.arraycopy(leftoverData, 0, audioData, 0, leftoverData.length);
            System.arraycopy(data, 0, audioData, leftoverData.length, length);
        } else {
            audioData = new byte[length];
            System.arraycopy(data, 0, audioData, 0, length);
        }

        // 如果WebSocket还未打开，缓存数据
        if (!isWebSocketOpen) {
            // Until onOpen, every call grows this buffer; the first call after opening sends it
            // all, frame by frame.
            leftoverData = audioData;
            return;
        }

        if (status == STATUS_LAST_FRAME) {
            // 处理结束帧：需要先确保第一帧已发送
            if (!isFirstFrameSent) {
                // 如果第一帧还没发送，发送第一帧+数据
                int firstFrameSize = Math.min(audioData.length, FRAME_SIZE);
                sendFirstFrame(webSocket, audioData, firstFrameSize);
                
                // 发送剩余数据
                if (audioData.length > firstFrameSize) {
                    byte[] remainingData = new byte[audioData.length - firstFrameSize];
                    System.arraycopy(audioData, firstFrameSize, remainingData, 0, remainingData.length);
                    sendRawAudio(remainingData, remainingData.length, STATUS_LAST_FRAME);
                } else {
                    // 没有剩余数据，发送空的结束帧
                    sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                }
            } else {
                // 第一帧已发送，直接发送结束帧数据
                sendRawAudio(audioData, audioData.length, STATUS_LAST_FRAME);
            }
            // The session's audio ends here, so nothing is kept.
            leftoverData = null;
            return;
        }

        // 将数据分片发送
        int offset = 0;
        // Only full 1280-byte frames are sent; with 500 leftover and 3000 new bytes, 3500 makes
        // two frames (2560 bytes) and keeps 940 for the next call.
        while (offset + FRAME_SIZE <= audioData.length) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(audioData, offset, frame, 0, FRAME_SIZE);
            
            // 根据发送状态决定发送方式
            if (!isFirstFrameSent) {
                // 第一帧需要发送完整参数
                sendFirstFrame(webSocket, frame, frame.length);
            } else {
                // 后续帧只发送音频数据
                sendRawAudio(frame, frame.length, STATUS_CONTINUE_FRAME);
            }
            
            offset += FRAME_SIZE;
        }

        // 保存剩余数据
        if (offset < audioData.length) {
            leftoverData = new byte[audioData.length - offset];
            System.arraycopy(audioData, offset, leftoverData, 0, leftoverData.length);
        } else {
            leftoverData = null;
        }
    }

    /**
     * Sends the session-opening message: app id, recognition parameters and the first audio chunk
     * with status 0. It is not paced like sendRawAudio and does not update lastFrameSendTime.
     */
    private void sendFirstFrame(WebSocket ws, byte[] audioData, int length) {
        if (ws == null) return;

        JsonObject frame = new JsonObject();

        // 添加公共参数
        JsonObject common = new JsonObject();
        common.addProperty("app_id", Key.getIflyAppId(true));
        frame.add("common", common);

        // 添加业务参数
        JsonObject business = new JsonObject();
        business.addProperty("aue", "raw");
        
        String language = "msft";

        business.addProperty("language", language);
        business.addProperty("domain", "ist_mul_msft");
        business.addProperty("accent", "mandarin");
        // Both chosen languages joined by a comma, for example "zh-CN,en-US".
        business.addProperty("language_name", currentLanguage + "," + currentTranLanguage);
        business.addProperty("dwa", "wpgs");
        business.addProperty("eos", 3000000);
        business.addProperty("rate", "16000");
        frame.add("business", business);

        // 添加音频数据
        JsonObject data = new JsonObject();
        data.addProperty("status", STATUS_FIRST_FRAME);
        
        // Null or empty audio yields an empty audio field.
        if (audioData != null && length > 0) {
            String audioBase64 = Base64.encodeToString(audioData, 0, length, Base64.NO_WRAP);
            data.addProperty("audio", audioBase64);
        } else {
            data.addProperty("audio", "");
        }
        frame.add("data", data);

        String message = GsonUtil.toJson(frame);
        LogUtil.debug(TAG, "sendFirstFrame: " + message);
        ws.send(message);
        
        // 标记第一帧已发送
        isFirstFrameSent = true;
    }

    /**
     * Sends a data-only frame, blocking the executor thread so frames leave at least
     * FRAME_INTERVAL apart: if the last send was 15 ms ago, it sleeps 25 ms first.
     */
    private void sendRawAudio(byte[] data, int length, int status) {
        if (webSocket == null || !isWebSocketOpen) {
            return;
        }

        // 控制发送频率
        long currentTime = System.currentTimeMillis();
        long timeSinceLastFrame = currentTime - lastFrameSendTime;
        if (timeSinceLastFrame < FRAME_INTERVAL && status != STATUS_FIRST_FRAME) {
            try {
                Thread.sleep(FRAME_INTERVAL - timeSinceLastFrame);
            } catch (InterruptedException ignored) {
            }
        }
        // Taken after the sleep, so the next interval counts from this send.
        lastFrameSendTime = System.currentTimeMillis();

        JsonObject frame = new JsonObject();
        JsonObject dataObj = new JsonObject();
        dataObj.addProperty("status", status);
        String audioBase64 = Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
        dataObj.addProperty("audio", audioBase64);
        frame.add("data", dataObj);

        String message = GsonUtil.toJson(frame);
        // Checked again after the sleep, because the socket may have been closed or cleared in
        // the meantime.
        if (webSocket != null && isWebSocketOpen) {
            webSocket.send(message);
        }
    }
}
