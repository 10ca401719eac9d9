/*
 * Changes the account email in two steps, both through UserViewModel: request a verification code
 * for the typed address, then submit the address with that code. An accepted send disables the
 * send label and starts a 60-second countdown that shows the seconds left and re-enables the label
 * at the end. Results go to one reused MsgDialogFragment. A successful update also writes the
 * email into the user info from LoginManager2, and either dialog button then finishes the
 * activity.
 */
package com.daltetor.audio.ui.activity.user;

import android.os.CountDownTimer;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.CommonResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.daltetor.audio.bean.UserInfo;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.viewmodel.UserViewModel;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;

import app.ui.binding.EditFormBinding;

import res.DrawableRes;
import res.StringRes2;

import language.LanguageCodeMapper;

import app.manager.LoginManager2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditEmailActivity extends BaseActivity<EditFormBinding> {
    private MsgDialogFragment msgDialog;
    private UserViewModel userViewModel;
    /**
     * Sixty seconds with a tick each second; it is started only after the server accepts a
     * send-code request.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59400 ms left shows as 59s.
            String timeString = String.valueOf((int) (millisUntilFinished / 1000));
            // Guards both callbacks against a null binding before touching views.
            if (binding == null) {
                return;
            }
            binding.labelOne.setText(timeString + "s");
        }

        @Override
        public void onFinish() {
            if (binding == null) {
                return;
            }

            // Undoes the disable done in onSendCode so another code can be requested.
            binding.labelOne.setEnabled(true);
            binding.labelOne.setText(StringRes2.resendCode);
        }
    };

    @Override
    protected void initData() {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        binding.avatar.setOnClickListener(this::onBackClick);
        binding.labelTwo.setOnClickListener(this::onSubmitEmail);
        binding.labelOne.setOnClickListener(this::onSendCode);
    }

    @Override
    protected EditFormBinding getViewBinding() {
        return EditFormBinding.inflate(getLayoutInflater());
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSubmitEmail(View view) {
        final String email = String.valueOf(binding.nameInput.getText());
        final String code = String.valueOf(binding.phoneInput.getText());

        if (!StringUtil.isMatch(email, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
            showMsgDialog(false, getString(StringRes2.invalidInput));
            return;
        }

        // The email goes in the second argument beside an empty first one. An errorCode of 0 means
        // success, and any other code is shown via ResponseCode.getCodeString.
        userViewModel.editPhone("", email, code, new UserViewModel.IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                CommonResponse response = (CommonResponse) o;
                if (response.getErrorCode() == 0) {
                    UserInfo userInfo = LoginManager2.getInstance().getUserInfo2();
                    // With no cached user info the update is skipped, but success is still
                    // reported.
                    if (userInfo != null) {
                        userInfo.setEmail(email);
                    }
                    EditEmailActivity.this.showMsgDialogWithClick(true, EditEmailActivity.this.getString(StringRes2.updateSuccess), new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            EditEmailActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {
                            EditEmailActivity.this.finish();
                        }
                    });
                } else {
                    EditEmailActivity.this.showMsgDialog(false, ResponseCode.getCodeString(getActivity(), response.getErrorCode()));
                }
            }

            @Override
            public void onFail() {
                EditEmailActivity.this.showMsgDialog(false, EditEmailActivity.this.getString(StringRes2.requestFailed));
            }
        });
    }

    private void onSendCode(View view) {
        final String email = String.valueOf(binding.nameInput.getText());
        // A loose check only: empty text or fewer than four characters is rejected. So abcd still
        // gets a code request, even though it would fail the submit pattern.
        if (StringUtil.isNullOrEmpty(email) || email.length() < 4) {
            showMsgDialog(false, getString(StringRes2.invalidInput));
            return;
        }

        // The app locale, mapped by LanguageCodeMapper, is passed as a string in the fourth
        // argument.
        userViewModel.sendVerifyCode("", email, String.valueOf(3), String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(EditEmailActivity.this))), new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                // Retrofit calls onFailure when no HTTP response arrived.
                EditEmailActivity.this.showMsgDialog(false, EditEmailActivity.this.getString(StringRes2.sendCodeFailed));
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info(EditEmailActivity.this.tag, "sendVerifyCode " + response);
                // A non-2xx status, a null body and a nonzero errorCode are all reported as
                // failures; only the last shows the server's code message.
                if (response.isSuccessful()) {
                    final CommonResponse commonResponse = (CommonResponse) response.body();
                    LogUtil.info(EditEmailActivity.this.tag, "sendVerifyCode = " + commonResponse);
                    if (commonResponse != null && commonResponse.getErrorCode() == 0) {
                        // Disabling first keeps the label from being tapped again while the
                        // countdown runs.
                        binding.labelOne.setEnabled(false);
                        countDownTimer.start();
                        EditEmailActivity.this.showMsgDialog(true, EditEmailActivity.this.getString(StringRes2.codeSent));
                    } else {
                        EditEmailActivity.this.showMsgDialog(false, commonResponse == null
                                ? EditEmailActivity.this.getString(StringRes2.sendCodeFailed)
                                : ResponseCode.getCodeString(getActivity(), commonResponse.getErrorCode()));
                    }
                } else {
                    EditEmailActivity.this.showMsgDialog(false, EditEmailActivity.this.getString(StringRes2.sendCodeFailed));
                }
            }
        });
    }

    /**
     * One dialog instance is reused. While it is added, a new message is dropped, since showing an
     * added fragment again would throw. The cancel button is hidden every time, and the icon
     * follows isSuccess.
     */
    private void showMsgDialogWithClick(boolean isSuccess, String message, MsgDialogFragment.OnDialogClick listener) {
        if (msgDialog == null) {
            msgDialog = new MsgDialogFragment();
        }
        if (msgDialog.isAdded()) {
            return;
        }
        msgDialog.setIconResId(isSuccess ? DrawableRes.iconSuccess : DrawableRes.iconError);
        msgDialog.setShowCancel(false);
        msgDialog.setMsg(message);
        if (listener != null) {
            msgDialog.setOnDialogClickListener(listener);
        }
        msgDialog.show(getSupportFragmentManager(), tag);
    }

    private void showMsgDialog(boolean isSuccess, String message) {
        showMsgDialogWithClick(isSuccess, message, null);
    }
}
