/*
 * Binds the item_ai_chat_image_understanding_b layout, which has the same tvSrc and ivSrc as the
 * _a variant plus the images ivPlay and ivPlaying. The inflate overloads create the view tree and
 * hand its root to bind. bind checks the four children in order and only then builds the instance,
 * so a partial binding never exists.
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
 * Binding for R.layout.item_ai_chat_image_understanding_b.
 */
public final class ItemAiChatImageUnderstandingBBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvSrc;

  @NonNull
  public final ImageView ivSrc;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPlaying;

  private ItemAiChatImageUnderstandingBBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvSrc,
      @NonNull ImageView ivSrc,
      @NonNull ImageView ivPlay,
      @NonNull ImageView ivPlaying) {
    this.rootView = rootView;
    this.tvSrc = tvSrc;
    this.ivSrc = ivSrc;
    this.ivPlay = ivPlay;
    this.ivPlaying = ivPlaying;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiChatImageUnderstandingBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiChatImageUnderstandingBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always given to the inflater as false, because with true the inflater
    // returns parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.item_ai_chat_image_understanding_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiChatImageUnderstandingBBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first absent child: if ivSrc is missing, iv_play and iv_playing are
    // never searched and the error names iv_src.
    missingId: {
      id = R.id.tv_src;
      TextView tvSrc = ViewBindings.findChildViewById(rootView, id);
      if (tvSrc == null) {
        break missingId;
      }

      id = R.id.iv_src;
      ImageView ivSrc = ViewBindings.findChildViewById(rootView, id);
      if (ivSrc == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_playing;
      ImageView ivPlaying = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaying == null) {
        break missingId;
      }

      return new ItemAiChatImageUnderstandingBBinding((ConstraintLayout) rootView, tvSrc, ivSrc, ivPlay, ivPlaying);
    }
    // Reading the name needs rootView's Resources, so the message shows the id's full name rather
    // than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
