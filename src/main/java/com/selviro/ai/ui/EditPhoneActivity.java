/*
 * Screen for changing the account's phone number by SMS verification. The user types an 11-digit
 * number and taps the get-code button, which calls sendVerifyCode; on an accepted reply the button
 * is disabled and a 60-second countdown runs until it is re-enabled. The change button checks the
 * inputs and calls editPhone with the area code label, number and code; on success, either dialog
 * button closes the screen. All results go through one reused message dialog, and every click
 * handler relies on viewModel having been set in initData.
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
import com.selviro.ai.databinding.AiActivityEditPhoneBinding;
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
 * 更换手机号
 */
public class EditPhoneActivity extends BaseActivity<AiActivityEditPhoneBinding> {

    /**
     * 弹窗
     */
    private MsgDialogFragment msgDialogFragment;
    /**
     * 选择区号
     */
    private CodePickerDialogFragment codePickerDialogFragment = new CodePickerDialogFragment();
    /**
     * 计时器，控制验证码倒计时
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        // Restores the button once the 60 seconds run out; returns early if the view binding is
        // gone, so nothing is touched.
        @Override
        public void onFinish() {

            if (binding == null) {
                return;
            }
            binding.tvGetVcode.setEnabled(true);
            // Must come after setEnabled(true), because the colour depends on isEnabled; with a
            // valid number the button turns back to the primary colour.
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.ysai_get_vcode);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated; for example 59400 ms gives "59", which is formatted
            // into the countdown label.
            String text = String.valueOf((int) (millisUntilFinished / 1000));
            if (binding == null) {
                return;
            }
            binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, text));
        }
    };
    /**
     * viewModel，数据请求管理类
     */
    private UserViewModel viewModel;

    /**
     * 显示消息框
     *
     * @param isSuccess 未使用
     * @param msg       提示信息
     */
    private void showMsgDialog(boolean isSuccess, String msg) {
        // Passes no listener, so the shared dialog keeps whatever click listener an earlier call
        // set on it.
        showMsgDialog(isSuccess, msg, null);
    }

    /**
     * 显示消息框
     *
     * @param isSuccess 未使用
     * @param msg       提示信息
     * @param listener  点击事件回调
     */
    private void showMsgDialog(boolean isSuccess, String msg, MsgDialogFragment.OnDialogClick listener) {

        // Created lazily once and reused for every message on this screen.
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        // If a message is already showing, the new one is dropped rather than stacked.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        if (listener != null) {
            msgDialogFragment.setOnDialogClick(listener);
        }
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected AiActivityEditPhoneBinding getViewBinding() {
        return AiActivityEditPhoneBinding.inflate(getLayoutInflater());
    }

    /**
     * 更改验证码按钮颜色
     */
    private void changeGetVcodeColor() {

        // 手机号合法性验证
        boolean isPhoneMatch = StringUtil.isMatch(binding.tvUserId.getText().toString(), "^\\d{11}$");
        // Primary colour only when the text is exactly 11 digits and the button is enabled;
        // "1380013800" (10 digits) or a running countdown gives the hint colour.
        binding.tvGetVcode.setTextColor(getColor(isPhoneMatch && binding.tvGetVcode.isEnabled() ? R.color.ai_primary_color : R.color.ai_hint_text_color));
    }

    /**
     * 显示选择手机号区号弹窗
     */
    private void showCodePickerDialog() {

        // The field is already set at declaration, so this only matters if it has been set to
        // null.
        if (codePickerDialogFragment == null) {
            codePickerDialogFragment = new CodePickerDialogFragment();
        }

        if (codePickerDialogFragment.isAdded()) {
            return;
        }
        // The callback is set again on each show, so the latest one writes into tvPhoneCode.
        codePickerDialogFragment.setCallBack(new CodePickerDialogFragment.ICodeCallBack() {

            /**
             * 选择区号回调
             * @param code 区号
             */
            @Override
            public void onResult(String code) {
                // Stores the code with a leading plus; "86" becomes "+86", and this label text is
                // what the change button later sends as the area code.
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

        // Tied to this activity's lifecycle, so the same UserViewModel instance is kept for the
        // life of the screen.
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {

        binding.ivArrow.setOnClickListener(v -> finish());
        binding.llPhoneCode.setOnClickListener(v -> showCodePickerDialog());
        binding.tvChange.setOnClickListener(v -> {

            // Taken from the label, so it includes the leading "+".
            final String code = String.valueOf(binding.tvPhoneCode.getText());//区号
            final String phone = String.valueOf(binding.tvUserId.getText());//手机号
            final String vcode = String.valueOf(binding.tvVcode.getText());//验证码

            // The code is checked before the number, so an empty code is reported even when the
            // number is also wrong.
            if (StringUtil.isNullOrEmpty(vcode)) {
                // 验证码为空
                showMsgDialog(false, getString(R.string.ysai_please_input_vcode));
                return;
            }
            // 手机号合法性验证
            boolean isPhoneMatch = StringUtil.isMatch(phone, "^\\d{11}$");
            if (!isPhoneMatch) {
                // 手机号格式错误
                showMsgDialog(false, getString(R.string.ysai_phone_format_error));
                return;
            }
            // Error code 0 means the change went through; any other code is turned into text by
            // ResponseCode.getCodeString.
            viewModel.editPhone(code, phone, vcode, new UserViewModel.IDataCallBack<CommonResponse<JsonObject>>() {
                @Override
                public void onSuccess(CommonResponse<JsonObject> commonResponse) {

                    if (commonResponse.getErrorCode() == 0) {
                        // 修改成功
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
                    } else {
                        // The dialog is shown without a listener here, so buttons keep any
                        // listener set earlier.
                        showMsgDialog(false, ResponseCode.getCodeString(EditPhoneActivity.this, commonResponse.getErrorCode()));

                    }

                }

                @Override
                public void onFail() {

                    // 修改失败
                    showMsgDialog(false, getString(R.string.ysai_modification_failed));
                }
            });
        });
        // The number is checked again on click, since the button colour only reflects validity and
        // does not block taps.
        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {

                final String phone = String.valueOf(binding.tvUserId.getText());//手机号
                boolean isPhoneMatch = StringUtil.isMatch(phone, "^\\d{11}$");
                if (!isPhoneMatch) {
                    // 手机号格式错误
                    showMsgDialog(false, getString(R.string.ysai_phone_format_error));
                    return;
                }
                // 获取验证码
                viewModel.sendVerifyCode("", phone, String.valueOf(3), String.valueOf(LanguageCodeMapper.getLanguageCode(MultiLanguageUtil.getAppLocale(EditPhoneActivity.this))), new Callback<CommonResponse<JsonObject>>() {
                    @Override
                    public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> response) {

                        LogUtil.info(TAG, "sendVerifyCode " + response);
                        if (response.isSuccessful()) {

                            //成功
                            CommonResponse<JsonObject> body = response.body();
                            LogUtil.info(TAG, "sendVerifyCode = " + body);
                            // Counts as sent only when HTTP succeeded, a body came back and its
                            // error code is 0.
                            if (body != null && body.getErrorCode() == 0) {

                                // Disables the button before starting the timer and recolouring,
                                // so it shows the hint colour and ignores taps until onFinish.
                                binding.tvGetVcode.setEnabled(false);
                                countDownTimer.start();
                                changeGetVcodeColor();
                                showMsgDialog(true, getString(R.string.ysai_get_vcode_success));
                            } else {

                                // A missing body gives the generic failure text; otherwise the
                                // server's error code is mapped to a message.
                                showMsgDialog(false, body == null
                                        ? getString(R.string.ysai_get_vcode_failed)
                                        : ResponseCode.getCodeString(EditPhoneActivity.this, body.getErrorCode()));
                            }
                        } else {

                            // 获取验证码失败
                            showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, Throwable t) {

                        // Network or conversion failure; it is logged and reported with the same
                        // generic message as an HTTP error.
                        LogUtil.info(TAG, "sendVerifyCode error " + t);
                        // 获取验证码失败
                        showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                    }
                });
            }
        });
        final TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recolours on each edit, so the button's colour follows whether the number is
                // currently 11 digits.
                changeGetVcodeColor();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Only the phone field is watched; edits to the code field do not change the button
        // colour.
        binding.tvUserId.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        // The area code row is hidden, so its click listener cannot be reached while it stays
        // gone.
        binding.llPhoneCode.setVisibility(View.GONE);

        // Default area code; unless the picker changes it, the change button sends "+86".
        binding.tvPhoneCode.setText("+86");
    }
}
