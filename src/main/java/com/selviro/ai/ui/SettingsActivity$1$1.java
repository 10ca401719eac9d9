/*
 * Receives the result of switching to the license text held by the confirm dialog. On pass it may
 * adjust the server-type row, then initializes the SDK and hides loading only when that finishes.
 * On failure it either retries as a plain activation or ends loading and shows the error.
 */
package com.selviro.ai.ui;

import android.view.View;

import com.selviro.ai.constant.Constant;
import com.selviro.ai.databinding.AiActivitySettingsBinding;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.SDKInitManager;
import com.selviro.ai.manager.SettingsManager;

class SettingsActivity$1$1 implements AuthManager.IAuthCallback {
    final SettingsActivity$1 outer;

    SettingsActivity$1$1(SettingsActivity$1 o) {
        outer = o;
    }

    @Override
    public void onPass() {
        if (SettingsManager.getInstance().isEnableOversea()) {
            boolean allVer = AuthManager.getInstance().getLicenseType() == Constant.LICENSE_TYPE_ALL;
            ((AiActivitySettingsBinding)outer.activity.binding).llServerType.setVisibility(allVer ? View.VISIBLE : View.GONE);
        }

        SettingsActivity$1$1 self = this;
        // Loading stays visible until SDK init completes, so success is reported only once the SDK
        // is ready.
        SDKInitManager.getInstance().initSDK(() -> {
            SettingsActivity.hideLoading(self.outer.activity);
            SettingsActivity.onAuthSuccess(self.outer.activity);
        });
    }

    @Override
    public void onFail(int reason, String errorMsg) {
        // Reason 3122 is not shown as an error: the same text goes to activateLicense, and
        // hideLoading is skipped here, so loading is left showing.
        if (reason == 3122) {
            SettingsActivity.activateLicense(outer.activity, outer.text);
            return;
        }

        SettingsActivity.hideLoading(outer.activity);
        SettingsActivity.showAuthError(outer.activity, reason, errorMsg);
    }
}
