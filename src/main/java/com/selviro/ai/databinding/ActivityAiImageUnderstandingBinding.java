/*
 * Binds the views of the activity_ai_image_understanding layout to typed final fields so that the
 * owning screen can reach them without repeated lookups. Both inflate overloads end in bind. bind
 * looks up seventeen child ids on the root in a fixed order, casts each result to its field's type
 * and passes them all, with the root, to the private constructor. Because bind is the only caller
 * of that constructor, a binding exists only after every required view has been found. getRoot
 * returns the root, which bind requires to be a ConstraintLayout.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.selviro.ai.R;

import views.ChildViewFinder;

public final class ActivityAiImageUnderstandingBinding implements ViewBinding {
  /**
   * The layout's top view is kept private and reached through getRoot, as ViewBinding requires,
   * while the child views below are public for direct use.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnAlbum;

  @NonNull
  public final ShapeLinearLayout btnTakePhoto;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ShapeEditText etInput;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivListen;

  @NonNull
  public final ImageView ivMoreOpt;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final LottieAnimationView lavListen;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final FrameLayout llBottomOpt;

  @NonNull
  public final LinearLayout llListen;

  @NonNull
  public final LinearLayout llMoreOpt;

  @NonNull
  public final RecyclerView rvConv;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that bind, after its null checks, is the only way to build a binding. Arguments
   * arrive in the order bind passes them, so swapping two parameters of the same type would still
   * compile but would bind the wrong view.
   */
  private ActivityAiImageUnderstandingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout btnAlbum, @NonNull ShapeLinearLayout btnTakePhoto,
      @NonNull ConstraintLayout clTitleBar, @NonNull ShapeEditText etInput, @NonNull ImageView ivBack,
      @NonNull ImageView ivClear, @NonNull ImageView ivListen, @NonNull ImageView ivMoreOpt,
      @NonNull ImageView ivSend, @NonNull LottieAnimationView lavListen,
      @NonNull LinearLayout llBottomBar, @NonNull FrameLayout llBottomOpt,
      @NonNull LinearLayout llListen, @NonNull LinearLayout llMoreOpt, @NonNull RecyclerView rvConv,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAlbum = btnAlbum;
    this.btnTakePhoto = btnTakePhoto;
    this.clTitleBar = clTitleBar;
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.ivListen = ivListen;
    this.ivMoreOpt = ivMoreOpt;
    this.ivSend = ivSend;
    this.lavListen = lavListen;
    this.llBottomBar = llBottomBar;
    this.llBottomOpt = llBottomOpt;
    this.llListen = llListen;
    this.llMoreOpt = llMoreOpt;
    this.rvConv = rvConv;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container. It is equal to
   * calling the three-argument form with null and false.
   */
  @NonNull
  public static ActivityAiImageUnderstandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiImageUnderstandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attachment is always left to the next step. As a result the inflater returns the inflated
    // root itself rather than the parent, and that root is what bind needs.
    View root = inflater.inflate(R.layout.activity_ai_image_understanding, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after attachment, so if an id is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Each id is looked up on rootView, and a null result counts as missing. A found view whose
   * class does not match the cast fails with ClassCastException instead of the missing-view
   * message.
   */
  @NonNull
  public static ActivityAiImageUnderstandingBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.btn_album;
      ShapeLinearLayout btnAlbum = (ShapeLinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btn_take_photo;
      ShapeLinearLayout btnTakePhoto = (ShapeLinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = (ConstraintLayout) ChildViewFinder.findChildView(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.et_input;
      ShapeEditText etInput = (ShapeEditText) ChildViewFinder.findChildView(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_listen;
      ImageView ivListen = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (ivListen == null) {
        break missingId;
      }

      id = R.id.iv_more_opt;
      ImageView ivMoreOpt = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (ivMoreOpt == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.lav_listen;
      LottieAnimationView lavListen = (LottieAnimationView) ChildViewFinder.findChildView(rootView, id);
      if (lavListen == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_bottom_opt;
      FrameLayout llBottomOpt = (FrameLayout) ChildViewFinder.findChildView(rootView, id);
      if (llBottomOpt == null) {
        break missingId;
      }

      id = R.id.ll_listen;
      LinearLayout llListen = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (llListen == null) {
        break missingId;
      }

      id = R.id.ll_more_opt;
      LinearLayout llMoreOpt = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (llMoreOpt == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      RecyclerView rvConv = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (rvConv == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout. Every child was checked for null
      // above, which keeps the @NonNull fields truthful.
      return new ActivityAiImageUnderstandingBinding((ConstraintLayout) rootView, btnAlbum,
          btnTakePhoto, clTitleBar, etInput, ivBack, ivClear, ivListen, ivMoreOpt, ivSend, lavListen,
          llBottomBar, llBottomOpt, llListen, llMoreOpt, rvConv, tvTime, tvTitle);
    }
    // This line is reached only through a break, so id holds the first missing view. For example,
    // if et_input is absent, the lookups stop after the fourth id and getResourceName yields a
    // name in package:type/entry form ending in id/et_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
