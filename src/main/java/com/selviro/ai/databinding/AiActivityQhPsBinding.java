/*
 * Binds the ai_activity_qh_ps layout's ten required children, including a CircleProgress, to typed
 * fields. Both inflate overloads inflate the layout and pass its root to bind. bind checks each
 * child in field-declaration order and throws on the first one missing, naming its resource.
 * Otherwise it constructs an immutable holder whose fields and getRoot are all callers need
 * afterwards.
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

import com.selviro.ai.R;
import com.selviro.ai.ui.customview.CircleProgress;

import views.ChildViewFinder;

public final class AiActivityQhPsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is a plain TextView despite its btn prefix, so only TextView methods are available
   * without a cast.
   */
  @NonNull
  public final TextView btnStart;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llReset;

  /**
   * This is a custom view type; bind requires the view under R.id.progress to be present and
   * stores it with this type.
   */
  @NonNull
  public final CircleProgress progress;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvTitle;

  /**
   * Inflates without a parent, so the result is detached and the caller must attach getRoot
   * itself.
   */
  @NonNull
  public static AiActivityQhPsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is passed as false even when attachToParent is true, so that bind receives the layout
   * root rather than parent. Only then is the root added manually, which needs a non-null parent.
   */
  @NonNull
  public static AiActivityQhPsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_activity_qh_ps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ten lookups run from btn_start to tv_title, and each null result jumps to the throw with id
   * still set to the failing lookup. For example, with btn_start and iv_arrow present but
   * ll_content absent, the error names ll_content and the seven later ids are never checked.
   */
  @NonNull
  public static AiActivityQhPsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_start;
      TextView btnStart = ChildViewFinder.findChildView(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ChildViewFinder.findChildView(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ChildViewFinder.findChildView(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_reset;
      LinearLayout llReset = ChildViewFinder.findChildView(rootView, id);
      if (llReset == null) {
        break missingId;
      }

      id = R.id.progress;
      CircleProgress progress = ChildViewFinder.findChildView(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ChildViewFinder.findChildView(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ChildViewFinder.findChildView(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ChildViewFinder.findChildView(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ChildViewFinder.findChildView(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ChildViewFinder.findChildView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound root itself to be a ConstraintLayout; a root of another type
      // throws ClassCastException here.
      return new AiActivityQhPsBinding((ConstraintLayout) rootView, btnStart, ivArrow, llContent,
          llReset, progress, titleBar, tvHint, tvProgress, tvReset, tvTitle);
    }
    // The failing id is converted to its package:id/entry name so the NullPointerException message
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The constructor is private, so every instance passes through bind's null checks first, and the
   * fields are assigned once and never changed.
   */
  private AiActivityQhPsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnStart,
      @NonNull ImageView ivArrow, @NonNull LinearLayout llContent, @NonNull LinearLayout llReset,
      @NonNull CircleProgress progress, @NonNull ConstraintLayout titleBar,
      @NonNull TextView tvHint, @NonNull TextView tvProgress, @NonNull TextView tvReset,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.ivArrow = ivArrow;
    this.llContent = llContent;
    this.llReset = llReset;
    this.progress = progress;
    this.titleBar = titleBar;
    this.tvHint = tvHint;
    this.tvProgress = tvProgress;
    this.tvReset = tvReset;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
