/*
 * A JUnit rule and static helpers shared by the tests. The rule starts a ContentServer on a free
 * port and makes it the JVM's HTTP proxy through system properties, and https additionally routes
 * HTTPS and trusts the server's certificate. stop first waits for the app's calls and microphone
 * reads to end, then clears those properties, so no call made during a test leaks into the next
 * one. await is the one polling loop: it advances the Robolectric main looper and sleeps so
 * background threads can answer. The dialog helpers search the activity's fragment tree, including
 * child fragments, for showing DialogFragment dialogs.
 */
package server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.manager.LoginManager2;
import com.daltetor.audio.viewmodel.UserViewModel;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the content stand-in on a free port, made this machine's proxy for the app's hosts
 * (as a rule: started before each test, stopped after it), and the screens' dialogs.
 */
public final class StandIn extends ExternalResource {
    /**
     * Set in before; null until the rule has run.
     */
    public ContentServer server;

    @Override
    protected void before() throws IOException {
        server = start();
    }

    @Override
    protected void after() {
        try {
            stop(server);
        } catch (IOException e) {
            // after cannot throw a checked exception, so the IOException is wrapped.
            throw new IllegalStateException(e);
        }
    }

    public static ContentServer start() throws IOException {
        // Port 0 lets the system choose a free port; the chosen port is read back next.
        ContentServer server = ContentServer.start(0);
        LoginManager2.getInstance().setLoggedIn(false); // a singleton: not reset between tests
        String port = String.valueOf(server.getPort());
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", port);
        // The JDK's default non-proxy list holds localhost, which would otherwise bypass the
        // proxy.
        System.setProperty("http.nonProxyHosts", ""); // proxy localhost:8080 (api_base_url) too
        return server;
    }

    /** Points the AI part's fixed https host at the server too, trusting the certificate it shows. */
    public void https() throws IOException {
        // Uses the instance's server, so this only works after before has run.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
    }

    /** The phone online: its network has internet (Robolectric's default network has none). */
    public static void online() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Attaches the capability to the active network, so checks of that network see internet.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
    }

    /** Stops the server once the app's calls to it have ended (settle), answered as on a phone. */
    public static void stop(ContentServer server) throws IOException {
        // Settling comes first: calls still open keep using the proxy until they end, rather than
        // going out directly once the properties are gone.
        settle();
        // Every property that start and https set.
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts", "https.proxyHost",
                "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
            System.clearProperty(key);
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(BooleanSupplier done) {
        // One 50 ms step before the first check, so posted work runs even when the condition
        // already holds. Then it waits up to 15 s, in 50 ms looper steps with 20 ms sleeps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        await(done, 15000, 50, 20);
    }

    /** What the phone itself does at each step of settle, e.g. end the services that the app stopped. */
    public static Runnable phone = () -> { };

    /**
     * Lets the work that a test started end before the test does, so that none of it runs in a later
     * test: runs the main looper (and the phone) until, at three checks in a row, no call to a server is
     * open (OkHttp names the thread of a running call, and of an open web socket, after its URL),
     * nothing reads the microphone, and the main looper has nothing left to run now.
     */
    public static void settle() {
        // A one-element array, so the lambda can update the count between checks.
        int[] quiet = {0};
        try {
            await(() -> {
                phone.run();
                // Busy means an OkHttp call thread exists, found by its name, or some thread is
                // inside AudioRecord.read.
                boolean busy = Thread.getAllStackTraces().entrySet().stream().anyMatch(t ->
                        t.getKey().getName().startsWith("OkHttp http") || Arrays.stream(t.getValue()).anyMatch(f ->
                                f.getClassName().equals("android.media.AudioRecord") && f.getMethodName().equals("read")));
                // Any busy check or pending main-looper work resets the count to zero.
                quiet[0] = !busy && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
                return quiet[0] == 3;
            });
        } finally {
            // Restored even when the wait fails, so one test's hook never runs in another.
            phone = () -> { };
        }
    }

    /**
     * Until the condition holds: runs the main looper and its clock for stepMs, then lets the other
     * threads run for sleepMs; fails after timeoutMs of real time. The tests' one wait loop.
     */
    public static void await(BooleanSupplier done, long timeoutMs, long stepMs, long sleepMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before any time passes, so one already true returns at once.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** What the server keeps of an account (null when there is none). */
    public static java.util.Map<String, Object> account(ContentServer server, String userName) {
        return server.accounts.get(userName);
    }

    /** The feedback the server received, oldest first. */
    public static List<java.util.Map<String, String>> feedback(ContentServer server) {
        return server.feedback;
    }

    /** The number of files uploaded to the server. */
    public static int uploads(ContentServer server) {
        return server.uploads.size();
    }

    /** Signs in through the app's own view model, as the login screen does. */
    public static void logIn(String userName, String password) {
        // The callbacks are empty; success is detected by polling LoginManager2 below instead.
        new UserViewModel().login("1", "86", userName, password, new retrofit2.Callback() {
            @Override
            public void onResponse(retrofit2.Call call, retrofit2.Response response) {
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
            }
        });
        await(() -> LoginManager2.getInstance().isLoggedIn());
    }

    /** The dialog the screen shows. */
    public static Dialog dialog(FragmentActivity activity) {
        // Runs pending main-looper work first, so a dialog just asked for is showing.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : fragments(activity.getSupportFragmentManager().getFragments())) {
            // The first showing DialogFragment dialog found in tree order wins.
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog");
    }

    /** The view under this id in the dialog the screen shows. */
    public static View dialogView(FragmentActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : fragments(activity.getSupportFragmentManager().getFragments())) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            // Looks only inside showing dialogs; the first one that has the id supplies the view.
            View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no dialog view " + id);
    }

    /** The code in the last message sent to a phone or mailbox. */
    public static String code(ContentServer server, String userName) {
        await(() -> !server.outbox(userName).isEmpty());
        List<String> box = server.outbox(userName);
        // Keeps the first run of six digits and drops the text around it, so "Your code is
        // 123456." gives "123456".
        return box.get(box.size() - 1).replaceAll("\\D*(\\d{6}).*", "$1");
    }

    /** The text of the dialog the screen shows, "" when none. */
    public static String dialogText(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        for (Fragment f : fragments(activity.getSupportFragmentManager().getFragments())) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                // Text from every showing dialog, in fragment order, one visible TextView per
                // line.
                collect(dialog.getWindow().getDecorView(), text);
            }
        }
        return text.toString();
    }

    /** Dismisses the screen's dialogs, so that the next message can show. */
    public static void dismissDialogs(FragmentActivity activity) {
        for (Fragment f : fragments(activity.getSupportFragmentManager().getFragments())) {
            // dismissNow removes the dialog at once rather than on a later pass of the looper.
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissNow();
            }
        }
    }

    /** The fragments and, inside them, their child fragments. */
    private static List<Fragment> fragments(List<Fragment> top) {
        List<Fragment> all = new java.util.ArrayList<>();
        for (Fragment f : top) {
            all.add(f);
            // Only added fragments are descended into, since asking an unattached fragment for its
            // child manager throws.
            if (f.isAdded()) {
                all.addAll(fragments(f.getChildFragmentManager().getFragments()));
            }
        }
        return all;
    }

    private static void collect(View v, StringBuilder text) {
        // Buttons are TextViews too, so visible button labels are included; views are visited
        // depth first.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            text.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
