/*
 * Streams microphone audio to a speech recognition WebSocket service and passes recognized text
 * and errors to listeners. startASR resets the session state and, on a single-thread executor,
 * builds a signed URL, opens the socket and starts the recorder. Each recorded chunk is copied and
 * queued on the same executor, where sendAudioData cuts it into fixed-size frames; the first frame
 * carries the session parameters. Server messages are parsed into text, and a result marked
 * sub_end triggers stopASR, which sends the final frame, stops recording and closes the socket.
 * Volatile flags are shared between the executor, recorder callbacks and socket callbacks.
 */
package com.selviro.ai.model;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Connecting, sending audio and stopping all run as tasks on one single-thread executor, so they
 * execute one at a time in the order they were queued.
 */
public class ASRModelImplIfApi implements ASRModel {
    private static final String TAG = "ASRModelImplIfApi";

    // WebSocket 客户端
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Assigned on the executor thread when connecting and set to null on the main thread in the
     * delayed close that stopASR schedules.
     */
    private WebSocket webSocket;

    // 状态控制
    public static final int STATUS_FIRST_FRAME = 0;
    public static final int STATUS_CONTINUE_FRAME = 1;
    public static final int STATUS_LAST_FRAME = 2;

    // 音频管理
    private volatile boolean isASRRunning;
    /**
     * isRecording follows the recorder callbacks, while isWebSocketOpen becomes true only in
     * onOpen; audio that arrives before then is buffered rather than sent.
     */
    private volatile boolean isRecording;
    private volatile boolean isFirstFrameSent = false;
    private volatile boolean isWebSocketOpen = false;
    private final AudioRecordUtil audioRecordUtil;
    private final ExecutorService executorService;
    /**
     * Holds bytes not yet sent, either because the socket is not open yet or because they do not
     * fill a whole FRAME_SIZE frame; each sendAudioData call puts them in front of the new chunk.
     */
    private byte[] leftoverData;
    /**
     * Zero at session start, so the first sendRawAudio call computes a large elapsed time and does
     * not sleep.
     */
    private long lastFrameSendTime = 0;
    private static final int FRAME_INTERVAL = 40; // 40ms间隔（模拟实时音频流）
    private static final int FRAME_SIZE = 1280; // 40ms的音频数据字节数
    private ASRModel.IDataCallback<ASRData> asrTextListener;
    private ASRModel.IDataCallback<ErrorMsg> errorListener;
    private String currentLanguage; // 当前录制语言

    public ASRModelImplIfApi() {
        audioRecordUtil = new AudioRecordUtil();
        // A single worker thread keeps the audio tasks in recording order, and the synchronized
        // sendAudioData can never run twice at once from this executor.
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void startASR() {
        startASR(null);
    }

    @Override
    public void startASR(String currentLanguage) {
        // A second start while a session is active is ignored, so the language of the running
        // session stays in force.
        if (isASRRunning) {
            LogUtil.debug(TAG, "ASR is already running");
            return;
        }
        this.currentLanguage = currentLanguage;
        isASRRunning = true;
        // Resetting these flags makes the next outgoing audio start a new session with a first
        // frame that carries the session parameters.
        isFirstFrameSent = false;
        isWebSocketOpen = false;
        leftoverData = null;
        lastFrameSendTime = 0;

        LogUtil.debug(TAG, "Starting ASR");

        // 创建WebSocket连接
        executorService.execute(() -> {
            try {
                String apiKey = Key.getIflyApiKey(true);
                String apiSecret = Key.getIflyApiSecret(true);
                String hostUrl = "wss://" + IflyApiHost.getHostIst() + "/v2/ist";

                String authUrl = getAuthUrl(hostUrl, apiKey, apiSecret);
                Request request = new Request.Builder().url(authUrl).build();

                // startRecording runs as soon as newWebSocket returns, before onOpen, so early
                // audio piles up in leftoverData until the socket opens.
                webSocket = client.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        LogUtil.debug(TAG, "WebSocket onOpen");
                        isWebSocketOpen = true;
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        LogUtil.debug(TAG, "WebSocket onMessage: " + text);
                        handleJsonMsg(text);
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        LogUtil.debug(TAG, "WebSocket onClosing: " + reason);
                        // Answers the server's close with normal code 1000 so the close handshake
                        // can finish and onClosed fires.
                        webSocket.close(1000, null);
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                        // Stops the recorder only if a session is still marked running; after
                        // stopASR the recorder has already been stopped.
                        if (isASRRunning) {
                            audioRecordUtil.stopRecord();
                            isRecording = false;
                        }
                        isASRRunning = false;
                        isWebSocketOpen = false;
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        LogUtil.error(TAG, "WebSocket failure: " + t.getMessage());
                        if (isASRRunning) {
                            audioRecordUtil.stopRecord();
                            isRecording = false;
                        }
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        // Socket failures reach the error listener with code 6, while start
                        // failures use code 1.
                        notifyError(new ErrorMsg(TAG, 6, t.getMessage()));
                    }
                });

                // 启动录音
                startRecording();

            } catch (Exception e) {
                // Raised, for example, when the signed URL cannot be built; no socket is created
                // then and the recorder is not started.
                LogUtil.error(TAG, "Error starting ASR: " + e.getMessage());
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "Failed to start ASR: " + e.getMessage()));
            }
        });
    }

    /**
     * Builds the handshake URL by signing the host, date and request line with HMAC-SHA256 under
     * apiSecret and adding the result, the date and the host as query parameters.
     */
    private String getAuthUrl(String baseUrl, String apiKey, String apiSecret) throws Exception {
        URL url = new URL(baseUrl.replace("wss://", "https://"));
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The date uses the RFC 1123 style in GMT; the same string is signed and also sent as the
        // date parameter, so the two must match.
        String date = format.format(Calendar.getInstance().getTime());

        // Three lines joined by newlines, in the order host, date, request line, which matches the
        // headers value declared in the authorization string.
        String preStr = "host: " + url.getHost() + "\n" +
                "date: " + date + "\n" +
                "GET " + url.getPath() + " HTTP/1.1";

        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec spec = new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        mac.init(spec);
        byte[] sha = mac.doFinal(preStr.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(sha, Base64.NO_WRAP);

        String authStr = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", signature);
        // The whole authorization string is Base64 encoded a second time so it can go into a
        // single query parameter.
        String authorization = Base64.encodeToString(authStr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        HttpUrl httpUrl = HttpUrl.parse(baseUrl.replace("wss://", "https://"));
        if (httpUrl == null) {
            throw new Exception("Invalid base URL");
        }

        // HttpUrl percent-encodes the parameter values, and the scheme is switched back to wss at
        // the end for OkHttp's WebSocket request.
        return httpUrl.newBuilder()
                .addQueryParameter("authorization", authorization)
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost())
                .build()
                .toString()
                .replace("https://", "wss://");
    }

    // 解析JSON消息
    private void handleJsonMsg(String jsonMsg) {
        try {
            JsonObject json = GsonUtil.fromJson(jsonMsg, JsonObject.class);
            // A non-zero code is treated as a server error; a message without a code field throws
            // and ends up in the catch below.
            int code = json.get("code").getAsInt();

            if (code != 0) {
                String msg = json.has("message") ? json.get("message").getAsString() : "unknown error";
                LogUtil.error(TAG, "ASR Error code: " + code + ", message: " + msg);
                notifyError(new ErrorMsg(TAG, code, msg));
                return;
            }

            if (json.has("data")) {
                JsonObject data = json.getAsJsonObject("data");
                if (data.has("result")) {
                    JsonObject result = data.getAsJsonObject("result");
                    // Only results that produce non-empty text are forwarded, so a result with
                    // empty text never triggers stopASR, even when sub_end is set.
                    String text = parseTextResult(result);

                    if (!TextUtils.isEmpty(text)) {
                        // sub_end marks the end of the current utterance; it is reported as
                        // STATUS_LAST_FRAME and ends the session through stopASR.
                        boolean subEnd = result.get("sub_end").getAsBoolean();
                        int status = subEnd ? STATUS_LAST_FRAME : STATUS_CONTINUE_FRAME;
                        notifyASRData(new ASRData(status, text));

                        if (subEnd) {
                            stopASR();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    // 通知监听器新的ASR数据
    private void notifyASRData(ASRData data) {
        // Listeners may be null, for instance after onClean, in which case results and errors are
        // dropped.
        if (data != null && asrTextListener != null) {
            asrTextListener.onResult(data);
        }
    }

    // 通知监听器错误
    private void notifyError(ErrorMsg error) {
        if (errorListener != null && error != null) {
            errorListener.onResult(error);
        }
    }

    // 解析文本结果
    private String parseTextResult(JsonObject result) {
        // Joins every w value found under ws[].cw[]; for example ws
        // [{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] gives "hello", and missing keys are skipped.
        StringBuilder text = new StringBuilder();
        if (result.has("ws")) {
            JsonArray ws = result.getAsJsonArray("ws");
            for (JsonElement wsItem : ws) {
                JsonObject wsObj = wsItem.getAsJsonObject();
                if (wsObj.has("cw")) {
                    JsonArray cw = wsObj.getAsJsonArray("cw");
                    for (JsonElement cwItem : cw) {
                        JsonObject cwObj = cwItem.getAsJsonObject();
                        if (cwObj.has("w")) {
                            text.append(cwObj.get("w").getAsString());
                        }
                    }
                }
            }
        }
        return text.toString();
    }

    // 发送音频数据到WebSocket
    private synchronized void sendAudioData(byte[]数据, int size, int status) {
        // After stopASR clears isASRRunning, any audio tasks still queued return here and send
        // nothing.
        if (webSocket == null || !isASRRunning) return;

        byte[] dataToSend;
        // Example: 500 leftover bytes plus a 2000-byte chunk give a 2500-byte buffer to split.
        if (leftoverData != null && leftoverData.length > 0) {
            // 合并剩余数据
            dataToSend = new byte[leftoverData.length + size];
            System.arraycopy(leftoverData, 0, dataToSend, 0, leftoverData.length);
            System.arraycopy(数据, 0, dataToSend, leftoverData.length, size);
        } else {
            dataToSend = new byte[size];
            System.arraycopy(数据, 0, dataToSend, 0, size);
        }

        // 检查WebSocket是否已打开
        if (!isWebSocketOpen) {
            // Until onOpen, each chunk is appended to leftoverData and nothing is sent.
            leftoverData = dataToSend;
            return;
        }

        // 如果是最后一帧，发送所有剩余数据
        if (status == STATUS_LAST_FRAME) {
            // If the session ends before any first frame went out, up to FRAME_SIZE bytes go in
            // the first frame and the rest follow in one last frame; 3000 buffered bytes become
            // 1280 plus 1720.
            if (!isFirstFrameSent) {
                int firstFrameSize = Math.min(dataToSend.length, FRAME_SIZE);
                sendFirstFrame(webSocket, dataToSend, firstFrameSize);

                if (dataToSend.length > firstFrameSize) {
                    int remaining = dataToSend.length - firstFrameSize;
                    byte[] remainingBuffer = new byte[remaining];
                    System.arraycopy(dataToSend, firstFrameSize, remainingBuffer, 0, remaining);
                    sendRawAudio(remainingBuffer, remainingBuffer.length, STATUS_LAST_FRAME);
                } else {
                    // The server still receives a status 2 frame with empty audio, which marks the
                    // end of the stream.
                    sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                }
            } else {
                sendRawAudio(dataToSend, dataToSend.length, STATUS_LAST_FRAME);
            }
            leftoverData = null;
            return;
        }

        // With the 2500-byte example, one 1280-byte frame is sent; the loop stops at offset 1280
        // because 2560 exceeds 2500.
        int offset = 0;
        int remaining = dataToSend.length;

        // 处理完整的FRAME_SIZE帧
        while (offset + FRAME_SIZE <= remaining) {
            byte[] buffer = new byte[FRAME_SIZE];
            System.arraycopy(dataToSend, offset, buffer, 0, FRAME_SIZE);

            if (!isFirstFrameSent) {
                sendFirstFrame(webSocket, buffer, FRAME_SIZE);
            } else {
                sendRawAudio(buffer, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            }
            offset += FRAME_SIZE;
        }

        // 处理不足FRAME_SIZE的剩余数据
        if (offset < remaining) {
            // In the example, the last 1220 bytes are kept in leftoverData for the next call.
            int remainingLen = remaining - offset;
            leftoverData = new byte[remainingLen];
            System.arraycopy(dataToSend, offset, leftoverData, 0, remainingLen);
        } else {
            leftoverData = null;
        }
    }

    /**
     * Sends the frame that opens the session: the app id, the recognition settings and the first
     * block of audio with status 0, then sets isFirstFrameSent so later frames carry only audio.
     */
    private void sendFirstFrame(WebSocket webSocket, byte[] data, int length) {
        if (webSocket == null) return;

        JsonObject frame = new JsonObject();
        JsonObject commonArgs = new JsonObject();
        commonArgs.addProperty("app_id", Key.getIflyAppId(true));
        frame.add("common", commonArgs);

        JsonObject businessArgs = new JsonObject();
        businessArgs.addProperty("aue", "raw");
        businessArgs.addProperty("language", "msft");
        businessArgs.addProperty("domain", "ist_mul_msft");
        businessArgs.addProperty("accent", "mandarin");
        // 识别语言：未指定时使用候选语言
        String language;
        // With no language given at start, the candidate languages from LanguageHelper are sent
        // instead.
        if (TextUtils.isEmpty(this.currentLanguage)){
            language = LanguageHelper.getCandidateLanguages();
        }else {
            language = this.currentLanguage;
        }
        LogUtil.info(TAG, "sendFirstFrame language: " + language);
        businessArgs.addProperty("language_name", language);
        businessArgs.addProperty("dwa", "wpgs");
        businessArgs.addProperty("eos", 3000000);
        businessArgs.addProperty("rate", "16000");
        frame.add("business", businessArgs);

        JsonObject dataObj = new JsonObject();
        dataObj.addProperty("status", STATUS_FIRST_FRAME);
        // When there is no audio data, the frame is still sent with an empty audio string.
        if (data != null && length > 0) {
            dataObj.addProperty("audio", Base64.encodeToString(data, 0, length, Base64.NO_WRAP));
        } else {
            dataObj.addProperty("audio", "");
        }
        frame.add("data", dataObj);

        String msg = GsonUtil.toJson(frame);
        LogUtil.debug(TAG, "sendFirstFrame: " + msg);
        webSocket.send(msg);
        isFirstFrameSent = true;
    }

    private void sendRawAudio(byte[] audio, int length, int status) {
        // Frames sent before the socket opens are dropped here without being buffered.
        if (webSocket == null || !isWebSocketOpen) return;

        // 控制发送间隔，模拟实时音频流
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastFrameSendTime;
        // Sleeping keeps frames at least FRAME_INTERVAL apart: last send at t=1000 and now t=1015
        // gives a 25 ms sleep. The executor thread is blocked meanwhile, which also delays the
        // queued tasks.
        if (elapsed < FRAME_INTERVAL && status != STATUS_FIRST_FRAME) {
            try {
                Thread.sleep(FRAME_INTERVAL - elapsed);
            } catch (InterruptedException e) {
                // 忽略
            }
        }
        // The timestamp is taken after the sleep, so the next spacing is measured from this
        // frame's actual send time.
        lastFrameSendTime = System.currentTimeMillis();

        JsonObject frame = new JsonObject();
        JsonObject dataObj = new JsonObject();
        dataObj.addProperty("status", status);
        dataObj.addProperty("audio", Base64.encodeToString(audio, 0, length, Base64.NO_WRAP));
        frame.add("data", dataObj);

        String msg = GsonUtil.toJson(frame);
        // The flag is checked again because the socket may have closed during the sleep.
        if (webSocket != null && isWebSocketOpen) {
            webSocket.send(msg);
        }
    }

    // 启动录音
    private void startRecording() {
        // The listener must be set before startRecord so that the start callback and the first
        // audio buffers are not missed.
        audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {
            @Override
            public void isStart() {
                isRecording = true;
                LogUtil.debug(TAG, "Audio recording started");
            }

            @Override
            public void isEnd() {
                isRecording = false;
                LogUtil.debug(TAG, "Audio recording ended");
            }

            @Override
            public void readByte(byte[] data, int length) {
                // Buffers that arrive after the session ends, or that are empty, are ignored.
                if (!isASRRunning || data == null || length <= 0) return;

                // 创建数据副本以避免多线程问题
                byte[] dataCopy = new byte[length];
                System.arraycopy(data, 0, dataCopy, 0, length);

                // Sending is moved off the recorder thread; the single-thread executor keeps the
                // chunks in order and runs any queued stopASR after them.
                executorService.execute(() -> {
                    sendAudioData(dataCopy, length, STATUS_CONTINUE_FRAME);
                });
            }

            @Override
            public void onDecibelReport(double db) {
            }
        });
        audioRecordUtil.startRecord();
    }

    @Override
    public boolean isASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void onClean() {
        // stopASR only queues work, so shutdown then lets that task and any queued audio tasks
        // finish, while new tasks are refused.
        stopASR();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        // Clearing the listeners means results from messages that arrive later are dropped.
        asrTextListener = null;
        errorListener = null;
    }

    @Override
    public void setASRTextListener(ASRModel.IDataCallback<ASRData> listener) {
        this.asrTextListener = listener;
    }

    @Override
    public void setErrorListener(ASRModel.IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public void stopASR() {
        // Runs after every audio task already queued: it sends the remaining buffered audio as the
        // last frame, then clears isASRRunning so later audio tasks do nothing, and stops the
        // recorder.
        executorService.execute(() -> {
            // 先处理剩余数据（发送最后一帧）
            sendAudioData(new byte[0], 0, STATUS_LAST_FRAME);

            // 重置状态
            isASRRunning = false;

            // 停止录音
            audioRecordUtil.stopRecord();
            isRecording = false;

            // The socket is closed with code 1000 on the main thread FRAME_INTERVAL milliseconds
            // after the last frame was handed to the socket; the delayed close is what sets
            // webSocket to null and clears isWebSocketOpen.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                // 关闭WebSocket
                if (webSocket != null) {
                    webSocket.close(1000, "finished");
                    webSocket = null;
                }
                isWebSocketOpen = false;
            }, FRAME_INTERVAL);

            LogUtil.debug(TAG, "ASR stopped");
        });
    }
}
