/*
 * Runs the AI home, settings and about screens in Robolectric and checks what each user action
 * leaves behind: the intents started, the values SettingsManager stores, the shared preferences
 * and the fragments added. Singletons such as SettingsManager and IVWManager keep their state
 * between tests, so each test sets the values it depends on before it builds a screen. Clicks and
 * switch changes go through the view bindings, and started intents are read back from the
 * activity's shadow in the order they were launched.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.DialogFragment;

import com.daltetor.audio.ui.activity.MainActivity;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.manager.IVWManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.dialog.VoiceAssistantDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The AI home opens and its entries that need no licence reach their screens; turning the voice
 * assistant on in the settings moves recording from the earphone's SCO link to the phone's microphone;
 * withdrawing consent on the about screen reaches the host, which clears the agreement and closes;
 * the wake word, turned on in the settings and heard by the microphone, opens the voice assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class AIHomeActivityTest {

    @Test
    public void homeOpensTheWhiteNoisePageAndTheSettings() {
        ActivityController<AIHomeActivity> screen = Robolectric.buildActivity(AIHomeActivity.class).setup();
        AIHomeActivity home = screen.get();
        // The expected title comes from the same string resource, so the check holds in any
        // locale.
        assertEquals(home.getString(R.string.ysai_ai_assistant), home.binding.tvTitle.getText().toString());

        home.binding.clWhiteNoise.performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent from the settings click.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only the prefix is checked, which leaves room for any query after the asset path; the
        // url doubles as the failure message.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith("file:///android_asset/ai/white_noise.html"));
        assertTrue(web.getBooleanExtra("is_day_and_night", false));

        home.binding.ivSettings.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        screen.close(); // the home closes: it stops listening for the wake word
    }

    @Test
    public void voiceAssistantSwitchesRecordingToThePhoneMicrophone() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric reports permissions as denied until they are granted through the
        // application's shadow.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        // The strategy starts at SCO and the switch starts off, so RECORDING_STRATEGY_PHONE can
        // only come from turning the switch on below.
        SettingsManager.getInstance().setRecordingStrategy(Constant.RECORDING_STRATEGY_SCO);
        SettingsManager.getInstance().setVoiceAssistantShow(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The switch is pressed first and then checked, the way a tap arrives.
        settings.binding.swVoiceAssistant.setPressed(true);
        settings.binding.swVoiceAssistant.setChecked(true);

        assertEquals(Constant.RECORDING_STRATEGY_PHONE, SettingsManager.getInstance().getRecordingStrategy());
    }

    @Test
    public void heardWakeWordOpensTheVoiceAssistant() throws Exception {
        Application app = Screens.start();
        Screens.microphone(app); // 1 s phrases: the length of the default four-character wake word
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (android.widget.CompoundButton on : new android.widget.CompoundButton[] {settings.binding.swVoiceAssistant,
                settings.binding.swVoiceWakeUp}) { // tapped on
            on.setPressed(true);
            on.setChecked(true);
        }
        // What the SDK's start-up does once the licence is granted: copies the wake-word engine's resources
        // (not in this repository) to files/iflytek/ivw, and starts the engine.
        assertTrue(new java.io.File(app.getFilesDir(), "iflytek/ivw").mkdirs());
        // The engine starts only after the directory exists; mkdirs returns false if the directory
        // already exists or cannot be made, and the assertion above stops there.
        IVWManager.getInstance().initIVW();
        ActivityController<AIHomeActivity> screen = Robolectric.buildActivity(AIHomeActivity.class).setup();
        AIHomeActivity home = screen.get();

        // The condition is a lambda, so it is read afresh on each check; a
        // VoiceAssistantDialogFragment counts only once it is also added.
        Screens.await(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VoiceAssistantDialogFragment && f.isAdded()));
        screen.close(); // the home closes: it stops listening for the wake word, and the assistant ends its call
    }

    @Test
    public void withdrawingConsentOnTheAboutScreenClearsTheHostsAgreement() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", 0);
        // commit writes synchronously, unlike apply, so the flag is stored before MainActivity is
        // built; it starts true so that a false afterwards can only come from the withdrawal.
        prefs.edit().putBoolean("privacyAgreed", true).commit();
        // MainActivity is built and left running, so the withdrawal has a host to reach.
        Robolectric.buildActivity(MainActivity.class).setup();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // the debounced row takes a click only a second after the clock's start
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        about.binding.llCancelAgree.performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation dialog is found under the about screen's TAG, and clicking its tv_ok
        // stands for the user's confirmation.
        DialogFragment dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag(about.TAG);
        dialog.getDialog().findViewById(R.id.tv_ok).performClick();

        // The default here is true, so the check passes only if false is actually stored, not if
        // the key is just missing.
        assertFalse(prefs.getBoolean("privacyAgreed", true));
        assertTrue(about.isFinishing());
    }
}
