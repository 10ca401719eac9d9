/*
 * Resolves the eight child views of the ai_activity_call_record layout into typed fields,
 * including the app's PcmVisualizerView and a Lottie LottieAnimationView. Inflation and binding
 * are split: inflate builds the tree and calls bind, and bind can also be called on a tree
 * inflated elsewhere. A binding exists only when every id was found, so callers never null-check
 * its fields.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.selviro.ai.R;
import com.selviro.ai.ui.customview.PcmVisualizerView;

/**
 * Binding for R.layout.ai_activity_call_record.
 */
public final class AiActivityCallRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final TextView tvTime;

  /**
   * Declared as PcmVisualizerView, so the view with id pcm_visualizer must be that class or a
   * subclass. Otherwise bind fails on the cast rather than on the null check.
   */
  @NonNull
  public final PcmVisualizerView pcmVisualizer;

  @NonNull
  public final FrameLayout flPlayPause;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LottieAnimationView lavRecordEnd;

  @NonNull
  public final TextView tvSave;

  /**
   * Private and reached only from bind. Its parameter order must match the argument order there:
   * ivBack, ivList and ivPlay are all ImageViews, so a swap would still compile.
   */
  private AiActivityCallRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivList,
      @NonNull TextView tvTime,
      @NonNull PcmVisualizerView pcmVisualizer,
      @NonNull FrameLayout flPlayPause,
      @NonNull ImageView ivPlay,
      @NonNull LottieAnimationView lavRecordEnd,
      @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivList = ivList;
    this.tvTime = tvTime;
    this.pcmVisualizer = pcmVisualizer;
    this.flPlayPause = flPlayPause;
    this.ivPlay = ivPlay;
    this.lavRecordEnd = lavRecordEnd;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityCallRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityCallRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root rather than parent;
    // parent only supplies layout params until addView below, which needs it non-null.
    View root = inflater.inflate(R.layout.ai_activity_call_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityCallRecordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the block is left at the first null, so a single call
    // reports only one missing id.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_list;
      ImageView ivList = ViewBindings.findChildViewById(rootView, id);
      if (ivList == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.pcm_visualizer;
      PcmVisualizerView pcmVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (pcmVisualizer == null) {
        break missingId;
      }

      id = R.id.fl_play_pause;
      FrameLayout flPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (flPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.lav_record_end;
      LottieAnimationView lavRecordEnd = ViewBindings.findChildViewById(rootView, id);
      if (lavRecordEnd == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast requires the layout root to be a ConstraintLayout.
      return new AiActivityCallRecordBinding((ConstraintLayout) rootView, ivBack, ivList, tvTime, pcmVisualizer, flPlayPause, ivPlay, lavRecordEnd, tvSave);
    }
    // For example, with fl_play_pause absent, id still holds R.id.fl_play_pause here and the
    // message ends in id/fl_play_pause.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
