/*
 * Holds typed references to the views of one inflated layout whose root is a ConstraintLayout. A
 * caller either inflates the layout through one of the two inflate overloads or passes an existing
 * root to bind. Both paths end in bind, which looks up seven children by ID and passes them to the
 * private constructor. If a lookup returns null, bind stops at that view and throws a
 * NullPointerException naming its ID, so every field of a returned binding is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;

public final class ActionPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeTextView actionButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final TextView label;

  @NonNull
  public final ShapeEditText input;

  @NonNull
  public final ShapeTextView secondaryButton;

  /**
   * The parameter order differs from the field declaration order, and bind calls this constructor
   * by position, so reordering parameters means changing that call as well.
   */
  private ActionPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ShapeTextView actionButton,
      @NonNull ShapeEditText input, @NonNull TextView label,
      @NonNull ShapeTextView secondaryButton, @NonNull View divider, @NonNull View footerDivider) {
    this.rootView = rootView;
    this.container = container;
    this.actionButton = actionButton;
    this.input = input;
    this.label = label;
    this.secondaryButton = secondaryButton;
    this.divider = divider;
    this.footerDivider = footerDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is not attached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so addView below is the only step that attaches
    // the root. When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(res.AppColors.G, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID that failed,
    // and the code after the block turns that ID into the exception message.
    missingId: {
      id = res.IdRes.u2;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = res.IdRes.G3;
      ShapeTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = res.IdRes.t4;
      ShapeEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = res.IdRes.v4;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = res.IdRes.y4;
      ShapeTextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = res.IdRes.Z4;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = res.IdRes.e5;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type fails here with a
      // ClassCastException.
      return new ActionPanelBinding((ConstraintLayout) rootView, container, actionButton, input,
          label, secondaryButton, divider, footerDivider);
    }
    // getResourceName returns the full package:type/entry name of the failing ID, so the message
    // points to the exact view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
