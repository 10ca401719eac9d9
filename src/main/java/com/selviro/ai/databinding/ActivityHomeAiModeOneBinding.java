/*
 * Binds the single mode layout, a ConstraintLayout root with a title bar, back and settings icons,
 * and a RecyclerView for content. Both inflate methods delegate to bind. bind checks the four
 * children in order and creates the binding only if all of them exist. Otherwise it throws, naming
 * the first missing id.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class ActivityHomeAiModeOneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * Private, so instances only come from bind, after all four views were confirmed non-null. Its
   * argument order must match the one used in bind.
   */
  private ActivityHomeAiModeOneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivBack,
      @NonNull ImageView ivSettings, @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivSettings = ivSettings;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeAiModeOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeAiModeOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. A non-null parent only provides layout params, and
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_home_ai_mode_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeAiModeOneBinding bind(@NonNull View rootView) {
    int id;
    // A break from any null check skips the return and falls through to the shared error code. At
    // that point id still names the failed view.
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ChildViewFinder.find(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ChildViewFinder.find(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = ChildViewFinder.find(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ChildViewFinder.find(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Any other root class throws ClassCastException.
      return new ActivityHomeAiModeOneBinding((ConstraintLayout) rootView, clTitleBar, ivBack,
          ivSettings, rvContent);
    }
    // Converts the numeric id into its resource name so that the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
