/*
 * Binds the machine translation layout, with a ConstraintLayout root and 16 typed children. These
 * include the input EditText, the language selector rows and labels, the output text and the play,
 * copy, clear and change icons. Both inflate overloads end in bind. bind checks every child in
 * declaration order and constructs the binding only when all of them are present. A missing child
 * aborts binding with an exception that names its resource id.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

/**
 * Each public field is final and set once by the private constructor, so a binding always refers
 * to the one view tree passed to bind.
 */
public final class ActivityMachineTranslationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  /**
   * The only editable view in this binding. The text it holds is managed by the view itself, and
   * the binding keeps just the reference.
   */
  @NonNull
  public final EditText etInputText;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPlayType;

  /**
   * The three language LinearLayouts come before their TextView labels in the lookup order, so a
   * missing container is reported before a missing label.
   */
  @NonNull
  public final LinearLayout llLanguageIn;

  @NonNull
  public final LinearLayout llLanguageOut;

  @NonNull
  public final LinearLayout llLanguageSelect;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final TextView tvLanguageOut;

  @NonNull
  public final TextView tvOutput;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTranslation;

  /**
   * Its 17 parameters, the root plus 16 views, must keep the same order as the argument list in
   * bind. Swapping two views of the same type would compile but wire the wrong view to a field.
   */
  private ActivityMachineTranslationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull EditText etInputText,
      @NonNull ImageView ivBack, @NonNull ImageView ivChange, @NonNull ImageView ivClear,
      @NonNull ImageView ivCopy, @NonNull ImageView ivPlay, @NonNull ImageView ivPlayType,
      @NonNull LinearLayout llLanguageIn, @NonNull LinearLayout llLanguageOut,
      @NonNull LinearLayout llLanguageSelect, @NonNull TextView tvLanguageIn,
      @NonNull TextView tvLanguageOut, @NonNull TextView tvOutput, @NonNull TextView tvTitle,
      @NonNull TextView tvTranslation) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.etInputText = etInputText;
    this.ivBack = ivBack;
    this.ivChange = ivChange;
    this.ivClear = ivClear;
    this.ivCopy = ivCopy;
    this.ivPlay = ivPlay;
    this.ivPlayType = ivPlayType;
    this.llLanguageIn = llLanguageIn;
    this.llLanguageOut = llLanguageOut;
    this.llLanguageSelect = llLanguageSelect;
    this.tvLanguageIn = tvLanguageIn;
    this.tvLanguageOut = tvLanguageOut;
    this.tvOutput = tvOutput;
    this.tvTitle = tvTitle;
    this.tvTranslation = tvTranslation;
  }

  /**
   * Returns the ConstraintLayout root that bind cast and stored.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMachineTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment. This is the form used when the root becomes the whole
    // screen content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMachineTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false, so the parent only contributes layout params.
    // Attachment, when requested, happens explicitly afterward.
    View root = inflater.inflate(R.layout.activity_machine_translation, parent, false);
    // attachToParent must be false when parent is null, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root that was just added stays attached to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMachineTranslationBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the code after this block. Because id is assigned before each
    // lookup, it always points at the view that failed.
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ChildViewFinder.find(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      // The input field is the second lookup, so its absence is reported only when the title bar
      // lookup before it has succeeded.
      id = R.id.et_input_text;
      EditText etInputText = ChildViewFinder.find(rootView, id);
      if (etInputText == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ChildViewFinder.find(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_change;
      ImageView ivChange = ChildViewFinder.find(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ChildViewFinder.find(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_copy;
      ImageView ivCopy = ChildViewFinder.find(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ChildViewFinder.find(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      // ivPlayType is checked separately from ivPlay, so each icon needs its own id in the layout.
      id = R.id.iv_play_type;
      ImageView ivPlayType = ChildViewFinder.find(rootView, id);
      if (ivPlayType == null) {
        break missingId;
      }

      id = R.id.ll_language_in;
      LinearLayout llLanguageIn = ChildViewFinder.find(rootView, id);
      if (llLanguageIn == null) {
        break missingId;
      }

      id = R.id.ll_language_out;
      LinearLayout llLanguageOut = ChildViewFinder.find(rootView, id);
      if (llLanguageOut == null) {
        break missingId;
      }

      id = R.id.ll_language_select;
      LinearLayout llLanguageSelect = ChildViewFinder.find(rootView, id);
      if (llLanguageSelect == null) {
        break missingId;
      }

      id = R.id.tv_language_in;
      TextView tvLanguageIn = ChildViewFinder.find(rootView, id);
      if (tvLanguageIn == null) {
        break missingId;
      }

      id = R.id.tv_language_out;
      TextView tvLanguageOut = ChildViewFinder.find(rootView, id);
      if (tvLanguageOut == null) {
        break missingId;
      }

      id = R.id.tv_output;
      TextView tvOutput = ChildViewFinder.find(rootView, id);
      if (tvOutput == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ChildViewFinder.find(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Final lookup. Passing it means all 16 child views were found.
      id = R.id.tv_translation;
      TextView tvTranslation = ChildViewFinder.find(rootView, id);
      if (tvTranslation == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, or a ClassCastException is thrown after all
      // lookups have succeeded.
      return new ActivityMachineTranslationBinding((ConstraintLayout) rootView, clTitleBar,
          etInputText, ivBack, ivChange, ivClear, ivCopy, ivPlay, ivPlayType, llLanguageIn,
          llLanguageOut, llLanguageSelect, tvLanguageIn, tvLanguageOut, tvOutput, tvTitle,
          tvTranslation);
    }
    // Resolves the failed id to its resource name, for example tv_output if that view was missing.
    // getResourceName itself throws if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view by throwing instead of returning null, so callers never hold a
    // binding with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
