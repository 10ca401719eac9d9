/*
 * Keeps equalizer settings in step between the device and a Room database of custom curves stored
 * per address. Database work runs on a private HandlerThread whose queue runs initDatabase first,
 * so later loads and saves posted to the same handler find the database already set. Selecting a
 * preset loads the stored gains, or the defaults, and sends them as an EqRequest; when that
 * completes, the device is asked for its EQ settings again. The answer arrives through the
 * observer registered in getEqPresets, is normalised in applyDeviceEqSetting and passed to the
 * listener. onClean removes the observer and stops the thread.
 */
package com.daltetor.audio.model;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.Observer;
import androidx.room.Room;

import com.galvozo.devicemanager.DefaultDeviceCommManager;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.galvozo.devicemanager.models.RemoteEqSetting;
import com.daltetor.audio.bean.CommonEqInfo;
import com.daltetor.audio.bean.enums.EqPreset;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.database.AppDatabase;
import com.daltetor.audio.database.EqInfoEntity;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.manager.DeviceManager2;
import constant.DefaultEqGains;

public class EqModelImpl implements EqModel {
    private static final String TAG = "EqModelImpl";
    /**
     * One instance is reused for every device update, so the listener receives the same object
     * each time with its fields overwritten.
     */
    private final CommonEqInfo commonEqInfo = new CommonEqInfo();
    private IDataListener listener;
    private AppDatabase database;
    /**
     * Registered with observeForever in getEqPresets and removed only in onClean; until then the
     * LiveData holds a reference to this model.
     */
    private final Observer<RemoteEqSetting> deviceEqObserver = this::applyDeviceEqSetting;
    /**
     * Captured once at construction and used by resetEq and for the observer, while saveCustomEq
     * looks up the current manager on each call.
     */
    private final DefaultDeviceCommManager deviceCommManager;
    private final HandlerThread handlerThread = new HandlerThread("EqModelImpl");
    private final Handler handler;

    public EqModelImpl() {
        deviceCommManager = DeviceManager2.getInstance().getCurrentCommManager();
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Posted first, so it runs before any query or save that is posted later on this first-in,
        // first-out looper.
        handler.post(this::initDatabase);
    }

    private void applyDeviceEqSetting(RemoteEqSetting eqSetting) {
        LogUtil.info(TAG, "getDeviceEqSetting " + eqSetting);
        if (eqSetting == null) return;
        if (DeviceManager2.getInstance().getCurrentProduct() == null) return;
        commonEqInfo.setIndex(eqSetting.getMode());
        commonEqInfo.setFreq(DefaultEqGains.FREQUENCIES);
        int[] gain = new int[10];
        // Only the first ten gains are copied; a null array, or one with fewer than ten entries,
        // falls back to a clone, so the shared default array itself is not stored in commonEqInfo.
        if (eqSetting.getGains() != null && eqSetting.getGains().length >= 10) {
            for (int i = 0; i < gain.length; i++) {
                gain[i] = eqSetting.getGains()[i];
            }
        } else {
            LogUtil.error(TAG, "getDeviceEqSetting invalid gains, use default");
            gain = DefaultEqGains.DEFAULT_GAINS.clone();
        }
        commonEqInfo.setGain(gain);
        notifyListener(commonEqInfo);
        LogUtil.info(TAG, this + commonEqInfo.toString());
    }

    private void queryEqInfoAsync(int mode, IEqInfoEntityCallback callback) {
        String address = DeviceManager2.getInstance().getCurrentAddress();
        // An invalid or missing current address returns without calling the callback, so
        // selectPreset then sends nothing to the device.
        if (!BluetoothUtil.isBluetoothAddress(address)) return;
        handler.post(() -> loadEqInfo(address, mode, callback));
    }

    private void loadEqInfo(String address, int mode, IEqInfoEntityCallback callback) {
        // Runs on the handler thread, and the callback is invoked there too, so the device write
        // in selectPreset happens off the main thread.
        EqInfoEntity eqInfo = database.eqInfoDao().getEqInfo(address, mode);
        if (eqInfo != null) {
            callback.onEqInfo(eqInfo);
        } else {
            callback.onFail();
        }
    }

    private void initDatabase() {
        database = AppDatabase.getInstance(ContextUtil.getAppContext());
    }

    private void saveEqInfo(String address, int index, int[] freq, int[] gain) {
        EqInfoEntity eqInfo = new EqInfoEntity();
        eqInfo.setDeviceTag(address);
        eqInfo.setCustomIndex(index);
        // The index doubles as the entry's name, so index 3 is saved under the name "3".
        eqInfo.setName(String.valueOf(index));
        eqInfo.setFreq(Arrays.stream(freq).boxed().collect(Collectors.toList()));
        List<Integer> integers = new ArrayList<>();
        for (int value : gain) {
            integers.add(value);
        }
        eqInfo.setGain(integers);
        database.eqInfoDao().addEqInfo(eqInfo);
    }

    private int[] toDeviceGainValues(int[] gain) {
        int[] result = new int[gain.length];
        for (int i = 0; i < gain.length; i++) {
            // Gains are clamped to -8..7 and shifted by 8 into 0..15: 3 becomes 11, 10 clamps to 7
            // and becomes 15, and -12 clamps to -8 and becomes 0.
            float gainValue = Math.min(gain[i], 7.0f);
            result[i] = (int) (Math.max(gainValue, -8.0f)) + 8;
        }
        return result;
    }

    private void notifyListener(CommonEqInfo eqInfo) {
        if (listener == null) return;
        listener.onResult(eqInfo);
    }

    @Override
    public void selectPreset(int eqIndex) {
        queryEqInfoAsync(eqIndex, new IEqInfoEntityCallback() {
            @Override
            public void onEqInfo(EqInfoEntity eqInfo) {
                // Reads as many stored gains as there are default frequencies, so a stored list
                // needs at least that many entries.
                int[] gain = new int[DefaultEqGains.FREQUENCIES.length];
                for (int i = 0; i < gain.length; i++) {
                    gain[i] = eqInfo.getGain().get(i);
                }
                saveCustomEq(eqIndex, DefaultEqGains.FREQUENCIES, gain);
            }

            @Override
            public void onFail() {
                // When no curve is stored for this address and mode, the default gains are sent
                // under the requested index.
                saveCustomEq(eqIndex, DefaultEqGains.FREQUENCIES, DefaultEqGains.DEFAULT_GAINS);
            }
        });
    }

    @Override
    public void setEqPreset(EqPreset eqPreset) {
        saveCustomEq(eqPreset.getMode(), eqPreset.getFreq(), eqPreset.getGain());
    }

    @Override
    public void getEqPresets(IDataListener listener) {
        // observeForever must be called on the main thread; each call replaces the listener that
        // receives later updates.
        this.listener = listener;
        deviceCommManager.getDeviceEqSetting().observeForever(deviceEqObserver);
    }

    @Override
    public void setCustomEq(int eqIndex, int[] freq, int[] gain) {
        String address = DeviceManager2.getInstance().getCurrentAddress();
        if (!BluetoothUtil.isBluetoothAddress(address)) return;
        // Only stores the curve for the current address; nothing is sent to the device here.
        handler.post(() -> saveEqInfo(address, eqIndex, freq, gain));
    }

    @Override
    public void resetEq() {
        // Requests the device's EQ settings rather than changing them; the reply reaches
        // applyDeviceEqSetting through the observer.
        deviceCommManager.sendRequest(DeviceInfoRequest.simpleInfoRequest().requireEqSettings());
    }

    @Override
    public void saveCustomEq(int eqIndex, int[] freq, int[] gain) {
        Product product = DeviceManager2.getInstance().getCurrentProduct();
        DeviceCommManager manager = DeviceManager2.getInstance().getCurrentCommManager();
        if (manager == null || product == null) return;
        // Only products for which is5656() holds get the 0..15 mapping; all other products are
        // sent the raw gains.
        if (product.is5656()) {
            LogUtil.info(TAG, "setEq index = " + eqIndex + " gain = " + Arrays.toString(gain));
            gain = toDeviceGainValues(gain);
            LogUtil.info(TAG, " gain = " + Arrays.toString(gain));
        }
        byte[] bytes = new byte[gain.length];
        for (int i = 0; i < gain.length; i++) {
            // Casting to byte keeps the low 8 bits, so an unmapped gain of 200 would be sent as
            // -56.
            bytes[i] = (byte) Math.round(gain[i]);
        }
        LogUtil.info(TAG, "gainBytes = " + Arrays.toString(bytes));
        EqRequest eqRequest = new EqRequest((byte) eqIndex, bytes);
        manager.sendRequest(eqRequest, new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object o) {
                // Reading the settings back after the write lets the listener show the values the
                // device actually holds.
                resetEq();
            }

            @Override
            public void onTimeout(Request request) {

            }
        });
    }

    @Override
    public void onClean() {
        deviceCommManager.getDeviceEqSetting().removeObserver(deviceEqObserver);
        // quitSafely lets messages that are already due finish, so a pending save can still
        // complete, but anything posted afterwards is dropped.
        handlerThread.quitSafely();
    }

}
