/*
 * Shared set-up and helpers for the screen tests. start grants permissions, reports an internet
 * connection and a connected A2DP earphone, and initialises FeatureAi with MAC. microphone binds
 * the app's recording services to set-up instances and makes every AudioRecord read return a tone
 * pattern at real-time pace; it also registers stopped as server.StandIn.phone. await, editDialog
 * and dialog let tests wait for asynchronous results and find shown dialogs through their tv_msg
 * view. start must run before microphone, and microphone must run before any screen that records.
 */
package com.selviro.ai.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.service.AudioRecordService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.LongPredicate;

import server.VendorServers;

/** The AI part started as the host starts it, against the servers' stand-ins; waits and dialog lookups. */
final class Screens {
    /**
     * Device id given to FeatureAi; SettingsTest finds its confirm dialog by this text.
     */
    static final String MAC = "11:22:33:44:55:66";
    /** The recording services that the phone runs for the AI part. */
    private static final List<Service> SERVICES = new ArrayList<>();

    private Screens() {
    }

    static Application start() throws Exception {
        VendorServers.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network is given the internet capability, so connectivity checks see a
        // connection.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        // The earphone is connected (the AI features ask for one).
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        // init is called only after the permissions, network and Bluetooth state have been set.
        FeatureAi.getInstance().setDeviceId(MAC).setAuthType(0).init(app);
        return app;
    }

    /**
     * The phone's microphone hears speech: 1 s of a voice-loud tone, then 2 s of silence, over and
     * over (16 kHz, in real time), through the AI part's recording services.
     */
    static void microphone(Application app) {
        // sample / 16000 is the whole second a sample falls in, so seconds 0, 3, 6 and so on are
        // speech. For example, sample 20000 is in second 1, and 1 % 3 = 1 gives silence.
        microphone(app, sample -> sample / 16000 % 3 == 0);
    }

    /**
     * The phone's microphone hears a voice-loud tone at each 16 kHz sample that speech picks and
     * silence elsewhere, in real time, through the AI part's recording services (the app's and the
     * call's); as the test ends, the phone ends each of them that the app has stopped.
     */
    static void microphone(Application app, LongPredicate speech) {
        // Clearing keeps services from an earlier call out of the list that stopped searches.
        SERVICES.clear();
        for (Service service : new Service[] {Robolectric.setupService(AudioRecordService.class),
                Robolectric.setupService(AiCallRecordService.class)}) {
            SERVICES.add(service);
            Intent bind = new Intent(app, service.getClass());
            // A bindService for this class gets the binder from this instance's own onBind, so the
            // app talks to the set-up instances.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        }
        // one source for every read (the shadow asks its provider on each read)
        ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
            // Running count of samples made, shared by both read methods, so the pattern continues
            // across reads and buffer sizes.
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // Speech samples follow a sine of amplitude 8000 with a period of 6π, about
                    // 18.85 samples; all other samples are 0.
                    data[offset + i] = (short) (speech.test(sample) ? Math.sin(sample / 3.0) * 8000 : 0);
                }
                try {
                    // At 16 samples per millisecond, size / 16 ms matches the audio's length; for
                    // example, 1600 samples sleep 100 ms. Integer division drops any remainder
                    // under 16.
                    Thread.sleep(size / 16); // in real time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // size / 2 shorts are made and pcm.length * 2 bytes are reported, so an odd size
                // leaves its last byte unfilled.
                short[] pcm = new short[size / 2];
                readInShortArray(pcm, 0, pcm.length, blocking);
                for (int i = 0; i < pcm.length; i++) {
                    // Each sample is written low byte first, then high byte.
                    data[offset + 2 * i] = (byte) pcm[i];
                    data[offset + 2 * i + 1] = (byte) (pcm[i] >> 8);
                }
                return pcm.length * 2;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> source);
        // Each call to microphone replaces this hook with one bound to the given app.
        server.StandIn.phone = () -> stopped(app);
    }

    /** The phone ends each recording service that the app has stopped (and no longer binds): its recording stops. */
    private static void stopped(Application app) {
        // Takes every stopped-service intent the shadow recorded and destroys each set-up service
        // whose class name matches, which ends its recording.
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            for (Service service : SERVICES) {
                if (service.getClass().getName().equals(stop.getComponent().getClassName())) {
                    service.onDestroy();
                }
            }
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s of real time. */
    static void await(BooleanSupplier done) throws InterruptedException {
        server.StandIn.await(done, 20_000, 100, 20);
    }

    /** The name field of the screen's shown edit dialog (its message view is the field), or null. */
    static android.widget.EditText editDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments that are not dialogs, and dialog fragments with no dialog yet, give null
            // and are skipped.
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            // Only dialogs whose tv_msg is an EditText count, so message dialogs that share the id
            // are passed over; the first match in fragment order is returned.
            if (d != null && d.isShowing() && d.findViewById(R.id.tv_msg) instanceof android.widget.EditText) {
                return d.findViewById(R.id.tv_msg);
            }
        }
        return null;
    }

    /** The shown dialog of this screen whose message contains the text, or null. */
    static Dialog dialog(FragmentActivity activity, String text) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            TextView msg = d == null ? null : d.findViewById(R.id.tv_msg);
            // Matching is by substring, and the first shown dialog in fragment order wins.
            if (msg != null && d.isShowing() && msg.getText().toString().contains(text)) {
                return d;
            }
        }
        return null;
    }
}
