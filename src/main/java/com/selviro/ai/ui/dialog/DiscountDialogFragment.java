/*
 * Shows a discount offer dialog with an activate button and a close icon. Each of them dismisses
 * the dialog and then tells the OnDialogClick listener which one was chosen. An optional hint set
 * before creation replaces the layout's hint.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selviro.ai.databinding.AiDialogDisconutBinding;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.StringUtil;

public class DiscountDialogFragment extends SafeDialogFragment {

    private String hintText;

    private OnDialogClick onDialogClick;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        AiDialogDisconutBinding binding = AiDialogDisconutBinding.inflate(requireActivity().getLayoutInflater());
        // A null or empty hint keeps the hint defined in the layout.
        if (!StringUtil.isNullOrEmpty(hintText)) {
            binding.tvDiscountText.setHint(hintText);
        }
        builder.setView(binding.getRoot());
        binding.tvActivateNow.setOnClickListener(v -> {
            dismiss();
            // Without a listener the tap only closes the dialog.
            if (null == onDialogClick) return;
            onDialogClick.onConfirm();
        });

        binding.ivCancel.setOnClickListener(v -> {
            dismiss();
            if (null == onDialogClick) return;
            onDialogClick.onCancel();
        });

        Dialog ret = builder.create();
        // Outside taps are ignored, so the listener's callbacks come only from the two buttons.
        ret.setCanceledOnTouchOutside(false);
        ret.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ret.getWindow().setDimAmount(0.4f);
        return ret;
    }


    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public interface OnDialogClick {

        void onConfirm();

        void onCancel();
    }
}
