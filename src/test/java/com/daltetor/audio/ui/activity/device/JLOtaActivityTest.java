package com.daltetor.audio.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltetor.audio.Earphones;
import com.daltetor.audio.ShadowEarphoneDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.SimulatedBtEarphone;
import res.IdRes;
import server.ContentServer;
import server.StandIn;

/** Firmware update (BT product 1): the server's newer firmware is offered, sent to the earphone in packets, with progress. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
public class JLOtaActivityTest {

    @Test
    public void newerFirmwareIsSentWithProgress() throws Exception {
        ContentServer server = StandIn.start();
        try {
            // The earphone is connected before the activity is built, so the page is set up with a
            // device already present; get then returns that earphone so its counters can be read
            // at the end.
            Earphones.connectedBtEarphone(1);
            SimulatedBtEarphone earphone = SimulatedBtEarphone.get();
            JLOtaActivity activity = Robolectric.buildActivity(JLOtaActivity.class).setup().get();
            // The subtitle is asserted only after this wait, so it is not read before the screen
            // has filled in its version texts.
            Earphones.await(() -> activity.binding.footerText.getText().toString().contains("1.0.6"));
            assertTrue(activity.binding.subtitleText.getText().toString().endsWith("1.0.0"));

            Earphones.tap(activity.binding.labelText);
            Earphones.clickInDialog(IdRes.y4);
            Earphones.await(() -> activity.binding.labelText.getText().toString().endsWith(" 100%"));
            assertEquals(100, earphone.otaProgress);
            // Without this, a transfer that never started would pass the next line as 0 equals 0.
            assertTrue(earphone.otaSize > 0);
            assertEquals(earphone.otaSize, earphone.otaReceived);
            assertEquals(100, activity.binding.progressBar.getProgress());
        } finally {
            StandIn.stop(server);
        }
    }
}
