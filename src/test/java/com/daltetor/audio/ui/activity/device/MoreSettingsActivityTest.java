package com.daltetor.audio.ui.activity.device;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltetor.audio.Earphones;
import com.daltetor.audio.ShadowEarphoneDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.manager.DeviceManager2;
import device.SimulatedBtEarphone;
import res.IdRes;

/** More settings: unpairing drops the earphone from the saved list and its link, and closes the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
public class MoreSettingsActivityTest {

    @Test
    public void unpairForgetsTheEarphone() {
        Earphones.connectedBtEarphone(9);
        String mac = SimulatedBtEarphone.get().mac;
        MoreSettingsActivity activity = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();

        Earphones.tap(activity.binding.cellOne.closeIcon);
        Earphones.clickInDialog(IdRes.y4);

        assertTrue(activity.isFinishing());
        assertNull(DeviceManager2.getInstance().getDeviceInfo(mac));
        Earphones.await(() -> !DeviceManager2.getInstance().isConnected(mac));
    }
}
