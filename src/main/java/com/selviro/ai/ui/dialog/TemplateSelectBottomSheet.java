/*
 * Shows a bottom sheet grid of templates with single selection and reports the choice through a
 * listener. onViewCreated builds the fixed list, marks the first entry selected and wires up the
 * adapter. Taps update selectedTemplate and the select flags, and the confirm view passes
 * selectedTemplate to onConfirm before dismissing. A cancel by back press or outside touch calls
 * onCancel unless a confirm was already reported.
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
import com.selviro.ai.data.TemplateItem;
import com.selviro.ai.databinding.AiBottomSheetItemSelectBinding;
import com.selviro.ai.ui.adapter.TemplateSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class TemplateSelectBottomSheet extends BottomSheetDialogFragment {
    private AiBottomSheetItemSelectBinding binding;
    /**
     * Set only after onConfirm has run, so a cancel arriving later does not also report onCancel.
     */
    private boolean isConfirmed = false;
    /**
     * Rebuilt with new items each time the view is created, so select flags from an earlier view
     * are discarded.
     */
    private List<TemplateItem> templateList;
    private TemplateSelectAdapter adapter;
    /**
     * Starts as the first list entry and then follows each tap.
     */
    private TemplateItem selectedTemplate;

    private void initTemplateList() {
        // The grid shows entries in insertion order, not ID order; for example, 1010 and 1020 come
        // after 1090.
        templateList = new ArrayList<>();
        // 通用
        templateList.add(new TemplateItem(1000, getString(R.string.ysai_general)));
        // 1.面试
        templateList.add(new TemplateItem(1030, getString(R.string.ysai_interview)));
        // 2.学术
        templateList.add(new TemplateItem(1040, getString(R.string.ysai_lecture)));
        // 3.演讲
        templateList.add(new TemplateItem(1050, getString(R.string.ysai_speech)));
        // 4.课程
        templateList.add(new TemplateItem(1060, getString(R.string.ysai_course)));
        // 5.视频
        templateList.add(new TemplateItem(1070, getString(R.string.ysai_video)));
        // 6.报告
        templateList.add(new TemplateItem(1080, getString(R.string.ysai_report)));
        // 7.讨论
        templateList.add(new TemplateItem(1090, getString(R.string.ysai_discussion)));
        // 1.销售
        templateList.add(new TemplateItem(1010, getString(R.string.ysai_sales)));
        // 2.例会
        templateList.add(new TemplateItem(1020, getString(R.string.ysai_weekly_meeting)));
        // 3.重要会议
        templateList.add(new TemplateItem(1140, getString(R.string.ysai_formal_meeting)));
        // 4.售后沟通
        templateList.add(new TemplateItem(1100, getString(R.string.ysai_after_sales_support)));
        // 5.供应商访谈
        templateList.add(new TemplateItem(1120, getString(R.string.ysai_supplier_interview)));
        // 冶钢班前会
        templateList.add(new TemplateItem(1130, getString(R.string.ysai_pre_shift_meeting_steel)));

        // As built here the list is never empty, so the entry with ID 1000 is the initial
        // selection each time the view is created.
        if (!templateList.isEmpty()) {
            // 设置默认选中项
            templateList.get(0).setSelect(true);
            // 记录默认选中的模板
            selectedTemplate = templateList.get(0);
        }
        // 初始化列表
        adapter = new TemplateSelectAdapter();
        // Three columns: the 14 entries fill four full rows plus two cells of a fifth.
        binding.rvItems.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        binding.rvItems.setAdapter(adapter);
        // 提交数据
        adapter.submitList(new ArrayList<>(templateList));
        // 设置选择事件
        adapter.setOnItemClickListener(clickedTemplate -> {
            // 记录当前选中的模板
            selectedTemplate = clickedTemplate;
            // 更新所有项的选择状态（单选效果）
            for (TemplateItem item : templateList) {
                // Matching is by template ID, so entries that shared an ID would be marked
                // together. The adapter's list is a shallow copy holding these same item objects,
                // so flags set here show up on refresh.
                item.setSelect(item.getTemplateId() == clickedTemplate.getTemplateId());
            }
            // Every cell is redrawn because the flags were changed on existing objects, not by
            // submitting a new list.
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * 创建实例的静态方法
     */
    public static TemplateSelectBottomSheet newInstance() {
        return new TemplateSelectBottomSheet();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // isConfirmed is set before onConfirm runs, which stops a later cancel from reporting both
        // outcomes.
        if (listener != null && !isConfirmed) {
            listener.onCancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set in onCreate because the dialog is created from it later.
        super.onCreate(savedInstanceState);
        // 设置 Dialog 样式（可选）
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 使用 ViewBinding 加载布局
        binding = AiBottomSheetItemSelectBinding.inflate(inflater, container, false);
        binding.tvTitle.setText(R.string.ysai_template_selection);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so the fragment does not keep the view hierarchy after it is destroyed; binding
        // must not be used after this point.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化列表
        initTemplateList();
        // With no listener, the confirm view still dismisses, but nothing is reported and
        // isConfirmed stays false.
        binding.tvConfirm.setOnClickListener((v) -> {
            if (listener != null && selectedTemplate != null) {
                isConfirmed = true;
                listener.onConfirm(selectedTemplate);
            }
            dismiss();
        });
    }

    /**
     * Listener interface for dialog button click events
     */
    public interface OnDialogClickListener {
        void onCancel();
        void onConfirm(TemplateItem selectedTemplate);
    }

    /**
     * Read when confirm or cancel happens, so it can be set or replaced while the sheet is
     * showing; null disables both callbacks.
     */
    private OnDialogClickListener listener;

    /**
     * Sets listeners for dialog button click events
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

}
