/*
 * Records a call through EarphoneAiDevice, fed by SimulatedEarphone. The earphone is connected and
 * sent a first frame, and the screen's language dialog is confirmed. Three seconds of PCM frames
 * are fed while the looper advances; saving then asks for a name and opens the summary. The
 * summary's id extra loads the stored entity so its title, transcript and audio file can be
 * checked.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.media.MediaFormat;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.daltetor.audio.model.EarphoneAiDevice;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarphone;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.ui.dialog.BilingualLangSelectDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Call recording through the host's earphone device: the call's audio is transcribed, named, saved (text and audio) and opened in its summary. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest {

    @Test
    public void callRecordingIsTranscribedNamedAndSaved() throws Exception {
        Application app = Screens.start();
        // The call device is set and the earphone connected by MAC before the screen is built; the
        // two-byte frame is sent at this point, ahead of the screen.
        AiOpenInterface.getInstance().setCallTransDeviceImpl(new EarphoneAiDevice(app));
        RCSPController.getInstance().connectDevice(app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(Screens.MAC));
        SimulatedEarphone.get().sendFrame(new byte[] {0x26, 1});
        // the AAC encoder takes the input size that the app asks for (Robolectric's default codec has 512-byte buffers)
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(5120, 5120, (in, out) -> out.put(in)));

        // the wave view animates on every frame: frames come each 16 ms of the clock, not at once
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        CallRecordActivity screen = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.binding.flPlayPause.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Confirms the language dialog that the play button raised; the wait for the end button
        // follows that confirm.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BilingualLangSelectDialogFragment) {
                ((BilingualLangSelectDialogFragment) f).getDialog().findViewById(R.id.tv_ok).performClick();
            }
        }
        Screens.await(() -> screen.binding.lavRecordEnd.isShown());

        // 2 s of the wearer speaking (left channel), then 1 s of quiet, in 40 ms frames of 16 kHz stereo PCM.
        for (int i = 0; i < 75; i++) {
            // 2560 bytes hold 640 stereo samples of 4 bytes each; at 16 kHz, 640 samples last 40
            // ms.
            byte[] frame = new byte[1 + 2560];
            frame[0] = 0x21;
            for (int s = 0; i < 50 && s < 640; s++) {
                short v = (short) (Math.sin(s / 3.0) * 8000);
                // Bytes 0 and 1 of each 4-byte sample are the left channel, low byte first; the
                // right channel stays zero.
                frame[1 + s * 4] = (byte) v;
                frame[2 + s * 4] = (byte) (v >> 8);
            }
            SimulatedEarphone.get().sendFrame(frame);
            // Each frame is followed by 40 ms of looper time and a short real sleep, so work on
            // other threads keeps pace with the feed.
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.binding.tvSave.performClick();

        Screens.await(() -> Screens.editDialog(screen) != null);
        EditText name = Screens.editDialog(screen);
        name.setText("Call with Bo");
        // The name dialog's ok is found through the EditText's root view.
        name.getRootView().findViewById(R.id.tv_ok).performClick();

        // peek leaves the intent queued, so getNextStartedActivity below returns the same one.
        Screens.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent summary = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallTransSummaryActivity.class.getName(), summary.getComponent().getClassName());
        AtomicReference<CallTransInfoEntity> saved = new AtomicReference<>();
        // -1 stands for a missing id extra; the entity arrives through a callback, hence the wait.
        DatabaseManager.getInstance().getCallTransInfo(summary.getLongExtra("id", -1), saved::set);
        Screens.await(() -> saved.get() != null);
        CallTransInfoEntity call = saved.get();
        assertEquals("Call with Bo", call.getTitle());
        // Speaker A spans 0.0 to 2.0 s, matching the 50 voiced frames; the transcript doubles as
        // the failure message.
        assertTrue(call.getTextData(), call.getTextData().contains("A: Speech from 0.0 s to 2.0 s."));
        assertTrue(new File(call.getFilePath()).length() > 0);
    }
}
