/*
 * Tests of screen translation, where audio played by other apps is transcribed and shown in a
 * floating window driven by FloatingWindowService. The first test binds a Robolectric-built
 * SystemAudioRecordService to the screen and answers the screen-capture request. It runs the
 * capture start by hand and feeds 16-bit PCM straight into the service's private listener, since
 * no capture exists here. It then collects the service intents the app starts for the window and
 * checks that the first shows the translation view and the last carries the translated sentence.
 * The second test runs the window service by hand with each intent the screens start: show, hide
 * when a tap reopens the screen, and show again.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.service.FloatingWindowService;
import com.selviro.ai.service.SystemAudioRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Screen translation: what other apps play is transcribed and translated into the floating window;
 * the window, hidden by the screen that its tap reopens, shows again from that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTranslationTest {

    @Test
    public void playedSpeechIsTranslatedIntoTheFloatingWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The feature singleton is initialized with this application before any of its screens
        // start.
        FeatureAi.getInstance().init(app);
        // Overlay permission is granted up front, so the screen can show the floating window
        // without asking.
        ShadowSettings.setCanDrawOverlays(true);
        VideoTranslationActivity activity = Robolectric.buildActivity(VideoTranslationActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Created but not started; its binder is handed to bindService next, and its start command
        // is run by hand later.
        SystemAudioRecordService service = Robolectric.buildService(SystemAudioRecordService.class).create().get();
        // Any bindService for this component now gets this instance's binder, so the screen talks
        // to the service object the test drives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SystemAudioRecordService.class), service.onBind(null));
        activity.binding.stvStartTranslate.performClick();
        // The start button asked for an activity result; the test answers that request as if the
        // user allowed it.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());

        // Started services come out in order. Intents for other services, the window, are kept,
        // and the loop stops at the first one for the audio service.
        Intent capturing = shadowOf(app).getNextStartedService();
        List<Intent> window = new ArrayList<>();
        while (capturing != null && !capturing.getComponent().getClassName().equals(SystemAudioRecordService.class.getName())) {
            window.add(capturing);
            capturing = shadowOf(app).getNextStartedService();
        }
        // The screen's own start intent for the audio service, run with startId 1.
        service.onStartCommand(capturing, 0, 1);
        ShadowLooper.idleMainLooper();
        // no screen capture under Robolectric: hand the bound listener what another app plays,
        // 2 s of speech then quiet, in 40 ms blocks
        Field field = SystemAudioRecordService.class.getDeclaredField("listener");
        field.setAccessible(true);
        // The listener the service holds once it is started, which is where captured audio would
        // go.
        SystemAudioRecordService.OnSystemAudioDataListener played = (SystemAudioRecordService.OnSystemAudioDataListener) field.get(service);
        // 640 samples of 16 bits each; at 40 ms per block that is 16000 samples per second.
        byte[] block = new byte[1280];
        // 100 blocks make 4 s: blocks 0 to 49 are 2 s of sine wave at amplitude 6000 (0.2 rad per
        // sample), and blocks 50 to 99 are silence.
        for (int i = 0; i < 100; i++) {
            for (int n = 0; n < 640; n++) {
                short s = i < 50 ? (short) (6000 * Math.sin(n * 0.2)) : 0;
                // Little-endian: the low byte first, then the high byte. The one buffer is
                // refilled for every call.
                block[2 * n] = (byte) s;
                block[2 * n + 1] = (byte) (s >> 8);
            }
            played.onAudioData(block, block.length);
        }
        // About 2 s of real time at most, in 20 ms sleeps, to let the recognition and translation
        // threads answer. Each pass runs the main looper and moves every newly started service
        // intent into window.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                window.add(next);
            }
        }
        assertEquals("com.selviro.ai.service.FLOATING_WINDOW_SHOW_TRANSLATION", window.get(0).getAction());
        Intent last = window.get(window.size() - 1);
        assertEquals("com.selviro.ai.service.TRANSLATION_UPDATE", last.getAction());
        // 2 s of speech followed by silence gives exactly this sentence, from 0.0 s to 2.0 s.
        assertEquals("Speech from 0.0 s to 2.0 s.", last.getStringExtra("original_text"));
        // The translation must end with the target language "en", a closing bracket and the source
        // sentence.
        assertTrue(last.getStringExtra("translated_text"), last.getStringExtra("translated_text").matches(".*en\\] Speech from 0.0 s to 2.0 s."));
    }

    @Test
    public void theFloatingWindowShowsAgainOnTheScreenItsTapReopened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeatureAi.getInstance().init(app);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<VideoTranslationActivity> first = Robolectric.buildActivity(VideoTranslationActivity.class).setup();
        // the user shows the floating window; the phone runs its service with what the screens send
        first.get().binding.ivShowFwindow.performClick();
        ServiceController<FloatingWindowService> window = Robolectric.buildService(FloatingWindowService.class).create();
        // The intent the click started, delivered as startId 1.
        window.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        ShadowLooper.idleMainLooper();

        // the user leaves for another app, then taps the floating window: a new screen opens and hides it
        first.pause().stop();
        // The shadow window manager lists the views added to the window manager, including the
        // floating window's overlay.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // The first added view that contains the floating window's frame.
        View frame = windows.getViews().stream().<View>map(v -> v.findViewById(R.id.scl_vt_floating_window)).filter(Objects::nonNull).findFirst().get();
        // A down at (1, 1) and an up 50 ms later at the same place make a tap.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Built from the intent the tap started, which is the reopened screen.
        VideoTranslationActivity second = Robolectric.buildActivity(VideoTranslationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs the service intent the reopened screen sent, as startId 2; the assertion expects it
        // to hide the window.
        window.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        ShadowLooper.idleMainLooper();
        assertFalse(FloatingWindowService.isWindowVisible());

        // and shows it again from there
        second.binding.ivShowFwindow.performClick();
        Intent show = shadowOf(app).getNextStartedService();
        // The show request from the reopened screen carries is_reset set to true.
        assertTrue(show.getBooleanExtra("is_reset", false));
        window.get().onStartCommand(show, 0, 3);
        ShadowLooper.idleMainLooper();
        assertTrue(FloatingWindowService.isWindowVisible());
        // Destroys the window service the test created, so it does not outlive the test.
        window.destroy();
    }
}
