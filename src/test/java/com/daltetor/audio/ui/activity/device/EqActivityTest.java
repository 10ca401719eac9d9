package com.daltetor.audio.ui.activity.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.daltetor.audio.Earphones;
import com.daltetor.audio.ShadowEarphoneDevice;
import com.daltetor.audio.bean.enums.EqPreset;
import com.daltetor.audio.database.AppDatabase;
import com.daltetor.audio.database.EqInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.manager.DeviceManager2;
import device.SimulatedBtEarphone;

/** Equalizer (product 9, gains -8..7): a preset and a custom curve reach the BT earphone, and the curve is kept in the app database. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEarphoneDevice.class, ShadowEarphoneDevice.Socket.class})
public class EqActivityTest {

    @Test
    public void presetAndCustomCurveReachTheEarphone() {
        Earphones.connectedBtEarphone(9);
        SimulatedBtEarphone earphone = SimulatedBtEarphone.get();
        ActivityController<EqActivity> screen = Robolectric.buildActivity(EqActivity.class).setup();
        EqActivity activity = screen.get();

        assertEquals(activity.getString(EqPreset.gaming.getNameResId()), activity.binding.subtitleView.getText().toString());
        Earphones.tap(activity.binding.subtitleView);
        Earphones.await(() -> earphone.eqMode == EqPreset.gaming.getMode());
        assertArrayEquals(onDevice(EqPreset.gaming.getGain()), toInts(earphone.eqGains));
        Earphones.await(activity.binding.subtitleView::isSelected);

        Earphones.tap(activity.binding.valueView);
        Earphones.await(() -> earphone.eqMode == activity.customIndex && activity.binding.valueView.isSelected());
        int[] curve = {3, 2, 1, 0, -1, -2, -3, 0, 1, 2};
        activity.binding.equalizerView.setCurrentGains(curve);
        long now = SystemClock.uptimeMillis();
        activity.binding.equalizerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Earphones.await(() -> Arrays.equals(onDevice(curve), toInts(earphone.eqGains)));

        AtomicReference<EqInfoEntity> saved = new AtomicReference<>();
        String mac = earphone.mac;
        Earphones.await(() -> {
            Thread reader = new Thread(() -> saved.set(AppDatabase.getInstance(RuntimeEnvironment.getApplication())
                    .eqInfoDao().getEqInfo(mac, activity.customIndex)));
            reader.start();
            try {
                reader.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return saved.get() != null;
        });
        assertEquals(Arrays.asList(3, 2, 1, 0, -1, -2, -3, 0, 1, 2), saved.get().getGain());

        screen.close(); // the closed screen no longer follows the earphone's curve
        assertFalse(DeviceManager2.getInstance().getCurrentCommManager().getDeviceEqSetting().hasObservers());
    }

    /** Product 9 takes gains -8..7 as 0..15. */
    private static int[] onDevice(int[] gains) {
        return Arrays.stream(gains).map(g -> Math.max(-8, Math.min(7, g)) + 8).toArray();
    }

    private static int[] toInts(byte[] bytes) {
        int[] ints = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            ints[i] = bytes[i];
        }
        return ints;
    }
}
