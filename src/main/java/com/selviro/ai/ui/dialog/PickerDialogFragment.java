/*
 * Shows a wheel picker inside an AlertDialog and, when the OK view is tapped, reports the chosen
 * index and text to a listener. Callers set the data, the default position and the listener first.
 * onCreateDialog reads these values only once, when it builds the view, so later setter calls do
 * not change a dialog that is already showing.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.gzuliyujiang.wheelpicker.widget.BaseWheelLayout;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiDialogPickerBinding;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.DisplayUtil;

import java.util.List;

public class PickerDialogFragment extends SafeDialogFragment {

    private static final String TAG = "PickerDialogFragment";

    /**
     * Stored as a wildcard list, but it is only ever assigned from setData with strings, which is
     * why the OK handler can cast the current item to String.
     */
    private List<?> data;
    /**
     * Defaults to 0, the first row, when setDefaultPosition is never called.
     */
    private int defaultPosition;

    private OnSelectedListener listener;

    /**
     * 设置选择器样式
     */
    private void initPickerStyle(BaseWheelLayout wheelLayout) {
        // 是否显示中间指示器 false
        wheelLayout.setIndicatorEnabled(false);
        // 是否显示选中项文本背景幕布 true
        wheelLayout.setCurtainEnabled(true);
        // 是否显示近大远小 true
        wheelLayout.setAtmosphericEnabled(true);

        // 幕布颜色
        wheelLayout.setCurtainColor(getContext().getColor(R.color.ai_picker_selected_item_bg_color));
        // 幕布圆角
        wheelLayout.setCurtainCorner(1);
        // 幕布圆角半径
        wheelLayout.setCurtainRadius(DisplayUtil.dpToPx(getContext(),5.0F));

        // 设置可见条目数 3
        wheelLayout.setVisibleItemCount(3);
        // 选中文本加粗 false
        wheelLayout.setSelectedTextBold(false);

        // 选中颜色 ai_text_color
        wheelLayout.setSelectedTextColor(getContext().getColor(R.color.ai_text_color));
        // 普通颜色 ai_text_color
        wheelLayout.setTextColor(getContext().getColor(R.color.ai_text_color));

        // 选中文字大小 17sp
        wheelLayout.setSelectedTextSize(DisplayUtil.spToPx(getContext(),17.0F));
        // 普通文字大小 15sp
        wheelLayout.setTextSize(DisplayUtil.spToPx(getContext(),15.0F));
    }

    /**
     * 设置数据源
     */
    public void setData(List<String> data) {
        // A null list is ignored, so any earlier list stays in place, and the wheel gets no data
        // if none was ever set.
        if (data == null) {
            return;
        }
        this.data = data;
    }

    /**
     * 设置默认选中项
     */
    public void setDefaultPosition(int position) {
        this.defaultPosition = position;
    }

    /**
     * 设置选择器监听器
     */
    public void setSelectedListener(OnSelectedListener listener) {
        // Null is ignored, so once a listener is set this method cannot clear it.
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // requireActivity throws if the fragment is not attached, so the dialog can only be built
        // while attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // 获取Dialog关联的Activity的布局填充器
        AiDialogPickerBinding binding = AiDialogPickerBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        //设置picker样式
        initPickerStyle(binding.wheelOption);

        //设置数据源
        if (data != null) {
            binding.wheelOption.setData(data);
        }

        // 设置默认选中项
        binding.wheelOption.setDefaultPosition(defaultPosition);

        // 确定按钮点击事件
        binding.tvOk.setOnClickListener((view) -> {
            // The dialog is dismissed before the listener check, so OK closes it even with no
            // listener; the values are read afterwards from the wheel held by this binding.
            dismiss();
            if (listener == null)
                return;
            // 返回选中项索引和值
            listener.onSelected(binding.wheelOption.getWheelView().getCurrentPosition(), (String) binding.wheelOption.getWheelView().getCurrentItem());
        });

        AlertDialog dialog = builder.create();

        // Touching outside closes the dialog without a callback, so only OK reports a selection;
        // the transparent window background lets the layout's own shape show, and the 0.4 dim
        // keeps the screen behind partly visible.
        dialog.setCanceledOnTouchOutside(true);
        //设置背景透明(圆角)
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置背景灰色
        dialog.getWindow().setDimAmount(0.4F);
        return dialog;
    }

    /**
     * Receives the zero-based wheel position and the item text at the moment OK was tapped.
     */
    public interface OnSelectedListener {
        void onSelected(int position, String value);
    }

}
