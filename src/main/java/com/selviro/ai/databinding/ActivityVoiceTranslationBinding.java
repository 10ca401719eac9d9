/*
 * Wraps the activity_voice_translation view tree and exposes sixteen descendants as final fields:
 * header icons, an empty-state container, a conversation list, a progress bar, the
 * language-selection row, a cancel tip, talk containers and a voice-level image. The inflate
 * overloads both route to bind, which checks every ID in order and either builds the complete
 * binding or throws, naming the first absent view. References never change, so they stay valid
 * only for the tree bind received.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.activity_voice_translation.
 */
public final class ActivityVoiceTranslationBinding implements ViewBinding {
  /**
   * The ConstraintLayout that bind was given; getRoot returns this same object on every call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPlayType;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llNoRecord;

  /**
   * Found under rv_conv, not rv_content, so this screen's list ID differs from the other screens'
   * lists.
   */
  @NonNull
  public final RecyclerView rvConv;

  /**
   * Must be a ProgressBar in the layout; the generic lookup result is cast on assignment, so any
   * other view type throws ClassCastException.
   */
  @NonNull
  public final ProgressBar pbLoading;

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

  @NonNull
  public final TextView tvCancelTip;

  /**
   * flTalk is a FrameLayout while llTalk is a LinearLayout; each ID must map to exactly that class
   * for bind to succeed.
   */
  @NonNull
  public final FrameLayout flTalk;

  @NonNull
  public final LinearLayout llTalk;

  @NonNull
  public final ImageView ivVoiceLevel;

  /**
   * Private constructor taking sixteen views plus the root, all non-null as guaranteed by bind's
   * checks; the argument order must match the call in bind.
   */
  private ActivityVoiceTranslationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivPlayType,
      @NonNull ImageView ivClear,
      @NonNull LinearLayout llNoRecord,
      @NonNull RecyclerView rvConv,
      @NonNull ProgressBar pbLoading,
      @NonNull LinearLayout llLanguageSelect,
      @NonNull LinearLayout llLanguageIn,
      @NonNull TextView tvLanguageIn,
      @NonNull ImageView ivChange,
      @NonNull LinearLayout llLanguageOut,
      @NonNull TextView tvLanguageOut,
      @NonNull TextView tvCancelTip,
      @NonNull FrameLayout flTalk,
      @NonNull LinearLayout llTalk,
      @NonNull ImageView ivVoiceLevel) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivPlayType = ivPlayType;
    this.ivClear = ivClear;
    this.llNoRecord = llNoRecord;
    this.rvConv = rvConv;
    this.pbLoading = pbLoading;
    this.llLanguageSelect = llLanguageSelect;
    this.llLanguageIn = llLanguageIn;
    this.tvLanguageIn = tvLanguageIn;
    this.ivChange = ivChange;
    this.llLanguageOut = llLanguageOut;
    this.tvLanguageOut = tvLanguageOut;
    this.tvCancelTip = tvCancelTip;
    this.flTalk = flTalk;
    this.llTalk = llTalk;
    this.ivVoiceLevel = ivVoiceLevel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches below, so bind always sees the inflated root itself
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_voice_translation, parent, false);
    // When this is true the parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs sixteen lookups in field order, setting id before each one. A null result breaks out of
   * the labeled block immediately, so later IDs are not searched; for example, if pb_loading is
   * missing, the exception names pb_loading even if ll_talk is missing too.
   */
  @NonNull
  public static ActivityVoiceTranslationBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so the failing ID is still readable after the break.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_play_type;
      ImageView ivPlayType = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayType == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ll_no_record;
      LinearLayout llNoRecord = ViewBindings.findChildViewById(rootView, id);
      if (llNoRecord == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      RecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
      if (rvConv == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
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

      id = R.id.tv_cancel_tip;
      TextView tvCancelTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTip == null) {
        break missingId;
      }

      id = R.id.fl_talk;
      FrameLayout flTalk = ViewBindings.findChildViewById(rootView, id);
      if (flTalk == null) {
        break missingId;
      }

      id = R.id.ll_talk;
      LinearLayout llTalk = ViewBindings.findChildViewById(rootView, id);
      if (llTalk == null) {
        break missingId;
      }

      id = R.id.iv_voice_level;
      ImageView ivVoiceLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceLevel == null) {
        break missingId;
      }

      // Only reached once every lookup has returned a view; the cast requires the root to be a
      // ConstraintLayout, or ClassCastException is thrown.
      return new ActivityVoiceTranslationBinding((ConstraintLayout) rootView, ivBack, ivPlayType, ivClear, llNoRecord, rvConv, pbLoading, llLanguageSelect, llLanguageIn, tvLanguageIn, ivChange, llLanguageOut, tvLanguageOut, tvCancelTip, flTalk, llTalk, ivVoiceLevel);
    }
    // The resource name of the ID that failed, used in the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partially filled binding, so every public field is non-null
    // for any instance that exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
