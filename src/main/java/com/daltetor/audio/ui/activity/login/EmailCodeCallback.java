/*
 * Handles the result of an email verification-code request made by RegisterActivity, driving that
 * activity's titleText send button, its email countdown timer and its message dialog. A transport
 * failure or an unsuccessful HTTP response shows code_send_failure and re-enables the button.
 * Error code 0 keeps the button disabled and starts the 60-second email timer, whose onFinish
 * re-enables it.
 */
package com.daltetor.audio.ui.activity.login;

import android.util.Log;

import com.daltetor.audio.bean.CommonResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.selviro.ai.util.LogUtil;

import res.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EmailCodeCallback implements Callback {
    private final RegisterActivity host;

    EmailCodeCallback(RegisterActivity host) {
        this.host = host;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d(host.tag, "onFailure: " + t.getMessage());
        host.showMsgDialog(false, host.getString(R.string.code_send_failure));
        host.binding.titleText.setEnabled(true);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            CommonResponse commonResponse = (CommonResponse) response.body();
            LogUtil.info(host.tag, "sendVerifyCode = " + commonResponse);
            // A null body returns here without re-enabling titleText, so the button stays disabled
            // as onEmailCodeClick left it.
            if (null == commonResponse) return;

            if (commonResponse.getErrorCode() == 0) {
                host.binding.titleText.setEnabled(false);
                host.getEmailTimer().start();
                host.showMsgDialog(true, host.getString(R.string.code_sent));
            } else {
                host.showMsgDialog(false, ResponseCode.getCodeString(host, commonResponse.getErrorCode()));
                // Only error code 2014 keeps the button disabled; every other nonzero code lets
                // the user tap again.
                boolean enabled = commonResponse.getErrorCode() != 2014;
                host.binding.titleText.setEnabled(enabled);
            }
        } else {
            host.showMsgDialog(false, host.getString(R.string.code_send_failure));
            host.binding.titleText.setEnabled(true);
        }
    }
}
