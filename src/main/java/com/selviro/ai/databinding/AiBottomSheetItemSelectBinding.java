/*
 * Binds the item-selection bottom sheet layout, giving typed access to its title, its item
 * RecyclerView and its confirm button. inflate feeds into bind, which fails fast with a
 * NullPointerException naming the first absent view id.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_bottom_sheet_item_select.
 */
public final class AiBottomSheetItemSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvConfirm;

  private AiBottomSheetItemSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvTitle,
      @NonNull RecyclerView rvItems,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.rvItems = rvItems;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiBottomSheetItemSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiBottomSheetItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, with the parent only supplying layout params. The explicit addView then
    // attaches the root when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ai_bottom_sheet_item_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiBottomSheetItemSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks tv_title, rv_items and tv_confirm in order. id always holds the one just tried, so
      // a break leaves it pointing at the missing view.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // All three children exist at this point. The root is cast last, so a wrong root type shows
      // up as a ClassCastException.
      return new AiBottomSheetItemSelectBinding((ConstraintLayout) rootView, tvTitle, rvItems, tvConfirm);
    }
    // Example: if rv_items is absent, id is R.id.rv_items here, and the message ends with its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
