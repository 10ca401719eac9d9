/*
 * Adapts the current device's communication manager to the app's callback-based DeviceModel
 * interface. Commands go out as request objects through the comm manager. Device values come back
 * through LiveData observers registered with observeForever; each observer converts the raw value
 * and passes it to the callback stored for that kind of data. Connection and device-info events
 * also arrive through a DeviceManager2 listener registered in the constructor. Each callback is a
 * single slot, so setting it again replaces the previous one, and a value that arrives while its
 * slot is null is dropped. onClean detaches the listener and every observer, since observeForever
 * registrations are never ended by a lifecycle.
 */
package com.daltetor.audio.model;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import app.manager.DeviceManager2;

import com.galvozo.devicemanager.DefaultDeviceCommManager;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.request.AncModeRequest;
import com.galvozo.devicemanager.cmd.request.BluetoothNameRequest;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.cmd.request.WorkModeRequest;
import com.galvozo.devicemanager.models.DevicePower;
import com.daltetor.audio.bean.BatteryInfo;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.enums.AncMode;
import com.daltetor.audio.bean.enums.CommonSwitch;
import com.daltetor.audio.bean.enums.DeviceInfoType;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.List;

import device.BluetoothDeviceInfo;

public class DeviceModelImpl implements DeviceModel {

    private static final String TAG = "DeviceModelImpl";

    /**
     * Taken once in the constructor and kept for the object's lifetime; enterPairing and
     * renameDevice fetch the current manager again instead of using this field.
     */
    private final DefaultDeviceCommManager commManager;

    /**
     * Each slot starts null and is filled only by the matching getter-style method; the notify and
     * on* helpers check for null first, so events before registration are silently skipped.
     */
    private IDataCallback<DeviceInfo> deviceInfoCallback;
    private IDataCallback<Boolean> connectionCallback;
    private IDataCallback<BatteryInfo> batteryCallback;
    private IDataCallback<CommonSwitch> lowLatencyCallback;
    private IDataCallback<AncMode> ancModeCallback;
    private IDataCallback<Integer> ancGainCallback;
    private IDataCallback<Integer> transparencyGainCallback;
    private IDataCallback<CommonSwitch> oneDragTwoCallback;
    
    /**
     * Used so that registering the power observer happens on the main thread, where LiveData
     * requires observeForever to be called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int ancLevelCount = 4;//降噪深度总档位
    private int transparencyLevelCount = 3;//通透深度总档位
    /**
     * Only onDeviceInfoChanged and onConnectionChanged act; the other events are ignored.
     */
    private final DeviceManager2.DeviceListener deviceCommListener = new DeviceManager2.DeviceListener() {
        @Override
        public void onDeviceStateChanged(DeviceInfo deviceInfo, int state) {
        }

        @Override
        public void onCurrentDeviceChanged(DeviceInfo deviceInfo) {
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfoType infoType, DeviceInfo deviceInfo) {
            notifyDeviceInfo(deviceInfo);
        }

        @Override
        public void onDeviceListChanged(List<DeviceInfo> list) {
        }

        @Override
        public void onConnectionChanged(BluetoothDeviceInfo btDevice, int state) {
            // Connection events for any device other than the current one are ignored by comparing
            // its address with the current device's MAC.
            DeviceInfo deviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
            if (deviceInfo != null) {
                //当前设备连接状态
                if (btDevice.getAddress().equals(deviceInfo.getMac())) {
                    // Only STATE_CONNECTED maps to true; connecting, disconnecting and
                    // disconnected all report false.
                    notifyConnection(state == BluetoothProfile.STATE_CONNECTED);
                }
            }
        }
    };

    public DeviceModelImpl() {
        DeviceManager2.getInstance().addListener(deviceCommListener);
        this.commManager = DeviceManager2.getInstance().getCurrentCommManager();
        // The name observer is attached at construction, so device-name changes update the cached
        // DeviceInfo even before any callback is set.
        this.commManager.getDeviceName().observeForever(deviceNameObserver);
    }

    @Override
    public void setCommonSwitch(CommonSwitch onOff) {
        // ON becomes 0x01 and any other value 0x00; onLowLatencyState maps a reported work mode of
        // 1 back to ON.
        byte onOffByte = ((onOff == CommonSwitch.ON) ? (byte) 0x01 : (byte) 0x00);
        WorkModeRequest cmd = new WorkModeRequest(onOffByte);
        commManager.sendRequest(cmd);
    }

    @Override
    public void getBatteryInfo(final IDataCallback<BatteryInfo> callback) {
        this.batteryCallback = callback;
        // Posted rather than called directly so observeForever runs on the main thread; if the
        // power LiveData already holds a value, LiveData delivers it right after registration, so
        // the callback can fire without a new request.
        mainHandler.post(this::observeDevicePower);
    }

    @Override
    public void resetDevice() {
        // Reports the current device's connection state through the connection callback; nothing
        // is reported if that callback has not been set.
        boolean connected = DeviceManager2.getInstance().isCurrentConnected();
        notifyConnection(connected);
    }

    @Override
    public void getDeviceSettings(IDataCallback<AncMode> callback) {
        this.ancModeCallback = callback;
        // The current ANC mode, if any, is delivered on registration; later changes keep flowing
        // until onClean.
        commManager.getDeviceAncMode().observeForever(ancModeObserver);
    }

    @Override
    public void getDeviceInfo() {
        DeviceInfo deviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
        if (deviceInfo != null) {
            notifyDeviceInfo(deviceInfo);
        }
    }
    @Override
    public void reconnect() {
        //查询工作模式
        DeviceInfoRequest request = DeviceInfoRequest.simpleInfoRequest().requireWorkMode();
        // The reply reaches the callback only if getEqPreset has registered workModeObserver.
        commManager.sendRequest(request);
    }

    @Override
    public void getEqPreset(IDataCallback<CommonSwitch> callback) {
        this.lowLatencyCallback = callback;
        commManager.getDeviceWorkMode().observeForever(workModeObserver);
    }

    @Override
    public void setAncMode(AncMode ancMode) {
        // The mode's value is truncated to a byte for the request; onAncMode turns the reported
        // byte back into an AncMode.
        AncModeRequest cmd = new AncModeRequest((byte) ancMode.getValue());
        commManager.sendRequest(cmd);
    }

    @Override
    public void getAncMode(IDataCallback<Boolean> callback) {
        connectionCallback = callback;
    }

    @Override
    public void getVersion(IDataCallback<DeviceInfo> callback) {
        deviceInfoCallback = callback;
    }

    @Override
    public void enterPairing() {
        // Requests device power; the answer reaches the battery callback only after getBatteryInfo
        // has attached powerObserver.
        DeviceCommManager commManager = DeviceManager2.getInstance().getCurrentCommManager();
        LogUtil.info(TAG, "getDeviceInfo");
        //查询设备信息
        DeviceInfoRequest request = DeviceInfoRequest.simpleInfoRequest().requireDevicePower();
        commManager.sendRequest(request);
    }

    @Override
    public void renameDevice(String newName, IDataCallback<Boolean> callback) {
        // 校验
        if (StringUtil.isNullOrEmpty(newName) || newName.getBytes().length > 16) {
            callback.onResult(false);
            return;
        }
        // 发送
        DeviceCommManager commManager = DeviceManager2.getInstance().getCurrentCommManager();
        if (null == commManager) {
            callback.onResult(false);
            return;
        }
        // 发送命令
        BluetoothNameRequest cmd = new BluetoothNameRequest(newName);
        commManager.sendRequest(cmd);
        // Success is reported once the command is handed to the manager, not after the device
        // confirms it; the locally stored name is then updated under the current address.
        callback.onResult(true);
        DeviceManager2.getInstance().renameDevice(DeviceManager2.getInstance().getCurrentAddress(), newName);
    }

    @Override
    public void onClean() {
        // Every observer is removed even if it was never added, which LiveData treats as a no-op.
        DeviceManager2.getInstance().removeListener(deviceCommListener);
        commManager.getDeviceName().removeObserver(deviceNameObserver);
        commManager.getDevicePower().removeObserver(powerObserver);
        commManager.getDeviceAncMode().removeObserver(ancModeObserver);
        commManager.getDeviceWorkMode().removeObserver(workModeObserver);
        commManager.getDeviceOneDragTwo().removeObserver(oneDragTwoObserver);
        commManager.getDeviceAncGain().removeObserver(ancGainObserver);
        commManager.getDeviceAncGainNum().removeObserver(ancGainNumObserver);
        commManager.getDeviceTransparencyGain().removeObserver(transparencyGainObserver);
        commManager.getDeviceTransparencyGainNum().removeObserver(transparencyGainNumObserver);
    }

    private void notifyBattery(BatteryInfo batteryInfo) {
        LogUtil.info(TAG, "notifyBattery " + batteryInfo);
        if (batteryCallback == null) {
            return;
        }
        batteryCallback.onResult(batteryInfo);
    }

    private void notifyConnection(boolean connected) {
        LogUtil.info(TAG, "notifyConnection = " + connected);
        if (connectionCallback == null) {
            return;
        }
        connectionCallback.onResult(connected);
    }

    private void notifyAncGain(int gain) {
        if (ancGainCallback == null) {
            return;
        }
        ancGainCallback.onResult(gain);
    }

    private void notifyTransparencyGain(int gain) {
        if (transparencyGainCallback == null) {
            return;
        }
        transparencyGainCallback.onResult(gain);
    }

    private void notifyDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfoCallback == null) {
            return;
        }
        deviceInfoCallback.onResult(deviceInfo);
    }

    private void observeDevicePower() {
        commManager.getDevicePower().observeForever(powerObserver);
    }

    private void onDevicePower(DevicePower power) {
        LogUtil.info(TAG, "DevicePower " + power);
        if (power == null) {
            return;
        }
        // Left and right levels are read without null checks; case values are set only when the
        // device reports a case, otherwise they keep BatteryInfo's defaults.
        BatteryInfo info = new BatteryInfo();
        info.setLeftBattery(power.getLeftSidePower().getPowerLevel());
        info.setLeftCharging(power.getLeftSidePower().isCharging());
        info.setRightBattery(power.getRightSidePower().getPowerLevel());
        info.setRightCharging(power.getRightSidePower().isCharging());
        if (power.getCasePower() != null) {
            info.setCaseBattery(power.getCasePower().getPowerLevel());
            info.setCaseCharging(power.getCasePower().isCharging());
        }
        notifyBattery(info);
    }

    private void onAncMode(Byte ancMode) {
        LogUtil.info(TAG, "ancMode = " + ancMode);
        if (ancModeCallback == null || ancMode == null) {
            return;
        }
        // The byte is converted with AncMode.valueOf, the reverse of the getValue cast in
        // setAncMode.
        ancModeCallback.onResult(AncMode.valueOf(ancMode.byteValue()));
    }

    private void onLowLatencyState(Byte state) {
        LogUtil.info(TAG, "dealLowLatencyState state = " + state);
        if (lowLatencyCallback == null || state == null) {
            return;
        }
        // A byte of 1 maps to ON; 0 and any other value map to OFF.
        lowLatencyCallback.onResult(state.byteValue() == 1 ? CommonSwitch.ON : CommonSwitch.OFF);
    }

    private void onOneDragTwoState(Boolean state) {
        if (state == null) {
            return;
        }
        if (oneDragTwoCallback == null) {
            return;
        }
        oneDragTwoCallback.onResult(state ? CommonSwitch.ON : CommonSwitch.OFF);
    }

    private void onAncGain(Integer gain) {
        LogUtil.info(TAG, "dealAncGain " + gain);
        if (gain == null) {
            return;
        }
        // The reported gain is shifted up by one before delivery, so a raw 0 reaches the callback
        // as 1 and a raw 3 as 4.
        notifyAncGain(gain + 1);
    }

    /**
     * Only logs the reported count; the parameter shadows the field of the same name, which this
     * method leaves unchanged.
     */
    private void onAncGainNum(Integer ancLevelCount) {
        LogUtil.info(TAG, "dealAncGainNum " + ancLevelCount);
    }

    private void onTransparencyGain(Integer gain) {
        LogUtil.info(TAG, "dealTransparentGain " + gain);
        if (gain == null) {
            return;
        }
        // Same one-step shift as the ANC gain: a raw 2 is delivered as 3.
        notifyTransparencyGain(gain + 1);
    }

    private void onTransparencyGainNum(Integer transparencyLevelCount) {
        LogUtil.info(TAG, "dealTransparentGainNum " + transparencyLevelCount);
    }

    /**
     * Null or empty names are ignored; otherwise the cached DeviceInfo, the manager's record for
     * that MAC and the device-info callback are all updated.
     */
    private void onDeviceNameChanged(String newName) {
        if (StringUtil.isNullOrEmpty(newName)) {
            return;
        }
        DeviceInfo deviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
        if (deviceInfo != null) {
            deviceInfo.setDeviceName(newName);
            DeviceManager2.getInstance().renameDevice(deviceInfo.getMac(), newName);
            notifyDeviceInfo(deviceInfo);
        }
    }

    //电池电量监听
    private final Observer<DevicePower> powerObserver = this::onDevicePower;

    //环境声音监听
    private final Observer<Byte> ancModeObserver = this::onAncMode;

    //低延迟模式监听
    private final Observer<Byte> workModeObserver = this::onLowLatencyState;

    //一拖二状态监听
    private final Observer<Boolean> oneDragTwoObserver = this::onOneDragTwoState;

    //降噪强度监听
    private final Observer<Integer> ancGainObserver = this::onAncGain;
    /**
     * Observers are held in fields so the same instance passed to observeForever can later be
     * passed to removeObserver; a new lambda at removal time would not match and would stay
     * attached.
     */
    private final Observer<Integer> ancGainNumObserver = this::onAncGainNum;

    //通透强度监听
    private final Observer<Integer> transparencyGainObserver = this::onTransparencyGain;
    private final Observer<Integer> transparencyGainNumObserver = this::onTransparencyGainNum;

    /**
     * Field initializers run before the constructor body, so this observer already exists when the
     * constructor registers it even though it is declared last.
     */
    private final Observer<String> deviceNameObserver = this::onDeviceNameChanged;
}
