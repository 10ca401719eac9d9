/*
 * Shows a bottom-anchored, full-width list of languages with OK and Cancel buttons. The list comes
 * from setLanguageList, which marks the first item selected. Tapping a row moves the selection
 * flag to every item whose language code matches. OK closes the dialog and hands the selected item
 * to the OnDialogClick callback. onStart makes the first item the default choice when none was
 * tapped, so OK without a tap reports that first item.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.databinding.AiDialogLangSelectBinding;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.ui.adapter.LangSelectListAdapter;
import com.selviro.ai.ui.base.SafeDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class LangSelectDialogFragment extends SafeDialogFragment {

  private static final String TAG = LangSelectDialogFragment.class.getSimpleName();
  private OnDialogClick onDialogClick;
  /**
   * Holds the caller's own list object, not a copy, so the selection flags set here also change
   * the caller's items.
   */
  private List<LanguageListItem> languageList = new ArrayList<>();
  private LangSelectListAdapter languageListAdapter;
  private LinearLayoutManager layoutManager;
  private LanguageListItem selectedItem;

  private void initCommonStyle(AlertDialog.Builder builder) {
    AiDialogLangSelectBinding binding =
        AiDialogLangSelectBinding.inflate(requireActivity().getLayoutInflater());
    builder.setView(binding.getRoot());

    binding.tvOk.setOnClickListener(v -> {
      dismiss();

      // The dialog closes first; the callback runs only when both a listener and a selection
      // exist, otherwise OK acts like Cancel.
      if (onDialogClick == null || selectedItem == null) return;
      onDialogClick.onItemSelect(selectedItem);
    });
    binding.tvCancel.setOnClickListener(v -> {
      dismiss();
    });

    layoutManager = new LinearLayoutManager(requireContext());
    languageListAdapter = new LangSelectListAdapter();

    binding.rvContent.setLayoutManager(layoutManager);
    binding.rvContent.setAdapter(languageListAdapter);

    // The list is handed to the adapter only here, while the dialog is built, so setLanguageList
    // must be called before the dialog is shown for rows to appear.
    if (languageList != null && !languageList.isEmpty()) {
      languageListAdapter.submitList(languageList);
    }

    languageListAdapter.setOnItemClickListener(item -> {
      // Without a listener, taps change neither the selection nor the row flags.
      if (onDialogClick == null) return;
      selectedItem = item;
      updateSelectLangView(selectedItem);
    });
  }

  private void updateSelectLangView(LanguageListItem item) {
    if (languageList == null || languageList.isEmpty()) return;

    // The adapter gets a fresh list object each time, but the items are the same objects, so their
    // flags change in languageList too.
    List<LanguageListItem> list = new ArrayList<>(languageList);

    for (var data : list) {
      // Matching uses the language code rather than object identity. For example, with codes [zh,
      // en] and a tap on en, zh becomes false and en becomes true.
      if (data.getLang().equals(item.getLang())) {
        data.setIsSelect(true);
      } else {
        data.setIsSelect(false);
      }
    }
    languageListAdapter.submitList(list);
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    initCommonStyle(builder);

    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setDimAmount(0.4f);
    return dialog;
  }

  @Override public void onStart() {
    super.onStart();

    if (getDialog() == null) return;

    Window window = getDialog().getWindow();
    if (window == null) return;

    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    DisplayMetrics displayMetrics = new DisplayMetrics();
    requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    WindowManager.LayoutParams layoutParams = window.getAttributes();

    layoutParams.gravity = Gravity.BOTTOM;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    window.setAttributes(layoutParams);

    // When nothing is chosen yet, selectedItem becomes the first item, matching the flag set in
    // setLanguageList. A tap made before another onStart is kept.
    if (selectedItem == null && languageList != null && !languageList.isEmpty()) {
      selectedItem = languageList.get(0);
    }
  }

  public void setLanguageList(List<LanguageListItem> list) {
    // A null or empty list is ignored and the previous list is kept.
    if (list == null || list.isEmpty()) return;
    for (var item : list) item.setIsSelect(false);

    list.get(0).setIsSelect(true);
    languageList = list;
    // Clearing the selection lets the next onStart choose the first item, matching the flag set
    // just above.
    selectedItem = null;
  }

  public void setOnDialogClick(OnDialogClick onDialogClick) {
    this.onDialogClick = onDialogClick;
  }

  public interface OnDialogClick {
    void onItemSelect(LanguageListItem item);
  }
}
