/*
 * Tests DeviceFindActivity opened in two ways. With a mac extra for a connected JL earphone, two
 * taps on the ring toggle must select it and then clear it, and SimulatedEarphone's custom value
 * under key 0x0A must change each time. Without an extra, with a saved BT earphone given
 * coordinates and location turned on, the screen's dialog lists that earphone, and a tap on its
 * row fills the device card.
 */
package com.daltetor.audio.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.daltetor.audio.Earphones;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.manager.DeviceManager2;
import com.daltetor.audio.bean.DeviceInfo;
import config.AppConstants;
import res.IdRes;

/**
 * Find: opened from a JL earphone's page, the screen rings that earphone and stops the ring; opened from home, it
 * offers the saved earphones with a recorded place, and the one picked shows on its card.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFindActivityTest {

    @Test
    public void ringsTheEarphoneOfThePageAndStops() {
        BluetoothDevice device = Earphones.connectedJlEarphone("AA:BB:CC:DD:EE:04", 4);
        // Both grants are made before the activity is built, so the screen already holds them when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.PERMISSION_NOTIFICATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.permissionsAboveR);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFindActivity.class)
                .putExtra("mac", device.getAddress());
        DeviceFindActivity activity = Robolectric.buildActivity(DeviceFindActivity.class, intent).setup().get();
        Earphones.tap(activity.binding.ringToggle);
        // Waiting on the toggle's selected state first means the simulated value is read only
        // after the tap's work has finished.
        Earphones.await(activity.binding.ringToggle::isSelected);
        assertArrayEquals(new byte[]{0x0A, 1, 1}, SimulatedEarphone.get().customValues.get(0x0A));

        Earphones.tap(activity.binding.ringToggle);
        Earphones.await(() -> !activity.binding.ringToggle.isSelected());
        assertArrayEquals(new byte[]{0x0A, 0, 0}, SimulatedEarphone.get().customValues.get(0x0A));
        // Ringing leaves the page's earphone as DeviceManager2's current device.
        assertTrue(device.getAddress().equals(DeviceManager2.getInstance().getCurrentAddress()));
    }

    @Test
    public void offersTheSavedEarphonesAndShowsThePickedOne() {
        Earphones.connectedBtEarphone(9);
        DeviceInfo saved = DeviceManager2.getInstance().getCurrentDeviceInfo();
        // Giving the saved record coordinates, as strings, makes it a device with a recorded
        // place, which is what the dialog offers.
        saved.setLatitude("52.52");
        saved.setLongitude("13.405");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.PERMISSION_NOTIFICATION);

        DeviceFindActivity activity = Robolectric.buildActivity(DeviceFindActivity.class).setup().get();
        // Running the main looper's posted work makes the device dialog show before ShadowDialog
        // is asked for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView address = ShadowDialog.getLatestDialog().findViewById(IdRes.header_subtitle);
        assertEquals(saved.getMac(), address.getText().toString());
        assertEquals("Earphone", ((TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.header_title)).getText().toString());

        // The row is the subtitle's parent view, so tapping it picks the device the way a user's
        // tap would.
        Earphones.tap((View) address.getParent());
        assertEquals(saved.getMac(), activity.binding.deviceCard.mac.getText().toString());
    }
}
