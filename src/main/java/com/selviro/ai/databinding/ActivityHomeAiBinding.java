/*
 * Binds the activity_home_ai layout, giving typed access to its root ConstraintLayout and
 * twenty-six required descendants. These include image and text views, ShapeLinearLayout and
 * LinearLayout containers, and three nested ConstraintLayout groups. inflate creates the tree from
 * the layout resource and passes its root to bind. bind resolves the ids one after another and
 * builds an instance through the private constructor only when none is missing. The first missing
 * id aborts binding with a NullPointerException naming it, so code holding an instance can use any
 * field without null checks.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.selviro.ai.R;

/**
 * Binding for R.layout.activity_home_ai.
 */
public final class ActivityHomeAiBinding implements ViewBinding {
  /**
   * Both the root and the three cl fields are ConstraintLayouts. The root is the view passed to
   * bind, while clDrain, clCleaning and clWhiteNoise are found beneath it by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivVoiceAssistant;

  @NonNull
  public final ImageView ivSettings;

  /**
   * Declared as the Material ShapeableImageView. The view with id iv_user_avatar must be that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView ivUserAvatar;

  @NonNull
  public final LinearLayout llDevice;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final LinearLayout llVoiceAssistantTip;

  /**
   * btMt, btCt, btVt, btSi and btFreeTalk share the ShapeLinearLayout type and are looked up in
   * that order. If bt_mt were a plain LinearLayout in the layout, binding would fail with
   * ClassCastException.
   */
  @NonNull
  public final ShapeLinearLayout btMt;

  @NonNull
  public final ShapeLinearLayout btCt;

  @NonNull
  public final ShapeLinearLayout btVt;

  @NonNull
  public final ShapeLinearLayout btSi;

  @NonNull
  public final ShapeLinearLayout btFreeTalk;

  @NonNull
  public final LinearLayout llAiChat;

  @NonNull
  public final LinearLayout llAiDraw;

  @NonNull
  public final LinearLayout llAiImageUnderstanding;

  @NonNull
  public final LinearLayout llAiDeepseek;

  @NonNull
  public final LinearLayout llAiChinaMobile;

  @NonNull
  public final LinearLayout llRecordSummary;

  @NonNull
  public final LinearLayout llCallTranslation;

  /**
   * Unlike the neighbouring ll fields, this one is a ShapeLinearLayout. Changing its element in
   * the layout to a plain LinearLayout also requires changing this field's type, or bind fails on
   * assignment.
   */
  @NonNull
  public final ShapeLinearLayout sllVideoTranslation;

  @NonNull
  public final LinearLayout llOralTraining;

  @NonNull
  public final LinearLayout llDiscovery;

  /**
   * A nested ConstraintLayout located by id, distinct from the root even though it has the same
   * type.
   */
  @NonNull
  public final ConstraintLayout clDrain;

  @NonNull
  public final ConstraintLayout clCleaning;

  @NonNull
  public final ConstraintLayout clWhiteNoise;

  /**
   * Takes the root plus twenty-six children in the same order bind resolves them. Every parameter
   * is already known to be non-null when bind calls it.
   */
  private ActivityHomeAiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull TextView tvTitle,
      @NonNull ImageView ivVoiceAssistant,
      @NonNull ImageView ivSettings,
      @NonNull ShapeableImageView ivUserAvatar,
      @NonNull LinearLayout llDevice,
      @NonNull TextView tvDeviceName,
      @NonNull LinearLayout llVoiceAssistantTip,
      @NonNull ShapeLinearLayout btMt,
      @NonNull ShapeLinearLayout btCt,
      @NonNull ShapeLinearLayout btVt,
      @NonNull ShapeLinearLayout btSi,
      @NonNull ShapeLinearLayout btFreeTalk,
      @NonNull LinearLayout llAiChat,
      @NonNull LinearLayout llAiDraw,
      @NonNull LinearLayout llAiImageUnderstanding,
      @NonNull LinearLayout llAiDeepseek,
      @NonNull LinearLayout llAiChinaMobile,
      @NonNull LinearLayout llRecordSummary,
      @NonNull LinearLayout llCallTranslation,
      @NonNull ShapeLinearLayout sllVideoTranslation,
      @NonNull LinearLayout llOralTraining,
      @NonNull LinearLayout llDiscovery,
      @NonNull ConstraintLayout clDrain,
      @NonNull ConstraintLayout clCleaning,
      @NonNull ConstraintLayout clWhiteNoise) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.ivVoiceAssistant = ivVoiceAssistant;
    this.ivSettings = ivSettings;
    this.ivUserAvatar = ivUserAvatar;
    this.llDevice = llDevice;
    this.tvDeviceName = tvDeviceName;
    this.llVoiceAssistantTip = llVoiceAssistantTip;
    this.btMt = btMt;
    this.btCt = btCt;
    this.btVt = btVt;
    this.btSi = btSi;
    this.btFreeTalk = btFreeTalk;
    this.llAiChat = llAiChat;
    this.llAiDraw = llAiDraw;
    this.llAiImageUnderstanding = llAiImageUnderstanding;
    this.llAiDeepseek = llAiDeepseek;
    this.llAiChinaMobile = llAiChinaMobile;
    this.llRecordSummary = llRecordSummary;
    this.llCallTranslation = llCallTranslation;
    this.sllVideoTranslation = sllVideoTranslation;
    this.llOralTraining = llOralTraining;
    this.llDiscovery = llDiscovery;
    this.clDrain = clDrain;
    this.clCleaning = clCleaning;
    this.clWhiteNoise = clWhiteNoise;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view bind received, narrowed to ConstraintLayout so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityHomeAiBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the root detached and without
    // container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false. The parent, when present, only supplies layout params, and the
    // branch below performs any attaching.
    View root = inflater.inflate(R.layout.activity_home_ai, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, otherwise addView
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeAiBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. Breaking out of this block carries the failing id to the error
    // path.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_voice_assistant;
      ImageView ivVoiceAssistant = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceAssistant == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ShapeableImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.ll_device;
      LinearLayout llDevice = ViewBindings.findChildViewById(rootView, id);
      if (llDevice == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.ll_voice_assistant_tip;
      LinearLayout llVoiceAssistantTip = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceAssistantTip == null) {
        break missingId;
      }

      id = R.id.bt_mt;
      ShapeLinearLayout btMt = ViewBindings.findChildViewById(rootView, id);
      if (btMt == null) {
        break missingId;
      }

      id = R.id.bt_ct;
      ShapeLinearLayout btCt = ViewBindings.findChildViewById(rootView, id);
      if (btCt == null) {
        break missingId;
      }

      id = R.id.bt_vt;
      ShapeLinearLayout btVt = ViewBindings.findChildViewById(rootView, id);
      if (btVt == null) {
        break missingId;
      }

      id = R.id.bt_si;
      ShapeLinearLayout btSi = ViewBindings.findChildViewById(rootView, id);
      if (btSi == null) {
        break missingId;
      }

      id = R.id.bt_free_talk;
      ShapeLinearLayout btFreeTalk = ViewBindings.findChildViewById(rootView, id);
      if (btFreeTalk == null) {
        break missingId;
      }

      id = R.id.ll_ai_chat;
      LinearLayout llAiChat = ViewBindings.findChildViewById(rootView, id);
      if (llAiChat == null) {
        break missingId;
      }

      id = R.id.ll_ai_draw;
      LinearLayout llAiDraw = ViewBindings.findChildViewById(rootView, id);
      if (llAiDraw == null) {
        break missingId;
      }

      id = R.id.ll_ai_image_understanding;
      LinearLayout llAiImageUnderstanding = ViewBindings.findChildViewById(rootView, id);
      if (llAiImageUnderstanding == null) {
        break missingId;
      }

      id = R.id.ll_ai_deepseek;
      LinearLayout llAiDeepseek = ViewBindings.findChildViewById(rootView, id);
      if (llAiDeepseek == null) {
        break missingId;
      }

      id = R.id.ll_ai_china_mobile;
      LinearLayout llAiChinaMobile = ViewBindings.findChildViewById(rootView, id);
      if (llAiChinaMobile == null) {
        break missingId;
      }

      id = R.id.ll_record_summary;
      LinearLayout llRecordSummary = ViewBindings.findChildViewById(rootView, id);
      if (llRecordSummary == null) {
        break missingId;
      }

      id = R.id.ll_call_translation;
      LinearLayout llCallTranslation = ViewBindings.findChildViewById(rootView, id);
      if (llCallTranslation == null) {
        break missingId;
      }

      id = R.id.sll_video_translation;
      ShapeLinearLayout sllVideoTranslation = ViewBindings.findChildViewById(rootView, id);
      if (sllVideoTranslation == null) {
        break missingId;
      }

      id = R.id.ll_oral_training;
      LinearLayout llOralTraining = ViewBindings.findChildViewById(rootView, id);
      if (llOralTraining == null) {
        break missingId;
      }

      id = R.id.ll_discovery;
      LinearLayout llDiscovery = ViewBindings.findChildViewById(rootView, id);
      if (llDiscovery == null) {
        break missingId;
      }

      id = R.id.cl_drain;
      ConstraintLayout clDrain = ViewBindings.findChildViewById(rootView, id);
      if (clDrain == null) {
        break missingId;
      }

      id = R.id.cl_cleaning;
      ConstraintLayout clCleaning = ViewBindings.findChildViewById(rootView, id);
      if (clCleaning == null) {
        break missingId;
      }

      id = R.id.cl_white_noise;
      ConstraintLayout clWhiteNoise = ViewBindings.findChildViewById(rootView, id);
      if (clWhiteNoise == null) {
        break missingId;
      }

      // Argument order must match the constructor. Many neighbouring parameters share a type, such
      // as the run of LinearLayouts from llAiChat onward, so a swap still compiles and binds the
      // wrong views.
      return new ActivityHomeAiBinding((ConstraintLayout) rootView, ivBack, tvTitle, ivVoiceAssistant, ivSettings, ivUserAvatar, llDevice, tvDeviceName, llVoiceAssistantTip, btMt, btCt, btVt, btSi, btFreeTalk, llAiChat, llAiDraw, llAiImageUnderstanding, llAiDeepseek, llAiChinaMobile, llRecordSummary, llCallTranslation, sllVideoTranslation, llOralTraining, llDiscovery, clDrain, clCleaning, clWhiteNoise);
    }
    // If only cl_white_noise is missing, all twenty-five earlier lookups succeed and id is
    // R.id.cl_white_noise when the block is left, so the message names cl_white_noise.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
