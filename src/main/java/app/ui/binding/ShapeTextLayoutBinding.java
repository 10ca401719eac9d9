/*
 * Binds a dialog-like layout with an icon, a nested ConstraintLayout, two shape text buttons, two
 * labels and two plain views to final fields. Inflation, with or without a parent, always goes
 * through bind. bind looks up eight children in a fixed order and throws a NullPointerException
 * naming the first absent one. Seven of those lookups use the same IDs as ActionPanelBinding, but
 * each ID here is bound to its own field type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;

public final class ShapeTextLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeTextView actionButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ShapeTextView confirmButton;

  @NonNull
  public final View divider;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * bind passes arguments by position in this order, which is not the field declaration order.
   */
  private ShapeTextLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull ConstraintLayout container,
      @NonNull ShapeTextView actionButton, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ShapeTextView confirmButton,
      @NonNull View divider, @NonNull View footerDivider) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.confirmButton = confirmButton;
    this.divider = divider;
    this.footerDivider = footerDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShapeTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShapeTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; attachToParent true adds it to parent, which
    // must then be non-null.
    View root = inflater.inflate(res.AppColors.F, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShapeTextLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A null result breaks out with id set to this ID, so the message names it.
      id = res.IdRes.t1;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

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

      // Here this ID is read as a plain TextView, while ActionPanelBinding reads the same ID as a
      // ShapeEditText; the actual view class must be compatible with both.
      id = res.IdRes.t4;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = res.IdRes.v4;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = res.IdRes.y4;
      ShapeTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // divider and footerDivider are typed only as View, so any view class with these IDs passes.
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

      // The root cast fails with a ClassCastException if the layout root is not a
      // ConstraintLayout.
      return new ShapeTextLayoutBinding((ConstraintLayout) rootView, icon, container, actionButton,
          titleText, subtitleText, confirmButton, divider, footerDivider);
    }
    // Built only after a failed lookup, from the ID held when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
