/*
 * Binds one home-screen language row: an area ImageView and the language TextView. inflate
 * inflates detached and optionally attaches to the parent. bind resolves both children or throws a
 * NullPointerException naming the missing id.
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
 * Binding for R.layout.ai_item_home_language.
 */
public final class AiItemHomeLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArea;

  @NonNull
  public final TextView tvLanguage;

  private AiItemHomeLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArea,
      @NonNull TextView tvLanguage) {
    this.rootView = rootView;
    this.ivArea = ivArea;
    this.tvLanguage = tvLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemHomeLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemHomeLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so a true attachToParent with a null parent fails there
    // rather than in the inflater.
    View root = inflater.inflate(R.layout.ai_item_home_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemHomeLanguageBinding bind(@NonNull View rootView) {
    int id;
    // iv_area is tried before tv_language; id holds whichever lookup broke out.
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

      // Both children were found; the root must also be a ConstraintLayout for this cast to pass.
      return new AiItemHomeLanguageBinding((ConstraintLayout) rootView, ivArea, tvLanguage);
    }
    // Example: if tv_language is absent, the message names that id's resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
