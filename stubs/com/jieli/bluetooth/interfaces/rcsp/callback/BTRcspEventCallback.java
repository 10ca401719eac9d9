// Stand-in for the JL Bluetooth SDK's event callback (com.jieli.bluetooth, not served by any registry):
// what the simulated earphone reports on its own. Connection status: 0 disconnected, 1 connected,
// 2 connection failed. Battery broadcasts, its noise-control modes, and custom commands the earphone
// sends (answer them with RCSPController.sendRcspResponse). Subclasses override what they need.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;

import java.util.List;

public class BTRcspEventCallback {

    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg msg) {
    }

    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> modes) {
    }

    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode mode) {
    }

    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
    }
}
