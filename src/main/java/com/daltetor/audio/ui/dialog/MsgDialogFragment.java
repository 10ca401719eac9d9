/*
 * Builds a centred AlertDialog showing a message with either an icon or a title, an optional
 * confirm label and an optional cancel button, all read from the setter fields when onCreateDialog
 * runs. Confirm, cancel and release of the back key each dismiss and then notify the listener,
 * with back mapped to onCancel. onDestroyView resets every field and clears the listener, so a
 * reused instance has to be configured again before each show.
 */
package com.daltetor.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.ui.binding.ShapeTextLayoutBinding;

import com.selviro.ai.util.StringUtil;

import res.StringRes2;

/**
 * 通用提示弹窗；支持标题或图标、消息、确认文本与取消按钮的显示控制。
 *
 * @see EditDialogFragment
 */
public class MsgDialogFragment extends DialogFragment {
    /**
     * An empty value leaves the button with its layout text. After onDestroyView it holds the
     * confirm string resource instead.
     */
    private String confirmText = "";
    private int iconResId;
    private String msg = "";
    private OnDialogClick listener;
    private boolean showCancel = true;
    private String title = "";

    public interface OnDialogClick {
        void onConfirm();

        void onCancel();
    }

    /**
     * @param builder Builder 对象；用于设置样式与按钮点击事件。
     */
    private void initCommonStyle(AlertDialog.Builder builder) {
        ShapeTextLayoutBinding binding = ShapeTextLayoutBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());
        // The title fills subtitleText and the message fills titleText.
        binding.subtitleText.setText(title);
        binding.titleText.setText(msg);
        if (!StringUtil.isNullOrEmpty(confirmText)) {
            binding.confirmButton.setText(confirmText);
        }

        // Icon and title share the header. A nonzero resource ID shows the icon and hides the
        // title, and zero does the reverse.
        if (iconResId != 0) {
            binding.icon.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.GONE);
            binding.icon.setImageResource(iconResId);
        } else {
            binding.icon.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.VISIBLE);
        }
        if (showCancel) {
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.footerDivider.setVisibility(View.VISIBLE);
        } else {
            // The cancel button is removed with GONE, while the divider uses INVISIBLE and so
            // keeps its space in the layout.
            binding.actionButton.setVisibility(View.GONE);
            binding.footerDivider.setVisibility(View.INVISIBLE);
        }
        binding.confirmButton.setOnClickListener(v -> onConfirmClick(v));
        binding.actionButton.setOnClickListener(v -> onCancelClick(v));
    }

    /**
     * @param view 当前点击的视图。
     */
    private void onConfirmClick(View view) {
        dismiss();
        if (null == listener) {
            return;
        }
        listener.onConfirm();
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

    /**
     * @param dialog Dialog 对象；当前弹窗实例。
     * @param keyCode 按键码；用于区分返回/音量键等按键。
     * @param event 按键事件；用于判断按下/抬起等动作。
     */
    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key release is consumed. The dialog is dismissed and onCancel is called.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // 在这里执行取消逻辑
            dismiss();
            // Consuming the release keeps the dialog's own back handling from also cancelling, so
            // onCancel runs once per back press. The key-down event returns false and passes on.
            if (null != listener) {
                listener.onCancel();
            }
            // 返回 true 表示我们处理了这个事件，不再传递
            return true;
        }
        // 其他按键，交给系统或父组件处理
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        initCommonStyle(builder);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f); // 设置蒙层透明度为遮罩层
        // Routes the back key through onKey so the listener hears about it, instead of a silent
        // cancel.
        dialog.setOnKeyListener(this::onKey);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the defaults so values set for a previous show do not carry into the next one.
        listener = null;
        iconResId = 0;
        showCancel = true;
        title = "";
        msg = "";
        // getString needs an attached context, which the fragment still has during onDestroyView.
        confirmText =getString( StringRes2.confirm);
        // Turns cancelling back on in case a caller disabled it for the previous show.
        setCancelable(true);// 允许返回键取消
    }

    /**
     * @param listener OnDialogClick 监听器；用于回调确认/取消。
     */
    public void setOnDialogClickListener(OnDialogClick listener) {
        this.listener = listener;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    /**
     * @param iconResId 图标资源 ID；为 0 时隐藏图标并启用标题区域。
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @param showCancel 是否显示取消按钮；为 false 时仅保留确认按钮。
     */
    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
