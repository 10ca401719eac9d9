/*
 * Binds the ai_activity_image_browse layout's title bar, two image views and PhotoView to fields.
 * The inflate overloads funnel into bind. bind requires all four children and throws, naming the
 * first one missing, or else returns an object that only holds the references.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiActivityImageBrowseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public static AiActivityImageBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is never delegated to the inflater, so the view handed to bind is the layout root
   * itself; a true attachToParent with a null parent fails at addView.
   */
  @NonNull
  public static AiActivityImageBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_activity_image_browse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order cl_title_bar, iv_back, iv_save, photo_view. For instance, a tree
   * lacking iv_save stops at the third check, photo_view is never queried, and the thrown message
   * names iv_save because id was last set to it.
   */
  @NonNull
  public static AiActivityImageBrowseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ChildViewFinder.findChildView(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ChildViewFinder.findChildView(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = ChildViewFinder.findChildView(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.photo_view;
      PhotoView photoView = ChildViewFinder.findChildView(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException after
      // all child checks have passed.
      return new AiActivityImageBrowseBinding((ConstraintLayout) rootView, clTitleBar, ivBack,
          ivSave, photoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private AiActivityImageBrowseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivBack, @NonNull ImageView ivSave,
      @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivSave = ivSave;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
