/*
 * Holds the inflated activity_simul_interp view tree and exposes sixteen of its descendant views
 * as final fields, so callers look each one up only once. Instances come only from bind, which
 * both inflate overloads reach after inflating the layout. bind searches for every required view
 * by ID and either returns a fully populated object or throws. The fields never change after
 * construction, so a binding stays tied to the single view tree it was built from, and a fresh
 * tree needs a fresh bind call.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.selviro.ai.R;
import com.selviro.ai.ui.customview.ViewingRecyclerView;

/**
 * Binding for R.layout.activity_simul_interp.
 */
public final class ActivitySimulInterpBinding implements ViewBinding {
  /**
   * The exact view passed to bind, already cast; getRoot returns it unchanged and it is never
   * reassigned.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivAutoPlay;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final TextView tvTip;

  /**
   * Declared as ViewingRecyclerView, so the view found under rv_content must be that class;
   * findChildViewById's generic result is cast on assignment in bind, and any other view type
   * fails there with ClassCastException.
   */
  @NonNull
  public final ViewingRecyclerView rvContent;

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
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvRecordMsg;

  @NonNull
  public final ImageView ivRecordStart;

  /**
   * Same type rule as rvContent: bind fails on assignment unless the view under lav_record_end is
   * a LottieAnimationView.
   */
  @NonNull
  public final LottieAnimationView lavRecordEnd;

  @NonNull
  public final ImageView ivSave;

  /**
   * Private, so instances come only from bind; every argument is non-null because bind stops at
   * the first failed lookup before reaching this call.
   */
  private ActivitySimulInterpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivAutoPlay,
      @NonNull ImageView ivList,
      @NonNull TextView tvTip,
      @NonNull ViewingRecyclerView rvContent,
      @NonNull LinearLayout llLanguageSelect,
      @NonNull LinearLayout llLanguageIn,
      @NonNull TextView tvLanguageIn,
      @NonNull ImageView ivChange,
      @NonNull LinearLayout llLanguageOut,
      @NonNull TextView tvLanguageOut,
      @NonNull TextView tvRecordTime,
      @NonNull TextView tvRecordMsg,
      @NonNull ImageView ivRecordStart,
      @NonNull LottieAnimationView lavRecordEnd,
      @NonNull ImageView ivSave) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivAutoPlay = ivAutoPlay;
    this.ivList = ivList;
    this.tvTip = tvTip;
    this.rvContent = rvContent;
    this.llLanguageSelect = llLanguageSelect;
    this.llLanguageIn = llLanguageIn;
    this.tvLanguageIn = tvLanguageIn;
    this.ivChange = ivChange;
    this.llLanguageOut = llLanguageOut;
    this.tvLanguageOut = tvLanguageOut;
    this.tvRecordTime = tvRecordTime;
    this.tvRecordMsg = tvRecordMsg;
    this.ivRecordStart = ivRecordStart;
    this.lavRecordEnd = lavRecordEnd;
    this.ivSave = ivSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root gets no layout params from any container.
   */
  @NonNull
  public static ActivitySimulInterpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimulInterpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can build layout params for the root;
    // attaching is always left false here and done by addView below, so the same detached root
    // reaches bind either way.
    View root = inflater.inflate(R.layout.activity_simul_interp, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException; with false a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view beneath rootView in a fixed order, storing each ID in id just
   * before its lookup, so a break leaves id naming the first view that was absent. For example, if
   * iv_back and iv_auto_play are found but iv_list is not, id holds R.id.iv_list at the break and
   * the exception names that resource; later IDs are never searched.
   */
  @NonNull
  public static ActivitySimulInterpBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and reaches the
    // error path.
    int id;
    // Every break out of this block skips the constructor and falls through to the throw below, so
    // a normal return happens only when all sixteen views were found.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_auto_play;
      ImageView ivAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoPlay == null) {
        break missingId;
      }

      id = R.id.iv_list;
      ImageView ivList = ViewBindings.findChildViewById(rootView, id);
      if (ivList == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.rv_content;
      ViewingRecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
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

      id = R.id.tv_record_time;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_record_msg;
      TextView tvRecordMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordMsg == null) {
        break missingId;
      }

      id = R.id.iv_record_start;
      ImageView ivRecordStart = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordStart == null) {
        break missingId;
      }

      id = R.id.lav_record_end;
      LottieAnimationView lavRecordEnd = ViewBindings.findChildViewById(rootView, id);
      if (lavRecordEnd == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      // The cast is checked only at run time; if the layout's root is not a ConstraintLayout, this
      // throws ClassCastException even though every lookup succeeded.
      return new ActivitySimulInterpBinding((ConstraintLayout) rootView, ivBack, ivAutoPlay, ivList, tvTip, rvContent, llLanguageSelect, llLanguageIn, tvLanguageIn, ivChange, llLanguageOut, tvLanguageOut, tvRecordTime, tvRecordMsg, ivRecordStart, lavRecordEnd, ivSave);
    }
    // Converts the numeric ID into its full package:type/name resource string for the message;
    // reached only through a break, so id is always one of the IDs set above.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means no caller ever holds a binding with absent
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
