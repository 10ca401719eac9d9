/*
 * Turns the ai_item_lang layout into a typed holder. It inflates the layout, finds two ImageViews
 * and a TextView by id, and keeps them with the ConstraintLayout root in final fields. Both
 * inflate overloads end in bind, and bind is the only caller of the private constructor, so every
 * instance holds all three views or is never built.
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
 * Binding for R.layout.ai_item_lang.
 */
public final class AiItemLangBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to it; if the layout's top element is
   * another type, that cast throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArea;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final ImageView ivSelected;

  private AiItemLangBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArea,
      @NonNull TextView tvLanguage,
      @NonNull ImageView ivSelected) {
    this.rootView = rootView;
    this.ivArea = ivArea;
    this.tvLanguage = tvLanguage;
    this.ivSelected = ivSelected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemLangBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemLangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the item view itself for bind, while the
    // parent still supplies LayoutParams. Passing attachToParent as true needs a non-null parent,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.ai_item_lang, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemLangBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this order and id keeps the last one tried, so a break reports the first
    // absent view. For example, if iv_area is found but tv_language is not, the message names
    // tv_language.
    missingId: {
      id = R.id.iv_area;
      ImageView ivArea = ViewBindings.findChildViewById(rootView, id);
      if (ivArea == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.iv_selected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      return new AiItemLangBinding((ConstraintLayout) rootView, ivArea, tvLanguage, ivSelected);
    }
    // Reached only through a break. getResourceName turns the still-held numeric id into a
    // readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
