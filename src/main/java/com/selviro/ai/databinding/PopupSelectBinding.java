/*
 * Binds the popup_select layout, whose root is a BubbleLayout, to its single RecyclerView child.
 * Inflation always ends in bind, which resolves the list by ID and throws a NullPointerException
 * naming the ID if it is absent.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.daasuu.bl.BubbleLayout;
import com.selviro.ai.R;

import views.ChildViewFinder;

public final class PopupSelectBinding implements ViewBinding {
  @NonNull
  private final BubbleLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @Override
  @NonNull
  public BubbleLayout getRoot() {
    return rootView;
  }

  private PopupSelectBinding(@NonNull BubbleLayout rootView, @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.rvContent = rvContent;
  }

  @NonNull
  public static PopupSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root itself is returned; when attachToParent is true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.popup_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSelectBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block means the lookup returned null, and id then names the missing
    // view for the exception below.
    missingId: {
      id = R.id.rv_content;
      RecyclerView rvContent = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      // The cast requires the layout root to be a BubbleLayout.
      return new PopupSelectBinding((BubbleLayout) rootView, rvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
