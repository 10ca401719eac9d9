/*
 * Confirm handler that asks for camera permission before launching the stored intent. A prompt is
 * shown while the request is open and is hidden in the result callback whatever the outcome. The
 * intent is launched through the activity's camera launcher only when the permission is granted,
 * and a denial or a cancel does nothing further.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.content.Intent;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.ui.dialog.MsgDialogFragment;

class SettingsActivity$12 implements MsgDialogFragment.OnDialogClick {
    final SettingsActivity activity;
    final Intent intent;

    SettingsActivity$12(SettingsActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onConfirm() {
        SettingsActivity.showPermissionPrompt(activity, activity.getString(R.string.ysai_camera_permission_prompt));
        SettingsActivity$12 self = this;
        PermissionX.init(activity)
                .permissions(Manifest.permission.CAMERA)
                .request((allGranted, grantedList, deniedList) -> {
                    // The prompt is hidden before checking the result, so it is removed whether or
                    // not the permission was granted.
                    SettingsActivity.hidePermissionPrompt(self.activity);
                    if (allGranted) {
                        SettingsActivity.getCameraLauncher(self.activity).launch(intent);
                    }
                });
    }

    @Override
    public void onCancel() {

    }
}
