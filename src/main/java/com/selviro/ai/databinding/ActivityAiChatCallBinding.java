/*
 * Wraps the view tree of the activity_ai_chat_call layout and exposes its root plus eight required
 * child views as final fields. Both inflate overloads end in bind. bind looks up each id under the
 * root in a fixed order. It either builds the object through the private constructor or throws,
 * naming the first id it could not find. So every field is non-null once an instance exists, and
 * the only state held is the set of view references captured at construction.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Binding for R.layout.activity_ai_chat_call.
 */
public final class ActivityAiChatCallBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. bind casts the root it receives to
   * ConstraintLayout, so a root of any other class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvCallTip;

  @NonNull
  public final ImageView ivCallAvatar;

  /**
   * Typed as LottieAnimationView. The generic lookup in bind casts on assignment, so a view with
   * this id of any other class throws ClassCastException instead of binding.
   */
  @NonNull
  public final LottieAnimationView lavCallAnimation;

  @NonNull
  public final RecyclerView rvConv;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final View viewRecordOrMute;

  @NonNull
  public final View viewClose;

  private ActivityAiChatCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull TextView tvCallTip,
      @NonNull ImageView ivCallAvatar,
      @NonNull LottieAnimationView lavCallAnimation,
      @NonNull RecyclerView rvConv,
      @NonNull TextView tvSubtitle,
      @NonNull View viewRecordOrMute,
      @NonNull View viewClose) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvCallTip = tvCallTip;
    this.ivCallAvatar = ivCallAvatar;
    this.lavCallAnimation = lavCallAnimation;
    this.rvConv = rvConv;
    this.tvSubtitle = tvSubtitle;
    this.viewRecordOrMute = viewRecordOrMute;
    this.viewClose = viewClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiChatCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflater gets no container from which to
    // derive layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiChatCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false. Here the parent only supplies layout params, and
    // the addView below does the attaching. Passing attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_ai_chat_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiChatCallBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the id that failed.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_call_tip;
      TextView tvCallTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTip == null) {
        break missingId;
      }

      id = R.id.iv_call_avatar;
      ImageView ivCallAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCallAvatar == null) {
        break missingId;
      }

      id = R.id.lav_call_animation;
      LottieAnimationView lavCallAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lavCallAnimation == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      RecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
      if (rvConv == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.view_record_or_mute;
      View viewRecordOrMute = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordOrMute == null) {
        break missingId;
      }

      id = R.id.view_close;
      View viewClose = ViewBindings.findChildViewById(rootView, id);
      if (viewClose == null) {
        break missingId;
      }

      return new ActivityAiChatCallBinding((ConstraintLayout) rootView, ivBack, tvCallTip, ivCallAvatar, lavCallAnimation, rvConv, tvSubtitle, viewRecordOrMute, viewClose);
    }
    // Reached only by a break. For example, if iv_back resolves but tv_call_tip does not, id is
    // R.id.tv_call_tip here. The message then ends with the resource name for id/tv_call_tip, and
    // the six later ids are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
