/*
 * Confirm handler that requests the given permission list for the voice assistant and reports to
 * an IPerCallback. onGranted is called only if every permission was granted. onEnd is called when
 * any permission is denied or the dialog is cancelled, so callers can undo a switch in onEnd.
 */
package com.selviro.ai.ui;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.ui.dialog.MsgDialogFragment;

import java.util.List;

class SettingsActivity$15 implements MsgDialogFragment.OnDialogClick {
    final SettingsActivity activity;
    final List permissions;
    final SettingsActivity.IPerCallback callback;

    SettingsActivity$15(SettingsActivity activity, List permissions, SettingsActivity.IPerCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        SettingsActivity.showPermissionPrompt(activity, activity.getString(R.string.ysai_voice_assistant_permission_prompt));
        SettingsActivity$15 self = this;
        PermissionX.init(activity)
                .permissions(permissions)
                .request((allGranted, grantedList, deniedList) -> {
                    SettingsActivity.hidePermissionPrompt(self.activity);
                    // allGranted is false if even one entry is denied; for example, one of two
                    // granted still ends in onEnd.
                    if (allGranted) {
                        callback.onGranted();
                    } else {
                        callback.onEnd();
                    }
                });
    }

    @Override
    public void onCancel() {
        // Cancelling counts as refusal, so callers get onEnd and can reset their UI.
        callback.onEnd();
    }
}
