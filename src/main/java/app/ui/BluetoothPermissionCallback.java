/*
 * Handles the result of the BLUETOOTH_CONNECT request that BluetoothPermissionClick starts, using
 * that click's fragment and address.
 */
package app.ui;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

class BluetoothPermissionCallback implements OnPermissionCallback {
    final BluetoothPermissionClick click;

    BluetoothPermissionCallback(BluetoothPermissionClick click) {
        this.click = click;
    }

    public void onDenied(List list, boolean allGranted) {
        // When the flag is true, the user is sent to the settings screen for the listed
        // permissions; otherwise nothing happens.
        if (allGranted) {
            XXPermissions.startPermissionActivity(click.fragment.requireContext(), list);
        }
    }

    public void onGranted(List list, boolean allGranted) {
        // Connects on any grant callback without checking the flag.
        click.fragment.startConnect(click.mac);
    }
}
