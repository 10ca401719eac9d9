package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selviro.ai.databinding.AiDialogChoosePhotoBinding;
import com.selviro.ai.ui.base.SafeDialogFragment;

/**
 * Asks whether a picture comes from the camera or from the photos. Each choice closes the dialog
 * and is then reported to the callback, read at the time of the tap.
 */
public class ChoosePhotoDialogFragment extends SafeDialogFragment {

    private IPhotoCallBack callBack;

    public void setCallBack(IPhotoCallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        AiDialogChoosePhotoBinding binding = AiDialogChoosePhotoBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        binding.tvPhoto.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) callBack.onClickCamera();
        });
        binding.tvChoosePhoto.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) callBack.onClickPhotos();
        });
        binding.tvCancel.setOnClickListener(v -> dismiss());

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4F);
        return dialog;
    }

    public interface IPhotoCallBack {
        void onClickCamera();

        void onClickPhotos();
    }
}
