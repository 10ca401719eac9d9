/*
 * Changes the account phone number in two steps, both through UserViewModel: request a
 * verification code for the typed number, then submit the number with that code. An accepted send
 * disables the send label and runs a 60-second countdown on it, enabling it again when it ends.
 * Every result is shown in one reused MsgDialogFragment. After a successful change the number is
 * stored as the user name in the user info from LoginManager2, and either dialog button finishes
 * the activity.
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

import app.ui.binding.ProfileFormBinding;

import res.DrawableRes;
import res.StringRes2;

import language.LanguageCodeMapper;

import app.manager.LoginManager2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditPhoneOrEmailActivity extends BaseActivity<ProfileFormBinding> {
    private MsgDialogFragment msgDialog;
    private UserViewModel userViewModel;
    /**
     * One-minute countdown at one-second steps, started only after a code send succeeds.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            if (binding == null) {
                return;
            }

            // Lets the user request another code after the minute runs out.
            binding.labelOne.setEnabled(true);
            binding.labelOne.setText(StringRes2.resendCode);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division: 30999 ms left reads 30s.
            String timeString = String.valueOf((int) (millisUntilFinished / 1000));
            // Skips view updates when binding is null.
            if (binding == null) {
                return;
            }
            binding.labelOne.setText(timeString + "s");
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
        binding.labelThree.setOnClickListener(this::onSubmitPhone);
        binding.labelOne.setOnClickListener(this::onSendCode);
    }

    @Override
    protected ProfileFormBinding getViewBinding() {
        return ProfileFormBinding.inflate(getLayoutInflater());
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSubmitPhone(View view) {
        final String phone = String.valueOf(binding.inputOne.getText());
        final String code = String.valueOf(binding.inputTwo.getText());

        // Exactly eleven digits and nothing else: 12345678901 passes, while ten digits or a
        // leading + fail. The code field is sent unchecked.
        if (!StringUtil.isMatch(phone, "^\\d{11}$")) {
            showMsgDialog(false, getString(StringRes2.invalidPhone));
            return;
        }

        // The phone goes in the second argument after an empty first one. An errorCode of 0 is
        // success, and other codes become text through ResponseCode.getCodeString.
        userViewModel.editPhone("", phone, code, new UserViewModel.IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                CommonResponse response = (CommonResponse) o;
                if (response.getErrorCode() == 0) {
                    UserInfo userInfo = LoginManager2.getInstance().getUserInfo2();
                    // If no user info is cached, the user name is left alone, yet success is still
                    // shown.
                    if (userInfo != null) {
                        userInfo.setUserName(phone);
                    }
                    // Both buttons finish the activity, so acknowledging the message either way
                    // leaves the screen.
                    EditPhoneOrEmailActivity.this.showMsgDialogWithClick(true, EditPhoneOrEmailActivity.this.getString(StringRes2.updateSuccess), new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            EditPhoneOrEmailActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {
                            EditPhoneOrEmailActivity.this.finish();
                        }
                    });
                } else {
                    EditPhoneOrEmailActivity.this.showMsgDialog(false, ResponseCode.getCodeString(getActivity(), response.getErrorCode()));
                }
            }

            @Override
            public void onFail() {
                EditPhoneOrEmailActivity.this.showMsgDialog(false, EditPhoneOrEmailActivity.this.getString(StringRes2.requestFailed));
            }
        });
    }

    private void onSendCode(View view) {
        final String phone = String.valueOf(binding.inputOne.getText());
        // Much looser than the submit pattern: only empty text or fewer than four characters is
        // refused, so 1234 still triggers a code request.
        if (StringUtil.isNullOrEmpty(phone) || phone.length() < 4) {
            showMsgDialog(false, getString(StringRes2.invalidPhone));
            return;
        }

        // Sends the app locale, converted by LanguageCodeMapper, as a string in the fourth
        // argument.
        userViewModel.sendVerifyCode("", phone, String.valueOf(3), String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(EditPhoneOrEmailActivity.this))), new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                EditPhoneOrEmailActivity.this.showMsgDialog(false, EditPhoneOrEmailActivity.this.getString(StringRes2.sendCodeFailed));
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info(EditPhoneOrEmailActivity.this.tag, "sendVerifyCode " + response);
                // isSuccessful covers HTTP 2xx only; other statuses, a null body and a nonzero
                // errorCode each end in a failure dialog.
                if (response.isSuccessful()) {
                    final CommonResponse commonResponse = (CommonResponse) response.body();
                    LogUtil.info(EditPhoneOrEmailActivity.this.tag, "sendVerifyCode = " + commonResponse);
                    if (commonResponse != null && commonResponse.getErrorCode() == 0) {
                        // The label is disabled before the countdown starts, so repeated taps
                        // cannot request codes while it runs.
                        binding.labelOne.setEnabled(false);
                        countDownTimer.start();
                        EditPhoneOrEmailActivity.this.showMsgDialog(true, EditPhoneOrEmailActivity.this.getString(StringRes2.codeSent));
                    } else {
                        EditPhoneOrEmailActivity.this.showMsgDialog(false, commonResponse == null
                                ? EditPhoneOrEmailActivity.this.getString(StringRes2.sendCodeFailed)
                                : ResponseCode.getCodeString(getActivity(), commonResponse.getErrorCode()));
                    }
                } else {
                    EditPhoneOrEmailActivity.this.showMsgDialog(false, EditPhoneOrEmailActivity.this.getString(StringRes2.sendCodeFailed));
                }
            }
        });
    }

    /**
     * Reuses a single dialog. A message arriving while it is added is skipped, because showing an
     * added fragment again would throw. Each showing hides the cancel button and picks the icon
     * from isSuccess.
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
        // Shows a message without its own click handling.
        showMsgDialogWithClick(isSuccess, message, null);
    }
}
