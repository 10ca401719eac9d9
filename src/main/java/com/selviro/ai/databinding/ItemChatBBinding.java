/*
 * Binds the item_chat_b layout with the same seven child ids and field types as ItemChatABinding,
 * so code can read either binding's fields by the same names; only the inflated layout differs.
 * Inflation and binding of an existing root both go through bind, which creates an instance only
 * when every child is found.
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

import com.selviro.ai.R;

/**
 * Binding for R.layout.item_chat_b.
 */
public final class ItemChatBBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivRole;

  @NonNull
  public final TextView tvSrc;

  /**
   * viewLine carries only the View type, so the view_line child is not checked for any narrower
   * class.
   */
  @NonNull
  public final View viewLine;

  @NonNull
  public final TextView tvTrans;

  @NonNull
  public final FrameLayout flPlay;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPlaying;

  private ItemChatBBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivRole,
      @NonNull TextView tvSrc,
      @NonNull View viewLine,
      @NonNull TextView tvTrans,
      @NonNull FrameLayout flPlay,
      @NonNull ImageView ivPlay,
      @NonNull ImageView ivPlaying) {
    this.rootView = rootView;
    this.ivRole = ivRole;
    this.tvSrc = tvSrc;
    this.viewLine = viewLine;
    this.tvTrans = tvTrans;
    this.flPlay = flPlay;
    this.ivPlay = ivPlay;
    this.ivPlaying = ivPlaying;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_b, parent, false);
    // Attaching is a separate step after inflation, so the view bound below is the item root even
    // when it ends up inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatBBinding bind(@NonNull View rootView) {
    int id;
    // If, say, tv_trans is missing, the block breaks with id set to R.id.tv_trans. The fl_play
    // lookup and the two image lookups are skipped, and the exception names tv_trans.
    missingId: {
      id = R.id.iv_role;
      ImageView ivRole = ViewBindings.findChildViewById(rootView, id);
      if (ivRole == null) {
        break missingId;
      }

      id = R.id.tv_src;
      TextView tvSrc = ViewBindings.findChildViewById(rootView, id);
      if (tvSrc == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.tv_trans;
      TextView tvTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvTrans == null) {
        break missingId;
      }

      id = R.id.fl_play;
      FrameLayout flPlay = ViewBindings.findChildViewById(rootView, id);
      if (flPlay == null) {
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

      // rootView must be a ConstraintLayout; otherwise this cast throws ClassCastException after
      // all seven children have already been found.
      return new ItemChatBBinding((ConstraintLayout) rootView, ivRole, tvSrc, viewLine, tvTrans, flPlay, ivPlay, ivPlaying);
    }
    // Uses rootView's Resources to turn the integer id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
