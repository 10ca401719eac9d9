/*
 * Wraps the language-list header layout, whose only bound view is its ConstraintLayout root.
 * inflate creates it, and bind just checks and casts the root.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_item_home_language_header, which binds no view but its root.
 */
public final class AiItemHomeLanguageHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AiItemHomeLanguageHeaderBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemHomeLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemHomeLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the explicit addView below is the only attach, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ai_item_home_language_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemHomeLanguageHeaderBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only guard against a null root despite the
    // @NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a ConstraintLayout fails here with a ClassCastException.
    return new AiItemHomeLanguageHeaderBinding((ConstraintLayout) rootView);
  }
}
