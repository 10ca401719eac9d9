/*
 * Binds the item_ai_chat_image_understanding_a layout to fields for its root ConstraintLayout, the
 * text tvSrc and the image ivSrc. bind resolves both children, and either inflate overload builds
 * the view tree first and then delegates to bind.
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
 * Binding for R.layout.item_ai_chat_image_understanding_a.
 */
public final class ItemAiChatImageUnderstandingABinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvSrc;

  @NonNull
  public final ImageView ivSrc;

  private ItemAiChatImageUnderstandingABinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvSrc,
      @NonNull ImageView ivSrc) {
    this.rootView = rootView;
    this.tvSrc = tvSrc;
    this.ivSrc = ivSrc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiChatImageUnderstandingABinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout parameters from a parent and stays
    // detached, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiChatImageUnderstandingABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ai_chat_image_understanding_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiChatImageUnderstandingABinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves the labelled block with id still set to the id just searched, so
    // tv_src is reported ahead of iv_src when both are missing.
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

      // Both children are non-null at this point, which is what lets the constructor's arguments
      // carry @NonNull.
      return new ItemAiChatImageUnderstandingABinding((ConstraintLayout) rootView, tvSrc, ivSrc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
