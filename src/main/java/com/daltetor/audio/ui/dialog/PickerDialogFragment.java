/*
 * Shows a centred wheel picker in an AlertDialog, using items and a starting position supplied
 * through setters before creation. initPickerStyle fixes the curtain, text colours and sizes.
 * onCreateDialog loads the data, selects the default position and wires the buttons. Confirm
 * dismisses and reports the wheel's current index and item, while cancel and outside taps only
 * dismiss.
 */
package com.daltetor.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.ui.binding.WheelPickerDialogBinding;

import com.github.gzuliyujiang.wheelpicker.widget.BaseWheelLayout;
import com.selviro.ai.util.DisplayUtil;

import res.ColorRes;

import java.util.List;

public class PickerDialogFragment extends DialogFragment {
    /**
     * A raw list passed straight to the wheel. Its elements must be Strings, because the confirmed
     * item is cast to String.
     */
    private List items;
    private OnSelectedListener listener;
    /**
     * Stays 0, the first row, unless setDefaultPosition is called before the dialog is created.
     */
    private int defaultPosition;

    public interface OnSelectedListener {
        void onSelected(int index, String content);
    }

    /**
     * @param wheelLayout 滚轮布局；用于配置滚轮样式与显示效果。
     */
    private void initPickerStyle(BaseWheelLayout wheelLayout) {
        //设置幕布
        wheelLayout.setIndicatorEnabled(false); // 指示器 是否可见
        wheelLayout.setCurtainEnabled(true); // 幕布 是否可见
        wheelLayout.setAtmosphericEnabled(true); // 大气效果 是否可见
        wheelLayout.setCurtainColor(getContext().getColor(ColorRes.pickerCurtain)); // 幕布颜色
        wheelLayout.setCurtainCorner(1); // 幕布圆角样式
        wheelLayout.setCurtainRadius(DisplayUtil.dpToPx(getContext(), 40.0f));// 圆角角度
        // Three visible rows: the selected one plus one above and one below.
        wheelLayout.setVisibleItemCount(3); // 可见条目数
        //字体
        wheelLayout.setSelectedTextBold(false);// 选中的是否为粗体
        wheelLayout.setSelectedTextColor(getContext().getColor(ColorRes.pickerSelectedText));// 选中文本的颜色
        wheelLayout.setTextColor(getContext().getColor(ColorRes.pickerText));// 其他文本颜色
        wheelLayout.setSelectedTextSize(DisplayUtil.spToPx(getContext(), 17.0f));// 选中文本的尺寸
        wheelLayout.setTextSize(DisplayUtil.spToPx(getContext(), 15.0f));// 其他文本尺寸
    }

    /**
     * @param binding 当前 UI 绑定；用于读取滚轮状态并回调结果。
     * @param view 当前点击的视图。
     */
    private void onConfirmClick(WheelPickerDialogBinding binding, View view) {
        dismiss();
        if (null == listener) {
            return;
        }
        // Reads the wheel at the moment of the tap. For example, with items "A", "B", "C" scrolled
        // to the last row, the result is onSelected(2, "C").
        listener.onSelected(binding.wheelPicker.getWheelView().getCurrentPosition(), (String) binding.wheelPicker.getWheelView().getCurrentItem());
    }

    /**
     * @param view 当前点击的视图。
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        WheelPickerDialogBinding binding = WheelPickerDialogBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        // 默认样式
        initPickerStyle(binding.wheelPicker);
        // 设置数据源
        if (null != items) {
            binding.wheelPicker.setData(items);
        }

        // Applied after setData, so the position refers to the list that was just loaded.
        binding.wheelPicker.setDefaultPosition(defaultPosition);
        binding.secondaryButton.setOnClickListener(v -> onConfirmClick(binding, v));
        binding.primaryButton.setOnClickListener(v -> onCancelClick(v));
        Dialog dialog = builder.create();
        // Outside taps cancel this picker without reporting a selection.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f); // 设置蒙层透明度为遮罩层

        return dialog;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        // A null listener is ignored, so an earlier listener cannot be cleared through this
        // setter.
        if (null == listener) {
            return;
        }
        this.listener = listener;
    }

    public void setData(List items) {
        // Null is ignored and the previously set list, if any, is kept.
        if (null == items) {
            return;
        }
        this.items = items;
    }

    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
    }
}
