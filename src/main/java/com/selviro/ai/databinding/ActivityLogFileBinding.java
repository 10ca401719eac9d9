/*
 * Binds the log file screen, whose root is a LinearLayout rather than a ConstraintLayout, with a
 * title bar, back and clear icons, a path label, a title and a RecyclerView. Inflation always goes
 * through bind. bind checks all six children in a fixed order and builds the binding only when
 * none of them is missing. The first missing child raises an exception naming its id.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class ActivityLogFileBinding implements ViewBinding {
  /**
   * The root is typed as LinearLayout. bind casts to LinearLayout, and getRoot returns this
   * narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvPath;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private. Only bind calls it, once every view has been found, so none of the six public fields
   * can be null.
   */
  private ActivityLogFileBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivBack, @NonNull ImageView ivClear,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvPath, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.recyclerView = recyclerView;
    this.tvPath = tvPath;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is never passed as an attach target. It only shapes the root's layout params, and
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.activity_log_file, parent, false);
    // A true flag with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogFileBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out here with id left at the view that was not found, which gives
    // the error path its name.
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

      id = R.id.iv_clear;
      ImageView ivClear = ChildViewFinder.find(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      // This id is recycler_view, not rv_content as in the mode one layout. Renaming it in the
      // layout means editing both the lookup and the field.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ChildViewFinder.find(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_path;
      TextView tvPath = ChildViewFinder.find(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ChildViewFinder.find(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout. A ConstraintLayout root would throw ClassCastException
      // here despite all six children being present.
      return new ActivityLogFileBinding((LinearLayout) rootView, clTitleBar, ivBack, ivClear,
          recyclerView, tvPath, tvTitle);
    }
    // Builds the exception text from the resource name of the first missing id, for example
    // iv_clear if that was the view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
