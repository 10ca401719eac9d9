/*
 * Runs the screen for changing the account email: the user types a new address, asks for a
 * verification code, then submits the address with that code. Tapping tvGetVcode checks the
 * address and calls viewModel.sendVerifyCode; a zero error code disables the button and starts a
 * 60-second countdown that relabels it and re-enables it at the end. Tapping tvChange checks the
 * code and the address, then calls viewModel.editEmail. One MsgDialogFragment shows every message,
 * and changeGetVcodeColor keeps the button colour in step with address validity and enabled state.
 */
package com.selviro.ai.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.selviro.ai.R;
import language.LanguageCodeMapper;
import com.selviro.ai.data.response.CommonResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.selviro.ai.databinding.AiActivityEditEmailBinding;
import com.selviro.ai.ui.base.BaseActivity;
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

public class EditEmailActivity extends BaseActivity<AiActivityEditEmailBinding> {
    private UserViewModel viewModel;
    private MsgDialogFragment msgDialogFragment;

    private void showMsgDialog(boolean isSuccess, String text) {
        showMsgDialog(isSuccess, text, null);
    }

    private void showMsgDialog(boolean isSuccess, String text, MsgDialogFragment.OnDialogClick onDialogClick) {
        // The fragment is created lazily once and then reused for every later message.
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        // A message requested while the dialog is already attached is dropped, not queued, so only
        // the first of two quick messages is seen.
        if( msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(text);
        if (onDialogClick != null) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Counts down 60 000 ms, ticking every 1000 ms. Integer division truncates, so a tick at 59
     * 990 ms shows 59. The binding checks skip UI updates when no binding is present.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int second = (int) (millisUntilFinished / 1000);
            String vcode = String.valueOf(second);
            if (binding == null) {
                return;
            }
            binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, vcode));
        }

        @Override
        public void onFinish() {
            if (binding == null) {
                return;
            }
            // The button is re-enabled before recolouring because changeGetVcodeColor reads
            // isEnabled; in the other order it would stay grey.
            binding.tvGetVcode.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.ysai_get_vcode);
        }
    };

    @Override
    protected AiActivityEditEmailBinding getViewBinding() {
        return AiActivityEditEmailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // Listeners use viewModel, so it must be assigned here before any click reaches them.
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.ivArrow.setOnClickListener(v -> EditEmailActivity.this.finish());
        binding.tvChange.setOnClickListener(v -> {
            String email = String.valueOf(binding.tvUserId.getText());
            String vcode = String.valueOf(binding.tvVcode.getText());
            // The code is checked before the address, so a blank code is reported even when the
            // address is also malformed.
            if (StringUtil.isNullOrEmpty(vcode)) {
                showMsgDialog(false, getString(R.string.ysai_please_input_vcode));
                return;
            }
            // email format check
            if (!StringUtil.isMatch(email, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                showMsgDialog(false, getString(R.string.ysai_email_format_error));
                return;
            }
            viewModel.editEmail("", email, vcode, new UserViewModel.IDataCallBack<CommonResponse<JsonObject>>() {
                @Override
                public void onSuccess(CommonResponse<JsonObject> response) {
                    // Error code 0 means success; any other code falls through to the mapped error
                    // message below.
                    if (response.getErrorCode() == 0) {
                        // close the page once the success dialog is dismissed
                        showMsgDialog(true, getString(R.string.ysai_modification_successful), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onCancel() {
                                finish();
                            }

                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                        return;
                    }
                    // ResponseCode turns the server's numeric error code into a readable message
                    // for this context.
                    showMsgDialog(false, ResponseCode.getCodeString(EditEmailActivity.this, response.getErrorCode()));
                }

                @Override
                public void onFail() {
                    // Used when the request produces no response object at all, as opposed to a
                    // response carrying an error code.
                    showMsgDialog(false, getString(R.string.ysai_modification_failed));
                }
            });

        });
        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                String email = String.valueOf(binding.tvUserId.getText());
                // Uses the same pattern as the submit check, so an address accepted here is also
                // accepted on submit.
                if (!StringUtil.isMatch(email, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                    showMsgDialog(false, getString(R.string.ysai_email_format_error));
                    return;
                }
                // The language code comes from the app's own locale rather than the device locale.
                viewModel.sendVerifyCode("", email, String.valueOf(3), String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(EditEmailActivity.this))), new Callback<CommonResponse<JsonObject>>() {
                    @Override
                    public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, Throwable t) {
                        LogUtil.info(TAG, "sendVerifyCode error " + t);
                        showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                    }

                    @Override
                    public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> response) {
                        LogUtil.info(TAG, "sendVerifyCode " + response);
                        // A non-2xx status, a null body and a nonzero error code all show a
                        // failure message; only a body with error code 0 starts the countdown.
                        if (response.isSuccessful()) {
                            CommonResponse<JsonObject> commonResponse = response.body();
                            LogUtil.info(TAG, "sendVerifyCode = " + commonResponse);
                            if (commonResponse != null && commonResponse.getErrorCode() == 0) {
                                // The button is disabled before the timer starts and before
                                // recolouring, so it turns to the hint colour and cannot send a
                                // second request during the countdown.
                                binding.tvGetVcode.setEnabled(false);
                                countDownTimer.start();
                                changeGetVcodeColor();
                                showMsgDialog(true, getString(R.string.ysai_get_vcode_success));
                            } else if (commonResponse == null) {
                                showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                            } else {
                                showMsgDialog(false, ResponseCode.getCodeString(EditEmailActivity.this, commonResponse.getErrorCode()));
                            }
                        } else {

                            showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));

                        }
                    }
                });

            }
        });
        // Only onTextChanged does work: each edit to the address recolours the code button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeGetVcodeColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.tvUserId.addTextChangedListener(textWatcher);

    }

    private void changeGetVcodeColor() {
        boolean canGetVCode = StringUtil.isMatch(binding.tvUserId.getText().toString(), "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
        binding.tvGetVcode.setTextColor(getColor(canGetVCode && binding.tvGetVcode.isEnabled() ? R.color.ai_primary_color : R.color.ai_hint_text_color));
    }

    @Override
    protected void initView() {
        // Makes the status bar transparent for this screen.
        ThemeUtil.setStatusBarTransparent(this.getWindow());
    }
}
