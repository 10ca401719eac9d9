/*
 * Shows a dialog with an optional loading message that touches outside cannot close.
 * setLoadingText can update the message at any time. setDismissTime, called before the dialog is
 * created, schedules an automatic dismiss after that many milliseconds.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selviro.ai.databinding.AiDialogLoadingBinding;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.StringUtil;

/**
 * 加载对话框
 * 用于显示操作加载状态的对话框
 *
 */
public class LoadingDialogFragment extends SafeDialogFragment {

  private final DismissTask dismissTask = new DismissTask();
  private String loadingText;
  private Handler handler;
  private AiDialogLoadingBinding binding;
  /**
   * Zero means no automatic dismiss; the value is read only when the dialog is created.
   */
  private long dismissTime;

  private void updateLoadingTextUI() {

    // The binding exists only after onCreateDialog; an earlier setLoadingText just stores the
    // text, which is applied at creation.
    if (binding == null || !isAdded()) {
      return;
    }

    // Lets setLoadingText be called from a background thread.
    requireActivity().runOnUiThread(() -> {
      if (StringUtil.isNullOrEmpty(loadingText)) {
        binding.tvLoading.setVisibility(View.GONE);
      } else {
        binding.tvLoading.setVisibility(View.VISIBLE);
        binding.tvLoading.setText(loadingText);
      }
    });
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Bound to the looper of the thread running onCreate, so the dismiss task runs there.
    handler = new Handler();
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

    binding = AiDialogLoadingBinding.inflate(requireActivity().getLayoutInflater());
    updateLoadingTextUI();
    builder.setView(binding.getRoot());

    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.getWindow().setDimAmount(0.4f);
    if (dismissTime != 0) {
      // Removing first keeps a recreated dialog from queuing two dismissals. With 3000, the dialog
      // closes about three seconds after it is created.
      handler.removeCallbacks(dismissTask);
      handler.postDelayed(dismissTask, dismissTime);
    }
    return dialog;
  }

  // region 公共方法

  /**
   * 设置自动关闭时间
   *
   * @param dismissTime 自动关闭时间（毫秒）
   */
  public void setDismissTime(long dismissTime) {
    this.dismissTime = dismissTime;
  }

  /**
   * 设置加载文本
   *
   * @param loadingText 加载文本内容
   */
  public void setLoadingText(String loadingText) {
    this.loadingText = loadingText;
    updateLoadingTextUI();
  }
  // endregion

  private class DismissTask implements Runnable {
    @Override public void run() {
      LoadingDialogFragment.this.dismiss();
    }
  }
}
