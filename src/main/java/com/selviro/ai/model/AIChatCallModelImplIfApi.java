/*
 * Runs a spoken conversation with an AI. A bound recording service supplies microphone PCM, which
 * is cut into frames and streamed over a signed WebSocket to a streaming speech-recognition
 * endpoint. Each finished utterance is added to the chat list and sent with recent history to an
 * LLM, and the reply is added to the list and spoken by TTS once its language is identified.
 * startAICall starts and binds the service, which starts ASR after 500 ms and then recording. A
 * single-thread executor carries every socket send, and stopAICall queues a last frame and a close
 * on it.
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
import com.google.gson.reflect.TypeToken;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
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
 * 录音放在服务里，ASR 通过 WebSocket 接口
 */
public class AIChatCallModelImplIfApi implements AIChatCallModel {

    /**
     * Used both as the log tag and as the source field of every ErrorMsg this class reports.
     */
    private static final String TAG = "AIChatCallModelImplIfApi";

    /**
     * True from startAICall until stopAICall. It blocks a second start and gates whether
     * recognized text is acted on. It is volatile because service, socket and main threads all
     * read it.
     */
    private volatile boolean isAiCall = false;

    /**
     * Set when ASR starts and cleared on stop, socket failure or close. While false, incoming
     * audio is dropped and sendAudioData does nothing, and while true startIflyASR returns early.
     */
    private volatile boolean isASRRunning = false;
    /**
     * The whole call transcript in arrival order. Listeners receive this same list instance,
     * startChat reads its last entries as context, and saveAICallList appends it to the stored
     * cache.
     */
    private final List<AIChatListItem> aiChatList = new ArrayList<>();

    /**
     * Any of these may be null, and the notify helpers below skip a null listener.
     */
    private IDataCallback<StateInfo> stateListener;
    private IDataCallback<List<AIChatListItem>> chatListListener;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<Boolean> muteListener;

    /**
     * Null until onServiceConnected. Every use checks for null, so mute, unMute and isMuted are
     * no-ops before binding.
     */
    private AiCallRecordService aiCallRecordService;

    // --- 1. 提取常量 ---
    private static final int FRAME_SIZE = 1280; // 40ms 帧: 16000 * 40 * 2 / 1000 = 1280
    /**
     * Minimum gap that sendRawAudio keeps between frames. It equals one frame's duration, so audio
     * is streamed at about real-time speed.
     */
    private static final int FRAME_INTERVAL = 40; // 帧间隔 (ms)
    /**
     * These values go in data.status of each frame. Only the first frame also carries the common
     * and business configuration.
     */
    public static final int STATUS_FIRST_FRAME = 0; // 第一帧标志
    public static final int STATUS_CONTINUE_FRAME = 1; // 中间帧标志
    public static final int STATUS_LAST_FRAME = 2; // 最后一帧标志


    // --- 2. WebSocket: 使用 OkHttp ---
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Created on the executor in startIflyASR, and closed and nulled by the stop task on the same
     * executor.
     */
    private WebSocket webSocket;

    /**
     * Whether the configuration-bearing first frame has gone out on the current socket. It is
     * reset on every ASR start so a new socket again gets a first frame.
     */
    private volatile boolean isFirstFrameSent = false;

    // --- 3. 缓冲区管理 ---
    private byte[] leftoverData;

    /**
     * Set only by onOpen. Until then sendAudioData keeps everything it receives in leftoverData,
     * so speech captured during the handshake is sent once the socket opens.
     */
    private volatile boolean isWebSocketOpen = false;

    private final Context appContext;

    /**
     * One thread runs socket setup, every audio send (which may sleep for pacing) and the stop
     * task in submission order. Frames therefore leave in capture order, and the last frame
     * follows all audio queued before it.
     */
    private final ExecutorService executorService;

    private final LLMModel llmModel;

    /**
     * Zero means the first raw frame after a start never waits.
     */
    private long lastFrameSendTime = 0;

    /**
     * Tracks binding so onClean unbinds only when bound, and so startAudioService can skip
     * rebinding.
     */
    private boolean isAudioServiceBound = false;

    // ================== 构造 ==================
    public AIChatCallModelImplIfApi() {
        this.appContext = ContextUtil.getAppContext();
        // --- 5. 使用线程池 ---
        this.executorService = Executors.newSingleThreadExecutor();

        llmModel = new LLMModelImplIfApi();

        // Registers the LLM reply and error listeners once for the object's lifetime, not per
        // call.
        initLLM();
    }

    // ================== 服务绑定 ==================
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This cast only works for an in-process service that returns its LocalBinder.
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;

            // 设置音频数据监听器
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onDecibelReport(double decibelLevel) {

                }

                @Override
                public void onAudioData(byte[] audioData, int size) {
                    // Audio arriving before ASR starts or after it stops is discarded, not
                    // buffered.
                    if (!isASRRunning || audioData == null || size <= 0) return;

                    // 拷贝数据并发送
                    byte[] dataCopy = new byte[size];
                    // The queued task gets its own bytes, independent of what the caller later
                    // does with audioData.
                    System.arraycopy(audioData, 0, dataCopy, 0, size);

                    if (executorService != null && !executorService.isShutdown()) {
                        // Every chunk is queued as a continue frame. sendAudioData itself decides
                        // whether the first full frame is sent as the first frame.
                        executorService.execute(() -> sendAudioData(dataCopy, size, STATUS_CONTINUE_FRAME));
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRunning, boolean isMuted) {
                    notifyMuteState(isMuted);

                    //服务没录音了，说明出错了
                    if (!isRunning && isAiCall) {
                        notifyStateInfo(new StateInfo(State.STOPPED));
                        stopAICall(); // 停止AI通话
                    }

                }
            });
            // ASR is started 500 ms after binding on the main thread. startIflyASR then hands the
            // socket work to the executor.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                startIflyASR();
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the bound flag and state are updated here. aiCallRecordService keeps its old
            // reference.
            isAudioServiceBound = false;
            notifyStateInfo(new StateInfo(State.STOPPED));
        }
    };

    /**
     * Each entry gets a random UUID as its id. The full list, not just the new item, is pushed to
     * the listener.
     */
    private void addChatMsg(int role, String msg) {
        AIChatListItem cacheAIChatListItem = new AIChatListItem(UUID.randomUUID().toString(), role, msg);
        aiChatList.add(cacheAIChatListItem);
        notifyChatList(aiChatList);
    }

    /**
     * Builds the signed connection URL. It HMAC-SHA256s the text "host: H\ndate: D\nGET /path
     * HTTP/1.1" with apiSecret and Base64-encodes the result. It then Base64-encodes an
     * authorization string that holds apiKey, the algorithm, the signed header names and that
     * signature. Finally it adds authorization, date and host as query parameters.
     */
    private String getAuthUrl(String hostUrl, String apiKey, String apiSecret) throws Exception {
        // The scheme is switched to https because java.net.URL and OkHttp's HttpUrl only parse
        // http(s) URLs. It is switched back to wss on return.
        URL url = new URL(hostUrl.replace("wss://", "https://"));
        // Uses Locale.US and GMT so the date has English day and month names in the same form on
        // every device. Because the same date string is both signed and sent, the two must match
        // exactly.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(Calendar.getInstance().getTime());

        String preStr = "host: " + url.getHost() + "\n" +
                "date: " + date + "\n" +
                "GET " + url.getPath() + " HTTP/1.1";

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String signature = Base64.encodeToString(
                mac.doFinal(preStr.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        String authorization = Base64.encodeToString(
                String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                        apiKey, "hmac-sha256", "host date request-line", signature)
                        .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        HttpUrl httpUrl = HttpUrl.parse(hostUrl.replace("wss://", "https://"))
                .newBuilder()
                .addQueryParameter("authorization", authorization)
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost())
                .build();

        return httpUrl.toString().replace("https://", "wss://");
    }

    private void handleJsonMsg(String msg) {
        LogUtil.debug(TAG, "handleJsonMsg: " + msg);
        try {
            JsonObject json = GsonUtil.fromJson(msg, JsonObject.class);
            // A non-zero code reports the server message as an error, and the rest of the frame is
            // ignored.
            int code = json.get("code").getAsInt();
            if (code != 0) {
                String errorMsg = json.get("message").getAsString();
                notifyErrorMsg(new ErrorMsg(TAG, code, errorMsg));
                return;
            }
            if (!json.has("data")) return;

            JsonObject data = json.getAsJsonObject("data");
            if (!data.has("result")) return;

            JsonObject result = data.getAsJsonObject("result");
            String text = parseTextResult(result);

            // Only results whose sub_end flag is true are acted on. Results in between are parsed
            // but not used here. Any parse error, including a missing field, ends in the catch and
            // is only logged.
            if (!TextUtils.isEmpty(text) && result.get("sub_end").getAsBoolean()) {
                // ASR 识别完成
                HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                    handleRecognizedText(text);
                });
            }

        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    private void handleRecognizedText(String text) {
        // While muted, or once the call has stopped, recognized text is ignored entirely.
        if (isAiCall && !isMuted()) {
            // New speech interrupts the current TTS playback and any LLM request in progress
            // before the new turn is sent.
            TTSManager.getInstance().stopTTS(); //打断AI说话
            llmModel.stopChat();
            // 处理 ASR 识别文本
            text = StringUtil.removeLeadingPunctuationAndSpaces(text);
            if (!TextUtils.isEmpty(text)) {
                addChatMsg(0, text);
                // 发送请求
                startChat(text);
            }

        }
    }

    private void initLLM() {
        llmModel.setLLMTextListener(llmData -> {
            // Only data whose state equals 2 is added as an AI reply and spoken. Other states are
            // ignored.
            if (llmData.getState() == 2) {
                String aiReply = llmData.getText();
                LogUtil.debug(TAG, "LLM reply: " + aiReply);
                addChatMsg(1, aiReply);
                // 调用 TTS 播放
                LanguageIdentifierUtil.getLanguageIdentifier()
                        .identifyLanguage(aiReply)
                        .addOnSuccessListener(it -> {
                            TTSManager.getInstance().playTTS(TAG, aiReply, it);
                        })
                        .addOnFailureListener(it -> {
                            LogUtil.error(TAG, "identifyLanguage failed: " + it.getMessage());
                        });
            }
        });

        // LLM errors are forwarded unchanged to the error listener.
        llmModel.setErrorListener(errorMsg -> {
            LogUtil.error(TAG, "LLM error: " + errorMsg.getMessage());
            notifyErrorMsg(errorMsg);
        });
    }

    private boolean isMuted() {
        // Reports not muted while no service is bound.
        return aiCallRecordService != null && aiCallRecordService.isMuted();
    }

    private void notifyChatList(List<AIChatListItem> chatList) {
        if (chatListListener != null) {
            chatListListener.onResult(chatList);
        }
    }

    private void notifyErrorMsg(ErrorMsg errorMsg) {
        if (errorListener != null) {
            errorListener.onResult(errorMsg);
        }
    }

    private void notifyMuteState(boolean isMuted) {
        if (muteListener != null) {
            muteListener.onResult(isMuted);
        }
    }

    private void notifyStateInfo(StateInfo stateInfo) {
        if (stateListener != null) {
            stateListener.onResult(stateInfo);
        }
    }

    /**
     * Concatenates every w in every cw of every ws entry, in order. For example, ws
     * [{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] yields "hello". If there is no ws, it returns "".
     */
    private String parseTextResult(JsonObject result) {
        StringBuilder text = new StringBuilder();
        if (result.has("ws")) {
            for (JsonElement wsItem : result.getAsJsonArray("ws")) {
                JsonObject obj = wsItem.getAsJsonObject();
                if (obj.has("cw")) {
                    for (JsonElement cw : obj.getAsJsonArray("cw")) {
                        JsonObject cwObj = cw.getAsJsonObject();
                        if (cwObj.has("w")) {
                            text.append(cwObj.get("w").getAsString());
                        }
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * 分帧发送音频数据
     */
    private synchronized void sendAudioData(byte[] buffer, int length, int status) {
        // Synchronized so leftoverData is never merged by two callers at once. Bytes that do not
        // fill a frame are carried to the next call, so only whole 1280-byte frames are sent until
        // the last frame.
        if (webSocket == null || !isASRRunning) return;

        // 合并残留数据
        byte[] audioData;
        // Prepends the remainder from the previous call. For example, 500 leftover bytes plus 2000
        // new bytes gives a 2500-byte buffer.
        if (leftoverData != null && leftoverData.length > 0) {
            audioData = new byte[leftoverData.length + length];
            System.arraycopy(leftoverData, 0, audioData, 0, leftoverData.length);
            System.arraycopy(buffer, 0, audioData, leftoverData.length, length);
            leftoverData = null;
        } else {
            audioData = new byte[length];
            System.arraycopy(buffer, 0, audioData, 0, length);
        }

        // Before onOpen, everything accumulates here, so leftoverData can grow past one frame
        // during the handshake.
        if (!isWebSocketOpen) {
            leftoverData = audioData; // 保留数据等待连接
            return;
        }

        // 结束帧特殊处理
        if (status == STATUS_LAST_FRAME) {
            // If no first frame was ever sent, up to 1280 bytes go as the first frame and the rest
            // as the last frame. For example, 3000 buffered bytes become a 1280-byte first frame
            // and a 1720-byte last frame. Empty data sends a first frame with empty audio, then an
            // empty last frame.
            if (!isFirstFrameSent) {
                int firstFrameSize = Math.min(audioData.length, FRAME_SIZE);
                sendFirstFrame(webSocket, audioData, firstFrameSize);
                if (audioData.length > firstFrameSize) {
                    byte[] remaining = new byte[audioData.length - firstFrameSize];
                    System.arraycopy(audioData, firstFrameSize, remaining, 0, remaining.length);
                    sendRawAudio(remaining, remaining.length, STATUS_LAST_FRAME);
                } else {
                    sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                }
            } else {
                // Once the first frame is out, all remaining bytes go in one last frame, which may
                // be larger or smaller than FRAME_SIZE.
                sendRawAudio(audioData, audioData.length, STATUS_LAST_FRAME);
            }
            leftoverData = null;
            return;
        }

        // Continuing the 2500-byte example, one 1280-byte frame is sent and the remaining 1220
        // bytes become leftoverData.
        int offset = 0;
        int total = audioData.length;

        // 循环发送完整帧
        while (offset + FRAME_SIZE <= total) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(audioData, offset, frame, 0, FRAME_SIZE);
            if (!isFirstFrameSent) {
                sendFirstFrame(webSocket, frame, FRAME_SIZE);
            } else {
                sendRawAudio(frame, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            }
            offset += FRAME_SIZE;
        }

        // 保留不足一帧的数据
        if (offset < total) {
            leftoverData = new byte[total - offset];
            System.arraycopy(audioData, offset, leftoverData, 0, leftoverData.length);
        }
    }

    /**
     * 发送第一帧
     */
    private void sendFirstFrame(WebSocket webSocket, byte[] audioData, int length) {
        // The first frame is sent without the open check or pacing that sendRawAudio applies.
        if (webSocket == null) return;

        JsonObject request = new JsonObject();

        JsonObject common = new JsonObject();
        common.addProperty("app_id", Key.getIflyAppId(true));
        request.add("common", common);

        JsonObject business = new JsonObject();
        business.addProperty("aue", "raw");
        business.addProperty("language", "msft");
        business.addProperty("domain", "ist_mul_msft"); //多语种识别
        business.addProperty("accent", "mandarin"); //口音
        // The candidate language list comes from LanguageHelper at send time, so it applies to the
        // whole socket session.
        business.addProperty("language_name", LanguageHelper.getCandidateLanguages()); //设置候选语种
        business.addProperty("dwa", "wpgs");
        business.addProperty("eos", 3000000);
        business.addProperty("rate", "16000"); // 采样率以字符串传递
        request.add("business", business);

        JsonObject data = new JsonObject();
        data.addProperty("status", STATUS_FIRST_FRAME); // 第一帧状态
        // With no audio, the first frame still goes out with an empty audio string, so a later
        // last frame has a session to end.
        if (audioData != null && length > 0) {
            data.addProperty("audio", Base64.encodeToString(audioData, 0, length, Base64.NO_WRAP));
        } else {
            data.addProperty("audio", "");
        }
        request.add("data", data);

        webSocket.send(GsonUtil.toJson(request));
        // From here on, every frame on this socket goes through sendRawAudio with only a data
        // object.
        isFirstFrameSent = true;
    }

    /**
     * 发送数据帧 (音频+结束信号)
     */
    private void sendRawAudio(byte[] audioData, int length, int status) {
        // Frames are silently skipped once the socket is closed or not yet open.
        if (webSocket == null || !isWebSocketOpen) return;

        long now = System.currentTimeMillis();
        // Pacing example: if the last frame went out 15 ms ago, this sleeps 25 ms. The sleep
        // blocks the executor thread, so later queued audio waits behind it. An interrupt only
        // cuts the wait short.
        long sleepTime = FRAME_INTERVAL - (now - lastFrameSendTime);
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException ignored) {
            }
        }
        lastFrameSendTime = System.currentTimeMillis();

        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("audio", Base64.encodeToString(audioData, 0, length, Base64.NO_WRAP));

        JsonObject frame = new JsonObject();
        frame.add("data", data);

        webSocket.send(GsonUtil.toJson(frame));
    }

    /**
     * The service is always started, so it is not tied only to the binding. If it is already
     * bound, ASR restarts after 500 ms without rebinding. Otherwise binding is requested, and
     * onServiceConnected starts ASR.
     */
    private void startAudioService() {
        Intent serviceIntent = new Intent(appContext, AiCallRecordService.class);
        appContext.startService(serviceIntent);
        if (isAudioServiceBound && aiCallRecordService != null) {
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                startIflyASR();
            }, 500);
            return;
        }
        appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void startChat(String text) {
        // Context is the system prompt, then the three list entries before the newest one, which
        // is the text itself (size 5 gives indices 1..3), then the text. Role 0 maps to user and
        // any other role to assistant, matching addChatMsg(0) for speech and addChatMsg(1) for
        // replies.
        List<ChatGptMessages> messages = new ArrayList<>();
        messages.add(new ChatGptMessages("system", "You are a assistant."));
        // With only the newly added text in the list, endIndex is 0, so just the system prompt and
        // the text are sent.
        int endIndex = Math.max(0, aiChatList.size() - 1);
        int startIndex = Math.max(0, endIndex - 3);
        for (int i = startIndex; i < endIndex; i++) {
            AIChatListItem aiChatListItem = aiChatList.get(i);
            String role = aiChatListItem.getRole() == 0 ? "user" : "assistant";
            messages.add(new ChatGptMessages(role, aiChatListItem.getMsg()));
        }
        messages.add(new ChatGptMessages("user", text));

        llmModel.chat(messages);
    }

    private void startIflyASR() {
        // Repeated starts are ignored until a stop, failure or close clears isASRRunning.
        if (isASRRunning) return;

        isASRRunning = true;
        // Per-session buffering and pacing state is cleared before the new socket exists, so
        // nothing from a previous session leaks into it.
        isFirstFrameSent = false;
        isWebSocketOpen = false;
        leftoverData = null;
        lastFrameSendTime = 0;


        executorService.execute(() -> {
            try {
                // 配置WebSocket
                String apiKey = Key.getIflyApiKey(true);
                String apiSecret = Key.getIflyApiSecret(true);
                String url = getAuthUrl("wss://" + IflyApiHost.getHostIst() + "/v2/ist", apiKey, apiSecret);

                Request request = new Request.Builder().url(url).build();

                // The listener callbacks below run on OkHttp threads, not on the executor.
                webSocket = client.newWebSocket(request, new WebSocketListener() {

                    @Override
                    public void onOpen(WebSocket ws, Response response) {
                        isWebSocketOpen = true;

                    }

                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        handleJsonMsg(text);
                    }

                    @Override
                    public void onFailure(WebSocket ws, Throwable t, Response response) {
                        // Clearing both flags makes later audio get dropped and allows
                        // startIflyASR to run again.
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        notifyErrorMsg(new ErrorMsg(TAG, 6, t.getMessage()));
                    }

                    @Override
                    public void onClosed(WebSocket ws, int code, String reason) {
                        isASRRunning = false;
                        isWebSocketOpen = false;
                    }
                });

                // Recording starts right after the socket is requested, before it is known to be
                // open. Audio from that gap is held in leftoverData.
                if (isAudioServiceBound && aiCallRecordService != null) {
                    aiCallRecordService.startRecording();
                }

                // RUNNING is reported once the socket request is made and recording has been asked
                // to start.
                notifyStateInfo(new StateInfo(State.RUNNING));

            } catch (Exception e) {
                // A failure while signing or building the request leaves ASR stopped, so a later
                // start can retry.
                isASRRunning = false;
                notifyErrorMsg(new ErrorMsg(TAG, 1, "Failed to start ASR: " + e.getMessage()));

            }
        });
    }

    // ================== 接口方法 ==================

    @Override
    public void mute() {
        if (aiCallRecordService != null) {
            aiCallRecordService.muteRecording();
        }
    }

    @Override
    public void onClean() {
        // The stop task is queued before shutdown. shutdown still runs previously submitted tasks,
        // so the last frame and close still happen.
        stopAICall();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }

        // Unbinding happens only when bound, because unbinding an unbound connection throws.
        if (isAudioServiceBound) {
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }
        Intent serviceIntent = new Intent(appContext, AiCallRecordService.class);
        // Stopping the service here ends it even though startAudioService started it independently
        // of the binding.
        appContext.stopService(serviceIntent);
    }

    @Override
    public void saveAICallList() {
        List<AIChatListItem> chatList;
        // Reads the stored list, appends this call's whole transcript and writes it back. Nothing
        // removes entries already stored, so calling this again appends the current list again.
        String json = SpUtil.getInstance().getString("ai_chat_cache", "");
        if (TextUtils.isEmpty(json)) {
            chatList = new ArrayList<>();
        } else {
            chatList = GsonUtil.fromJson(json, new TypeToken<List<AIChatListItem>>() {
            }.getType());
        }
        chatList.addAll(aiChatList);
        SpUtil.getInstance().putString("ai_chat_cache", GsonUtil.toJson(chatList));
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> iDataCallback) {
        this.chatListListener = iDataCallback;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> iDataCallback) {
        this.errorListener = iDataCallback;
    }

    @Override
    public void setMuteStateListener(IDataCallback<Boolean> iDataCallback) {
        this.muteListener = iDataCallback;
    }

    @Override
    public void setStateListener(IDataCallback<StateInfo> iDataCallback) {
        this.stateListener = iDataCallback;
    }

    @Override
    public void startAICall() {
        // A second start while a call is active does nothing.
        if (isAiCall) return;

        isAiCall = true;

        // 停止所有音乐
        AudioUtil.stopMusic(appContext);

        // 启动音频服务
        startAudioService();
    }

    @Override
    public void stopAICall() {
        // Cleared first so recognized text arriving during teardown is ignored by
        // handleRecognizedText.
        isAiCall = false;

        // 停止ASR
        if (executorService != null && !executorService.isShutdown()) {
            // Queued behind any pending audio tasks, so buffered leftover bytes go out in the last
            // frame before the socket closes.
            executorService.execute(() -> {
                // 发送最后一帧
                sendAudioData(new byte[0], 0, STATUS_LAST_FRAME);

                isASRRunning = false;

                // 关闭WebSocket
                if (webSocket != null) {
                    // Code 1000 is the standard WebSocket normal closure.
                    webSocket.close(1000, "finished");
                    webSocket = null;
                }
                isWebSocketOpen = false;
            });
        }

        // 停止LLM对话
        llmModel.stopChat();

        // 停止TTS播放
        TTSManager.getInstance().stopTTS();

        // 停止录音
        if (isAudioServiceBound && aiCallRecordService != null) {
            aiCallRecordService.stopRecording();
        }

        // STOPPED is reported right away, before the queued socket close has run.
        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    @Override
    public void unMute() {
        // No-op until the recording service is bound.
        if (aiCallRecordService != null) {
            aiCallRecordService.unMuteRecording();
        }
    }


}
