/*
 * Drives DeviceListFragment inside a plain activity against the simulated BT earphone. A device
 * saved through DeviceManager2 must appear as one row. A tap on it must connect the device, make
 * it current and start DeviceActivity with its address. A long press confirmed in the dialog must
 * delete the saved entry and bring back the header. The shadow device and socket classes in Config
 * route the fragment's RFCOMM connection to the simulated earphone.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetor.audio.Earphones;
import com.daltetor.audio.ShadowEarphoneDevice;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.ui.activity.device.DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.manager.DeviceManager2;
import device.SimulatedBtEarphone;
import res.IdRes;
import res.ViewIds;

/** Saved devices: a tap connects the BT earphone and opens its page; a long press and confirm remove it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
public class DeviceListFragmentTest {

    @Test
    public void tapConnectsAndLongPressRemoves() {
        String mac = Earphones.bondedBtEarphone().getAddress();
        DeviceInfo info = new DeviceInfo();
        info.setMac(mac);
        info.setProductId(SimulatedBtEarphone.get().pid);
        info.setDeviceName("Earphone");
        // Saved before the fragment exists, so the list's first load already holds it.
        DeviceManager2.getInstance().addDevice(info);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DeviceListFragment fragment = new DeviceListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(ViewIds.recyclerView);
        View header = fragment.requireView().findViewById(ViewIds.header);
        // await keeps the looper and other threads running until the single row is laid out; the
        // row is used only after that.
        Earphones.await(() -> list.getChildCount() == 1);

        Earphones.tap(list.getChildAt(0));
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        Earphones.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(mac, started.getStringExtra("mac"));
        assertTrue(DeviceManager2.getInstance().isConnected(mac));
        assertEquals(mac, DeviceManager2.getInstance().getCurrentAddress());

        list.getChildAt(0).performLongClick();
        // Idling lets the long press show its confirmation dialog before clickInDialog looks up
        // the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        Earphones.clickInDialog(IdRes.y4);
        // The header becoming visible is taken as the sign that the list emptied; only then is the
        // saved entry checked as gone.
        Earphones.await(() -> header.getVisibility() == View.VISIBLE);
        assertEquals(null, DeviceManager2.getInstance().getDeviceInfo(mac));
    }
}
