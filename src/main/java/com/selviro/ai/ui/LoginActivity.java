/*
 * Runs the account sign-in screen. The password path checks that the user id is an e-mail address
 * or an 11-digit number and that the policy box is ticked, then sends the credentials through
 * UserViewModel. On success it either starts a forwarded target intent or opens a home activity,
 * then finishes. The WeChat path registers a callback on the ThirdLoginManager singleton and
 * starts the external login; a successful callback calls thirdLogin against the backend. onResume
 * treats a return from WeChat with no result as a cancel, and onDestroy removes the callback and
 * clears the start time. isChinese, set in initView, picks the hint text and error messages that
 * login shows.
 */
package com.selviro.ai.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.response.LoginResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.AiActivityLoginBinding;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.ThirdLoginManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.CodePickerDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.AnimUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.UserViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Supplies its view binding through getViewBinding; the base class exposes the inflated result as
 * binding.
 */
public class LoginActivity extends BaseActivity<AiActivityLoginBinding> {

    private UserViewModel viewModel;
    /**
     * Created eagerly and reused; showCodePickerDialog recreates it only if it has been set to
     * null.
     */
    private CodePickerDialogFragment codePickerDialogFragment = new CodePickerDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    private MsgDialogFragment msgDialogFragment;

    /**
     * Read from the launching intent; when false, a successful login only finishes this screen and
     * navigates nowhere.
     */
    private boolean isAutoJumpAi = true;
    /**
     * Activity to start after login instead of a home screen; initData keeps it only when it
     * resolves inside this package.
     */
    private Intent targetIntent;

    @Override
    protected AiActivityLoginBinding getViewBinding() {
        return AiActivityLoginBinding.inflate(getLayoutInflater());
    }

    private void checkLoginEnable() {
        // Called on every keystroke and once from initView, so the button starts disabled until
        // both fields hold at least one character.
        binding.tvLogin.setEnabled(binding.tvUserId.getText().length() > 0 && binding.tvPassword.getText().length() > 0);
    }

    private boolean isOwnActivity(Intent target) {
        // resolveActivity returns null when nothing handles the intent, which makes the method
        // return false.
        ComponentName component = target.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        isAutoJumpAi = intent.getBooleanExtra("is_auto_jump_ai", true);
        targetIntent = intent.getParcelableExtra("TARGET_INTENT");
        // A forwarded intent that resolves to another app's activity is dropped, so login falls
        // back to jumpAiHome.
        if (targetIntent != null && !isOwnActivity(targetIntent)) {
            targetIntent = null;
        }
        if (targetIntent != null) {
            // Clears the URI grant flags so that starting the forwarded intent does not pass read,
            // write, persistable or prefix URI grants along with it.
            targetIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        }
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        // WeChat is initialised here so the ThirdLoginManager singleton is ready before
        // wechatLogin can run.
        ThirdLoginManager.getInstance().initWeChat(this, SettingsManager.getInstance().getWeChatAppId(), SettingsManager.getInstance().getWeChatAppSecret());
    }

    @Override
    protected void initListener() {
        binding.tvForgetPassword.setOnClickListener(v -> ActivityUtil.jump(this, RetrievePasswordActivity.class));
        binding.tvRegister.setOnClickListener(v -> {
            Intent intentRegister = new Intent(this, RegisterActivity.class);
            // Passes the same auto-jump choice on, so the register screen navigates the same way
            // after sign-up.
            intentRegister.putExtra("is_auto_jump_ai", isAutoJumpAi);
            startActivity(intentRegister);
        });
        binding.tvLogin.setOnClickListener(v -> login());

        binding.llPhoneCode.setOnClickListener(v -> {
            showCodePickerDialog();
        });

        binding.cbPasswordPreview.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed is false for programmatic setChecked calls, so only a real tap changes the
            // input type.
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked) {
                // VISIBLE_PASSWORD shares all the bits of PASSWORD, so the OR gives the
                // visible-password variation and the text shows in plain form.
                binding.tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                binding.tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // setInputType moves the cursor, so it is put back at the end of the current text.
            binding.tvPassword.setSelection(binding.tvPassword.getText().length());
        });

        // One watcher is shared by both fields because either change can flip the enabled state.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        binding.tvUserId.addTextChangedListener(textWatcher);
        binding.tvPassword.addTextChangedListener(textWatcher);

        binding.llWechat.setOnClickListener(v -> wechatLogin());
    }

    private void login() {
        String userName = String.valueOf(binding.tvUserId.getText());
        String password = String.valueOf(binding.tvPassword.getText());

        // The code field is set to "+86" in initView and changes only through the code picker.
        String countryCode = String.valueOf(binding.tvPhoneCode.getText());
        // Empty input gets a different prompt per locale because only Chinese users may sign in
        // with a phone number.
        if (StringUtil.isNullOrEmpty(userName)) {
            if (isChinese) {
                showMsgDialog(false, getString(R.string.ysai_please_input_phone_or_email));
            } else {
                showMsgDialog(false, getString(R.string.ysai_please_input_email));
            }
            return;
        }

        // Accept either an e-mail address or an 11-digit mobile number
        if (!StringUtil.isMatch(userName, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") && !StringUtil.isMatch(userName, "^\\d{11}$")) {
            if (isChinese) {
                showMsgDialog(false, getString(R.string.ysai_phone_or_email_format_error));
            } else {
                showMsgDialog(false, getString(R.string.ysai_email_format_error));
            }
            return;
        }

        // The agreement check comes after the format checks, so a bad id is reported before the
        // checkbox shakes.
        if (!binding.cbUserAgreeCheck.isChecked()) {
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this, getString(R.string.ysai_agree_policy_tip));
            return;
        }

        String loginType = String.valueOf(1);

        viewModel.login(loginType, countryCode, userName, password, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // There are three failure outcomes: an HTTP error appends the status code, a body
                // with a non-zero error code is mapped by ResponseCode, and a missing body gets
                // the generic failure text.
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null && loginResponse.getErrorCode() == 0) {
                        if (isAutoJumpAi) {
                            if (targetIntent != null) {
                                startActivity(targetIntent);
                            } else {
                                jumpAiHome();
                            }
                        }
                        // Runs on success even when no navigation happened, so the screen always
                        // closes after a good login.
                        finish();
                    } else if (loginResponse != null) {
                        showMsgDialog(false, ResponseCode.getCodeString(LoginActivity.this, loginResponse.getErrorCode()));
                    } else {
                        showMsgDialog(false, getString(R.string.ysai_login_fail));
                    }
                } else {
                    showMsgDialog(false, getString(R.string.ysai_login_fail) + " 登录请求失败 " + response.code());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showMsgDialog(false, getString(R.string.ysai_login_fail) + " 登录异常 " + t.getMessage());
            }
        });
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        String str = getString(R.string.ysai_to_register);
        String content = getString(R.string.ysai_no_account) + str;
        // The register link is the suffix of the sentence, so the span covers [i, i + length). For
        // example, a 12-character prefix and an 8-character link colour characters 12 to 19.
        int i = content.indexOf(str);
        int e = i + str.length();

        Spannable colorSpannable = new SpannableString(content);
        colorSpannable.setSpan(new ForegroundColorSpan(getColor(R.color.ai_primary_color)), i, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvRegister.setText(colorSpannable);
        checkLoginEnable();

        // Set here, before any listener can call login, which reads this field.
        isChinese = MultiLanguageUtil.isChinese(this);
        binding.tvPhoneCode.setText("+86");

        // The country-code row is hidden, so the showCodePickerDialog listener cannot be reached
        // from this layout as it stands.
        binding.llPhoneCode.setVisibility(View.GONE);

        if (isChinese) {
            binding.tvUserId.setHint(getString(R.string.ysai_please_input_phone_or_email));
        } else {
            binding.tvUserId.setHint(getString(R.string.ysai_please_input_email));
        }
    }

    private boolean isChinese;

    private void showCodePickerDialog() {
        if (codePickerDialogFragment == null) {
            codePickerDialogFragment = new CodePickerDialogFragment();
        }
        // isAdded guards against a second show from a fast double tap.
        if (codePickerDialogFragment.isAdded()) {
            return;
        }
        codePickerDialogFragment.setCallBack(new CodePickerDialogFragment.ICodeCallBack() {
            @Override
            public void onResult(String code) {
                // The picker returns the code without a plus sign, so one is added. For example,
                // "44" becomes "+44".
                binding.tvPhoneCode.setText("+" + code);
            }

            @Override
            public void onFail() {
            }
        });
        codePickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Used only by the WeChat flow; being non-cancelable, it stays up until hideLoadingDialog or
     * an onResume cancel removes it.
     */
    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        if (!loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.dismiss();
    }

    /**
     * Kept as a field so that the same instance can be added in wechatLogin and removed in
     * onDestroy.
     */
    private final ThirdLoginManager.ThirdLoginCallback thirdLoginCallback = new ThirdLoginManager.ThirdLoginCallback() {
        @Override
        public void onFail(ThirdLoginManager.ThirdLoginType type, String msg) {
            LogUtil.debug(TAG, "thirdLoginCallback onFail " + type + " " + msg);
            // The failure dialog waits 500 ms on the main thread, which matches the threshold
            // onResume uses for cancels.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                hideLoadingDialog();
                showMsgDialog(false, getString(R.string.ysai_login_fail) + " " + msg);
            }, 500);
        }

        @Override
        public void onSuccess(ThirdLoginManager.ThirdLoginType type, ThirdLoginManager.ThirdUserInfo thirdUserInfo) {
            LogUtil.debug(TAG, "thirdLoginCallback onSuccess " + type + " " + thirdUserInfo);

            switch (type) {
                case WECHAT: {
                    // The loading dialog is hidden before the backend call, so failures there show
                    // only the message dialog.
                    hideLoadingDialog();
                    thirdLogin(thirdUserInfo.getOpenId(), String.valueOf(1), thirdUserInfo.getNickName(), thirdUserInfo.getIconUrl());
                }
                break;
            }
        }
    };

    private void thirdLogin(String openId, String loginType, String nickName, String iconUrl) {
        viewModel.thirdLogin(openId, loginType, nickName, iconUrl, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null && loginResponse.getErrorCode() == 0) {
                        // Read before navigation because the bind-phone check below needs the
                        // returned user name.
                        UserInfo userInfo = loginResponse.getData().getUserInfo();

                        if (isAutoJumpAi) {
                            if (targetIntent != null) {
                                startActivity(targetIntent);
                            } else {
                                // When there is no target intent, the home screen is chosen by
                                // device type alone.
                                int deviceType = SettingsManager.getInstance().getDeviceType();
                                if (deviceType == Constant.DEVICE_TYPE_RECORD_CARD) {
                                    ActivityUtil.jump(LoginActivity.this, AIHomeRecordCardActivity.class);
                                } else {
                                    ActivityUtil.jump(LoginActivity.this, AIHomeActivity.class);
                                }
                            }
                        }

                        // Started after the home activity, so on a Chinese locale a user with no
                        // user name sees the bind-phone screen on top.
                        if (StringUtil.isNullOrEmpty(userInfo.getUserName()) && MultiLanguageUtil.isChinese(LoginActivity.this)) {
                            ActivityUtil.jump(LoginActivity.this, BindPhoneActivity.class);
                        }

                        finish();
                    } else if (loginResponse != null) {
                        showMsgDialog(false, ResponseCode.getCodeString(LoginActivity.this, loginResponse.getErrorCode()));
                    } else {
                        showMsgDialog(false, getString(R.string.ysai_login_fail));
                    }
                } else {
                    showMsgDialog(false, getString(R.string.ysai_login_fail) + " 三方登录请求失败 " + response.code());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showMsgDialog(false, getString(R.string.ysai_login_fail) + " 三方登录异常 " + t.getMessage());
            }
        });
    }

    private void wechatLogin() {
        if (!binding.cbUserAgreeCheck.isChecked()) {
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this, getString(R.string.ysai_agree_policy_tip));
            return;
        }

        if (!ThirdLoginManager.getInstance().isWeChatInstalled()) {
            ToastUtil.showToast(this, getString(R.string.ysai_wechat_not_install));
            return;
        }

        // Registered before weChatLogin so the callback exists when the result arrives.
        ThirdLoginManager.getInstance().addThirdLoginCallback(thirdLoginCallback);

        boolean result = ThirdLoginManager.getInstance().weChatLogin();
        // The loading dialog appears only when the launch call reports success; otherwise the user
        // sees no change.
        if (result) {
            showLoadingDialog();
        }
    }

    private void showMsgDialog(boolean isSuccess, String msg) {
        // Posts to the UI thread so network callbacks can call it from any thread.
        runOnUiThread(() -> showMsgDialog(isSuccess, msg, null));
    }

    /**
     * Synchronized, and showNow commits at once, so isAdded becomes true straight away and a
     * second message arriving immediately is dropped instead of stacking. Nothing is shown while
     * isVisible is false.
     */
    private synchronized void showMsgDialog(boolean isSuccess, String msg, MsgDialogFragment.OnDialogClick click) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        if (msgDialogFragment.isAdded() || !isVisible) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        if (click != null) {
            msgDialogFragment.setOnDialogClick(click);
        }
        msgDialogFragment.showNow(getSupportFragmentManager(), TAG);
    }

    private void onWechatLoginCanceled() {
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the start time stops a later screen's onResume from treating this attempt as
        // cancelled.
        ThirdLoginManager.getInstance().resetWechatLoginStartTime();
        ThirdLoginManager.getInstance().removeThirdLoginCallback(thirdLoginCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from WeChat without a result means the login was cancelled
        long wechatLoginStartTime = ThirdLoginManager.getInstance().getWechatLoginStartTime();
        // For example, a login started at time T and resumed at T+2000 gives 2000 > 500, so it
        // counts as cancelled. A resume within 500 ms is ignored and the start time stays set.
        if (wechatLoginStartTime > 0) {
            long diffTime = System.currentTimeMillis() - wechatLoginStartTime;
            if (diffTime > 500) {
                ThirdLoginManager.getInstance().resetWechatLoginStartTime();
                onWechatLoginCanceled();
            }
        }
    }

    private void jumpAiHome() {
        Intent aiHomeIntent = null;
        int deviceType = SettingsManager.getInstance().getDeviceType();
        int uiModel = SettingsManager.getInstance().getUiMode();
        // A UI mode of 1 or 2 picks a dedicated home screen; any other value falls back to
        // choosing by device type.
        if (uiModel == 1) {
            aiHomeIntent = new Intent(this, AIHomeModeOneActivity.class);
        } else if (uiModel == 2) {
            aiHomeIntent = new Intent(this, AIHomeModeTwoActivity.class);
        } else {
            if (deviceType == Constant.DEVICE_TYPE_RECORD_CARD) {
                aiHomeIntent = new Intent(this, AIHomeRecordCardActivity.class);
            } else {
                aiHomeIntent = new Intent(this, AIHomeActivity.class);
            }
        }
        startActivity(aiHomeIntent);
    }
}
