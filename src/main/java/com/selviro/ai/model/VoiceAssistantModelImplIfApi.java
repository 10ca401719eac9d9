/*
 * Runs a hands-free voice conversation. Microphone audio from a bound recording service is cut
 * into fixed-size frames and streamed over a signed WebSocket to a speech recognition endpoint.
 * Each final sentence either triggers a matched voice command or, after a short silence window, is
 * sent with recent history to an LLM. The LLM's finished reply fills a "generating" placeholder in
 * the chat list and is spoken through TTSManager, and speech recognized during playback is held
 * until playback ends. startAICall starts and binds the service, whose connection callback starts
 * recognition; stopAICall sends the closing frame and tears the session down, and onClean also
 * unbinds and stops the service.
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
import com.selviro.ai.R;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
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

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Implements VoiceAssistantModel. One instance owns one single-thread executor for all audio and
 * socket work, at most one live WebSocket at a time, and one chat list for its whole lifetime.
 */
public class VoiceAssistantModelImplIfApi implements VoiceAssistantModel {

    private static final String TAG = "VoiceAssistantModelImplIfApi";
    /**
     * Wait after the last final recognized sentence before acting on it. A new final sentence
     * inside this window restarts the timer and replaces the queued text.
     */
    private static final long SILENCE_TIMEOUT_MS = 1500;
    /**
     * Minimum gap in milliseconds between two chat list notifications sent through
     * notifyChatListThrottled.
     */
    private static final long MIN_CHAT_NOTIFY_MS = 80;

    private final Context appContext;
    private final ExecutorService executorService;
    private final ServiceConnection audioConn;
    private final LLMModel llmModel;
    /**
     * Shared chat history handed to listeners as this same instance. Role 0 is the user and role 1
     * is the assistant, and an assistant item with an empty message or the generating text counts
     * as a placeholder.
     */
    private final List<AIChatListItem> aiChatList = new ArrayList<>();
    private final OkHttpClient client = new OkHttpClient();

    private IDataCallback<Boolean> muteListener;
    private IDataCallback<List<AIChatListItem>> chatListListener;
    private IDataCallback<StateInfo> stateListener;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<String> ttsPlayStateListener;
    private AiCallRecordService aiCallRecordService;

    private VoiceAssistantModel.VoiceCommandCallback voiceCommandCallback;

    /**
     * Bytes per audio frame sent to the recognizer. Smaller remainders wait in leftoverData until
     * enough bytes arrive.
     */
    private static final int FRAME_SIZE = 1280;
    /**
     * Minimum milliseconds between two frames sent by sendRaw; the sending thread sleeps to keep
     * this gap.
     */
    private static final int FRAME_INTERVAL = 40;
    /**
     * Values of the frame "status" field: the first frame carries the session parameters, middle
     * frames carry audio only, and the last frame ends the stream.
     */
    private static final int STATUS_FIRST = 0;
    private static final int STATUS_CONT = 1;
    private static final int STATUS_LAST = 2;
    /**
     * Set for one recognition session, from startASR until the socket closes, fails or stopAICall
     * tears it down. Audio callbacks queue frames only while it is set.
     */
    private volatile boolean isASRRunning;
    private volatile boolean isWebSocketOpen;
    private volatile boolean isFirstFrameSent;
    private volatile boolean isAutoTTSStopped;
    private volatile boolean isAiCall;
    private WebSocket webSocket;
    private String currentLanguage;
    /**
     * Bytes received but not yet sent: a tail shorter than FRAME_SIZE, or everything gathered
     * while the socket is still connecting. It is read and written only inside the synchronized
     * sendAudio and is reset by startASR.
     */
    private byte[] leftoverData;
    private boolean isAudioServiceBound;
    private volatile boolean suppressAutoTTS;
    /**
     * Number of replies queued for or in playback. While it is above zero, a final recognized
     * sentence is held in pendingASRText instead of being processed. Every decrement is clamped at
     * zero, because several paths reset it to zero while end callbacks may still arrive.
     */
    private volatile int ttsActiveCount;
    private boolean llmGenerating;
    /**
     * Latest final sentence waiting for the silence timer. onSilenceTimeout consumes it and clears
     * it.
     */
    private String queuedFinalText;
    /**
     * Final sentence recognized while a reply was playing. Only the latest one is kept, and
     * onPlayEnd sends it.
     */
    private String pendingASRText;
    private long lastFrameSendTime;
    private long lastTTSEndTime = 0;

    private boolean silenceTimerPending;
    /**
     * The flag is cleared before onSilenceTimeout runs, so each scheduling triggers the timeout at
     * most once.
     */
    private final Runnable silenceTask = () -> {
        if (silenceTimerPending) {
            silenceTimerPending = false;
            onSilenceTimeout();
        }
    };

    /**
     * True while a delayed flush from notifyChatListThrottled is pending, so at most one flush is
     * ever queued.
     */
    private boolean chatFlushScheduled;
    private long lastChatNotifyTime;

    /**
     * initLLM registers this listener before each playback. onPlayStart marks the newest
     * non-playing assistant item as playing, whatever the business id.
     */
    private final TTSManager.TTSCallbackListener ttsCallback = new TTSManager.TTSCallbackListener() {
        @Override
        public void onPlayStart(String businessId) {
            notifyTTSPlayState(true);
        }

        @Override
        public void onPlayEnd(String businessId) {
            // Only playback started under TAG, which is the id initLLM passes to playTTS, ends a
            // turn here.
            if (TAG.equals(businessId)) {
                notifyTTSPlayState(false);
                TTSManager.getInstance().removeTTSCallbackListener(this);
                // Decrement with a floor of zero. stopAutoTTSAudio, handleFinalASR and stopAICall
                // may already have reset the count before this end callback arrives.
                ttsActiveCount--;
                if (ttsActiveCount < 0) ttsActiveCount = 0;
                lastTTSEndTime = System.currentTimeMillis();
                LogUtil.info(TAG, "TTS 结束, ttsActiveCount=" + ttsActiveCount);
                // Sentence held during playback is added as a user message and sent straight to
                // the LLM. This skips the voice-command check and the silence timer that
                // handleFinalASR uses.
                String text = pendingASRText;
                if (text != null) {
                    pendingASRText = null;
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        addChatMsg(0, text);
                        sendToLLM(text);
                    });
                }
            }
        }
    };

    /**
     * The constructor does not bind the recording service; startAICall does. LLM listeners are
     * registered once here for the instance's lifetime.
     */
    public VoiceAssistantModelImplIfApi() {
        appContext = ContextUtil.getAppContext();
        executorService = Executors.newSingleThreadExecutor();

        audioConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to the service's local binder, so the service must run in
                // this process.
                aiCallRecordService = ((AiCallRecordService.LocalBinder) service).getService();
                isAudioServiceBound = true;
                aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                    @Override
                    public void onAudioData(byte[] audioData, int bufferReadResult) {
                        if (audioData == null || bufferReadResult <= 0) return;
                        if (isASRRunning) {
                            // 复制音频数据
                            byte[] data = new byte[bufferReadResult];
                            // Copy only the filled part of the buffer, so the queued task keeps
                            // its own bytes whatever later happens to audioData.
                            System.arraycopy(audioData, 0, data, 0, bufferReadResult);
                            if (executorService != null && !executorService.isShutdown()) {
                                // The single-thread executor runs these sends one by one in
                                // arrival order, after the connect task that startASR queued.
                                executorService.execute(() -> sendAudio(data, bufferReadResult, STATUS_CONT));
                            }
                        }
                    }

                    @Override
                    public void onDecibelReport(double db) {
                    }

                    @Override
                    public void onServiceStateChanged(boolean start, boolean isMute) {
                        notifyMuteState(isMute);
                        // The service stopping while a call is active ends the call. STOPPED is
                        // reported here and again inside stopAICall.
                        if (!start && isAiCall) {
                            notifyStateInfo(new StateInfo(State.STOPPED));
                            stopAICall();
                        }
                    }
                });
                // Recognition starts 500 ms after the connection; startASR ignores the call if a
                // session is already running.
                HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> startASR(), 500);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                isAudioServiceBound = false;
            }
        };

        llmModel = new LLMModelImplIfApi();
        initLLM();
    }

    /**
     * Builds the signed socket URL. A GMT date in the form "EEE, dd MMM yyyy HH:mm:ss z" and the
     * request line "GET /v2/ist HTTP/1.1" are joined with the host into three lines, signed with
     * HMAC-SHA256 using the secret, and Base64-encoded into an authorization string. That string
     * is Base64-encoded again and sent as a query parameter, together with the same date and host.
     * The scheme is swapped to https so URL and OkHttp's HttpUrl accept it, then swapped back to
     * wss.
     */
    private String getAuthUrl(String ws, String ak, String as) throws Exception {
        URL url = new URL(ws.replace("wss://", "https://"));
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        String d = f.format(Calendar.getInstance().getTime());
        String sig = "host: " + url.getHost() + "\ndate: " + d + "\nGET " + url.getPath() + " HTTP/1.1";
        Mac m = Mac.getInstance("HmacSHA256");
        m.init(new SecretKeySpec(as.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String s = Base64.encodeToString(m.doFinal(sig.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        String orig = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                ak, "hmac-sha256", "host date request-line", s);
        return HttpUrl.parse(ws.replace("wss://", "https://")).newBuilder()
                .addQueryParameter("authorization", Base64.encodeToString(orig.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .addQueryParameter("date", d).addQueryParameter("host", url.getHost())
                .build().toString().replace("https://", "wss://");
    }

    /**
     * Sends the opening frame: status 0, the app id under "common", recognition parameters under
     * "business", and up to s bytes of audio, or an empty audio string when none is given. The
     * language falls back to LanguageHelper's candidate list when currentLanguage is empty. Unlike
     * sendRaw, it does not wait for FRAME_INTERVAL or update lastFrameSendTime.
     */
    private void sendFirst(WebSocket ws, byte[] d, int s) {
        if (ws == null) return;
        JsonObject a = new JsonObject();
        JsonObject c = new JsonObject();
        c.addProperty("app_id", Key.getIflyAppId(true));
        a.add("common", c);
        JsonObject b = new JsonObject();
        b.addProperty("aue", "raw");
        b.addProperty("language", "msft");
        b.addProperty("domain", "ist_mul_msft");
        b.addProperty("accent", "mandarin");
        String lang = currentLanguage;
        if (TextUtils.isEmpty(lang)) lang = LanguageHelper.getCandidateLanguages();
        LogUtil.info(TAG, "sendFirstFrame language: " + lang);
        b.addProperty("language_name", lang);
        b.addProperty("dwa", "wpgs");
        b.addProperty("eos", 3000000);
        b.addProperty("rate", "16000");
        a.add("business", b);
        JsonObject f = new JsonObject();
        f.addProperty("status", STATUS_FIRST);
        String enc = "";
        if (d != null && s > 0) {
            enc = Base64.encodeToString(d, 0, s, Base64.NO_WRAP);
        }
        f.addProperty("audio", enc);
        a.add("data", f);
        ws.send(GsonUtil.toJson(a));
        // Setting this flag routes all later frames of the session through sendRaw.
        isFirstFrameSent = true;
    }

    /**
     * Sends a frame with only the "data" object and silently drops it when the socket is missing
     * or not open.
     */
    private void sendRaw(byte[] d, int s, int st) {
        if (webSocket == null || !isWebSocketOpen) return;
        // 节流：确保帧间隔至少 FRAME_INTERVAL ms
        long now = System.currentTimeMillis();
        // Example: if the last frame went out at 1000 ms and now is 1015 ms, the thread sleeps 25
        // ms. This blocks the executor while sendAudio still holds its lock.
        long elapsed = now - lastFrameSendTime;
        if (elapsed < FRAME_INTERVAL) {
            try {
                Thread.sleep(FRAME_INTERVAL - elapsed);
            } catch (InterruptedException ignored) {
            }
        }
        lastFrameSendTime = System.currentTimeMillis();
        JsonObject a = new JsonObject();
        JsonObject f = new JsonObject();
        f.addProperty("status", st);
        f.addProperty("audio", Base64.encodeToString(d, 0, s, Base64.NO_WRAP));
        a.add("data", f);
        webSocket.send(GsonUtil.toJson(a));
    }

    /**
     * Joins leftoverData with the new bytes and sends them as FRAME_SIZE frames. The first frame
     * of a session goes through sendFirst and the rest through sendRaw. Example: 300 leftover
     * bytes plus 2000 new bytes make 2300, so one 1280-byte frame is sent and 1020 bytes are kept.
     */
    private synchronized void sendAudio(byte[] data, int len, int status) {
        if (webSocket == null || !isASRRunning) return;
        // 拼接上次残留数据
        byte[] all;
        if (leftoverData != null && leftoverData.length > 0) {
            all = new byte[leftoverData.length + len];
            System.arraycopy(leftoverData, 0, all, 0, leftoverData.length);
            System.arraycopy(data, 0, all, leftoverData.length, len);
            leftoverData = null;
        } else {
            all = new byte[len];
            System.arraycopy(data, 0, all, 0, len);
        }

        // WS 还没连上：暂存数据，等 onOpen 后再发
        if (!isWebSocketOpen) {
            // Audio that arrives before onOpen accumulates here and is joined with the next call's
            // bytes, so nothing is dropped while the socket connects.
            leftoverData = all;
            return;
        }

        // 停止帧：发送全部剩余数据；否则按 1280 帧发送
        if (status == STATUS_LAST) {
            // On the last frame everything left is flushed, even beyond FRAME_SIZE. Example: 3000
            // bytes with no first frame yet go out as a 1280-byte first frame and a 1720-byte last
            // frame. With no bytes at all, an empty first frame is followed by an empty last
            // frame.
            if (!isFirstFrameSent) {
                // 首帧最多 FRAME_SIZE 字节
                int firstLen = Math.min(all.length, FRAME_SIZE);
                sendFirst(webSocket, all, firstLen);
                // 剩余数据作为停止帧
                if (all.length > firstLen) {
                    byte[] extra = new byte[all.length - firstLen];
                    System.arraycopy(all, firstLen, extra, 0, extra.length);
                    sendRaw(extra, extra.length, STATUS_LAST);
                } else {
                    sendRaw(new byte[0], 0, STATUS_LAST);
                }
            } else {
                sendRaw(all, all.length, STATUS_LAST);
            }
            leftoverData = null;
        } else {
            int offset = 0;
            // Only whole frames go out here; a call with fewer than FRAME_SIZE bytes in total
            // sends nothing.
            while (offset + FRAME_SIZE <= all.length) {
                byte[] frame = new byte[FRAME_SIZE];
                System.arraycopy(all, offset, frame, 0, FRAME_SIZE);
                if (!isFirstFrameSent) {
                    sendFirst(webSocket, frame, FRAME_SIZE);
                } else {
                    sendRaw(frame, FRAME_SIZE, STATUS_CONT);
                }
                offset += FRAME_SIZE;
            }
            // 剩余不足一帧的暂存
            if (all.length % FRAME_SIZE != 0) {
                // The kept tail is all.length modulo FRAME_SIZE bytes long. When the length
                // divides evenly, leftoverData stays null because it was cleared above.
                leftoverData = new byte[all.length - (all.length / FRAME_SIZE * FRAME_SIZE)];
                System.arraycopy(all, all.length - leftoverData.length, leftoverData, 0, leftoverData.length);
            }
        }
    }

    @Override
    public void startAICall() {
        if (isAiCall) return;
        isAiCall = true;
        AudioUtil.stopMusic(appContext);
        Intent in = new Intent(appContext, AiCallRecordService.class);
        appContext.startService(in);
        if (isAudioServiceBound && aiCallRecordService != null) {
            // Already bound from an earlier call, so onServiceConnected will not run again.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> startASR(), 500);
        } else {
            appContext.bindService(in, audioConn, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void stopAICall() {
        isAiCall = false;
        llmGenerating = false;
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {
                sendAudio(new byte[0], 0, STATUS_LAST);
                // Cleared only after the last frame is queued, because sendAudio returns early
                // once this flag is false.
                isASRRunning = false;
                if (webSocket != null) {
                    // Close code 1000 is the normal WebSocket closure.
                    webSocket.close(1000, "done");
                    webSocket = null;
                }
                isWebSocketOpen = false;
            });
        }
        llmModel.stopChat();
        TTSManager.getInstance().stopTTS();
        ttsActiveCount = 0;
        if (isAudioServiceBound && aiCallRecordService != null)
            aiCallRecordService.stopRecording();
        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    @Override
    public void onClean() {
        TTSManager.getInstance().removeTTSCallbackListener(ttsCallback);
        stopAICall();
        if (executorService != null && !executorService.isShutdown())
            executorService.shutdown();
        if (isAudioServiceBound) {
            appContext.unbindService(audioConn);
            isAudioServiceBound = false;
        }
        appContext.stopService(new Intent(appContext, AiCallRecordService.class));
    }

    @Override
    public void mute() {
        if (aiCallRecordService != null) aiCallRecordService.muteRecording();
    }

    @Override
    public void unMute() {
        if (aiCallRecordService != null) aiCallRecordService.unMuteRecording();
    }

    @Override
    public void setMuteStateListener(VoiceAssistantModel.IDataCallback<Boolean> muteStateListener) {
        this.muteListener = muteStateListener;
    }

    @Override
    public void setChatMsgListener(VoiceAssistantModel.IDataCallback<List<AIChatListItem>> chatMsgListener) {
        this.chatListListener = chatMsgListener;
    }

    @Override
    public void setVoiceCommandCallback(VoiceAssistantModel.VoiceCommandCallback callback) {
        this.voiceCommandCallback = callback;
    }

    @Override
    public void setStateListener(VoiceAssistantModel.IDataCallback<StateInfo> stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setErrorListener(VoiceAssistantModel.IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setTTSPlayStateListener(VoiceAssistantModel.IDataCallback<String> ttsPlayStateListener) {
        this.ttsPlayStateListener = ttsPlayStateListener;
    }

    @Override
    public void setSuppressAutoTTS(boolean suppress) {
        this.suppressAutoTTS = suppress;
    }

    @Override
    public void setDelayTTSUntilNLPDone(boolean delay) {
    }

    @Override
    public void stopAutoTTS() {
        stopAutoTTSAudio();
    }

    @Override
    public void stopAutoTTSAudio() {
        isAutoTTSStopped = true;
        notifyTTSPlayState(false);
        TTSManager.getInstance().removeTTSCallbackListener(ttsCallback);
        TTSManager.getInstance().stopTTS();
        ttsActiveCount = 0;
        llmGenerating = false;
        removeEmptyPlaceholder();
    }

    @Override
    public String addSystemMessage(String message) {
        // The message is stored with role 1, so startChat later sends it as an "assistant" turn.
        // The returned id identifies the list item.
        String sid = UUID.randomUUID().toString();
        aiChatList.add(new AIChatListItem(sid, 1, message));
        if (chatListListener != null) chatListListener.onResult(aiChatList);
        return sid;
    }

    private void initLLM() {
        // Only state 2, a finished reply with text, is handled; every other state is ignored. The
        // reply fills the newest item if that item is an assistant placeholder, and is otherwise
        // appended.
        llmModel.setLLMTextListener(data -> {
            if (data.getState() != 2) return;
            String t = data.getText();
            if (TextUtils.isEmpty(t)) return;
            // A new reply clears the stop flag, so it can play even if the previous reply was
            // stopped by the user.
            isAutoTTSStopped = false;
            llmGenerating = false;
            LogUtil.info(TAG, "LLM 返回完成");
            AIChatListItem last = aiChatList.isEmpty() ? null : aiChatList.get(aiChatList.size() - 1);
            String phText = getGeneratingText();
            if (last != null && last.getRole() == 1
                    && (TextUtils.isEmpty(last.getMsg()) || phText.equals(last.getMsg()))) {
                setStreamingMsg(last.getSid(), t);
            } else {
                addChatMsg(1, t);
            }
            if (!suppressAutoTTS && !isAutoTTSStopped) {
                // The count is raised before the asynchronous language identification, so a
                // sentence recognized in between is already held back. A failed identification
                // gives the slot back.
                ttsActiveCount++;
                LogUtil.info(TAG, "TTS 入队, ttsActiveCount=" + ttsActiveCount + " 阻塞拾音");
                LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(t).addOnSuccessListener(lang -> {
                    if (!isAutoTTSStopped) {
                        TTSManager.getInstance().addTTSCallbackListener(ttsCallback);
                        TTSManager.getInstance().playTTS(TAG, t, lang);
                    }
                }).addOnFailureListener(e -> {
                    ttsActiveCount--;
                    if (ttsActiveCount < 0) ttsActiveCount = 0;
                    LogUtil.error(TAG, "lang: " + e.getMessage());
                });
            }
            // The list is announced again after 150 ms, in addition to any notification
            // setStreamingMsg or addChatMsg has already sent.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                if (chatListListener != null) chatListListener.onResult(aiChatList);
            }, 150);
        });
        llmModel.setErrorListener(err -> {
            llmGenerating = false;
            LogUtil.error(TAG, "LLM err: " + err.getMessage());
        });
    }

    private void startChat(String text) {
        // Every request starts from this fixed system prompt.
        List<ChatGptMessages> list = new ArrayList<>();
        list.add(new ChatGptMessages("system", "You are a assistant."));
        int total = aiChatList.size();
        // Context is the system prompt, the last three list items, then text. Example: with 5
        // items, items 2 to 4 are sent. The placeholder appended by sendToLLM and the user turn
        // for text just before it are left out.
        if (total > 0 && aiChatList.get(total - 1).getRole() == 1
                && getGeneratingText().equals(aiChatList.get(total - 1).getMsg())) total--;
        if (total > 0 && aiChatList.get(total - 1).getRole() == 0
                && text.equals(aiChatList.get(total - 1).getMsg())) total--;
        int beginIndex = Math.max(0, total - 3);
        for (int i = beginIndex; i < total; i++) {
            AIChatListItem item = aiChatList.get(i);
            // Any role other than 0 is sent as "assistant", including items added by
            // addSystemMessage.
            String role = item.getRole() == 0 ? "user" : "assistant";
            list.add(new ChatGptMessages(role, item.getMsg()));
        }
        list.add(new ChatGptMessages("user", text));
        llmModel.chat(list);
    }

    /**
     * Per-session state is reset on the calling thread before the connect task is queued. Because
     * the executor has one thread, audio tasks queued afterwards run only after webSocket is
     * assigned.
     */
    private void startASR() {
        if (isASRRunning) return;
        isASRRunning = true;
        isFirstFrameSent = false;
        isWebSocketOpen = false;
        leftoverData = null;
        lastFrameSendTime = 0;
        LogUtil.info(TAG, "startASR 开始连接 WS, 若之前有 WS 则已关闭");
        executorService.execute(() -> {
            try {
                String url = getAuthUrl("wss://" + IflyApiHost.getHostIst() + "/v2/ist",
                        Key.getIflyApiKey(true), Key.getIflyApiSecret(true));
                Request req = new Request.Builder().url(url).build();
                // newWebSocket returns before the connection opens, so the audio recorded below
                // waits in leftoverData until onOpen sets isWebSocketOpen.
                webSocket = client.newWebSocket(req, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket ws, Response res) {
                        isWebSocketOpen = true;
                        LogUtil.info(TAG, "WS 已连接, ASR 就绪");
                    }

                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        handleJsonMsg(text);
                    }

                    @Override
                    public void onFailure(WebSocket ws, Throwable t, Response res) {
                        // While a call is active, a failure retries after 1000 ms and a close
                        // retries after 500 ms. After stopAICall clears isAiCall, neither retries.
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        LogUtil.error(TAG, "WS 断开(failure): " + t.getMessage());
                        notifyError(new ErrorMsg(TAG, 6, t.getMessage()));
                        if (isAiCall)
                            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> startASR(), 1000);
                    }

                    @Override
                    public void onClosed(WebSocket ws, int code, String reason) {
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        LogUtil.info(TAG, "WS 关闭 code=" + code + " reason=" + reason + " → 500ms后重连");
                        if (isAiCall)
                            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> startASR(), 500);
                    }
                });
                if (isAudioServiceBound && aiCallRecordService != null) {
                    aiCallRecordService.startRecording();
                }
                notifyStateInfo(new StateInfo(State.RUNNING));
            } catch (Exception e) {
                // A failure while signing or connecting clears the running flag and reports code
                // 1; no retry is scheduled from here.
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "ASR: " + e.getMessage()));
            }
        });
    }

    /**
     * Placeholder text, loaded from resources on each call. Placeholders are recognized only by
     * this exact text or by an empty message.
     */
    private String getGeneratingText() {
        return ContextUtil.getAppContext().getString(R.string.ysai_generating_content);
    }

    private void sendToLLM(String text) {
        // The placeholder is appended before startChat runs, and startChat leaves it out of the
        // context.
        aiChatList.add(new AIChatListItem(UUID.randomUUID().toString(), 1, getGeneratingText()));
        if (chatListListener != null) chatListListener.onResult(aiChatList);
        llmGenerating = true;
        LogUtil.info(TAG, "LLM 开始请求, 阻塞拾音");
        startChat(text);
    }

    private void onSilenceTimeout() {
        // Dropped when the call has ended or the microphone is muted, and also when the queued
        // text is empty. The command lookup runs again on the text before it falls back to the
        // LLM.
        if (!isAiCall || isMuted()) return;
        String text = queuedFinalText;
        queuedFinalText = null;
        if (TextUtils.isEmpty(text)) return;
        VoiceAssistantTask cmd = VoiceAssistantTaskManager.getInstance().getTask(text);
        if (cmd != null && voiceCommandCallback != null) {
            cmd.setContent(text);
            voiceCommandCallback.onVoiceCommand(cmd);
        } else {
            sendToLLM(text);
        }
    }

    private boolean isMuted() {
        return aiCallRecordService != null && aiCallRecordService.isMuted();
    }

    /**
     * Runs on the WebSocket listener thread. A non-zero "code" is reported as an error. Only
     * segments with "sub_end" true count as final; partial results return early, and parse
     * failures are only logged.
     */
    private void handleJsonMsg(String msg) {
        try {
            JsonObject j = GsonUtil.fromJson(msg, JsonObject.class);
            if (j.get("code").getAsInt() != 0) {
                notifyError(new ErrorMsg(TAG, j.get("code").getAsInt(), j.get("message").getAsString()));
                return;
            }
            if (!j.has("data") || !j.getAsJsonObject("data").has("result")) return;
            JsonObject res = j.getAsJsonObject("data").getAsJsonObject("result");
            String text = parseText(res);
            if (TextUtils.isEmpty(text)) return;
            if (!res.get("sub_end").getAsBoolean()) return;
            HandlerUtil.getInstance().runTaskOnMainThread(() -> handleFinalASR(text));
        } catch (Exception e) {
            LogUtil.error(TAG, "json: " + e.getMessage());
        }
    }

    /**
     * Runs on the main thread for each final sentence. A matched voice command takes priority:
     * playback stops, the TTS count resets and the command callback runs, with no chat entry
     * added.
     */
    private void handleFinalASR(String text) {
        if (!isAiCall || isMuted()) return;
        String result = text != null ? text.trim() : "";
        if (TextUtils.isEmpty(result)) return;
        LogUtil.info(TAG, "ASR 识别结果: " + result);
        VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(result);
        if (task != null) {
            task.setContent(result);
            LogUtil.info(TAG, "语音指令: " + result);
            notifyTTSPlayState(false);
            TTSManager.getInstance().stopTTS();
            TTSManager.getInstance().removeTTSCallbackListener(ttsCallback);
            ttsActiveCount = 0;
            if (voiceCommandCallback != null) {
                voiceCommandCallback.onVoiceCommand(task);
            }
            return;
        }

        // 普通对话：如果 TTS 还在播放，延后发送
        if (ttsActiveCount > 0 || TTSManager.getInstance().isTts()) {
            // Only the latest sentence is kept; onPlayEnd sends it once playback of the
            // TTAG-tagged reply ends.
            pendingASRText = result;
            return;
        }

        // Any reply still running is stopped and its placeholder removed before the new user turn
        // is added.
        TTSManager.getInstance().stopTTS();
        llmModel.stopChat();
        removeEmptyPlaceholder();
        isAutoTTSStopped = false;
        ttsActiveCount = 0;
        addChatMsg(0, result);
        // Example: "A" arrives at 0 s and "B" at 1 s. The timer restarts, and at 2.5 s only "B" is
        // sent to the LLM, while both appear in the chat and startChat includes "A" as context.
        queuedFinalText = result;
        silenceTimerPending = true;
        HandlerUtil.getInstance().removeTaskOnMainThread(silenceTask);
        HandlerUtil.getInstance().runDelayTaskOnMainThread(silenceTask, SILENCE_TIMEOUT_MS);
    }

    private void removeEmptyPlaceholder() {
        // Scans from the end and removes only the newest assistant placeholder. Listeners are
        // notified only if one was removed.
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            AIChatListItem item = aiChatList.get(i);
            if (item.getRole() == 1
                    && (TextUtils.isEmpty(item.getMsg()) || getGeneratingText().equals(item.getMsg()))) {
                aiChatList.remove(i);
                if (chatListListener != null) chatListListener.onResult(aiChatList);
                break;
            }
        }
    }

    /**
     * Replaces the item with a new object that keeps the same id and role and copies its playing
     * flag, so a playback highlight survives the text change.
     */
    private void setStreamingMsg(String sid, String text) {
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            if (sid.equals(aiChatList.get(i).getSid())) {
                AIChatListItem old = aiChatList.get(i);
                AIChatListItem ni = new AIChatListItem(old.getSid(), old.getRole(), text);
                ni.setPlaying(old.isPlaying());
                aiChatList.set(i, ni);
                notifyChatListImmediate();
                break;
            }
        }
    }

    private void notifyChatListImmediate() {
        // Resets the throttle clock, so a throttled call right after this waits the full
        // MIN_CHAT_NOTIFY_MS.
        lastChatNotifyTime = System.currentTimeMillis();
        chatFlushScheduled = false;
        if (chatListListener != null) chatListListener.onResult(aiChatList);
    }

    /**
     * Example: the last notify was at 1000 ms and this call comes at 1030 ms, so a flush is
     * scheduled 50 ms later. Calls made before that flush do nothing.
     */
    private void notifyChatListThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastChatNotifyTime >= MIN_CHAT_NOTIFY_MS) {
            lastChatNotifyTime = now;
            chatFlushScheduled = false;
            if (chatListListener != null) chatListListener.onResult(aiChatList);
        } else if (!chatFlushScheduled) {
            chatFlushScheduled = true;
            long delay = MIN_CHAT_NOTIFY_MS - (now - lastChatNotifyTime);
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                chatFlushScheduled = false;
                lastChatNotifyTime = System.currentTimeMillis();
                if (chatListListener != null) chatListListener.onResult(aiChatList);
            }, delay);
        }
    }

    private void notifyTTSPlayState(boolean playing) {
        // Changes at most one item per call. Start marks the newest assistant item that is not yet
        // playing; stop clears the newest one that is playing. The listener receives that item's
        // id on the main thread.
        if (playing) {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() == 1 && !aiChatList.get(i).isPlaying()) {
                    aiChatList.get(i).setPlaying(true);
                    final String sid = aiChatList.get(i).getSid();
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        if (ttsPlayStateListener != null) ttsPlayStateListener.onResult(sid);
                    });
                    break;
                }
            }
        } else {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() == 1 && aiChatList.get(i).isPlaying()) {
                    aiChatList.get(i).setPlaying(false);
                    final String sid = aiChatList.get(i).getSid();
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        if (ttsPlayStateListener != null) ttsPlayStateListener.onResult(sid);
                    });
                    break;
                }
            }
        }
    }

    private void addChatMsg(int role, String msg) {
        aiChatList.add(new AIChatListItem(UUID.randomUUID().toString(), role, msg));
        if (chatListListener != null) chatListListener.onResult(aiChatList);
    }

    /**
     * Joins every "w" of every "cw" entry of every "ws" entry in order, with no separators.
     * Example: ws [{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] gives "hello". A result without "ws" gives an
     * empty string.
     */
    private String parseText(JsonObject res) {
        StringBuilder s = new StringBuilder();
        if (res.has("ws")) {
            for (JsonElement e : res.getAsJsonArray("ws")) {
                if (e.getAsJsonObject().has("cw")) {
                    for (JsonElement cw : e.getAsJsonObject().getAsJsonArray("cw")) {
                        if (cw.getAsJsonObject().has("w"))
                            s.append(cw.getAsJsonObject().get("w").getAsString());
                    }
                }
            }
        }
        return s.toString();
    }

    private void notifyStateInfo(StateInfo s) {
        if (stateListener != null) stateListener.onResult(s);
    }

    private void notifyMuteState(boolean m) {
        if (muteListener != null) muteListener.onResult(m);
    }

    private void notifyError(ErrorMsg e) {
        if (errorListener != null) errorListener.onResult(e);
    }

    @Override
    public void saveAICallList() {
        // Appends the whole current list to the list already cached under "ai_chat_cache",
        // placeholders included. Calling it twice without clearing aiChatList stores the same
        // items twice.
        String cache = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> saveList = TextUtils.isEmpty(cache)
                ? new ArrayList<>()
                : GsonUtil.fromJson(cache, new TypeToken<List<AIChatListItem>>() {
        }.getType());
        saveList.addAll(aiChatList);
        SpUtil.getInstance().putString("ai_chat_cache", GsonUtil.toJson(saveList, new TypeToken<List<AIChatListItem>>() {
        }.getType()));
    }

}
