// Stand-in for the JL Bluetooth SDK's action callback (com.jieli.bluetooth, not served by any
// registry): the result of one request to the simulated earphone.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;

public interface OnRcspActionCallback<T> {

    void onSuccess(BluetoothDevice device, T message);

    void onError(BluetoothDevice device, BaseError error);
}
