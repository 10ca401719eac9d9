/*
 * Holds the equalizer screen's state. The constructor registers a callback that posts each
 * CommonEqInfo the model reports into eqInfo, then asks the model to reset, so the first curve
 * arrives through that callback. Preset and custom-slot calls go straight to the model, always
 * with DefaultEqGains.FREQUENCIES. The connection listener is added on construction and removed in
 * onCleared, where the model is also cleaned up.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.daltetor.audio.bean.CommonEqInfo;
import com.daltetor.audio.bean.enums.EqPreset;
import com.daltetor.audio.model.EqModel;
import com.daltetor.audio.model.EqModelImpl;

import constant.DefaultEqGains;

import app.manager.DeviceManager2;

/**
 * Equalizer of the current earphone: the curve the earphone reports, presets, custom curves
 * (applied to the earphone, and kept per device) and whether the earphone is still connected.
 */
public class EqViewModel extends ViewModel {
    private final EqModel model = new EqModelImpl();
    private final MutableLiveData<CommonEqInfo> eqInfo = new MutableLiveData<>();

    private final CurrentDeviceConnection deviceListener = new CurrentDeviceConnection();

    public EqViewModel() {
        // Registered before resetEq, so the reply that resetEq leads to already has a receiver;
        // postValue lets the callback run on any thread.
        model.getEqPresets(data -> eqInfo.postValue((CommonEqInfo) data));
        model.resetEq();
        DeviceManager2.getInstance().addListener(deviceListener);
    }

    /** False once the earphone has disconnected. */
    public LiveData<Boolean> getConnected() {
        return deviceListener.connected;
    }

    public LiveData<CommonEqInfo> getEqInfo() {
        return eqInfo;
    }

    public void selectPreset(EqPreset preset) {
        model.setEqPreset(preset);
    }

    /** Applies the custom curve stored for the slot (flat when none is stored). */
    public void selectCustom(int index) {
        model.selectPreset(index);
    }

    /** Applies the gains to the earphone. */
    public void setCustomGains(int index, int[] gains) {
        // Only the slot and the gains vary per call; the frequency list is always
        // DefaultEqGains.FREQUENCIES.
        model.saveCustomEq(index, DefaultEqGains.FREQUENCIES, gains);
    }

    /** Keeps the gains as the device's custom curve of the slot. */
    public void saveCustomGains(int index, int[] gains) {
        model.setCustomEq(index, DefaultEqGains.FREQUENCIES, gains);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removing the listener keeps DeviceManager2's listener list from holding this ViewModel
        // after the screen is gone.
        DeviceManager2.getInstance().removeListener(deviceListener);
        model.onClean();
    }
}
