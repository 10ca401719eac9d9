/*
 * Binds the views of the ai_activity_feedback layout to typed fields, so callers reach them
 * without repeated lookups. Both inflate overloads end in bind. bind looks up each required child
 * by id, stops at the first one absent, and otherwise passes all ten to the private constructor.
 * Callers then use the public final fields and getRoot. The binding holds no other state and never
 * queries the view tree again after bind returns.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiActivityFeedbackBinding implements ViewBinding {
  /**
   * The layout root is kept private and is reached only through getRoot, the ViewBinding accessor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ShapeEditText editContact;

  @NonNull
  public final EditText editDescription;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ShapeImageView ivImage;

  @NonNull
  public final TextView tvDescCount;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final ShapeTextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  /**
   * With no parent, the root is inflated without parent layout params and is left unattached, so
   * the caller must place getRoot somewhere itself.
   */
  @NonNull
  public static AiActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so bind receives the layout root rather than the
   * parent. The root is added by hand only when attachToParent is true, and in that case parent
   * must be non-null or addView throws.
   */
  @NonNull
  public static AiActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in a fixed order, and id is reassigned before each lookup, so it still holds
   * the failing id when a break reaches the throw. For example, if cl_title_bar is found but
   * edit_contact is not, the message names edit_contact and the remaining eight views are never
   * looked up.
   */
  @NonNull
  public static AiActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ChildViewFinder.findChildView(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.edit_contact;
      ShapeEditText editContact = ChildViewFinder.findChildView(rootView, id);
      if (editContact == null) {
        break missingId;
      }

      id = R.id.edit_description;
      EditText editDescription = ChildViewFinder.findChildView(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ChildViewFinder.findChildView(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ChildViewFinder.findChildView(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ShapeImageView ivImage = ChildViewFinder.findChildView(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_desc_count;
      TextView tvDescCount = ChildViewFinder.findChildView(rootView, id);
      if (tvDescCount == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ChildViewFinder.findChildView(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      ShapeTextView tvSubmit = ChildViewFinder.findChildView(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ChildViewFinder.findChildView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException even after every child was found.
      return new AiActivityFeedbackBinding((ConstraintLayout) rootView, clTitleBar, editContact,
          editDescription, ivBack, ivDelete, ivImage, tvDescCount, tvHint, tvSubmit, tvTitle);
    }
    // getResourceName turns the integer id into a readable name of the form package:id/entry for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The constructor is private, so instances come only from bind, which has already rejected every
   * null view.
   */
  private AiActivityFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ShapeEditText editContact,
      @NonNull EditText editDescription, @NonNull ImageView ivBack, @NonNull ImageView ivDelete,
      @NonNull ShapeImageView ivImage, @NonNull TextView tvDescCount, @NonNull TextView tvHint,
      @NonNull ShapeTextView tvSubmit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.editContact = editContact;
    this.editDescription = editDescription;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivImage = ivImage;
    this.tvDescCount = tvDescCount;
    this.tvHint = tvHint;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
