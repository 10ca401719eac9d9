/*
 * Walks the whole view tree of three earphone screens and fails on any shown clickable view with
 * zero width or height, or with no content description, text or label. Each screen gets its own
 * connected earphone from Earphones before it is built, and the walk runs only after the looper
 * has idled, so sizes exist.
 */
package com.daltetor.audio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.daltetor.audio.ui.activity.device.DeviceActivity;
import com.daltetor.audio.ui.activity.device.KeySettingActivity;
import com.daltetor.audio.ui.activity.device.MoreSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** What a finger can tap on the device page, key settings and More settings: each shown control has a size and a word. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
public class TapTargetsTest {

    @Test
    public void everyShownControlHasASizeAndAWord() {
        screen(32, DeviceActivity.class); // LY107, with noise control
        screen(9, KeySettingActivity.class); // LY12, with key settings
        screen(9, MoreSettingsActivity.class);
    }

    private static void screen(int product, Class<? extends Activity> screen) {
        Earphones.connectedBtEarphone(product);
        // setup takes the activity to resumed and visible before the looper is idled.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the earphone's answers, then layout
        check(screen.getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void check(String screen, View view) {
        // A hidden view ends the walk for its whole subtree, since isShown is false for every
        // descendant of a hidden parent.
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners()) {
            // Views without an id are named by their toString, so a failure still points at one
            // view.
            String name = screen + " " + (view.getId() == View.NO_ID ? view : view.getResources().getResourceEntryName(view.getId()));
            assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
            // Any one of a content description, the view's own text or a label found by
            // StartScreen is enough.
            assertTrue(name + " has no word", view.getContentDescription() != null
                    || StartScreen.hasText(view) || StartScreen.labelled(view));
        }
        // Children are walked even under a clickable parent, so nested controls are checked as
        // well.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
