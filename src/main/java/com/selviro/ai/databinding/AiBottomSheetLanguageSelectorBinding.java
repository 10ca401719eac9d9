/*
 * Binds the language-selector bottom sheet: back and confirm controls, a search EditText with a
 * clear button, and the RecyclerView list. The inflate overloads share one path into bind. bind
 * either returns a binding with all five views set or throws a NullPointerException naming the
 * first id it could not resolve.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_bottom_sheet_language_selector.
 */
public final class AiBottomSheetLanguageSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvConfirm;

  /**
   * The binding holds only the reference and attaches no listeners to it.
   */
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final RecyclerView rvList;

  private AiBottomSheetLanguageSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull TextView tvConfirm,
      @NonNull EditText etSearch,
      @NonNull ImageView ivClear,
      @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvConfirm = tvConfirm;
    this.etSearch = etSearch;
    this.ivClear = ivClear;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiBottomSheetLanguageSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiBottomSheetLanguageSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and the root is attached by the explicit addView.
    // The one-argument overload passes a null parent, which gives the root no parent layout params
    // and skips addView.
    View root = inflater.inflate(R.layout.ai_bottom_sheet_language_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiBottomSheetLanguageSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run in the order iv_back, tv_confirm, et_search, iv_clear, rv_list; each null
    // breaks out of this block to the error path after it.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // Reached only if no lookup broke out, so every public field is non-null; the cast requires
      // the root to be a ConstraintLayout.
      return new AiBottomSheetLanguageSelectorBinding((ConstraintLayout) rootView, ivBack, tvConfirm, etSearch, ivClear, rvList);
    }
    // Uses the root's Resources to name the id, for example the entry for et_search if that view
    // were the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
