/*
 * Hosts a WebView that serves a web app bundled in the app's assets under a local https origin,
 * and connects that app to native services. The page drives microphone capture through the
 * aidemoAudioRecorder bridge. Start requests pass permission checks and reach a bound
 * AudioRecordService, whose PCM callbacks are regrouped into fixed frames and pushed back as
 * base64 into window.AidemoNativeAudio. A second bridge, translatorAuth, runs token and API HTTP
 * calls on one background thread and answers through window.__translatorAuthResolve or
 * __translatorAuthReject, keyed by request id. The volatile flags nativeRecordingRequested and
 * nativeRecording are shared by the JavaScript binder thread, the UI thread and the service
 * callbacks, and they gate recording starts, stops and frame delivery.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityWebBinding;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.openinterface.IRecordCardDevice;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HongEnWebActivity extends BaseActivity<AiActivityWebBinding> {
    private static final String TAG = "HongEnWebActivity";
    private static final int REQUEST_RECORD_AUDIO = 1001;
    private static final int AUDIO_SAMPLE_RATE = 16000;
    private static final int AUDIO_FRAME_DURATION_MS = 60;
    /**
     * Bytes in one PCM frame of 16-bit mono audio: 16000 samples/s × 60 ms / 1000 = 960 samples, ×
     * 2 bytes = 1920 bytes. handleNativeAudioData hands the page exactly this many bytes per
     * onPcmData call.
     */
    private static final int AUDIO_FRAME_BYTES = AUDIO_SAMPLE_RATE * AUDIO_FRAME_DURATION_MS / 1000 * 2;
    private static final String LOCAL_SCHEME = "https";
    private static final String LOCAL_HOST = "appassets.androidplatform.net";
    private static final String LOCAL_PATH = "/ui/aidemo";
    private static final String LOCAL_PATH_PREFIX = LOCAL_PATH + "/";
    /**
     * Maps the URL path prefix onto the assets folder, so a request for LOCAL_PATH_PREFIX + "x" is
     * served from LOCAL_ASSET_PREFIX + "x".
     */
    private static final String LOCAL_ASSET_PREFIX = "ui/aidemo/";
    /**
     * Scheme, host, path prefix and a fixed app_id query; buildStartUrl appends device_id and env
     * after it.
     */
    private static final String START_URL_BASE = LOCAL_SCHEME + "://" + LOCAL_HOST + LOCAL_PATH_PREFIX + "?app_id=aidemo";
    private static final String SANDBOX_API_BASE_URL = "https://device-api-sandbox.service.example/api";
    private static final String ONLINE_API_BASE_URL = "https://device-api-online.service.example/api";
    private static final String API_ENVIRONMENT = "online";
    /**
     * Prepended to the license in both the start URL and the token request body, so the page and
     * the token server receive the same device id.
     */
    private static final String DEVICE_ID_PREFIX = "local-test-android-";

    /**
     * True only after the service has reported that capture started while a request was active. It
     * mirrors the last state sent to the page.
     */
    private volatile boolean nativeRecording;
    /**
     * Set when the page asks to start, and cleared by stop, failure or service disconnect. Late
     * callbacks check it, so a stop issued while binding or while the permission dialog is open
     * cancels the pending start.
     */
    private volatile boolean nativeRecordingRequested;
    /**
     * At most one WebView permission request waits for the system dialog; a newer one causes the
     * older one to be denied.
     */
    private PermissionRequest pendingPermissionRequest;
    private AudioRecordService audioRecordService;
    private boolean audioServiceBound;
    private final byte[] nativeAudioFrame = new byte[AUDIO_FRAME_BYTES];
    /**
     * Fill count of nativeAudioFrame. It is reset to 0 on every recording state change, so a frame
     * never mixes audio from two sessions.
     */
    private int nativeAudioFrameOffset;
    /**
     * Runs bridge HTTP calls one at a time in submission order; onDestroy shuts it down.
     */
    private final ExecutorService authExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected AiActivityWebBinding getViewBinding() {
        return AiActivityWebBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        IRecordCardDevice recordCardDeviceImpl = AiOpenInterface.getInstance().getRecordCardDeviceImpl();
        if (recordCardDeviceImpl != null) {
            // Command values 1 and 2 both toggle recording through the page; any other value is
            // only logged.
            recordCardDeviceImpl.setDeviceCmdListener(deviceCmd -> {
                LogUtil.debug(TAG, "device cmd: " + deviceCmd);
                switch (deviceCmd) {
                    case 1:
                        evaluateSwitchRecord();
                        break;
                    case 2:
                        evaluateSwitchRecord();
                        break;
                }
            });
        }
    }

    @Override
    protected void initListener() {
        binding.webView.setOnKeyListener((v, keyCode, event) -> {
            // The back key steps back through web history first; returning false otherwise lets
            // the activity handle back normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                    return true;
                }
            }
            return false;
        });
        // The on-screen back button follows the same rule but closes the activity when there is no
        // history left.
        binding.ivBack.setOnClickListener(v -> {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack();
            } else {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // Remote inspection of the WebView is enabled only for builds with the debuggable flag.
        WebView.setWebContentsDebuggingEnabled(isDebuggable());
        binding.webView.setBackgroundColor(Color.WHITE);
        configureWebView(binding.webView);
        // This load is answered by interceptLocalAsset from bundled assets, not from the network.
        binding.webView.loadUrl(buildStartUrl());
    }

    private String buildStartUrl() {
        // appendQueryParameter encodes each value. For example, with license "ABC" the URL ends
        // with "?app_id=aidemo&device_id=local-test-android-ABC&env=online".
        return Uri.parse(START_URL_BASE).buildUpon()
                .appendQueryParameter("device_id", DEVICE_ID_PREFIX + AuthManager.getInstance().getLicense())
                .appendQueryParameter("env", API_ENVIRONMENT)
                .build()
                .toString();
    }

    /**
     * Reads the page's own recording state rather than the native flags, then calls the opposite
     * bridge method. evaluateJavascript returns the result serialized as JSON, so only a boolean
     * true gives the string "true". A missing bridge yields a falsy result and leads to a start
     * attempt, which the guarded && chain itself turns into a no-op.
     */
    private void evaluateSwitchRecord() {
        binding.webView.evaluateJavascript("window.AidemoJSBridge && window.AidemoJSBridge.isRecording && window.AidemoJSBridge.isRecording()", value -> {
            boolean isRecording = "true".equals(value);
            LogUtil.debug(TAG, "is recording: " + isRecording);
            if (isRecording) {
                String script = "window.AidemoJSBridge && window.AidemoJSBridge.stopRecording && window.AidemoJSBridge.stopRecording()";
                evaluateVoiceBridge(script);
            } else {
                String script = "window.AidemoJSBridge && window.AidemoJSBridge.startRecording && window.AidemoJSBridge.startRecording()";
                evaluateVoiceBridge(script);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are needed by the bundled app, and audio may play without a
        // user gesture. File and content access stay off and mixed content is refused, because all
        // local content arrives through request interception over https.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Both bridge objects are exposed to whatever page this WebView loads. Their methods run
        // on a WebView binder thread, not the UI thread.
        webView.addJavascriptInterface(new TranslatorAuthBridge(), "translatorAuth");
        webView.addJavascriptInterface(new NativeAudioRecorderBridge(), "aidemoAudioRecorder");
        settings.setSafeBrowsingEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "loaded " + url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return interceptLocalAsset(request.getUrl());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks the message as handled, so page console output goes to
                // logcat only.
                Log.d(TAG, consoleMessage.messageLevel() + " " + consoleMessage.sourceId()
                        + ":" + consoleMessage.lineNumber() + " " + consoleMessage.message());
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                handleWebPermissionRequest(request);
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                if (pendingPermissionRequest == request) {
                    pendingPermissionRequest = null;
                }
            }
        });
    }

    private void evaluateVoiceBridge(String script) {
        binding.webView.evaluateJavascript(script, value -> Log.d(TAG, "bridge result: " + value));
    }

    /**
     * Start and stop return true at once; the real outcome reaches the page later through
     * onRecordingStateChanged or onError.
     */
    private final class NativeAudioRecorderBridge {
        @JavascriptInterface
        public boolean isRecording() {
            return nativeRecording;
        }

        @JavascriptInterface
        public boolean startRecording() {
            requestNativeAudioRecording();
            return true;
        }

        @JavascriptInterface
        public boolean stopRecording() {
            stopNativeAudioRecording();
            return true;
        }
    }

    /**
     * The flag is set before switching to the UI thread, so a stop that arrives in between clears
     * it and startNativeAudioRecording then returns early. Without permission,
     * onRequestPermissionsResult resumes or fails the start.
     */
    private void requestNativeAudioRecording() {
        nativeRecordingRequested = true;
        runOnUiThread(() -> {
            if (hasRecordAudioPermission()) {
                startNativeAudioRecording();
            } else {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            }
        });
    }

    /**
     * Returns if the request was cancelled or capture is already running. On the first call the
     * service is started and bound, and capture begins later in onServiceConnected. Once bound, it
     * calls startRecording directly, and the listener confirms the state.
     */
    private void startNativeAudioRecording() {
        if (!nativeRecordingRequested || nativeRecording) {
            return;
        }
        nativeAudioFrameOffset = 0;
        Intent intent = new Intent(this, AudioRecordService.class);
        try {
            // Starting the service as well as binding it keeps it alive independently of the
            // binding until onDestroy calls stopService.
            startService(intent);
            if (!audioServiceBound) {
                if (!bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE)) {
                    // A false return from bindService means no connection callback will follow, so
                    // the request is failed here.
                    failNativeAudioRecording("录音服务绑定失败");
                }
                return;
            }
            if (audioRecordService != null) {
                audioRecordService.startRecording();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "failed to start audio service", e);
            failNativeAudioRecording("安卓录音服务启动失败");
        }
    }

    /**
     * Holds the activity lock that handleNativeRecordingState and handleNativeAudioData also use,
     * so no frame is delivered after these flags are cleared. The page is told false only if it
     * had been told true.
     */
    private void stopNativeAudioRecording() {
        synchronized (this) {
            nativeRecordingRequested = false;
            nativeAudioFrameOffset = 0;
            if (audioRecordService != null) {
                audioRecordService.stopRecording();
            }
            if (nativeRecording) {
                nativeRecording = false;
                notifyNativeRecordingState(false);
            }
        }
    }

    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type cannot provide the service instance, so the pending request
            // is failed.
            if (!(service instanceof AudioRecordService.LocalBinder)) {
                failNativeAudioRecording("录音服务绑定失败");
                return;
            }
            HongEnWebActivity.this.audioRecordService = ((AudioRecordService.LocalBinder) service).getService();
            audioServiceBound = true;
            audioRecordService.setNotificationConfig(
                    getString(R.string.ysai_recording),
                    getString(R.string.ysai_recording_recognition),
                    null);
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    handleNativeRecordingState(isRecording);
                }

                @Override
                public void onAudioData(byte[] data, int length) {
                    handleNativeAudioData(data, length);
                }

                @Override
                public void onDecibelReport(double decibel) {
                }
            });
            // Handles a start that was requested while the bind was in progress. If the service is
            // already capturing, only the state is synced; otherwise capture is started.
            if (nativeRecordingRequested) {
                if (audioRecordService.isRecording()) {
                    handleNativeRecordingState(true);
                } else {
                    audioRecordService.startRecording();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the bound flag makes the next start rebind. An active or pending session is
            // reported to the page as an error followed by a false state.
            audioServiceBound = false;
            audioRecordService = null;
            if (nativeRecordingRequested || nativeRecording) {
                nativeRecordingRequested = false;
                nativeRecording = false;
                nativeAudioFrameOffset = 0;
                notifyNativeAudioError("录音服务已断开");
                notifyNativeRecordingState(false);
            }
        }
    };

    /**
     * A true report is ignored unless a request is active and the page has not yet been told, so
     * capture that starts after a stop is never announced. A false report is forwarded only if the
     * page had been told true.
     */
    private synchronized void handleNativeRecordingState(boolean isRecording) {
        if (isRecording) {
            if (!nativeRecordingRequested || nativeRecording) {
                return;
            }
            nativeRecording = true;
            nativeAudioFrameOffset = 0;
            notifyNativeRecordingState(true);
            return;
        }
        if (nativeRecording) {
            nativeRecording = false;
            nativeAudioFrameOffset = 0;
            notifyNativeRecordingState(false);
        }
    }

    /**
     * Clears every flag and the frame fill, then sends the error before the false state, so the
     * page sees why recording ended.
     */
    private void failNativeAudioRecording(String message) {
        nativeRecordingRequested = false;
        nativeRecording = false;
        nativeAudioFrameOffset = 0;
        notifyNativeAudioError(message);
        notifyNativeRecordingState(false);
    }

    /**
     * Splits arbitrary chunks into 1920-byte frames. Example: with 1500 bytes buffered and a
     * 1000-byte chunk, 420 bytes complete a frame, which is delivered, and the remaining 580 start
     * the next frame. Leftover bytes wait for the next callback.
     */
    private synchronized void handleNativeAudioData(byte[] data, int length) {
        if (!nativeRecordingRequested || !nativeRecording || data == null || length <= 0) {
            return;
        }
        // Caps the count at the array size, so a reported length larger than the buffer cannot
        // overrun it.
        int count = Math.min(length, data.length);
        int offset = 0;
        // Rechecks the request flag on each pass, so a stop ends delivery in the middle of a
        // chunk.
        while (offset < count && nativeRecordingRequested) {
            int copy = Math.min(count - offset, nativeAudioFrame.length - nativeAudioFrameOffset);
            System.arraycopy(data, offset, nativeAudioFrame, nativeAudioFrameOffset, copy);
            nativeAudioFrameOffset += copy;
            offset += copy;
            if (nativeAudioFrameOffset == nativeAudioFrame.length) {
                deliverNativePcm(nativeAudioFrame);
                nativeAudioFrameOffset = 0;
            }
        }
    }

    /**
     * The frame is base64-encoded before returning, so reusing nativeAudioFrame for the next frame
     * cannot change audio already sent. The argument list looks like "\"<base64>\",16000,1,16":
     * sample rate, channel count and bits per sample.
     */
    private void deliverNativePcm(byte[] pcm) {
        String base64Data = Base64.encodeToString(pcm, Base64.NO_WRAP);
        String argsJson = JSONObject.quote(base64Data)
                + "," + AUDIO_SAMPLE_RATE
                + "," + 1
                + "," + 16;
        evaluateNativeAudioCallback("onPcmData", argsJson);
    }

    private void notifyNativeRecordingState(boolean isRecording) {
        evaluateNativeAudioCallback("onRecordingStateChanged", isRecording ? "true" : "false");
    }

    private void notifyNativeAudioError(String message) {
        // A null message is replaced by a default error text, and JSONObject.quote turns the text
        // into a valid JavaScript string literal.
        String detail = message == null ? "安卓原生录音失败" : message;
        evaluateNativeAudioCallback("onError", JSONObject.quote(detail));
    }

    /**
     * Callers run on binder or service threads, so the script is posted to the WebView's thread.
     * The guarded expression does nothing if the page has not defined window.AidemoNativeAudio or
     * the named method.
     */
    private void evaluateNativeAudioCallback(String methodName, String argsJson) {
        if (binding == null || binding.webView == null) {
            return;
        }
        binding.webView.post(() -> binding.webView.evaluateJavascript(
                "window.AidemoNativeAudio && window.AidemoNativeAudio." + methodName
                        + " && window.AidemoNativeAudio." + methodName + "(" + argsJson + ")",
                null));
    }

    /**
     * Each call returns at once; its result or failure comes back asynchronously, tagged with the
     * caller's requestId so the page can match responses to requests.
     */
    private final class TranslatorAuthBridge {
        @JavascriptInterface
        public void requestToken(String requestId) {
            authExecutor.execute(() -> {
                try {
                    byte[] response = requestTranslatorToken();
                    deliverTokenResponse(requestId, response);
                } catch (Exception e) {
                    Log.e(TAG, "translator token request failed", e);
                    // getMessage may be null, and rejectTokenRequest then substitutes a default
                    // text.
                    rejectTokenRequest(requestId, e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public void requestApi(String requestId, String method, String url,
                               String headersJson, String bodyBase64) {
            authExecutor.execute(() -> {
                try {
                    byte[] response = requestTranslatorApi(
                            method,
                            url,
                            headersJson,
                            bodyBase64);
                    deliverTokenResponse(requestId, response);
                } catch (Exception e) {
                    Log.e(TAG, "translator api request failed", e);
                    rejectTokenRequest(requestId, e.getMessage());
                }
            });
        }
    }

    /**
     * Proxies a page-described HTTP request. The URL must start with one of the two API bases
     * followed by "/", so base + "/x" passes but base + ".other/x" throws SecurityException. A
     * null argument throws as well, and the bridge's catch turns any of these into a reject. Error
     * statuses do not throw here, unlike the token call.
     */
    private byte[] requestTranslatorApi(String method, String url,
                                        String headersJson,
                                        String bodyBase64) throws Exception {
        if (!url.startsWith(SANDBOX_API_BASE_URL + "/")
                && !url.startsWith(ONLINE_API_BASE_URL + "/")) {
            throw new SecurityException("blocked API host");
        }
        HttpURLConnection connection =
                (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        // Every key of the headers JSON becomes a request header, with optString converting
        // non-string values to text.
        JSONObject headers = new JSONObject(headersJson);
        Iterator<String> keys = headers.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            connection.setRequestProperty(key, headers.optString(key));
        }

        // An empty body string means no output stream is opened at all.
        byte[] body = bodyBase64.isEmpty()
                ? new byte[0]
                : Base64.decode(bodyBase64, Base64.DEFAULT);
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(body);
            }
        }

        int status = connection.getResponseCode();
        // Statuses 200–399 are read from the input stream and all others from the error stream,
        // which may be null; a null stream becomes an empty body.
        InputStream inputStream = status >= 200 && status < 400
                ? connection.getInputStream()
                : connection.getErrorStream();
        byte[] responseBytes = inputStream == null
                ? new byte[0]
                : readAllBytes(inputStream);
        JSONObject headersJsonResponse = new JSONObject();
        // getHeaderFields maps the status line under a null key, which is skipped. Only the first
        // value of each repeated header is kept.
        for (Map.Entry<String, List<String>> entry
                : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null
                    && !entry.getValue().isEmpty()) {
                headersJsonResponse.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        // The page receives {status, headers, body_base64} as UTF-8 JSON bytes, which
        // deliverTokenResponse base64-encodes again.
        JSONObject response = new JSONObject()
                .put("status", status)
                .put("headers", headersJsonResponse)
                .put("body_base64", Base64.encodeToString(
                        responseBytes, Base64.NO_WRAP));
        connection.disconnect();
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * POSTs {device_id, platform} as JSON with 5-second timeouts and returns the raw response
     * body. The body is read before the status check, and any non-2xx status throws an IOException
     * naming the status.
     */
    private byte[] requestTranslatorToken() throws Exception {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(getDeviceApiBaseUrl()
                        + "/translator/auth/token").openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");

        JSONObject request = new JSONObject()
                .put("device_id", DEVICE_ID_PREFIX
                        + AuthManager.getInstance().getLicense())
                .put("platform", "android");
        byte[] body = request.toString().getBytes(StandardCharsets.UTF_8);
        try (OutputStream outputStream = connection.getOutputStream()) {
            outputStream.write(body);
        }

        int status = connection.getResponseCode();
        InputStream inputStream = status >= 200 && status < 300
                ? connection.getInputStream()
                : connection.getErrorStream();
        byte[] responseBody = inputStream == null
                ? new byte[0]
                : readAllBytes(inputStream);
        connection.disconnect();
        if (status < 200 || status >= 300) {
            throw new IOException("token server returned " + status);
        }
        return responseBody;
    }

    private String getDeviceApiBaseUrl() {
        return ONLINE_API_BASE_URL;
    }

    /**
     * The payload is base64 of the raw bytes; both it and requestId are passed through
     * JSONObject.quote to form string literals.
     */
    private void deliverTokenResponse(String requestId, byte[] response) {
        String responseBase64 = Base64.encodeToString(response, Base64.NO_WRAP);
        evaluateAuthCallback(
                "__translatorAuthResolve",
                requestId,
                responseBase64);
    }

    private void rejectTokenRequest(String requestId, String message) {
        evaluateAuthCallback(
                "__translatorAuthReject",
                requestId,
                message == null ? "Token request failed" : message);
    }

    private void evaluateAuthCallback(String functionName,
                                      String requestId,
                                      String payload) {
        binding.webView.post(() -> binding.webView.evaluateJavascript(
                "window." + functionName + " && window."
                        + functionName + "(" + JSONObject.quote(requestId)
                        + "," + JSONObject.quote(payload) + ")",
                null));
    }

    /**
     * Reads 4 KB chunks until end of stream and closes the stream; the caller still disconnects
     * the connection.
     */
    private byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Denies the request unless it comes from the local origin and includes audio capture, and
     * grants only audio capture even when other resources were also requested. When the app lacks
     * the system permission, the request waits for the dialog result in pendingPermissionRequest.
     */
    private void handleWebPermissionRequest(PermissionRequest request) {
        boolean trustedOrigin = isTrustedOrigin(request.getOrigin());
        boolean audioRequested = Arrays.asList(request.getResources())
                .contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        if (!trustedOrigin || !audioRequested) {
            request.deny();
            return;
        }
        if (hasRecordAudioPermission()) {
            request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
            return;
        }
        if (pendingPermissionRequest != null) {
            pendingPermissionRequest.deny();
        }
        pendingPermissionRequest = request;
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
    }

    private boolean isTrustedOrigin(Uri origin) {
        return origin != null
                && LOCAL_SCHEME.equals(origin.getScheme())
                && LOCAL_HOST.equals(origin.getHost());
    }

    private boolean hasRecordAudioPermission() {
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // An empty result array, as happens when the dialog is dismissed, counts as denied.
            // The web permission request and the native recording start share request code 1001,
            // so one dialog result settles both.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (pendingPermissionRequest != null) {
                if (granted) {
                    pendingPermissionRequest.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                } else {
                    pendingPermissionRequest.deny();
                }
                pendingPermissionRequest = null;
            }
            if (nativeRecordingRequested) {
                if (granted) {
                    startNativeAudioRecording();
                } else {
                    failNativeAudioRecording("没有麦克风权限");
                }
            }
        }
    }

    /**
     * Local-host URLs outside the app path get 404, and other hosts pass through with null. An
     * empty asset path marks a blocked path and also gets 404. On success the WebView takes
     * ownership of the asset stream.
     */
    private WebResourceResponse interceptLocalAsset(Uri url) {
        if (isLocalHost(url) && !isLocalAidemoPath(url)) {
            return textResponse(404, "Not Found", "Unknown local asset path");
        }
        String assetPath = toLocalAssetPath(url);
        if (assetPath == null) {
            return null;
        }
        if (assetPath.isEmpty()) {
            return textResponse(404, "Not Found", "Invalid local asset path");
        }
        try {
            InputStream stream = getAssets().open(assetPath);
            return new WebResourceResponse(mimeType(assetPath), charset(assetPath), stream);
        } catch (IOException e) {
            Log.w(TAG, "missing bundled asset " + assetPath, e);
            return textResponse(404, "Not Found", "Missing bundled asset: " + assetPath);
        }
    }

    private WebResourceResponse textResponse(int status, String reason, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return new WebResourceResponse("text/plain", "UTF-8", status, reason,
                Collections.emptyMap(), new ByteArrayInputStream(bytes));
    }

    /**
     * Returns null for non-local URLs, "" for a blocked path, and otherwise an asset path.
     * Examples: "/ui/aidemo" and "/ui/aidemo/" map to "ui/aidemo/index.html";
     * "/ui/aidemo/js/app.js" maps to "ui/aidemo/js/app.js"; any path containing ".." maps to "".
     */
    private String toLocalAssetPath(Uri url) {
        if (!isLocalAidemoPath(url)) {
            return null;
        }

        String path = url.getPath();
        if (LOCAL_PATH.equals(path) || (LOCAL_PATH_PREFIX).equals(path)) {
            return LOCAL_ASSET_PREFIX + "index.html";
        }
        if (path == null || !path.startsWith(LOCAL_PATH_PREFIX)) {
            return null;
        }

        String relativePath = path.substring(LOCAL_PATH_PREFIX.length());
        if (relativePath.isEmpty()) {
            relativePath = "index.html";
        }
        if (relativePath.contains("..") || relativePath.startsWith("/")) {
            Log.w(TAG, "blocked invalid asset path " + path);
            return "";
        }
        return LOCAL_ASSET_PREFIX + relativePath;
    }

    private boolean isLocalAidemoPath(Uri url) {
        if (!isLocalHost(url)) {
            return false;
        }
        String path = url.getPath();
        // && binds tighter than ||, so the null check guards only the prefix test; an exact match
        // with LOCAL_PATH needs no null check.
        return LOCAL_PATH.equals(path) || path != null && path.startsWith(LOCAL_PATH_PREFIX);
    }

    private boolean isLocalHost(Uri url) {
        return url != null
                && LOCAL_SCHEME.equals(url.getScheme())
                && LOCAL_HOST.equals(url.getHost());
    }

    /**
     * Chooses the type by file extension, ignoring case; unknown extensions fall back to a generic
     * binary type.
     */
    private String mimeType(String path) {
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".html")) return "text/html";
        if (lower.endsWith(".js") || lower.endsWith(".mjs")) return "text/javascript";
        if (lower.endsWith(".css")) return "text/css";
        if (lower.endsWith(".json")) return "application/json";
        if (lower.endsWith(".wasm")) return "application/wasm";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".svg")) return "image/svg+xml";
        if (lower.endsWith(".ico")) return "image/x-icon";
        if (lower.endsWith(".woff")) return "font/woff";
        if (lower.endsWith(".woff2")) return "font/woff2";
        return "application/octet-stream";
    }

    /**
     * Only text formats get UTF-8; a null charset leaves binary files uninterpreted.
     */
    private String charset(String path) {
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".html")
                || lower.endsWith(".js")
                || lower.endsWith(".mjs")
                || lower.endsWith(".css")
                || lower.endsWith(".json")
                || lower.endsWith(".svg")) {
            return "UTF-8";
        }
        return null;
    }

    private boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.webView.onResume();
        binding.webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        binding.webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, and resumeTimers
        // in onResume restores them.
        binding.webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued bridge calls and interrupts the running one, so no new auth
        // work starts during teardown.
        authExecutor.shutdownNow();
        // Recording is stopped while the service connection is still bound, so the service's
        // stopRecording is reached before unbinding.
        stopNativeAudioRecording();
        if (audioServiceBound) {
            try {
                // unbindService throws IllegalArgumentException when the connection is not
                // registered, which is ignored here.
                unbindService(audioServiceConnection);
            } catch (IllegalArgumentException ignored) {
            }
            audioServiceBound = false;
        }
        stopService(new Intent(this, AudioRecordService.class));
        // A request still waiting for the dialog is denied so the page does not wait forever.
        if (pendingPermissionRequest != null) {
            pendingPermissionRequest.deny();
            pendingPermissionRequest = null;
        }
        binding.webView.destroy();
        IRecordCardDevice recordCardDeviceImpl =
                AiOpenInterface.getInstance().getRecordCardDeviceImpl();
        if (recordCardDeviceImpl != null) {
            // Detaching the listener keeps device commands from reaching this activity after its
            // WebView is destroyed.
            recordCardDeviceImpl.setDeviceCmdListener(null);
        }
        super.onDestroy();
    }
}
