/*
 * Ties the home card layout to typed references for its ConstraintLayout root and 24 child views.
 * Callers either inflate the layout through one of the two inflate methods or hand an already
 * inflated tree to bind. Both paths end in bind, which looks up every child by id in a fixed
 * order. The binding object is created only when all the lookups succeed, so every public field
 * holds a real view for as long as the binding lives. A missing view stops binding with an
 * exception that names the missing id.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.selviro.ai.R;

import views.ChildViewFinder;

/**
 * Holds no state beyond final view references, so an instance stays tied to the single view tree
 * it was bound to and is not reused for another tree.
 */
public final class ActivityHomeAiCardRecordBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. Its type is ConstraintLayout because bind casts the
   * bound root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five bt-prefixed views are ShapeLinearLayout instances. Like every public field here, each
   * is assigned once in the constructor and can never be null, because bind builds the object only
   * after each lookup returned a view.
   */
  @NonNull
  public final ShapeLinearLayout btCt;

  @NonNull
  public final ShapeLinearLayout btFreeTalk;

  @NonNull
  public final ShapeLinearLayout btMt;

  @NonNull
  public final ShapeLinearLayout btSi;

  @NonNull
  public final ShapeLinearLayout btVt;

  /**
   * The title bar container holds the views found by the next three ids, though bind searches for
   * each of them from the root.
   */
  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final ShapeableImageView ivUserAvatar;

  /**
   * The ll-prefixed fields mix ShapeLinearLayout and plain LinearLayout types. Changing a view's
   * class in the layout means changing both its field type here and its local variable type in
   * bind.
   */
  @NonNull
  public final ShapeLinearLayout llAiChat;

  @NonNull
  public final ShapeLinearLayout llAiDeepseek;

  @NonNull
  public final ShapeLinearLayout llAiDraw;

  @NonNull
  public final ShapeLinearLayout llCallRecord;

  @NonNull
  public final ShapeLinearLayout llCallTranslation;

  @NonNull
  public final LinearLayout llDevice;

  @NonNull
  public final ShapeLinearLayout llOralTraining;

  @NonNull
  public final ShapeLinearLayout llRecordSummary;

  @NonNull
  public final LinearLayout llVoiceAssistantTip;

  /**
   * The scrolling container for the page content. It is a NestedScrollView, so the scrolling views
   * inside it can cooperate with it.
   */
  @NonNull
  public final NestedScrollView svContent;

  @NonNull
  public final TextView tvAiModelWarn;

  @NonNull
  public final TextView tvClickTip;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTran;

  /**
   * Private, so bind is the only way to create an instance. It performs no checks of its own
   * because bind has already rejected null views. Its parameter order must match the argument
   * order at the end of bind.
   */
  private ActivityHomeAiCardRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout btCt, @NonNull ShapeLinearLayout btFreeTalk,
      @NonNull ShapeLinearLayout btMt, @NonNull ShapeLinearLayout btSi,
      @NonNull ShapeLinearLayout btVt, @NonNull ConstraintLayout clTitleBar,
      @NonNull ImageView ivBack, @NonNull ImageView ivSettings,
      @NonNull ShapeableImageView ivUserAvatar, @NonNull ShapeLinearLayout llAiChat,
      @NonNull ShapeLinearLayout llAiDeepseek, @NonNull ShapeLinearLayout llAiDraw,
      @NonNull ShapeLinearLayout llCallRecord, @NonNull ShapeLinearLayout llCallTranslation,
      @NonNull LinearLayout llDevice, @NonNull ShapeLinearLayout llOralTraining,
      @NonNull ShapeLinearLayout llRecordSummary, @NonNull LinearLayout llVoiceAssistantTip,
      @NonNull NestedScrollView svContent, @NonNull TextView tvAiModelWarn,
      @NonNull TextView tvClickTip, @NonNull TextView tvDeviceName, @NonNull TextView tvTitle,
      @NonNull TextView tvTran) {
    this.rootView = rootView;
    this.btCt = btCt;
    this.btFreeTalk = btFreeTalk;
    this.btMt = btMt;
    this.btSi = btSi;
    this.btVt = btVt;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivSettings = ivSettings;
    this.ivUserAvatar = ivUserAvatar;
    this.llAiChat = llAiChat;
    this.llAiDeepseek = llAiDeepseek;
    this.llAiDraw = llAiDraw;
    this.llCallRecord = llCallRecord;
    this.llCallTranslation = llCallTranslation;
    this.llDevice = llDevice;
    this.llOralTraining = llOralTraining;
    this.llRecordSummary = llRecordSummary;
    this.llVoiceAssistantTip = llVoiceAssistantTip;
    this.svContent = svContent;
    this.tvAiModelWarn = tvAiModelWarn;
    this.tvClickTip = tvClickTip;
    this.tvDeviceName = tvDeviceName;
    this.tvTitle = tvTitle;
    this.tvTran = tvTran;
  }

  /**
   * Required by ViewBinding. Returns the same root that bind received, now typed as
   * ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent. The root is built without parent layout params and is
   * attached to nothing, which suits a call to setContentView.
   */
  @NonNull
  public static ActivityHomeAiCardRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Funnels both inflate paths into bind, so the null checks and the missing-id error apply to
   * inflated views as well.
   */
  @NonNull
  public static ActivityHomeAiCardRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater itself never attaches the view. A non-null parent only
    // supplies layout params for the root, and attachment is done by hand below.
    View root = inflater.inflate(R.layout.activity_home_ai_card_record, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly and a null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so if a view is missing, the exception leaves the root
    // already attached to the parent.
    return bind(root);
  }

  /**
   * Works on any already inflated tree, such as one inflated elsewhere, and needs no
   * LayoutInflater.
   */
  @NonNull
  public static ActivityHomeAiCardRecordBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a check breaks out, id still holds the id that failed.
    int id;
    // The labeled block lets each null check jump past the return with a single break and land on
    // the shared error code after the block.
    missingId: {
      // Lookups run in the same order as the constructor parameters. The first missing view ends
      // the search, so only one missing id is ever reported per call.
      id = R.id.bt_ct;
      ShapeLinearLayout btCt = ChildViewFinder.find(rootView, id);
      if (btCt == null) {
        break missingId;
      }

      id = R.id.bt_free_talk;
      ShapeLinearLayout btFreeTalk = ChildViewFinder.find(rootView, id);
      if (btFreeTalk == null) {
        break missingId;
      }

      id = R.id.bt_mt;
      ShapeLinearLayout btMt = ChildViewFinder.find(rootView, id);
      if (btMt == null) {
        break missingId;
      }

      id = R.id.bt_si;
      ShapeLinearLayout btSi = ChildViewFinder.find(rootView, id);
      if (btSi == null) {
        break missingId;
      }

      id = R.id.bt_vt;
      ShapeLinearLayout btVt = ChildViewFinder.find(rootView, id);
      if (btVt == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ChildViewFinder.find(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ChildViewFinder.find(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = ChildViewFinder.find(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ShapeableImageView ivUserAvatar = ChildViewFinder.find(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.ll_ai_chat;
      ShapeLinearLayout llAiChat = ChildViewFinder.find(rootView, id);
      if (llAiChat == null) {
        break missingId;
      }

      id = R.id.ll_ai_deepseek;
      ShapeLinearLayout llAiDeepseek = ChildViewFinder.find(rootView, id);
      if (llAiDeepseek == null) {
        break missingId;
      }

      id = R.id.ll_ai_draw;
      ShapeLinearLayout llAiDraw = ChildViewFinder.find(rootView, id);
      if (llAiDraw == null) {
        break missingId;
      }

      id = R.id.ll_call_record;
      ShapeLinearLayout llCallRecord = ChildViewFinder.find(rootView, id);
      if (llCallRecord == null) {
        break missingId;
      }

      id = R.id.ll_call_translation;
      ShapeLinearLayout llCallTranslation = ChildViewFinder.find(rootView, id);
      if (llCallTranslation == null) {
        break missingId;
      }

      // llDevice is a plain LinearLayout, unlike the ShapeLinearLayout entries near it, and its
      // local type must match the field.
      id = R.id.ll_device;
      LinearLayout llDevice = ChildViewFinder.find(rootView, id);
      if (llDevice == null) {
        break missingId;
      }

      id = R.id.ll_oral_training;
      ShapeLinearLayout llOralTraining = ChildViewFinder.find(rootView, id);
      if (llOralTraining == null) {
        break missingId;
      }

      id = R.id.ll_record_summary;
      ShapeLinearLayout llRecordSummary = ChildViewFinder.find(rootView, id);
      if (llRecordSummary == null) {
        break missingId;
      }

      id = R.id.ll_voice_assistant_tip;
      LinearLayout llVoiceAssistantTip = ChildViewFinder.find(rootView, id);
      if (llVoiceAssistantTip == null) {
        break missingId;
      }

      id = R.id.sv_content;
      NestedScrollView svContent = ChildViewFinder.find(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_ai_model_warn;
      TextView tvAiModelWarn = ChildViewFinder.find(rootView, id);
      if (tvAiModelWarn == null) {
        break missingId;
      }

      id = R.id.tv_click_tip;
      TextView tvClickTip = ChildViewFinder.find(rootView, id);
      if (tvClickTip == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ChildViewFinder.find(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ChildViewFinder.find(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all 24 views were found.
      id = R.id.tv_tran;
      TextView tvTran = ChildViewFinder.find(rootView, id);
      if (tvTran == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout. A root of any other class
      // throws ClassCastException here even when every child was found.
      return new ActivityHomeAiCardRecordBinding((ConstraintLayout) rootView, btCt, btFreeTalk,
          btMt, btSi, btVt, clTitleBar, ivBack, ivSettings, ivUserAvatar, llAiChat, llAiDeepseek,
          llAiDraw, llCallRecord, llCallTranslation, llDevice, llOralTraining, llRecordSummary,
          llVoiceAssistantTip, svContent, tvAiModelWarn, tvClickTip, tvDeviceName, tvTitle, tvTran);
    }
    // Turns the failed numeric id into its full resource name, such as the entry for tv_title if
    // that view was the first one missing, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
