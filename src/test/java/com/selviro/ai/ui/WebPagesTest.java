/*
 * Tests the app's web screens. They check that the oral-training page is served from assets
 * through its WebViewClient and that its JavaScript bridges answer by running callbacks in the
 * page. They also check the generic web screen's title, URL and hand-off of other schemes, and
 * that the About screen's policy and agreement links open the host's URLs. Robolectric's WebView
 * runs no script, so the tests call bridge methods directly and read the last evaluated JavaScript
 * with argument. request builds the minimal WebResourceRequest the client methods need.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltetor.audio.ui.activity.MainActivity;
import com.selviro.ai.FeatureAi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import app.util.AppNavigator;

import server.VendorServers;

/**
 * The oral-training page served from the app's assets with its bridges, the generic web page, and
 * the AI part's policy and agreement, which are the host's own pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Runs before every test; each test's screens need the AI part initialized.
     */
    @Before
    public void init() throws Exception {
        VendorServers.start(); // the servers that the AI part's start asks
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void oralTrainingPageComesFromAssetsAndItsBridgeRefusesForeignHosts() throws Exception {
        HongEnWebActivity activity = Robolectric.buildActivity(HongEnWebActivity.class).setup().get();
        WebView web = activity.binding.webView;
        String start = shadowOf(web).getLastLoadedUrl();
        // appassets.androidplatform.net is the host that AndroidX WebViewAssetLoader serves by
        // default. The query must carry the app id and a device id.
        assertTrue(start, start.startsWith("https://appassets.androidplatform.net/ui/aidemo/?app_id=aidemo&device_id="));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The start URL is answered with the asset's HTML, read from ui/aidemo/index.html and
        // compared byte for byte as UTF-8 text.
        WebResourceResponse page = client.shouldInterceptRequest(web, request(start));
        assertEquals("text/html", page.getMimeType());
        assertTrue(read(page.getData()).equals(read(activity.getAssets().open("ui/aidemo/index.html"))));
        // A path on the asset host with no matching asset gets a 404 response rather than null.
        assertEquals(404, client.shouldInterceptRequest(web, request("https://appassets.androidplatform.net/other/x.js")).getStatusCode());
        // A null return means the WebView fetches the page itself.
        assertNull("other hosts go to the network", client.shouldInterceptRequest(web, request("https://example.org/")));

        Object bridge = bridge(web, "translatorAuth");
        // Five string parameters; the first is the request id, which comes back in the reject
        // callback.
        Method api = bridge.getClass().getMethod("requestApi", String.class, String.class, String.class, String.class, String.class);
        api.invoke(bridge, "r1", "GET", "https://elsewhere.example/api/x", "{}", "");
        // Up to 50 polls of 20 ms, about 1 s, for the bridge to answer off the main thread.
        // String.valueOf guards the null returned before any script has run.
        for (int i = 0; i < 50 && !String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("Reject"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The exact rejection: the page's reject hook, guarded by its own existence, called with
        // the request id and the reason.
        assertEquals("window.__translatorAuthReject && window.__translatorAuthReject(\"r1\",\"blocked API host\")",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void oralTrainingPageGetsItsTokenThenRecordsWhatItPlaysBack() throws Exception {
        Application app = Screens.start();
        // The predicate is always true, so every sample is voiced.
        Screens.microphone(app, sample -> true); // a voice all along
        // opened as the gate's yes opens it (ActivityUtil.jump: a plain intent)
        HongEnWebActivity activity = Robolectric.buildActivity(HongEnWebActivity.class,
                new Intent(app, HongEnWebActivity.class)).setup().get();
        WebView web = activity.binding.webView;
        // The device id the page was opened with; the token must name the same one.
        String device = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("device_id");
        // Robolectric's WebView runs no script: the test calls the bridges as the page's script does
        // and reads the callbacks that the page would get.
        Object auth = bridge(web, "translatorAuth");
        auth.getClass().getMethod("requestToken", String.class).invoke(auth, "req1");
        // The resolve callback for "req1" carries the token as base64 after the comma.
        Screens.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("Resolve(\"req1\","));
        // argument decodes the base64 string that follows the last `,"` in the script, which here
        // is JSON.
        JSONObject token = new JSONObject(new String(argument(web, ","), StandardCharsets.UTF_8));
        assertEquals(device, token.getString("device_id"));
        assertFalse(token.getString("token").isEmpty());

        // Recording: the page gets the voice's PCM frames (what its Listen button plays), then the stop.
        Object recorder = bridge(web, "aidemoAudioRecorder");
        recorder.getClass().getMethod("startRecording").invoke(recorder);
        // The bridge hands PCM to the page through an onPcmData call in script.
        Screens.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("onPcmData("));
        byte[] frame = argument(web, "onPcmData(");
        int peak = 0;
        for (int i = 0; i < frame.length; i += 2) {
            // Little-endian 16-bit: the low byte unsigned, ORed with the high byte shifted up, so
            // bytes 0x70 and 0x17 give 0x1770, which is 6000. abs on the int keeps -32768 from
            // overflowing.
            peak = Math.max(peak, Math.abs((short) (frame[i] & 0xff | frame[i + 1] << 8)));
        }
        // 1920 bytes, that is 960 samples, per frame.
        assertEquals(1920, frame.length);
        assertTrue("the voice, not silence: " + peak, peak > 4000);
        recorder.getClass().getMethod("stopRecording").invoke(recorder);
        // After stop, the last script must report the recording state as false.
        Screens.await(() -> shadowOf(web).getLastEvaluatedJavascript().endsWith("onRecordingStateChanged(false)"));
    }

    /** The base64 string argument that follows the text in the last script run in the page, decoded. */
    private static byte[] argument(WebView web, String after) {
        // Throws if no script has run yet, since getLastEvaluatedJavascript is then null.
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // Starts just past the opening quote: after the text itself plus the quote character.
        String quoted = script.substring(script.lastIndexOf(after + "\"") + after.length() + 1);
        // JSON escaping writes '/' as "\/", and '/' is a base64 character, so the escape is undone
        // before decoding.
        return Base64.getDecoder().decode(quoted.substring(0, quoted.indexOf('"')).replace("\\/", "/"));
    }

    @Test
    public void webPageShowsItsTitleAndUrlAndHandsOtherSchemesToTheirApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "Manual").putExtra("url", "https://example.org/manual");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = activity.binding.webView;
        assertEquals("Manual", activity.binding.tvTitle.getText().toString());
        assertEquals("https://example.org/manual", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the WebView does not load the tel: link; the screen starts an
        // ACTION_VIEW activity for it instead.
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:10086")));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // An https link returns false, so the WebView loads it itself.
        assertEquals(false, client.shouldOverrideUrlLoading(web, request("https://example.org/next")));
    }

    @Test
    public void aboutScreensPolicyAndAgreementShowTheHostsPages() {
        // The host's stored flag for the privacy terms being agreed, set before the host screen
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", 0).edit().putBoolean("privacyAgreed", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup(); // the host sets the AI part up
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.binding.llPrivacyPolicy.performClick();
        assertEquals(AppNavigator.PRIVACY_POLICY_URL, shownUrl(about));
        about.binding.llUserAgreement.performClick();
        assertEquals(AppNavigator.SERVICE_AGREEMENT_URL, shownUrl(about));
    }

    /** The page that the web screen, which the screen opened last, loads. */
    private static String shownUrl(AboutActivity about) {
        // Builds the web screen from the intent the About screen started last, so it loads the URL
        // that intent carries.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        return shadowOf(web.binding.webView).getLastLoadedUrl();
    }

    private static Object bridge(WebView web, String name) {
        return shadowOf(web).getJavascriptInterface(name);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole stream; the caller compares the two texts in full.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static WebResourceRequest request(String url) {
        // Always a main-frame GET with no headers and no gesture; only the URL varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
