/*
 * Lets the user bind or change the account phone number by requesting a verification code and
 * submitting it with the number. The get-code button sends a request through UserViewModel and, on
 * a zero error code, disables itself and starts a 60-second countdown that re-enables it.
 * changeGetVcodeColor keeps the button color in step with whether the number is eleven digits and
 * the button is enabled. The change button validates the code and the number before calling
 * editPhone. Every outcome is reported through a single reusable message dialog.
 */
package com.selviro.ai.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.selviro.ai.R;
import language.LanguageCodeMapper;
import com.selviro.ai.data.response.CommonResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.selviro.ai.databinding.AiActivityBindPhoneBinding;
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

public class BindPhoneActivity extends BaseActivity<AiActivityBindPhoneBinding> {
    private UserViewModel viewModel;
    private CodePickerDialogFragment codePickerDialogFragment = new CodePickerDialogFragment();
    private MsgDialogFragment msgDialogFragment;
    private boolean isChinese;

    /**
     * Passing null keeps whatever click handler the reused dialog already has.
     */
    private void showMsgDialog(boolean result, String msg) {
        showMsgDialog(result, msg, null);
    }

    private void showMsgDialog(boolean result, String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }

        // While the dialog is showing, a second message is dropped rather than queued.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        if (null != onDialogClick) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }
        // DialogFragment.show can throw, for instance IllegalStateException after the activity
        // state is saved; the failure is only logged.
        try {
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
        }
    }

    /**
     * Counts 60 s in 1 s ticks. onTick shows the whole seconds left, so 59400 ms becomes 59 by
     * integer division. Ticks that arrive while binding is null are ignored.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String second = String.valueOf((int) (millisUntilFinished / 1000));
            if (binding == null) {
                return;
            }
            binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, second));
        }

        @Override
        public void onFinish() {
            if (binding == null) {
                return;
            }
            binding.tvGetVcode.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.ysai_get_vcode);
        }
    };

    @Override
    protected AiActivityBindPhoneBinding getViewBinding() {
        return AiActivityBindPhoneBinding.inflate(getLayoutInflater());
    }

    /**
     * Uses the primary color only when the text is exactly eleven digits and the button is
     * enabled; a ten-digit entry or a running countdown gives the hint color.
     */
    private void changeGetVcodeColor(){
        String userId = binding.tvUserId.getText().toString();
        boolean isPhone = StringUtil.isMatch(userId, "^\\d{11}$");
        int color = (isPhone && binding.tvGetVcode.isEnabled()) ? getColor(R.color.ai_primary_color) : getColor(R.color.ai_hint_text_color);
        binding.tvGetVcode.setTextColor(color);
    }

    private void showCodePickerDialog() {
        if (codePickerDialogFragment == null) {
            codePickerDialogFragment = new CodePickerDialogFragment();
        }
        if (codePickerDialogFragment.isAdded()) {
            return;
        }
        // The callback is set anew on each show. The chosen code is displayed with a leading plus,
        // so 86 becomes +86.
        codePickerDialogFragment.setCallBack(new CodePickerDialogFragment.ICodeCallBack() {
            @Override
            public void onFail() {

            }

            @Override
            public void onResult(String code) {
                binding.tvPhoneCode.setText("+"+code);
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
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvNotBind.setOnClickListener(v -> finish());
        binding.llPhoneCode.setOnClickListener(v -> {
            showCodePickerDialog();
        });

        binding.tvChange.setOnClickListener(v -> {
            // An empty code is reported before a badly formatted number, so only the first problem
            // is shown.
            String phoneCode = String.valueOf(binding.tvPhoneCode.getText());
            String userId = String.valueOf(binding.tvUserId.getText());
            String code = String.valueOf(binding.tvVcode.getText());
            if (StringUtil.isNullOrEmpty(code)) {
                showMsgDialog(false, getString(R.string.ysai_please_input_vcode));
                return;
            }
            if (!StringUtil.isMatch(userId, "^\\d{11}$")) {
                showMsgDialog(false, getString(R.string.ysai_phone_format_error));
                return;
            }

            // phoneCode carries the leading plus sign exactly as displayed.
            viewModel.editPhone(phoneCode, userId, code, new UserViewModel.IDataCallBack<CommonResponse<JsonObject>>() {
                @Override
                public void onSuccess(CommonResponse<JsonObject> response) {
                    // Zero means success, and both buttons of that dialog close the screen; any
                    // other code is turned into a message by ResponseCode.
                    if (response.getErrorCode() == 0) {
                        showMsgDialog(true, getString(R.string.ysai_modification_successful), new MsgDialogFragment.OnDialogClick(){
                            @Override
                            public void onCancel() {
                                finish();
                            }

                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                    } else {
                        showMsgDialog(false, ResponseCode.getCodeString(BindPhoneActivity.this, response.getErrorCode()));
                    }
                }

                @Override
                public void onFail() {
                    showMsgDialog(false, getString(R.string.ysai_modification_failed));
                }
            });
        });

        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                String userId = String.valueOf(binding.tvUserId.getText());
                if (!StringUtil.isMatch(userId, "^\\d{11}$")) {
                    showMsgDialog(false, getString(R.string.ysai_phone_format_error));
                    return;
                }
                // The first argument is an empty string and the third is the fixed value 3; the
                // fourth is the numeric language code that LanguageCodeMapper gives for the app
                // locale.
                viewModel.sendVerifyCode("", userId, String.valueOf(3), String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(BindPhoneActivity.this))), new Callback<CommonResponse<JsonObject>>() {
                    @Override
                    public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, Throwable t) {
                        LogUtil.info(TAG, "sendVerifyCode error " + t);
                        showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                    }

                    @Override
                    public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> response) {
                        LogUtil.info(TAG, "sendVerifyCode " + response);
                        if (response.isSuccessful()) {
                            CommonResponse<JsonObject> commonResponse = response.body();
                            LogUtil.info(TAG, "sendVerifyCode = " + commonResponse);
                            // Only a parsed body with error code zero starts the countdown; the
                            // button is disabled before changeGetVcodeColor so it switches to the
                            // hint color.
                            if (commonResponse != null && commonResponse.getErrorCode() == 0) {
                                binding.tvGetVcode.setEnabled(false);
                                countDownTimer.start();
                                changeGetVcodeColor();
                                showMsgDialog(true, getString(R.string.ysai_get_vcode_success));
                                return;
                            }
                            // A successful HTTP status with no body is treated as a generic
                            // failure.
                            if (commonResponse == null) {
                                showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                                return;
                            }
                            showMsgDialog(false, ResponseCode.getCodeString(BindPhoneActivity.this, commonResponse.getErrorCode()));
                        } else {
                            // Non-2xx HTTP status.
                            showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                        }
                    }
                });
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recolors on every edit, so the button switches to the primary color as soon as
                // the number reaches eleven digits.
                changeGetVcodeColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        binding.tvUserId.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
        isChinese = MultiLanguageUtil.isChinese(this);
        // The prefix defaults to +86, and hiding its row leaves no visible control that opens the
        // picker.
        binding.tvPhoneCode.setText("+86");
        binding.llPhoneCode.setVisibility(View.GONE);
    }

}
