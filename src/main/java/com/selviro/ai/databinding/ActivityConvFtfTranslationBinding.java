/*
 * Maps the activity_conv_ftf_translation layout onto typed final fields, one per required child
 * view, with the root held separately. The inflate overloads build the view tree and pass its root
 * to bind. bind looks up twenty-four ids in a fixed order and stops at the first one that is
 * absent. Only when every lookup succeeds does bind call the private constructor, so each field of
 * a returned binding refers to a view from that same tree. The root must be a ConstraintLayout,
 * and getRoot returns it unchanged.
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

import com.selviro.ai.R;

import views.ChildViewFinder;

/**
 * Many views come in top and bottom pairs under separate ids. Each member of a pair is looked up
 * and checked on its own, so a layout that defines only one of the two still fails in bind.
 */
public final class ActivityConvFtfTranslationBinding implements ViewBinding {
  /**
   * The root is private and exposed only through getRoot, while every child view is a public final
   * field that is assigned once in the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomHalf;

  @NonNull
  public final ConstraintLayout clTopHalf;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivTalkBottom;

  @NonNull
  public final ImageView ivTalkTop;

  @NonNull
  public final LinearLayout llLanguageIn;

  @NonNull
  public final LinearLayout llLanguageOut;

  @NonNull
  public final LinearLayout llLanguageSelect;

  @NonNull
  public final LinearLayout llTalkBottom;

  @NonNull
  public final LinearLayout llTalkTop;

  @NonNull
  public final RecyclerView rvConvBottom;

  @NonNull
  public final RecyclerView rvConvTop;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final TextView tvLanguageInTip;

  @NonNull
  public final TextView tvLanguageOut;

  @NonNull
  public final TextView tvLanguageOutTip;

  @NonNull
  public final TextView tvTalkBottom;

  @NonNull
  public final TextView tvTalkTop;

  /**
   * The four ripple fields are typed as plain View, so bind accepts a view of any class under
   * those ids.
   */
  @NonNull
  public final View vRippleBottom1;

  @NonNull
  public final View vRippleBottom2;

  @NonNull
  public final View vRippleTop1;

  @NonNull
  public final View vRippleTop2;

  /**
   * Private so that instances come only from bind, after all twenty-four children were found.
   * Parameters are assigned in the order bind passes them, and many share a type, so a reordering
   * here would compile yet wire, for example, the top list into the bottom field.
   */
  private ActivityConvFtfTranslationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottomHalf, @NonNull ConstraintLayout clTopHalf,
      @NonNull ImageView ivChange, @NonNull ImageView ivClose, @NonNull ImageView ivMore,
      @NonNull ImageView ivTalkBottom, @NonNull ImageView ivTalkTop,
      @NonNull LinearLayout llLanguageIn, @NonNull LinearLayout llLanguageOut,
      @NonNull LinearLayout llLanguageSelect, @NonNull LinearLayout llTalkBottom,
      @NonNull LinearLayout llTalkTop, @NonNull RecyclerView rvConvBottom,
      @NonNull RecyclerView rvConvTop, @NonNull TextView tvLanguageIn,
      @NonNull TextView tvLanguageInTip, @NonNull TextView tvLanguageOut,
      @NonNull TextView tvLanguageOutTip, @NonNull TextView tvTalkBottom,
      @NonNull TextView tvTalkTop, @NonNull View vRippleBottom1, @NonNull View vRippleBottom2,
      @NonNull View vRippleTop1, @NonNull View vRippleTop2) {
    this.rootView = rootView;
    this.clBottomHalf = clBottomHalf;
    this.clTopHalf = clTopHalf;
    this.ivChange = ivChange;
    this.ivClose = ivClose;
    this.ivMore = ivMore;
    this.ivTalkBottom = ivTalkBottom;
    this.ivTalkTop = ivTalkTop;
    this.llLanguageIn = llLanguageIn;
    this.llLanguageOut = llLanguageOut;
    this.llLanguageSelect = llLanguageSelect;
    this.llTalkBottom = llTalkBottom;
    this.llTalkTop = llTalkTop;
    this.rvConvBottom = rvConvBottom;
    this.rvConvTop = rvConvTop;
    this.tvLanguageIn = tvLanguageIn;
    this.tvLanguageInTip = tvLanguageInTip;
    this.tvLanguageOut = tvLanguageOut;
    this.tvLanguageOutTip = tvLanguageOutTip;
    this.tvTalkBottom = tvTalkBottom;
    this.tvTalkTop = tvTalkTop;
    this.vRippleBottom1 = vRippleBottom1;
    this.vRippleBottom2 = vRippleBottom2;
    this.vRippleTop1 = vRippleTop1;
    this.vRippleTop2 = vRippleTop2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root receives no layout params from a container. The call is
   * equal to the three-argument form with null and false.
   */
  @NonNull
  public static ActivityConvFtfTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConvFtfTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the inflated root rather than the
    // parent, and bind is given the layout's own top view. The parent, when present, still
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_conv_ftf_translation, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    // Binding happens after the optional attachment, so a missing id throws with the root already
    // in the parent.
    return bind(root);
  }

  /**
   * Lookups run top to bottom and share one id variable, so the value of id at any break is the
   * resource that was not found. Each non-null result is cast to its field's type, and a view of
   * another class under the same id throws ClassCastException here rather than reaching the
   * missing-view message.
   */
  @NonNull
  public static ActivityConvFtfTranslationBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.cl_bottom_half;
      ConstraintLayout clBottomHalf = (ConstraintLayout) ChildViewFinder.findChildView(rootView, id);
      if (clBottomHalf == null) {
        break missingId;
      }

      id = R.id.cl_top_half;
      ConstraintLayout clTopHalf = (ConstraintLayout) ChildViewFinder.findChildView(rootView, id);
      if (clTopHalf == null) {
        break missingId;
      }

      id = R.id.iv_change;
      ImageView ivChange = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_talk_bottom;
      ImageView ivTalkBottom = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (ivTalkBottom == null) {
        break missingId;
      }

      id = R.id.iv_talk_top;
      ImageView ivTalkTop = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (ivTalkTop == null) {
        break missingId;
      }

      id = R.id.ll_language_in;
      LinearLayout llLanguageIn = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (llLanguageIn == null) {
        break missingId;
      }

      id = R.id.ll_language_out;
      LinearLayout llLanguageOut = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (llLanguageOut == null) {
        break missingId;
      }

      id = R.id.ll_language_select;
      LinearLayout llLanguageSelect = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (llLanguageSelect == null) {
        break missingId;
      }

      id = R.id.ll_talk_bottom;
      LinearLayout llTalkBottom = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (llTalkBottom == null) {
        break missingId;
      }

      id = R.id.ll_talk_top;
      LinearLayout llTalkTop = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (llTalkTop == null) {
        break missingId;
      }

      id = R.id.rv_conv_bottom;
      RecyclerView rvConvBottom = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (rvConvBottom == null) {
        break missingId;
      }

      id = R.id.rv_conv_top;
      RecyclerView rvConvTop = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (rvConvTop == null) {
        break missingId;
      }

      id = R.id.tv_language_in;
      TextView tvLanguageIn = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvLanguageIn == null) {
        break missingId;
      }

      id = R.id.tv_language_in_tip;
      TextView tvLanguageInTip = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvLanguageInTip == null) {
        break missingId;
      }

      id = R.id.tv_language_out;
      TextView tvLanguageOut = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvLanguageOut == null) {
        break missingId;
      }

      id = R.id.tv_language_out_tip;
      TextView tvLanguageOutTip = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvLanguageOutTip == null) {
        break missingId;
      }

      id = R.id.tv_talk_bottom;
      TextView tvTalkBottom = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvTalkBottom == null) {
        break missingId;
      }

      id = R.id.tv_talk_top;
      TextView tvTalkTop = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvTalkTop == null) {
        break missingId;
      }

      id = R.id.v_ripple_bottom_1;
      // There is no cast on this lookup, so it can fail only by returning null. The typed lookups
      // above can also fail by throwing ClassCastException.
      View vRippleBottom1 = ChildViewFinder.findChildView(rootView, id);
      if (vRippleBottom1 == null) {
        break missingId;
      }

      id = R.id.v_ripple_bottom_2;
      View vRippleBottom2 = ChildViewFinder.findChildView(rootView, id);
      if (vRippleBottom2 == null) {
        break missingId;
      }

      id = R.id.v_ripple_top_1;
      View vRippleTop1 = ChildViewFinder.findChildView(rootView, id);
      if (vRippleTop1 == null) {
        break missingId;
      }

      id = R.id.v_ripple_top_2;
      View vRippleTop2 = ChildViewFinder.findChildView(rootView, id);
      if (vRippleTop2 == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException even when every child was found.
      return new ActivityConvFtfTranslationBinding((ConstraintLayout) rootView, clBottomHalf,
          clTopHalf, ivChange, ivClose, ivMore, ivTalkBottom, ivTalkTop, llLanguageIn, llLanguageOut,
          llLanguageSelect, llTalkBottom, llTalkTop, rvConvBottom, rvConvTop, tvLanguageIn,
          tvLanguageInTip, tvLanguageOut, tvLanguageOutTip, tvTalkBottom, tvTalkTop, vRippleBottom1,
          vRippleBottom2, vRippleTop1, vRippleTop2);
    }
    // Only a break reaches this line. For example, if cl_bottom_half, cl_top_half and iv_change
    // are present but iv_close is not, the block exits on the fourth lookup with id set to
    // R.id.iv_close, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException whichever view is missing, so callers can tell
    // missing views apart only by the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
