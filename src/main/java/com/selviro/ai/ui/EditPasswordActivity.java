/*
 * Drives a password-reset screen in which the user enters an email or an 11-digit number, requests
 * a verification code, then submits a new password with that code. The "get code" link calls
 * UserViewModel.sendVerifyCode; on success it stays disabled through a 60-second CountDownTimer
 * that re-enables it when the time runs out. A TextWatcher shared by all four inputs keeps the
 * submit button's enabled state and the link colour current. handleRetrievePassword validates the
 * fields and then calls UserViewModel.resetPassword. The isChinese flag set in initView picks the
 * prompt wording, and one reused MsgDialogFragment shows every message.
 */
package com.selviro.ai.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.selviro.ai.R;
import language.LanguageCodeMapper;
import com.selviro.ai.data.response.CommonResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.selviro.ai.databinding.AiActivityEditPasswordBinding;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.CodePickerDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.viewmodel.UserViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码页面
 *
 */

public class EditPasswordActivity extends BaseActivity<AiActivityEditPasswordBinding> {
    /**
     * Created up front, but showCodePickerDialog still null-checks it and reuses this one instance
     * on every open.
     */
    private CodePickerDialogFragment codePickerDialogFragment = new CodePickerDialogFragment();
    /**
     * Set from the app locale in initView and only picks prompt text: phone-or-email wording
     * versus email-only wording. The format check accepts both shapes either way.
     */
    private boolean isChinese;

    private UserViewModel viewModel;
    /**
     * Created lazily on first use and shared by every message on this screen.
     */
    private MsgDialogFragment msgDialogFragment;

    private void showMsgDialog(boolean show, String msg) {
        showMsgDialog(show, msg, null);
    }

    /**
     * If the dialog is already added, the new message is dropped, not queued, so of two quick
     * errors only the first is seen. Showing an added DialogFragment again would throw, which the
     * isAdded guard avoids. The show flag is not read here, and the click handler is only replaced
     * when one is passed.
     */
    private void showMsgDialog(boolean show, String msg, MsgDialogFragment.OnDialogClick click) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        if (msgDialogFragment.isAdded()) {
            return;
        }
        String title = getString(R.string.ysai_tip);
        msgDialogFragment.setTitle(title);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        if (click != null) {
            msgDialogFragment.setOnDialogClick(click);
        }
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected AiActivityEditPasswordBinding getViewBinding() {
        return AiActivityEditPasswordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {

        // The back arrow closes the screen without any confirmation.
        binding.ivArrow.setOnClickListener(v -> finish());

        binding.llPhoneCode.setOnClickListener(v -> {
            showCodePickerDialog();
        });

        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                String userId = String.valueOf(binding.tvUserId.getText());
                // The request type is always sent as the fixed string "2".
                String typeFlag = String.valueOf(2);
                // The server gets the language as the numeric code that LanguageCodeMapper gives
                // for the app locale, turned into a string.
                String languageType = String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(EditPasswordActivity.this)));
                String phoneFlag = String.valueOf(binding.tvPhoneCode.getText());
                if (StringUtil.isNullOrEmpty(userId)) {
                    if (isChinese) {
                        showMsgDialog(false,getString(R.string.ysai_please_input_phone_or_email));
                    } else {
                        showMsgDialog(false, getString(R.string.ysai_please_input_email));
                    }
                    return;
                }
                // The id must be either an email shape or exactly eleven digits. For example,
                // 12345678901 passes, while a ten-digit string or one containing a space fails
                // both patterns.
                if (!StringUtil.isMatch(userId, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") &&
                        !StringUtil.isMatch(userId, "^\\d{11}$")) {
                    if (isChinese) {
                        showMsgDialog(false, getString(R.string.ysai_phone_or_email_format_error));
                    } else {
                        showMsgDialog(false, getString(R.string.ysai_email_format_error));
                    }
                    return;
                }

                // The link is disabled before the request so repeated taps can't send duplicates
                // while it is in flight. changeGetVcodeColor then greys it, because the colour
                // depends on isEnabled.
                binding.tvGetVcode.setEnabled(false);
                changeGetVcodeColor();
                viewModel.sendVerifyCode(phoneFlag, userId, typeFlag, languageType, new Callback<CommonResponse<JsonObject>>() {
                    @Override
                    public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, Throwable t) {
                        LogUtil.debug(TAG, "error = " + t.getMessage());
                        showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                        binding.tvGetVcode.setEnabled(true);
                        changeGetVcodeColor();
                    }

                    @Override
                    public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull
                            Response<CommonResponse<JsonObject>> response) {
                        if (response.isSuccessful()) {
                            CommonResponse<JsonObject> body = response.body();
                            LogUtil.info(TAG, "sendVerifyCode = " + body);
                            if (body == null) {
                                return;
                            }
                            int errorCode = body.getErrorCode();
                            // For a nonzero server code, the message comes from ResponseCode. The
                            // link is re-enabled for every such code except 2014, which leaves it
                            // disabled.
                            if (errorCode != 0) {
                                showMsgDialog(false, ResponseCode.getCodeString(EditPasswordActivity.this, errorCode));
                                binding.tvGetVcode.setEnabled(errorCode != 2014);
                                changeGetVcodeColor();
                                return;
                            }

                            // On success the link stays disabled and the countdown starts; only
                            // the timer's onFinish turns it back on.
                            binding.tvGetVcode.setEnabled(false);
                            changeGetVcodeColor();
                            countDownTimer.start();
                            showMsgDialog(true, getString(R.string.ysai_get_vcode_success));
                        } else {
                            showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                            binding.tvGetVcode.setEnabled(true);
                            changeGetVcodeColor();
                        }
                    }
                });

            }
        });

        binding.tvRetrievePassword.setOnClickListener(v -> {
            handleRetrievePassword();
        });

        binding.cbPasswordPreview.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed is true only for a touch, so programmatic checked changes don't toggle
            // password visibility.
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked) {
                binding.tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                binding.tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            binding.tvPassword.setSelection(binding.tvPassword.getText().length());
        });

        binding.cbPasswordPreviewAgain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked) {
                binding.tvPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                binding.tvPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            binding.tvPasswordAgain.setSelection(binding.tvPasswordAgain.getText().length());
        });

        // Each keystroke in any of the four fields recomputes the submit button state and the code
        // link colour.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkRetrievePasswordEnable();
                changeGetVcodeColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.tvUserId.addTextChangedListener(textWatcher);
        binding.tvVcode.addTextChangedListener(textWatcher);
        binding.tvPassword.addTextChangedListener(textWatcher);
        binding.tvPasswordAgain.addTextChangedListener(textWatcher);
    }

    /**
     * The link is primary-coloured only when the id matches one of the two patterns and the link
     * is enabled. For example, a valid id during the countdown still shows grey because the link
     * is disabled.
     */
    private void changeGetVcodeColor() {
        String userId = binding.tvUserId.getText().toString();
        boolean canChangeGetVcodeColor = true;
        if (!StringUtil.isMatch(userId, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") &&
                !StringUtil.isMatch(userId, "^\\d{11}$")) {
            canChangeGetVcodeColor = false;
        }
        binding.tvGetVcode.setTextColor(this.getColor(canChangeGetVcodeColor && binding.tvGetVcode.isEnabled() ?
                R.color.ai_primary_color : R.color.ai_hint_text_color));
    }

    /**
     * Only checks that all four fields are non-empty; format rules are enforced later in
     * handleRetrievePassword.
     */
    private void checkRetrievePasswordEnable() {
        binding.tvRetrievePassword.setEnabled(binding.tvUserId.getText().length() > 0
                && binding.tvPassword.getText().length() > 0
                && binding.tvPasswordAgain.getText().length() > 0
                && binding.tvVcode.getText().length() > 0);
    }

    /**
     * Checks run in a fixed order: id present, id format, password format, repeat format, match,
     * code length. The first failure shows one dialog and returns, so each tap reports at most one
     * problem.
     */
    private void handleRetrievePassword() {
        String phoneFlag = String.valueOf(binding.tvPhoneCode.getText());
        String userId = String.valueOf(binding.tvUserId.getText());
        String verifyCode = String.valueOf(binding.tvVcode.getText());
        String password = String.valueOf(binding.tvPassword.getText());
        String passwordAgain = String.valueOf(binding.tvPasswordAgain.getText());
        if (StringUtil.isNullOrEmpty(userId)) {
            if (isChinese) {
                showMsgDialog(false, getString(R.string.ysai_please_input_phone_or_email));
                return;
            } else {
                showMsgDialog(false, getString(R.string.ysai_please_input_email));
                return;
            }
        }
        if (!StringUtil.isMatch(userId, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") &&
                !StringUtil.isMatch(userId, "^\\d{11}$")) {
            if (isChinese) {
                showMsgDialog(false, getString(R.string.ysai_phone_or_email_format_error));
                return;
            } else {
                showMsgDialog(false, getString(R.string.ysai_email_format_error));
                return;
            }
        }

        // Requires 6 to 16 non-whitespace characters. "abc123" passes, "abc 123" fails on the
        // space, and a 17-character password fails on length.
        if (!StringUtil.isMatch(password, "^[^\\s]{6,16}$")) {
            showMsgDialog(false, getString(R.string.ysai_password_format_error));
            return;
        }
        if (!StringUtil.isMatch(passwordAgain, "^[^\\s]{6,16}$")) {
            showMsgDialog(false, getString(R.string.ysai_password_format_error));
            return;
        }

        // Compared only after both have passed the format check, so a mismatch message always
        // refers to two well-formed passwords.
        if (!password.equals(passwordAgain)) {
            showMsgDialog(false, getString(R.string.ysai_password_inconsistency));
            return;
        }

        // The code only needs at least four characters; there is no upper bound or digit check on
        // the client side.
        if (StringUtil.isNullOrEmpty(verifyCode) || verifyCode.length() < 4) {
            showMsgDialog(false, getString(R.string.ysai_vcode_format_error));
            return;
        }
        // The new password fills both password arguments; the equality check above guarantees it
        // equals passwordAgain.
        viewModel.resetPassword(phoneFlag, userId, verifyCode, password, password, new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                showMsgDialog(false, getString(R.string.ysai_modification_failed));
            }

            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                if (response.isSuccessful()) {
                    CommonResponse<JsonObject> body = response.body();
                    // A successful HTTP status with no body is treated as a failed change.
                    if (body == null) {
                        showMsgDialog(false, getString(R.string.ysai_modification_failed));
                        return;
                    }
                    if (body.getErrorCode() != 0) {
                        showMsgDialog(false, ResponseCode.getCodeString(EditPasswordActivity.this, body.getErrorCode()));
                        return;
                    }
                    // Both dialog buttons finish the activity, so the screen closes however the
                    // success dialog is dismissed.
                    showMsgDialog(true, getString(R.string.ysai_modification_successful),
                            new MsgDialogFragment.OnDialogClick() {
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
                    showMsgDialog(false, getString(R.string.ysai_modification_failed));
                }
            }
        });

    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        // These run before any text is typed, so the submit button starts disabled and the link
        // starts grey.
        checkRetrievePasswordEnable();
        changeGetVcodeColor();
        isChinese = MultiLanguageUtil.isChinese(this);

        // The country code is fixed to "+86" and the picker row is hidden. Both requests therefore
        // send "+86" unless the picker's callback sets another value.
        binding.tvPhoneCode.setText("+86");
        binding.llPhoneCode.setVisibility(View.GONE);
        if (isChinese) {
            binding.tvUserId.setHint(getString(R.string.ysai_please_input_phone_or_email));
        } else {
            binding.tvUserId.setHint(getString(R.string.ysai_please_input_email));
        }
    }

    /**
     * Runs for 60 seconds with one-second ticks. onTick shows whole seconds left, truncated:
     * 59,500 ms remaining displays 59.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time = String.valueOf((int) (millisUntilFinished / 1000));
            // A tick or finish arriving while binding is null does nothing, so the link stays as
            // it was.
            if (binding == null) {
                return;
            }
            binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, time));
        }

        @Override
        public void onFinish() {
            if (binding == null) {
                return;
            }
            // Re-enabling must come before changeGetVcodeColor, because the colour reads
            // isEnabled.
            binding.tvGetVcode.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.ysai_get_vcode);
        }
    };

    /**
     * Skips showing if the picker is already added. The callback is set on each open and writes
     * the chosen code with a "+" prefix: "44" becomes "+44". onFail leaves the current code
     * unchanged.
     */
    private void showCodePickerDialog() {
        if (codePickerDialogFragment == null) {
            codePickerDialogFragment = new CodePickerDialogFragment();
        }
        if (codePickerDialogFragment.isAdded()) {
            return;
        }
        codePickerDialogFragment.setCallBack(new CodePickerDialogFragment.ICodeCallBack() {
            @Override
            public void onResult(String code) {
                binding.tvPhoneCode.setText("+" + code);
            }

            @Override
            public void onFail() {
            }
        });
        codePickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }


}
