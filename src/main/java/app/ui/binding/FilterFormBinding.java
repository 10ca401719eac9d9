/*
 * Binds a filter-style layout of three check boxes, three shape edit fields, an image, a nested
 * ConstraintLayout and two text views to final fields. Inflation, with or without a parent, always
 * ends in bind. bind checks each required child in a fixed sequence and throws a
 * NullPointerException naming the first ID it cannot find. The panel field is not a looked-up
 * child but the root view cast to ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeEditText;

public final class FilterFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkOne;

  @NonNull
  public final CheckBox checkThree;

  @NonNull
  public final CheckBox checkTwo;

  @NonNull
  public final ShapeEditText fieldOne;

  @NonNull
  public final ShapeEditText fieldThree;

  @NonNull
  public final ShapeEditText fieldTwo;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout panel;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * The arguments are matched by position, and the order here has checkThree before checkTwo and
   * fieldThree before fieldTwo, so any change must keep bind's call in step.
   */
  private FilterFormBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkOne,
      @NonNull CheckBox checkThree, @NonNull CheckBox checkTwo, @NonNull ShapeEditText fieldOne,
      @NonNull ShapeEditText fieldThree, @NonNull ShapeEditText fieldTwo, @NonNull ImageView icon,
      @NonNull ConstraintLayout panel, @NonNull ConstraintLayout footer,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.checkOne = checkOne;
    this.checkThree = checkThree;
    this.checkTwo = checkTwo;
    this.fieldOne = fieldOne;
    this.fieldThree = fieldThree;
    this.fieldTwo = fieldTwo;
    this.icon = icon;
    this.panel = panel;
    this.footer = footer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; when attachToParent is true the root is added by
    // hand, and a null parent then throws.
    View root = inflater.inflate(res.AppColors.f, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the exception names whichever
      // comes first in the sequence; for example, if both the first check box and the icon are
      // missing, the message names res.IdRes.D.
      id = res.IdRes.D;
      CheckBox checkOne = ViewBindings.findChildViewById(rootView, id);
      if (checkOne == null) {
        break missingId;
      }

      id = res.IdRes.E;
      CheckBox checkThree = ViewBindings.findChildViewById(rootView, id);
      if (checkThree == null) {
        break missingId;
      }

      id = res.IdRes.F;
      CheckBox checkTwo = ViewBindings.findChildViewById(rootView, id);
      if (checkTwo == null) {
        break missingId;
      }

      id = res.IdRes.f0;
      ShapeEditText fieldOne = ViewBindings.findChildViewById(rootView, id);
      if (fieldOne == null) {
        break missingId;
      }

      id = res.IdRes.j0;
      ShapeEditText fieldThree = ViewBindings.findChildViewById(rootView, id);
      if (fieldThree == null) {
        break missingId;
      }

      id = res.IdRes.k0;
      ShapeEditText fieldTwo = ViewBindings.findChildViewById(rootView, id);
      if (fieldTwo == null) {
        break missingId;
      }

      id = res.IdRes.N0;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // panel is the root itself, so it is never null and always refers to the same object as
      // rootView.
      ConstraintLayout panel = (ConstraintLayout) rootView;

      id = res.IdRes.m3;
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = res.IdRes.q4;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = res.IdRes.M4;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast again here; a root that is not a ConstraintLayout fails with a
      // ClassCastException before any binding is returned.
      return new FilterFormBinding((ConstraintLayout) rootView, checkOne, checkThree, checkTwo,
          fieldOne, fieldThree, fieldTwo, icon, panel, footer, titleText, subtitleText);
    }
    // The exception text combines the fixed prefix with the resource name of the last ID assigned
    // before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
