/*
 * Result handler for a direct license check from the settings screen. On pass it sets the
 * server-type row by license type when oversea mode is on and hides the start-auth row. It then
 * initializes the SDK and only afterwards hides loading and reports success. On fail it ends
 * loading and shows the error, with no fallback for any reason code, unlike the switch-license
 * handler.
 */
package com.selviro.ai.ui;

import android.view.View;

import com.selviro.ai.constant.Constant;
import com.selviro.ai.databinding.AiActivitySettingsBinding;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.SDKInitManager;
import com.selviro.ai.manager.SettingsManager;

class SettingsActivity$3 implements AuthManager.IAuthCallback {
    final SettingsActivity activity;

    SettingsActivity$3(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPass() {
        // The row is touched only in oversea mode; otherwise its visibility is left as it was.
        if (SettingsManager.getInstance().isEnableOversea()) {
            boolean allVer = AuthManager.getInstance().getLicenseType() == Constant.LICENSE_TYPE_ALL;
            ((AiActivitySettingsBinding)activity.binding).llServerType.setVisibility(allVer ? View.VISIBLE : View.GONE);
        }
        ((AiActivitySettingsBinding)activity.binding).llStartAuth.setVisibility(View.GONE);
        SettingsActivity$3 self = this;
        SDKInitManager.getInstance().initSDK(() -> {
            SettingsActivity.hideLoading(self.activity);
            SettingsActivity.onAuthSuccess(self.activity);
        });
    }

    @Override
    public void onFail(int reason, String errorMsg) {
        SettingsActivity.hideLoading(activity);
        SettingsActivity.showAuthError(activity, reason, errorMsg);
    }
}
