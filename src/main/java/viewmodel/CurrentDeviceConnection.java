/*
 * Listens for device state changes and posts to connected the manager's view of whether the
 * current earphone is connected; events for other devices are ignored.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.daltetor.audio.bean.DeviceInfo;

import app.manager.DeviceManager2;
import device.BluetoothDeviceInfo;

/** Posts whether the current earphone is connected each time its state changes. */
class CurrentDeviceConnection extends DeviceManager2.DeviceListener {
    final MutableLiveData<Boolean> connected = new MutableLiveData<>();

    @Override
    public void onDeviceStateChanged(DeviceInfo deviceInfo, int state) {
        if (deviceInfo.getMac().equals(DeviceManager2.getInstance().getCurrentAddress())) {
            // The state int is not read, since the value comes from isCurrentConnected, and
            // postValue lets the event arrive on any thread.
            connected.postValue(DeviceManager2.getInstance().isCurrentConnected());
        }
    }

    @Override
    public void onConnectionChanged(BluetoothDeviceInfo connection, int state) {
    }
}
