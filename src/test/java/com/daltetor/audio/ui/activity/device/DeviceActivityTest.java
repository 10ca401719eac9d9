/*
 * Runs DeviceActivity under the ShadowEarphoneDevice shadows against simulated earphones:
 * SimulatedBtEarphone for product 9, and SimulatedEarphone for the JL product 34. Each test sets
 * the simulated state, builds the activity and taps views through Earphones. It then waits with
 * Earphones.await until the simulated device or the screen shows the change, because the replies
 * arrive asynchronously.
 */
package com.daltetor.audio.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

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
 * The earphone's dashboard: battery, noise control, game mode, rename and factory reset reach the BT earphone; its
 * more-settings item; a JL earphone's reset ends, its case battery row comes back, and its page offers no equalizer (the
 * equalizer speaks to BT earphones only).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
public class DeviceActivityTest {

    @Test
    public void dashboardShowsAndChangesTheEarphone() {
        Earphones.connectedBtEarphone(9);
        SimulatedBtEarphone earphone = SimulatedBtEarphone.get();
        // Arguments are left, right and case, in that order, matching the three texts checked
        // below.
        earphone.setBattery(70, 65, 40);
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // Waiting on the left text shows the battery reply has arrived. The other two texts are
        // then read without waiting.
        Earphones.await(() -> "70%".equals(activity.binding.leftBatteryText.getText().toString()));
        assertEquals("65%", activity.binding.rightBatteryText.getText().toString());
        assertEquals("40%", activity.binding.caseBatteryText.getText().toString());

        Earphones.tap(activity.binding.passButton);
        // The pass button is expected to set ancMode 2, and modeSwitch to set workMode 1.
        Earphones.await(() -> earphone.ancMode == 2);
        Earphones.tap(activity.binding.modeSwitch);
        Earphones.await(() -> earphone.workMode == 1);
        Earphones.tap(activity.binding.moreSettingsItem);
        // More settings is checked only by the intent it starts; that activity is not built.
        assertEquals(MoreSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Earphones.tap(activity.binding.renameItem);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(IdRes.t4)).setText("Buds");
        // y4 confirms the rename dialog after the new name is typed into t4.
        Earphones.clickInDialog(IdRes.y4);
        Earphones.await(() -> "Buds".equals(earphone.name));
        // The new name is also kept on DeviceManager2's current device record, not only sent to
        // the earphone.
        assertEquals("Buds", DeviceManager2.getInstance().getCurrentDeviceInfo().getDeviceName());
        Earphones.clickInDialog(IdRes.y4); // the "renamed" note

        Earphones.tap(activity.binding.factoryResetItem);
        Earphones.clickInDialog(IdRes.y4);
        // Reset returns both modes to 0 on the BT earphone, after which no loading dialog may
        // remain.
        Earphones.await(() -> earphone.workMode == 0 && earphone.ancMode == 0);
        assertFalse(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof dialog.LoadingDialogFragment2));
    }

    @Test
    public void caseBatteryRowShowsAgainOnceTheCaseReadsAbove0() {
        Earphones.connectedJlEarphone("AA:BB:CC:DD:EE:22", 34);
        // A case level of 0 hides the case row. The wait shows the screen has read that level
        // before it changes.
        SimulatedEarphone.get().setBattery(70, 65, 0);
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        Earphones.await(() -> activity.binding.caseBatteryLayout.getVisibility() == View.GONE);

        // The screen is expected to pick up the new level while it stays open. A level of 45
        // brings the row back.
        SimulatedEarphone.get().setBattery(70, 65, 45);
        Earphones.await(() -> "45%".equals(activity.binding.caseBatteryText.getText().toString()));
        assertEquals(View.VISIBLE, activity.binding.caseBatteryLayout.getVisibility());
    }

    @Test
    public void jlEarphonePageOffersNoEqualizer() {
        Earphones.connectedJlEarphone("AA:BB:CC:DD:EE:22", 34);
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // A filled name shows the page has loaded the device before eqItem's visibility is read.
        Earphones.await(() -> activity.binding.deviceNameText.length() > 0);
        assertEquals(View.GONE, activity.binding.eqItem.getVisibility());
    }

    @Test
    public void jlEarphoneResetEndsWithItsModesAtTheirDefaults() {
        Earphones.connectedJlEarphone("AA:BB:CC:DD:EE:22", 34);
        SimulatedEarphone earphone = SimulatedEarphone.get();
        // Non-default values are set before the reset: workMode 2, voiceMode 1, and level index 1
        // at 3. The asserts below can then show the reset changed them.
        earphone.workMode = 2;
        earphone.voiceMode = 1;
        earphone.levels[1] = 3;
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();

        Earphones.tap(activity.binding.factoryResetItem);
        Earphones.clickInDialog(IdRes.y4);
        // The loading dialog going away marks the end of the reset, so the mode checks run after
        // it.
        Earphones.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof dialog.LoadingDialogFragment2));
        // The JL reset returns workMode to 1, unlike the BT reset, which ends at 0.
        assertEquals(1, earphone.workMode);
        assertEquals(0, earphone.voiceMode);
        assertEquals(0, earphone.levels[1]);
    }
}
