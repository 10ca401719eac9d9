/*
 * Runs the app as a scripted user and prints what each screen shows. show prepares sound lengths,
 * location, the StandIn servers and the requested earphone, then opens the launch intent and plays
 * each -Dtap step. screens and starts are parallel stacks with the shown screen last: opened
 * pushes started screens, closed pops finished ones and delivers results, and answered runs the
 * looper after each action and grants permission requests. shown picks the front window, find and
 * match locate a control by its text, and print walks the view tree. The run ends at the first
 * step that matches no control.
 */
package com.daltetor.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program under Robolectric as the launcher does and prints what its screen shows; with
 * -Dtap=TEXT[,TEXT...] it taps the control of each text in turn (TEXT#N: of the Nth that reads it), as a finger does (only a control with a size, in the window in front) and prints each screen or dialog
 * that opens, and the screen beneath one that closes, and each toast; HINT=TEXT types TEXT into the empty field of that hint (HINT=@code: the
 * last code sent to a typed account); "wait N" runs the program's clock on N seconds. Permission requests are answered as a user who
 * allows them; the phone's media player plays each of the app's sounds for its own length; with -Dplace=LAT,LNG location is on and the
 * phone is there. With -Dearphone[=PRODUCT ID] a simulated earphone is paired and in range; with -Dearphone=new it is
 * bonded to the phone and in range but not added yet; with -Dearphone=near it is near, not added, and from the first wait out of its case, advertising. The phone is online, and the stand-in servers answer the app's hosts. Controls show
 * in [brackets] ([] for a control, a picture or a row, with no word; a switch or check box with on or off; a chosen one with selected),
 * empty input fields as <hint>.
 * Not a test: run it by name, {@code mvn -B -q test -Dtest=StartScreen [-Dtap=Agree,...]}.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class, ShadowAudioOutput.class},
        instrumentedPackages = "com.google.android.exoplayer2.audio") // the player's audio clock (System.nanoTime) is the program's
public class StartScreen {

    /** The activity stack, the shown screen last, and how each was started (a request code >= 0: for a result). */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    // Kept in step with screens, since every push or pop on one is matched on the other; its last
    // entry therefore tells how the shown screen was started.
    private final List<IntentForResult> starts = new ArrayList<>();
    /** What was typed, the last last; the toasts printed. */
    private final List<String> typedTexts = new ArrayList<>();
    // Static index of the next unprinted toast; toasts() prints from here on, so each toast
    // appears only once.
    private static int toasts;

    @Test
    public void show() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The fixed offsets assume the canonical 44-byte WAV header, with the data chunk right
        // after the format chunk. Example: 176400 data bytes at 88200 bytes a second give 2000 ms,
        // after which the media player reports the sound as complete.
        for (java.lang.reflect.Field sound : res.R.raw.class.getFields()) { // its length from its WAV header: data bytes / bytes a second
            ByteBuffer wav = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            try (InputStream in = app.getResources().openRawResource(sound.getInt(null))) {
                // readFully throws if a sound is shorter than the 44-byte header.
                new DataInputStream(in).readFully(wav.array());
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0));
        }
        String place = System.getProperty("place");
        if (place != null) { // location on, and the phone's network position there
            LocationManager locations = app.getSystemService(LocationManager.class);
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            // place must be LAT,LNG; a missing or non-numeric part throws and ends the run.
            here.setLatitude(Double.parseDouble(place.split(",")[0]));
            here.setLongitude(Double.parseDouble(place.split(",")[1]));
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).setLocationEnabled(true);
            shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        }
        Runnable outOfCase = null;
        server.StandIn standIn = new server.StandIn();
        standIn.server = server.StandIn.start(); // the stand-in content server, as this machine's proxy for the app's hosts
        standIn.https(); // and for the AI part's https hosts (keys, licences, orders, summaries, voice)
        server.StandIn.online();
        String earphone = System.getProperty("earphone");
        if ("near".equals(earphone)) {
            Earphones.nearby(); // near the phone, not yet added; out of its case (at the first wait) it advertises each second
            Handler main = new Handler(Looper.getMainLooper());
            // The runnable reposts itself every 1000 ms on the main looper, so the advert repeats
            // for as long as the looper runs; it only starts at the first wait.
            outOfCase = new Runnable() {
                @Override
                public void run() {
                    device.SimulatedBtEarphone near = device.SimulatedBtEarphone.get();
                    Earphones.advertise(near.mac, near.pid, near.bid, near.license);
                    main.postDelayed(this, 1000);
                }
            };
        } else if (earphone != null) {
            if ("new".equals(earphone)) {
                Earphones.inRange(); // bonded in the phone's Bluetooth settings and in range, not yet added: pairing lists it
            } else {
                // Integer.getInteger reads the same property as a number, and an empty or
                // non-numeric value (as with a bare -Dearphone) yields the default.
                Earphones.connectedBtEarphone(Integer.getInteger("earphone", 9)); // a simulated earphone of that product (LY12), paired and in range
            }
            // the phone's Bluetooth audio is connected to it
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        }
        // Request code -1 marks the launch as not started for a result, so closing it never sends
        // a result back.
        if (!opened(new IntentForResult(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1))) {
            return;
        }
        // opened has already printed the launch screen; front(false) adds only a dialog that shows
        // over it.
        front(false);
        for (String tap : System.getProperty("tap", "").split(",")) {
            // An empty step ends the run, and without -Dtap the split yields a single empty
            // string, so only the start screen is printed.
            if (tap.isEmpty()) {
                return;
            }
            if (tap.matches("wait \\d+")) {
                System.out.println("Wait " + tap.substring(5) + " s.");
                if (outOfCase != null) { // the user takes the earphone out of its case
                    outOfCase.run();
                    outOfCase = null;
                }
                // N seconds run as 10·N looper steps of 100 ms, printing toasts and sleeping 5 ms
                // of real time after each; for example, wait 3 is 30 steps.
                for (int tenths = 10 * Integer.parseInt(tap.substring(5)); tenths > 0; tenths--) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    toasts();
                    Thread.sleep(5); // the app's other threads run too
                }
                // After a wait the screen is printed again, even when nothing on it changed.
                front(true);
                continue;
            }
            // Only HINT=TEXT steps have typed > 0; a step that starts with = is looked up whole,
            // as plain text.
            int typed = tap.indexOf('=');
            String name = typed > 0 ? tap.substring(0, typed) : tap;
            View control = find(shown(), name);
            // The retry waits up to 5 s of real time for the control to appear; when it does, the
            // current screen is printed first.
            if (control == null) { // a user waits a while for it (a list that fills, a reply)
                long by = System.currentTimeMillis() + 5000;
                // The condition itself turns true after 5 s, so the wait ends then at the latest,
                // whatever await's own limit is.
                server.StandIn.await(() -> find(shown(), name) != null || System.currentTimeMillis() > by, 10000, 100, 25);
                control = find(shown(), name);
                if (control != null) {
                    front(true);
                }
            }
            // A field found by its hint takes the text after =. A step with = that finds a
            // non-field falls through and is tapped like a control, and the messages show the
            // whole step.
            if (control instanceof EditText && typed > 0) {
                String text = tap.substring(typed + 1);
                // @code is resolved by searching earlier typed texts from the newest back, using
                // the first one whose address has mail in the server's outbox; the loop stops once
                // text is no longer @code. When none has mail, @code is typed literally.
                for (int i = typedTexts.size() - 1; i >= 0 && "@code".equals(text); i--) { // as a user reads it in the mail
                    text = standIn.server.outbox(typedTexts.get(i)).isEmpty() ? text : server.StandIn.code(standIn.server, typedTexts.get(i));
                }
                System.out.println("Type \"" + text + "\".");
                ((EditText) control).setText(text);
                typedTexts.add(text);
                continue;
            }
            if (control == null) {
                System.out.println("No control reads \"" + tap + "\".");
                // A missing control ends the whole run, and the later steps are skipped.
                return;
            }
            System.out.println("Tap \"" + tap + "\".");
            if (control instanceof NumberPicker) {
                NumberPicker wheel = (NumberPicker) control;
                // Sets the wheel to the step's position among the displayed values, offset by the
                // wheel's minimum; setValue does not call the picker's value-change listener.
                wheel.setValue(wheel.getMinValue() + java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(tap));
                print(shown());
                continue;
            }
            // The click goes to the view that handles taps, so a label inside a clickable row
            // clicks the row.
            View finger = tappable(control) != null ? tappable(control) : control;
            finger.setPressed(true); // as a finger does: some controls act only on a pressed tap
            finger.performClick();
            finger.setPressed(false);
            // answered runs the app on and returns the next screen started for it, with permission
            // requests already answered.
            IntentForResult next = answered(top());
            // Closing is only considered when no new screen started.
            boolean closing = next == null && top().isFinishing();
            if (next != null && !opened(next)) {
                return;
            } else if (closing && !closed()) {
                System.out.println("The program closes.");
                return;
            }
            // a screen opened or come back is printed already; else the same one (recreated for a new language: the controller's new activity)
            front(next == null && !closing);
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The window in front: the last dialog that shows over the shown screen, else the screen's. */
    private View shown() {
        View front = top().getWindow().getDecorView();
        // Dialogs are scanned in order, and later matches replace earlier ones, so the last
        // showing dialog owned by the top screen wins; dialogs of screens beneath are ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // A dialog's context may be a wrapper, so wrappers are peeled until an activity or a
            // non-wrapper is reached.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            front = dialog.isShowing() && owner == top() ? dialog.getWindow().getDecorView() : front;
        }
        return front;
    }

    /** Prints the window in front: a dialog over the shown screen, or (when screen) the screen. */
    private void front(boolean screen) {
        toasts();
        View front = shown();
        // A dialog is printed under a "== dialog" marker; when screen is false and no dialog
        // shows, nothing is printed.
        if (front != top().getWindow().getDecorView()) {
            System.out.println("== dialog");
            print(front);
        } else if (screen) {
            print(top());
        }
    }

    /**
     * Runs the program on after a tap (replies come from its threads), answering its permission requests as a user who
     * allows them; the next screen it starts, or null.
     */
    private static IntentForResult answered(Activity screen) {
        while (true) {
            Dialog before = ShadowDialog.getLatestDialog();
            // Each round runs 2 s of looper time, then polls until a screen starts, the screen
            // finishes, or a new dialog appears or 1 s passes with nothing loading. While a
            // wordless dialog shows, up to 15 s more is allowed.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            long replyBy = System.currentTimeMillis() + 1000; // a reply from the app's threads may open a screen or a dialog
            long loadedBy = replyBy + 15000; // a user waits while a dialog with no word (loading) shows
            server.StandIn.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null || screen.isFinishing()
                    || (ShadowDialog.getLatestDialog() != before || System.currentTimeMillis() > replyBy) && !loading()
                    || System.currentTimeMillis() > loadedBy, 20000, 100, 25);
            IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            // Any start other than a permission request ends the loop and is returned. A
            // permission request is granted and answered, and the loop then runs again for
            // whatever the screen does next.
            if (next == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                return next;
            }
            String[] asked = next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println("== permission request: " + String.join(", ", asked) + " (allowed)");
            // Granting at the application level makes later permission checks pass too, not only
            // the result delivered below.
            shadowOf(screen.getApplication()).grantPermissions(asked);
            shadowOf(screen).receiveResult(next.intent, Activity.RESULT_OK, new Intent() // all granted (0)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
        }
    }

    private static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog with no visible text counts as loading, so answered keeps waiting while
        // it shows.
        return dialog != null && dialog.isShowing() && !hasText(dialog.getWindow().getDecorView());
    }

    /** Opens the screen started, over the shown one (which stops, or goes when it is finishing), and prints it; so on for each it starts. False when another app opens. */
    private boolean opened(IntentForResult next) {
        while (next != null) {
            // An intent with no component is not resolved to a screen here, so the run stops.
            if (next.intent.getComponent() == null) {
                System.out.println("== another app: " + next.intent.getAction()); // a picker, the camera, settings ...
                return false;
            }
            // A finishing screen below is destroyed and popped together with its start entry;
            // otherwise it is paused and stopped and stays on the stack.
            if (!screens.isEmpty() && top().isFinishing()) {
                screens.remove(screens.size() - 1).pause().stop().destroy();
                starts.remove(starts.size() - 1);
            } else if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).pause().stop();
            }
            // setup creates, starts and resumes the new screen with its intent, after screenOf
            // loads the screen's class by name.
            screens.add(Robolectric.buildActivity(screenOf(next.intent), next.intent).setup());
            starts.add(next);
            // Looping on what the new screen starts means a screen that starts another at once is
            // followed to the end of that chain, each one printed in turn.
            next = answered(top()); // its data and the permissions it asks
            print(top());
        }
        return true;
    }

    /**
     * The shown screen has finished: it goes, and the screen beneath comes back with its result, if it asked for one, and runs
     * on. False when none is left (or another app opens).
     */
    private boolean closed() {
        Activity gone = top();
        screens.remove(screens.size() - 1).pause().stop().destroy();
        // The popped start entry decides below whether the screen beneath gets a result.
        IntentForResult start = starts.remove(starts.size() - 1);
        // Covered screens that finished meanwhile were already stopped in opened, so they are only
        // destroyed.
        while (!screens.isEmpty() && top().isFinishing()) {
            screens.remove(screens.size() - 1).destroy();
            starts.remove(starts.size() - 1);
        }
        if (screens.isEmpty()) {
            return false;
        }
        // The screen is restarted and given its result before it resumes, the order in which the
        // platform delivers a result.
        screens.get(screens.size() - 1).restart();
        // The launch, started with -1, never gets a result.
        if (start.requestCode >= 0) {
            shadowOf(top()).receiveResult(start.intent, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
        }
        screens.get(screens.size() - 1).resume();
        IntentForResult next = answered(top()); // it runs on, as after a tap: what it posts, the replies it waits for
        print(top());
        // When the returning screen starts another, opened follows it, and its false (another app)
        // ends the run.
        return next == null || opened(next);
    }

    /** Prints each toast shown since the last print. */
    private static void toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            View view = shown.get(toasts).getView();
            // A toast with a TextView as its view prints that view's text; otherwise the shadow's
            // text field is read by reflection.
            System.out.println("== toast: " + (view instanceof TextView ? ((TextView) view).getText()
                    : ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text")));
        }
    }

    private static void print(Activity screen) {
        // Pending main-looper work runs first, so the printed tree reflects what was just posted.
        ShadowLooper.idleMainLooper();
        toasts();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof NumberPicker && ((NumberPicker) view).getDisplayedValues() != null) {
            NumberPicker wheel = (NumberPicker) view;
            StringBuilder items = new StringBuilder("  wheel:");
            for (int i = 0; i < wheel.getDisplayedValues().length; i++) {
                String item = wheel.getDisplayedValues()[i];
                // getValue is offset by getMinValue to index the displayed values; a wheel with
                // minimum 1 and value 3 brackets the third item.
                items.append(i == wheel.getValue() - wheel.getMinValue() ? " [" + item + "]" : " " + item);
            }
            System.out.println(items); // the selected item in brackets; -Dtap=ITEM turns the wheel to it
            return;
        }
        // An empty field prints its hint in angle brackets; a field with text is printed like any
        // other text in the branch below.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            System.out.println("  <" + ((EditText) view).getHint() + ">");
        } else if (view instanceof TextView) {
            boolean control = view instanceof Button || view instanceof CompoundButton || tappable(view) != null;
            String text = ((TextView) view).getText().toString();
            // On or off is added only for check boxes and switches, and selected is added for any
            // selected text view.
            String state = (view instanceof CheckBox || view instanceof Switch || view instanceof SwitchCompat
                    ? (((CompoundButton) view).isChecked() ? " on" : " off") : "") + (view.isSelected() ? " selected" : "");
            if (!text.isEmpty()) {
                System.out.println((control ? "  [" + text + "]" : "  " + text) + state);
            } else if (view instanceof Button || view instanceof CompoundButton || view.hasOnClickListeners()) {
                System.out.println("  []" + state); // a control with no word
            }
        }
        // Covers non-text views. A clickable one with a content description prints that
        // description. A clickable one with no text inside and no label beside it prints []. A
        // clickable one with text inside prints nothing itself, and its texts print as the walk
        // reaches them.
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
        // getLabelFor points from a text to the control it labels; that control is looked up
        // through the text's parent, so only among the parent and its descendants.
        View labelled = view.getLabelFor() != View.NO_ID && view.getParent() instanceof View
                ? ((View) view.getParent()).findViewById(view.getLabelFor()) : null;
        if (labelled != null && labelled.hasOnClickListeners()) {
            return labelled; // it lies beneath the text
        }
        // Otherwise walks up the parents to a view with a click listener or a compound button,
        // stopping at the root, whose parent is not a View.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).hasOnClickListeners() || v instanceof CompoundButton) { // a switch or check box toggles itself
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
            // Hidden or empty labels do not count, so a control whose label is not shown still
            // prints as [].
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
                // Only visible children count; the view itself is not checked for visibility here.
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE && hasText(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The shown view of that text, hint, item or description whose control a finger reaches: it has a size; TEXT#N, the Nth
     * view that reads TEXT.
     */
    private static View find(View view, String text) {
        // Only a trailing #digits is split off: Play#2 gives Play and 2, and a#b#3 splits at the
        // last # only.
        String[] nth = text.matches(".+#\\d+") ? text.split("#(?=\\d+$)") : new String[]{text, "1"};
        int n = Integer.parseInt(nth[1]);
        List<View> found = new ArrayList<>();
        match(view, nth[0], found);
        // An n beyond the matches found gives null, as does a match whose tapping view has no
        // width or height yet.
        if (found.size() < n) {
            return null;
        }
        View shown = found.get(n - 1);
        View target = tappable(shown) != null ? tappable(shown) : shown;
        // The size is checked on the tapping view, but the matched view is returned, so callers
        // can still recognise a field or a wheel by its type.
        return target.getWidth() > 0 && target.getHeight() > 0 ? shown : null;
    }

    private static void match(View view, String text, List<View> found) {
        // Matching is depth-first in child order, which gives TEXT#N its numbering; a field
        // matches by its hint only while it is empty, and a matched view's children are still
        // searched.
        if (view.getVisibility() == View.VISIBLE && view instanceof EditText
                && ((EditText) view).getText().length() == 0 && text.equals(String.valueOf(((EditText) view).getHint()))) {
            found.add(view);
        } else if (view.getVisibility() == View.VISIBLE && view instanceof NumberPicker
                && ((NumberPicker) view).getDisplayedValues() != null
                && java.util.Arrays.asList(((NumberPicker) view).getDisplayedValues()).contains(text)) {
            found.add(view);
        } else if (view.getVisibility() == View.VISIBLE && (view instanceof TextView
                ? text.equals(((TextView) view).getText().toString())
                : view.hasOnClickListeners() && text.equals(String.valueOf(view.getContentDescription())))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                match(group.getChildAt(i), text, found);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded is rethrown unchecked, which ends the run.
            throw new IllegalStateException(e);
        }
    }
}
