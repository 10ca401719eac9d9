/*
 * Inflates dialog_voice_assistant_v2 and binds a close ImageView, a status TextView, a
 * RecyclerView and a Lottie animation view under a ConstraintLayout root. Either inflate overload
 * hands the view to bind, which resolves the four ids in order and builds the binding only when
 * all are present.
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
 * Binding for R.layout.dialog_voice_assistant_v2.
 */
public final class DialogVoiceAssistantV2Binding implements ViewBinding {
  /**
   * Filled by casting the passed view in bind; a root of a different type throws
   * ClassCastException there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvStatusTip;

  @NonNull
  public final RecyclerView rvConv;

  /**
   * A LottieAnimationView, so lav_voice_wave in the layout must be that class, or a subclass, or
   * the assignment in bind fails.
   */
  @NonNull
  public final LottieAnimationView lavVoiceWave;

  private DialogVoiceAssistantV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose,
      @NonNull TextView tvStatusTip,
      @NonNull RecyclerView rvConv,
      @NonNull LottieAnimationView lavVoiceWave) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvStatusTip = tvStatusTip;
    this.rvConv = rvConv;
    this.lavVoiceWave = lavVoiceWave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceAssistantV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceAssistantV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the dialog content view itself is returned for bind. If attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_voice_assistant_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceAssistantV2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups go iv_close, tv_status_tip, rv_conv, lav_voice_wave. A break carries the id of the
    // first one that returned null into the error path.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_status_tip;
      TextView tvStatusTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTip == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      // findChildViewById is generic, so the type check happens at this assignment: a view with id
      // rv_conv that is not a RecyclerView throws ClassCastException rather than the missing-view
      // error.
      RecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
      if (rvConv == null) {
        break missingId;
      }

      id = R.id.lav_voice_wave;
      LottieAnimationView lavVoiceWave = ViewBindings.findChildViewById(rootView, id);
      if (lavVoiceWave == null) {
        break missingId;
      }

      return new DialogVoiceAssistantV2Binding((ConstraintLayout) rootView, ivClose, tvStatusTip, rvConv, lavVoiceWave);
    }
    // Only entered via break; id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
