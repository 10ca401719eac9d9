package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.service.SystemAudioRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Screen translation: what other apps play is transcribed and translated into the floating window. */
@RunWith(RobolectricTestRunner.class)
public class VideoTranslationTest {

    @Test
    public void playedSpeechIsTranslatedIntoTheFloatingWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeatureAi.getInstance().init(app);
        ShadowSettings.setCanDrawOverlays(true);
        VideoTranslationActivity activity = Robolectric.buildActivity(VideoTranslationActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SystemAudioRecordService service = Robolectric.buildService(SystemAudioRecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SystemAudioRecordService.class), service.onBind(null));
        activity.binding.stvStartTranslate.performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());

        Intent capturing = shadowOf(app).getNextStartedService();
        List<Intent> window = new ArrayList<>();
        while (capturing != null && !capturing.getComponent().getClassName().equals(SystemAudioRecordService.class.getName())) {
            window.add(capturing);
            capturing = shadowOf(app).getNextStartedService();
        }
        service.onStartCommand(capturing, 0, 1);
        ShadowLooper.idleMainLooper();
        // no screen capture under Robolectric: hand the bound listener what another app plays,
        // 2 s of speech then quiet, in 40 ms blocks
        Field field = SystemAudioRecordService.class.getDeclaredField("listener");
        field.setAccessible(true);
        SystemAudioRecordService.OnSystemAudioDataListener played = (SystemAudioRecordService.OnSystemAudioDataListener) field.get(service);
        byte[] block = new byte[1280];
        for (int i = 0; i < 100; i++) {
            for (int n = 0; n < 640; n++) {
                short s = i < 50 ? (short) (6000 * Math.sin(n * 0.2)) : 0;
                block[2 * n] = (byte) s;
                block[2 * n + 1] = (byte) (s >> 8);
            }
            played.onAudioData(block, block.length);
        }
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
        assertEquals("Speech from 0.0 s to 2.0 s.", last.getStringExtra("original_text"));
        assertTrue(last.getStringExtra("translated_text"), last.getStringExtra("translated_text").matches(".*en\\] Speech from 0.0 s to 2.0 s."));
    }
}
