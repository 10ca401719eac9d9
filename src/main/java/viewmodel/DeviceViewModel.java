/*
 * Picks a device model by the current chip type when created and wires each model callback to a
 * LiveData that the dashboard observes. refresh only sends queries, and their answers come back
 * later through those callbacks. The setters forward changes to the model without waiting for a
 * reply, and onCleared passes the end of this ViewModel on to the model through onClean.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.daltetor.audio.bean.BatteryInfo;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.enums.AncMode;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.bean.enums.CommonSwitch;
import com.daltetor.audio.model.DeviceModel;
import com.daltetor.audio.model.DeviceModelImpl;
import com.daltetor.audio.model.RcspDeviceModel;

import java.util.function.Consumer;

import app.manager.DeviceManager2;

/**
 * State of the current earphone for its dashboard: info, battery, noise mode, link and game-mode
 * switch, through the model of its chip. The model's callback setters are named after other
 * things than they deliver (getVersion hands on device info, getAncMode the link state,
 * getDeviceSettings the noise mode, getEqPreset the work mode); its queries likewise (reconnect
 * asks for the work mode, enterPairing for battery and name, resetDevice re-sends the link state).
 */
public class DeviceViewModel extends ViewModel {

    private final DeviceModel model;
    private final MutableLiveData<DeviceInfo> deviceInfo = new MutableLiveData<>();
    private final MutableLiveData<BatteryInfo> batteryInfo = new MutableLiveData<>();
    private final MutableLiveData<AncMode> ancMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> connectState = new MutableLiveData<>();
    private final MutableLiveData<CommonSwitch> switchState = new MutableLiveData<>();

    public DeviceViewModel() {
        // Only ChipType.BT gets DeviceModelImpl; every other chip type, and null, gets
        // RcspDeviceModel.
        if (ChipType.BT == DeviceManager2.getInstance().getCurrentChipType()) {
            model = new DeviceModelImpl();
        } else {
            model = new RcspDeviceModel();
        }
        // The callbacks are registered in the constructor, so they are in place before refresh can
        // send any query. Each one casts its data, so a value of another type throws
        // ClassCastException inside the callback. postValue accepts calls from any thread, and
        // several posts made before the main thread runs deliver only the last.
        model.getVersion(data -> deviceInfo.postValue((DeviceInfo) data));
        model.getBatteryInfo(data -> batteryInfo.postValue((BatteryInfo) data));
        model.getDeviceSettings(data -> ancMode.postValue((AncMode) data));
        model.getAncMode(data -> connectState.postValue((Boolean) data));
        model.getEqPreset(data -> switchState.postValue((CommonSwitch) data));
    }

    public LiveData<DeviceInfo> getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Returns the same LiveData as getDeviceInfo, so observers of either see the same values.
     */
    public LiveData<DeviceInfo> getDeviceInfoData() {
        return deviceInfo;
    }

    public LiveData<BatteryInfo> getBatteryInfo() {
        return batteryInfo;
    }

    public LiveData<AncMode> getAncMode() {
        return ancMode;
    }

    public LiveData<Boolean> getConnectState() {
        return connectState;
    }

    public LiveData<CommonSwitch> getSwitchState() {
        return switchState;
    }

    /** Asks for everything again: info, link state, battery and work mode. */
    public void refresh() {
        // Nothing is returned here; observers see new values only once the model replies through
        // the constructor's callbacks.
        model.getDeviceInfo();
        model.resetDevice();
        model.enterPairing();
        model.reconnect();
    }

    public void setSwitchState(CommonSwitch state) {
        model.setCommonSwitch(state);
    }

    public void setAncMode(AncMode mode) {
        model.setAncMode(mode);
    }

    public void setDeviceName(String name, Consumer<Boolean> callback) {
        // The callback receives the model's reply cast to Boolean, on whatever thread the model
        // replies.
        model.renameDevice(name, data -> callback.accept((Boolean) data));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
    }
}
