/*
 * Wraps an inflated item_log_file layout, whose root is a LinearLayout, and holds its three
 * TextView children so callers reach them without repeated lookups. Both inflate overloads inflate
 * the layout unattached, optionally add it to the parent, then pass the root to bind. bind looks
 * up each required child by ID and builds the binding, or throws naming the first missing ID.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class ItemLogFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFile;

  @NonNull
  public final TextView tvNew;

  @NonNull
  public final TextView tvTime;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ItemLogFileBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFile,
      @NonNull TextView tvNew, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvFile = tvFile;
    this.tvNew = tvNew;
    this.tvTime = tvTime;
  }

  @NonNull
  public static ItemLogFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root itself rather than the parent;
    // attaching is done separately below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_log_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogFileBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out with id still holding the ID that was
    // not found. Any path that leaves the block without returning means a view was missing.
    missingId: {
      id = R.id.tv_file;
      TextView tvFile = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvFile == null) {
        break missingId;
      }

      id = R.id.tv_new;
      TextView tvNew = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvNew == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemLogFileBinding((LinearLayout) rootView, tvFile, tvNew, tvTime);
    }
    // The numeric ID is turned into its resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
