/*
 * Binds the settings screen layout to typed fields, so callers can use each view without their own
 * lookups or casts. The inflate overloads inflate R.layout.ai_activity_settings, add the root to
 * the parent if asked, and then pass it to bind. bind looks up each required id in a fixed
 * alphabetical order and stops at the first one that comes back null. If every lookup succeeds, it
 * passes the root and all 37 views to the private constructor. Otherwise it throws a
 * NullPointerException naming that id, so no binding is ever built with a missing view.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.selviro.ai.R;

import views.ChildViewFinder;

/**
 * Instances hold no state beyond their final view references, and every bind call returns a new
 * instance. Two bindings made from one root therefore point at the same view objects.
 */
public final class AiActivitySettingsBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to ConstraintLayout. It stays private and is exposed only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is set exactly once in the constructor. bind builds an instance only
   * after every lookup returns a non-null view, so none of these fields can be null. Fields,
   * constructor parameters and bind lookups all follow the same alphabetical order of id names.
   */
  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ShapeLinearLayout llAbout;

  /**
   * This is the only ll field declared as a plain LinearLayout; the other ll fields are
   * ShapeLinearLayout. A change to the view's class in the layout must be matched here and in
   * bind.
   */
  @NonNull
  public final LinearLayout llAiModelInfo;

  @NonNull
  public final ShapeLinearLayout llAutomaticBroadcast;

  @NonNull
  public final ShapeLinearLayout llContactUs;

  @NonNull
  public final ShapeLinearLayout llFeedback;

  @NonNull
  public final ShapeLinearLayout llLanguageSelect;

  @NonNull
  public final ShapeLinearLayout llMsServerNode;

  @NonNull
  public final ShapeLinearLayout llPrivacyPolicy;

  @NonNull
  public final ShapeLinearLayout llServerType;

  @NonNull
  public final ShapeLinearLayout llStartAuth;

  @NonNull
  public final ShapeLinearLayout llSwitchLicense;

  @NonNull
  public final ShapeLinearLayout llThemeSelect;

  @NonNull
  public final ShapeLinearLayout llUserAgreement;

  @NonNull
  public final ShapeLinearLayout llVersion;

  @NonNull
  public final ShapeLinearLayout llVoiceAssistant;

  @NonNull
  public final ShapeLinearLayout llVoiceSpeed;

  @NonNull
  public final ShapeLinearLayout llVoiceWakeup;

  @NonNull
  public final ScrollView svContent;

  /**
   * These three fields are android.widget.Switch views found under the sw_ ids. Their checked
   * state belongs to the view objects, not to this binding.
   */
  @NonNull
  public final Switch swAutomaticBroadcast;

  @NonNull
  public final Switch swVoiceAssistant;

  @NonNull
  public final Switch swVoiceWakeUp;

  @NonNull
  public final TextView tvAiCmei;

  @NonNull
  public final TextView tvAiLicense;

  @NonNull
  public final TextView tvAiMac;

  @NonNull
  public final TextView tvAiModelCode;

  @NonNull
  public final TextView tvAiModelName;

  @NonNull
  public final TextView tvContactUsTip;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvMsServerNode;

  @NonNull
  public final TextView tvServerType;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTtsSpeed;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView tvWakeUpTip;

  /**
   * The constructor is private, so bind is the only way to create an instance and the null checks
   * cannot be skipped. Its 38 parameters are positional, and many neighbours share a type.
   * Swapping two TextView or ShapeLinearLayout arguments would still compile but would wire the
   * wrong views.
   */
  private AiActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivBack,
      @NonNull ShapeLinearLayout llAbout, @NonNull LinearLayout llAiModelInfo,
      @NonNull ShapeLinearLayout llAutomaticBroadcast, @NonNull ShapeLinearLayout llContactUs,
      @NonNull ShapeLinearLayout llFeedback, @NonNull ShapeLinearLayout llLanguageSelect,
      @NonNull ShapeLinearLayout llMsServerNode, @NonNull ShapeLinearLayout llPrivacyPolicy,
      @NonNull ShapeLinearLayout llServerType, @NonNull ShapeLinearLayout llStartAuth,
      @NonNull ShapeLinearLayout llSwitchLicense, @NonNull ShapeLinearLayout llThemeSelect,
      @NonNull ShapeLinearLayout llUserAgreement, @NonNull ShapeLinearLayout llVersion,
      @NonNull ShapeLinearLayout llVoiceAssistant, @NonNull ShapeLinearLayout llVoiceSpeed,
      @NonNull ShapeLinearLayout llVoiceWakeup, @NonNull ScrollView svContent,
      @NonNull Switch swAutomaticBroadcast, @NonNull Switch swVoiceAssistant,
      @NonNull Switch swVoiceWakeUp, @NonNull TextView tvAiCmei, @NonNull TextView tvAiLicense,
      @NonNull TextView tvAiMac, @NonNull TextView tvAiModelCode, @NonNull TextView tvAiModelName,
      @NonNull TextView tvContactUsTip, @NonNull TextView tvLanguage,
      @NonNull TextView tvMsServerNode, @NonNull TextView tvServerType, @NonNull TextView tvTheme,
      @NonNull TextView tvTitle, @NonNull TextView tvTtsSpeed, @NonNull TextView tvVersionName,
      @NonNull TextView tvWakeUpTip) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.llAbout = llAbout;
    this.llAiModelInfo = llAiModelInfo;
    this.llAutomaticBroadcast = llAutomaticBroadcast;
    this.llContactUs = llContactUs;
    this.llFeedback = llFeedback;
    this.llLanguageSelect = llLanguageSelect;
    this.llMsServerNode = llMsServerNode;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llServerType = llServerType;
    this.llStartAuth = llStartAuth;
    this.llSwitchLicense = llSwitchLicense;
    this.llThemeSelect = llThemeSelect;
    this.llUserAgreement = llUserAgreement;
    this.llVersion = llVersion;
    this.llVoiceAssistant = llVoiceAssistant;
    this.llVoiceSpeed = llVoiceSpeed;
    this.llVoiceWakeup = llVoiceWakeup;
    this.svContent = svContent;
    this.swAutomaticBroadcast = swAutomaticBroadcast;
    this.swVoiceAssistant = swVoiceAssistant;
    this.swVoiceWakeUp = swVoiceWakeUp;
    this.tvAiCmei = tvAiCmei;
    this.tvAiLicense = tvAiLicense;
    this.tvAiMac = tvAiMac;
    this.tvAiModelCode = tvAiModelCode;
    this.tvAiModelName = tvAiModelName;
    this.tvContactUsTip = tvContactUsTip;
    this.tvLanguage = tvLanguage;
    this.tvMsServerNode = tvMsServerNode;
    this.tvServerType = tvServerType;
    this.tvTheme = tvTheme;
    this.tvTitle = tvTitle;
    this.tvTtsSpeed = tvTtsSpeed;
    this.tvVersionName = tvVersionName;
    this.tvWakeUpTip = tvWakeUpTip;
  }

  /**
   * The return type narrows ViewBinding's View to ConstraintLayout. This holds because bind has
   * already cast the root to that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params for. The root's layout_
   * attributes from the XML are therefore not applied until the caller adds the view somewhere.
   */
  @NonNull
  public static AiActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Even when attachToParent is false, a non-null parent still lets the inflater create matching
   * layout params for the root.
   */
  @NonNull
  public static AiActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value equal to the inflated layout root. Passing true would
    // make inflate return the parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.ai_activity_settings, parent, false);
    // The caller must pass a non-null parent whenever attachToParent is true; the null case is
    // only valid with false. The view is added before bind runs, so bind's checks happen on a root
    // that is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation happens here rather than during inflation. A layout missing an id throws only at
    // this point, after any attach above has already taken place.
    return bind(root);
  }

  /**
   * bind works on any view whose tree holds the expected ids, not only on one just inflated here.
   * The root itself must be a ConstraintLayout for the final cast to succeed.
   */
  @NonNull
  public static AiActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    // The labelled block makes every failed lookup jump straight past the return to the throw
    // below. If lookups finish normally, the return ends the method and the throw is never
    // reached.
    missingId: {
      // Lookups run in the same order as the fields. If both ll_about and tv_title were missing,
      // ll_about is checked first, so the exception would name ll_about and tv_title would never
      // be looked up.
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ChildViewFinder.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ChildViewFinder.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_about;
      ShapeLinearLayout llAbout = ChildViewFinder.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      // This lookup's result type is plain LinearLayout, matching the field. The surrounding ll
      // lookups all expect ShapeLinearLayout.
      id = R.id.ll_ai_model_info;
      LinearLayout llAiModelInfo = ChildViewFinder.findChildViewById(rootView, id);
      if (llAiModelInfo == null) {
        break missingId;
      }

      id = R.id.ll_automatic_broadcast;
      ShapeLinearLayout llAutomaticBroadcast = ChildViewFinder.findChildViewById(rootView, id);
      if (llAutomaticBroadcast == null) {
        break missingId;
      }

      id = R.id.ll_contact_us;
      ShapeLinearLayout llContactUs = ChildViewFinder.findChildViewById(rootView, id);
      if (llContactUs == null) {
        break missingId;
      }

      id = R.id.ll_feedback;
      ShapeLinearLayout llFeedback = ChildViewFinder.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.ll_language_select;
      ShapeLinearLayout llLanguageSelect = ChildViewFinder.findChildViewById(rootView, id);
      if (llLanguageSelect == null) {
        break missingId;
      }

      id = R.id.ll_ms_server_node;
      ShapeLinearLayout llMsServerNode = ChildViewFinder.findChildViewById(rootView, id);
      if (llMsServerNode == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      ShapeLinearLayout llPrivacyPolicy = ChildViewFinder.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_server_type;
      ShapeLinearLayout llServerType = ChildViewFinder.findChildViewById(rootView, id);
      if (llServerType == null) {
        break missingId;
      }

      id = R.id.ll_start_auth;
      ShapeLinearLayout llStartAuth = ChildViewFinder.findChildViewById(rootView, id);
      if (llStartAuth == null) {
        break missingId;
      }

      id = R.id.ll_switch_license;
      ShapeLinearLayout llSwitchLicense = ChildViewFinder.findChildViewById(rootView, id);
      if (llSwitchLicense == null) {
        break missingId;
      }

      id = R.id.ll_theme_select;
      ShapeLinearLayout llThemeSelect = ChildViewFinder.findChildViewById(rootView, id);
      if (llThemeSelect == null) {
        break missingId;
      }

      id = R.id.ll_user_agreement;
      ShapeLinearLayout llUserAgreement = ChildViewFinder.findChildViewById(rootView, id);
      if (llUserAgreement == null) {
        break missingId;
      }

      id = R.id.ll_version;
      ShapeLinearLayout llVersion = ChildViewFinder.findChildViewById(rootView, id);
      if (llVersion == null) {
        break missingId;
      }

      id = R.id.ll_voice_assistant;
      ShapeLinearLayout llVoiceAssistant = ChildViewFinder.findChildViewById(rootView, id);
      if (llVoiceAssistant == null) {
        break missingId;
      }

      id = R.id.ll_voice_speed;
      ShapeLinearLayout llVoiceSpeed = ChildViewFinder.findChildViewById(rootView, id);
      if (llVoiceSpeed == null) {
        break missingId;
      }

      id = R.id.ll_voice_wakeup;
      ShapeLinearLayout llVoiceWakeup = ChildViewFinder.findChildViewById(rootView, id);
      if (llVoiceWakeup == null) {
        break missingId;
      }

      // svContent is required like every other view here. A layout variant without this scroll
      // container fails binding entirely rather than leaving the field null.
      id = R.id.sv_content;
      ScrollView svContent = ChildViewFinder.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      // The three switch lookups follow the same rule as the others: a null result stops binding
      // at that id.
      id = R.id.sw_automatic_broadcast;
      Switch swAutomaticBroadcast = ChildViewFinder.findChildViewById(rootView, id);
      if (swAutomaticBroadcast == null) {
        break missingId;
      }

      id = R.id.sw_voice_assistant;
      Switch swVoiceAssistant = ChildViewFinder.findChildViewById(rootView, id);
      if (swVoiceAssistant == null) {
        break missingId;
      }

      id = R.id.sw_voice_wake_up;
      Switch swVoiceWakeUp = ChildViewFinder.findChildViewById(rootView, id);
      if (swVoiceWakeUp == null) {
        break missingId;
      }

      // The TextView lookups make up the final 14 checks, so a missing text view is reported only
      // when every layout and switch id before it was found.
      id = R.id.tv_ai_cmei;
      TextView tvAiCmei = ChildViewFinder.findChildViewById(rootView, id);
      if (tvAiCmei == null) {
        break missingId;
      }

      id = R.id.tv_ai_license;
      TextView tvAiLicense = ChildViewFinder.findChildViewById(rootView, id);
      if (tvAiLicense == null) {
        break missingId;
      }

      id = R.id.tv_ai_mac;
      TextView tvAiMac = ChildViewFinder.findChildViewById(rootView, id);
      if (tvAiMac == null) {
        break missingId;
      }

      id = R.id.tv_ai_model_code;
      TextView tvAiModelCode = ChildViewFinder.findChildViewById(rootView, id);
      if (tvAiModelCode == null) {
        break missingId;
      }

      id = R.id.tv_ai_model_name;
      TextView tvAiModelName = ChildViewFinder.findChildViewById(rootView, id);
      if (tvAiModelName == null) {
        break missingId;
      }

      id = R.id.tv_contact_us_tip;
      TextView tvContactUsTip = ChildViewFinder.findChildViewById(rootView, id);
      if (tvContactUsTip == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ChildViewFinder.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_ms_server_node;
      TextView tvMsServerNode = ChildViewFinder.findChildViewById(rootView, id);
      if (tvMsServerNode == null) {
        break missingId;
      }

      id = R.id.tv_server_type;
      TextView tvServerType = ChildViewFinder.findChildViewById(rootView, id);
      if (tvServerType == null) {
        break missingId;
      }

      id = R.id.tv_theme;
      TextView tvTheme = ChildViewFinder.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ChildViewFinder.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_tts_speed;
      TextView tvTtsSpeed = ChildViewFinder.findChildViewById(rootView, id);
      if (tvTtsSpeed == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ChildViewFinder.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // This is the last lookup. Once it passes, all 37 locals are non-null, and the constructor
      // call below cannot receive a null view.
      id = R.id.tv_wake_up_tip;
      TextView tvWakeUpTip = ChildViewFinder.findChildViewById(rootView, id);
      if (tvWakeUpTip == null) {
        break missingId;
      }

      // The cast applies to the root passed in, not to a looked-up child, and is done only after
      // every child lookup has succeeded. A root of another class would still fail here with a
      // ClassCastException instead of the NullPointerException below.
      return new AiActivitySettingsBinding((ConstraintLayout) rootView, clTitleBar, ivBack, llAbout,
          llAiModelInfo, llAutomaticBroadcast, llContactUs, llFeedback, llLanguageSelect,
          llMsServerNode, llPrivacyPolicy, llServerType, llStartAuth, llSwitchLicense,
          llThemeSelect, llUserAgreement, llVersion, llVoiceAssistant, llVoiceSpeed, llVoiceWakeup,
          svContent, swAutomaticBroadcast, swVoiceAssistant, swVoiceWakeUp, tvAiCmei, tvAiLicense,
          tvAiMac, tvAiModelCode, tvAiModelName, tvContactUsTip, tvLanguage, tvMsServerNode,
          tvServerType, tvTheme, tvTitle, tvTtsSpeed, tvVersionName, tvWakeUpTip);
    }
    // Reached only through a break, so id is a real R.id value and getResourceName() resolves it.
    // The result is the full "package:type/entry" form, for example "com.selviro.ai:id/tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    // Only one id is ever reported, even when several are missing. The throw leaves no partially
    // built binding behind for a caller to use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
