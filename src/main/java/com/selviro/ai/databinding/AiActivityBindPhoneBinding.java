/*
 * Gives typed, non-null access to the eight child views of the ai_activity_bind_phone layout. The
 * inflate overloads build the tree and pass its root to bind. bind looks up each view by id in
 * field order and builds the binding only if none is missing; otherwise it throws with the name of
 * the first absent id.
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
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_activity_bind_phone.
 */
public final class AiActivityBindPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llPhoneCode;

  @NonNull
  public final TextView tvPhoneCode;

  /**
   * Typed EditText despite the tv prefix, so the view under tv_user_id must be an EditText or a
   * subclass. A plain TextView there makes bind fail with a ClassCastException.
   */
  @NonNull
  public final EditText tvUserId;

  /**
   * Same rule as tvUserId: tv_vcode must resolve to an EditText.
   */
  @NonNull
  public final EditText tvVcode;

  @NonNull
  public final TextView tvGetVcode;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvNotBind;

  /**
   * Private and called only by bind, after every argument has passed its null check. Several
   * parameters share the TextView or EditText type, so the positional order in bind's call must
   * match this list.
   */
  private AiActivityBindPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull LinearLayout llPhoneCode,
      @NonNull TextView tvPhoneCode,
      @NonNull EditText tvUserId,
      @NonNull EditText tvVcode,
      @NonNull TextView tvGetVcode,
      @NonNull TextView tvChange,
      @NonNull TextView tvNotBind) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llPhoneCode = llPhoneCode;
    this.tvPhoneCode = tvPhoneCode;
    this.tvUserId = tvUserId;
    this.tvVcode = tvVcode;
    this.tvGetVcode = tvGetVcode;
    this.tvChange = tvChange;
    this.tvNotBind = tvNotBind;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root for bind. Attaching
    // is done afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ai_activity_bind_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityBindPhoneBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup breaks out of this block with id still set to the id it searched
    // for. Leaving the block this way is the only route to the throw.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_phone_code;
      LinearLayout llPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      EditText tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_vcode;
      EditText tvVcode = ViewBindings.findChildViewById(rootView, id);
      if (tvVcode == null) {
        break missingId;
      }

      id = R.id.tv_get_vcode;
      TextView tvGetVcode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVcode == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_not_bind;
      TextView tvNotBind = ViewBindings.findChildViewById(rootView, id);
      if (tvNotBind == null) {
        break missingId;
      }

      // All eight lookups found a view; this cast also requires the root itself to be a
      // ConstraintLayout.
      return new AiActivityBindPhoneBinding((ConstraintLayout) rootView, ivBack, llPhoneCode, tvPhoneCode, tvUserId, tvVcode, tvGetVcode, tvChange, tvNotBind);
    }
    // Converts the numeric id into its resource name. For example, a missing tv_vcode yields a
    // message ending in id/tv_vcode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
