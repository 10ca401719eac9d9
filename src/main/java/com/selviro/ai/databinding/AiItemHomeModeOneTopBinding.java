/*
 * Binds the top block of one home mode: the user avatar and three entry rows for conversation
 * translation, text translation and AI chat. inflate inflates detached, attaches only on request,
 * and calls bind. bind looks up all four views by id and throws a NullPointerException naming the
 * first absent one. The three rows are LinearLayouts, and the binding sets no listeners on them.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_item_home_mode_one_top.
 */
public final class AiItemHomeModeOneTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout llConversationTranslation;

  @NonNull
  public final LinearLayout llTextTranslation;

  @NonNull
  public final LinearLayout llAiChat;

  private AiItemHomeModeOneTopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivUserAvatar,
      @NonNull LinearLayout llConversationTranslation,
      @NonNull LinearLayout llTextTranslation,
      @NonNull LinearLayout llAiChat) {
    this.rootView = rootView;
    this.ivUserAvatar = ivUserAvatar;
    this.llConversationTranslation = llConversationTranslation;
    this.llTextTranslation = llTextTranslation;
    this.llAiChat = llAiChat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemHomeModeOneTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemHomeModeOneTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params while attach stays false. addView below
    // does the attaching, so a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.ai_item_home_mode_one_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemHomeModeOneTopBinding bind(@NonNull View rootView) {
    int id;
    // Order is iv_user_avatar, ll_conversation_translation, ll_text_translation, ll_ai_chat; a
    // null at any step skips the rest and falls to the error path.
    missingId: {
      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.ll_conversation_translation;
      LinearLayout llConversationTranslation = ViewBindings.findChildViewById(rootView, id);
      if (llConversationTranslation == null) {
        break missingId;
      }

      id = R.id.ll_text_translation;
      LinearLayout llTextTranslation = ViewBindings.findChildViewById(rootView, id);
      if (llTextTranslation == null) {
        break missingId;
      }

      id = R.id.ll_ai_chat;
      LinearLayout llAiChat = ViewBindings.findChildViewById(rootView, id);
      if (llAiChat == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root cast is the final check.
      return new AiItemHomeModeOneTopBinding((ConstraintLayout) rootView, ivUserAvatar, llConversationTranslation, llTextTranslation, llAiChat);
    }
    // Example: with only ll_ai_chat missing, three lookups succeed and the message names
    // ll_ai_chat's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
