/*
 * Holds the inflated activity_video_translation tree and exposes twelve of its views, among them a
 * list, a language-selection row with in and out labels, and a ShapeTextView. Callers get an
 * instance through inflate, which inflates the layout detached and then calls bind, or through
 * bind directly on an existing tree. bind checks every view in declaration order and refuses to
 * build a partial binding. Nothing here holds state beyond the final view references, so one
 * binding serves one view tree for its whole life.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.selviro.ai.R;

/**
 * Binding for R.layout.activity_video_translation.
 */
public final class ActivityVideoTranslationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivShowFwindow;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivCenterImage;

  /**
   * A RecyclerView found under rv_list; this layout uses that ID rather than rv_content, so code
   * shared with the other screens cannot assume one name.
   */
  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final LinearLayout llLanguageSelect;

  @NonNull
  public final LinearLayout llLanguageIn;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final LinearLayout llLanguageOut;

  @NonNull
  public final TextView tvLanguageOut;

  /**
   * Comes from the com.hjq.shape library; the view under stv_start_translate must be a
   * ShapeTextView, or bind fails with ClassCastException on assignment.
   */
  @NonNull
  public final ShapeTextView stvStartTranslate;

  /**
   * Only bind calls this, and it passes views that were already checked for null.
   */
  private ActivityVideoTranslationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivShowFwindow,
      @NonNull ImageView ivClear,
      @NonNull ImageView ivCenterImage,
      @NonNull RecyclerView rvList,
      @NonNull LinearLayout llLanguageSelect,
      @NonNull LinearLayout llLanguageIn,
      @NonNull TextView tvLanguageIn,
      @NonNull ImageView ivChange,
      @NonNull LinearLayout llLanguageOut,
      @NonNull TextView tvLanguageOut,
      @NonNull ShapeTextView stvStartTranslate) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivShowFwindow = ivShowFwindow;
    this.ivClear = ivClear;
    this.ivCenterImage = ivCenterImage;
    this.rvList = rvList;
    this.llLanguageSelect = llLanguageSelect;
    this.llLanguageIn = llLanguageIn;
    this.tvLanguageIn = tvLanguageIn;
    this.ivChange = ivChange;
    this.llLanguageOut = llLanguageOut;
    this.tvLanguageOut = tvLanguageOut;
    this.stvStartTranslate = stvStartTranslate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but false for attaching, so layout params are derived without
    // adding the view; the addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.activity_video_translation, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches for twelve IDs beneath rootView, from iv_back through stv_start_translate, updating
   * id before each search. If, say, iv_clear is absent, the loop never reaches iv_center_image and
   * the message names iv_clear, so fixing one missing view can expose the next missing one on the
   * following run.
   */
  @NonNull
  public static ActivityVideoTranslationBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failing ID is still available once control jumps out.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Each lookup follows the same pattern: record the ID, search, and break out on null.
      id = R.id.iv_show_fwindow;
      ImageView ivShowFwindow = ViewBindings.findChildViewById(rootView, id);
      if (ivShowFwindow == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_center_image;
      ImageView ivCenterImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterImage == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.ll_language_select;
      LinearLayout llLanguageSelect = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageSelect == null) {
        break missingId;
      }

      id = R.id.ll_language_in;
      LinearLayout llLanguageIn = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageIn == null) {
        break missingId;
      }

      id = R.id.tv_language_in;
      TextView tvLanguageIn = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageIn == null) {
        break missingId;
      }

      id = R.id.iv_change;
      ImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.ll_language_out;
      LinearLayout llLanguageOut = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageOut == null) {
        break missingId;
      }

      id = R.id.tv_language_out;
      TextView tvLanguageOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageOut == null) {
        break missingId;
      }

      id = R.id.stv_start_translate;
      ShapeTextView stvStartTranslate = ViewBindings.findChildViewById(rootView, id);
      if (stvStartTranslate == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the root must still be a ConstraintLayout,
      // or the cast throws ClassCastException.
      return new ActivityVideoTranslationBinding((ConstraintLayout) rootView, ivBack, ivShowFwindow, ivClear, ivCenterImage, rvList, llLanguageSelect, llLanguageIn, tvLanguageIn, ivChange, llLanguageOut, tvLanguageOut, stvStartTranslate);
    }
    // Resolves the failing numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
