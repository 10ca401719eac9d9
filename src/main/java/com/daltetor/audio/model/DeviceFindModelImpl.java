/*
 * Sends the ring command and relays its outcome. startFind builds the three-byte command for the
 * chosen side and passes the answer to the callback held in pendingCallback; stopFind clears that
 * callback, so a late answer is ignored. Separately, the event listener registered in the
 * constructor forwards every matching state report from the earphone to the single callback set by
 * getFindState.
 */
package com.daltetor.audio.model;

import android.bluetooth.BluetoothDevice;

import com.daltetor.audio.bean.DeviceFindInfo;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.bean.enums.DeviceFindState;
import com.daltetor.audio.bean.enums.DeviceSide;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.utils.CommandBuilder;

import app.manager.DeviceManager2;

/**
 * Rings the earphone (or stops the ring) with a custom RCSP command [0x0A, left, right], each
 * side 1 ringing or 0 normal, and hands on the ring state the earphone reports in the same form.
 * Only JL-chip earphones take the command; on others startFind fails.
 */
public class DeviceFindModelImpl implements DeviceFindModel {
    private static final byte CMD_FIND = 0x0A;

    private final RCSPController controller = RCSPController.getInstance();
    private IResultCallback pendingCallback;
    private IDataCallback stateCallback;

    private final BTRcspEventCallback eventCallback = new BTRcspEventCallback() {
        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            byte[] data = command.getParam() == null ? null : command.getParam().getParamData();
            // Reports shorter than three bytes, or with another first byte, are not this command
            // and are dropped. All reports are also dropped until getFindState has set a callback.
            if (data != null && data.length >= 3 && data[0] == CMD_FIND && stateCallback != null) {
                stateCallback.onResult(new DeviceFindInfo(new byte[]{data[1], data[2]}));
            }
        }
    };

    public DeviceFindModelImpl() {
        controller.addBTRcspEventCallback(eventCallback);
    }

    /** Drops the result callback of a find request still waiting for its answer. */
    @Override
    public void stopFind() {
        pendingCallback = null;
    }

    @Override
    public void startFind(DeviceSide deviceSide, DeviceFindState findState, IResultCallback resultCallback) {
        // Only the BT chip type is refused here, before any command is sent; every other type goes
        // on.
        if (DeviceManager2.getInstance().getCurrentChipType() == ChipType.BT) {
            resultCallback.onFail();
            return;
        }
        byte state = (byte) findState.getValue();
        // Example with a state value of 1: LEFT gives [0x0A, 1, 0], RIGHT gives [0x0A, 0, 1], and
        // any other side sets both bytes to 1.
        byte left = deviceSide == DeviceSide.RIGHT ? 0 : state;
        byte right = deviceSide == DeviceSide.LEFT ? 0 : state;
        CustomCmd command = CommandBuilder.buildCustomCmd(new byte[]{CMD_FIND, left, right});
        // Only one request is tracked: a second startFind replaces this callback, so the answer to
        // the first request is then reported to the second caller.
        pendingCallback = resultCallback;
        controller.sendRcspCommand(controller.getUsingDevice(), command, new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase response) {
                IResultCallback callback = pendingCallback;
                if (callback == null) {
                    return;
                }
                // Status 0 counts as success; any other status fails.
                if (response.getStatus() == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                IResultCallback callback = pendingCallback;
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    @Override
    public void getFindState(IDataCallback dataCallback) {
        // Replaces any earlier listener; only the latest one receives state reports.
        stateCallback = dataCallback;
    }
}
