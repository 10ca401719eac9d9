/*
 * Confirm handler for an entered license text: it shows loading, then picks a path by the
 * activity's auth type, switching licenses when the type is 1 and activating otherwise.
 */
package com.selviro.ai.ui;

import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.ui.dialog.MsgDialogFragment;

class SettingsActivity$1 implements MsgDialogFragment.OnDialogClick {
    final SettingsActivity activity;
    final String text;

    SettingsActivity$1(SettingsActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onConfirm() {
        SettingsActivity.showLoading(activity);
        int authType = SettingsActivity.getAuthType(activity);
        // Type 1 goes through startSwitchLicense, whose callback may still fall back to
        // activateLicense with the same text.
        if (authType == 1) {
            AuthManager.getInstance().startSwitchLicense(text, new SettingsActivity$1$1(this));
        } else {
            SettingsActivity.activateLicense(activity, text);
        }
    }

    @Override
    public void onCancel() {

    }
}
