/*
 * Turns AutoPopupSettingsActivity's master switch off and on, checking AutoPopupManager and the
 * saved preference each time. It then feeds two adverts through Earphones and waits for exactly
 * one DevicePopDialogFragment. That card's action must make the advertised MAC the current device.
 * SimulatedEarphone is reset and given pid 4 before anything connects, so the paired device
 * reports that product.
 */
package com.daltetor.audio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltetor.audio.Earphones;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.ui.dialog.DevicePopDialogFragment;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import app.manager.AutoPopupManager;
import app.manager.DeviceManager2;
import app.util.PrefsManager;
import res.IdRes;

/**
 * Auto pop-up: the settings switch turns it off and on; with it on, a supported earphone's advert pops up
 * its card (an unsupported product's doesn't), and the card's action pairs the JL earphone.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoPopupSettingsActivityTest {
    /**
     * The MAC advertised with product 4, which the pop-up is expected to pair.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:04";

    @Test
    public void switchAndAdvertPopUpAndPair() {
        SimulatedEarphone.reset();
        SimulatedEarphone.get().pid = 4;
        Earphones.bondedBtEarphone(); // Bluetooth on, permissions granted
        AutoPopupSettingsActivity activity = Robolectric.buildActivity(AutoPopupSettingsActivity.class).setup().get();
        CompoundButton master = activity.findViewById(IdRes.switchAutoPopup);
        // Brings the switch to checked first, so the next click always turns it off whatever state
        // the preference left.
        if (!master.isChecked()) {
            master.performClick();
        }
        master.performClick();
        assertFalse(AutoPopupManager.getInstance().isEnabled());
        // The read defaults to true, so false here proves the off state was actually written, not
        // merely absent.
        assertFalse(PrefsManager.getInstance(activity).getBoolean("auto_popup_enabled", true));
        master.performClick();
        assertTrue(AutoPopupManager.getInstance().isEnabled());

        // Product 2's advert goes out first. The wait below for exactly one pop-up then shows that
        // this advert opened none.
        Earphones.advertise("AA:BB:CC:DD:EE:02", 2, 0, "");
        Earphones.advertise(MAC, 4, 0, "");
        Earphones.await(() -> popups(activity).size() == 1);
        DevicePopDialogFragment popup = popups(activity).get(0);
        TextView name = popup.getDialog().findViewById(IdRes.deviceNameText);
        assertEquals(Product.getProductById(4).getProductName(), name.getText().toString());
        popup.getDialog().findViewById(IdRes.actionText).performClick();
        // Runs the main looper's pending tasks so the work posted by the click starts before the
        // connection wait.
        shadowOf(Looper.getMainLooper()).idle();

        Earphones.await(() -> MAC.equals(DeviceManager2.getInstance().getCurrentAddress()));
        assertEquals(4, DeviceManager2.getInstance().getCurrentDeviceInfo().getProductId());
        assertTrue(RCSPController.getInstance().isDeviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)));
    }

    /**
     * Gathers the DevicePopDialogFragments currently held by the activity's fragment manager. An
     * empty list means no pop-up is open.
     */
    private static List<DevicePopDialogFragment> popups(AutoPopupSettingsActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.stream().filter(f -> f instanceof DevicePopDialogFragment)
                .map(f -> (DevicePopDialogFragment) f).collect(Collectors.toList());
    }
}
