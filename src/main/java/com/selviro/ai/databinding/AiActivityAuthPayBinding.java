/*
 * Holds typed references to the views of the ai_activity_auth_pay layout, so callers use fields
 * instead of repeated id lookups. Either inflate overload builds the view tree and hands its root
 * to bind. A tree inflated elsewhere can go straight to bind. bind resolves all twenty-three child
 * views by id and calls the private constructor only after every lookup succeeds, so each public
 * field is set once and is never null. The price views form four parallel groups, each a
 * LinearLayout with three TextViews, told apart only by the suffix 1 to 4.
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

import com.selviro.ai.R;
import com.selviro.ai.ui.customview.ActivationAgreementCheckBox;

/**
 * Binding for R.layout.ai_activity_auth_pay.
 */
public final class AiActivityAuthPayBinding implements ViewBinding {
  /**
   * The root is kept private and returned by getRoot. bind casts the root it receives to
   * ConstraintLayout, so a layout with another root type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDeviceInfo;

  @NonNull
  public final LinearLayout llDemoVideo;

  @NonNull
  public final LinearLayout llFreeTrial;

  @NonNull
  public final TextView tvFreeTrialTime;

  /**
   * First of four parallel price groups. Adding a group needs a field, a constructor parameter, a
   * lookup in bind and an argument in the constructor call, all in matching positions.
   */
  @NonNull
  public final LinearLayout llPrice1;

  @NonNull
  public final TextView tvPriceTime1;

  @NonNull
  public final TextView tvPrice1;

  @NonNull
  public final TextView tvPriceOld1;

  @NonNull
  public final LinearLayout llPrice2;

  @NonNull
  public final TextView tvPriceTime2;

  @NonNull
  public final TextView tvPrice2;

  @NonNull
  public final TextView tvPriceOld2;

  @NonNull
  public final LinearLayout llPrice3;

  @NonNull
  public final TextView tvPriceTime3;

  @NonNull
  public final TextView tvPrice3;

  @NonNull
  public final TextView tvPriceOld3;

  @NonNull
  public final LinearLayout llPrice4;

  @NonNull
  public final TextView tvPriceTime4;

  @NonNull
  public final TextView tvPrice4;

  @NonNull
  public final TextView tvPriceOld4;

  /**
   * Declared as ActivationAgreementCheckBox, so bind's lookup casts the found view to that type. A
   * different view class under cb_user_agree_check fails with a ClassCastException rather than the
   * missing-view message.
   */
  @NonNull
  public final ActivationAgreementCheckBox cbUserAgreeCheck;

  @NonNull
  public final TextView tvActivateNow;

  /**
   * Private, so bind is the only way to build an instance; bind passes each argument only after
   * its null check, which is what keeps the NonNull annotations true. Many parameters share the
   * TextView type, so the argument order in bind's call must follow this list exactly: a swap
   * still compiles and binds the wrong view to a field.
   */
  private AiActivityAuthPayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull TextView tvDeviceInfo,
      @NonNull LinearLayout llDemoVideo,
      @NonNull LinearLayout llFreeTrial,
      @NonNull TextView tvFreeTrialTime,
      @NonNull LinearLayout llPrice1,
      @NonNull TextView tvPriceTime1,
      @NonNull TextView tvPrice1,
      @NonNull TextView tvPriceOld1,
      @NonNull LinearLayout llPrice2,
      @NonNull TextView tvPriceTime2,
      @NonNull TextView tvPrice2,
      @NonNull TextView tvPriceOld2,
      @NonNull LinearLayout llPrice3,
      @NonNull TextView tvPriceTime3,
      @NonNull TextView tvPrice3,
      @NonNull TextView tvPriceOld3,
      @NonNull LinearLayout llPrice4,
      @NonNull TextView tvPriceTime4,
      @NonNull TextView tvPrice4,
      @NonNull TextView tvPriceOld4,
      @NonNull ActivationAgreementCheckBox cbUserAgreeCheck,
      @NonNull TextView tvActivateNow) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvDeviceInfo = tvDeviceInfo;
    this.llDemoVideo = llDemoVideo;
    this.llFreeTrial = llFreeTrial;
    this.tvFreeTrialTime = tvFreeTrialTime;
    this.llPrice1 = llPrice1;
    this.tvPriceTime1 = tvPriceTime1;
    this.tvPrice1 = tvPrice1;
    this.tvPriceOld1 = tvPriceOld1;
    this.llPrice2 = llPrice2;
    this.tvPriceTime2 = tvPriceTime2;
    this.tvPrice2 = tvPrice2;
    this.tvPriceOld2 = tvPriceOld2;
    this.llPrice3 = llPrice3;
    this.tvPriceTime3 = tvPriceTime3;
    this.tvPrice3 = tvPrice3;
    this.tvPriceOld3 = tvPriceOld3;
    this.llPrice4 = llPrice4;
    this.tvPriceTime4 = tvPriceTime4;
    this.tvPrice4 = tvPrice4;
    this.tvPriceOld4 = tvPriceOld4;
    this.cbUserAgreeCheck = cbUserAgreeCheck;
    this.tvActivateNow = tvActivateNow;
  }

  /**
   * Returns the same root view that bind received, typed as ConstraintLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the root's layout params have nothing to be resolved against; use the
   * three-argument overload when a parent's params matter.
   */
  @NonNull
  public static AiActivityAuthPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityAuthPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because the inflater would otherwise return
    // parent instead of the layout's own root, and bind would search the wrong view. Passing
    // parent still lets the root take layout params suited to it.
    View root = inflater.inflate(R.layout.ai_activity_auth_pay, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityAuthPayBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Labeled block: any lookup that finds nothing breaks out to the error path below, and only
    // reaching the end of the block returns a binding. Lookups run in field order and stop at the
    // first miss. With both tv_price2 and cb_user_agree_check absent, only tv_price2 is reported.
    missingId: {
      id = R.id.iv_back;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view carries the id.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_device_info;
      TextView tvDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceInfo == null) {
        break missingId;
      }

      id = R.id.ll_demo_video;
      LinearLayout llDemoVideo = ViewBindings.findChildViewById(rootView, id);
      if (llDemoVideo == null) {
        break missingId;
      }

      id = R.id.ll_free_trial;
      LinearLayout llFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (llFreeTrial == null) {
        break missingId;
      }

      id = R.id.tv_free_trial_time;
      TextView tvFreeTrialTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrialTime == null) {
        break missingId;
      }

      // The four price groups repeat the same pattern: each group's LinearLayout is checked before
      // its three TextViews.
      id = R.id.ll_price1;
      LinearLayout llPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (llPrice1 == null) {
        break missingId;
      }

      id = R.id.tv_price_time1;
      TextView tvPriceTime1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTime1 == null) {
        break missingId;
      }

      id = R.id.tv_price1;
      TextView tvPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice1 == null) {
        break missingId;
      }

      id = R.id.tv_price_old1;
      TextView tvPriceOld1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceOld1 == null) {
        break missingId;
      }

      id = R.id.ll_price2;
      LinearLayout llPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (llPrice2 == null) {
        break missingId;
      }

      id = R.id.tv_price_time2;
      TextView tvPriceTime2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTime2 == null) {
        break missingId;
      }

      id = R.id.tv_price2;
      TextView tvPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice2 == null) {
        break missingId;
      }

      id = R.id.tv_price_old2;
      TextView tvPriceOld2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceOld2 == null) {
        break missingId;
      }

      id = R.id.ll_price3;
      LinearLayout llPrice3 = ViewBindings.findChildViewById(rootView, id);
      if (llPrice3 == null) {
        break missingId;
      }

      id = R.id.tv_price_time3;
      TextView tvPriceTime3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTime3 == null) {
        break missingId;
      }

      id = R.id.tv_price3;
      TextView tvPrice3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice3 == null) {
        break missingId;
      }

      id = R.id.tv_price_old3;
      TextView tvPriceOld3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceOld3 == null) {
        break missingId;
      }

      id = R.id.ll_price4;
      LinearLayout llPrice4 = ViewBindings.findChildViewById(rootView, id);
      if (llPrice4 == null) {
        break missingId;
      }

      id = R.id.tv_price_time4;
      TextView tvPriceTime4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTime4 == null) {
        break missingId;
      }

      id = R.id.tv_price4;
      TextView tvPrice4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice4 == null) {
        break missingId;
      }

      id = R.id.tv_price_old4;
      TextView tvPriceOld4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceOld4 == null) {
        break missingId;
      }

      id = R.id.cb_user_agree_check;
      ActivationAgreementCheckBox cbUserAgreeCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbUserAgreeCheck == null) {
        break missingId;
      }

      id = R.id.tv_activate_now;
      TextView tvActivateNow = ViewBindings.findChildViewById(rootView, id);
      if (tvActivateNow == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded, so every argument is non-null. The
      // ConstraintLayout cast is the one remaining check not about ids.
      return new AiActivityAuthPayBinding((ConstraintLayout) rootView, ivBack, tvDeviceInfo, llDemoVideo, llFreeTrial, tvFreeTrialTime, llPrice1, tvPriceTime1, tvPrice1, tvPriceOld1, llPrice2, tvPriceTime2, tvPrice2, tvPriceOld2, llPrice3, tvPriceTime3, tvPrice3, tvPriceOld3, llPrice4, tvPriceTime4, tvPrice4, tvPriceOld4, cbUserAgreeCheck, tvActivateNow);
    }
    // getResourceName turns the int id back into its package:type/entry name. A missing ll_price3
    // gives a message ending in id/ll_price3.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException whose message carries the resource name rather than the
    // bare integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
