/*
 * Picks the key-setting model once, at construction, from the current chip type: a BT chip gets
 * the BT implementation, and any other value gets the other one. Each settings report from the
 * model is posted to uiInfo. refreshUiInfo asks the model to reset, and the resulting report
 * arrives through that same callback. The side field is only stored for the screen and is never
 * passed to the model here; setUiFunction takes its own side argument.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.daltetor.audio.bean.UiInfo;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.bean.enums.DeviceSide;
import com.daltetor.audio.bean.enums.UiAction;
import com.daltetor.audio.bean.enums.UiFunction;
import com.daltetor.audio.model.KeySettingModel;
import com.daltetor.audio.model.KeySettingModelBtImpl;
import com.daltetor.audio.model.KeySettingModelJlImpl;


import app.manager.DeviceManager2;

/**
 * Key (gesture) assignments of the current earphone through the model of its chip, the side shown
 * and whether the earphone is still connected.
 */
public class KeySettingViewModel extends ViewModel {
    private final KeySettingModel model;
    private final MutableLiveData<UiInfo> uiInfo = new MutableLiveData<>();
    private DeviceSide side = DeviceSide.LEFT;

    private final CurrentDeviceConnection deviceListener = new CurrentDeviceConnection();

    public KeySettingViewModel() {
        // ChipType.BT is on the left of ==, so a null chip type falls into the else branch instead
        // of failing.
        if (ChipType.BT == DeviceManager2.getInstance().getCurrentChipType()) {
            model = new KeySettingModelBtImpl();
        } else {
            model = new KeySettingModelJlImpl();
        }
        // The callback is registered before refreshUiInfo runs at the end of the constructor, so
        // the first read's report is not missed.
        model.getKeySettings(data -> uiInfo.postValue((UiInfo) data));
        DeviceManager2.getInstance().addListener(deviceListener);
        refreshUiInfo();
    }

    /** False once the earphone has disconnected. */
    public LiveData<Boolean> getConnected() {
        return deviceListener.connected;
    }

    public LiveData<UiInfo> getUiInfo() {
        return uiInfo;
    }

    public DeviceSide getSide() {
        return side;
    }

    public void setSide(DeviceSide side) {
        this.side = side;
    }

    /** Reads the assignments from the earphone again. */
    public void refreshUiInfo() {
        model.resetKeySettings();
    }

    public void setUiFunction(DeviceSide side, UiAction action, UiFunction function) {
        model.bindKeyFunction(side, action, function);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes the listener added in the constructor, so the manager stops updating this
        // ViewModel's connected value.
        DeviceManager2.getInstance().removeListener(deviceListener);
    }
}
