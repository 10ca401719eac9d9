/*
 * Shows a bottom sheet grid of transcription languages with single selection and reports the
 * choice through a listener. The items come from IflyLanguageConstant. Each time the view is
 * created, every select flag is cleared and the first entry is chosen; taps then move the
 * selection. The confirm view passes the selected item to onConfirm before dismissing, and a
 * cancel reports onCancel unless a confirm was already reported.
 */
package com.selviro.ai.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiBottomSheetItemSelectBinding;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.ui.adapter.LanguageGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class TranscribeLangBottomSheet extends BottomSheetDialogFragment {
    private AiBottomSheetItemSelectBinding binding;
    private boolean isConfirmed = false;
    private List<LanguageListItem> languageList;
    private LanguageGridAdapter adapter;
    private LanguageListItem selectedLanguage;

    /**
     * 初始化语言列表
     */
    private void initLanguageList() {
        // The returned items are then changed in place: their flags are cleared here and reset on
        // every tap.
        languageList = IflyLanguageConstant.getRaasrLanguageList();
        if (languageList != null && !languageList.isEmpty()) {
            // 处理选中状态
            for (LanguageListItem item : languageList) {
                // The flags are cleared first, so a selection left on these items from an earlier
                // showing cannot produce two marked cells.
                item.setIsSelect(false);
            }
            // 设置默认选中项
            languageList.get(0).setIsSelect(true);
            // 记录默认选中的语言
            selectedLanguage = languageList.get(0);
        }
        // 初始化列表
        adapter = new LanguageGridAdapter();
        // Three columns, with cells in list order.
        binding.rvItems.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        binding.rvItems.setAdapter(adapter);
        // 提交数据
        adapter.submitList(new ArrayList<>(languageList));
        // 设置选择事件
        adapter.setOnItemClickListener(item -> {
            // 记录当前选中的语言
            selectedLanguage = item;
            // 更新所有项的选择状态（单选效果）
            for (LanguageListItem langItem : languageList) {
                // Matching uses equals on each stored item's language code, so that code must not
                // be null, and entries sharing a code are marked together.
                langItem.setIsSelect(langItem.getLang().equals(item.getLang()));
            }
            // Every cell is redrawn because the flags changed on existing objects rather than
            // through a new list.
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * 创建实例的静态方法
     */
    public static TranscribeLangBottomSheet newInstance() {
        return new TranscribeLangBottomSheet();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // isConfirmed stops a cancel that comes after a confirm from also calling onCancel.
        if (listener != null && !isConfirmed) {
            listener.onCancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置 Dialog 样式（可选）
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 使用 ViewBinding 加载布局
        binding = AiBottomSheetItemSelectBinding.inflate(inflater, container, false);
        binding.tvTitle.setText(R.string.ysai_language_select);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released after super so the view hierarchy is not kept; binding must not be used after
        // this point.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化列表
        initLanguageList();
        binding.tvConfirm.setOnClickListener((v) -> {
            // With no listener or no selection, confirm only dismisses and reports nothing.
            if (listener != null && selectedLanguage != null) {
                isConfirmed = true;
                listener.onConfirm(selectedLanguage);
            }
            dismiss();
        });
    }

    /**
     * Listener interface for dialog button click events
     */
    public interface OnDialogClickListener {
        void onCancel();
        void onConfirm(LanguageListItem selectedLanguage);
    }

    private OnDialogClickListener listener;

    /**
     * Sets listeners for dialog button click events
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        // Null is accepted and disables both callbacks.
        this.listener = listener;
    }
}
