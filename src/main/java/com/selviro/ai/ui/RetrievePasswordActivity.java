/*
 * Drives a password-reset screen where the user enters an account ID (an email address or an
 * 11-digit number), requests a verification code, and submits a new password twice together with
 * that code. The get-code button sends the request through UserViewModel, and a shared 60-second
 * CountDownTimer locks the button after a successful send. A TextWatcher shared by the four input
 * fields keeps the submit button's enabled state and the get-code button's color in step with the
 * input. handleRetrievePassword checks the fields in a fixed order, stopping at the first failure,
 * before calling resetPassword. All feedback goes through one reused MsgDialogFragment.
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
import com.selviro.ai.databinding.AiActivityRetrievePasswordBinding;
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

public class RetrievePasswordActivity extends BaseActivity<AiActivityRetrievePasswordBinding> {
    /**
     * Created eagerly here, but showCodePickerDialog still recreates it if it is null, and reuses
     * the same instance for every opening.
     */
    private CodePickerDialogFragment codePickerDialogFragment = new CodePickerDialogFragment();
    /**
     * Set from the app locale in initView; it picks between the phone-or-email prompts and the
     * email-only prompts in every validation message and hint.
     */
    private boolean isChinese;
    /**
     * Created lazily by showMsgDialog and reused for all messages, so only one message dialog can
     * be on screen at a time.
     */
    private MsgDialogFragment msgDialogFragment;

    @Override
    protected AiActivityRetrievePasswordBinding getViewBinding() {
        return AiActivityRetrievePasswordBinding.inflate(getLayoutInflater());
    }

    private UserViewModel viewModel;
    /**
     * Runs for 60 seconds with 1-second ticks, showing the remaining seconds on the get-code
     * button; it is started only after the server accepts a code request.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59400 ms remaining shows as 59.
            String millis = String.valueOf((int) (millisUntilFinished / 1000));

            if (binding == null) return;

            binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, millis));
        }

        @Override
        public void onFinish() {
            if (binding == null) return;

            // The button must be enabled before changeGetVcodeColor runs, because the color
            // depends on isEnabled as well as on the ID format.
            binding.tvGetVcode.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.ysai_get_vcode);
        }
    };

    @Override
    protected void initData() {
        // Scoped to this activity, so both the code request and the reset request go through the
        // same UserViewModel instance.
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.llPhoneCode.setOnClickListener(v -> showCodePickerDialog());

        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Same empty-then-format checks as handleRetrievePassword, so a code is only
                // requested for an ID that could also pass the reset step.
                String userId = String.valueOf(binding.tvUserId.getText());
                // Sent as the request's type argument, as a string.
                String type = String.valueOf(2);
                // The app locale is mapped to a language code and sent with the request.
                String language = String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(RetrievePasswordActivity.this)));
                String phoneCode = String.valueOf(binding.tvPhoneCode.getText());

                if (StringUtil.isNullOrEmpty(userId)) {
                    if (isChinese) {
                        showMsgDialog(false, getString(R.string.ysai_please_input_phone_or_email));
                    } else {
                        showMsgDialog(false, getString(R.string.ysai_please_input_email));
                    }
                    return;
                }

                if (!StringUtil.isMatch(userId, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") && !StringUtil.isMatch(userId, "^\\d{11}$")) {
                    if (isChinese) {
                        showMsgDialog(false, getString(R.string.ysai_phone_or_email_format_error));
                    } else {
                        showMsgDialog(false, getString(R.string.ysai_email_format_error));
                    }
                    return;
                }

                // Disabling before the call blocks repeated sends while the request is in flight;
                // the callbacks below re-enable or keep it disabled depending on the outcome.
                binding.tvGetVcode.setEnabled(false);
                changeGetVcodeColor();

                viewModel.sendVerifyCode(phoneCode, userId, type, language, new Callback<CommonResponse<JsonObject>>() {
                    @Override
                    public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> response) {
                        if (response.isSuccessful()) {
                            CommonResponse<JsonObject> body = response.body();
                            LogUtil.info(TAG, "sendVerifyCode = " + body);

                            if (body == null) {
                                return;
                            }
                            int errorCode = body.getErrorCode();
                            // An errorCode of 0 means the code was sent: the button stays disabled
                            // and the countdown starts, and onFinish later re-enables it.
                            if (errorCode == 0) {
                                binding.tvGetVcode.setEnabled(false);
                                changeGetVcodeColor();
                                countDownTimer.start();
                                showMsgDialog(true, getString(R.string.ysai_get_vcode_success));
                                return;
                            }
                            // A non-zero errorCode is turned into a message by
                            // ResponseCode.getCodeString.
                            showMsgDialog(false, ResponseCode.getCodeString(RetrievePasswordActivity.this, body.getErrorCode()));
                            // The button is re-enabled for every non-zero error code except 2014,
                            // which leaves it disabled.
                            binding.tvGetVcode.setEnabled(errorCode != 2014);
                            changeGetVcodeColor();
                        } else {
                            // A non-2xx HTTP status gets the generic failure message and unlocks
                            // the button so the user can retry.
                            showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));

                            binding.tvGetVcode.setEnabled(true);
                            changeGetVcodeColor();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, Throwable t) {
                        // Network or conversion failures are handled the same way as an HTTP
                        // error: message shown, button unlocked.
                        LogUtil.debug(TAG, "error = " + t.getMessage());

                        showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));

                        binding.tvGetVcode.setEnabled(true);
                        changeGetVcodeColor();
                    }
                });

            }
        });

        binding.tvRetrievePassword.setOnClickListener(v -> handleRetrievePassword());

        // 密码
        binding.cbPasswordPreview.setOnCheckedChangeListener((buttonView, isCheck) -> {
            // isPressed filters out check changes that did not come from a user touch, so
            // programmatic setChecked calls do not alter the field.
            if (!buttonView.isPressed()) return;

            if (isCheck) {
                // The visible-password variation shows the characters, while the plain password
                // variation masks them.
                binding.tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                binding.tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // Moves the caret to the end of the text after the input type is switched.
            binding.tvPassword.setSelection(binding.tvPassword.getText().length());
        });

        // 确认密码
        binding.cbPasswordPreviewAgain.setOnCheckedChangeListener((buttonView, isCheck) -> {
            if (!buttonView.isPressed()) return;

            if (isCheck) {
                binding.tvPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                binding.tvPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            binding.tvPasswordAgain.setSelection(binding.tvPasswordAgain.getText().length());
        });


        // One watcher is attached to all four fields, so a change in any of them re-evaluates the
        // submit button and the get-code color.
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

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        // Sets the initial button states before any text has been typed: submit is disabled and
        // the get-code button shows the hint color.
        checkRetrievePasswordEnable();

        changeGetVcodeColor();

        // 判断当前语言环境
        isChinese = MultiLanguageUtil.isChinese(this);
        // The phone-code prefix gets a fixed default and its picker row is hidden, so this default
        // is sent with both requests unless the text is changed elsewhere.
        binding.tvPhoneCode.setText("+86");
        binding.llPhoneCode.setVisibility(View.GONE);
        if (isChinese) {
            binding.tvUserId.setHint(getString(R.string.ysai_please_input_phone_or_email));
        } else {
            binding.tvUserId.setHint(getString(R.string.ysai_please_input_email));
        }
    }

    /**
     * 修改获取验证码按钮的颜色
     */
    private void changeGetVcodeColor() {
        // The get-code button uses the primary color only when the ID matches the email or
        // 11-digit pattern and the button is enabled; while the countdown runs, the color stays as
        // the hint color.
        String userId = binding.tvUserId.getText().toString();

        boolean typeValid = StringUtil.isMatch(userId, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") || StringUtil.isMatch(userId, "^\\d{11}$");

        if (typeValid && binding.tvGetVcode.isEnabled()) {
            binding.tvGetVcode.setTextColor(getColor(R.color.ai_primary_color));
        } else {
            binding.tvGetVcode.setTextColor(getColor(R.color.ai_hint_text_color));
        }
    }

    /**
     * 检查找回密码按钮是否可用
     */
    private void checkRetrievePasswordEnable() {
        // Checks only that all four fields are non-empty; format, length and matching are checked
        // later in handleRetrievePassword when the button is clicked.
        binding.tvRetrievePassword.setEnabled(
                binding.tvUserId.getText().length() > 0 &&
                        binding.tvPassword.getText().length() > 0 &&
                        binding.tvPasswordAgain.getText().length() > 0 &&
                        binding.tvVcode.getText().length() > 0
        );
    }

    /**
     * 执行重置密码操作
     */
    private void handleRetrievePassword() {

        String phoneCode = String.valueOf(binding.tvPhoneCode.getText());
        String userId = String.valueOf(binding.tvUserId.getText());
        String vcode = String.valueOf(binding.tvVcode.getText());
        String password = String.valueOf(binding.tvPassword.getText());
        String passwordAgain = String.valueOf(binding.tvPasswordAgain.getText());

        // Checks run in a fixed order: ID present, ID format, password format, confirmation
        // format, the two passwords matching, and code length. Only the first failure is shown.
        if (StringUtil.isNullOrEmpty(userId)) {
            if (isChinese) {
                showMsgDialog(false, getString(R.string.ysai_please_input_phone_or_email));
            } else {
                showMsgDialog(false, getString(R.string.ysai_please_input_email));
            }
            return;
        }

        if (!StringUtil.isMatch(userId, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") && !StringUtil.isMatch(userId, "^\\d{11}$")) {
            if (isChinese) {
                showMsgDialog(false, getString(R.string.ysai_phone_or_email_format_error));
            } else {
                showMsgDialog(false, getString(R.string.ysai_email_format_error));
            }
            return;
        }


        // The password must be 6 to 16 characters with no whitespace: "abc12" (5 characters) and
        // "abc 123" (contains a space) both fail.
        if (!StringUtil.isMatch(password, "^[^\\s]{6,16}$")) {
            showMsgDialog(false, getString(R.string.ysai_password_format_error));
            return;
        }

        if (!StringUtil.isMatch(passwordAgain, "^[^\\s]{6,16}$")) {
            showMsgDialog(false, getString(R.string.ysai_password_format_error));
            return;
        }

        if (!password.equals(passwordAgain)) {
            showMsgDialog(false, getString(R.string.ysai_password_inconsistency));
            return;
        }

        // Any code of at least 4 characters is accepted here; the server decides whether it is
        // correct.
        if (StringUtil.isNullOrEmpty(vcode) || vcode.length() < 4) {
            showMsgDialog(false, getString(R.string.ysai_vcode_format_error));
            return;
        }

        // Because password already equals passwordAgain at this point, the same string is passed
        // in both password positions.
        viewModel.resetPassword(phoneCode, userId, vcode, password, password, new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> response) {
                if (response.isSuccessful()) {
                    CommonResponse<JsonObject> body = response.body();
                    // A missing body gets the generic failure text, while a non-zero errorCode is
                    // turned into a message by ResponseCode.
                    if (body == null || body.getErrorCode() != 0) {
                        showMsgDialog(false, body == null ? getString(R.string.ysai_retrieve_password_fail) : ResponseCode.getCodeString(RetrievePasswordActivity.this, body.getErrorCode()));
                        return;
                    }
                    // On success, both the confirm and the cancel action close the activity.
                    showMsgDialog(true, getString(R.string.ysai_retrieve_password_success), new MsgDialogFragment.OnDialogClick() {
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
                    showMsgDialog(false, getString(R.string.ysai_retrieve_password_fail));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                showMsgDialog(false, getString(R.string.ysai_retrieve_password_fail));
            }
        });
    }


    private void showCodePickerDialog() {
        // Recreates the picker only if the field was cleared.
        if (codePickerDialogFragment == null) {
            codePickerDialogFragment = new CodePickerDialogFragment();
        }

        // Returns early if the picker is already added, so repeated taps do not show it twice.
        if (codePickerDialogFragment.isAdded()) {
            return;
        }

        codePickerDialogFragment.setCallBack(new CodePickerDialogFragment.ICodeCallBack() {
            @Override
            public void onResult(String result) {
                // The picker returns the code without a sign, so "+" is prepended before it is
                // shown.
                binding.tvPhoneCode.setText("+" + result);
            }

            @Override
            public void onFail() {
            }
        });

        codePickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showMsgDialog(boolean success, String msg) {
        // Passes no click handler, so showMsgDialog sets no new click listener on the dialog.
        showMsgDialog(success, msg, null);
    }

    private void showMsgDialog(boolean success, String msg, MsgDialogFragment.OnDialogClick click) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }

        // If a message dialog is already added, the new message is dropped rather than queued or
        // replacing the current one.
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        // Every message is shown with only a confirm button.
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        // The click handler is only set when one is given; a null click skips this step and leaves
        // the dialog's existing listener in place.
        if (click != null) {
            msgDialogFragment.setOnDialogClick(click);
        }

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
