/*
 * Runs call translation on CallTranslationActivity from SimulatedEarphone audio and checks the
 * saved result two ways. translateCall is shared by both tests: it connects the earphone, feeds 2
 * s of stereo frames, names the run, and leaves the screen and the newest saved entity in the
 * fields. One test follows the history list to the summary intent. The other opens the summary
 * screen and asks for a text summary made from the saved lines.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import com.daltetor.audio.model.EarphoneAiDevice;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarphone;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.ui.dialog.TemplateSelectBottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Call translation behind the gate, through the host's earphone device: the earphone reports the
 * call and streams its audio, both sides are transcribed and translated, and the named run is saved
 * and listed in the call history; its summary is made from its text.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTranslationActivityTest {
    /**
     * Both fields are set by translateCall, so each test must call it first.
     */
    private CallTranslationActivity screen;
    private CallTransInfoEntity call;

    /** A call translated on the screen from the earphone's audio, named "Call with Bo" and saved. */
    private void translateCall() throws Exception {
        Application app = Screens.start();
        EarphoneAiDevice earphone = new EarphoneAiDevice(app);
        // The call device must be set and the earphone connected before the screen is built.
        AiOpenInterface.getInstance().setCallTransDeviceImpl(earphone);
        RCSPController.getInstance().connectDevice(app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(Screens.MAC));
        SimulatedEarphone.get().sendFrame(new byte[] {0x26, 1});

        screen = Robolectric.buildActivity(CallTranslationActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.findViewById(R.id.iv_record_start).performClick();
        // Recording is under way once the end button is shown.
        Screens.await(() -> screen.findViewById(R.id.lav_record_end).isShown());

        // Half a second of the wearer speaking (left), then half of the other party (right), then silence, in 20 ms frames.
        for (int i = 0; i < 100; i++) {
            // 1280 bytes hold 320 stereo samples of 4 bytes each; 320 samples at 16 kHz last 20
            // ms.
            byte[] frame = new byte[1 + 1280];
            frame[0] = 0x21;
            for (int s = 0; s < 320; s++) {
                short v = (short) (Math.sin(s / 3.0) * 8000);
                int channel = i < 25 ? 0 : i < 50 ? 1 : -1;
                if (channel >= 0) {
                    // channel times 2 moves to the right half of the 4-byte sample, e.g. sample 1
                    // on the right lands in frame bytes 7 and 8.
                    frame[1 + s * 4 + channel * 2] = (byte) v;
                    frame[2 + s * 4 + channel * 2] = (byte) (v >> 8);
                }
            }
            SimulatedEarphone.get().sendFrame(frame);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Tapping the end button stops recording and leads to the name dialog.
        screen.findViewById(R.id.lav_record_end).performClick();

        // The run is named and saved with both sides' lines.
        Screens.await(() -> Screens.editDialog(screen) != null);
        EditText name = Screens.editDialog(screen);
        name.setText("Call with Bo");
        name.getRootView().findViewById(R.id.tv_ok).performClick();
        AtomicReference<List<CallTransInfoEntity>> saved = new AtomicReference<>();
        Screens.await(() -> {
            // The list query is issued again on every poll until the saved run shows up; the list
            // is newest first, so index 0 is this run.
            DatabaseManager.getInstance().getCallTransInfoListDesc(saved::set);
            return saved.get() != null && !saved.get().isEmpty();
        });
        call = saved.get().get(0);
    }

    @Test
    public void callIsTranslatedSavedAndListedInItsHistory() throws Exception {
        translateCall();
        assertEquals("Call with Bo", call.getTitle());
        // The list data must hold transcribed speech.
        assertTrue(call.getListData(), call.getListData().contains("Speech from"));

        // The call's history lists it; its row opens the call's summary.
        screen.findViewById(R.id.iv_list).performClick();
        // The history screen is built from the very intent that iv_list started, keeping any
        // extras it carries.
        CallTransInfoListActivity history = Robolectric.buildActivity(CallTransInfoListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Exactly one saved run, so exactly one row.
        Screens.await(() -> history.binding.rvContent.getChildCount() == 1);
        View row = history.binding.rvContent.getChildAt(0);
        assertEquals("Call with Bo", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.performClick();
        Intent summary = shadowOf(history).getNextStartedActivity();
        assertEquals(CallTransSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // The row opens the summary with this call's id; -1 would mean the extra is missing.
        assertEquals(call.getId(), summary.getLongExtra("id", -1));
    }

    @Test
    public void callSummaryIsMadeFromItsText() throws Exception {
        translateCall();
        CallTransSummaryActivity summary = Robolectric.buildActivity(CallTransSummaryActivity.class,
                new Intent(screen, CallTransSummaryActivity.class).putExtra("id", call.getId())).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Asking for a text summary opens a template sheet, whose confirm is pressed below.
        summary.binding.tvTextSummary.performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : summary.getSupportFragmentManager().getFragments()) {
            if (f instanceof TemplateSelectBottomSheet) {
                ((TemplateSelectBottomSheet) f).requireDialog().findViewById(R.id.tv_confirm).performClick();
            }
        }
        // The summary service's answer, polled for, names the call's lines (the voice tip, both sides).
        Screens.await(() -> summary.binding.tvSummary.getText().toString().contains("B: Speech from"));
        // Every line of the saved text must appear in the summary.
        for (String line : call.getTextData().split("\n")) {
            assertTrue(line, summary.binding.tvSummary.getText().toString().contains(line));
        }
    }
}
