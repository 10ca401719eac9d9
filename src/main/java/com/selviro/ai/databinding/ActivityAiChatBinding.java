/*
 * Gives typed access to the chat screen's views: inflate builds the layout, and bind looks up each
 * view once so callers use fields instead of repeated lookups. bind tries the ids in field order
 * and stops at the first one missing, throwing with that id's resource name. A layout that drops
 * or renames any of these views therefore fails when bound, not later.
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
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.selviro.ai.R;
import com.selviro.ai.ui.customview.ViewingRecyclerView;

/**
 * Binding for R.layout.activity_ai_chat.
 */
public final class ActivityAiChatBinding implements ViewBinding {
  /**
   * Cast to ConstraintLayout in bind, so the layout's top element must be one or the cast fails.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ViewingRecyclerView rvConv;

  @NonNull
  public final LinearLayout llChatCall;

  @NonNull
  public final LinearLayout llListen;

  @NonNull
  public final LottieAnimationView lavListen;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivListen;

  @NonNull
  public final ImageView ivPlayType;

  @NonNull
  public final ImageView ivSend;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityAiChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull TextView tvTime,
      @NonNull ViewingRecyclerView rvConv,
      @NonNull LinearLayout llChatCall,
      @NonNull LinearLayout llListen,
      @NonNull LottieAnimationView lavListen,
      @NonNull EditText etInput,
      @NonNull ImageView ivClear,
      @NonNull ImageView ivListen,
      @NonNull ImageView ivPlayType,
      @NonNull ImageView ivSend) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTime = tvTime;
    this.rvConv = rvConv;
    this.llChatCall = llChatCall;
    this.llListen = llListen;
    this.lavListen = lavListen;
    this.etInput = etInput;
    this.ivClear = ivClear;
    this.ivListen = ivListen;
    this.ivPlayType = ivPlayType;
    this.ivSend = ivSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, then adds the root by hand, so bind receives the layout's root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_ai_chat, parent, false);
    // If attachToParent is true while parent is null, this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiChatBinding bind(@NonNull View rootView) {
    // Holds the id last tried, so after a break it names the missing view.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below instead of nesting ifs, and
    // the return at its end is the only other way out.
    missingId: {
      id = R.id.iv_back;
      // Searches rootView's descendants, not rootView itself; the generic result is cast on
      // assignment, so a view of another class throws ClassCastException here.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      ViewingRecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
      if (rvConv == null) {
        break missingId;
      }

      id = R.id.ll_chat_call;
      LinearLayout llChatCall = ViewBindings.findChildViewById(rootView, id);
      if (llChatCall == null) {
        break missingId;
      }

      id = R.id.ll_listen;
      LinearLayout llListen = ViewBindings.findChildViewById(rootView, id);
      if (llListen == null) {
        break missingId;
      }

      id = R.id.lav_listen;
      LottieAnimationView lavListen = ViewBindings.findChildViewById(rootView, id);
      if (lavListen == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_listen;
      ImageView ivListen = ViewBindings.findChildViewById(rootView, id);
      if (ivListen == null) {
        break missingId;
      }

      id = R.id.iv_play_type;
      ImageView ivPlayType = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayType == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded.
      return new ActivityAiChatBinding((ConstraintLayout) rootView, ivBack, tvTime, rvConv, llChatCall, llListen, lavListen, etInput, ivClear, ivListen, ivPlayType, ivSend);
    }
    // Turns the last tried id into its full resource name, e.g. com.selviro.ai:id/iv_send, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
