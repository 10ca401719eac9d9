/*
 * Speaks text through a remote WebSocket text-to-speech service, one request at a time, each on
 * its own signed connection. startTTS hands the request to a one-thread executor, which appends it
 * to ttsQueue and calls processNextTTS. processNextTTS starts playTTS only while isTtsActive is
 * false. playTTS builds an HMAC-signed URL and opens the socket, sending one JSON frame on open.
 * handleJsonMsg turns each reply into decoded PCM for the listeners. A final status, an error
 * code, a parse error or a socket failure clears isTtsActive, sends onPlayEnd and pulls the next
 * queued request.
 */
package com.selviro.ai.model;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class TTSModelImplIfApi implements TTSModel {

    private final static String TAG = "TTSModelImplIfApi";

    /**
     * True from the start of playTTS until the request ends. processNextTTS refuses to start
     * another request while it is set, and isTTSing reads it from any thread, hence volatile.
     */
    private volatile boolean isTtsActive = false;
    private final OkHttpClient client;
    /**
     * Socket of the request now playing. onMessage compares against it to drop replies from a
     * socket that stopTTS cancelled or a newer playTTS replaced.
     */
    private WebSocket webSocket;
    private final Queue<TTSRequest> ttsQueue;
    private final Set<TTSCallbackListener> listeners; // 线程安全的监听器列表
    /**
     * Its one thread runs both the enqueue tasks from startTTS and the stop tasks from stopTTS, so
     * they run in the order they were submitted.
     */
    private final ScheduledExecutorService singleThreadExecutor;// 单线程处理 TTS 请求队列

    public TTSModelImplIfApi() {
        client = new OkHttpClient();
        singleThreadExecutor = Executors.newScheduledThreadPool(1);
        ttsQueue = new ConcurrentLinkedQueue<>();
        listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * 生成讯飞 API 鉴权 URL
     */
    private String getAuthUrl(String baseUrl, String apiKey, String apiSecret) throws Exception {
        URL url = new URL(baseUrl);
        // Day and month names use the US locale and the time is in GMT, and this same string is
        // both signed and sent as the date parameter below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = dateFormat.format(Calendar.getInstance().getTime());

        // The signed text is three newline-joined lines: host, date, and the GET request line for
        // the URL path, which is /v2/tts for the URL built in playTTS.
        String preStr = "host: " + url.getHost() + "\n" +
                "date: " + date + "\n" +
                "GET " + url.getPath() + " HTTP/1.1";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // HMAC-SHA256 keyed with the secret, Base64 with NO_WRAP so no line breaks reach the query
        // value.
        String signature = Base64.encodeToString(mac.doFinal(preStr.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        String authorization = String.format(
                "api_key=\"%s\", algorithm=\"hmac-sha256\", headers=\"host date request-line\", signature=\"%s\"",
                apiKey, signature);
        // The complete authorization string is Base64-encoded a second time before it goes into
        // the query.
        authorization = Base64.encodeToString(authorization.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        // HttpUrl.parse returns null for a string it cannot parse; the exception is caught in
        // playTTS and ends the request.
        if (httpUrl == null) {
            throw new Exception("Invalid base URL");
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // addQueryParameter escapes the values, so the spaces and commas of the date and the
        // Base64 characters are carried intact.
        urlBuilder.addQueryParameter("authorization", authorization);
        urlBuilder.addQueryParameter("date", date);
        urlBuilder.addQueryParameter("host", url.getHost());
        return urlBuilder.build().toString();
    }

    /**
     * 处理 WebSocket 返回的 JSON 消息
     */
    private void handleJsonMsg(String msg, String tag) {
        // Every path that ends a request clears isTtsActive before calling processNextTTS;
        // otherwise the next queued request could not start.
        try {
            JsonObject root = GsonUtil.fromJson(msg, JsonObject.class);
            // A reply without a code field throws here and is handled by the catch below.
            int code = root.get("code").getAsInt();
            // A nonzero code means the service rejected the request: the socket is closed normally
            // and the queue moves on.
            if (code != 0) {
                LogUtil.error(TAG, "TTS Error code: " + code + ", message: " + root.get("message").getAsString());
                if (webSocket != null) {
                    webSocket.close(1000, "error");
                }
                isTtsActive = false;
                notifyPlayEnd(tag);
                processNextTTS();
                return;
            }
            JsonObject data = root.getAsJsonObject("data");
            if (data != null) {
                if (data.has("audio")) {
                    JsonElement audioElement = data.get("audio");
                    if (!audioElement.isJsonNull()) {
                        // Each chunk is raw PCM in the 16 kHz L16 format requested in
                        // sendTtsRequest, and it is passed on as soon as it is decoded.
                        byte[] pcmData = Base64.decode(audioElement.getAsString(), Base64.DEFAULT);
                        notifyPlay(tag, pcmData);
                    }
                }
                // A data object without status throws here, after its audio chunk has already been
                // delivered.
                int status = data.get("status").getAsInt();
                // Status 2 is the last reply for this text; any other value leaves the socket open
                // for further replies.
                if (status == 2) {
                    if (webSocket != null) {
                        webSocket.close(1000, "finished");
                    }
                    isTtsActive = false;
                    notifyPlayEnd(tag);
                    processNextTTS();
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
            // Checking isTtsActive keeps a request that an earlier path already ended from getting
            // a second onPlayEnd. Unlike the other paths, this one also clears webSocket.
            if (isTtsActive) {
                if (webSocket != null) {
                    webSocket.close(1000, "error");
                    webSocket = null;
                }
                isTtsActive = false;
                notifyPlayEnd(tag);
            }
            // Called even when nothing was active, so that waiting requests still start.
            processNextTTS();
        }
    }

    /* --------------------- TTS 播放相关 --------------------- */

    private synchronized void notifyPlay(String tag, byte[] pcmData) {
        // Null chunks and an empty listener set are skipped. All three notify methods share the
        // object lock with processNextTTS, so callbacks from different threads do not interleave.
        if (listeners.isEmpty() || pcmData == null) return;
        for (TTSCallbackListener listener : listeners) {
            listener.onPlay(tag, pcmData);
        }
    }

    private synchronized void notifyPlayEnd(String tag) {
        LogUtil.debug(TAG, "notifyPlayEnd tag = " + tag);
        if (listeners.isEmpty()) return;
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayEnd(tag);
        }
    }

    private synchronized void notifyPlayStart(String tag) {
        LogUtil.debug(TAG, "notifyPlayStart tag = " + tag);
        if (listeners.isEmpty()) return;
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayStart(tag);
        }
    }

    /**
     * 执行 TTS 播放
     */
    private void playTTS(TTSRequest request) {
        // Empty text sends no start or end; processNextTTS takes the next queued request, so a run
        // of empty requests is skipped one after another.
        if (TextUtils.isEmpty(request.getText())) {
            isTtsActive = false;
            processNextTTS();
            return;
        }
        // Set before the socket opens, so a processNextTTS call from another thread does not start
        // a parallel request.
        isTtsActive = true;
        notifyPlayStart(request.getTag());

        try {
            String apiKey = Key.getIflyApiKey();
            String apiSecret = Key.getIflyApiSecret();

            String hostUrl = "https://" + IflyApiHost.getHostTts() + "/v2/tts";
            LogUtil.debug(TAG, "url = " + hostUrl);
            String authUrl = getAuthUrl(hostUrl, apiKey, apiSecret);
            Request wsRequest = new Request.Builder().url(authUrl).build();

            // newWebSocket connects in the background and returns at once, so playTTS returns
            // while the request is still running. The listener methods run on OkHttp threads.
            webSocket = client.newWebSocket(wsRequest, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    LogUtil.debug(TAG, "WebSocket onOpen");
                    // The request frame is sent only after the handshake succeeds.
                    sendTtsRequest(webSocket, request);
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    // Replies from a socket that is no longer current are ignored, for example
                    // after stopTTS cancelled it or a newer playTTS replaced it.
                    if (webSocket != TTSModelImplIfApi.this.webSocket) return;
                    handleJsonMsg(text, request.getTag());
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    LogUtil.error(TAG, "WebSocket failure: " + t.getMessage());
                    isTtsActive = false;
                    notifyPlayEnd(request.getTag());
                    processNextTTS();
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    LogUtil.debug(TAG, "WebSocket onClosing: " + reason);
                    // Answers the server's close frame so the close handshake completes.
                    webSocket.close(1000, null);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                }
            });

        } catch (Exception e) {
            // Failures while building the signed URL or the request end it in the same way as a
            // socket failure.
            LogUtil.error(TAG, "playTTS error: " + e.getMessage());
            isTtsActive = false;
            notifyPlayEnd(request.getTag());
            processNextTTS();
        }
    }

    private synchronized void processNextTTS() {
        // Because this method is synchronized, checking isTtsActive, polling and starting the
        // request happen as one step.
        if (isTtsActive || ttsQueue.isEmpty()) return;
        TTSRequest request = ttsQueue.poll();
        if (request != null) {
            playTTS(request);
        }
    }

    private void sendTtsRequest(WebSocket webSocket, TTSRequest request) {
        LogUtil.debug(TAG, "sendTtsRequest request = " + request);
        Integer speed = 50;
        // The speed key is sent only when the requested speed is not 50, and the switch maps the
        // value. For example, 70 sends 60, 30 sends 50, any other value such as 40 sends 53, and
        // 50 omits the key.
        boolean change = (50 != request.getSpeed());
        switch (request.getSpeed()) {
            case 30:
                speed = 50;
                break;
            case 50:
                speed = 50;
                break;
            case 70:
                speed = 60;
                break;
            default:
                speed = 53;
                break;
        }

        JsonObject frame = new JsonObject();
        JsonObject commonKey = new JsonObject();
        commonKey.addProperty("app_id", Key.getIflyAppId(true));
        frame.add("common", commonKey);

        JsonObject business = new JsonObject();
        // Asks for raw PCM at 16 kHz, the voice from getSpokenMan, fixed pitch and volume 50, and
        // UTF-8 text.
        business.addProperty("aue", "raw");
        business.addProperty("auf", "audio/L16;rate=16000");
        business.addProperty("vcn", request.getSpokenMan());
        if (change) {
            business.addProperty("speed", speed);
        }
        business.addProperty("pitch", 50);
        business.addProperty("volume", 50);
        business.addProperty("tte", "UTF8");
        frame.add("business", business);

        JsonObject data = new JsonObject();
        // The whole text goes in this one frame with status 2, the same value handleJsonMsg treats
        // as the final reply.
        data.addProperty("status", 2);
        String ttsText = request.getText();
        // The UTF-8 bytes are Base64-encoded without line breaks, matching the tte value above.
        String encodedText = Base64.encodeToString(ttsText.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        data.addProperty("text", encodedText);
        frame.add("data", data);

        String jsonStr = GsonUtil.toJson(frame);
        webSocket.send(jsonStr);
    }

    /* --------------------- 对外接口 --------------------- */

    @Override
    public synchronized void startTTS(TTSRequest request) {
        // Null is ignored. The enqueue and the start check run on the executor thread, so requests
        // start in the order startTTS received them.
        if (request == null) return;
        // 提交到线程池，自动排队
        singleThreadExecutor.execute(() -> {
            ttsQueue.add(request);
            processNextTTS();
        });
    }

    @Override
    public void startTTSNoQueue(TTSRequest request) {
        // Skips ttsQueue and the isTtsActive check: playTTS starts at once on the caller's thread
        // and replaces webSocket, so onMessage then ignores the replaced socket.
        if (request != null) {
            playTTS(request);
        }
    }

    @Override
    public void stopTTS() {
        // Does nothing once the executor is shut down. cancel drops the socket without a close
        // handshake, and onPlayEnd carries the class TAG rather than a request tag.
        if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
            singleThreadExecutor.execute(() -> {
                if (webSocket != null) {
                    webSocket.cancel();
                    webSocket = null;
                }
                isTtsActive = false;
                ttsQueue.clear();
                notifyPlayEnd(TAG);
            });
        }
    }

    @Override
    public void addListener(TTSCallbackListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TTSCallbackListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onClean() {
        // 停止当前播报
        stopTTS();

        // 清理线程池
        if (singleThreadExecutor != null) {
            // shutdown still runs tasks already submitted, including the stop task queued just
            // above; later startTTS calls are rejected by the executor.
            singleThreadExecutor.shutdown();
        }

        // 清空队列，防止继续播报
        ttsQueue.clear();

        // 清理监听器
        listeners.clear();
    }

    @Override
    public boolean isTTSing() {
        return isTtsActive;
    }
}
