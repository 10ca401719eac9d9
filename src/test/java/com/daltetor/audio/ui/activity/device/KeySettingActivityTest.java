/*
 * Checks that a function picked for a key on the key settings page ends up on a simulated BT
 * earphone of product 9. The page is opened, the wheel-picker dialog is brought up through two
 * taps, and the last function of the current product is chosen. After confirming, the test waits
 * for the earphone's key entry to hold that function's BT code, and for the page's tile to show
 * the picked name.
 */
package com.daltetor.audio.ui.activity.device;

import static org.junit.Assert.assertEquals;

import com.daltetor.audio.Earphones;
import com.daltetor.audio.ShadowEarphoneDevice;
import com.daltetor.audio.bean.enums.BTUiFunction;
import com.daltetor.audio.bean.enums.UiFunction;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.R;
import app.manager.DeviceManager2;
import device.SimulatedBtEarphone;

/** Keys: a function picked for the right earphone's long press is set on the BT earphone and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
public class KeySettingActivityTest {

    @Test
    public void rightLongPressTakesThePickedFunction() {
        Earphones.connectedBtEarphone(9);
        SimulatedBtEarphone earphone = SimulatedBtEarphone.get();
        KeySettingActivity activity = Robolectric.buildActivity(KeySettingActivity.class).setup().get();
        // This wait comes first so that the final text comparison is not made against a tile the
        // page has not filled in yet.
        Earphones.await(() -> activity.binding.textSecond.getText().length() > 0);

        Earphones.tap(activity.binding.countText);
        Earphones.tap(activity.binding.tileSecond);
        List<UiFunction> functions = DeviceManager2.getInstance().getCurrentProduct().getUiFunction();
        // This is the index of the product's last function; an empty list would make it -1, and
        // the get further down would throw.
        int last = functions.size() - 1;
        // The latest dialog is the one the tap on tileSecond opened, and it holds the wheel.
        OptionWheelLayout wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_picker);
        wheel.getWheelView().setDefaultPosition(last);
        // The name is read while the dialog is still open, because the tile is later compared with
        // this exact text.
        String name = (String) wheel.getWheelView().getCurrentItem();
        Earphones.clickInDialog(R.id.secondary_text);

        // The earphone stores the BT-side value and not the UiFunction itself, so the expected
        // code goes through the same transformBT mapping.
        int code = BTUiFunction.transformBT(functions.get(last)).getValue();
        Earphones.await(() -> earphone.keys.get(8) == code);
        Earphones.await(() -> name.equals(activity.binding.textSecond.getText().toString()));
    }
}
