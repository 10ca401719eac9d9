/*
 * Shows a prompt-volume dialog whose SeekBar maps progress 0 to 6 onto levels 1 to 7, starting
 * from the "value" argument stored by newInstance. Moving the bar only updates the value field and
 * its label. Confirm reports the current value to the listener and dismisses, and cancel only
 * dismisses. onStart sizes the window to 80% of the screen width on a transparent background.
 */
package com.daltetor.audio.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import res.AppColors;
import res.IdRes;
import res.StringRes2;

/**
 * 提示音/提示音量设置弹窗。
 * 用于选择提示音音量档位，并将选择值回传给外部。
 * <p>
 * 后台逻辑说明：
 * - value 为外部初始值，滑动仅更新弹窗内的临时值。
 * - 弹窗只负责回调结果，不在弹窗内直接持久化。
 */
public class PromptVolumeDialogFragment extends DialogFragment {

    /**
     * The current level, overwritten from the arguments in onCreateView and on every SeekBar
     * change.
     */
    private int value = 5;
    private OnVolumeSetListener listener;

    /**
     * 音量设置回调：返回用户最终选择的档位值。
     */
    public interface OnVolumeSetListener {
        void onVolumeSet(int value);
    }

    /**
     * @param value 初始提示音量位置，用于 SeekBar 默认进度与展示.
     * @return 弹窗实例。
     */
    public static PromptVolumeDialogFragment newInstance(int value) {
        PromptVolumeDialogFragment fragment = new PromptVolumeDialogFragment();
        Bundle args = new Bundle();
        // The key "value" must match the one read in onCreateView.
        args.putInt("value", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppColors.dialogPromptVolume, container, false);

        TextView tvTitle = view.findViewById(IdRes.titleText);
        SeekBar seekBar = view.findViewById(IdRes.volumeSeekBar);
        TextView tvValue = view.findViewById(IdRes.valueText);
        TextView btnNegative = view.findViewById(IdRes.cancelButton);
        TextView btnPositive = view.findViewById(IdRes.confirmButton);

        // UI说明：设置弹窗标题。
        tvTitle.setText(StringRes2.promptVolumeTitle);
        // 取值说明：SeekBar 进度需要映射加 1 得到档位值。
        seekBar.setMax(6);

        // 取值说明：弹窗通过 arguments 接收初始值，缺省为 5。
        int initialValue = 5;
        if (null != getArguments()) {
            initialValue = getArguments().getInt("value", 5);
        }
        // With the default of 5 the bar starts at progress 4. The change listener is attached
        // later, so this seeding does not pass through onProgressChanged.
        value = initialValue;
        // UI说明：SeekBar 进度基于 0 起始，直接展示时对齐 value 的 1-based。
        seekBar.setProgress(value - 1);
        tvValue.setText(String.valueOf(value));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 后台说明：滑动时仅更新临时值。
                value = progress + 1;
                // For example, dragging to the far right gives progress 6, which sets value to 7
                // and shows "7".
                tvValue.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 无额外处理，UI 仅跟随拖动进度更新。
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 后台说明：当前仅在确认时回传最终值，停止触摸不触发写入。
            }
        });
        btnNegative.setOnClickListener(v -> onCancelClick(v));
        btnPositive.setOnClickListener(v -> onConfirmClick(v));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // UI说明：按屏幕宽度 80% 设置弹窗宽度，高度自适应内容。
            int width = (int) (requireContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            // For example, a screen 1080 px wide gives 864 px, and the cast drops any fraction.
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    /**
     * Cancel discards the temporary value and reports nothing.
     */
    private void onCancelClick(View v) {
        // 交互说明：取消仅关闭弹窗，不更新外部配置。
        dismiss();
    }

    private void onConfirmClick(View v) {
        // The callback runs before dismiss. Without a listener the dialog still closes, and the
        // chosen level is not reported.
        if (null != listener) {
            // 回调说明：确认后返回当前临时值。
            listener.onVolumeSet(value);
        }
        dismiss();
    }

    /**
     * @param listener 回调对象；为空时不回调。
     */
    public void setOnVolumeSetListener(OnVolumeSetListener listener) {
        this.listener = listener;
    }
}
