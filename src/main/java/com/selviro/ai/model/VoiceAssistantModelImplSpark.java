/*
 * Runs a continuous voice chat: a bound recording service supplies PCM audio, which is cut into
 * fixed-size frames and streamed as JSON over a WebSocket, and the JSON replies carry recognised
 * speech, streamed reply text, synthesised speech audio and voice-activity events. startAICall
 * starts and binds the recording service, and the socket is opened only after that binding
 * connects; recording itself begins in the socket's onOpen. Incoming messages update one shared
 * chat list that listeners receive directly, with each streamed reply merged into a single item by
 * a generated id and UI refreshes throttled. Speech audio plays on its own single-thread executor,
 * can be held back until the reply text is complete, and is cut off when a Bos event follows an
 * Eos event. stopAICall ends the stream and unbinds, and onClean also shuts both executors.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.SimpleLocation;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioPlayer;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 科大讯飞超拟人语音交互
 */
public class VoiceAssistantModelImplSpark implements VoiceAssistantModel {

    private static final String TAG = "VoiceAssistantModelImplSpark";
    /**
     * getAuthUrl turns this into an https URL to read its host and path for signing, then switches
     * the signed URL back to wss.
     */
    private static final String BASE_URL = "wss://sparkos.xfyun.cn/v1/openapi/chat";

    /**
     * Read once when the class loads. APP_ID goes into the header of every audio frame, while the
     * key and secret are used only to sign the connection URL.
     */
    private final static String APP_ID = Key.getIflyAppId();
    private final static String API_KEY = Key.getIflyApiKey();
    private final static String API_SECRET = Key.getIflyApiSecret();


    /**
     * Assigned when the service connection reports connected; callers check it together with
     * isAudioServiceBound before use.
     */
    private AiCallRecordService aiCallRecordService;
    /**
     * The current socket. Listener callbacks compare their socket with this field so that events
     * from a replaced socket are ignored; stop and restart clear it on executorService.
     */
    private WebSocket webSocket;
    /**
     * True from onOpen until a failure, close, stop or restart. It gates both the recording
     * callback and sendRawAudio, and is volatile because the socket callback, recording and
     * executor threads all touch it.
     */
    private volatile boolean isWebSocketOpen = false;
    /**
     * Tail of the last audio chunk that did not fill a whole frame; it is prepended to the next
     * chunk and cleared when a socket opens.
     */
    private byte[] leftoverData;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Serialises framing, sending and socket shutdown, so frameCount, lastFrameSendTime and
     * leftoverData are used from one thread and the pacing sleep never blocks the recording
     * callback.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Plays speech chunks in arrival order; stopTTSPlayer is queued here at segment end, so it
     * runs only after earlier queued chunks have played.
     */
    private final ExecutorService ttsExecutor = Executors.newSingleThreadExecutor();
    /**
     * Listeners receive this list itself, not a copy. Each add or set replaces the internal array,
     * so a listener iterating it sees a stable snapshot while the socket thread keeps writing.
     */
    private final List<AIChatListItem> aiChatList = new CopyOnWriteArrayList<>();
    private final Context appContext;
    private final String uid;
    private IDataCallback<Boolean> muteListener;
    private IDataCallback<List<AIChatListItem>> chatListListener;
    private IDataCallback<String> ttsPlayStateListener;
    private IDataCallback<StateInfo> stateListener;
    private IDataCallback<ErrorMsg> errorListener;
    private final AudioPlayer ttsAudioPlayer;
    private volatile boolean isTtsPlaying = false;
    /**
     * Both stay 0 when no location is stored; sendRawAudio adds them to the header only when
     * neither is 0.
     */
    private float lat, lng;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;

    /**
     * When true, speech audio that arrives before the reply text's last frame is held in
     * bufferedTTSAudio instead of being played.
     */
    private boolean delayTTSUntilNLPDone = false;
    private final List<byte[]> bufferedTTSAudio = new ArrayList<>();
    /**
     * Set by the reply text's last frame so later audio bypasses the buffer; cleared by an
     * interrupt or stopAutoTTSAudio.
     */
    private volatile boolean nlpCompleted = false;
    /**
     * While set, speech audio and every reply-text frame except a first frame are dropped and
     * server errors are not reported; the next reply's first frame clears it.
     */
    private volatile boolean isAutoTTSStopped = false;

    /**
     * Checked only in playTTSAudio, so text keeps flowing while audio that arrives during
     * suppression is discarded rather than queued.
     */
    private volatile boolean suppressAutoTTS = false;
    /**
     * Time of the last chat-list delivery; together with the 80 ms interval it decides whether an
     * append notifies now or schedules one delayed flush.
     */
    private long lastChatNotifyTime = 0;
    private static final long MIN_CHAT_NOTIFY_INTERVAL = 80;
    // 标记延迟刷写是否已调度，防止重复调度
    private boolean chatFlushScheduled = false;
    /**
     * Id of the reply item currently being streamed; it is null between replies and after an
     * interrupt.
     */
    private String currentStreamingSid;
    private VoiceCommandCallback voiceCommandCallback;

    // 流式拼接缓冲区（NLP）
    private String fullNlpText = "";

    // cbm 大模型的输出（目前仅用于日志）
    private String fullCbmText = "";
    /**
     * Accumulates command text across frames; it is reset by a first frame and only ever logged.
     */
    private String fullCbmCmd = "";
    /**
     * Only ever set to true here, so after the first Eos event every later Bos event interrupts
     * playback.
     */
    private boolean alreadyEos = false; // 用于标记是否已经收到Eos事件

    /**
     * Zero marks the next outgoing frame as the first frame; it is reset in onOpen so each new
     * socket starts with one.
     */
    private int frameCount = 0;
    private long lastFrameSendTime = 0;

    /**
     * These status values label outgoing audio frames and are also used to read the status of
     * incoming nlp, cbm and tts segments.
     */
    public static final int STATUS_FIRST_FRAME = 0;
    public static final int STATUS_CONTINUE_FRAME = 1;
    public static final int STATUS_LAST_FRAME = 2;
    /**
     * At the 16000 Hz, 16-bit mono format declared in sendRawAudio, 1280 bytes hold 640 samples,
     * which is 40 ms, matching the 40 ms send interval.
     */
    private static final int FRAME_SIZE = 1280;
    private static final int FRAME_INTERVAL = 40;

    /**
     * Builds the player and reads context, license and location once, so a location changed later
     * is not picked up by this instance.
     */
    public VoiceAssistantModelImplSpark() {
        appContext = ContextUtil.getAppContext();
        uid = AuthManager.getInstance().getLicense();
        ttsAudioPlayer = new AudioPlayer();
        // The player is started here as well; playTTSAudio starts it again whenever a new speech
        // segment begins after a stop.
        ttsAudioPlayer.startPlayer();

        // Without an application context audioManager stays null, and requesting or abandoning
        // audio focus then does nothing.
        if (appContext != null) {
            // 初始化 AudioManager
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }

        SimpleLocation simpleLocation = SettingsManager.getInstance().getSimpleLocation();
        if (simpleLocation != null) {
            lat = (float) simpleLocation.getLatitude();
            lng = (float) simpleLocation.getLongitude();
            LogUtil.debug(TAG, "Location: " + lat + ", " + lng);
        }
    }

    // 权限：PRIVATE，作用：将一条聊天消息（用户或AI）添加到内部的消息列表，并立即通知监听器更新UI。
    private void addChatMsg(int role, String msg) {
        // Each item gets a random id so items stay distinct; the listener runs on the caller's
        // thread, which for recognition results is the socket callback thread.
        AIChatListItem item = new AIChatListItem(UUID.randomUUID().toString(), role, msg);
        aiChatList.add(item);
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
    }

    // 权限：PRIVATE，作用：在AI模型流式输出回复时，将新到达的文本片段追加到对应消息ID的消息块末尾，并智能节流UI更新。
    private void appendStreamingMsg(String sid, String delta) {
        if (sid == null || TextUtils.isEmpty(delta)) {
            return;
        }

        // Searches from the end because the streaming reply is normally the newest item; when no
        // item has the id, the delta is dropped.
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            AIChatListItem item = aiChatList.get(i);
            if (sid.equals(item.getSid())) {
                // The item is replaced rather than mutated, so snapshots listeners already hold
                // keep the old text, while the playing flag carries over.
                AIChatListItem newItem = new AIChatListItem(item.getSid(), item.getRole(), item.getMsg() + delta);
                newItem.setPlaying(item.isPlaying()); // ✅ 关键：保留播放状态
                aiChatList.set(i, newItem);
                notifyChatListThrottled();
                return;
            }
        }
    }

    // 权限：PRIVATE，作用：建立与讯飞AI服务的WebSocket连接，用于实时语音交互（发送音频流，接收识别、NLP、TTS等结果）。
    private void connectWebSocket() {
        try {
            // The URL is rebuilt on every connect because its signature covers the current date.
            String authUrl = getAuthUrl(BASE_URL, API_KEY, API_SECRET);
            LogUtil.debug(TAG, "APP_ID: " + APP_ID);
            LogUtil.debug(TAG, "Auth URL: " + authUrl);
            Request request = new Request.Builder().url(authUrl).build();

            // Overwrites the field before any callback fires, so failure and close events from an
            // earlier socket fail the identity checks below.
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(@NonNull WebSocket ws, @NonNull Response response) {
                    // Per-connection state is reset so the first frame on this socket is sent as a
                    // first frame and no bytes left from the old stream are prefixed.
                    isWebSocketOpen = true;
                    frameCount = 0;
                    leftoverData = null;
                    lastFrameSendTime = 0;

                    notifyStateInfo(new StateInfo(State.RUNNING));
                    LogUtil.debug(TAG, "WebSocket onOpen");

                    // 连接成功后开始录音
                    if (isAudioServiceBound && aiCallRecordService != null) {
                        // Recording starts only once the socket is open, so no audio is captured
                        // before it can be sent.
                        aiCallRecordService.startRecording();
                    }
                }

                // Text frames are ignored; the service's replies are handled as binary frames
                // holding UTF-8 JSON.
                @Override
                public void onMessage(@NonNull WebSocket ws, @NonNull String text) {
                }

                @Override
                public void onMessage(@NonNull WebSocket ws, @NonNull ByteString bytes) {
                    super.onMessage(ws, bytes);
                    String json = bytes.string(StandardCharsets.UTF_8);
                    LogUtil.debug(TAG, "handleJsonMsg: " + json);
                    handleJsonMsg(json);
                }

                @Override
                public void onFailure(@NonNull WebSocket ws, @NonNull Throwable t, Response resp) {
                    // 校验：如果不是当前连接，忽略
                    if (ws != webSocket) return;
                    // A failure reports an error and clears the open flag but does not reconnect;
                    // unMute or a restart opens a new socket.
                    LogUtil.error(TAG, "WebSocket onFailure: " + t.getMessage());
                    isWebSocketOpen = false;
                    notifyErrorMsg(new ErrorMsg(TAG, 6, t.getMessage()));
                }

                @Override
                public void onClosed(@NonNull WebSocket ws, int code, @NonNull String reason) {
                    // 校验：如果不是当前连接，忽略
                    if (ws != webSocket) return;
                    // A normal close only clears the flag, with no state notification and no
                    // reconnect.
                    isWebSocketOpen = false;
                    LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                }
            });
        } catch (Exception e) {
            // Any error while signing or building the request is reported here, and webSocket
            // keeps its previous value.
            notifyErrorMsg(new ErrorMsg(TAG, 1, "Connect failed: " + e.getMessage()));
        }
    }

    // 权限：PRIVATE，作用：根据提供的API密钥和密钥，生成带有签名和时间戳的WebSocket URL，用于身份验证。
    private String getAuthUrl(String hosturl, String apiKey, String apiSecret) throws Exception {
        // java.net.URL does not accept the wss scheme, so the host and path are read from the
        // https form.
        URL url = new URL(hosturl.replace("wss://", "https://"));
        // RFC 1123 style date in GMT with the US locale, so day and month names stay English
        // whatever the device locale; the same string is signed and sent as the date parameter.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(Calendar.getInstance().getTime());
        // The signed text has three lines, host, date and request line, in the same order as the
        // headers value named in the authorization string.
        String signatureOrigin = "host: " + url.getHost() + "\n";
        signatureOrigin += "date: " + date + "\n";
        signatureOrigin += "GET " + url.getPath() + " HTTP/1.1";

        // Without a key (none decrypted), the signature goes out empty: SecretKeySpec refuses an empty key.
        String signatureBase64 = "";
        if (!TextUtils.isEmpty(apiSecret)) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            signatureBase64 = Base64.encodeToString(mac.doFinal(signatureOrigin.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }

        // The authorization string names the key, the algorithm, the signed header list and the
        // signature, and is then Base64-encoded as a single query value.
        String authorizationOrigin = String.format(
                "api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", signatureBase64);

        String authorization = Base64.encodeToString(authorizationOrigin.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // OkHttp's HttpUrl parses only http and https, so the query is built on the https form,
        // with values URL-encoded, and the scheme is switched back to wss at the end.
        return HttpUrl.parse(hosturl.replace("wss://", "https://"))
                .newBuilder()
                .addQueryParameter("authorization", authorization)
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost())
                .build()
                .toString()
                .replace("https://", "wss://");
    }

    // 权限：PRIVATE，作用：解析从讯飞AI服务接收到的JSON格式消息，根据消息内容分发到不同的处理逻辑（如识别结果、NLP结果、TTS音频、事件通知等）。
    private void handleJsonMsg(String json) {
        try {
            JsonObject obj = GsonUtil.fromJson(json, JsonObject.class);
            // A non-zero header code ends handling of the message: it is always logged, but
            // reported to the error listener only while speech has not been stopped.
            if (obj.has("header") && obj.getAsJsonObject("header").has("code")) {
                int code = obj.getAsJsonObject("header").get("code").getAsInt();
                if (code != 0) {
                    LogUtil.error(TAG, "Server error: " + json);
                    if (isAutoTTSStopped) {
                        return;
                    }

                    notifyErrorMsg(new ErrorMsg(TAG, code, obj.getAsJsonObject("header").get("message").getAsString()));
                    return;
                }
            }

            if (!obj.has("payload")) {
                return;
            }

            JsonObject payload = obj.getAsJsonObject("payload");

            // A message is handled for one payload kind only, checked in this order: iat, nlp,
            // cbm_tool_pk, cbm_command, cbm_llm, tts, event.
            if (payload.has("iat")) {
                //【语料识别】
                String base64 = payload.getAsJsonObject("iat").get("text").getAsString();
                // The text field is Base64 of an inner JSON document, which the two parsers below
                // read again separately.
                String decoded = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
                String text = parseIatText(decoded);
                LogUtil.debug(TAG, "IAT (ASR): " + text);

                int status = parseIatStatus(decoded);
                LogUtil.debug(TAG, "IAT (ASR) status: " + status);
                // Command matching runs only when the decoded result has no readable status, so
                // parseIatStatus returns -1, and a callback is set; a matched task goes to the
                // callback and the text is not shown in the chat.
                if (status == -1 && voiceCommandCallback != null) {
                    //【指令解析】
                    VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(text);
                    if (task != null) {
                        task.setContent(text);
                        LogUtil.info(TAG, "检测到语音指令: " + text);
                        voiceCommandCallback.onVoiceCommand(task);
                        return;
                    }
                }

                // Every recognition message not taken as a command becomes its own role-0 item.
                addChatMsg(0, text);
            } else if (payload.has("nlp")) {
                //【大模型结果】
                String base64 = payload.getAsJsonObject("nlp").get("text").getAsString();
                String text = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);

                // Text is added after the stopped check below, so dropped segments do not build up.
                LogUtil.debug(TAG, "NLP: " + text);

                JsonObject nlpObj = payload.getAsJsonObject("nlp");
                // A missing status reads as -1, which matches none of the branches below, so that
                // text is only added to fullNlpText.
                int status = nlpObj.has("status") ? nlpObj.get("status").getAsInt() : -1;
                // 停止自动TTS后，丢弃所有NLP结果，但保留编号0的结果，不然界面显示不全
                if (isAutoTTSStopped && status != STATUS_FIRST_FRAME) {
                    return;
                }
                // The whole reply is kept so the last frame can overwrite the streamed item with
                // the complete text.
                fullNlpText += text;

                if (status == STATUS_FIRST_FRAME) {
                    // 新一轮回复开始，恢复自动TTS
                    isAutoTTSStopped = false;

                    // Each reply gets a fresh id, and its item starts with the first frame's text.
                    currentStreamingSid = UUID.randomUUID().toString();
                    AIChatListItem item = new AIChatListItem(currentStreamingSid, 1, text);
                    aiChatList.add(item);
                    notifyChatListImmediate(); // 首帧立即刷写，让流式回复立刻显示
                } else if (status == STATUS_CONTINUE_FRAME) {
                    // If the first frame never arrived, the first continue frame creates the item
                    // instead of its text being lost.
                    if (currentStreamingSid == null) {
                        currentStreamingSid = UUID.randomUUID().toString();
                        AIChatListItem item = new AIChatListItem(currentStreamingSid, 1, text);
                        aiChatList.add(item);
                        notifyChatListImmediate(); // currentStreamingSid为空时（极端情况，STATUS_FIRST_FRAME 被跳过），补建item后也立即刷写，不能走节流
                        return;
                    }

                    appendStreamingMsg(currentStreamingSid, text); // 内部会走节流
                } else if (status == STATUS_LAST_FRAME) {
                    // Marks the text complete so audio arriving after this point plays at once
                    // even when delaying is on.
                    nlpCompleted = true;
                    String full = fullNlpText;
                    fullNlpText = "";

                    if (currentStreamingSid != null) {
                        // Replaces the streamed text with the accumulated full text and refreshes
                        // at once; the id is cleared so later frames cannot append to this reply.
                        setStreamingMsg(currentStreamingSid, full);
                        currentStreamingSid = null;
                    } else if (!TextUtils.isEmpty(full)) {
                        addChatMsg(1, full); // fallback兜底
                    }

                    // The buffer is copied and cleared before the task is queued, so audio added
                    // later is not mixed into this batch.
                    if (delayTTSUntilNLPDone && !bufferedTTSAudio.isEmpty()) {
                        List<byte[]> toPlay = new ArrayList<>(bufferedTTSAudio);
                        bufferedTTSAudio.clear();
                        ttsExecutor.execute(() -> {
                            for (byte[] data : toPlay) playTTSAudio(data);
                        });
                    }
                }
            } else if (payload.has("cbm_tool_pk")) {
                //【cbm_tool_pk】仅记录日志
                String base64 = payload.getAsJsonObject("cbm_tool_pk").get("text").getAsString();
                String text = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
                LogUtil.debug(TAG, "cbm_tool_pk: " + text);
            } else if (payload.has("cbm_command")) {
                //【内置指令】
                String base64 = payload.getAsJsonObject("cbm_command").get("text").getAsString();
                String text = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
                // The status is read without a presence check; a message lacking it throws and is
                // dropped by the outer catch.
                int status = payload.getAsJsonObject("cbm_command").get("status").getAsInt();
                if (status == STATUS_FIRST_FRAME) {
                    fullCbmCmd = "";
                } else if (status == STATUS_LAST_FRAME) {
                    LogUtil.debug(TAG, "cbm_command: " + fullCbmCmd);
                }

                // Text is appended after the status check, so a first frame resets the buffer and
                // then starts it with its own text.
                fullCbmCmd += text;
            } else if (payload.has("cbm_llm")) {
                //【cbm大模型】
                String base64 = payload.getAsJsonObject("cbm_llm").get("text").getAsString();
                String text = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
                int status = payload.getAsJsonObject("cbm_llm").get("status").getAsInt();
                if (status == STATUS_FIRST_FRAME) {
                    fullCbmText = "";
                } else if (status == STATUS_LAST_FRAME) {
                    LogUtil.debug(TAG, "cbm_llm: " + fullCbmText);
                }

                fullCbmText += text;
                LogUtil.debug(TAG, "cbm_llm: " + text + " status = " + status);
            } else if (payload.has("tts")) {
                //【TTS结果】
                if (isAutoTTSStopped) {
                    return;
                }

                JsonObject ttsObj = payload.getAsJsonObject("tts");
                if (ttsObj.has("audio")) {
                    String audioBase64 = ttsObj.get("audio").getAsString();
                    if (!TextUtils.isEmpty(audioBase64)) {
                        byte[] data = Base64.decode(audioBase64, Base64.NO_WRAP);
                        // Audio is buffered only while delaying is on and the reply text has not
                        // reached its last frame.
                        if (delayTTSUntilNLPDone && !nlpCompleted) {
                            bufferedTTSAudio.add(data);
                        } else {
                            ttsExecutor.execute(() -> playTTSAudio(data));
                        }
                    }
                }

                // TTS段结束（status:2）
                if (ttsObj.has("status") && ttsObj.get("status").getAsInt() == STATUS_LAST_FRAME) {
                    // 兜底：尚未写入列表的NLP文本在这里写入，避免丢失
                    if (!TextUtils.isEmpty(fullNlpText)) {
                        String text = fullNlpText;
                        fullNlpText = "";
                        if (currentStreamingSid != null) {
                            setStreamingMsg(currentStreamingSid, text);
                            currentStreamingSid = null;
                        } else {
                            addChatMsg(1, text);
                        }
                    }

                    if (delayTTSUntilNLPDone && !bufferedTTSAudio.isEmpty()) {
                        List<byte[]> toPlay = new ArrayList<>(bufferedTTSAudio);
                        bufferedTTSAudio.clear();
                        ttsExecutor.execute(() -> {
                            for (byte[] data : toPlay) playTTSAudio(data);
                        });
                    }
                    // 延迟停止播放（让最后一帧有机会播完）
                    ttsExecutor.execute(this::stopTTSPlayer);
                }
            } else if (payload.has("event")) {
                //【事件】
                String base64 = payload.getAsJsonObject("event").get("text").getAsString();
                String eventJson = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
                JsonObject eventObj = GsonUtil.fromJson(eventJson, JsonObject.class);
                if (eventObj.has("key")) {
                    String eventKey = eventObj.get("key").getAsString();
                    LogUtil.debug(TAG, "VAD Event: " + eventKey);

                    if ("Eos".equals(eventKey)) {
                        alreadyEos = true;
                    }

                    // A Bos event after any Eos drops the partial reply, buffered audio and
                    // streaming id and stops the player immediately on the socket thread; the
                    // socket itself stays open.
                    if ("Bos".equals(eventKey) && alreadyEos) {
                        // 新的提问开始，停止TTS播报
                        isAutoTTSStopped = true;
                        fullNlpText = "";
                        nlpCompleted = false;
                        currentStreamingSid = null;
                        bufferedTTSAudio.clear();
                        stopTTSPlayer();
                    }
                }
            }
        } catch (Exception e) {
            // A malformed message is logged and skipped, and state changed before the error stays
            // as it is.
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    /**
     * Reports not muted while the recording service is unbound.
     */
    private boolean isMuted() {
        return isAudioServiceBound && null != aiCallRecordService && aiCallRecordService.isMuted();
    }

    // 权限：PRIVATE，作用：立即通知聊天列表监听器，触发UI刷新。
    private void notifyChatListImmediate() {
        // Restarting the timer makes a throttled append right after this wait the full 80 ms;
        // clearing the flag lets a new flush be scheduled even while an older delayed one is still
        // pending.
        lastChatNotifyTime = System.currentTimeMillis();
        chatFlushScheduled = false;
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
    }

    // 权限：PRIVATE，作用：智能节流通知聊天列表更新，主要用于限制UI刷新频率以节省资源。
    private void notifyChatListThrottled() {
        // Example: last delivery at t=1000 and an append at t=1030 gives elapsed 30, so one flush
        // is scheduled after 50 ms; appends at 1050 and 1070 see the flag and schedule nothing,
        // and the flush at 1080 delivers all three deltas.
        long now = System.currentTimeMillis();
        long elapsed = now - lastChatNotifyTime;
        if (elapsed >= MIN_CHAT_NOTIFY_INTERVAL) {
            lastChatNotifyTime = now;
            chatFlushScheduled = false;
            if (chatListListener != null) {
                chatListListener.onResult(aiChatList);
            }
        } else if (!chatFlushScheduled) {
            chatFlushScheduled = true;
            long delay = MIN_CHAT_NOTIFY_INTERVAL - elapsed;
            // Delayed flushes run on the main thread, while immediate deliveries run on the
            // caller's thread.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                chatFlushScheduled = false;
                lastChatNotifyTime = System.currentTimeMillis();
                if (chatListListener != null) {
                    chatListListener.onResult(aiChatList);
                }
            }, delay);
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

    // 权限：PRIVATE，作用：通知UI层朗读状态的变化（正在播放/停止播放），该方法内部使用倒序查找，目的可能是为了优先找到最新的消息。
    private void notifyTTSPlayState(boolean isPlaying) {
        // Marks only the newest role-1 item as playing; if that item is already marked, nothing is
        // sent.
        if (isPlaying) {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                AIChatListItem item = aiChatList.get(i);
                if (item.getRole() == 1) {
                    if (item.isPlaying()) break;
                    // Changed in place, so list snapshots that share this item object also show it
                    // as playing; the listener gets the id on the main thread.
                    item.setPlaying(true); // 原地修改，不替换对象
                    String sid = item.getSid();
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        if (ttsPlayStateListener != null) {
                            ttsPlayStateListener.onResult(sid);
                        }
                    });
                    break;
                }
            }
        } else {
            // 找到正在播放的那条，停掉
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                // Clears only the newest role-1 item that is marked as playing.
                AIChatListItem item = aiChatList.get(i);
                if (item.getRole() == 1 && item.isPlaying()) {
                    item.setPlaying(false);
                    String sid = item.getSid();
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        if (ttsPlayStateListener != null) {
                            ttsPlayStateListener.onResult(sid);
                        }
                    });
                    break;
                }
            }
        }
    }

    // 权限：PRIVATE，作用：从解码后的语音识别（IAT）结果JSON中解析出识别状态（如识别中、识别结束）。
    private int parseIatStatus(String json) {
        // Returns -1 both when the status field is missing and when the text is not valid JSON.
        try {
            JsonObject obj = GsonUtil.fromJson(json, JsonObject.class);
            if (obj.has("status")) return obj.get("status").getAsInt();
        } catch (Exception ignored) {
        }
        return -1;
    }

    // 权限：PRIVATE，作用：从语音识别（IAT）模块返回的JSON结果中解析出实际识别的文本。
    private String parseIatText(String json) {
        try {
            JsonObject obj = GsonUtil.fromJson(json, JsonObject.class);
            StringBuilder sb = new StringBuilder();
            // Joins every w value of every cw entry of every ws entry in order; missing structure
            // yields an empty string, and any parse error yields "".
            if (obj.has("text") && obj.getAsJsonObject("text").has("ws")) {
                for (JsonElement wsEl : obj.getAsJsonObject("text").getAsJsonArray("ws")) {
                    for (JsonElement cwEl : wsEl.getAsJsonObject().getAsJsonArray("cw")) {
                        sb.append(cwEl.getAsJsonObject().get("w").getAsString());
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // 权限：PRIVATE，作用：播放接收到的TTS音频数据。
    private void playTTSAudio(byte[] audioData) {
        // Audio is dropped, not delayed, when the call has ended, speech has been stopped or
        // playback is suppressed.
        if (audioData == null || audioData.length == 0 || !isAiCall || isAutoTTSStopped || suppressAutoTTS) {
            return;
        }

        try {
            // The first chunk of a segment requests focus and starts the player; if the start
            // fails, that chunk is dropped and the next chunk tries again.
            if (!isTtsPlaying) {
                requestAudioFocus();
                if (ttsAudioPlayer.startPlayer()) {
                    isTtsPlaying = true;
                    notifyTTSPlayState(true);
                    LogUtil.debug(TAG, "TTS AudioPlayer started");
                } else {
                    LogUtil.error(TAG, "Failed to start TTS AudioPlayer");
                    return;
                }
            }


            // Writes in pieces no larger than the player's minimum buffer. Example: buffer 4096
            // and 10000 bytes give three writes at offsets 0, 4096 and 8192 of 4096, 4096 and 1808
            // bytes; 1000 bytes give a single write of 1000.
            int bufferSize = ttsAudioPlayer.getMinBufferSize();
            int chunkSize = Math.min(bufferSize, audioData.length);
            // 缓冲区大小为0时不播放
            int totalChunks = chunkSize == 0 ? 0
                    : (audioData.length % chunkSize == 0)
                    ? audioData.length / chunkSize
                    : audioData.length / chunkSize + 1;


            // With zero chunks this value is computed but never used, since the loop does not run.
            int lastChunkLen = audioData.length - chunkSize * (totalChunks - 1);

            for (int i = 0; i < totalChunks; i++) {
                int currentSize = (i == totalChunks - 1) ? lastChunkLen : chunkSize;
                int offset = i * chunkSize;
                ttsAudioPlayer.play(audioData, offset, currentSize);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error playing TTS audio: " + e.getMessage());
        }
    }

    // 权限：PRIVATE，作用：处理从录音服务获取的原始PCM音频数据。
    private void processAndSendAudio(byte[] data, int length) {
        // Runs on executorService; audio that arrives while the socket is closed is discarded, not
        // queued.
        if (!isWebSocketOpen) return;

        byte[] combinedData;
        // Example: 300 leftover bytes plus 3000 new bytes make 3300; two 1280-byte frames (2560
        // bytes) are sent and 740 bytes are kept for the next call.
        if (leftoverData != null && leftoverData.length > 0) {
            combinedData = new byte[leftoverData.length + length];
            System.arraycopy(leftoverData, 0, combinedData, 0, leftoverData.length);
            System.arraycopy(data, 0, combinedData, leftoverData.length, length);
            leftoverData = null;
        } else {
            combinedData = new byte[length];
            System.arraycopy(data, 0, combinedData, 0, length);
        }

        int totalBytes = combinedData.length;
        int offset = 0;

        while (offset + FRAME_SIZE <= totalBytes) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(combinedData, offset, frame, 0, FRAME_SIZE);
            // Every frame is passed as a continue frame; sendRawAudio turns the first one on a
            // socket into a first frame using frameCount.
            sendRawAudio(frame, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            offset += FRAME_SIZE;
        }

        if (offset < totalBytes) {
            int remaining = totalBytes - offset;
            leftoverData = new byte[remaining];
            System.arraycopy(combinedData, offset, leftoverData, 0, remaining);
        }
    }

    /**
     * Builds a new request on each call, replacing the stored one, and does nothing without an
     * audio manager.
     */
    private void requestAudioFocus() {
        if (audioManager == null) return;

        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setOnAudioFocusChangeListener(focusChange -> {
                    // Only full and transient loss stop playback; a loss that allows ducking keeps
                    // playing.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        stopTTSPlayer();
                    }
                })
                .build();

        audioManager.requestAudioFocus(audioFocusRequest);
    }

    // 权限：PRIVATE，作用：安全地重启WebSocket连接。
    private void restartWebSocket() {
        // Does nothing after onClean, and a task rejected by a shutting executor is ignored.
        if (executorService.isShutdown()) return;

        try {
            // Runs on the audio executor, so the close waits behind frames already queued there.
            executorService.execute(() -> {
                if (webSocket != null) {
                    try {
                        // A last frame is sent before closing so the server sees the stream end;
                        // errors here do not prevent the close.
                        sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                    } catch (Exception ignored) {
                    }
                    try {
                        webSocket.close(1000, "user stopped TTS");
                    } catch (Exception ignored) {
                    }
                    webSocket = null;
                }

                isWebSocketOpen = false;

                // 重连
                if (isAiCall && !executorService.isShutdown()) {
                    // Reconnects on the main thread after 300 ms, only if the call is still
                    // active; the new socket's onOpen starts recording again.
                    HandlerUtil.getInstance().runDelayTaskOnMainThread(this::connectWebSocket, 300);
                }
            });
        } catch (RejectedExecutionException ignored) {
        }
    }

    // 权限：PRIVATE，作用：将指定的原始PCM音频字节数据通过WebSocket发送到讯飞服务器，包含特定的协议头和参数。
    private void sendRawAudio(byte[] audio, int length, int status) {
        // Frames are silently dropped while there is no open socket.
        if (webSocket == null || !isWebSocketOpen) {
            return;
        }

        // Paces frames at least 40 ms apart. Example: previous send at t=1000 and a frame at
        // t=1015 sleep 25 ms; an interrupt just ends the sleep early.
        long currentTime = System.currentTimeMillis();
        long timeSinceLast = currentTime - lastFrameSendTime;
        if (timeSinceLast < FRAME_INTERVAL) {
            try {
                Thread.sleep(FRAME_INTERVAL - timeSinceLast);
            } catch (InterruptedException e) {
            }
        }
        lastFrameSendTime = System.currentTimeMillis();

        int frameStatus;
        // The last-frame status is kept as given; otherwise only the first frame on a socket is
        // marked first.
        if (status == STATUS_LAST_FRAME) {
            frameStatus = STATUS_LAST_FRAME;
        } else {
            frameStatus = (frameCount == 0) ? STATUS_FIRST_FRAME : STATUS_CONTINUE_FRAME;
        }

        String base64 = Base64.encodeToString(audio, 0, length, Base64.NO_WRAP);

        JsonObject frame = new JsonObject();

        JsonObject header = new JsonObject();
        header.addProperty("app_id", APP_ID);
        header.addProperty("uid", uid);
        header.addProperty("status", frameStatus);
        header.addProperty("stmid", "1");
        header.addProperty("scene", "sos_app");
        header.addProperty("interact_mode", "continuous");
        // Location is added only when both coordinates are non-zero.
        if (lat != 0 && lng != 0) {
            // 有定位时附带经纬度
            header.addProperty("msc.lat", lat);
            header.addProperty("msc.lng", lng);
        }
        frame.add("header", header);

        JsonObject parameter = new JsonObject();

        JsonObject iat = new JsonObject();
        JsonObject iatData = new JsonObject();
        iatData.addProperty("encoding", "utf8");
        iatData.addProperty("compress", "raw");
        iatData.addProperty("format", "json");
        iat.add("iat", iatData);
        iat.addProperty("vgap", 50);
        parameter.add("iat", iat);

        JsonObject nlp = new JsonObject();
        JsonObject nlpData = new JsonObject();
        nlpData.addProperty("encoding", "utf8");
        nlpData.addProperty("compress", "raw");
        nlpData.addProperty("format", "json");
        nlp.add("nlp", nlpData);
        nlp.addProperty("new_session", "true");
        // The wake-up keyword is read from settings for every frame, so a change takes effect on
        // the next frame sent.
        nlp.addProperty("prompt", "你是" + SettingsManager.getInstance().getWakeUpKeyWord());
        parameter.add("nlp", nlp);

        JsonObject tts = new JsonObject();
        tts.addProperty("vcn", "x5_lingxiaoyue_flow");
        tts.addProperty("res_id", "");
        tts.addProperty("res_gender", "");
        tts.addProperty("speed", 50);
        tts.addProperty("volume", 50);
        tts.addProperty("pitch", 50);
        JsonObject ttsData = new JsonObject();
        ttsData.addProperty("encoding", "raw");
        ttsData.addProperty("sample_rate", 16000);
        ttsData.addProperty("channels", 1);
        ttsData.addProperty("bit_depth", 16);
        ttsData.addProperty("frame_size", 0);
        tts.add("tts", ttsData);
        parameter.add("tts", tts);

        frame.add("parameter", parameter);

        JsonObject payload = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("status", frameStatus);
        data.addProperty("audio", base64);
        data.addProperty("encoding", "raw");
        // Declares the outgoing audio as 16000 Hz, 16-bit mono, the format that gives FRAME_SIZE
        // its 40 ms length.
        data.addProperty("sample_rate", 16000);
        data.addProperty("channels", 1);
        data.addProperty("bit_depth", 16);
        data.addProperty("frame_size", 0);
        payload.add("audio", data);
        frame.add("payload", payload);

        String json = GsonUtil.toJson(frame);
        webSocket.send(json);
        // Counted after every send, the last frame included, and reset only by onOpen.
        frameCount++;
    }

    // 权限：PRIVATE，作用：直接设置或更新聊天列表中指定消息ID的消息内容，并立即通知UI刷新。
    private void setStreamingMsg(String sid, String fullText) {
        // A null id or null text leaves the list unchanged.
        if (sid == null || fullText == null) return;

        // If no item has the id, nothing is updated and no refresh is sent.
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            AIChatListItem item = aiChatList.get(i);
            if (sid.equals(item.getSid())) {
                AIChatListItem newItem = new AIChatListItem(item.getSid(), item.getRole(), fullText);
                newItem.setPlaying(item.isPlaying());
                aiChatList.set(i, newItem);
                notifyChatListImmediate(); // ✅ 流式完成，立即刷写
                return;
            }
        }
    }

    // 权限：PRIVATE，作用：停止TTS音频播放，并重置相关状态。
    private void stopTTSPlayer() {
        // Acts only while playing, so repeated calls from the socket thread, ttsExecutor, the
        // focus listener and stopAICall do nothing after the first.
        if (isTtsPlaying) {
            isTtsPlaying = false;
            notifyTTSPlayState(false);
            if (ttsAudioPlayer != null) {
                ttsAudioPlayer.stopPlayer();
                LogUtil.debug(TAG, "TTS AudioPlayer stopped");
            }
            abandonAudioFocus();
        }
    }

    /**
     * Clears the stored request so a second call does nothing.
     */
    private void abandonAudioFocus() {
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
        }
    }

    /**
     * True from startAICall until stopAICall; volatile because the recording callback and both
     * executors read it.
     */
    private volatile boolean isAiCall = false;
    private boolean isAudioServiceBound = false;

    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only with the local binder that the in-process recording service
            // returns.
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;

            //绑定音频服务监听器
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int length) {
                    // Audio is forwarded only while the socket is open, the call is active and the
                    // microphone is not muted; everything else is dropped.
                    if (isWebSocketOpen && isAiCall && null != data && length > 0 && !isMuted()) {
                        executorService.execute(() -> {
                            processAndSendAudio(data, length);
                        });
                    }
                }

                @Override
                public void onDecibelReport(double decibel) {
                }

                @Override
                public void onServiceStateChanged(boolean isActive, boolean isMuted) {
                    notifyMuteState(isMuted);

                    // If the recording service becomes inactive during a call, the whole call is
                    // ended.
                    if (!isActive && isAiCall) {
                        stopAICall(); // 录音服务被强制停止，结束会话
                    }
                }
            });

            // The socket is opened 500 ms after binding, on the main thread.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                connectWebSocket();
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; the service reference stays set.
            isAudioServiceBound = false;
        }
    };

    /**
     * Adds a role-1 item with a fresh id, notifies at once and returns the id so the caller can
     * refer to the item later.
     */
    @Override
    public String addSystemMessage(String msg) {
        String sid = UUID.randomUUID().toString();
        AIChatListItem item = new AIChatListItem(sid, 1, msg);
        aiChatList.add(item);
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
        return sid;
    }

    /**
     * Does nothing until the recording service has connected.
     */
    @Override
    public void mute() {
        if (aiCallRecordService != null) {
            aiCallRecordService.muteRecording();
        }
    }

    /**
     * stopAICall queues the socket close before shutdown, and shutdown still runs tasks already
     * queued, so the close is sent.
     */
    @Override
    public void onClean() {
        stopAICall();
        executorService.shutdown();
        ttsExecutor.shutdown();
    }

    /**
     * Each call appends the whole current list to the stored list, so saving the same session
     * twice stores its items twice.
     */
    @Override
    public void saveAICallList() {
        String json = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> oldList;
        if (TextUtils.isEmpty(json)) {
            oldList = new ArrayList<>();
        } else {
            oldList = GsonUtil.fromJson(json, new TypeToken<List<AIChatListItem>>() {
            }.getType());
        }

        oldList.addAll(aiChatList);
        String newJson = GsonUtil.toJson(oldList);
        SpUtil.getInstance().putString("ai_chat_cache", newJson);
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> callback) {
        chatListListener = callback;
    }

    /**
     * Takes effect for audio that arrives afterwards; audio already buffered is released at the
     * next text or speech last frame.
     */
    @Override
    public void setDelayTTSUntilNLPDone(boolean val) {
        delayTTSUntilNLPDone = val;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setMuteStateListener(IDataCallback<Boolean> callback) {
        muteListener = callback;
    }

    @Override
    public void setStateListener(IDataCallback<StateInfo> stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * While set, incoming speech audio is discarded by playTTSAudio rather than queued.
     */
    @Override
    public void setSuppressAutoTTS(boolean suppress) {
        suppressAutoTTS = suppress;
    }

    @Override
    public void setTTSPlayStateListener(IDataCallback<String> listener) {
        ttsPlayStateListener = listener;
    }

    @Override
    public void setVoiceCommandCallback(VoiceCommandCallback voiceCommandCallback) {
        this.voiceCommandCallback = voiceCommandCallback;
    }

    /**
     * Does nothing while a call is active; the socket is opened later, once the service binding
     * connects.
     */
    @Override
    public void startAICall() {
        if (isAiCall) {
            return;
        }

        isAiCall = true;

        // Music is stopped before recording starts.
        AudioUtil.stopMusic(appContext);

        //开启录音的前台服务
        Intent serviceIntent = new Intent(appContext, AiCallRecordService.class);
        appContext.startService(serviceIntent);

        //绑定录音的前台服务，绑定成功后连接websocket
        appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The socket close is queued behind pending audio frames, while playback stops, the service is
     * unbound and STOPPED is reported immediately on the caller's thread.
     */
    @Override
    public void stopAICall() {
        isAiCall = false;

        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {
                if (webSocket != null) {
                    sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                    webSocket.close(1000, "stop");
                    webSocket = null;
                }
                isWebSocketOpen = false;
            });
        }

        stopTTSPlayer();

        if (isAudioServiceBound) {
            if (aiCallRecordService != null) {
                aiCallRecordService.stopRecording();
            }

            // Unbinding happens only when bound, and the flag is cleared so a second stop skips
            // it.
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }

        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    /**
     * Unlike stopAutoTTSAudio, this also replaces the socket, so the server drops the reply it is
     * still producing.
     */
    @Override
    public void stopAutoTTS() {
        stopAutoTTSAudio();

        // 重连，清空服务端
        if (!executorService.isShutdown()) {
            restartWebSocket();
        }
    }

    @Override
    public void stopAutoTTSAudio() {
        if (executorService.isShutdown()) {
            return;
        }

        // Remaining audio and text of the current reply are dropped until the next reply's first
        // frame clears this flag.
        isAutoTTSStopped = true;
        stopTTSPlayer();
        bufferedTTSAudio.clear();
        fullNlpText = "";
        nlpCompleted = false;
        currentStreamingSid = null;
    }

    /**
     * Besides unmuting, reopens the socket if it is closed, for example after a failure.
     */
    @Override
    public void unMute() {
        if (aiCallRecordService != null) {
            aiCallRecordService.unMuteRecording();
        }

        if (!isWebSocketOpen) {
            // Runs on the caller's thread; the new socket's onOpen restarts recording when the
            // service is bound.
            connectWebSocket();
        }
    }
}
