/*
 * Drives the account sign-up screen. The user enters an email or 11-digit phone number, requests a
 * verification code and then submits that code with a password. initView sets the hints and the
 * "+86" prefix and records whether the locale is Chinese. initListener attaches a text watcher
 * that keeps the register button and the get-code colour in step with the inputs. getVcode and
 * handleRegisterUser validate locally before calling UserViewModel, and report results through a
 * single reused message dialog. A 60-second CountDownTimer stops the code from being re-requested
 * until it finishes.
 */
package com.selviro.ai.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.selviro.ai.R;
import language.LanguageCodeMapper;
import com.selviro.ai.data.response.CommonResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.selviro.ai.databinding.AiActivityRegisterBinding;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.CodePickerDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.AnimUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.UserViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity<AiActivityRegisterBinding> {
    /**
     * Obtained in initData and used for both network calls, sendVerifyCode and registerUser.
     */
    private UserViewModel viewModel;
    /**
     * Created lazily and reused for every message, so a dialog already on screen causes later
     * messages to be dropped.
     */
    private MsgDialogFragment msgDialogFragment;
    private CodePickerDialogFragment codePickerDialogFragment = new CodePickerDialogFragment();
    /**
     * Set in initView and read by both validation paths to choose between "phone or email" wording
     * and email-only wording.
     */
    private boolean isChinese;

    /**
     * Runs for 60 s and ticks every 1 s. Because the get-code button stays disabled until
     * onFinish, at most one request per minute can start from a successful send.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are truncated, so 59 400 ms left shows as "59" and the last tick
            // typically shows "0" or "1".
            String second = String.valueOf((int) (millisUntilFinished / 1000));
            if(binding == null) return ;
            binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, second));
        }

        @Override
        public void onFinish() {
            // Re-enables the button before recolouring, because changeGetVcodeColor only uses the
            // primary colour when the button is enabled.
            if(binding == null) return ;
            binding.tvGetVcode.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.ysai_get_vcode);
        }
    };

    private void showMsgDialog(boolean isSuccess ,String msg) {
        showMsgDialog(isSuccess , msg , null);
    }

    /**
     * Title and single confirm button are fixed. A callback is attached only when one is given,
     * and show failures are logged rather than thrown.
     */
    private void showMsgDialog(boolean isSuccess ,String msg ,MsgDialogFragment.OnDialogClick callBack) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }

        if(!msgDialogFragment.isAdded()) {
            msgDialogFragment.setTitle(getString(R.string.ysai_tip));
            msgDialogFragment.setShowCancel(false);

            msgDialogFragment.setMsg(msg);

            if(callBack != null) {
                msgDialogFragment.setOnDialogClick(callBack);
            }

            try {
                msgDialogFragment.show(getSupportFragmentManager() , TAG);
            } catch(Exception e) {
                LogUtil.error(TAG , "show error");
            }
        }
    }

    @Override
    protected AiActivityRegisterBinding getViewBinding() {
        return AiActivityRegisterBinding.inflate(getLayoutInflater());
    }

    private void changeGetVcodeColor() {
        String targetAccount = binding.tvUserId.getText().toString();

        boolean isEmailRegex =  StringUtil.isMatch(targetAccount, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
        boolean isPhoneRegex = StringUtil.isMatch(targetAccount, "^\\d{11}$");
        if(isEmailRegex || isPhoneRegex) {
            if(binding.tvGetVcode.isEnabled()) {
                binding.tvGetVcode.setTextColor(getColor(R.color.ai_primary_color));
                return;
            }
        }

        binding.tvGetVcode.setTextColor(getColor(R.color.ai_hint_text_color));
    }

    /**
     * Checks only that all four fields are non-empty. Format checks happen later in
     * handleRegisterUser, so an enabled button does not mean the input is valid.
     */
    private void checkRegisterEnable() {
        binding.tvRegister.setEnabled(
                binding.tvUserId.getText().length() > 0 &&
                        binding.tvPassword.getText().length() > 0 &&
                        binding.tvPasswordAgain.getText().length() > 0 &&
                        binding.tvVcode.getText().length() > 0);
    }

    /**
     * Sends a code request with use type "1", the app locale mapped to a language code, and the
     * phone prefix shown in tvPhoneCode. The account must be non-empty and match the email or
     * 11-digit pattern, or a locale-specific error dialog is shown and nothing is sent.
     */
    private void getVcode() {
        String target = String.valueOf(binding.tvUserId.getText());
        String useType =  String.valueOf(1);
        String language = String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(this)));
        String phoneCode = String.valueOf(binding.tvPhoneCode.getText());
        if(StringUtil.isNullOrEmpty(target)) {
            if(isChinese) {
                showMsgDialog(false, getString(R.string.ysai_please_input_phone_or_email));
                return ;
            } else {
                showMsgDialog(false, getString(R.string.ysai_please_input_email));
                return ;
            }
        } else {
            boolean isEmailRegex = StringUtil.isMatch(target, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
            boolean isPhoneRegex = StringUtil.isMatch(target, "^\\d{11}$");
            if(!isEmailRegex && !isPhoneRegex) {
                if(isChinese) {
                    showMsgDialog(false, getString(R.string.ysai_phone_or_email_format_error));
                    return ;
                } else {
                    showMsgDialog(false, getString(R.string.ysai_email_format_error));
                    return ;
                }
            }
        }
        // Disables the button before the request, so repeated taps cannot send duplicates while
        // the call is in flight.
        binding.tvGetVcode.setEnabled(false);
        changeGetVcodeColor();

        viewModel.sendVerifyCode(phoneCode,target,useType,language, new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> response) {
                if (response.isSuccessful()) {
                    CommonResponse<JsonObject> commonResponse = response.body();
                    LogUtil.info(TAG, "sendVerifyCode = " + commonResponse);
                    // A successful HTTP response with no body leaves the button disabled and
                    // starts no countdown.
                    if(commonResponse == null) return ;
                    int errorCode = commonResponse.getErrorCode();
                    if(errorCode == 0) {
                        binding.tvGetVcode.setEnabled(false);
                        changeGetVcodeColor();
                        // The countdown starts only after the server reports error code 0, so a
                        // failed send does not lock the button for a minute.
                        countDownTimer.start();
                        showMsgDialog(true ,getString(R.string.ysai_get_vcode_success));
                    } else {
                        showMsgDialog(false, ResponseCode.getCodeString(RegisterActivity.this, errorCode));
                        // Server error 2014 keeps the button disabled. Every other error code
                        // re-enables it so the user can retry at once.
                        binding.tvGetVcode.setEnabled(commonResponse.getErrorCode() == 2014 ? false : true);
                        changeGetVcodeColor();
                    }
                } else {
                    showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                    binding.tvGetVcode.setEnabled(true);
                    changeGetVcodeColor();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, Throwable t) {
                LogUtil.debug(TAG , "error = " + t.getMessage());
                showMsgDialog(false , getString(R.string.ysai_get_vcode_failed));
                binding.tvGetVcode.setEnabled(true);
                changeGetVcodeColor();
            }
        });
    }

    /**
     * Validates in a fixed order and stops at the first failure: agreement box, account format,
     * code present and at least 4 characters, password, then matching confirmation. Only after all
     * checks pass is registerUser called.
     */
    private void handleRegisterUser() {
        if(!binding.cbUserAgreeCheck.isChecked()) {
            // Shakes the checkbox and shows a toast instead of a dialog, so this check gives
            // different feedback from the later ones.
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this , getString(R.string.ysai_agree_policy_tip));
            return ;
        }

        String phoneCode = String.valueOf(binding.tvPhoneCode.getText());
        String target = String.valueOf(binding.tvUserId.getText());
        String bindVcode = String.valueOf(binding.tvVcode.getText());
        String password = String.valueOf(binding.tvPassword.getText());
        String passwordAgain = String.valueOf(binding.tvPasswordAgain.getText());

        if(StringUtil.isNullOrEmpty(target)) {
            if(isChinese) {
                showMsgDialog(false, getString(R.string.ysai_please_input_phone_or_email));
                return ;
            } else {
                showMsgDialog(false, getString(R.string.ysai_please_input_email));
                return ;
            }
        } else {
            boolean isEmailRegex = StringUtil.isMatch(target, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
            boolean isPhoneRegex = StringUtil.isMatch(target, "^\\d{11}$");
            if(!isEmailRegex && !isPhoneRegex) {
                if(isChinese) {
                    showMsgDialog(false, getString(R.string.ysai_phone_or_email_format_error));
                    return ;
                } else {
                    showMsgDialog(false, getString(R.string.ysai_email_format_error));
                    return ;
                }
            }
        }

        if(StringUtil.isNullOrEmpty(bindVcode)) {
            showMsgDialog(false, getString(R.string.ysai_vcode_error));
            return ;
        }

        if(bindVcode.length() < 4) {
            showMsgDialog(false, getString(R.string.ysai_vcode_error));
            return ;
        }

        // The password must be 6 to 16 characters with no whitespace. "abc 12" fails because of
        // the space, "abc12" fails at 5 characters, and "abc123" passes.
        if(!StringUtil.isMatch(password,"^[^\\s]{6,16}$")) {
            showMsgDialog(false, getString(R.string.ysai_password_format_error));
            return ;
        }

        if(!StringUtil.isEqual(password, passwordAgain)) {
            showMsgDialog(false, getString(R.string.ysai_password_inconsistency));
            return ;
        }

        viewModel.registerUser(phoneCode,target, bindVcode, password, new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                if(response.isSuccessful()) {
                    CommonResponse<JsonObject> commonResponse = response.body();
                    LogUtil.info(TAG, "registerUser commonResponse = " + commonResponse);
                    if(commonResponse != null && commonResponse.getErrorCode() == 0) {
                        // Only on error code 0 does confirming the dialog close the screen and
                        // return the user to whatever opened it.
                        showMsgDialog(true, getString(R.string.ysai_register_success), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onConfirm() {
                                RegisterActivity.this.finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        // A null body falls back to the generic failure text. Otherwise the
                        // server's error code is turned into a message by ResponseCode.
                        showMsgDialog(false, commonResponse == null
                                ? getString(R.string.ysai_register_fail)
                                : ResponseCode.getCodeString(RegisterActivity.this, commonResponse.getErrorCode()));
                    }
                } else {
                    showMsgDialog(false, getString(R.string.ysai_register_fail));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                showMsgDialog(false, getString(R.string.ysai_register_fail));
            }
        });
    }

    /**
     * Ignores the request if the picker is already showing. The chosen code is written back with a
     * "+" prefix, and that prefix is what later calls send as phoneCode.
     */
    private void showCodePickerDialog() {
        if(codePickerDialogFragment == null) {
            codePickerDialogFragment = new CodePickerDialogFragment();
        }

        if(codePickerDialogFragment.isAdded()) {
            return ;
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

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.tvToLogin.setOnClickListener(v -> finish());
        binding.llPhoneCode.setOnClickListener(view -> showCodePickerDialog());

        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                getVcode();
            }
        });

        binding.tvRegister.setOnClickListener(view -> handleRegisterUser());

        binding.cbPasswordPreview.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Reacts only to user presses, so programmatic changes to the checked state do not
            // switch the input type.
            if(!buttonView.isPressed()) return;
            if(isChecked) {
                binding.tvPassword.setInputType(0x00000091);
            } else {
                binding.tvPassword.setInputType(0x00000081);
            }
            // Changing the input type can move the cursor, so the selection is put back at the end
            // of the existing text.
            binding.tvPassword.setSelection(binding.tvPassword.getText().length());
        });

        binding.cbPasswordPreviewAgain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!buttonView.isPressed()) return;
            if(isChecked) {
                binding.tvPasswordAgain.setInputType(0x00000091);
            } else {
                binding.tvPasswordAgain.setInputType(0x00000081);
            }

            binding.tvPasswordAgain.setSelection(binding.tvPasswordAgain.getText().length());
        });

        // One watcher shared by all four inputs. Each edit re-checks the register button and
        // recolours the get-code button, which depends on the account field.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkRegisterEnable();
                changeGetVcodeColor();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        binding.tvUserId.addTextChangedListener(tw);
        binding.tvVcode.addTextChangedListener(tw);
        binding.tvPassword.addTextChangedListener(tw);
        binding.tvPasswordAgain.addTextChangedListener(tw);
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
        String toLogin = getString(R.string.ysai_to_login);
        String toLoginHint = getString(R.string.ysai_have_account) + toLogin;

        // Locates the "to login" substring inside the combined sentence so that only that part is
        // coloured. For example, with "Have an account? " + "Log in", the span covers the last 6
        // characters.
        int from = toLoginHint.indexOf(toLogin);
        int to = from + toLogin.length();

        Spannable spannable = new SpannableString(toLoginHint);
        spannable.setSpan(new ForegroundColorSpan(getColor(R.color.ai_primary_color))
                , from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvToLogin.setText(spannable);
        binding.tvUserId.setHint(R.string.ysai_please_input_email);

        binding.tvUserId.setInputType(InputType.TYPE_CLASS_TEXT);

        // Sets the initial button state from the empty fields, so register starts disabled and
        // get-code starts in the hint colour.
        checkRegisterEnable();
        changeGetVcodeColor();

        isChinese = MultiLanguageUtil.isChinese(this);
        // Defaults the prefix to "+86" and hides the picker row, so requests carry "+86" unless
        // the picker changes it.
        binding.tvPhoneCode.setText("+" + 86);
        binding.llPhoneCode.setVisibility(View.GONE);
        // Replaces the email-only hint set above with the phone-or-email hint when the locale is
        // Chinese.
        if(isChinese) {
            binding.tvUserId.setHint(getString(R.string.ysai_please_input_phone_or_email));
        } else {
            binding.tvUserId.setHint(getString(R.string.ysai_please_input_email));
        }
    }
}
