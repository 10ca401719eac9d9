/*
 * Maps seventeen child views of the ai_activity_call_translation layout to typed fields, mixing
 * platform widgets with the app's ViewingRecyclerView and a Lottie LottieAnimationView. A binding
 * is built in two stages: inflate produces the tree, then bind walks the ids in field order. bind
 * constructs the object only if every id is found; otherwise it throws naming the first missing
 * one. Because the fields are final and set once, a binding always refers to the tree it was bound
 * to.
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
 * Binding for R.layout.ai_activity_call_translation.
 */
public final class AiActivityCallTranslationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivAutoPlay;

  @NonNull
  public final ImageView ivFloatWindow;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final TextView tvDelay;

  /**
   * Declared as ViewingRecyclerView, so the view under rv_content in this layout must be of that
   * class. The call_trans_list and call_trans_summary bindings accept a plain RecyclerView under
   * the same id.
   */
  @NonNull
  public final ViewingRecyclerView rvContent;

  @NonNull
  public final LinearLayout llRecordReady;

  @NonNull
  public final ImageView ivRecordReady;

  @NonNull
  public final LinearLayout llLanguageIn;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final LinearLayout llLanguageOut;

  @NonNull
  public final TextView tvLanguageOut;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvRecordMsg;

  @NonNull
  public final ImageView ivUnmuteOrMute;

  @NonNull
  public final ImageView ivRecordStart;

  /**
   * lav_record_end is also bound by the call_record binding; each binding holds its own reference
   * into its own tree.
   */
  @NonNull
  public final LottieAnimationView lavRecordEnd;

  /**
   * Private and called only from bind. Seven of the parameters are ImageViews and five are
   * TextViews, so the argument order in bind's call must match this list exactly; a mismatch
   * compiles and swaps views between fields.
   */
  private AiActivityCallTranslationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivAutoPlay,
      @NonNull ImageView ivFloatWindow,
      @NonNull ImageView ivList,
      @NonNull TextView tvDelay,
      @NonNull ViewingRecyclerView rvContent,
      @NonNull LinearLayout llRecordReady,
      @NonNull ImageView ivRecordReady,
      @NonNull LinearLayout llLanguageIn,
      @NonNull TextView tvLanguageIn,
      @NonNull LinearLayout llLanguageOut,
      @NonNull TextView tvLanguageOut,
      @NonNull TextView tvRecordTime,
      @NonNull TextView tvRecordMsg,
      @NonNull ImageView ivUnmuteOrMute,
      @NonNull ImageView ivRecordStart,
      @NonNull LottieAnimationView lavRecordEnd) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivAutoPlay = ivAutoPlay;
    this.ivFloatWindow = ivFloatWindow;
    this.ivList = ivList;
    this.tvDelay = tvDelay;
    this.rvContent = rvContent;
    this.llRecordReady = llRecordReady;
    this.ivRecordReady = ivRecordReady;
    this.llLanguageIn = llLanguageIn;
    this.tvLanguageIn = tvLanguageIn;
    this.llLanguageOut = llLanguageOut;
    this.tvLanguageOut = tvLanguageOut;
    this.tvRecordTime = tvRecordTime;
    this.tvRecordMsg = tvRecordMsg;
    this.ivUnmuteOrMute = ivUnmuteOrMute;
    this.ivRecordStart = ivRecordStart;
    this.lavRecordEnd = lavRecordEnd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityCallTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params have no parent to be resolved against; use the
    // other overload when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityCallTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's root, which is what
    // bind must search. Attaching is done by the addView that follows.
    View root = inflater.inflate(R.layout.ai_activity_call_translation, parent, false);
    // attachToParent true requires a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityCallTranslationBinding bind(@NonNull View rootView) {
    // Tracks the id of each lookup in turn, so the error path can name the one that failed.
    int id;
    // Leaving this block early is the only route to the throw; finishing it returns the binding.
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

      id = R.id.iv_float_window;
      ImageView ivFloatWindow = ViewBindings.findChildViewById(rootView, id);
      if (ivFloatWindow == null) {
        break missingId;
      }

      id = R.id.iv_list;
      ImageView ivList = ViewBindings.findChildViewById(rootView, id);
      if (ivList == null) {
        break missingId;
      }

      id = R.id.tv_delay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      id = R.id.rv_content;
      // The lookup result is assigned to ViewingRecyclerView, so a different view class under
      // rv_content fails with a ClassCastException instead of the missing-view error.
      ViewingRecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.ll_record_ready;
      LinearLayout llRecordReady = ViewBindings.findChildViewById(rootView, id);
      if (llRecordReady == null) {
        break missingId;
      }

      id = R.id.iv_record_ready;
      ImageView ivRecordReady = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordReady == null) {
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

      id = R.id.iv_unmute_or_mute;
      ImageView ivUnmuteOrMute = ViewBindings.findChildViewById(rootView, id);
      if (ivUnmuteOrMute == null) {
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

      // All seventeen lookups succeeded; the cast needs the root to be a ConstraintLayout.
      return new AiActivityCallTranslationBinding((ConstraintLayout) rootView, ivBack, ivAutoPlay, ivFloatWindow, ivList, tvDelay, rvContent, llRecordReady, ivRecordReady, llLanguageIn, tvLanguageIn, llLanguageOut, tvLanguageOut, tvRecordTime, tvRecordMsg, ivUnmuteOrMute, ivRecordStart, lavRecordEnd);
    }
    // Example: if only iv_unmute_or_mute is missing, the fourteen earlier lookups pass and id
    // holds R.id.iv_unmute_or_mute here. The message then ends in id/iv_unmute_or_mute.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
