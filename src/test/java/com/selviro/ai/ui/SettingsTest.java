/*
 * Drives the settings screen through its rows and the pickers and tip dialogs they open. open
 * initialises FeatureAi and builds the screen before each test. pick and shown find the dialog
 * fragment registered under activity.TAG, so each must come after the click that opens that
 * dialog. Values are checked both where they are kept and in the row's text; only the licence test
 * calls Screens.start.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.MultiLanguageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The AI settings: values picked are kept and shown, a licence switch ends in the licence server's
 * refusal, and the log, about and feedback pages open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity activity;

    @Before
    public void open() {
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs 2 s of the looper clock so start-up posts finish before any row is clicked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Turns the open picker's wheel to the label and confirms. */
    private void pick(String label) {
        // Lets the picker's dialog fragment attach before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.TAG)).getDialog();
        WheelView wheel = ((OptionWheelLayout) dialog.findViewById(R.id.wheel_option)).getWheelView();
        // The label must be one of the wheel's displayed values; its index in that list becomes
        // the wheel's position before OK is clicked.
        wheel.setDefaultPosition(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(label));
        dialog.findViewById(R.id.tv_ok).performClick();
        // Runs the posts queued by the OK click, so the kept values and row texts are updated
        // before the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickedSpeechSpeedAndThemeAreKeptAndShown() {
        activity.binding.llVoiceSpeed.performClick();
        pick(activity.getString(R.string.ysai_fast));
        // The fast speed is kept as 70; the dark theme below is kept as 2 and also sets the
        // default night mode to yes.
        assertEquals(70, SettingsManager.getInstance().getTtsSpeed());
        assertEquals(activity.getString(R.string.ysai_fast), activity.binding.tvTtsSpeed.getText().toString());

        activity.binding.llThemeSelect.performClick();
        pick(activity.getString(R.string.ysai_theme_mode_dark));
        assertEquals(2, SettingsManager.getInstance().getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void pickedLanguageIsKeptAndNamedAfterTheScreenIsRebuilt() {
        activity.binding.llLanguageSelect.performClick();
        pick(activity.getString(R.string.ysai_language_select_arabic));
        assertEquals("ar", MultiLanguageUtil.getLanguageSetting().getLanguage());

        // A freshly built screen reads the kept language, so the row text is checked on it and not
        // on the first screen.
        SettingsActivity rebuilt = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(rebuilt.getString(R.string.ysai_language_select_arabic), rebuilt.binding.tvLanguage.getText().toString());
    }

    /** The dialog under the screen's tag (message and picker dialogs share it). */
    private Dialog shown() {
        ShadowLooper.idleMainLooper();
        // Whichever dialog the last click opened is returned, since message and picker dialogs
        // share the tag.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.TAG)).getDialog();
    }

    @Test
    public void pickedServerRegionIsKeptAndShown() {
        activity.binding.llServerType.performClick(); // the row shows once a licence is granted
        shown().findViewById(R.id.tv_ok).performClick(); // the tip on switching servers
        // After OK on the tip, the region picker opens and Europe is picked, which is kept as
        // SERVER_TYPE_IRELAND.
        pick(activity.getString(R.string.ysai_server_type_europe));
        assertEquals(Constant.SERVER_TYPE_IRELAND, SettingsManager.getInstance().getServerType());
        assertEquals(activity.getString(R.string.ysai_server_type_europe), activity.binding.tvServerType.getText().toString());
    }

    @Test
    public void switchedLicenceCodeIsRefusedByTheLicenceServer() throws Exception {
        // Screens.start sets up the network and earphone and gives FeatureAi the MAC that the
        // confirm dialog is found by.
        Application app = Screens.start();
        activity.binding.llSwitchLicense.performClick();
        shown().findViewById(R.id.tv_ok).performClick(); // "scan" on the tip
        // The request is taken from the shadow so the same intent can be answered below.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeScanActivity.class.getName(), scan.getComponent().getClassName());

        // The code text is handed back as the scanner's result under CameraScan.SCAN_RESULT.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(com.king.camera.scan.CameraScan.SCAN_RESULT, "12,34,ABCDEF"));
        // The confirm dialog is the one whose message contains Screens.MAC; after its OK, the test
        // waits for the unbind-failed message.
        Screens.await(() -> Screens.dialog(activity, Screens.MAC) != null);
        Screens.dialog(activity, Screens.MAC).findViewById(R.id.tv_ok).performClick();
        Screens.await(() -> Screens.dialog(activity, activity.getString(R.string.ysai_unbind_failed)) != null);
        // After the refusal, the server-region row stays hidden.
        assertEquals(View.GONE, activity.binding.llServerType.getVisibility());
    }

    @Test
    public void logsAboutAndFeedbackOpenTheirPages() {
        assertEquals(activity.getString(R.string.ysai_settings), activity.binding.tvTitle.getText().toString());
        // A long click on the title opens the log page. Started activities are taken in order, so
        // each assert follows its own click.
        activity.binding.tvTitle.performLongClick();
        assertEquals(LogFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.binding.llFeedback.performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.binding.llAbout.performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
