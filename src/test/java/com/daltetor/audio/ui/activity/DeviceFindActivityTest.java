package com.daltetor.audio.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.daltetor.audio.Earphones;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.manager.DeviceManager2;
import config.AppConstants;

/** Find: opened from a JL earphone's page, the screen rings that earphone and stops the ring. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFindActivityTest {

    @Test
    public void ringsTheEarphoneOfThePageAndStops() {
        BluetoothDevice device = Earphones.connectedJlEarphone("AA:BB:CC:DD:EE:04", 4);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.PERMISSION_NOTIFICATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.permissionsAboveR);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFindActivity.class)
                .putExtra("mac", device.getAddress());
        DeviceFindActivity activity = Robolectric.buildActivity(DeviceFindActivity.class, intent).setup().get();
        Earphones.tap(activity.binding.ringToggle);
        Earphones.await(activity.binding.ringToggle::isSelected);
        assertArrayEquals(new byte[]{0x0A, 1, 1}, SimulatedEarphone.get().customValues.get(0x0A));

        Earphones.tap(activity.binding.ringToggle);
        Earphones.await(() -> !activity.binding.ringToggle.isSelected());
        assertArrayEquals(new byte[]{0x0A, 0, 0}, SimulatedEarphone.get().customValues.get(0x0A));
        assertTrue(device.getAddress().equals(DeviceManager2.getInstance().getCurrentAddress()));
    }
}
