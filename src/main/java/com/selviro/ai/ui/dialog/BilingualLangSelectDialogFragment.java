/*
 * Shows a bottom-anchored dialog with two tabs, each listing languages, so the user picks one
 * language for our side and one for the other side. The caller passes both lists and the current
 * codes through setLanguageList before the dialog is built; that method flags the matching entries
 * and seeds selectedOurItem and selectedOtherItem. onCreateDialog builds the view through
 * initCommonStyle, where a tap in either list updates that side's selection and redraws its flags.
 * onStart places the window at the bottom and falls back to the first entries if a selection is
 * still empty. OK reports both choices to the OnDialogClick listener.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayoutMediator;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiDialogBilingualLangSelectBinding;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.ui.adapter.LangSelectListAdapter;
import com.selviro.ai.ui.base.SafeDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BilingualLangSelectDialogFragment extends SafeDialogFragment {

    private static final String TAG = "BilingualLangSelectDialogFragment";

    /**
     * Receives both chosen items when OK is tapped; if it is null, OK just closes the dialog.
     */
    private OnDialogClick onDialogClick;

    /**
     * Our-side entries prepared by setLanguageList; it starts as an empty list and the shown code
     * only ever replaces it with a non-null list.
     */
    private List<LanguageListItem> ourLanguageList = new ArrayList<>();

    private List<LanguageListItem> otherLanguageList = new ArrayList<>();

    private LangSelectListAdapter ourLanguageListAdapter;

    private LangSelectListAdapter otherLanguageListAdapter;

    /**
     * Current our-side choice, set by setLanguageList, by a tap in the first tab, or by the
     * fallback in onStart.
     */
    private LanguageListItem selectedOurItem;

    private LanguageListItem selectedOtherItem;

    /**
     * 初始化公共样式
     *
     * @param builder
     */
    private void initCommonStyle(AlertDialog.Builder builder) {
        AiDialogBilingualLangSelectBinding binding = AiDialogBilingualLangSelectBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());
        // Dismisses first, then reports; the listener hears nothing unless both sides have a
        // choice.
        binding.tvOk.setOnClickListener(v -> {
            dismiss();
            if (null != onDialogClick && null != selectedOurItem && null != selectedOtherItem) {
                onDialogClick.onItemSelect(selectedOurItem, selectedOtherItem);
            }
        });

        binding.tvCancel.setOnClickListener(v -> {
            dismiss();
        });

        // A null or empty list leaves the adapter without data, so that tab shows no rows.
        ourLanguageListAdapter = new LangSelectListAdapter();
        if (null != ourLanguageList && !ourLanguageList.isEmpty()) {
            ourLanguageListAdapter.submitList(ourLanguageList);
        }

        // A tap records the choice for OK and refreshes which row is flagged; nothing is reported
        // until OK.
        ourLanguageListAdapter.setOnItemClickListener(item -> {
            selectedOurItem = item;
            updateOurSelectLangView(item);
        });

        otherLanguageListAdapter = new LangSelectListAdapter();
        if (null != otherLanguageList && !otherLanguageList.isEmpty()) {
            otherLanguageListAdapter.submitList(otherLanguageList);
        }
        otherLanguageListAdapter.setOnItemClickListener(item -> {
            selectedOtherItem = item;
            updateOtherSelectLangView(item);
        });

        // Two fixed pages, each a RecyclerView built in code: page 0 shows the our-side languages
        // and page 1 the other side, matching the tab titles set below.
        binding.viewPager.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return 2;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The holder's view is always the RecyclerView built in onCreateViewHolder, so the
                // cast holds.
                RecyclerView recyclerView = (RecyclerView) holder.itemView;
                if (position == 0) {
                    recyclerView.setAdapter(ourLanguageListAdapter);
                } else {
                    recyclerView.setAdapter(otherLanguageListAdapter);
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                RecyclerView recyclerView = new RecyclerView(parent.getContext());
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                return new RecyclerView.ViewHolder(recyclerView) {
                };
            }
        });

        // attach() links the tabs to the pager, so the pager adapter must be set first; the tab
        // count follows its getItemCount of 2.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> {
            if (position == 0) {
                tab.setText(R.string.ysai_our_side);

            } else {
                tab.setText(R.string.ysai_other_side);

            }
        }).attach();

    }

    /**
     * Flags exactly the entries whose language code equals the tapped one, clears the rest, then
     * resubmits. The copy gives the adapter a new list object while the items stay shared, so
     * otherLanguageList carries the new flags too. Example: codes [en, fr, de] and a tap on fr
     * leave only fr flagged.
     */
    private void updateOtherSelectLangView(LanguageListItem item) {
        if (null != otherLanguageList && !otherLanguageList.isEmpty()) {
            List<LanguageListItem> tmp = new ArrayList<>(otherLanguageList);
            for (LanguageListItem languageListItem : tmp) {
                languageListItem.setIsSelect(languageListItem.getLang().equals(item.getLang()));
            }
            otherLanguageListAdapter.submitList(tmp);
        }

    }

    /**
     * Same steps as updateOtherSelectLangView, applied to the our-side list and adapter.
     */
    private void updateOurSelectLangView(LanguageListItem item) {
        if (null != ourLanguageList && !ourLanguageList.isEmpty()) {
            List<LanguageListItem> tmp = new ArrayList<>(ourLanguageList);
            for (LanguageListItem languageListItem : tmp) {
                languageListItem.setIsSelect(languageListItem.getLang().equals(item.getLang()));
            }
            ourLanguageListAdapter.submitList(tmp);
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // The view and its listeners are set on the builder before create() builds the dialog.
        initCommonStyle(builder);
        Dialog ret = builder.create();
        // Tapping outside closes the dialog without reporting a selection.
        ret.setCanceledOnTouchOutside(true);
        ret.getWindow().setDimAmount(0.4f);
        return ret;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                DisplayMetrics dm = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams layoutParams = window.getAttributes();

                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                // If setLanguageList chose nothing, the first entry becomes the choice so OK can
                // report; the list's flags are not changed here.
                if (null != ourLanguageList && !ourLanguageList.isEmpty() && null == selectedOurItem) {
                    selectedOurItem = ourLanguageList.get(0);
                }

                if (null != otherLanguageList && !otherLanguageList.isEmpty() && null == selectedOtherItem) {
                    selectedOtherItem = otherLanguageList.get(0);
                }
            }
        }
    }


    /**
     * Must be called before the dialog is created, since initCommonStyle reads both lists. Each
     * side is rebuilt from clone() results, flagging entries whose code equals the given code; the
     * last such entry becomes the selection. If none matches and no selection exists yet, the
     * first entry is flagged and chosen. Example: our list [zh, en] with ourLangCode "en" selects
     * en; with "ja" it selects zh. A null or empty list leaves that side unchanged.
     */
    public void setLanguageList(List<LanguageListItem> ourLanguageList, List<LanguageListItem> otherLanguageList, String ourLangCode, String otherLangCode) {
        if (null != ourLanguageList && !ourLanguageList.isEmpty()) {
            this.ourLanguageList = new ArrayList<>();
            for (LanguageListItem item : ourLanguageList) {
                LanguageListItem cloneItem = item.clone();
                cloneItem.setIsSelect(cloneItem.getLang().equals(ourLangCode));
                if (cloneItem.getIsSelect()) {
                    selectedOurItem = cloneItem;
                }
                this.ourLanguageList.add(cloneItem);
            }
            if (null == selectedOurItem) {
                this.ourLanguageList.get(0).setIsSelect(true);
                selectedOurItem = this.ourLanguageList.get(0);
            }
        }

        if (null != otherLanguageList && !otherLanguageList.isEmpty()) {
            this.otherLanguageList = new ArrayList<>();

            for (LanguageListItem item : otherLanguageList) {
                LanguageListItem cloneItem = item.clone();
                cloneItem.setIsSelect(cloneItem.getLang().equals(otherLangCode));
                if (cloneItem.getIsSelect()) {
                    selectedOtherItem = cloneItem;
                }
                this.otherLanguageList.add(cloneItem);
            }
            if (null == selectedOtherItem) {
                this.otherLanguageList.get(0).setIsSelect(true);
                selectedOtherItem = this.otherLanguageList.get(0);
            }
        }
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }


    /**
     * Called from OK only when both items are non-null: ourItem comes from the first tab,
     * otherItem from the second.
     */
    public interface OnDialogClick {
        void onItemSelect(LanguageListItem ourItem, LanguageListItem otherItem);
    }
}
