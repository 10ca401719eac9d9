/*
 * Wraps DialogFragment's show and dismiss so that an IllegalStateException from the fragment
 * transaction is logged instead of reaching the caller. Subclasses only provide the dialog
 * content.
 */
package com.selviro.ai.ui.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selviro.ai.util.LogUtil;

/**
 * 角色说明：
 * -SafeDialogFragment-
 * 1.安全地显示对话框
 */
public abstract class SafeDialogFragment extends DialogFragment {
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            // When this is caught the dismissal did not complete normally, and the caller gets no
            // signal beyond this log line.
            LogUtil.error("SafeDialogFragment", "dismiss error: " + e.getMessage());
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            LogUtil.error("SafeDialogFragment", "show error: " + e.getMessage());
        }
    }
}
