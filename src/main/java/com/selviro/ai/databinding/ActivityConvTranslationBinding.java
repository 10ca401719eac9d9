/*
 * Binds the activity_conv_translation layout: the root ConstraintLayout and seventeen required
 * descendants. Among them are paired language labels, talk icons and Lottie animations for two
 * sides named A and B. inflate builds the tree from the layout resource and passes its root to
 * bind. bind resolves every id under that root in a fixed sequence and constructs the instance
 * only if all seventeen exist. The first absent id aborts the sequence with a NullPointerException
 * carrying its resource name, so every public field is non-null on any instance returned.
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

import com.airbnb.lottie.LottieAnimationView;
import com.selviro.ai.R;

/**
 * Binding for R.layout.activity_conv_translation.
 */
public final class ActivityConvTranslationBinding implements ViewBinding {
  /**
   * The root is kept apart from the seventeen child fields. It is the exact view handed to bind,
   * not a view looked up by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCtModeFtf;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout llNoRecord;

  @NonNull
  public final RecyclerView rvConv;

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
   * The A and B sides each use a TextView, ImageView and LottieAnimationView triple. bind resolves
   * the A triple fully before the B triple, so a missing A view is reported before any B view is
   * looked up.
   */
  @NonNull
  public final TextView tvLanguageA;

  @NonNull
  public final ImageView ivTalkA;

  @NonNull
  public final LottieAnimationView lavTalkA;

  @NonNull
  public final TextView tvLanguageB;

  @NonNull
  public final ImageView ivTalkB;

  @NonNull
  public final LottieAnimationView lavTalkB;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private ActivityConvTranslationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivCtModeFtf,
      @NonNull ImageView ivMore,
      @NonNull LinearLayout llNoRecord,
      @NonNull RecyclerView rvConv,
      @NonNull LinearLayout llLanguageSelect,
      @NonNull LinearLayout llLanguageIn,
      @NonNull TextView tvLanguageIn,
      @NonNull ImageView ivChange,
      @NonNull LinearLayout llLanguageOut,
      @NonNull TextView tvLanguageOut,
      @NonNull TextView tvLanguageA,
      @NonNull ImageView ivTalkA,
      @NonNull LottieAnimationView lavTalkA,
      @NonNull TextView tvLanguageB,
      @NonNull ImageView ivTalkB,
      @NonNull LottieAnimationView lavTalkB) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivCtModeFtf = ivCtModeFtf;
    this.ivMore = ivMore;
    this.llNoRecord = llNoRecord;
    this.rvConv = rvConv;
    this.llLanguageSelect = llLanguageSelect;
    this.llLanguageIn = llLanguageIn;
    this.tvLanguageIn = tvLanguageIn;
    this.ivChange = ivChange;
    this.llLanguageOut = llLanguageOut;
    this.tvLanguageOut = tvLanguageOut;
    this.tvLanguageA = tvLanguageA;
    this.ivTalkA = ivTalkA;
    this.lavTalkA = lavTalkA;
    this.tvLanguageB = tvLanguageB;
    this.ivTalkB = ivTalkB;
    this.lavTalkB = lavTalkB;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout given to bind. The narrower return type lets callers use
    // it without casting.
    return rootView;
  }

  @NonNull
  public static ActivityConvTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConvTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. The parent, when given, only shapes the root's layout params,
    // and the branch below does any attaching.
    View root = inflater.inflate(R.layout.activity_conv_translation, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true requires a non-null parent, otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConvTranslationBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup. At any break it therefore holds the id whose lookup
    // just failed, which the error path turns into a name.
    missingId: {
      id = R.id.iv_back;
      // A null return, meaning no view under rootView carries this id, is the only failure
      // checked. It sends control straight to the error path.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_ct_mode_ftf;
      ImageView ivCtModeFtf = ViewBindings.findChildViewById(rootView, id);
      if (ivCtModeFtf == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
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

      id = R.id.tv_language_a;
      TextView tvLanguageA = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageA == null) {
        break missingId;
      }

      id = R.id.iv_talk_a;
      ImageView ivTalkA = ViewBindings.findChildViewById(rootView, id);
      if (ivTalkA == null) {
        break missingId;
      }

      id = R.id.lav_talk_a;
      LottieAnimationView lavTalkA = ViewBindings.findChildViewById(rootView, id);
      if (lavTalkA == null) {
        break missingId;
      }

      id = R.id.tv_language_b;
      TextView tvLanguageB = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageB == null) {
        break missingId;
      }

      id = R.id.iv_talk_b;
      ImageView ivTalkB = ViewBindings.findChildViewById(rootView, id);
      if (ivTalkB == null) {
        break missingId;
      }

      id = R.id.lav_talk_b;
      LottieAnimationView lavTalkB = ViewBindings.findChildViewById(rootView, id);
      if (lavTalkB == null) {
        break missingId;
      }

      // Argument order must match the constructor. tvLanguageIn, tvLanguageOut, tvLanguageA and
      // tvLanguageB are all TextView, so swapping two of them still compiles and binds the wrong
      // views.
      return new ActivityConvTranslationBinding((ConstraintLayout) rootView, ivBack, ivCtModeFtf, ivMore, llNoRecord, rvConv, llLanguageSelect, llLanguageIn, tvLanguageIn, ivChange, llLanguageOut, tvLanguageOut, tvLanguageA, ivTalkA, lavTalkA, tvLanguageB, ivTalkB, lavTalkB);
    }
    // For example, if every view resolves except lav_talk_b, sixteen lookups succeed, id is
    // R.id.lav_talk_b, and the message names lav_talk_b.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
