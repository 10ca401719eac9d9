/*
 * Drives the registration screen: the user picks phone (segment 0) or email (segment 1), requests
 * a verification code, then submits the code and a password through UserViewModel.registerUser.
 * Sending a code disables that mode's send button and passes the result to PhoneCodeCallback or
 * EmailCodeCallback. Those callbacks call back into getPhoneTimer, getEmailTimer, showMsgDialog
 * and binding, and on success the button's 60-second countdown starts. Registration runs
 * onRegisterClick's checks, then the agreement gate in handleRegisterUser, then requestRegister2's
 * checks; confirming the success dialog finishes the activity. Both timers are created in
 * initView, and the callbacks' start() calls depend on that having run.
 */
package com.daltetor.audio.ui.activity.login;

import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.RegisterFormBinding;
import app.util.AppNavigator;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.CommonResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.viewmodel.UserViewModel;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.lib.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import res.R;

import language.LanguageCodeMapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import helper.AgreementDialogHelper;

public class RegisterActivity extends BaseActivity<RegisterFormBinding> {

    /**
     * Created lazily and reused by showMsgDialogWithClick for every message on this screen.
     */
    private MsgDialogFragment msgDialog;

    /**
     * Counts down on subtitleText, the phone send button; PhoneCodeCallback starts it after a
     * successful send.
     */
    private CountDownTimer phoneTimer;
    /**
     * Counts down on titleText, the email send button; EmailCodeCallback starts it after a
     * successful send.
     */
    private CountDownTimer emailTimer;

    /**
     * Counts 60000 ms in 1000 ms steps, showing the whole seconds left on its button. At the end
     * it re-enables the button with the resend label. It reads the activity's binding and skips
     * button updates once binding is null.
     */
    class ButtonCountDownTimer extends CountDownTimer {

        private TextView button;

        public ButtonCountDownTimer(TextView button) {
            super(60 * 1000, 1000);
            this.button = button;
        }

        @Override
        public void onFinish() {
            /*
             * 计时完毕时触发
             */
            if (binding == null) return;

            // Reached only while binding is non-null; this is the only place the timer itself
            // re-enables the button.
            button.setEnabled(true);
            button.setText(R.string.resend);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            /*
             * 计时过程显示
             */
            String time = String.valueOf((int) (millisUntilFinished / 1000));
            // Integer division rounds down, so 59500 ms left gives "59", shown as "59s".
            if (binding == null) return;

            button.setText(time + "s");
        }
    }

    /**
     * Set in initData; used by the send-code and register requests.
     */
    private UserViewModel userViewModel;

    @Override
    protected RegisterFormBinding getViewBinding() {
        return RegisterFormBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        userViewModel = new ViewModelProvider(RegisterActivity.this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        //注册界面-顶部关闭
        binding.summaryText.setOnClickListener(this::onBackClick);

        // 游客使用
        binding.noteText.setOnClickListener(this::onGuestClick);

        //注册界面-手机号、邮箱切换
        binding.segmentView.setOnSegmentChangeListener(this::onSegmentChanged);

        // 倒计Button(手机验证码)
        binding.subtitleText.setOnClickListener(this::onSendPhoneCodeClick);

        // 倒计Button(邮箱验证码)
        binding.titleText.setOnClickListener(this::onEmailCodeClick);

        // 显示、隐藏密码
        binding.secondCheckBox.setOnCheckedChangeListener(this::onPasswordVisibilityChanged);
        // 显示、隐藏密码
        binding.firstCheckBox.setOnCheckedChangeListener(this::onConfirmPasswordVisibilityChanged);

        // 注册
        binding.hintText.setOnClickListener(this::onRegisterClick);
    }

    @Override
    protected void initView() {
        // Each timer is bound to its own button, so the phone and email countdowns run
        // independently.
        phoneTimer = new ButtonCountDownTimer(binding.subtitleText);
        emailTimer = new ButtonCountDownTimer(binding.titleText);

        // When chinese is false, the segment control is hidden and fixed at index 1, showing only
        // the email field. Otherwise phone mode starts, and the email send button titleText is
        // hidden.
        if (!chinese) {
            binding.segmentView.setVisibility(View.GONE);
            binding.segmentView.setSelectedIndex(1);
            binding.inputEditD.setVisibility(View.INVISIBLE);
            binding.subtitleText.setVisibility(View.INVISIBLE);
            binding.inputEditB.setVisibility(View.VISIBLE);
        } else {
            binding.segmentView.setVisibility(View.VISIBLE);
            binding.segmentView.setSelectedIndex(0);
            binding.inputEditD.setVisibility(View.VISIBLE);
            binding.inputEditB.setVisibility(View.INVISIBLE);
            binding.titleText.setVisibility(View.INVISIBLE);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Checks the password format (6 to 15 letters or digits) and that the confirmation matches
     * before the agreement gate. For example, "abc123" with the confirmation "abc124" shows the
     * mismatch message.
     */
    private void onRegisterClick(View v) {
        String password = String.valueOf(binding.inputEditC.getText());
        String confirmPassword = String.valueOf(binding.inputEditA.getText());

        // 校验格式
        if (!StringUtil.isMatch(password, "^[0-9a-zA-Z]{6,15}$")) {
            showMsgDialog(false, getString(R.string.password_format_error2));
            return;
        }
        // Equality is checked only after the format passes, so a malformed password reports the
        // format error even when the two fields also differ.
        if (!password.equals(confirmPassword)) {
            showMsgDialog(false, getString(R.string.password_and_confirm_password_not_the_same));
            return;
        }

        handleRegisterUser();
    }

    private void onGuestClick(View v) {
        // An unticked box routes guest entry through the agreement dialog; its agree action ticks
        // the box before entering.
        if (!binding.agreementBox.isChecked()) {
            AgreementDialogHelper.showAgreementDialog(
                    context,
                    this::openUserAgreementForGuest,
                    this::openPrivacyPolicyForGuest,
                    this::agreeAndEnterGuest,
                    () -> {}
            );
        } else {
            enterGuestMode();
        }
    }

    /**
     * Index 0 shows the phone field and phone send button and hides the email ones; other indexes
     * do the reverse. Both password fields are cleared on every switch, but the code field
     * inputEditE is not.
     */
    private void onSegmentChanged(int index) {
        binding.inputEditD.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        binding.subtitleText.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        binding.inputEditB.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        binding.titleText.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        binding.inputEditC.setText("");
        binding.inputEditA.setText("");
    }

    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes not caused by a press, so programmatic setChecked calls do not change
        // the input type.
        if (!buttonView.isPressed()) return;

        if (isChecked) {
            binding.inputEditC.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            binding.inputEditC.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        binding.inputEditC.setSelection(binding.inputEditC.getText().length());
    }

    /**
     * Same toggle as onPasswordVisibilityChanged, applied to inputEditA, the confirmation field.
     */
    private void onConfirmPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) return;

        if (isChecked) {
            binding.inputEditA.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            binding.inputEditA.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        binding.inputEditA.setSelection(binding.inputEditA.getText().length());
    }

    /**
     * Requires an 11-digit phone number, then sends it with the fixed "86", biz "1" and the
     * language code mapped from the app locale.
     */
    private void onSendPhoneCodeClick(View v) {
        final String phone = String.valueOf(binding.inputEditD.getText());
        int biz = 1;
        final String lang = String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(this)));

        if (!StringUtil.isMatch(phone, "^\\d{11}$")) {
            showMsgDialog(false, getString(R.string.phone_format_error));
            return;
        }

        // Disabled before the request so repeated taps cannot send again while it is pending;
        // PhoneCodeCallback re-enables the button or starts the countdown.
        binding.subtitleText.setEnabled(false);
        Log.d(tag, "initListener: " + "86" + "," + phone + "," + biz + "," + lang);

        userViewModel.sendVerifyCode("86", phone, String.valueOf(biz), lang, new PhoneCodeCallback(this));
    }

    /**
     * Requires an email matching the same pattern LoginActivity uses, then sends it with the same
     * "86", biz and lang values as the phone path.
     */
    private void onEmailCodeClick(View v) {
        final String email = String.valueOf(binding.inputEditB.getText());
        int biz = 1;
        final String lang = String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(this)));

        if (!StringUtil.isMatch(email, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
            showMsgDialog(false, getString(R.string.email_format_error));
            return;
        }

        // Disabled while the request is pending; EmailCodeCallback decides whether to re-enable
        // the button or start the countdown.
        binding.titleText.setEnabled(false);
        Log.d(tag, "initListener: " + "86" + "," + email + "," + biz + "," + lang);

        userViewModel.sendVerifyCode("86", email, String.valueOf(biz), lang, new EmailCodeCallback(this));
    }

    /**
     * Only the agreement is checked here; the dialog's agree action goes through
     * registerAfterAgreement, which ticks the box and then calls requestRegister2.
     */
    private void handleRegisterUser() {
        if (!binding.agreementBox.isChecked()) {
            // 未勾选协议：弹出协议弹窗
            AgreementDialogHelper.showAgreementDialog(
                    context,
                    this::openUserAgreementForRegister,
                    this::openPrivacyPolicyForRegister,
                    this::registerAfterAgreement,
                    () -> {}
            );
        } else {
            requestRegister2();
        }
    }

    private void openUserAgreementForRegister() {
        AppNavigator.openServiceAgreement(context);
    }

    private void openPrivacyPolicyForRegister() {
        AppNavigator.openPrivacyPolicy(context);
    }

    private void registerAfterAgreement() {
        binding.agreementBox.setChecked(true);
        requestRegister2();
    }

    private void requestRegister2() {
        final int index = binding.segmentView.getSelectedIndex();
        // Index 1 selects the email field and any other index the phone field. The account is not
        // format-checked here, only when a code is sent.
        final String account = index == 1 ? String.valueOf(binding.inputEditB.getText()) : String.valueOf(binding.inputEditD.getText());
        final String code = String.valueOf(binding.inputEditE.getText());
        final String password = String.valueOf(binding.inputEditC.getText());

        // The code must be non-empty and at least 4 characters: "123" is rejected and "1234"
        // passes. Other characters are not checked.
        if (StringUtil.isNullOrEmpty(code) || code.length() < 4) {
            showMsgDialog(false, getString(R.string.verification_code_format_error));
            return;
        }

        // Rechecked here with the same 6-to-15 rule, since this method is also reached through the
        // agreement dialog.
        if (!StringUtil.isMatch(password, "^[0-9a-zA-Z]{6,15}$")) {
            showMsgDialog(false, getString(R.string.password_format_error2));
            return;
        }

        userViewModel.registerUser("86", account, code, password, new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                showMsgDialog(false, getString(R.string.register_failure));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = (CommonResponse) response.body();
                    LogUtil.info(tag, "registerUser commonResponse = " + commonResponse);
                    // A null body is mapped to error code -1 and goes through the same
                    // ResponseCode message path as a nonzero code.
                    if (null == commonResponse || commonResponse.getErrorCode() != 0) {
                        showMsgDialog(false, ResponseCode.getCodeString(RegisterActivity.this, null == commonResponse ? -1 : commonResponse.getErrorCode()));
                    } else {
                        // 注册成功
                        showMsgDialogWithClick(true, getString(R.string.register_success), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onCancel() {
                                // do nothing
                            }

                            @Override
                            public void onConfirm() {
                                // Confirming the success dialog finishes this activity; cancel
                                // does nothing.
                                RegisterActivity.this.finish();
                            }
                        });
                    }
                } else {
                    showMsgDialog(false, getString(R.string.register_failure));
                }
            }
        });
    }

    private void agreeAndEnterGuest() {
        binding.agreementBox.setChecked(true);
        enterGuestMode();
    }

    private void openUserAgreementForGuest() {
        AppNavigator.openServiceAgreement(context);
    }

    private void openPrivacyPolicyForGuest() {
        AppNavigator.openPrivacyPolicy(context);
    }

    private void enterGuestMode() {
        SpUtil.getInstance().putBoolean("GUEST_MODE", true);
        AppNavigator.restartToHome(this);
    }

    /**
     * Package-private so PhoneCodeCallback and EmailCodeCallback can start the countdown after a
     * successful send.
     */
    CountDownTimer getPhoneTimer() {
        return phoneTimer;
    }

    CountDownTimer getEmailTimer() {
        return emailTimer;
    }

    /**
     * 带确定按钮回调的消息对话框
     *
     * @param isSuccess 成功与否
     * @param msg       消息内容
     */
    private void showMsgDialogWithClick(boolean isSuccess, String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (null == msgDialog) {
            msgDialog = new MsgDialogFragment();
        }

        // Only an already-added dialog blocks showing, so a second message that arrives while one
        // is open is dropped.
        if (msgDialog.isAdded()) {
            return;
        }

        msgDialog.setIconResId(isSuccess ? R.drawable.ic_success : R.drawable.ic_error);
        msgDialog.setShowCancel(false);
        msgDialog.setMsg(msg);

        // A null listener leaves any listener set earlier on the reused dialog in place.
        if (onDialogClick != null) {
            msgDialog.setOnDialogClickListener(onDialogClick);
        }

        msgDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Package-private so the code callbacks can show messages; it passes no confirm callback.
     */
    void showMsgDialog(boolean isSuccess, String message) {
        showMsgDialogWithClick(isSuccess, message, null);
    }
}
