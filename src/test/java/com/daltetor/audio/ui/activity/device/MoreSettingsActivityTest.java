/*
 * Covers two actions of the more settings page. Unpairing uses a BT earphone of product 9: after
 * confirming, the page must be finishing, the device info must be gone from DeviceManager2, and
 * the link must drop. The prompt volume test uses a JL earphone instead. It moves the dialog's
 * seek bar and checks the frame the earphone stored. It then has the earphone report a different
 * value and checks that the reopened dialog shows it.
 */
package com.daltetor.audio.ui.activity.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.daltetor.audio.Earphones;
import com.daltetor.audio.ShadowEarphoneDevice;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.manager.DeviceManager2;
import device.SimulatedBtEarphone;
import res.IdRes;

/**
 * More settings: the prompt volume picked reaches the JL earphone, and one set on the earphone is the dialog's next value;
 * unpairing drops the earphone from the saved list and its link, and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
public class MoreSettingsActivityTest {

    @Test
    public void unpairForgetsTheEarphone() {
        Earphones.connectedBtEarphone(9);
        // The mac is taken before unpairing, because it is the key for both checks that follow.
        String mac = SimulatedBtEarphone.get().mac;
        MoreSettingsActivity activity = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();

        Earphones.tap(activity.binding.cellOne.closeIcon);
        Earphones.clickInDialog(IdRes.y4);

        // Finishing and removal from the saved list are asserted at once, while the disconnect is
        // polled, so this test treats the first two as done within the confirm click.
        assertTrue(activity.isFinishing());
        assertNull(DeviceManager2.getInstance().getDeviceInfo(mac));
        Earphones.await(() -> !DeviceManager2.getInstance().isConnected(mac));
    }

    @Test
    public void promptVolumeReachesTheEarphone() {
        Earphones.connectedJlEarphone("AA:BB:CC:DD:EE:04", 4);
        MoreSettingsActivity activity = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();

        Earphones.tap(activity.binding.cellSix.closeIcon);
        SeekBar volume = ShadowDialog.getLatestDialog().findViewById(IdRes.volumeSeekBar);
        // The frame stored for progress 2 carries 3, one above the bar position.
        volume.setProgress(2);
        Earphones.clickInDialog(IdRes.confirmButton);
        // This wait comes before assertArrayEquals, so the comparison is not made against a value
        // that has not arrived yet.
        Earphones.await(() -> SimulatedEarphone.get().customValues.containsKey(0x09));
        assertArrayEquals(new byte[]{0x09, 3}, SimulatedEarphone.get().customValues.get(0x09));

        SimulatedEarphone.get().sendFrame(new byte[]{0x09, 5}); // turned up on the earphone
        // No wait sits between the frame and this tap, so the dialog must show 5 and not the 3 it
        // sent earlier.
        Earphones.tap(activity.binding.cellSix.closeIcon);
        TextView value = ShadowDialog.getLatestDialog().findViewById(IdRes.valueText);
        assertEquals("5", value.getText().toString());
    }
}
