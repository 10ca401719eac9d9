package com.daltetor.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the program under Robolectric as the launcher does and prints what its screen shows; with
 * -Dtap=TEXT[,TEXT...] it taps the control of each text in turn and prints each screen or dialog
 * that opens. Controls show
 * in [brackets] ([] for a control with no word), empty input fields as <hint>. Not a test: run it by name, {@code mvn -B -q test -Dtest=StartScreen [-Dtap=Agree,...]}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void show() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(screenOf(intent), intent).setup();
        Activity screen = shown.get();
        print(screen);
        View window = screen.getWindow().getDecorView();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                return;
            }
            View control = find(window, tap);
            if (control == null) {
                System.out.println("No control reads \"" + tap + "\".");
                return;
            }
            System.out.println("Tap \"" + tap + "\".");
            (tappable(control) != null ? tappable(control) : control).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null) {
                shown = Robolectric.buildActivity(screenOf(next), next).setup();
                screen = shown.get();
                print(screen);
                window = screen.getWindow().getDecorView();
            } else if (dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView() != window) {
                System.out.println("== dialog");
                window = dialog.getWindow().getDecorView();
                print(window);
            } else if (screen.isFinishing()) {
                System.out.println("The program closes.");
                return;
            } else {
                // a screen that recreates itself (a new language) is the controller's new activity
                screen = shown.get();
                print(screen);
                window = screen.getWindow().getDecorView();
            }
        }
    }

    private static void print(Activity screen) {
        ShadowLooper.idleMainLooper();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            System.out.println("  <" + ((EditText) view).getHint() + ">");
        } else if (view instanceof TextView) {
            boolean control = view instanceof Button || view instanceof CompoundButton || tappable(view) != null;
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty()) {
                System.out.println(control ? "  [" + text + "]" : "  " + text);
            } else if (view instanceof Button || view instanceof CompoundButton || view.hasOnClickListeners()) {
                System.out.println("  []"); // a control with no word
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /** The view or the nearest view around it that handles a tap. */
    private static View tappable(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).hasOnClickListeners()) {
                return (View) v;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
