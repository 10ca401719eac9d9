/*
 * Lets a user reset a forgotten password: they enter an account (phone number or email), request a
 * verification code, type a new password twice and submit. The account field is set up from the
 * "SelectedIndex" intent extra, and the send-code and submit handlers both call into the
 * UserViewModel created in initData. A successful code request disables titleText and starts a
 * 60-second countdown that re-enables it when done. Every result is shown through one reused
 * MsgDialogFragment. A successful reset closes the activity when its dialog is dismissed.
 */
package com.daltetor.audio.ui.activity.user;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.LoginFormBinding2;
import app.util.TextDrawable;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.CommonResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.viewmodel.UserViewModel;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;

import res.DrawableRes;
import res.StringRes2;

import language.LanguageCodeMapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrievePasswordActivity extends BaseActivity<LoginFormBinding2> {
    private UserViewModel viewModel;
    private int selectedIndex;
    private MsgDialogFragment msgDialog;

    /**
     * Runs 60 seconds, ticking once per second. titleText serves both as the send-code button and
     * as the countdown label.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, so 59400 ms left shows as "59s".
            String text = String.valueOf((int) (millisUntilFinished / 1000));
            // The timer runs on its own schedule, apart from the views, so each tick first checks
            // that binding is still set before touching it.
            if (binding == null) {
                return;
            }
            binding.titleText.setText(text + "s");
        }

        @Override
        public void onFinish() {
            if (binding == null) {
                return;
            }
            // Re-enables the button and restores its label so the user can request another code.
            binding.titleText.setEnabled(true);
            binding.titleText.setText(StringRes2.get_code);
        }
    };


    @Override
    protected LoginFormBinding2 getViewBinding() {
        return LoginFormBinding2.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // Scoped to this activity. The same instance serves both the send-code request and the
        // reset request.
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.iconView.setOnClickListener(this::onBackClick);
        binding.titleText.setOnClickListener(this::onSendCodeClick);
        // secondCheckBox toggles masking on inputEditB (the password), and firstCheckBox toggles
        // masking on inputEditA (the confirmation).
        binding.secondCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> togglePasswordVisibility(buttonView, isChecked));
        binding.firstCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> toggleConfirmPasswordVisibility(buttonView, isChecked));
        binding.subtitleText.setOnClickListener(this::onSubmitClick);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.inputEditC.addTextChangedListener(watcher);
        binding.inputEditD.addTextChangedListener(watcher);
        binding.inputEditB.addTextChangedListener(watcher);
    }

    @Override
    protected void initView() {
        // When the extra is missing it defaults to 0, which means phone mode. Any other value
        // leaves the account field as defined in the layout.
        selectedIndex = getIntent().getIntExtra("SelectedIndex", 0);
        if (selectedIndex == 0) {
            binding.inputEditC.setHint(StringRes2.phone_hint);
            binding.inputEditC.setInputType(InputType.TYPE_CLASS_PHONE);
            // Converts 14sp to pixels so the prefix text follows the user's font-size setting.
            float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,14f, getResources().getDisplayMetrics());
            TextDrawable phone = new TextDrawable("+86", Color.parseColor("#1A1A1A"),size);
            // Draws the "+86" prefix at the start of the field. The padding value of 12 is in
            // pixels.
            binding.inputEditC.setCompoundDrawables(phone, null, null, null);
            binding.inputEditC.setCompoundDrawablePadding(12);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSendCodeClick(View view) {
        String account = String.valueOf(binding.inputEditC.getText());
        // The type is always sent as the string "2".
        String type = String.valueOf(2);
        String locale = String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(this)));
        // 判断账号是否正确
        if (chinese) {
            if (selectedIndex == 0) {
                // Requires exactly 11 digits: "12345678901" passes, while "+12345678901" or a
                // 10-digit number fails.
                if (!StringUtil.isMatch(account, "^\\d{11}$")) {
                    showMsgDialog(false, getString(StringRes2.invalid_phone));
                    return;
                }
            } else {
                if (selectedIndex == 1) {
                    if (!StringUtil.isMatch(account, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                        showMsgDialog(false, getString(StringRes2.invalid_email));
                        return;
                    }
                }
            }
        } else {
            if (!StringUtil.isMatch(account, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                showMsgDialog(false, getString(StringRes2.invalid_email));
                return;
            }
        }
        // 发验证码
        binding.titleText.setEnabled(false);
        String phoneArea = "86";
        viewModel.sendVerifyCode(phoneArea, account, type, locale, new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // A network failure re-enables the button so the user can retry at once.
                showMsgDialog(false, getString(StringRes2.send_code_failed));
                binding.titleText.setEnabled(true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    CommonResponse body = (CommonResponse) response.body();
                    LogUtil.info(tag, "sendVerifyCode = " + body);
                    if (body == null) {
                        return;
                    }
                    // An error code of 0 is success. The button stays disabled until the
                    // countdown's onFinish re-enables it.
                    if (body.getErrorCode() == 0) {
                        binding.titleText.setEnabled(false);
                        countDownTimer.start();
                        showMsgDialog(true, getString(StringRes2.send_code_success));
                    } else {
                        showMsgDialog(false, ResponseCode.getCodeString(RetrievePasswordActivity.this, body.getErrorCode()));
                        // For error code 2014 the button stays disabled. Every other error code
                        // re-enables it.
                        binding.titleText.setEnabled(body.getErrorCode() == 2014 ? false : true);
                    }
                } else {
                    showMsgDialog(false, getString(StringRes2.send_code_failed));
                    binding.titleText.setEnabled(true);
                }
            }
        });
    }

    private void togglePasswordVisibility(CompoundButton compoundButton, boolean checked) {
        // isPressed is true only during a user's touch, so checked-state changes made in code do
        // not alter the input type.
        if (!compoundButton.isPressed()) {
            return;
        }
        // Both branches keep TYPE_CLASS_TEXT, so only the masking variation changes.
        if (checked) {
            // 设置为可见
            binding.inputEditB.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            // 设置为隐藏
            binding.inputEditB.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // 光标移到末尾
        binding.inputEditB.setSelection(binding.inputEditB.getText().length());
    }

    private void toggleConfirmPasswordVisibility(CompoundButton compoundButton, boolean checked) {
        if (!compoundButton.isPressed()) {
            return;
        }
        // Same logic as togglePasswordVisibility, applied to the confirmation field.
        if (checked) {
            // 显示密码
            binding.inputEditA.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            // 隐藏密码
            binding.inputEditA.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // 光标移到末尾
        binding.inputEditA.setSelection(binding.inputEditA.getText().length());
    }

    private void onSubmitClick(View view) {
        handleRetrievePassword();
    }

    /**
     * Shows a result without a click listener, so dismissing it only closes the dialog.
     */
    private void showMsgDialog(boolean isSuccess, String msg) {
        showDialog(isSuccess, msg, null);
    }

    private void showDialog(boolean isSuccess, String msg, MsgDialogFragment.OnDialogClick click) {
        // Created lazily once and then reused for every message.
        if (msgDialog == null) {
            msgDialog = new MsgDialogFragment();
        }
        // If the dialog is already on screen, the new message is dropped. When two results arrive
        // close together, only the first one is shown.
        if (msgDialog.isAdded()) {
            return;
        }
        int icon = isSuccess ? DrawableRes.ic_success : DrawableRes.ic_fail;
        msgDialog.setIconResId(icon);
        msgDialog.setShowCancel(false);
        msgDialog.setMsg(msg);
        if (click != null) {
            msgDialog.setOnDialogClickListener(click);
        }
        msgDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Checks run in this order: account, password, code, confirmation. The first failure shows its
     * message and stops, so the request is sent only when all four checks pass.
     */
    private void handleRetrievePassword() {
        String account = String.valueOf(binding.inputEditC.getText());
        String code = String.valueOf(binding.inputEditD.getText());
        String password = String.valueOf(binding.inputEditB.getText());
        String confirmPassword = String.valueOf(binding.inputEditA.getText());
        // 判断账号是否正确
        if (!(StringUtil.isMatch(account, "^\\d{11}$") || StringUtil.isMatch(account, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"))) {
            showMsgDialog(false, getString(StringRes2.invalid_phone));
            return;
        }
        // 判断密码是否正确：6-16位
        if (!StringUtil.isMatch(password, "^[0-9a-zA-Z]{6,16}$")) {
            showMsgDialog(false, getString(StringRes2.invalid_password));
            return;
        }
        // 判断验证码是否正确
        if (StringUtil.isNullOrEmpty(code) || code.length() < 4) {
            showMsgDialog(false, getString(StringRes2.invalid_verify_code));
            return;
        }
        // 做确认密码判断
        if (!password.equals(confirmPassword)) {
            showMsgDialog(false, getString(StringRes2.password_mismatch));
            return;
        }

        // 调用重置密码 API
        String deviceId = "86";
        // The same password value fills both password arguments, since the confirmation was
        // already checked equal above.
        viewModel.resetPassword(deviceId, account, code, password, password, new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                showMsgDialog(false, getString(StringRes2.reset_password_failed));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    CommonResponse body = (CommonResponse) response.body();
                    // Success needs both a non-null body and error code 0. Anything else falls
                    // through to the failure message below.
                    if (body != null && body.getErrorCode() == 0) {
                        // Both callbacks finish the activity. The cancel button is hidden by
                        // setShowCancel(false), but onCancel still closes the screen if it is
                        // called.
                        showDialog(true, getString(StringRes2.reset_password_success), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
                    } else {
                        // A null body gets the generic failure text. Otherwise the error code is
                        // mapped to its message through ResponseCode.
                        showMsgDialog(false, body == null
                                ? getString(StringRes2.reset_password_failed)
                                : ResponseCode.getCodeString(RetrievePasswordActivity.this, body.getErrorCode()));
                    }
                } else {
                    // An HTTP-level error such as a non-2xx status shows the same generic failure
                    // text.
                    showMsgDialog(false, getString(StringRes2.reset_password_failed));
                }
            }
        });
    }
}
