/*
 * Holds typed references to the root and nine required child views of the activity_ai_draw layout,
 * including an EditText, a RecyclerView and a Lottie animation. Instances come only from inflate
 * or bind. inflate creates the tree from the layout and hands it to bind. bind resolves each id
 * under the root in declaration order and calls the private constructor only when all nine are
 * present. A missing id ends the lookup with a NullPointerException naming that id, so a partially
 * bound instance is never returned.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.selviro.ai.R;

/**
 * Binding for R.layout.activity_ai_draw.
 */
public final class ActivityAiDrawBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final RecyclerView rvConv;

  @NonNull
  public final LinearLayout llListen;

  @NonNull
  public final LottieAnimationView lavListen;

  /**
   * Bound as EditText. If the view carrying et_input is of another class, the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivListen;

  @NonNull
  public final ImageView ivSend;

  private ActivityAiDrawBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull TextView tvTime,
      @NonNull RecyclerView rvConv,
      @NonNull LinearLayout llListen,
      @NonNull LottieAnimationView lavListen,
      @NonNull EditText etInput,
      @NonNull ImageView ivClear,
      @NonNull ImageView ivListen,
      @NonNull ImageView ivSend) {
    // Each reference is stored exactly once and every field is final. The binding therefore keeps
    // pointing at the views found during its single bind call, even if the layout is inflated
    // again elsewhere.
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTime = tvTime;
    this.rvConv = rvConv;
    this.llListen = llListen;
    this.lavListen = lavListen;
    this.etInput = etInput;
    this.ivClear = ivClear;
    this.ivListen = ivListen;
    this.ivSend = ivSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiDrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the returned root has no parent and no layout
    // params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the branch below.
    View root = inflater.inflate(R.layout.activity_ai_draw, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiDrawBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so at any break it names the view whose lookup just
    // returned null.
    missingId: {
      id = R.id.iv_back;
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
      RecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
      if (rvConv == null) {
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

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeed. The ConstraintLayout cast comes last, so a root
      // of another class throws ClassCastException only after every child id has been checked.
      return new ActivityAiDrawBinding((ConstraintLayout) rootView, ivBack, tvTime, rvConv, llListen, lavListen, etInput, ivClear, ivListen, ivSend);
    }
    // If et_input is absent, id still equals R.id.et_input when control leaves the block, so the
    // exception names et_input. iv_clear, iv_listen and iv_send are not looked up at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
