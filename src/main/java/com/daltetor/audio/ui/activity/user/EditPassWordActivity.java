/*
 * Password change form with three masked fields for the old, new and repeated password, each with
 * a checkbox that shows or hides its text. Submitting checks all three locally before calling
 * UserViewModel.editPassword. Every outcome is reported through one reused MsgDialogFragment, and
 * on success both dialog buttons close the screen.
 */
package com.daltetor.audio.ui.activity.user;

import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.CommonResponse;
import com.daltetor.audio.bean.ResponseCode;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.viewmodel.UserViewModel;
import com.selviro.ai.util.StringUtil;

import app.ui.binding.FilterFormBinding;

import res.DrawableRes;
import res.StringRes2;

public class EditPassWordActivity extends BaseActivity<FilterFormBinding> {
    private MsgDialogFragment msgDialog;
    private UserViewModel userViewModel;

    @Override
    protected void initData() {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        binding.icon.setOnClickListener(this::onBackClick);
        // checkTwo drives fieldTwo (old password), checkThree drives fieldThree (new) and checkOne
        // drives fieldOne (confirmation).
        binding.checkTwo.setOnCheckedChangeListener(this::onOldPasswordToggle);
        binding.checkThree.setOnCheckedChangeListener(this::onNewPasswordToggle);
        binding.checkOne.setOnCheckedChangeListener(this::onConfirmPasswordToggle);
        binding.titleText.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected FilterFormBinding getViewBinding() {
        return FilterFormBinding.inflate(getLayoutInflater());
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onOldPasswordToggle(CompoundButton compoundButton, boolean isChecked) {
        // Reacts only to a real tap: a change made through setChecked leaves the button unpressed
        // and is ignored.
        if (!compoundButton.isPressed()) {
            return;
        }

        if (isChecked) {
            // Checked shows the text as a visible password; unchecked masks it again.
            binding.fieldTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            binding.fieldTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Changing the input type can move the caret, so it is put back after the last character.
        binding.fieldTwo.setSelection(binding.fieldTwo.getText().length());
    }

    private void onNewPasswordToggle(CompoundButton compoundButton, boolean isChecked) {
        // Same rule as onOldPasswordToggle, applied to fieldThree.
        if (!compoundButton.isPressed()) {
            return;
        }

        if (isChecked) {
            binding.fieldThree.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            binding.fieldThree.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        binding.fieldThree.setSelection(binding.fieldThree.getText().length());
    }

    private void onConfirmPasswordToggle(CompoundButton compoundButton, boolean isChecked) {
        // Same rule as onOldPasswordToggle, applied to fieldOne.
        if (!compoundButton.isPressed()) {
            return;
        }

        if (isChecked) {
            binding.fieldOne.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            binding.fieldOne.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        binding.fieldOne.setSelection(binding.fieldOne.getText().length());
    }

    private void onSubmitClick(View view) {
        submitPassword();
    }

    private void submitPassword() {
        final String oldPassword = String.valueOf(binding.fieldTwo.getText());
        final String newPassword = String.valueOf(binding.fieldThree.getText());
        final String confirmPassword = String.valueOf(binding.fieldOne.getText());

        // Allows only 6 to 16 ASCII letters or digits: abc123 passes, abc12 is too short and
        // abc_123 fails on the underscore.
        if (!StringUtil.isMatch(oldPassword, "^[0-9a-zA-Z]{6,16}$")) {
            showMsgDialog(false, getString(StringRes2.invalidPassword));
            return;
        }

        // The new password uses the same pattern as the old one.
        if (!StringUtil.isMatch(newPassword, "^[0-9a-zA-Z]{6,16}$")) {
            showMsgDialog(false, getString(StringRes2.invalidPassword));
            return;
        }

        // This runs after both pattern checks, so the mismatch message appears only when the new
        // password itself is valid. The confirmation has no pattern check of its own, but equality
        // means it matches too.
        if (!newPassword.equals(confirmPassword)) {
            showMsgDialog(false, getString(StringRes2.passwordMismatch));
            return;
        }

        // An errorCode of 0 shows success and returns early; any other code falls through to the
        // message from ResponseCode.getCodeString.
        userViewModel.editPassword(oldPassword, newPassword, new UserViewModel.IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                CommonResponse response = (CommonResponse) o;
                if (response.getErrorCode() == 0) {
                    EditPassWordActivity.this.showMsgDialogWithClick(true, EditPassWordActivity.this.getString(StringRes2.updateSuccess), new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            EditPassWordActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {
                            EditPassWordActivity.this.finish();
                        }
                    });
                    return;
                }
                EditPassWordActivity.this.showMsgDialog(false, ResponseCode.getCodeString(getActivity(), response.getErrorCode()));
            }

            @Override
            public void onFail() {
                // onFail shows the generic request-failed text rather than a server message.
                EditPassWordActivity.this.showMsgDialog(false, EditPassWordActivity.this.getString(StringRes2.requestFailed));
            }
        });
    }

    /**
     * One dialog instance serves every message. While it is added, later messages are skipped,
     * because showing an added fragment again would throw. The cancel button is hidden each time
     * and the icon follows isSuccess.
     */
    private void showMsgDialogWithClick(boolean isSuccess, String message, MsgDialogFragment.OnDialogClick listener) {
        if (msgDialog == null) {
            msgDialog = new MsgDialogFragment();
        }
        if (msgDialog.isAdded()) {
            return;
        }
        msgDialog.setIconResId(isSuccess ? DrawableRes.iconSuccess : DrawableRes.iconError);
        msgDialog.setShowCancel(false);
        msgDialog.setMsg(message);
        if (listener != null) {
            msgDialog.setOnDialogClickListener(listener);
        }
        msgDialog.show(getSupportFragmentManager(), tag);
    }

    private void showMsgDialog(boolean isSuccess, String message) {
        showMsgDialogWithClick(isSuccess, message, null);
    }
}
