/*
 * Records through the record-card path. EarphoneAiDevice is set as the record-card device,
 * CardRecordBgService is created and started, and the play button on CardRecordActivity puts that
 * service into recording. Mono PCM frames are fed from SimulatedEarphone. Saving asks for a name,
 * opens CardRecordSummaryActivity and stores a RecordInfoEntity whose list data holds the
 * transcript.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.daltetor.audio.model.EarphoneAiDevice;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarphone;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.service.CardRecordBgService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Record-card recordings: the card's audio is recorded and transcribed, named, saved and opened in its summary. */
@RunWith(RobolectricTestRunner.class)
public class CardRecordTest {

    @Test
    public void cardRecordingIsTranscribedNamedAndSaved() throws Exception {
        Application app = Screens.start();
        AiOpenInterface.getInstance().setRecordCardDeviceImpl(new EarphoneAiDevice(app));
        RCSPController.getInstance().connectDevice(app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(Screens.MAC));
        // The service is created and sent a start command before the screen opens; after the play
        // tap, recording is confirmed through the service's static isRecording.
        Robolectric.buildService(CardRecordBgService.class).create().startCommand(0, 1);

        // the wave view animates on every frame: frames come each 16 ms of the clock, not at once
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        CardRecordActivity screen = Robolectric.buildActivity(CardRecordActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.binding.flPlayPause.performClick();
        Screens.await(CardRecordBgService::isRecording);

        // The card sends 2 s of speech, then 1 s of quiet, in 40 ms frames of 16 kHz PCM.
        for (int i = 0; i < 75; i++) {
            // 1280 bytes hold 640 mono 16-bit samples, which is 40 ms at 16 kHz.
            byte[] frame = new byte[1 + 1280];
            frame[0] = 0x25;
            for (int s = 0; i < 50 && s < 640; s++) {
                short v = (short) (Math.sin(s / 3.0) * 8000);
                // Each sample goes low byte first into two consecutive bytes after the leading
                // byte.
                frame[1 + 2 * s] = (byte) v;
                frame[2 + 2 * s] = (byte) (v >> 8);
            }
            SimulatedEarphone.get().sendFrame(frame);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            // A short real sleep after each frame's 40 ms of looper time lets work on other
            // threads keep pace.
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.binding.tvSave.performClick();

        AtomicReference<Dialog> named = new AtomicReference<>();
        // Any DialogFragment whose tv_msg is an EditText is taken as the name dialog; the holder
        // carries it out of the lambda.
        Screens.await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (d != null && d.findViewById(R.id.tv_msg) instanceof EditText) {
                    named.set(d);
                }
            }
            return named.get() != null;
        });
        ((EditText) named.get().findViewById(R.id.tv_msg)).setText("Lecture");
        named.get().findViewById(R.id.tv_ok).performClick();

        // peek leaves the intent queued for the getNextStartedActivity that follows.
        Screens.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent summary = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardRecordSummaryActivity.class.getName(), summary.getComponent().getClassName());
        AtomicReference<List<RecordInfoEntity>> saved = new AtomicReference<>();
        Screens.await(() -> {
            // Polled until the saved record appears; the list is newest first, so index 0 is this
            // recording.
            DatabaseManager.getInstance().getRecordInfoListDesc(saved::set);
            return saved.get() != null && !saved.get().isEmpty();
        });
        RecordInfoEntity record = saved.get().get(0);
        assertEquals("Lecture", record.getTitle());
        // The transcript must cover 0.0 to 2.0 s, the 50 voiced frames, and it doubles as the
        // failure message.
        assertTrue(record.getListData(), record.getListData().contains("Speech from 0.0 s to 2.0 s."));
    }
}
