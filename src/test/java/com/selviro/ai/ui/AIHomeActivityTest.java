package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.selviro.ai.constant.Constant;
import com.selviro.ai.manager.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The AI home opens and its entries that need no licence reach their screens; turning the voice
 * assistant on in the settings moves recording from the earphone's SCO link to the phone's microphone.
 */
@RunWith(RobolectricTestRunner.class)
public class AIHomeActivityTest {

    @Test
    public void homeOpensTheWhiteNoisePageAndTheSettings() {
        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class).setup().get();

        home.binding.clWhiteNoise.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith("file:///android_asset/ai/white_noise.html"));
        assertTrue(web.getBooleanExtra("is_day_and_night", false));

        home.binding.ivSettings.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voiceAssistantSwitchesRecordingToThePhoneMicrophone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        SettingsManager.getInstance().setRecordingStrategy(Constant.RECORDING_STRATEGY_SCO);
        SettingsManager.getInstance().setVoiceAssistantShow(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.binding.swVoiceAssistant.setPressed(true);
        settings.binding.swVoiceAssistant.setChecked(true);

        assertEquals(Constant.RECORDING_STRATEGY_PHONE, SettingsManager.getInstance().getRecordingStrategy());
    }
}
