/*
 * Shows a bottom-anchored list dialog of white-noise items, rendering the list and mode passed to
 * newInstance through AudioListAdapter. onCreateView inflates the binding, onViewCreated wires the
 * adapter and the close button, and onStart sizes and animates the window. Tapping a row sends its
 * index and item to the listener set with setOnAudioSelectedListener, then dismisses the dialog.
 * The close button only dismisses.
 */
package com.daltetor.audio.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import databinding.AudioListBinding;

import com.daltetor.audio.bean.WhiteNoiseListItem;
import com.daltetor.audio.ui.adapter.AudioListAdapter;

import res.EqBinding;

import java.util.List;

/**
 * 底部弹出的音频列表弹窗。
 * 设计稿适配：底部对齐，固定高度。
 * <p>
 * 后台逻辑说明：
 * - 弹窗内容由外部传入（items + mode）；选择后通过 {@link OnAudioSelectedListener} 返回索引与选中项。
 * - 弹窗关闭策略：点击列表项或关闭按钮后立即关闭。
 */
public class AudioListDialogFragment extends DialogFragment {

    /**
     * Holds the inflated views only from onCreateView until onDestroyView, and is null outside
     * that span, so setupList and setupClicks depend on running from onViewCreated.
     */
    private AudioListBinding binding;
    private AudioListAdapter adapter;
    /**
     * Assigned directly by newInstance and handed, with mode, unchanged to the adapter in
     * setupList.
     */
    private List<WhiteNoiseListItem> items;
    private int mode = 0;
    private OnAudioSelectedListener listener;

    /**
     * 选中回调：返回选中项在列表中的最终索引与数据。
     */
    public interface OnAudioSelectedListener {
        void onAudioSelected(int index, WhiteNoiseListItem item);
    }

    /**
     * @param items 列表数据
     * @param mode  列表模式
     * @return 弹窗实例
     */
    public static AudioListDialogFragment newInstance(List<WhiteNoiseListItem> items, int mode) {
        AudioListDialogFragment fragment = new AudioListDialogFragment();
        fragment.items = items;
        fragment.mode = mode;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, EqBinding.bottomDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // UI说明：使用 ViewBinding 加载弹窗内容，保持 View 引用生命周期在弹窗可见期间。
        binding = AudioListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding here stops the fragment from keeping views of a destroyed hierarchy
        // after the dialog is gone.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // UI说明：底部弹窗使用 Window 的重心位。
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // UI说明：底部弹窗固定高度 + 底部对齐，并绑定入场/出场动画。
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        // Converts 400 dp to pixels and truncates. For example, density 2.75 gives a window 1100
        // px tall, and density 1.0 gives 400 px.
        int desiredHeight = (int) (400 * getResources().getDisplayMetrics().density);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, desiredHeight);

        getDialog().getWindow().setWindowAnimations(EqBinding.bottomDialogAnimation);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
        setupClicks();
    }

    private void setupList() {
        adapter = new AudioListAdapter(items, mode);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);

        // 列表点击说明：选择后直接回调外部，并关闭弹窗（不处理音频播放逻辑）。
        adapter.setOnItemClickListener((index, item) -> {
            // A null listener is allowed, and in that case the dialog still closes without
            // reporting anything.
            if (listener != null) {
                listener.onAudioSelected(index, item);
            }
            // Dismissal comes after the callback, so the listener sees the selection before the
            // fragment starts being removed.
            dismiss();
        });
    }

    private void setupClicks() {
        // 交互说明：仅关闭弹窗，不回调任何结果。
        binding.closeButton.setOnClickListener(v -> dismiss());
    }

    /**
     * @param listener 选中回调；为空不回调。
     */
    public void setOnAudioSelectedListener(OnAudioSelectedListener listener) {
        this.listener = listener;
    }
}
