/*
 * Resolves the six required child views of the record-list layout into typed final fields: an
 * ImageView, a LinearLayout, a RecyclerView, a FrameLayout, a second ImageView and a
 * LottieAnimationView. inflate always delegates to bind. bind walks the ids in declaration order
 * and throws on the first one absent, so a returned instance never holds a null field.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_activity_card_record_list.
 */
public final class AiActivityCardRecordListBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), which returns the same object bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llNoRecord;

  /**
   * Declared as the plain RecyclerView type, so any RecyclerView subclass found under rv_content
   * is accepted.
   */
  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final FrameLayout flRecord;

  @NonNull
  public final ImageView ivRecordStart;

  @NonNull
  public final LottieAnimationView lavRecordEnd;

  private AiActivityCardRecordListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull LinearLayout llNoRecord,
      @NonNull RecyclerView rvContent,
      @NonNull FrameLayout flRecord,
      @NonNull ImageView ivRecordStart,
      @NonNull LottieAnimationView lavRecordEnd) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llNoRecord = llNoRecord;
    this.rvContent = rvContent;
    this.flRecord = flRecord;
    this.ivRecordStart = ivRecordStart;
    this.lavRecordEnd = lavRecordEnd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityCardRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no parent-derived LayoutParams and is left detached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityCardRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_activity_card_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityCardRecordListBinding bind(@NonNull View rootView) {
    int id;
    // If ll_no_record is absent, the check after its lookup breaks out of this block with id equal
    // to R.id.ll_no_record, and the later lookups are never run.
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
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.fl_record;
      FrameLayout flRecord = ViewBindings.findChildViewById(rootView, id);
      if (flRecord == null) {
        break missingId;
      }

      id = R.id.iv_record_start;
      ImageView ivRecordStart = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordStart == null) {
        break missingId;
      }

      id = R.id.lav_record_end;
      LottieAnimationView lavRecordEnd = ViewBindings.findChildViewById(rootView, id);
      if (lavRecordEnd == null) {
        break missingId;
      }

      // The unchecked cast runs last, so a missing child is always reported before a root of the
      // wrong type could raise ClassCastException.
      return new AiActivityCardRecordListBinding((ConstraintLayout) rootView, ivBack, llNoRecord, rvContent, flRecord, ivRecordStart, lavRecordEnd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with a message naming the id, not returned as null, so
    // callers never see a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
