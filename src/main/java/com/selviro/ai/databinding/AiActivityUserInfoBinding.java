/*
 * Wraps the inflated user-info screen layout and hands out typed references to its back button,
 * avatar, nickname, phone, email, password, device-activation, AI-usage, delete-account and logout
 * views. Both inflate overloads inflate the layout and funnel into bind. bind looks every view up
 * once and fails with a NullPointerException naming the first missing id. The constructor is
 * private, so bind is the only way to build an instance, and the final fields always reflect the
 * view tree it was bound against.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_activity_user_info.
 */
public final class AiActivityUserInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llAvatar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llNickname;

  @NonNull
  public final TextView tvNicknameTitle;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final ConstraintLayout clDeviceActivation;

  @NonNull
  public final ConstraintLayout clAiUsage;

  @NonNull
  public final LinearLayout llDeleteAccount;

  @NonNull
  public final TextView tvLogout;

  /**
   * Only reached from bind after every lookup has succeeded, so none of the public fields is ever
   * null.
   */
  private AiActivityUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull LinearLayout llAvatar,
      @NonNull ImageView ivAvatar,
      @NonNull LinearLayout llNickname,
      @NonNull TextView tvNicknameTitle,
      @NonNull TextView tvNickname,
      @NonNull LinearLayout llPhone,
      @NonNull TextView tvPhone,
      @NonNull LinearLayout llEmail,
      @NonNull TextView tvEmail,
      @NonNull LinearLayout llPassword,
      @NonNull ConstraintLayout clDeviceActivation,
      @NonNull ConstraintLayout clAiUsage,
      @NonNull LinearLayout llDeleteAccount,
      @NonNull TextView tvLogout) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llAvatar = llAvatar;
    this.ivAvatar = ivAvatar;
    this.llNickname = llNickname;
    this.tvNicknameTitle = tvNicknameTitle;
    this.tvNickname = tvNickname;
    this.llPhone = llPhone;
    this.tvPhone = tvPhone;
    this.llEmail = llEmail;
    this.tvEmail = tvEmail;
    this.llPassword = llPassword;
    this.clDeviceActivation = clDeviceActivation;
    this.clAiUsage = clAiUsage;
    this.llDeleteAccount = llDeleteAccount;
    this.tvLogout = tvLogout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a detached root: with no parent there are no parent layout params, and
   * nothing is attached.
   */
  @NonNull
  public static AiActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, because parent.addView is called on
   * it directly.
   */
  @NonNull
  public static AiActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; passing parent only lets it build layout params for the
    // root. The explicit addView below does the attaching, so the root is added exactly once.
    View root = inflater.inflate(R.layout.ai_activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityUserInfoBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Each lookup breaks out of this labelled block on null. Success returns from inside it, so
    // falling past its end always means some view was missing.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss: if both iv_back and ll_avatar
      // were absent, only iv_back would be reported. findChildViewById searches below the root. A
      // view of another type under the id fails with a ClassCastException at the assignment.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_avatar;
      LinearLayout llAvatar = ViewBindings.findChildViewById(rootView, id);
      if (llAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_nickname;
      LinearLayout llNickname = ViewBindings.findChildViewById(rootView, id);
      if (llNickname == null) {
        break missingId;
      }

      id = R.id.tv_nickname_title;
      TextView tvNicknameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNicknameTitle == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = ViewBindings.findChildViewById(rootView, id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.ll_email;
      LinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.ll_password;
      LinearLayout llPassword = ViewBindings.findChildViewById(rootView, id);
      if (llPassword == null) {
        break missingId;
      }

      id = R.id.cl_device_activation;
      ConstraintLayout clDeviceActivation = ViewBindings.findChildViewById(rootView, id);
      if (clDeviceActivation == null) {
        break missingId;
      }

      id = R.id.cl_ai_usage;
      ConstraintLayout clAiUsage = ViewBindings.findChildViewById(rootView, id);
      if (clAiUsage == null) {
        break missingId;
      }

      id = R.id.ll_delete_account;
      LinearLayout llDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (llDeleteAccount == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      // The cast happens only after every child is found, so a root that is not a ConstraintLayout
      // raises a ClassCastException rather than the missing-view error.
      return new AiActivityUserInfoBinding((ConstraintLayout) rootView, ivBack, llAvatar, ivAvatar, llNickname, tvNicknameTitle, tvNickname, llPhone, tvPhone, llEmail, tvEmail, llPassword, clDeviceActivation, clAiUsage, llDeleteAccount, tvLogout);
    }
    // Turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
