package com.daltetor.audio.ui.activity.device;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltetor.audio.Earphones;
import com.daltetor.audio.ShadowEarphoneDevice;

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
        Earphones.connectedBtEarphone(9);
        for (Class<? extends Activity> screen : java.util.List.of(DeviceActivity.class, KeySettingActivity.class,
                MoreSettingsActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the earphone's answers, then layout
            check(screen.getSimpleName(), activity.getWindow().getDecorView());
        }
    }

    private static void check(String screen, View view) {
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners()) {
            String name = screen + " " + (view.getId() == View.NO_ID ? view : view.getResources().getResourceEntryName(view.getId()));
            assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " has no word", view.getContentDescription() != null || word(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Whether the view, or a shown view in it, reads a text. */
    private static boolean word(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).isShown() && word(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
