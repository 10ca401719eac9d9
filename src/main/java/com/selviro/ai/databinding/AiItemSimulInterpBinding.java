/*
 * Inflates ai_item_simul_interp and resolves three TextViews, time, source and translation, into
 * final fields next to the ConstraintLayout root. Callers go through either inflate overload or
 * call bind on an existing view; both routes end in bind's ordered id checks. Any missing id stops
 * construction with a NullPointerException naming that id.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_item_simul_interp.
 */
public final class AiItemSimulInterpBinding implements ViewBinding {
  /**
   * Filled by bind's cast of the given view, so the layout root must be a ConstraintLayout or
   * construction fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvSrc;

  @NonNull
  public final TextView tvTrans;

  private AiItemSimulInterpBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvTime,
      @NonNull TextView tvSrc,
      @NonNull TextView tvTrans) {
    this.rootView = rootView;
    this.tvTime = tvTime;
    this.tvSrc = tvSrc;
    this.tvTrans = tvTrans;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemSimulInterpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemSimulInterpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so the returned view is the inflated item. The manual addView
    // that follows is what honours attachToParent, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.ai_item_simul_interp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemSimulInterpBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any of the three checks jump to the shared error path. id is
    // rewritten before each lookup, so the error names whichever view was missing first, in the
    // order tv_time, tv_src, tv_trans.
    missingId: {
      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_src;
      TextView tvSrc = ViewBindings.findChildViewById(rootView, id);
      if (tvSrc == null) {
        break missingId;
      }

      id = R.id.tv_trans;
      TextView tvTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvTrans == null) {
        break missingId;
      }

      return new AiItemSimulInterpBinding((ConstraintLayout) rootView, tvTime, tvSrc, tvTrans);
    }
    // Only reachable via break; id holds the failed lookup's id, which getResourceName turns into
    // text for the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
