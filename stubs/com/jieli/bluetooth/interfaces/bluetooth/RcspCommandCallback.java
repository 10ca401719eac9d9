// Stand-in for the JL Bluetooth SDK's command callback (com.jieli.bluetooth, not served by any
// registry): the simulated earphone's answer to a command, or the error that kept it from answering.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public interface RcspCommandCallback {

    void onCommandResponse(BluetoothDevice device, CommandBase command);

    void onErrCode(BluetoothDevice device, BaseError error);
}
