/*
 * Wraps the ai_activity_about layout and exposes a back icon, two TextViews and five LinearLayout
 * rows as final fields. inflate inflates the layout detached, attaches it when asked, and hands it
 * to bind. bind finds each view by ID and builds the binding only when all eight are present;
 * otherwise it throws, naming the first missing ID.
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
 * Binding for R.layout.ai_activity_about.
 */
public final class AiActivityAboutBinding implements ViewBinding {
  /**
   * The root exactly as passed to bind, cast to ConstraintLayout; getRoot returns it and it is
   * never reassigned.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppVersionName;

  @NonNull
  public final LinearLayout llPrivacyPolicy;

  @NonNull
  public final LinearLayout llUserAgreement;

  @NonNull
  public final LinearLayout llSdkList;

  @NonNull
  public final LinearLayout llInfoList;

  @NonNull
  public final LinearLayout llCancelAgree;

  /**
   * Private, so the only path to an instance is bind, which has already null-checked every
   * argument.
   */
  private AiActivityAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull TextView tvAppName,
      @NonNull TextView tvAppVersionName,
      @NonNull LinearLayout llPrivacyPolicy,
      @NonNull LinearLayout llUserAgreement,
      @NonNull LinearLayout llSdkList,
      @NonNull LinearLayout llInfoList,
      @NonNull LinearLayout llCancelAgree) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvAppName = tvAppName;
    this.tvAppVersionName = tvAppVersionName;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llUserAgreement = llUserAgreement;
    this.llSdkList = llSdkList;
    this.llInfoList = llInfoList;
    this.llCancelAgree = llCancelAgree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done separately below, and
    // requesting it with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.ai_activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks eight IDs in a fixed order, from iv_back to ll_cancel_agree, storing each in id before
   * its lookup. The first null result breaks out, so if both ll_sdk_list and ll_info_list are
   * absent, only ll_sdk_list is reported.
   */
  @NonNull
  public static AiActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_version_name;
      TextView tvAppVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersionName == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      LinearLayout llPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_user_agreement;
      LinearLayout llUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llUserAgreement == null) {
        break missingId;
      }

      id = R.id.ll_sdk_list;
      LinearLayout llSdkList = ViewBindings.findChildViewById(rootView, id);
      if (llSdkList == null) {
        break missingId;
      }

      id = R.id.ll_info_list;
      LinearLayout llInfoList = ViewBindings.findChildViewById(rootView, id);
      if (llInfoList == null) {
        break missingId;
      }

      id = R.id.ll_cancel_agree;
      LinearLayout llCancelAgree = ViewBindings.findChildViewById(rootView, id);
      if (llCancelAgree == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the cast still throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new AiActivityAboutBinding((ConstraintLayout) rootView, ivBack, tvAppName, tvAppVersionName, llPrivacyPolicy, llUserAgreement, llSdkList, llInfoList, llCancelAgree);
    }
    // Reached only through a break, so id holds the first missing view's ID, which becomes a
    // readable resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
