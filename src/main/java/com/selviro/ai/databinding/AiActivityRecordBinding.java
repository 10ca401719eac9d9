/*
 * Binds the ai_activity_record layout, exposing ten required child views as typed final fields,
 * among them a ViewingRecyclerView and three LinearLayouts. Either inflate overload produces the
 * tree and calls bind. bind resolves every id in a fixed order and throws on the first missing
 * one. A successful call shares these view objects with the tree returned by getRoot().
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
import com.selviro.ai.ui.customview.ViewingRecyclerView;

/**
 * Binding for R.layout.ai_activity_record.
 */
public final class AiActivityRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llNoRecord;

  /**
   * Typed as ViewingRecyclerView, so the view under rv_content must be that class or a subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final ViewingRecyclerView rvContent;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvRecordMsg;

  @NonNull
  public final ImageView ivVoiceLevel;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final ImageView ivControl;

  @NonNull
  public final TextView tvControl;

  @NonNull
  public final LinearLayout llSave;

  /**
   * Only bind calls this. ivVoiceLevel and ivControl share ImageView, and tvRecordTime,
   * tvRecordMsg and tvControl share TextView, so argument order must be matched to the field names
   * by hand.
   */
  private AiActivityRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull LinearLayout llNoRecord,
      @NonNull ViewingRecyclerView rvContent,
      @NonNull TextView tvRecordTime,
      @NonNull TextView tvRecordMsg,
      @NonNull ImageView ivVoiceLevel,
      @NonNull LinearLayout llControl,
      @NonNull ImageView ivControl,
      @NonNull TextView tvControl,
      @NonNull LinearLayout llSave) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llNoRecord = llNoRecord;
    this.rvContent = rvContent;
    this.tvRecordTime = tvRecordTime;
    this.tvRecordMsg = tvRecordMsg;
    this.ivVoiceLevel = ivVoiceLevel;
    this.llControl = llControl;
    this.ivControl = ivControl;
    this.tvControl = tvControl;
    this.llSave = llSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the returned root is detached and its own layout attributes get no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Had the inflater attached, it would return parent instead
    // of the layout root, and bind would then cast the parent.
    View root = inflater.inflate(R.layout.ai_activity_record, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityRecordBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each findChildViewById, so on any null result the break leaves id equal
    // to the failing view's id, for example R.id.iv_voice_level if that is the first absent one.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_no_record;
      LinearLayout llNoRecord = ViewBindings.findChildViewById(rootView, id);
      if (llNoRecord == null) {
        break missingId;
      }

      id = R.id.rv_content;
      ViewingRecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_record_msg;
      TextView tvRecordMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordMsg == null) {
        break missingId;
      }

      id = R.id.iv_voice_level;
      ImageView ivVoiceLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceLevel == null) {
        break missingId;
      }

      id = R.id.ll_control;
      LinearLayout llControl = ViewBindings.findChildViewById(rootView, id);
      if (llControl == null) {
        break missingId;
      }

      id = R.id.iv_control;
      ImageView ivControl = ViewBindings.findChildViewById(rootView, id);
      if (ivControl == null) {
        break missingId;
      }

      id = R.id.tv_control;
      TextView tvControl = ViewBindings.findChildViewById(rootView, id);
      if (tvControl == null) {
        break missingId;
      }

      id = R.id.ll_save;
      LinearLayout llSave = ViewBindings.findChildViewById(rootView, id);
      if (llSave == null) {
        break missingId;
      }

      // All ten lookups succeeded; the root cast is unchecked and fails with ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new AiActivityRecordBinding((ConstraintLayout) rootView, ivBack, llNoRecord, rvContent, tvRecordTime, tvRecordMsg, ivVoiceLevel, llControl, ivControl, tvControl, llSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as NullPointerException naming the resource, so no caller ever receives an instance
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
