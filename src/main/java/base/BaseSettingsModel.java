/*
 * Turns the RCSP controller's device events into hooks that subclasses override. The events fire
 * only after a subclass registers rcspEventCallback with the controller. Battery broadcasts and
 * current-mode events each call a notify hook first and then an on hook, so a subclass can keep UI
 * state and model state in step. Every hook does nothing by default.
 */
package base;

import android.bluetooth.BluetoothDevice;

import com.daltetor.audio.bean.BatteryInfo;
import com.daltetor.audio.bean.enums.AncMode;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the JL-chip models: holds the RCSP controller and turns the earphone's RCSP events into
 * hooks. A subclass registers rcspEventCallback and overrides the hooks it needs; the rest do
 * nothing.
 */
public abstract class BaseSettingsModel {
    /**
     * Comes from RCSPController.getInstance(), so all models share the same controller.
     */
    protected RCSPController rcspController = RCSPController.getInstance();
    /** Noise modes the earphone offers, from its last mode list. */
    protected List<VoiceMode> voiceModes = new ArrayList<>();
    protected int ancLevel;
    protected int passLevel;

    protected final BTRcspEventCallback rcspEventCallback = new BTRcspEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            onStatusChanged(status);
        }

        @Override
        public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg msg) {
            // Builds a BatteryInfo from the left, right and charging-case levels of the broadcast,
            // then gives that same object to both hooks.
            BatteryInfo info = new BatteryInfo();
            info.setLeftBattery(msg.getLeftDeviceQuantity());
            info.setRightBattery(msg.getRightDeviceQuantity());
            info.setCaseBattery(msg.getChargingBinQuantity());
            notifyBattery(info);
            onBatteryChanged(info);
        }

        @Override
        public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> modes) {
            // Copied into a new list, so later changes to the list passed in do not reach
            // voiceModes. notifyCount then gets its size, for example 3 for three modes.
            voiceModes = new ArrayList<>(modes);
            notifyCount(modes.size());
        }

        @Override
        public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode mode) {
            // The mode number is converted to AncMode before the hooks run, and notifyLevel comes
            // last, so level updates follow the mode change.
            AncMode ancMode = AncMode.valueOf(mode.getMode());
            notifyAncMode(ancMode);
            onAncModeChanged(ancMode);
            notifyLevel(mode.getLevel());
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            // Only custom commands reach the hooks; every other command from the device ends here.
            if (!(command instanceof CustomCmd)) {
                return;
            }
            CustomCmd cmd = (CustomCmd) command;
            // A command without a parameter gives null data, so onDataReceived and
            // onCustomResponse must accept null.
            byte[] data = cmd.getParam() == null ? null : cmd.getParam().getParamData();
            // The fixed order is the raw command hook, then the payload to both data hooks, then
            // the reply, so sendCustomResponse answers only after both hooks have seen the data.
            onCustomCommand(device, cmd);
            onDataReceived(data);
            onCustomResponse(data);
            sendCustomResponse(device, cmd);
        }
    };

    /** A custom frame from the earphone: byte 0 its type, then its values. */
    protected void onDataReceived(byte[] data) {
    }

    protected void onCustomResponse(byte[] data) {
    }

    protected void onCustomCommand(BluetoothDevice device, CustomCmd cmd) {
    }

    /** Answers a custom command of the earphone. */
    protected void sendCustomResponse(BluetoothDevice device, CustomCmd cmd) {
    }

    protected void notifyCount(int count) {
    }

    protected void notifyAncMode(AncMode mode) {
    }

    protected void notifyLevel(int level) {
    }

    protected void notifyBattery(BatteryInfo batteryInfo) {
    }

    protected void onStatusChanged(int status) {
    }

    protected void onAncModeChanged(AncMode mode) {
    }

    protected void onBatteryChanged(BatteryInfo info) {
    }

    protected void onVolumeChanged(int volume) {
    }

    protected void onDeviceReset() {
    }
}
