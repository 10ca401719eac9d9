/*
 * Drives the login screen: it checks a phone number or email plus a password, requires the
 * agreement checkbox (or consent given in the agreement dialog), then sends the login through
 * UserViewModel. The selected index of slantView chooses the account field: index 0 reads
 * passwordInput as an 11-digit phone number, and any other index reads phoneInput as an email. A
 * successful login or guest entry writes the GUEST_MODE flag through SpUtil and restarts to home.
 * Every failure is shown in one reused MsgDialogFragment. initView picks the starting segment from
 * the inherited chinese flag.
 */
package com.daltetor.audio.ui.activity.login;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.LoginFormBinding;
import app.util.AppNavigator;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.LoginResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.daltetor.audio.ui.activity.user.RetrievePasswordActivity;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.viewmodel.UserViewModel;
import com.selviro.lib.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import res.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import helper.AgreementDialogHelper;

public class LoginActivity extends BaseActivity<LoginFormBinding> {

    /**
     * Set in initData; requestLogin calls it, so initData must have run before any login tap.
     */
    private UserViewModel userViewModel;
    /**
     * Created lazily by showMsgDialogWithClick and reused for every message on this screen.
     */
    private MsgDialogFragment msgDialog;

    @Override
    protected LoginFormBinding getViewBinding() {
        return LoginFormBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        userViewModel = new ViewModelProvider(LoginActivity.this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        //登录界面-忘记密码
        binding.loginText.setOnClickListener(v1 -> {
            Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
            // Passes the current segment index (0 for phone, otherwise email) under the key
            // SelectedIndex.
            intent.putExtra("SelectedIndex", binding.slantView.getSelectedIndex()); // 传递数据
            startActivity(intent);
        });

        // 游客使用
        binding.titleText.setOnClickListener(v1 -> {
            // If the box is unticked, guest entry goes through the agreement dialog; its agree
            // action ticks the box and then enters guest mode, and its last action does nothing.
            if (!binding.agreementCheckBox.isChecked()) {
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
        });

        // 注册
        binding.sendCodeText.setOnClickListener(view -> openActivity(RegisterActivity.class));

        // 登录界面-手机号、邮箱
        binding.slantView.setOnSegmentChangeListener(index -> {
            // Index 0 shows submitLayout and hides phoneInput; any other index does the reverse.
            // codeInput, the password, is cleared on every switch.
            binding.submitLayout.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
            binding.phoneInput.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
            binding.codeInput.setText("");
        });

        // 显示、隐藏密码
        binding.checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            // Ignores changes not caused by a press, such as programmatic setChecked calls, so
            // only a user tap changes the input type.
            if (!compoundButton.isPressed()) {
                return;
            }

            if (b) {
                // Both masks keep TYPE_CLASS_TEXT; only the variation switches between a visible
                // and a hidden password.
                binding.codeInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                binding.codeInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }

            // Puts the cursor back at the end of the text after the input type changes.
            binding.codeInput.setSelection(binding.codeInput.getText().length());
        });

        // 登录
        binding.tipText.setOnClickListener(view -> login());
    }

    @Override
    protected void initView() {
        // When the inherited chinese flag is false, the segment control is hidden and fixed at
        // index 1, so only the email field and email login are offered.
        if (!chinese) {
            binding.slantView.setVisibility(View.GONE);
            binding.slantView.setSelectedIndex(1);
            binding.submitLayout.setVisibility(View.INVISIBLE);
            binding.phoneInput.setVisibility(View.VISIBLE);
        } else {
            binding.slantView.setVisibility(View.VISIBLE);
            binding.slantView.setSelectedIndex(0);
            binding.submitLayout.setVisibility(View.VISIBLE);
            binding.phoneInput.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks in a fixed order (account, then password, then agreement), and the first failure
     * shows its message and stops. For example, at index 0 the account "1380013800" has 10 digits,
     * fails ^\d{11}$ and shows phone_format_error before the password is read.
     */
    private void login() {
        String account = String.valueOf(binding.passwordInput.getText());
        String phone = String.valueOf(binding.phoneInput.getText());
        String password = String.valueOf(binding.codeInput.getText());
        final int index = binding.slantView.getSelectedIndex();
        if (index == 0) {
            if (!StringUtil.isMatch(account, "^\\d{11}$")) {
                showMsgDialog(false, getString(R.string.phone_format_error));
                return;
            }
        } else {
            if (!StringUtil.isMatch(phone, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                showMsgDialog(false, getString(R.string.email_format_error));
                return;
            }
        }
        // The password must be 6 to 16 ASCII letters or digits: "abc12" (5 characters) fails, and
        // "abc123" passes.
        if (!StringUtil.isMatch(password, "^[0-9a-zA-Z]{6,16}$")) {
            showMsgDialog(false, getString(R.string.password_format_error));
            return;
        }

        // The lambda captures the values already checked, so agreeing in the dialog sends them
        // without reading the fields again.
        if (!binding.agreementCheckBox.isChecked()) {
            AgreementDialogHelper.showAgreementDialog(
                    context,
                    this::openUserAgreementForLogin,
                    this::openPrivacyPolicyForLogin,
                    () -> loginAfterAgreement("86", index, account, phone, password),
                    () -> {}
            );
        } else {
            requestLogin("86", index, account, phone, password);
        }
    }

    /**
     * Ticks the checkbox first, so later login or guest taps skip the dialog, then sends the
     * request.
     */
    private void loginAfterAgreement(String cc, int index, String account, String phone, String password) {
        binding.agreementCheckBox.setChecked(true);
        requestLogin(cc, index, account, phone, password);
    }

    private void openUserAgreementForGuest() {
        AppNavigator.openServiceAgreement(context);
    }

    private void openPrivacyPolicyForGuest() {
        AppNavigator.openPrivacyPolicy(context);
    }

    private void openUserAgreementForLogin() {
        AppNavigator.openServiceAgreement(context);
    }

    private void openPrivacyPolicyForLogin() {
        AppNavigator.openPrivacyPolicy(context);
    }

    private void agreeAndEnterGuest() {
        binding.agreementCheckBox.setChecked(true);
        enterGuestMode();
    }

    private void enterGuestMode() {
        // The flag is stored before the restart, so it is already set when the home screen starts.
        SpUtil.getInstance().putBoolean("GUEST_MODE", true);
        AppNavigator.restartToHome(this);
    }

    /**
     * Sends userType "1" with the fixed cc. It uses account when i is 0 and account2 otherwise,
     * matching the field choice in login().
     */
    private void requestLogin(String cc, int i, String account, String account2, String password) {
        int userType = 1;
        userViewModel.login(String.valueOf(userType),cc, i == 0 ? account : account2, password, new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                showMsgDialog(false, getString(R.string.request_failure));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = (LoginResponse) response.body();
                    // A null body is reported as error code -1 through ResponseCode, the same path
                    // as a nonzero server code.
                    if (null == loginResponse || loginResponse.getErrorCode() != 0) {
                        showMsgDialog(false, ResponseCode.getCodeString(LoginActivity.this, null == loginResponse ? -1 : loginResponse.getErrorCode()));
                    } else {
                        // Clears guest mode on a successful login, before restarting to home.
                        SpUtil.getInstance().putBoolean("GUEST_MODE", false);
                        AppNavigator.restartToHome(LoginActivity.this);
                    }
                } else {
                    showMsgDialog(false, getString(R.string.request_failure));
                }
            }
        });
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

        // Returns without showing when the dialog is already added or the inherited resumed flag
        // is false, so a message that arrives then is dropped rather than queued.
        if (msgDialog.isAdded() || !resumed) {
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
     * Shows a success or error icon with the message and no confirm callback.
     */
    private void showMsgDialog(boolean isSuccess, String message) {
        showMsgDialogWithClick(isSuccess, message, null);
    }
}
