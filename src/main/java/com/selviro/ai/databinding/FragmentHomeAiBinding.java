/*
 * Binds the fragment_home_ai screen to eighteen typed child views under a ConstraintLayout root.
 * The views are header controls, an avatar, a device row with its name, a tip row, six
 * ShapeLinearLayout buttons and several LinearLayout entry rows. inflate creates the view tree and
 * hands it to bind, which resolves every id in declaration order before calling the private
 * constructor. Because construction stops at the first absent id, code holding an instance can use
 * every field without null checks. Adding or removing a view in the layout means changing the
 * field list, the constructor and bind together, in matching order.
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
 * Binding for R.layout.fragment_home_ai.
 */
public final class FragmentHomeAiBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind's cast requires the layout's top element to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivSettings;

  /**
   * A ShapeableImageView, not a plain ImageView; iv_user_avatar in the layout must be that type or
   * bind fails at the assignment.
   */
  @NonNull
  public final ShapeableImageView ivUserAvatar;

  @NonNull
  public final LinearLayout llDevice;

  /**
   * Found by its own id, independently of llDevice; bind does not check that it sits inside that
   * row.
   */
  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final LinearLayout llVoiceAssistantTip;

  /**
   * The bt_ fields and sllVideoTranslation are ShapeLinearLayout, while the ll_ rows are plain
   * LinearLayout. Each field's type must match the class used in the layout, or bind's assignment
   * throws ClassCastException.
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
  public final LinearLayout llAiDeepseek;

  @NonNull
  public final LinearLayout llAiChinaMobile;

  /**
   * llAiChat through llRecordSummary are five sibling LinearLayout fields, each resolved by its
   * own id with no grouping in this binding.
   */
  @NonNull
  public final LinearLayout llRecordSummary;

  @NonNull
  public final ShapeLinearLayout sllVideoTranslation;

  /**
   * Parameters arrive in the same order bind finds them. Since all share a few types, swapping two
   * arguments of the same type would compile but wire the wrong views.
   */
  private FragmentHomeAiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull TextView tvTitle,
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
      @NonNull LinearLayout llAiDeepseek,
      @NonNull LinearLayout llAiChinaMobile,
      @NonNull LinearLayout llRecordSummary,
      @NonNull ShapeLinearLayout sllVideoTranslation) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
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
    this.llAiDeepseek = llAiDeepseek;
    this.llAiChinaMobile = llAiChinaMobile;
    this.llRecordSummary = llRecordSummary;
    this.sllVideoTranslation = sllVideoTranslation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeAiBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attachment returns a detached tree for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the screen root itself comes back for bind. attachToParent true adds it
    // to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_home_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeAiBinding bind(@NonNull View rootView) {
    int id;
    // Eighteen lookups share one error path through the labeled block. id is reassigned before
    // each lookup, so the message always names the first missing view in this order. For example,
    // if iv_settings is present and iv_user_avatar is absent, the error names iv_user_avatar, and
    // later ids are not checked.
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

      // The six button lookups follow the tip row. A layout missing bt_mt reports bt_mt even if
      // later buttons are missing too.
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

      // Last check; once it passes, every field for the constructor is non-null.
      id = R.id.sll_video_translation;
      ShapeLinearLayout sllVideoTranslation = ViewBindings.findChildViewById(rootView, id);
      if (sllVideoTranslation == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, and the cast here is where a
      // non-ConstraintLayout root would fail.
      return new FragmentHomeAiBinding((ConstraintLayout) rootView, ivBack, tvTitle, ivSettings, ivUserAvatar, llDevice, tvDeviceName, llVoiceAssistantTip, btMt, btCt, btVt, btSi, btFreeTalk, llAiChat, llAiDraw, llAiDeepseek, llAiChinaMobile, llRecordSummary, sllVideoTranslation);
    }
    // Only reachable through a break; getResourceName converts the failed id into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
