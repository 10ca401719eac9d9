/*
 * Shows a centred sign-out confirmation AlertDialog inflated from DetailPanelBinding. statusView
 * confirms and nameView cancels, and each first dismisses, then calls the matching listener method
 * when one is set.
 */
package com.daltetor.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.ui.binding.DetailPanelBinding;

/**
 * 退出登录弹窗；确认与取消通过 {@link OnDialogClick} 回调。
 *
 * @see MsgDialogFragment
 */
public class LogoutDialogFragment extends DialogFragment {
    private OnDialogClick listener;

    public interface OnDialogClick {
        void onConfirm();

        void onCancel();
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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        DetailPanelBinding binding = DetailPanelBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        // Clicks on statusView become the confirm result and clicks on nameView the cancel result.
        binding.statusView.setOnClickListener(v -> onConfirmClick(v));
        binding.nameView.setOnClickListener(v -> onCancelClick(v));
        Dialog dialog = builder.create();
        // Outside touches are ignored, while the back key still cancels without calling the
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f); // 设置蒙层透明度为遮罩层
        return dialog;
    }

    public void setOnDialogClickListener(OnDialogClick listener) {
        this.listener = listener;
    }
}
