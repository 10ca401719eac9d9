/*
 * Shows a centred AlertDialog with a label and one text field, filled from the optional title,
 * hint and initial text fields when the dialog is created. The field gets focus on creation and
 * accepts at most 16 characters. The secondary button dismisses and passes the field's current
 * text to onConfirm. The action button dismisses and calls onCancel, and both skip the callback
 * when no listener is set.
 */
package com.daltetor.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.ui.binding.ActionPanelBinding;

import com.selviro.ai.util.StringUtil;


/**
 * 输入弹窗
 * 功能：编辑弹窗内容（居中）
 */
public class EditDialogFragment extends DialogFragment {
    private OnDialogClick listener;
    private String initialText;
    private String title;
    private String hintText;

    public interface OnDialogClick {
        void onConfirm(String content);
        void onCancel();
    }

    /**
     * @param binding 当前 UI 绑定；用于读取输入框内容。
     * @param view 当前点击的视图。
     */
    private void onConfirmClick(ActionPanelBinding binding, View view) {
        // The binding captured by the click lambda still holds the EditText after dismiss, so its
        // text can be read here.
        dismiss();
        if (null == listener) {
            return;
        }
        listener.onConfirm(binding.input.getText().toString());
    }

    /**
     * @param view 当前点击的视图。
     */
    private void onCancelClick(View view) {
        dismiss();
        if (null == listener) {
            return;
        }
        listener.onCancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        ActionPanelBinding binding = ActionPanelBinding.inflate(requireActivity().getLayoutInflater());
        // A null or empty value leaves the layout's own text, label or hint in place, and the same
        // applies to the two checks below.
        if (!StringUtil.isNullOrEmpty(initialText)) {
            binding.input.setText(initialText);
        }
        if (!StringUtil.isNullOrEmpty(title)) {
            binding.label.setText(title);
        }
        if (!StringUtil.isNullOrEmpty(hintText)) {
            binding.input.setHint(hintText);
        }
        // ---- 关键：强制开启焦点 ----
        binding.input.setFocusable(true);
        binding.input.setFocusableInTouchMode(true);
        binding.input.setCursorVisible(true);
        // 请求输入框焦点
        binding.input.requestFocus();
        builder.setView(binding.getRoot());

        // Replaces any filters from the layout and caps input at 16 characters.
        binding.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // The secondary button is the confirm action and the action button is cancel, so swapping
        // the layout IDs swaps the results.
        binding.secondaryButton.setOnClickListener(v -> onConfirmClick(binding, v));
        binding.actionButton.setOnClickListener(v -> onCancelClick(v));
        Dialog dialog = builder.create();
        // Outside touches are ignored, but the back key still cancels through DialogFragment
        // without reaching the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f); // 设置蒙层透明度为遮罩层
        return dialog;
    }

    public void setOnDialogClickListener(OnDialogClick listener) {
        this.listener = listener;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
