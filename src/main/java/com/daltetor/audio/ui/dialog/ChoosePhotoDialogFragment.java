/*
 * Shows a two-item list dialog and reports the tapped item to a callback the host sets. The cancel
 * button has no listener and only closes the dialog.
 */
package com.daltetor.audio.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import res.StringRes2;

/**
 * Asks where a new avatar comes from: the camera or the photo album.
 */
public class ChoosePhotoDialogFragment extends DialogFragment {

    /**
     * The host's answer to a choice: one method per list item.
     */
    public interface IPhotoCallBack {
        void onClickCamera();

        void onClickPhotos();
    }

    /**
     * A plain field, so a fragment the system rebuilds, for example after rotation, starts with it
     * null.
     */
    private IPhotoCallBack photoCallBack;

    public void setPhotoCallBack(IPhotoCallBack callBack) {
        photoCallBack = callBack;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CharSequence[] items = {getString(StringRes2.photo_camera), getString(StringRes2.photo_album)};
        return new AlertDialog.Builder(requireContext())
                .setItems(items, (dialog, which) -> {
                    // With no callback, a tap only closes the list dialog.
                    if (photoCallBack == null) {
                        return;
                    }
                    // `which` is the index into items: 0 is the camera entry, and anything else
                    // counts as the album.
                    if (which == 0) {
                        photoCallBack.onClickCamera();
                    } else {
                        photoCallBack.onClickPhotos();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
