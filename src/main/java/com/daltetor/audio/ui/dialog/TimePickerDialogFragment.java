/*
 * Shows a time wheel in a dialog and passes the chosen hour, minute and second, or a cancel, to
 * one listener. onCreateDialog inflates the layout, styles the wheel through configureWheel and
 * its time range, and wires the confirm and cancel buttons. Both buttons dismiss the dialog before
 * calling the listener, and with no listener set a tap only closes it.
 */
package com.daltetor.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.selviro.ai.util.DisplayUtil;

import res.ColorRes;
import res.StringRes2;

import app.ui.binding.TimePickerBinding;

public class TimePickerDialogFragment extends DialogFragment {
  public interface OnSelectedListener {
    void onTimeSelected(int hour, int minute, int second);
    void onCancel();
  }

  private OnSelectedListener listener;

  /**
   * The range is set before the default value, and every size is converted from dp or sp to pixels
   * for the current display.
   */
  private void configureWheel(TimeWheelLayout wheel) {
    // 设置文本标签
    wheel.setTimeLabel(getString(StringRes2.hourLabel), getString(StringRes2.minuteLabel), getString(StringRes2.secondLabel));

    // 标签内边距
    int standardWidth = DisplayUtil.dpToPx(requireContext(), 8.0F);

    // 设置时间范围
    setTimeRange(wheel);
    // 设置默认选中时间
    wheel.setDefaultValue(new TimeEntity());
    // 设置小时分钟文本的内边距
    wheel.getHourLabelView().setPadding(standardWidth, 0,standardWidth, 0);
    // Only the minute label gets left padding; the hour label gets the same gap on both sides.
    wheel.getMinuteLabelView().setPadding(standardWidth, 0, 0, 0);

    // 指示器
    wheel.setIndicatorEnabled(false);
    // 遮罩及颜色设置
    wheel.setCurtainEnabled(true);
    wheel.setAtmosphericEnabled(true);
    wheel.setCurtainColor(getContext().getColor(ColorRes.wheelCurtain));
    wheel.setCurtainRadius(DisplayUtil.dpToPx(getContext(),5.0F));
    wheel.setCurtainCorner(1);
    // 显示选项数量
    wheel.setVisibleItemCount(3);
    // 选中文本加粗与颜色
    wheel.setSelectedTextBold(true);
    wheel.setSelectedTextColor(getContext().getColor(ColorRes.wheelSelectedText) );
    wheel.setTextColor(getContext().getColor(ColorRes.wheelText));
    // 设置文本大小
    wheel.setSelectedTextSize(DisplayUtil.spToPx(getContext(),18.0F));
    wheel.setTextSize(DisplayUtil.spToPx(getContext(),15.0F));
  }

  /**
   * The binding is the one captured when the dialog was built; the wheel values are read right
   * after dismiss in the same call.
   */
  private void onConfirmClicked(TimePickerBinding binding, View v) {
    dismiss();
    if (listener == null)
       return;
    listener.onTimeSelected(
        binding.timeWheel.getSelectedHour(),
        binding.timeWheel.getSelectedMinute(),
        binding.timeWheel.getSelectedSecond());
  }

  private void onCancelClicked(View v) {
    dismiss();
    if (listener == null)
      return;
    listener.onCancel();
  }

  /**
   * The allowed range runs from 00:01:00 to 23:59:00, with zero seconds at both ends.
   */
  private void setTimeRange(TimeWheelLayout wheel) {
    final int minHour = 0;
    final int minMin = 1;   // 最小分钟数
    final int minSec = 0;
    final int maxHour = 23; // 最大小时数
    final int maxMin = 59;  // 最大分钟数
    final int maxSec = 0;   // 最大秒数
    // 设置时间范围
    wheel.setRange(TimeEntity.target(minHour, minMin, minSec), TimeEntity.target(maxHour, maxMin, maxSec));
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    TimePickerBinding binding = TimePickerBinding.inflate(requireActivity().getLayoutInflater());
    builder.setView(binding.getRoot());
    configureWheel(binding.timeWheel);
    // The lambdas capture the local binding, because this fragment keeps no binding field.
    binding.confirmButton.setOnClickListener(v -> onConfirmClicked(binding, v));  // 使用onConfirmClicked方法
    binding.cancelButton.setOnClickListener(v -> onCancelClicked(v));  // 使用onCancelClicked方法
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
    // shows.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    dialog.getWindow().setDimAmount(0.4f);
    return dialog;
  }

  /**
   * A null argument is ignored, so a listener set earlier stays in place.
   */
  public void setOnSelectedListener(OnSelectedListener listener) {
    if (listener == null)
      return;
    this.listener = listener;
  }
}
