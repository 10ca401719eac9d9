/*
 * Inflates ai_item_record_part and binds its speaker ImageView and two TextViews to final fields,
 * with the ConstraintLayout root kept privately. The one-argument inflate delegates to the
 * three-argument one, which delegates to bind. Because bind fails fast on the first absent id, a
 * returned binding never carries a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_item_record_part.
 */
public final class AiItemRecordPartBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind fills it by casting the passed view to
   * ConstraintLayout, so a different root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSpeaker;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvSrc;

  private AiItemRecordPartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSpeaker,
      @NonNull TextView tvTime,
      @NonNull TextView tvSrc) {
    this.rootView = rootView;
    this.ivSpeaker = ivSpeaker;
    this.tvTime = tvTime;
    this.tvSrc = tvSrc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemRecordPartBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment. The view comes back detached, and the caller decides
    // where to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemRecordPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the inflater return the new item rather than the parent.
    // When attachToParent is true, parent must not be null, because addView runs on it directly.
    View root = inflater.inflate(R.layout.ai_item_record_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemRecordPartBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's id. The checks go iv_speaker,
    // tv_time, tv_src, and the first one missing wins.
    missingId: {
      id = R.id.iv_speaker;
      ImageView ivSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaker == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_src;
      TextView tvSrc = ViewBindings.findChildViewById(rootView, id);
      if (tvSrc == null) {
        break missingId;
      }

      return new AiItemRecordPartBinding((ConstraintLayout) rootView, ivSpeaker, tvTime, tvSrc);
    }
    // Only a break lands here, so id is always a real lookup that returned null, and
    // getResourceName can render it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
