/*
 * Presents a searchable language picker as a bottom sheet. A single RecyclerView joins a header,
 * which holds its own list of common languages, with the full language list. setupData runs when
 * the view is created: it splits the list given to setLanguageList into common entries and finds
 * the preselected item. Typing filters the full list by localized name and hides the header.
 * Tapping any row reports it and closes the sheet, while the confirm button reports the
 * preselected item. Focusing or tapping the search field expands the sheet.
 */
package com.selviro.ai.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selviro.ai.databinding.AiBottomSheetLanguageSelectorBinding;
import com.selviro.ai.databinding.AiLayoutLanguageHeaderBinding;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.ui.adapter.LangSelectListAdapter;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * 多语言选择BottomSheet Dialog 用于展示语言列表，支持搜索过滤
 */
public class LanguageSelectorBottomSheet extends BottomSheetDialogFragment {

  private AiBottomSheetLanguageSelectorBinding binding;
  private AiLayoutLanguageHeaderBinding headerBinding;
  /**
   * Read by setupData and filterLanguages; it is null until setLanguageList is called, and
   * setupData replaces a null value with an empty list.
   */
  private List<LanguageListItem> allLanguageList;
  /**
   * Taken from the item whose isSelect flag is true; if several items are flagged, the last one in
   * list order wins.
   */
  private LanguageListItem selectedLanguage;
  private OnLanguageSelectListener listener;
  private DialogInterface.OnDismissListener dismissListener;
  private LangSelectListAdapter commonAdapter;
  private LangSelectListAdapter allAdapter;
  private ConcatAdapter concatAdapter;
  private HeaderAdapter headerAdapter;
  /**
   * Built once by setupData and reused to restore the header list whenever the search text becomes
   * empty.
   */
  private List<LanguageListItem> commonLanguageList;

  /**
   * 语言选择回调接口
   */
  public interface OnLanguageSelectListener {
    void onLanguageSelect(LanguageListItem item);
  }

  /**
   * 创建BottomSheet实例
   *
   * @return LanguageSelectorBottomSheet实例
   */
  public static LanguageSelectorBottomSheet newInstance() {
    return new LanguageSelectorBottomSheet();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    dialog.setOnShowListener(dialogInterface -> {
      BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
      // The sheet container is found by the Material library's own id, and its background is made
      // transparent so the layout's own background shows.
      FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
      if (bottomSheet!= null) {

        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setSkipCollapsed(true);
        // Collapsed is the starting state; hideable lets the user drag the sheet down to close it.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        behavior.setHideable(true);
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);

      }
    });
    return dialog;
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    binding = AiBottomSheetLanguageSelectorBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Both bindings are dropped with the view; listeners that use binding fire only while the view
    // exists.
    binding = null;
    headerBinding = null;
  }

  @Override public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      // Runs after the fragment's own dismiss handling, for every dismissal path, including row
      // taps, back, confirm and dragging away.
      dismissListener.onDismiss(dialog);
    }
  }

  @SuppressLint("ClickableViewAccessibility") @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    binding.ivBack.setOnClickListener(v -> {
      dismiss();
    });

    // Inflated with no parent; HeaderAdapter gives it RecyclerView layout params. Placing the
    // common list inside the header makes the whole sheet scroll as one list.
    headerBinding = AiLayoutLanguageHeaderBinding.inflate(getLayoutInflater(), null, false);
    commonAdapter = new LangSelectListAdapter();
    allAdapter = new LangSelectListAdapter();
    headerBinding.rvCommon.setLayoutManager(new LinearLayoutManager(requireContext()));
    headerBinding.rvCommon.setAdapter(commonAdapter);
    headerAdapter = new HeaderAdapter(headerBinding.getRoot());

    // Header first, so it always sits at position 0 above the full list.
    concatAdapter = new ConcatAdapter(headerAdapter, allAdapter);

    binding.rvList.setLayoutManager(new LinearLayoutManager(requireContext()));
    binding.rvList.setAdapter(concatAdapter);

    // A row tap in either list reports the language and closes the sheet at once, without needing
    // confirm.
    commonAdapter.setOnItemClickListener(this::notifySelectedLanguageAndClose);
    allAdapter.setOnItemClickListener(this::notifySelectedLanguageAndClose);

    binding.tvConfirm.setOnClickListener(v -> {
      // Reports the preselected item from setupData, or nothing if no item was flagged; the sheet
      // closes either way.
      if (listener != null && selectedLanguage != null) {
        listener.onLanguageSelect(selectedLanguage);
      }
      dismiss();
    });

    // Needs the adapters created above and uses allLanguageList, so setLanguageList must be called
    // before the view is created.
    setupData();

    binding.ivClear.setVisibility(View.GONE);
    binding.ivClear.setOnClickListener(v -> binding.etSearch.setText(""));
    binding.etSearch.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence cs, int start, int before, int count) {

        // Only the filter text is trimmed. For "  fr ", the filter uses "fr". For "   ", the full
        // list returns, yet the clear icon still shows because it checks the untrimmed length.
        String text = cs.toString().stripLeading().stripTrailing();
        filterLanguages(text);
        binding.ivClear.setVisibility(cs.length() > 0 ? View.VISIBLE : View.GONE);
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });

    // A focus change expands the sheet; the click listener below covers taps made while the field
    // already has focus, since those cause no focus change.
    binding.etSearch.setOnFocusChangeListener((v, hasFocus) -> {

      if (hasFocus) {

        Dialog dialog = getDialog();

        if (dialog != null) {
          FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
          if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet)
                .setState(BottomSheetBehavior.STATE_EXPANDED);
          }
        }

      }
    });
    binding.etSearch.setOnClickListener(v -> {
      Dialog dialog = getDialog();
      if (dialog != null) {
        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
          BottomSheetBehavior.from(bottomSheet)
              .setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      }
    });
  }

  private void notifySelectedLanguageAndClose(LanguageListItem item) {
    // Kept for the confirm button, although the sheet is dismissed right after the callback.
    this.selectedLanguage = item;
    if (listener != null) {
      listener.onLanguageSelect(item);
    }
    this.dismiss();
  }

  private void setupData() {
    if (allLanguageList == null) allLanguageList = new ArrayList<>();

    commonLanguageList = new ArrayList<>();
    for (var data : allLanguageList) {

      if (data.getIsSelect()) {
        this.selectedLanguage = data;
      }

      String lang = data.getLang();
      if (lang == null) continue;
      // Codes with a hyphen must equal a tag exactly, so "pt-PT" is not common. Codes without one
      // match any tag they prefix, so "pt" matches "pt-BR", "en" matches "en-US", and "c" matches
      // "cn".
      if (lang.contains("-")) {

        if (COMMON_LANG_TAGS.contains(lang)) {
          commonLanguageList.add(data);
        }
      } else {

        if (COMMON_LANG_TAGS.stream().anyMatch(item -> item.startsWith(lang))) {
          commonLanguageList.add(data);
        }
      }
    }
    // Each adapter gets its own copy, so filtering later never changes these lists.
    commonAdapter.submitList(new ArrayList<>(commonLanguageList));
    allAdapter.submitList(new ArrayList<>(allLanguageList));
  }

  private void filterLanguages(String text) {

    // An empty query restores the header and both full lists.
    if (StringUtil.isNullOrEmpty(text)) {
      headerAdapter.setVisible(true);
      commonAdapter.submitList(new ArrayList<>(commonLanguageList));
      allAdapter.submitList(new ArrayList<>(allLanguageList));
      return;
    }

    // Only the full list is filtered; the common list stays as it was but is hidden with the
    // header.
    headerAdapter.setVisible(false);
    List<LanguageListItem> list = new ArrayList<>();
    for(var data : allLanguageList) {

      String langName = getString(data.getLangNameResId());
      // Case-insensitive substring match on the localized name, so "ENG" matches a name such as
      // "English".
      if (langName.toLowerCase().contains(text.toLowerCase())) {
        list.add(data);
      }
    }
    allAdapter.submitList(list);
  }

  // region 公共方法
  /**
   * 设置语言列表
   *
   * @param languageList 语言列表数据
   */
  public void setLanguageList(List<LanguageListItem> languageList) {
    this.allLanguageList = languageList;
  }

  /**
   * 设置语言选择回调
   *
   * @param listener 回调监听器
   */
  public void setOnLanguageSelectListener(OnLanguageSelectListener listener) {
    this.listener = listener;
  }

  /**
   * 设置Dismiss监听器
   *
   * @param dismissListener Dismiss监听器
   */
  public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }
  // endregion

  private static final List<String> COMMON_LANG_TAGS = Arrays.asList(
      "cn", "zh-CN",
      "en-US","de-DE","fr-FR","ja-JP","ko-KR","ru-RU",
      "ar-SA","es-ES","pt-BR","hi-IN"
  );

  /**
   * An adapter for one fixed view: it reports one item when visible and none when hidden.
   */
  private static class HeaderAdapter extends RecyclerView.Adapter {

    private final View headerView;
    private boolean isVisible = true;

    public HeaderAdapter(View headerView) {
      this.headerView = headerView;

      // Full width and content height, so the header spans the list.
      this.headerView.setLayoutParams(
          new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
              RecyclerView.LayoutParams.WRAP_CONTENT)
      );
    }

    @Override public int getItemCount() {
      return isVisible ? 1 : 0;
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // A view can have only one parent, so the header is detached before being wrapped again when
      // RecyclerView recreates its holder after a hide and show.
      if (headerView.getParent() != null) {
        ((ViewGroup) headerView.getParent()).removeView(headerView);
      }
      return new RecyclerView.ViewHolder(headerView) {
      };
    }

    public void setVisible(boolean visible) {
      // Notifies only on a real change; inserting or removing position 0 lets the ConcatAdapter
      // shift the rows below it.
      if (this.isVisible != visible) {
        this.isVisible = visible;
        if (visible) {
          notifyItemInserted(0);
        } else {
          notifyItemRemoved(0);
        }
      }
    }
  }
}
