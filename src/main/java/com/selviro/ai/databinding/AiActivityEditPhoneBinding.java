/*
 * Connects the ai_activity_edit_phone layout to ten typed, non-null child views plus its root. The
 * set is the email screen's set plus the phone-code row and its label. The static inflate
 * overloads create the view tree and pass its root to bind. bind looks up every child in a fixed
 * order and either builds an instance through the private constructor or throws naming the first
 * child it could not find. Fields are final, so a binding is never partly filled or changed after
 * creation.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiActivityEditPhoneBinding implements ViewBinding {
  /**
   * Root of the bound layout, returned by getRoot. bind casts it to ConstraintLayout before
   * storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout clUserId;

  @NonNull
  public final ShapeConstraintLayout clVcode;

  @NonNull
  public final ImageView ivArrow;

  /**
   * llPhoneCode and tvPhoneCode are required children here, unlike in the email binding. A layout
   * without them cannot be bound.
   */
  @NonNull
  public final LinearLayout llPhoneCode;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvGetVcode;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final EditText tvUserId;

  @NonNull
  public final EditText tvVcode;

  /**
   * Private, so every instance comes from bind with all ten children already checked for null.
   */
  private AiActivityEditPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout clUserId, @NonNull ShapeConstraintLayout clVcode,
      @NonNull ImageView ivArrow, @NonNull LinearLayout llPhoneCode, @NonNull TextView tvChange,
      @NonNull TextView tvGetVcode, @NonNull TextView tvPhoneCode, @NonNull TextView tvTitle,
      @NonNull EditText tvUserId, @NonNull EditText tvVcode) {
    this.rootView = rootView;
    this.clUserId = clUserId;
    this.clVcode = clVcode;
    this.ivArrow = ivArrow;
    this.llPhoneCode = llPhoneCode;
    this.tvChange = tvChange;
    this.tvGetVcode = tvGetVcode;
    this.tvPhoneCode = tvPhoneCode;
    this.tvTitle = tvTitle;
    this.tvUserId = tvUserId;
    this.tvVcode = tvVcode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityEditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attaching, so the root gets no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityEditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off during inflation. A non-null parent still provides layout params,
    // and attaching, if requested, is done by the addView call below.
    View root = inflater.inflate(R.layout.ai_activity_edit_phone, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent makes this call
      // throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityEditPhoneBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A break jumps past the return to the throw, leaving id set to the lookup that returned null.
    missingId: {
      // Lookups run in ID-name order. With ll_phone_code and tv_change both absent, id stops at
      // ll_phone_code, and that is the name reported.
      id = R.id.cl_user_id;
      ShapeConstraintLayout clUserId = ChildViewFinder.findChildView(rootView, id);
      if (clUserId == null) {
        break missingId;
      }

      id = R.id.cl_vcode;
      ShapeConstraintLayout clVcode = ChildViewFinder.findChildView(rootView, id);
      if (clVcode == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ChildViewFinder.findChildView(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_phone_code;
      LinearLayout llPhoneCode = ChildViewFinder.findChildView(rootView, id);
      if (llPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = ChildViewFinder.findChildView(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_get_vcode;
      TextView tvGetVcode = ChildViewFinder.findChildView(rootView, id);
      if (tvGetVcode == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = ChildViewFinder.findChildView(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ChildViewFinder.findChildView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // tvUserId and tvVcode are looked up as EditText, matching their field types, even though
      // their names start with tv.
      id = R.id.tv_user_id;
      EditText tvUserId = ChildViewFinder.findChildView(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_vcode;
      EditText tvVcode = ChildViewFinder.findChildView(rootView, id);
      if (tvVcode == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after all ten
      // lookups succeed.
      return new AiActivityEditPhoneBinding((ConstraintLayout) rootView, clUserId, clVcode, ivArrow,
          llPhoneCode, tvChange, tvGetVcode, tvPhoneCode, tvTitle, tvUserId, tvVcode);
    }
    // Converts the numeric ID into its full resource name so the exception says which child is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
