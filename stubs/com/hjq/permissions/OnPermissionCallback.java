// Stand-in for OnPermissionCallback of the XXPermissions library (com.hjq.permissions, served by
// no registry): the result of XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * The permissions that are granted; allGranted tells whether that is every one requested.
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * The permissions that were refused; doNotAskAgain is true when the system will not ask for
     * one of them again, so only the app's settings page can grant it.
     */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
