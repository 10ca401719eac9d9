/*
 * Drives the app's screens under Robolectric from the launcher intent onward. Every activity is
 * built through start, which records its controller so closeAll can tear screens down newest first
 * after each test. A screen change is checked by taking the next started intent with next; where
 * the flow goes on, that intent is passed to start so the following screen runs for real. Tab
 * state is read through shown, which idles the main looper and demands exactly one visible,
 * resumed fragment. Tests that reach the AI home start VendorServers first, call online before a
 * feature button, and poll with StandIn.await.
 */
package com.daltetor.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.ui.activity.AutoPopupSettingsActivity;
import com.daltetor.audio.ui.activity.HomeActivity;
import com.daltetor.audio.ui.activity.MainActivity;
import com.daltetor.audio.ui.activity.device.DeviceActivity;
import com.daltetor.audio.ui.activity.login.LoginActivity;
import com.daltetor.audio.ui.activity.user.CustomerActivity;
import com.google.gson.Gson;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.AIHomeActivity;
import com.selviro.ai.ui.AIHomeModeOneActivity;
import com.selviro.ai.ui.AIHomeRecordCardActivity;
import com.selviro.ai.ui.AuthPayActivity;
import com.selviro.lib.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.manager.DeviceManager2;
import app.ui.DeviceListFragment;
import app.ui.ProductFragment;
import app.ui.SettingsFragment;
import app.ui.WhiteNoiseFragment;
import app.ui.binding.HomeSectionBinding;
import app.ui.binding.SettingsBinding;

import server.StandIn;
import server.VendorServers;

/**
 * The program's start as the launcher starts it: consent, then login or home, home's tabs, a device, the AI home and its pay page; the
 * Me tab's rows, the app's language named on it, and one Me tab across language switches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application cast to App; its shadow records the activities started and the
     * permissions granted, which next and online rely on.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Newest first because start inserts at index 0, so closeAll destroys later screens before the
     * ones that opened them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** The activity stack outlives a test; a closed app leaves it empty. */
    @After
    public void closeAll() {
        for (ActivityController<?> c : started) {
            // Pause, then stop, then destroy follows the lifecycle order a controller steps
            // through.
            c.pause().stop().destroy();
        }
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed and laid out.
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        started.add(0, c);
        return c.get();
    }

    private MainActivity launch() {
        // The package's launcher intent reaches MainActivity the way the launcher would, rather
        // than by naming the class.
        return start(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The activity the program started last, checked to be of the expected screen. */
    private Intent next(Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so two calls check two
        // successive starts; on an empty queue it returns null and the next line throws a
        // NullPointerException instead of an assertion failure.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void consentGoesToLoginAndIsAskedOnce() {
        MainActivity main = launch();
        // A visible root means the consent screen is shown on a first launch.
        assertEquals(View.VISIBLE, main.binding.getRoot().getVisibility());
        main.binding.firstText.performClick();
        // Right after agreeing nothing has started yet: the move to login is a delayed main-looper
        // task, released by idling one second.
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        next(LoginActivity.class);
        assertTrue(main.isFinishing());

        // A second launch in the same test sees the saved consent, so the root is hidden and only
        // the delay stands before login.
        MainActivity again = launch();
        assertEquals(View.GONE, again.binding.getRoot().getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        next(LoginActivity.class);
    }

    @Test
    public void disagreeClosesAndSavesNothing() {
        MainActivity main = launch();
        main.binding.secondText.performClick();
        assertTrue(main.isFinishing());
        // Read straight from the preference file: disagreeing must leave privacyAgreed at its
        // default of false.
        assertFalse(app.getSharedPreferences("AppPrefs", 0).getBoolean("privacyAgreed", false));
    }

    @Test
    public void guestGoesHomeThenToTheEarphoneAndItsAiHome() throws Exception {
        VendorServers.start();
        // Guest mode sends the post-consent route to HomeActivity instead of LoginActivity, as
        // next checks below.
        SpUtil.getInstance().putBoolean("GUEST_MODE", true);
        launch().binding.firstText.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        HomeActivity home = start(HomeActivity.class, next(HomeActivity.class));

        assertEquals(DeviceListFragment.class, shown(home).getClass());
        home.binding.radioButton2.performClick();
        assertEquals(WhiteNoiseFragment.class, shown(home).getClass());
        home.binding.radioButton3.performClick();
        assertEquals(ProductFragment.class, shown(home).getClass());
        home.binding.radioButton4.performClick();
        assertEquals(SettingsFragment.class, shown(home).getClass());
        // The Me tab's dest_lyrics text must read the auto_popup string.
        assertEquals(home.getString(res.R.string.auto_popup), shown(home).requireView().<android.widget.TextView>findViewById(res.R.id.dest_lyrics).getText().toString());
        home.binding.radioButton1.performClick();
        DeviceListFragment list = (DeviceListFragment) shown(home);

        // an earphone paired before (LY22, a JL chip), as pairing leaves it; a tap on its row connects
        // to the simulated earphone and opens its page
        DeviceInfo earphone = new DeviceInfo();
        earphone.setMac("12:34:56:78:9A:BC");
        earphone.setProductId(4);
        earphone.setDeviceName("LY22");
        earphone.setLicense("0123456789abcdef");
        // Registering with DeviceManager2 is what gives the list a row for the loop below to wait
        // for.
        DeviceManager2.getInstance().addDevice(earphone);
        // Bluetooth on and the connect permission granted before the tap, as a real connection
        // would need.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        RecyclerView rows = HomeSectionBinding.bind(list.requireView()).list;
        // the list adapter works out the change on its own thread
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() == 0; i++) {
            // At most 100 rounds of 20 ms, about two seconds: sleeping lets the background work
            // finish and idling delivers its result to the adapter.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The RecyclerView gets no layout pass on its own here, so measuring and laying it out by
        // hand makes it create the first child to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        // Three seconds of looper time covers the connection before DeviceActivity is started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent device = next(DeviceActivity.class);
        // The device page receives the earphone's MAC as the mac extra.
        assertEquals(earphone.getMac(), device.getStringExtra("mac"));
        DeviceActivity deviceActivity = start(DeviceActivity.class, device);
        ShadowLooper.idleMainLooper();
        assertFalse(deviceActivity.isFinishing());

        deviceActivity.binding.aiItem.performClick();
        // The AI item gives AuthHub the same MAC as its device id before the AI home opens.
        assertEquals(earphone.getMac(), AuthHub.getInstance().getDeviceId());
        AIHomeActivity aiHome = start(AIHomeActivity.class, next(AIHomeActivity.class));
        ShadowLooper.idleMainLooper();
        assertFalse(aiHome.isFinishing());

        // a feature there activates the device with the licence server, whose stand-in refuses
        online();
        aiHome.binding.btMt.performClick();
        // await polls until the dialog text holds the code in full-width parentheses.
        StandIn.await(() -> StandIn.dialogText(aiHome).contains("（3101）"));
    }

    @Test
    @Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
    public void aiItemHandsTheEarphoneToThePayPage() throws Exception {
        VendorServers.start();
        FeatureAi.getInstance().init(app);
        // Product 9 earphone, connected through the shadow classes this test configures.
        Earphones.connectedBtEarphone(9);
        // Starting DeviceActivity directly with the mac extra skips consent, home and the list.
        start(DeviceActivity.class, new Intent(app, DeviceActivity.class).putExtra("mac", "12:34:56:78:9A:BC")).binding.aiItem.performClick();
        AIHomeActivity aiHome = start(AIHomeActivity.class, next(AIHomeActivity.class));
        FeatureAi.getInstance().setAuthType(2); // a host that sells the activation: the licence server refuses, the pay page opens
        LoginManager.getInstance().setUserInfo(new Gson().fromJson("{\"uid\":\"7\",\"userName\":\"ann\"}", UserInfo.class)); // signed in
        online();
        aiHome.binding.btMt.performClick();
        // peekNextStartedActivity looks without removing, so next below still finds the pay page's
        // intent.
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity pay = start(AuthPayActivity.class, next(AuthPayActivity.class));
        assertFalse(pay.isFinishing());
        // The pay page names the earphone with its MAC in parentheses.
        assertEquals("Earphone (12:34:56:78:9A:BC)", pay.<TextView>findViewById(R.id.tv_device_info).getText().toString());
        StandIn.await(() -> pay.<TextView>findViewById(R.id.tv_price1).length() > 0); // the order server's plans
    }

    private void online() {
        // Notification and microphone permissions are granted before StandIn.online, so a feature
        // tap is not held at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        StandIn.online();
    }

    @Test
    public void chineseChosenOnTheMeTabShowsHomeAndTheAiHomeInChinese() throws Exception {
        VendorServers.start(); // the AI part's servers, which its start asks (without them, a later test's licence check hangs)
        SpUtil.getInstance().putBoolean("GUEST_MODE", true);
        launch().binding.firstText.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The controller is kept rather than the activity, and c.get() is read again after the
        // language change recreates home.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, next(HomeActivity.class)).setup();
        started.add(0, c);
        c.get().binding.radioButton4.performClick();
        SettingsBinding.bind(shown(c.get()).requireView()).itemSecond.getRoot().performClick();
        // the picker opens on the app's language (English here); 中文 is the first of its two, and confirm takes it and recreates home
        ((OptionWheelLayout) StandIn.dialogView(c.get(), R.id.wheel_picker)).getWheelView().setDefaultPosition(0);
        // secondary_text is the dialog's confirm control.
        StandIn.dialogView(c.get(), R.id.secondary_text).performClick();
        ShadowLooper.idleMainLooper();
        // Read from the recreated activity: the first tab's label must now be the Chinese one.
        assertEquals("首页", c.get().binding.radioButton1.getText().toString());
        LoginManager.getInstance().setLogin(true); // as the device page's AI item does
        FeatureAi.getInstance().startAIHome(); // the AI part, in the app's language too
        AIHomeActivity aiHome = start(AIHomeActivity.class, next(AIHomeActivity.class));
        // The label in btMt's first child must be in Chinese as well.
        assertEquals("文本翻译", ((TextView) aiHome.binding.btMt.getChildAt(0)).getText().toString());
    }

    @Test
    public void aiHomeByUiModeThenDeviceType() {
        // startAIHome picks its screen from SettingsManager: the device type alone gives the
        // record-card home, and uiMode 1 then wins over it with mode one.
        LoginManager.getInstance().setLogin(true);
        SettingsManager settings = SettingsManager.getInstance();
        settings.setDeviceType(Constant.DEVICE_TYPE_RECORD_CARD);
        FeatureAi.getInstance().startAIHome();
        next(AIHomeRecordCardActivity.class);
        settings.setUiMode(1);
        FeatureAi.getInstance().startAIHome();
        next(AIHomeModeOneActivity.class);
        // Both values are put back because SettingsManager is shared through getInstance and would
        // carry them into later tests.
        settings.setUiMode(0);
        settings.setDeviceType(0);
    }

    @Test
    public void oneMeTabAfterTwoLanguageSwitches() {
        // Built with no intent, so home opens directly, with no consent or login first.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(0, home);
        home.get().binding.radioButton4.performClick();
        for (int language : new int[]{1, 0}) { // English, then Chinese; each recreates home
            SettingsBinding.bind(shown(home.get()).requireView()).itemSecond.getRoot().performClick();
            ((OptionWheelLayout) StandIn.dialogView(home.get(), R.id.wheel_picker)).getWheelView().setDefaultPosition(language);
            StandIn.dialogView(home.get(), R.id.secondary_text).performClick();
            ShadowLooper.idleMainLooper(); // the recreation
        }
        assertEquals(SettingsFragment.class, shown(home.get()).getClass());
        // Exactly one SettingsFragment among all fragments: recreation must not leave a restored
        // Me tab beside a new one.
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).count());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void meTabNamesTheLanguageTheAppRunsIn() {
        // The en-rUS qualifier runs the app in English, so the language row's value must be the
        // English name.
        assertEquals(app.getString(R.string.language_english), meTab().itemSecond.valueText.getText().toString());
    }

    @Test
    public void meTabContactRowOpensSupport() {
        meTab().itemCustomer.getRoot().performClick();
        next(CustomerActivity.class);
    }

    @Test
    public void meTabAutoPopupRowOpensItsSettings() {
        // deskLyricsPanel is the auto-popup row.
        meTab().deskLyricsPanel.performClick();
        next(AutoPopupSettingsActivity.class);
    }

    private SettingsBinding meTab() {
        // An explicit intent to HomeActivity skips consent and login.
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        home.binding.radioButton4.performClick();
        return SettingsBinding.bind(shown(home).requireView());
    }

    /** The one tab fragment that is shown, resumed. */
    private static Fragment shown(HomeActivity home) {
        // Idling first commits the fragment transactions a tab click queued before the fragments
        // are read.
        ShadowLooper.idleMainLooper();
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // A second unhidden fragment fails here; with none, shown stays null and isResumed
                // throws.
                assertNull(shown);
                shown = f;
            }
        }
        assertTrue(shown.isResumed());
        return shown;
    }
}
