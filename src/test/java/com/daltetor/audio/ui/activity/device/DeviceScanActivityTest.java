/*
 * Runs DeviceScanActivity with a bonded BT earphone under the ShadowEarphoneDevice shadows. It
 * waits until the list has one adapter item and one laid-out child, taps that child, and waits for
 * the activity to finish. It then checks that DeviceManager2 holds the device as current, with
 * product 9, and connected.
 */
package com.daltetor.audio.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetor.audio.Earphones;
import com.daltetor.audio.ShadowEarphoneDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.manager.DeviceManager2;

/** Scan and pair: a bonded BT earphone is identified over SPP, listed, and paired with a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
public class DeviceScanActivityTest {

    @Test
    public void bondedEarphoneIsListedAndPairedOnTap() {
        BluetoothDevice device = Earphones.bondedBtEarphone();
        ActivityController<DeviceScanActivity> controller = Robolectric.buildActivity(DeviceScanActivity.class).setup();
        DeviceScanActivity activity = controller.get();
        RecyclerView list = activity.binding.listView;

        // Both counts are awaited because an adapter item alone is not enough: getChildAt(0) needs
        // a laid-out row to click.
        Earphones.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Finishing is taken as the sign that pairing is done, so the manager checks follow it.
        Earphones.await(activity::isFinishing);

        DeviceManager2 manager = DeviceManager2.getInstance();
        assertEquals(device.getAddress(), manager.getCurrentAddress());
        assertEquals(9, manager.getCurrentDeviceInfo().getProductId());
        assertTrue(manager.isCurrentDeviceConnected());
    }
}
