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
import android.widget.NumberPicker;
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
 * -Dtap=TEXT[,TEXT...] it taps the control of each text in turn, as a finger does (only a control with a size) and prints each screen or dialog
 * that opens; HINT=TEXT types TEXT into the empty field of that hint. With -Dearphone[=PRODUCT ID] a simulated earphone is paired
 * and in range; the stand-in content server answers the app's hosts. Controls show
 * in [brackets] ([] for a control, a picture or a row, with no word), empty input fields as <hint>. Not a test: run it by name, {@code mvn -B -q test -Dtest=StartScreen [-Dtap=Agree,...]}.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
public class StartScreen {

    @Test
    public void show() throws java.io.IOException {
        App app = (App) RuntimeEnvironment.getApplication();
        server.StandIn.start(); // the stand-in content server, as this machine's proxy for the app's hosts
        if (System.getProperty("earphone") != null) {
            Earphones.connectedBtEarphone(Integer.getInteger("earphone", 9)); // a simulated earphone of that product (LY12), paired and in range
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(screenOf(intent), intent).setup();
        Activity screen = shown.get();
        print(screen);
        View window = screen.getWindow().getDecorView();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                return;
            }
            int typed = tap.indexOf('=');
            View control = find(window, typed > 0 ? tap.substring(0, typed) : tap);
            if (control instanceof EditText && typed > 0) {
                System.out.println("Type \"" + tap.substring(typed + 1) + "\".");
                ((EditText) control).setText(tap.substring(typed + 1));
                continue;
            }
            if (control == null) {
                System.out.println("No control reads \"" + tap + "\".");
                return;
            }
            System.out.println("Tap \"" + tap + "\".");
            if (control instanceof NumberPicker) {
                NumberPicker wheel = (NumberPicker) control;
                wheel.setValue(wheel.getMinValue() + java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(tap));
                print(window);
                continue;
            }
            (tappable(control) != null ? tappable(control) : control).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            long replyBy = System.currentTimeMillis() + 1000; // a reply from the app's threads may open a screen
            server.StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null
                    || System.currentTimeMillis() > replyBy, 5000, 100, 25);
            Intent next = shadowOf(app).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null && next.getComponent() == null) {
                System.out.println("== another app: " + next.getAction()); // a picker, the camera, settings ...
                return;
            } else if (next != null) {
                shown = Robolectric.buildActivity(screenOf(next), next).setup();
                screen = shown.get();
                long dataBy = System.currentTimeMillis() + 500; // its data from the app's threads
                server.StandIn.await(() -> System.currentTimeMillis() > dataBy, 5000, 100, 25);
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
        if (view instanceof NumberPicker && ((NumberPicker) view).getDisplayedValues() != null) {
            NumberPicker wheel = (NumberPicker) view;
            StringBuilder items = new StringBuilder("  wheel:");
            for (int i = 0; i < wheel.getDisplayedValues().length; i++) {
                String item = wheel.getDisplayedValues()[i];
                items.append(i == wheel.getValue() - wheel.getMinValue() ? " [" + item + "]" : " " + item);
            }
            System.out.println(items); // the selected item in brackets; -Dtap=ITEM turns the wheel to it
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
        if (!(view instanceof TextView) && view.hasOnClickListeners() && view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]"); // a picture control, by its description
        } else if (!(view instanceof TextView) && view.hasOnClickListeners() && !hasText(view) && !labelled(view)) {
            System.out.println("  []"); // a picture or a row with no word
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /** The view or the nearest view around it that handles a tap (for a text that labels a control, that control). */
    private static View tappable(View view) {
        View labelled = view.getLabelFor() != View.NO_ID && view.getParent() instanceof View
                ? ((View) view.getParent()).findViewById(view.getLabelFor()) : null;
        if (labelled != null && labelled.hasOnClickListeners()) {
            return labelled; // it lies beneath the text
        }
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).hasOnClickListeners()) {
                return (View) v;
            }
        }
        return null;
    }

    /** Whether a shown text beside the view labels it (a row's text over the control beneath it). */
    static boolean labelled(View view) {
        if (!(view.getParent() instanceof ViewGroup)) {
            return false; // the window's root
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getLabelFor() == view.getId() && parent.getChildAt(i).isShown() && hasText(parent.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view or a shown view in it reads a text. */
    static boolean hasText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE && hasText(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown view of that text, hint, item or description whose control a finger reaches: it has a size. */
    private static View find(View view, String text) {
        View found = match(view, text);
        if (found == null) {
            return null;
        }
        View target = tappable(found) != null ? tappable(found) : found;
        return target.getWidth() > 0 && target.getHeight() > 0 ? found : null;
    }

    private static View match(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof EditText
                && ((EditText) view).getText().length() == 0 && text.equals(String.valueOf(((EditText) view).getHint()))) {
            return view;
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof NumberPicker
                && ((NumberPicker) view).getDisplayedValues() != null
                && java.util.Arrays.asList(((NumberPicker) view).getDisplayedValues()).contains(text)) {
            return view;
        }
        if (view.getVisibility() == View.VISIBLE && (view instanceof TextView
                ? text.equals(((TextView) view).getText().toString())
                : view.hasOnClickListeners() && text.equals(String.valueOf(view.getContentDescription())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = match(group.getChildAt(i), text);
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
