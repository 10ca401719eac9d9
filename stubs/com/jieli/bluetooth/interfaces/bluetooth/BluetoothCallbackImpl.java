// Stand-in for the JL Bluetooth SDK's link callback (com.jieli.bluetooth, not served by any registry):
// the controller reports the simulated earphone's link state with android.bluetooth.BluetoothProfile
// codes (STATE_CONNECTED, STATE_DISCONNECTED). Subclasses override what they need.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothCallbackImpl {

    public void onBleConnection(BluetoothDevice device, int status) {
    }
}
