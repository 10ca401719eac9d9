/*
 * Runs a voice AI call: it binds a recording service, opens a signed WebSocket, streams microphone
 * PCM to the server in fixed-size frames, and turns the server's JSON replies into chat list
 * entries and TTS playback. startAICall binds the service, onServiceConnected schedules
 * connectWebSocket, and onOpen starts recording. Each recorded buffer is handed to the
 * single-thread executorService, which runs processAndSendAudio and sendRawAudio in order.
 * Incoming binary frames go to handleJsonMsg, which branches on the payload key (iat, nlp, tts,
 * event and others). TTS chunks play on ttsExecutor or wait in bufferedTTSAudio until the NLP
 * reply ends, and stopAICall, stopAutoTTS and onClean tear all of this down.
 */
package com.selviro.ai.model;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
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
 * AI 对话模型 - 讯飞星火 AI WebSocket 集成模块
 * <p>
 * 功能特点：
 * 1. 讯飞实时语音识别 (ASR) 与自然语言处理 (LLM)。
 * 2. 集成讯飞 TTS 语音合成，支持流式音频播放。
 */
public class AIChatCallModelImplSpark implements AIChatCallModel {

    /**
     * Used both as the log tag and as the source field of every ErrorMsg this class reports.
     */
    private static final String TAG = "AIChatCallModelImplSpark";
    /**
     * getAuthUrl temporarily swaps this wss scheme for https so that URL and HttpUrl can parse the
     * host and path for signing, then swaps it back.
     */
    private static final String BASE_URL = "wss://sparkos.xfyun.cn/v1/openapi/chat";

    // 从配置中获取讯飞开放平台凭证
    private static final String APP_ID = Key.getIflyAppId();
    /**
     * Sent as api_key inside the signed authorization value built by getAuthUrl.
     */
    private static final String API_KEY = Key.getIflyApiKey();
    /**
     * Used as the HMAC-SHA256 key when signing the handshake string in getAuthUrl.
     */
    private static final String API_SECRET = Key.getIflyApiSecret();

    // 音频帧参数：PCM 16kHz, 16bit, 40ms 一帧
    private static final int FRAME_SIZE = 1280;
    /**
     * Minimum gap in milliseconds between two sends, enforced by sleeping in sendRawAudio. It
     * equals the playing time of one frame: 1280 bytes / (16 samples per ms × 2 bytes) = 40 ms.
     */
    private static final int FRAME_INTERVAL = 40;

    /**
     * Window in milliseconds for notifyChatListThrottled; streamed text updates inside it are
     * merged into one delayed refresh.
     */
    private static final long MIN_CHAT_NOTIFY_INTERVAL = 80;

    /**
     * Only STATUS_LAST_FRAME passed by a caller is honoured; sendRawAudio picks first or continue
     * from frameCount itself.
     */
    public static final int STATUS_FIRST_FRAME = 0;
    public static final int STATUS_CONTINUE_FRAME = 1;
    public static final int STATUS_LAST_FRAME = 2;

    /**
     * Invoked instead of adding a chat message when recognised text matches a VoiceAssistantTask
     * and the iat status could not be read (-1).
     */
    public interface VoiceCommandCallback {
        void onVoiceCommand(VoiceAssistantTask task);
    }

    // 状态与数据标记
    private volatile boolean isAiCall = false;
    /**
     * True between onOpen and a close, failure or stop; processAndSendAudio and sendRawAudio send
     * nothing while it is false.
     */
    private volatile boolean isWebSocketOpen = false;

    /**
     * May be null if ContextUtil has no context yet, in which case audioManager stays null and
     * requestAudioFocus does nothing.
     */
    private final Context appContext;
    /**
     * License string sent as the uid header field of every audio frame.
     */
    private final String uid;
    /**
     * Replaced on every reconnect; the listener compares against this field to ignore callbacks
     * from an older socket.
     */
    private WebSocket webSocket;
    private final OkHttpClient client;
    /**
     * Single thread, so audio buffers are framed and sent in arrival order and the socket close in
     * stopAICall runs after all queued frames.
     */
    private final ExecutorService executorService;
    /**
     * Single thread, so TTS chunks play in the order received and blocking writes to the player
     * never stall message parsing.
     */
    private final ExecutorService ttsExecutor;

    // 聊天记录管理
    private final List<AIChatListItem> aiChatList;
    private AIChatCallModel.IDataCallback<List<AIChatListItem>> chatListListener;

    // TTS 播放控制
    private volatile boolean isTtsPlaying = false;
    /**
     * When true, TTS chunks that arrive before the NLP reply finishes are held in bufferedTTSAudio
     * instead of played.
     */
    private boolean delayTTSUntilNLPDone = false;
    /**
     * Flushed to ttsExecutor on NLP status 2 or TTS status 2, and cleared on a barge-in or
     * stopAutoTTSAudio.
     */
    private final List<byte[]> bufferedTTSAudio = new ArrayList<>();
    /**
     * Set at NLP status 2; cleared by a barge-in event or stopAutoTTSAudio, which makes later
     * chunks buffer again when delaying is on.
     */
    private volatile boolean nlpCompleted = false;
    /**
     * Set by a user stop or a barge-in; while set, TTS frames, non-starting NLP frames and server
     * error notifications are dropped, and an NLP status 0 frame clears it.
     */
    private volatile boolean isAutoTTSStopped = false;

    // 音频采集服务绑定状态
    private AiCallRecordService aiCallRecordService;
    /**
     * Set in onServiceConnected and cleared on unbind or disconnect; onOpen and isMuted consult it
     * before touching the service.
     */
    private boolean isAudioServiceBound = false;
    private final AudioPlayer ttsAudioPlayer;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    /**
     * Frames sent on the current connection; onOpen resets it so the first frame of each
     * connection carries STATUS_FIRST_FRAME.
     */
    private int frameCount = 0;
    /**
     * Time of the last send, used by sendRawAudio for pacing; zero after onOpen so the first frame
     * goes out without sleeping.
     */
    private long lastFrameSendTime = 0;
    /**
     * Tail of fewer than FRAME_SIZE bytes kept from the previous buffer and prepended to the next
     * one in processAndSendAudio.
     */
    private byte[] leftoverData;

    // 缓冲区与回调
    private String fullNlpText = "";
    private AIChatCallModel.IDataCallback<Boolean> muteListener;
    private AIChatCallModel.IDataCallback<String> ttsPlayStateListener;
    private AIChatCallModel.IDataCallback<ErrorMsg> errorListener;
    private AIChatCallModel.IDataCallback<StateInfo> stateListener;
    /**
     * Sid of the assistant chat item currently receiving NLP deltas; null when no reply is being
     * streamed.
     */
    private String currentStreamingSid;
    private VoiceCommandCallback voiceCommandCallback;
    /**
     * Accumulates cbm_llm deltas, which are only logged.
     */
    private String fullCbmText = "";
    /**
     * Accumulates cbm_command deltas, which are only logged.
     */
    private String fullCbmCmd = "";
    /**
     * Set on the first Eos VAD event and not cleared anywhere in this class, so every later Bos
     * event counts as a barge-in.
     */
    private boolean alreadyEos = false;
    /**
     * Read once from settings in the constructor; if either value is zero, sendRawAudio leaves
     * both out of the frame header.
     */
    private float lat, lng;

    /**
     * Everything is created eagerly, and the TTS player is started here as well as again on each
     * playback start in playTTSAudio.
     */
    public AIChatCallModelImplSpark() {
        this.aiChatList = new ArrayList<>();
        this.executorService = Executors.newSingleThreadExecutor();
        this.ttsExecutor = Executors.newSingleThreadExecutor();
        this.ttsAudioPlayer = new AudioPlayer();
        ttsAudioPlayer.startPlayer();
        this.client = new OkHttpClient();
        this.appContext = ContextUtil.getAppContext();
        if (appContext != null) {
            this.audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        // Read once; a later license change is not seen by this instance.
        this.uid = AuthManager.getInstance().getLicense();
        // Location is optional; without it lat and lng stay 0 and no coordinates are sent.
        final SimpleLocation location = SettingsManager.getInstance().getSimpleLocation();
        if (location != null) {
            lat = (float) location.getLatitude();
            lng = (float) location.getLongitude();
            LogUtil.debug(TAG, "Location: " + lat + ", " + lng);
        }
    }

    /**
     * 释放 TTS 播放所占用的音频焦点。
     */
    private void abandonAudioFocus() {
        // Only a request created by requestAudioFocus can be abandoned, and clearing it makes
        // repeated calls harmless.
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
        }
    }

    /**
     * 添加消息到 UI 列表并触发 UI 更新。
     */
    private void addChatMsg(int role, String msg) {
        // A fresh random sid per message, so later updates by sid cannot hit an older entry.
        final String sid = UUID.randomUUID().toString();
        final AIChatListItem chatMsg = new AIChatListItem(sid, role, msg);
        aiChatList.add(chatMsg);
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
    }

    /**
     * 流式消息追加。用于 NLP 流式回复，避免频繁刷新整个列表。
     */
    private void appendStreamingMsg(String sid, String delta) {
        // Searches from the end because the streamed item is almost always the newest; if the sid
        // is gone, such as after a list change, the delta is silently dropped.
        if (sid == null || TextUtils.isEmpty(delta)) return;
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            if (sid.equals(aiChatList.get(i).getSid())) {
                AIChatListItem old = aiChatList.get(i);
                // A new item replaces the old one so observers holding the old reference see a
                // changed object, while the playing flag is carried over so the animation state
                // survives.
                AIChatListItem updated = new AIChatListItem(old.getSid(), old.getRole(), old.getMsg() + delta);
                updated.setPlaying(old.isPlaying());
                aiChatList.set(i, updated);
                notifyChatListThrottled();
                return;
            }
        }
    }

    /**
     * 建立 WebSocket 连接并进行鉴权。
     */
    private void connectWebSocket() {
        // Any exception from signing or building the request is reported as error code 1 and no
        // socket is created.
        try {
            String url = getAuthUrl(BASE_URL, API_KEY, API_SECRET);
            Request request = new Request.Builder().url(url).build();
            // newWebSocket returns at once; the connection result arrives later on OkHttp's thread
            // through this listener.
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(@NonNull WebSocket ws, @NonNull Response response) {
                    // Framing state is reset per connection so the first frame is marked as first
                    // and no tail bytes from an old session are prepended.
                    isWebSocketOpen = true;
                    frameCount = 0;
                    leftoverData = null;
                    lastFrameSendTime = 0;
                    notifyStateInfo(new StateInfo(State.RUNNING));
                    LogUtil.debug(TAG, "WebSocket onOpen");
                    // Recording starts only once the socket is open, so no microphone data is
                    // captured before it can be sent.
                    if (isAudioServiceBound && aiCallRecordService != null) {
                        aiCallRecordService.startRecording();
                    }
                }

                // The server's replies are handled as binary frames; text frames are ignored.
                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                    // 文本帧不处理，消息按二进制帧解析
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    // Binary frames are UTF-8 JSON and are parsed the same way as text would be.
                    String text = bytes.string(StandardCharsets.UTF_8);
                    LogUtil.debug(TAG, "handleJsonMsg: " + text);
                    handleJsonMsg(text);
                }

                @Override
                public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    // After restartWebSocket swaps in a new socket, a late close from the old one
                    // must not mark the new connection closed.
                    if (webSocket != AIChatCallModelImplSpark.this.webSocket) return;
                    isWebSocketOpen = false;
                    LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                }

                @Override
                public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                    // The same stale-socket check applies to failures, so only the current
                    // connection reports error code 6.
                    if (webSocket != AIChatCallModelImplSpark.this.webSocket) return;
                    LogUtil.error(TAG, "WebSocket onFailure: " + t.getMessage());
                    isWebSocketOpen = false;
                    notifyErrorMsg(new ErrorMsg(TAG, 6, t.getMessage()));
                }
            });
        } catch (Exception e) {
            notifyErrorMsg(new ErrorMsg(TAG, 1, "Connect failed: " + e.getMessage()));
        }
    }

    /**
     * 生成讯飞签名鉴权 URL。
     * 流程：HMAC-SHA256 签名 -> Base64 编码 -> 拼接到 Query 参数。
     */
    private String getAuthUrl(String baseUrl, String apiKey, String apiSecret) throws Exception {
        // For the base URL above the signed string is "host: <host>\ndate: <date>\nGET
        // /v1/openapi/chat HTTP/1.1", and its lines must stay in the order named by headers="host
        // date request-line".
        URL url = new URL(baseUrl.replace("wss://", "https://"));
        // An HTTP-style date in GMT with Locale.US, so day and month names are English whatever
        // the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = dateFormat.format(Calendar.getInstance().getTime());

        String preStr = "host: " + url.getHost() + "\n" + "date: " + date + "\n" + "GET " + url.getPath() + " HTTP/1.1";
        // Without a key (none decrypted), the signature goes out empty: SecretKeySpec refuses an empty key.
        String signature = "";
        if (!TextUtils.isEmpty(apiSecret)) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            signature = Base64.encodeToString(mac.doFinal(preStr.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        // The authorization value lists the api key, the algorithm, the signed header names and
        // the signature, and is then Base64 encoded as one query parameter.
        String authorization = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", signature);
        String authorizationBase64 = Base64.encodeToString(authorization.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // HttpUrl percent-encodes the query values, and the https scheme used for parsing is
        // turned back into wss for the socket request.
        return HttpUrl.parse(baseUrl.replace("wss://", "https://")).newBuilder()
                .addQueryParameter("authorization", authorizationBase64)
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost())
                .build().toString().replace("https://", "wss://");
    }

    /**
     * 核心逻辑：解析服务器返回的 JSON 消息。
     * 包含 ASR 文本提取、NLP 回复流式处理、TTS 音频队列处理等。
     */
    private void handleJsonMsg(String msg) {
        // Runs on OkHttp's reader thread. Any parse or field-type error lands in the catch below,
        // so a malformed message is logged and dropped.
        try {
            JsonObject json = GsonUtil.fromJson(msg, JsonObject.class);
            if (json.has("header")) {
                JsonObject header = json.getAsJsonObject("header");
                // A non-zero code aborts handling of the whole message; the error is passed on
                // only while the user has not stopped TTS.
                if (header.has("code")) {
                    int code = header.get("code").getAsInt();
                    if (code != 0) {
                        LogUtil.error(TAG, "Server error: " + msg);
                        if (!isAutoTTSStopped) {
                            notifyErrorMsg(new ErrorMsg(TAG, code, header.get("message").getAsString()));
                        }
                        return;
                    }
                }
            }

            if (json.has("payload")) {
                JsonObject payload = json.getAsJsonObject("payload");

                // The iat text is Base64 of an inner JSON document whose words parseIatText joins
                // in order.
                if (payload.has("iat")) {
                    String base64Text = payload.getAsJsonObject("iat").get("text").getAsString();
                    byte[] textBytes = Base64.decode(base64Text, Base64.NO_WRAP);
                    String iatJson = new String(textBytes, StandardCharsets.UTF_8);
                    String text = parseIatText(iatJson);
                    LogUtil.debug(TAG, "IAT (ASR): " + text);

                    int status = parseIatStatus(iatJson);
                    LogUtil.debug(TAG, "IAT (ASR) status: " + status);
                    // Voice commands are looked up only when the inner status is missing or
                    // unreadable; a match consumes the text and skips the chat entry.
                    if (status == -1 && voiceCommandCallback != null) {
                        VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(text);
                        if (task != null) {
                            task.setContent(text);
                            LogUtil.info(TAG, "检测到语音指令: " + text);
                            voiceCommandCallback.onVoiceCommand(task);
                            return;
                        }
                    }
                    // Any other recognition result, including empty text from a failed parse,
                    // becomes a user message (role 0).
                    addChatMsg(0, text);
                } else if (payload.has("nlp")) {
                    String base64Text = payload.getAsJsonObject("nlp").get("text").getAsString();
                    byte[] textBytes = Base64.decode(base64Text, Base64.NO_WRAP);
                    String delta = new String(textBytes, StandardCharsets.UTF_8);
                    LogUtil.debug(TAG, "NLP: " + delta);

                    JsonObject nlpJson = payload.getAsJsonObject("nlp");
                    // A missing status yields -1, which matches no branch below, but the delta is
                    // still added to fullNlpText.
                    int status = nlpJson.has("status") ? nlpJson.get("status").getAsInt() : -1;
                    // While TTS is stopped, only the start of a new reply (status 0) gets through,
                    // so the rest of an interrupted reply is discarded.
                    if (isAutoTTSStopped && status != 0) return;
                    fullNlpText += delta;

                    // Status 0 opens a new assistant item (role 1), clears the stop flag and
                    // refreshes the UI at once rather than throttled.
                    if (status == 0) {
                        isAutoTTSStopped = false;
                        currentStreamingSid = UUID.randomUUID().toString();
                        AIChatListItem item = new AIChatListItem(currentStreamingSid, 1, delta);
                        aiChatList.add(item);
                        notifyChatListImmediate();
                    } else if (status == 1) {
                        // A continuation with no open item, for example after a barge-in reset the
                        // sid, starts a new item from this delta.
                        if (currentStreamingSid == null) {
                            currentStreamingSid = UUID.randomUUID().toString();
                            AIChatListItem item = new AIChatListItem(currentStreamingSid, 1, delta);
                            aiChatList.add(item);
                            notifyChatListImmediate();
                        } else {
                            appendStreamingMsg(currentStreamingSid, delta);
                        }
                    } else if (status == 2) {
                        nlpCompleted = true;
                        String finalText = fullNlpText;
                        fullNlpText = "";
                        if (currentStreamingSid != null) {
                            setStreamingMsg(currentStreamingSid, finalText);
                            currentStreamingSid = null;
                        } else if (!TextUtils.isEmpty(finalText)) {
                            addChatMsg(1, finalText);
                        }
                        // Audio that waited for the reply to finish is copied and cleared here,
                        // then played in arrival order on ttsExecutor.
                        if (delayTTSUntilNLPDone && !bufferedTTSAudio.isEmpty()) {
                            final List<byte[]> buffered = new ArrayList<>(bufferedTTSAudio);
                            bufferedTTSAudio.clear();
                            ttsExecutor.execute(() -> {
                                for (byte[] audio : buffered) {
                                    playTTSAudio(audio);
                                }
                            });
                        }
                    }
                } else if (payload.has("cbm_tool_pk")) {
                    String base64Text = payload.getAsJsonObject("cbm_tool_pk").get("text").getAsString();
                    byte[] textBytes = Base64.decode(base64Text, Base64.NO_WRAP);
                    String delta = new String(textBytes, StandardCharsets.UTF_8);
                    LogUtil.debug(TAG, "cbm_tool_pk: " + delta);
                } else if (payload.has("cbm_command")) {
                    String base64Text = payload.getAsJsonObject("cbm_command").get("text").getAsString();
                    byte[] textBytes = Base64.decode(base64Text, Base64.NO_WRAP);
                    String delta = new String(textBytes, StandardCharsets.UTF_8);
                    // Status 0 resets the accumulator before appending; at status 2 the log shows
                    // the text before the final delta is added.
                    int status = payload.getAsJsonObject("cbm_command").get("status").getAsInt();
                    if (status == 0) {
                        fullCbmCmd = "";
                    } else if (status == 2) {
                        LogUtil.debug(TAG, "cbm_command: " + fullCbmCmd);
                    }
                    fullCbmCmd += delta;
                } else if (payload.has("cbm_llm")) {
                    // Same handling as cbm_command: accumulate across statuses and log only.
                    String base64Text = payload.getAsJsonObject("cbm_llm").get("text").getAsString();
                    byte[] textBytes = Base64.decode(base64Text, Base64.NO_WRAP);
                    String delta = new String(textBytes, StandardCharsets.UTF_8);
                    int status = payload.getAsJsonObject("cbm_llm").get("status").getAsInt();
                    if (status == 0) {
                        fullCbmText = "";
                    } else if (status == 2) {
                        LogUtil.debug(TAG, "cbm_llm: " + fullCbmText);
                    }
                    fullCbmText += delta;
                    LogUtil.debug(TAG, "cbm_llm: " + delta + " status = " + status);
                } else if (payload.has("tts")) {
                    // Audio for an interrupted reply is dropped before it is decoded.
                    if (isAutoTTSStopped) return;
                    JsonObject ttsJson = payload.getAsJsonObject("tts");

                    if (ttsJson.has("audio")) {
                        String audioBase64 = ttsJson.get("audio").getAsString();
                        if (!TextUtils.isEmpty(audioBase64)) {
                            final byte[] audioData = Base64.decode(audioBase64, Base64.NO_WRAP);
                            // Delaying holds chunks only until nlpCompleted is set; after that
                            // they play immediately.
                            if (delayTTSUntilNLPDone && !nlpCompleted) {
                                bufferedTTSAudio.add(audioData);
                            } else {
                                ttsExecutor.execute(() -> playTTSAudio(audioData));
                            }
                        }
                    }
                    // TTS status 2 ends the spoken reply; text still pending in fullNlpText is
                    // written out here in case no NLP status 2 came first.
                    if (ttsJson.has("status")) {
                        int status = ttsJson.get("status").getAsInt();
                        if (status == 2) {
                            String finalText = fullNlpText;
                            if (!TextUtils.isEmpty(finalText)) {
                                fullNlpText = "";
                                if (currentStreamingSid != null) {
                                    setStreamingMsg(currentStreamingSid, finalText);
                                    currentStreamingSid = null;
                                } else {
                                    addChatMsg(1, finalText);
                                }
                            }
                            if (delayTTSUntilNLPDone && !bufferedTTSAudio.isEmpty()) {
                                final List<byte[]> buffered = new ArrayList<>(bufferedTTSAudio);
                                bufferedTTSAudio.clear();
                                ttsExecutor.execute(() -> {
                                    for (byte[] audio : buffered) {
                                        playTTSAudio(audio);
                                    }
                                });
                            }
                            // Queued on ttsExecutor after any flushed chunks, so the player stops
                            // only once every queued chunk has been written.
                            ttsExecutor.execute(this::stopTTSPlayer);
                        }
                    }
                } else if (payload.has("event")) {
                    // VAD events are Base64 JSON whose key names the speech boundary.
                    String base64Text = payload.getAsJsonObject("event").get("text").getAsString();
                    byte[] textBytes = Base64.decode(base64Text, Base64.NO_WRAP);
                    String eventJson = new String(textBytes, StandardCharsets.UTF_8);
                    JsonObject eventObj = GsonUtil.fromJson(eventJson, JsonObject.class);
                    if (eventObj.has("key")) {
                        String key = eventObj.get("key").getAsString();
                        LogUtil.debug(TAG, "VAD Event: " + key);
                        if ("Eos".equals(key)) {
                            alreadyEos = true;
                        }
                        // Speech beginning again after an end-of-speech has been seen is treated
                        // as a barge-in: reply state is dropped and the player stops at once on
                        // this thread.
                        if ("Bos".equals(key) && alreadyEos) {
                            isAutoTTSStopped = true;
                            fullNlpText = "";
                            nlpCompleted = false;
                            currentStreamingSid = null;
                            bufferedTTSAudio.clear();
                            stopTTSPlayer();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    /**
     * 获取当前是否处于静音状态。
     */
    private boolean isMuted() {
        // When the service is unbound, audio counts as not muted.
        if (!isAudioServiceBound || aiCallRecordService == null) return false;
        return aiCallRecordService.isMuted();
    }

    /**
     * Time of the last chat refresh, shared by the immediate and throttled paths so an immediate
     * refresh also restarts the throttle window.
     */
    private long lastChatNotifyTime = 0;
    /**
     * Ensures at most one delayed refresh is pending; further updates inside the window ride on
     * it.
     */
    private boolean chatFlushScheduled = false;

    /**
     * 立即通知 UI 更新聊天列表。
     */
    private void notifyChatListImmediate() {
        // Clearing the flag here leaves a pending delayed refresh to run anyway, which only sends
        // the same list again.
        lastChatNotifyTime = System.currentTimeMillis();
        chatFlushScheduled = false;
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
    }

    /**
     * 限流通知 UI 更新聊天列表。避免在短时间内过多次刷新界面。
     */
    private void notifyChatListThrottled() {
        // Example: last refresh at 1000 ms and an update at 1030 ms gives 30 < 80, so one refresh
        // is posted to the main thread 50 ms later and later deltas before then are covered by it.
        long now = System.currentTimeMillis();
        if (now - lastChatNotifyTime >= MIN_CHAT_NOTIFY_INTERVAL) {
            lastChatNotifyTime = now;
            chatFlushScheduled = false;
            if (chatListListener != null) {
                chatListListener.onResult(aiChatList);
            }
            return;
        }
        if (!chatFlushScheduled) {
            chatFlushScheduled = true;
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                chatFlushScheduled = false;
                lastChatNotifyTime = System.currentTimeMillis();
                if (chatListListener != null) {
                    chatListListener.onResult(aiChatList);
                }
            }, MIN_CHAT_NOTIFY_INTERVAL - (now - lastChatNotifyTime));
        }
    }

    /**
     * Callbacks run on whichever thread reports the error, often OkHttp's.
     */
    private void notifyErrorMsg(ErrorMsg err) {
        if (errorListener != null) errorListener.onResult(err);
    }

    private void notifyMuteState(boolean isMute) {
        if (muteListener != null) muteListener.onResult(isMute);
    }

    /**
     * Called with RUNNING from onOpen and STOPPED from stopAICall.
     */
    private void notifyStateInfo(StateInfo stateInfo) {
        if (stateListener != null) stateListener.onResult(stateInfo);
    }

    /**
     * 通知 UI 哪一个消息对应的 TTS 正在播放。用于实现 "播放中" 的动画效果。
     */
    private void notifyTTSPlayState(boolean isPlaying) {
        // Marks only the newest assistant message as playing and posts its sid to the main thread;
        // the listener gets the same sid type on start and stop and can read isPlaying from the
        // item.
        if (isPlaying) {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() == 1) {
                    AIChatListItem item = aiChatList.get(i);
                    if (!item.isPlaying()) {
                        item.setPlaying(true);
                        final String sid = item.getSid();
                        HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                            if (ttsPlayStateListener != null) ttsPlayStateListener.onResult(sid);
                        });
                    }
                    break;
                }
            }
        } else {
            // Clears the newest assistant message that is marked playing, which may be older than
            // the newest assistant message.
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() == 1 && aiChatList.get(i).isPlaying()) {
                    AIChatListItem item = aiChatList.get(i);
                    item.setPlaying(false);
                    final String sid = item.getSid();
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        if (ttsPlayStateListener != null) ttsPlayStateListener.onResult(sid);
                    });
                    break;
                }
            }
        }
    }

    /**
     * Returns -1 when the inner JSON lacks status or cannot be parsed, which handleJsonMsg uses as
     * the voice-command trigger.
     */
    private int parseIatStatus(String json) {
        try {
            JsonObject obj = GsonUtil.fromJson(json, JsonObject.class);
            if (obj.has("status")) {
                return obj.get("status").getAsInt();
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Expects text.ws[].cw[].w and joins every w in order; any shape error returns an empty
     * string.
     */
    private String parseIatText(String json) {
        try {
            JsonObject obj = GsonUtil.fromJson(json, JsonObject.class);
            StringBuilder sb = new StringBuilder();
            if (obj.has("text") && obj.getAsJsonObject("text").has("ws")) {
                JsonArray ws = obj.getAsJsonObject("text").getAsJsonArray("ws");
                for (JsonElement w : ws) {
                    JsonArray cw = w.getAsJsonObject().getAsJsonArray("cw");
                    for (JsonElement c : cw) {
                        sb.append(c.getAsJsonObject().get("w").getAsString());
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 处理TTS播放逻辑
     * 接收音频数据并调用播放器播放，同时管理播放状态和通知监听器
     *
     * @param audioData 要播放的音频数据字节数组
     *                  数据格式为PCM，16kHz采样率，单声道，16位深度
     */
    private void playTTSAudio(byte[] audioData) {
        // 检查音频数据有效性，避免空指针异常
        if (audioData == null || audioData.length == 0) return;
        // 检查是否在AI聊天模式，以及AI TTS功能是否已停止
        if (!isAiCall || isAutoTTSStopped || suppressAutoTTS) return;

        // Chunks are dropped while the call is off, after a stop or barge-in, or while
        // suppressAutoTTS is set.
        try {
            // 首次播放时，启动播放器和相关服务
            if (!isTtsPlaying) {
                // 请求音频焦点，确保音频播放不被其他应用打断
                requestAudioFocus();
                // 启动音频播放器
                if (!ttsAudioPlayer.startPlayer()) {
                    // Playback stays marked as not playing, so the next chunk retries focus and
                    // player start.
                    LogUtil.error(TAG, "Failed to start TTS AudioPlayer");
                    return;
                }
                // 更新播放状态标志
                isTtsPlaying = true;

                // 通知UI或其他组件TTS播放状态的变化
                notifyTTSPlayState(true);
                LogUtil.debug(TAG, "TTS AudioPlayer started");
            }
            // 计算最优的音频数据块大小，既要符合播放器的要求，也要考虑音频数据的实际长度
            final int blockSize = Math.min(ttsAudioPlayer.getMinBufferSize(), audioData.length);
            // 计算需要播放的音频块数量，使用向上取整
            final int blockCount = (blockSize == 0) ? 0 : (audioData.length % blockSize == 0) ?
                    audioData.length / blockSize : (audioData.length / blockSize + 1);
            // 计算最后一个音频块的大小（可能小于标准块大小）
            final int lastBlockSize = audioData.length - blockSize * (blockCount - 1);
            // 循环播放所有音频块
            for (int i = 0; i < blockCount; i++) {
                // 最后一个块使用特殊大小，其他块使用标准大小
                if (i == blockCount - 1) {
                    // Example: 5000 bytes with a 1920-byte minimum buffer gives three blocks at
                    // offsets 0, 1920 and 3840, the last being 5000 - 2 × 1920 = 1160 bytes.
                    ttsAudioPlayer.play(audioData, i * blockSize, lastBlockSize);
                } else {
                    ttsAudioPlayer.play(audioData, i * blockSize, blockSize);
                }
            }

        } catch (Exception e) {
            // A failure drops the rest of this chunk, but the player stays marked as playing.
            LogUtil.error(TAG, "Error playing TTS audio: " + e.getMessage());
        }
    }

    /**
     * Runs on executorService. Example: 200 leftover bytes plus a 3000-byte buffer makes 3200
     * bytes, sent as two 1280-byte frames with 640 bytes kept for the next call.
     */
    private void processAndSendAudio(byte[] data, int length) {
        // When the socket is closed, the buffer and any leftover are kept untouched, and new data
        // is not merged.
        if (!isWebSocketOpen) return;
        byte[] rawAudio;
        if (leftoverData != null && leftoverData.length > 0) {
            rawAudio = new byte[leftoverData.length + length];
            System.arraycopy(leftoverData, 0, rawAudio, 0, leftoverData.length);
            System.arraycopy(data, 0, rawAudio, leftoverData.length, length);
            leftoverData = null;
        } else {
            rawAudio = new byte[length];
            System.arraycopy(data, 0, rawAudio, 0, length);
        }

        int total = rawAudio.length;
        int offset = 0;
        while (offset + FRAME_SIZE <= total) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(rawAudio, offset, frame, 0, FRAME_SIZE);
            // Sent as a continue frame; sendRawAudio turns it into the first frame when frameCount
            // is 0.
            sendRawAudio(frame, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            offset += FRAME_SIZE;
        }

        // The remainder is copied out because rawAudio is discarded after this call.
        if (offset < total) {
            leftoverData = new byte[total - offset];
            System.arraycopy(rawAudio, offset, leftoverData, 0, leftoverData.length);
        }
    }

    /**
     * 请求音频焦点，焦点丢失时停止 TTS 播放。
     */
    private void requestAudioFocus() {
        // Called at each playback start, which replaces audioFocusRequest with a fresh request.
        if (audioManager == null) return;

        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()
                )
                .setOnAudioFocusChangeListener((focusChange) -> {
                    // Only permanent and transient loss stop playback; other focus changes leave
                    // it running.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        stopTTSPlayer();
                    }
                })
                .build();

        audioManager.requestAudioFocus(audioFocusRequest);
    }

    /**
     * 专门在用户主动停止 TTS 时使用：
     * 1. 发送结束帧告知服务器结束。
     * 2. 关闭 WebSocket，通话仍在进行时延迟重建连接。
     */
    private void restartWebSocket() {
        // After onClean the executor is shut down, so no stop or reconnect is attempted, and a
        // race with shutdown is swallowed by the catch.
        if (executorService.isShutdown()) return;
        try {
            executorService.execute(() -> {
                if (webSocket != null) {
                    try {
                        // The last-frame message tells the server the audio stream ended before
                        // the socket closes; failures are ignored so the close still happens.
                        sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                    } catch (Exception ignored) {
                    }
                    try {
                        webSocket.close(1000, "user stopped TTS");
                    } catch (Exception ignored) {
                    }
                    // Nulling the field makes the old socket's later close and failure callbacks
                    // stale for the listener checks.
                    webSocket = null;
                }
                isWebSocketOpen = false;
                // The reconnect runs 300 ms later on the main thread and only if the call is still
                // active, so a stop in between prevents it.
                if (isAiCall && !executorService.isShutdown()) {
                    HandlerUtil.getInstance().runDelayTaskOnMainThread(
                            this::connectWebSocket, 300);
                }
            });
        } catch (RejectedExecutionException ignored) {
        }
    }

    /**
     * Sleeps on the calling executor thread to pace frames. Example: last send at 100 ms and now
     * 120 ms gives a 20 ms sleep before sending.
     */
    private void sendRawAudio(byte[] buf, int len, int status) {
        if (webSocket == null || !isWebSocketOpen) return;

        long now = System.currentTimeMillis();
        long elapsed = now - lastFrameSendTime;
        if (elapsed < FRAME_INTERVAL) {
            try {
                Thread.sleep(FRAME_INTERVAL - elapsed);
            } catch (InterruptedException ignored) {
            }
        }
        lastFrameSendTime = System.currentTimeMillis();

        // A caller can force only the last frame; the first frame is chosen by frameCount, and
        // frameCount grows after each send.
        int actualStatus = (status == STATUS_LAST_FRAME)
                ? STATUS_LAST_FRAME
                : (frameCount == 0 ? STATUS_FIRST_FRAME : STATUS_CONTINUE_FRAME);
        String audioBase64 = Base64.encodeToString(buf, 0, len, Base64.NO_WRAP);
        JsonObject root = new JsonObject();
        JsonObject header = new JsonObject();
        header.addProperty("app_id", APP_ID);
        header.addProperty("uid", uid);
        header.addProperty("status", actualStatus);
        header.addProperty("stmid", "1");
        header.addProperty("scene", "sos_app");
        header.addProperty("interact_mode", "continuous");
        // Coordinates are sent only when both are non-zero.
        if (lat != 0 && lng != 0) {
            header.addProperty("msc.lat", lat);
            header.addProperty("msc.lng", lng);
        }
        root.add("header", header);

        JsonObject parameter = new JsonObject();
        JsonObject iat = new JsonObject();
        JsonObject iatParams = new JsonObject();
        iatParams.addProperty("encoding", "utf8");
        iatParams.addProperty("compress", "raw");
        iatParams.addProperty("format", "json");
        iat.add("iat", iatParams);
        iat.addProperty("vgap", 50);
        parameter.add("iat", iat);

        JsonObject nlp = new JsonObject();
        JsonObject nlpParams = new JsonObject();
        nlpParams.addProperty("encoding", "utf8");
        nlpParams.addProperty("compress", "raw");
        nlpParams.addProperty("format", "json");
        nlp.add("nlp", nlpParams);
        // Every frame carries new_session "true" along with the full iat, nlp and tts parameter
        // blocks.
        nlp.addProperty("new_session", "true");
        nlp.addProperty("prompt", "");
        parameter.add("nlp", nlp);

        JsonObject ttsObj = new JsonObject();
        ttsObj.addProperty("vcn", "x5_lingxiaoyue_flow");
        ttsObj.addProperty("res_id", "");
        ttsObj.addProperty("res_gender", "");
        ttsObj.addProperty("speed", 50);
        ttsObj.addProperty("volume", 50);
        ttsObj.addProperty("pitch", 50);
        JsonObject ttsAudio = new JsonObject();
        ttsAudio.addProperty("encoding", "raw");
        // Requested TTS output is 16 kHz mono 16-bit raw PCM, the format playTTSAudio feeds to the
        // player.
        ttsAudio.addProperty("sample_rate", 16000);
        ttsAudio.addProperty("channels", 1);
        ttsAudio.addProperty("bit_depth", 16);
        ttsAudio.addProperty("frame_size", 0);
        ttsObj.add("tts", ttsAudio);
        parameter.add("tts", ttsObj);
        root.add("parameter", parameter);

        JsonObject payload = new JsonObject();
        JsonObject audio = new JsonObject();
        audio.addProperty("status", actualStatus);
        audio.addProperty("audio", audioBase64);
        audio.addProperty("encoding", "raw");
        // Uploaded audio is described with the same 16 kHz mono 16-bit format that FRAME_SIZE
        // assumes.
        audio.addProperty("sample_rate", 16000);
        audio.addProperty("channels", 1);
        audio.addProperty("bit_depth", 16);
        audio.addProperty("frame_size", 0);
        payload.add("audio", audio);
        root.add("payload", payload);

        String json = GsonUtil.toJson(root);
        webSocket.send(json);
        // Counted only after a send, so a failing first send leaves the next frame still marked as
        // first.
        frameCount++;
    }

    /**
     * 直接覆盖/更新列表中的某一条消息内容。
     */
    private void setStreamingMsg(String sid, String fullText) {
        // Unlike appendStreamingMsg this replaces the text outright and refreshes at once, because
        // it carries the final reply.
        if (sid == null || fullText == null) return;
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            if (sid.equals(aiChatList.get(i).getSid())) {
                AIChatListItem old = aiChatList.get(i);
                AIChatListItem updated = new AIChatListItem(old.getSid(), old.getRole(), fullText);
                updated.setPlaying(old.isPlaying());
                aiChatList.set(i, updated);
                notifyChatListImmediate();
                return;
            }
        }
    }

    /**
     * 释放 TTS 播放器状态并释放音频焦点。
     */
    private void stopTTSPlayer() {
        // Guarded by isTtsPlaying so repeated calls from the focus listener, ttsExecutor and the
        // reader thread stop the player and release focus once.
        if (isTtsPlaying) {
            isTtsPlaying = false;
            // 通知状态变更
            notifyTTSPlayState(false);

            // 停止播放器
            if (ttsAudioPlayer != null) {
                ttsAudioPlayer.stopPlayer();
                LogUtil.debug(TAG, "TTS AudioPlayer stopped");
            }

            abandonAudioFocus();
        }
    }

    /**
     * Adds an assistant-role (1) message and returns its sid so the caller can find it later.
     */
    public String addSystemMessage(String msg) {
        String sid = UUID.randomUUID().toString();
        aiChatList.add(new AIChatListItem(sid, 1, msg));
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
        return sid;
    }

    @Override
    public void mute() {
        // Muting is done in the recording service; isMuted then makes onAudioData drop buffers.
        if (aiCallRecordService != null) aiCallRecordService.muteRecording();
    }

    @Override
    public void onClean() {
        // stopAICall queues the socket close first; shutdown still runs already-submitted tasks,
        // so the last frame and close are sent.
        stopAICall();
        executorService.shutdown();
        ttsExecutor.shutdown();
    }

    @Override
    public void saveAICallList() {
        // Appends the current list to whatever is already cached under "ai_chat_cache" and writes
        // the combined list back.
        String json = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> cache = TextUtils.isEmpty(json) ? new ArrayList<>() : GsonUtil.fromJson(json, new TypeToken<List<AIChatListItem>>() {
        }.getType());
        cache.addAll(aiChatList);
        SpUtil.getInstance().putString("ai_chat_cache", GsonUtil.toJson(cache));
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> callback) {
        this.chatListListener = callback;
    }

    /**
     * Read when TTS frames arrive and at the end of an NLP or TTS reply; changing it mid-reply
     * affects only later chunks.
     */
    public void setDelayTTSUntilNLPDone(boolean v) {
        this.delayTTSUntilNLPDone = v;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> callback) {
        this.errorListener = callback;
    }

    @Override
    public void setMuteStateListener(IDataCallback<Boolean> callback) {
        this.muteListener = callback;
    }

    @Override
    public void setStateListener(IDataCallback<StateInfo> callback) {
        this.stateListener = callback;
    }

    private volatile boolean suppressAutoTTS = false;

    /**
     * Checked only in playTTSAudio, so chunks are still received and consumed, just not played.
     */
    public void setSuppressAutoTTS(boolean v) {
        this.suppressAutoTTS = v;
    }

    public void setTTSPlayStateListener(IDataCallback<String> listener) {
        this.ttsPlayStateListener = listener;
    }

    public void setVoiceCommandCallback(VoiceCommandCallback callback) {
        this.voiceCommandCallback = callback;
    }

    /**
     * 启动 AI 对话会话。
     * 这会触发录音服务的绑定，并在后续建立 WebSocket。
     */
    @Override
    public void startAICall() {
        // A second call while a call is active does nothing; the socket is opened later by the
        // service connection.
        if (isAiCall) return;
        isAiCall = true;

        AudioUtil.stopMusic(appContext);

        // The service is both started and bound, so stopping the call unbinds it but does not stop
        // it here.
        Intent audioIntent = new Intent(appContext, AiCallRecordService.class);
        appContext.startService(audioIntent);
        appContext.bindService(audioIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 结束 AI 对话会话。
     * 清除所有资源并解绑服务。
     */
    @Override
    public void stopAICall() {
        // Clearing the flag first stops onAudioData from queuing more audio and prevents a delayed
        // reconnect.
        isAiCall = false;
        if (executorService != null && !executorService.isShutdown()) {
            // The last-frame send and close are queued behind any pending audio frames, so they go
            // out last.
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
        // Unbinding happens only when bound, so a second stopAICall skips it, but STOPPED is still
        // reported.
        if (isAudioServiceBound) {
            if (aiCallRecordService != null) aiCallRecordService.stopRecording();
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }
        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    /**
     * 停止自动 TTS 播放。
     */
    public void stopAutoTTS() {
        // Stops playback locally, then closes the session and reconnects so the server drops the
        // interrupted reply.
        stopAutoTTSAudio();
        if (!executorService.isShutdown()) {
            restartWebSocket();
        }
    }

    /**
     * 清除所有待播放的 TTS 音频缓冲。
     */
    public void stopAutoTTSAudio() {
        // Does nothing after onClean. Otherwise it sets the stop flag before stopping the player
        // so chunks already queued on ttsExecutor are dropped by playTTSAudio.
        if (executorService.isShutdown()) return;
        isAutoTTSStopped = true;
        stopTTSPlayer();
        bufferedTTSAudio.clear();
        fullNlpText = "";
        nlpCompleted = false;
        currentStreamingSid = null;
    }

    @Override
    public void unMute() {
        if (aiCallRecordService != null) aiCallRecordService.unMuteRecording();
        // Reconnects if the socket closed while muted; onOpen then restarts recording.
        if (!isWebSocketOpen) connectWebSocket();
    }

    /**
     * 录音服务绑定连接管理。
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's local binder, so the service must run in this
            // process.
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] audioData, int length) {
                    // Buffers are dropped unless the socket is open, the call is active and the
                    // service is not muted; each accepted buffer is queued for framing on
                    // executorService.
                    if (isWebSocketOpen && isAiCall && audioData != null && length > 0 && !isMuted()) {
                        executorService.execute(() -> processAndSendAudio(audioData, length));
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isServiceRunning, boolean isRecording) {
                    notifyMuteState(isRecording);
                    // If the recording service stops while the call is active, the whole call is
                    // ended.
                    if (!isServiceRunning && isAiCall) stopAICall();
                }

                @Override
                public void onDecibelReport(double decibelValue) {

                }
            });
            // The socket is opened 500 ms after binding, on the main thread; recording begins only
            // in onOpen.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> connectWebSocket(), 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the bound flag is cleared; the stale service reference is kept, but onOpen and
            // isMuted check the flag first.
            isAudioServiceBound = false;
        }
    };
}
