/*
 * Dialog listener that requests BLUETOOTH_CONNECT on confirm and does nothing on cancel. It hands
 * the result to BluetoothPermissionCallback, which reads this object's fragment and address to
 * start the connection.
 */
package app.ui;

import com.hjq.permissions.XXPermissions;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;

class BluetoothPermissionClick implements MsgDialogFragment.OnDialogClick {
    final DeviceListFragment fragment;
    final String mac;

    BluetoothPermissionClick(DeviceListFragment fragment, String mac) {
        this.fragment = fragment;
        this.mac = mac;
    }

    public void onCancel() {
    }

    public void onConfirm() {
        XXPermissions.with(this.fragment.requireContext())
                .permission("android.permission.BLUETOOTH_CONNECT")
                .request(new BluetoothPermissionCallback(this));
    }
}
