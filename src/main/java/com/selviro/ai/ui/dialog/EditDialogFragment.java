/*
 * Shows a text-input dialog with a title, a hint and optional starting text, and reports either
 * the entered text or a cancel to the OnDialogClick listener. confirmFlag ties the OK button to
 * onDismiss: OK sets the flag before dismissing so onDismiss skips the cancel, while any other
 * dismissal leaves it false and onDismiss reports onCancel. onStart clears the flag each time the
 * dialog is shown.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;

import androidx.annotation.NonNull;

import com.selviro.ai.databinding.AiDialogCommonEditBinding;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.StringUtil;

public class EditDialogFragment extends SafeDialogFragment {

    private String hintText;

    private String lastEditText;

    private String title;

    private OnDialogClick onDialogClick;

    /**
     * True only between an OK tap and the dismissal it causes; onStart resets it.
     */
    private boolean confirmFlag;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        AiDialogCommonEditBinding binding = AiDialogCommonEditBinding.inflate(requireActivity().getLayoutInflater());
        // The previous text fills the field; the hint shows only while the field is empty.
        if (!StringUtil.isNullOrEmpty(lastEditText)) {
            binding.tvMsg.setText(lastEditText);
        }

        if (!StringUtil.isNullOrEmpty(title)) {
            binding.tvMsgTitle.setText(title);
        }

        if (!StringUtil.isNullOrEmpty(hintText)) {
            binding.tvMsg.setHint(hintText);
        }
        builder.setView(binding.getRoot());
        // Input is capped at 30 characters.
        binding.tvMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        binding.tvOk.setOnClickListener(v -> {
            // Must be set before dismiss(), which runs onDismiss; otherwise onCancel would also
            // fire after onConfirm.
            confirmFlag = true;
            dismiss();
            if (null == onDialogClick) return;
            onDialogClick.onConfirm(binding.tvMsg.getText().toString());
        });

        // dismiss() runs onDismiss at once, and that reports the cancel.
        binding.tvCancel.setOnClickListener(v -> {
            confirmFlag = false;
            dismiss();
        });

        Dialog ret = builder.create();
        ret.setCanceledOnTouchOutside(false);
        ret.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ret.getWindow().setDimAmount(0.4f);
        return ret;
    }


    @Override
    public void onStart() {
        super.onStart();
        confirmFlag = false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal not preceded by OK, including the back key, reports a cancel when a
        // listener is set.
        if (null != onDialogClick && !confirmFlag) {
            onDialogClick.onCancel();
        }
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setLastEditText(String lastEditText) {
        this.lastEditText = lastEditText;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface OnDialogClick {

        void onConfirm(String text);

        void onCancel();
    }
}
