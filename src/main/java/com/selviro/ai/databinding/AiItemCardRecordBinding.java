/*
 * Binds the card record item layout, which holds a delete icon, a tag icon and text views for date
 * and time, tag and title. inflate builds the tree, and bind resolves all five children in
 * declaration order. The first missing one ends the search with a NullPointerException naming it,
 * so a holder with a null field is never returned.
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

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiItemCardRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivTagIcon;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvTitle;

  private AiItemCardRecordBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDelete,
      @NonNull ImageView ivTagIcon, @NonNull TextView tvDateTime, @NonNull TextView tvTag,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivTagIcon = ivTagIcon;
    this.tvDateTime = tvDateTime;
    this.tvTag = tvTag;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemCardRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemCardRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is non-null, but attachment waits for the
    // attachToParent check, so parent must be non-null whenever that flag is true.
    View root = inflater.inflate(R.layout.ai_item_card_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemCardRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // The two image views are looked up before the three text views. If iv_delete and tv_tag are
      // both missing, only iv_delete is reported.
      id = R.id.iv_delete;
      ImageView ivDelete = ChildViewFinder.find(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_tag_icon;
      ImageView ivTagIcon = ChildViewFinder.find(rootView, id);
      if (ivTagIcon == null) {
        break missingId;
      }

      id = R.id.tv_date_time;
      TextView tvDateTime = ChildViewFinder.find(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ChildViewFinder.find(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ChildViewFinder.find(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs only after every child lookup succeeds. A wrong
      // root type therefore shows up as a ClassCastException rather than as a missing-id message.
      return new AiItemCardRecordBinding((ConstraintLayout) rootView, ivDelete, ivTagIcon,
          tvDateTime, tvTag, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
