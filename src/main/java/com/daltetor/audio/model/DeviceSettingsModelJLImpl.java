/*
 * Drives device settings through the shared RCSPController by sending short custom commands whose
 * first byte selects the operation, and reads the answers back in onCustomResponse. getSettings
 * and getAutoOff store their callbacks, and the matching answers, starting with 0x15 or 0x09, are
 * routed to them when they arrive. The constructor registers rcspEventCallback on the controller
 * and onClean removes it, so an instance keeps receiving events until it is cleaned. Renaming uses
 * the controller's own name command and updates DeviceManager2's record on success.
 */
package com.daltetor.audio.model;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.daltetor.audio.bean.BatteryInfo;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.enums.AncMode;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import app.manager.DeviceManager2;
import base.BaseSettingsModel;

public class DeviceSettingsModelJLImpl extends BaseSettingsModel implements DeviceSettingsModel {
    /**
     * Receives the value byte of answers that start with 0x09; set by getAutoOff and kept until it
     * is replaced.
     */
    private IDataCallback callback;
    /**
     * Receives true when an answer starting with 0x15 arrives; set by getSettings.
     */
    private IDataCallback resetCallback;
    private final RCSPController rcspController;

    public DeviceSettingsModelJLImpl() {
        this.rcspController = RCSPController.getInstance();
        rcspController.addBTRcspEventCallback(rcspEventCallback);
    }

    /**
     * Every command goes to the controller's currently used device; this callback only checks the
     * response status, and the answer payload is not read here.
     */
    private void sendCustomCommand(byte[] data) {
        CommandBase command = CommandBuilder.buildCustomCmd(data);
        rcspController.sendRcspCommand(rcspController.getUsingDevice(), command, new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice bluetoothDevice, CommandBase commandBase) {
                // A nonzero status is wrapped as a BaseError with opcode 0xff and handed to
                // onErrCode, and no reply is sent back to the device.
                if (commandBase.getStatus() != 0) {
                    BaseError error = new BaseError(12296, "Device response an bad status : " + commandBase.getStatus());
                    error.setOpCode(0xff);
                    onErrCode(bluetoothDevice, error);
                    return;
                }
                // On success, the same command object is reused as the reply: its parameter is
                // emptied and its status forced to 0 before it is returned to the device.
                CustomCmd response = (CustomCmd) commandBase;
                response.setParam(new CustomParam(new byte[]{}));
                response.setStatus(0);
                rcspController.sendRcspResponse(bluetoothDevice, response); // 反馈回复
            }

            @Override
            public void onErrCode(BluetoothDevice bluetoothDevice, BaseError baseError) {

            }
        });
    }

    @Override
    public void getSettings(IDataCallback callback) {
        resetCallback = callback;
        // The callback fires only later, when onCustomResponse sees an answer whose first byte is
        // 0x15.
        sendCustomCommand(new byte[]{0x15, 0x01});
    }

    @Override
    public void getAutoOff(IDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void resetSettings() {
        sendCustomCommand(new byte[]{});
    }

    @Override
    public void setSettingValue(String name, IDataCallback callback) {
        // Without a callback there is no one to report to, so nothing is sent.
        if (callback == null) {
            return;
        }
        // The limit counts bytes: "abc" is 3 bytes and passes, while a 17-byte name is refused
        // before any command reaches the controller.
        if (StringUtil.isNullOrEmpty(name) || name.getBytes().length > 16) {
            callback.onResult(false);
            return;
        }
        rcspController.configDeviceName(rcspController.getUsingDevice(), name, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice bluetoothDevice, Integer integer) {
                LogUtil.info("DeviceSettingsModelJLImpl", "configDeviceName onSuccess = " + integer);
                // The success callback runs before the local rename, and the rename is skipped
                // when no device info is current.
                callback.onResult(true);
                DeviceInfo deviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
                if (deviceInfo != null) {
                    DeviceManager2.getInstance().renameDevice(deviceInfo.getMac(), name);
                }
            }

            @Override
            public void onError(BluetoothDevice bluetoothDevice, BaseError error) {
                callback.onResult(false);
            }
        });
    }

    @Override
    public void onClean() {
        rcspController.removeBTRcspEventCallback(rcspEventCallback);
    }

    @Override
    protected void onDeviceReset() {

    }

    @Override
    protected void onStatusChanged(int status) {

    }

    @Override
    protected void onAncModeChanged(AncMode mode) {

    }

    @Override
    protected void onBatteryChanged(BatteryInfo info) {

    }

    @Override
    protected void onVolumeChanged(int volume) {

    }

    @Override
    public void setVolumeLevel(Integer level) {
        // byteValue keeps only the low 8 bits, so level 10 is sent as 0x0A and level 300 becomes
        // 44.
        sendCustomCommand(new byte[]{0x09, level.byteValue()});
    }

    @Override
    protected void onCustomCommand(BluetoothDevice device, CustomCmd cmd) {

    }

    @Override
    protected void onCustomResponse(byte[] result) {
        // Answers shorter than two bytes are ignored, so even a 0x15 acknowledgement must carry a
        // second byte.
        if (result == null || result.length < 2) return;
        // A 0x15 answer reports true and then stops at the next check, because only 0x09 answers
        // go on to the stored callback.
        if (result[0] == 0x15 && resetCallback != null) resetCallback.onResult(true);
        if (result[0] != 0x09) return;
        if (callback == null) return;
        // The byte is signed, so a device value of 0xF0 reaches the callback as -16.
        callback.onResult((int) result[1]);
    }
}
