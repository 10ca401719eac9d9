/*
 * Checks the drain tone and the white-noise page. init starts the servers, initialises FeatureAi
 * and makes every media clip last 4 s, so the progress after a known stretch of looper time can be
 * checked. The drain test follows play, audio focus and focus loss through the button and progress
 * text. The white-noise test checks the started page's url and title, and that the ai asset folder
 * is not empty.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import server.VendorServers;

/** Cleaning and drain tones, and the white-noise page. */
@RunWith(RobolectricTestRunner.class)
public class TonesTest {

    @Before
    public void init() throws Exception {
        VendorServers.start(); // the servers that the AI part's start asks
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        // Robolectric's player reads no file: each clip lasts 4 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    @Test
    public void drainTonePlaysWithFocusAndPausesOnItsLoss() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QhPsActivity.class)
                .putExtra("qh_ps_type", QhPsActivity.TYPE_PS);
        QhPsActivity activity = Robolectric.buildActivity(QhPsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.ysai_drain), activity.binding.tvTitle.getText().toString());

        // Starting play switches the button to the pause label and requests audio focus; that
        // request is kept so its listener can be called later.
        activity.binding.btnStart.performClick();
        assertEquals(activity.getString(R.string.ysai_pause), activity.binding.btnStart.getText().toString());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        android.media.AudioFocusRequest focus = shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest;
        // With a 4 s clip, 3 s of looper clock leaves 1 s, shown as 00:01.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("time left of the 4 s clip after 3 s", "00:01", activity.binding.tvProgress.getText().toString());

        // The focus loss is passed straight to the app's listener, and the button must go back to
        // the play label.
        focus.getOnAudioFocusChangeListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(activity.getString(R.string.ysai_play), activity.binding.btnStart.getText().toString());
    }

    @Test
    public void whiteNoiseOpensItsPageWithoutTheGate() throws Exception {
        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class).setup().get();
        home.binding.clWhiteNoise.performClick();
        // The white-noise row starts WebActivity directly, with no other screen in between.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/ai/white_noise.html?theme=light", page.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(home.getString(R.string.ysai_sleep_music), web.binding.tvTitle.getText().toString());
        // At least one file must exist under assets/ai for the page's html to load from.
        assertTrue(home.getAssets().list("ai").length > 0);
    }
}
