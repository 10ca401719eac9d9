/*
 * Binds the login form layout by looking up its views once and keeping them as final fields: two
 * check boxes, four ShapeEditText inputs, an icon, an inner ConstraintLayout and three texts. The
 * inflate overloads inflate the layout and pass the root to bind. bind checks each required child
 * in a fixed order and stops at the first missing one with a NullPointerException naming its id.
 * containerLayout is not looked up: bind uses the root view itself, so containerLayout and getRoot
 * refer to the same object.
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

import com.hjq.shape.view.ShapeEditText;

public final class LoginFormBinding2 implements ViewBinding {
  /**
   * The same object as containerLayout; kept private and exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * The child under content_layout, separate from the root.
   */
  @NonNull
  public final ConstraintLayout rootView2;

  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final CheckBox secondCheckBox;

  @NonNull
  public final TextView footerText;

  /**
   * The four inputs come from first_edit, third_edit, fourth_edit and fifth_edit, in that order.
   */
  @NonNull
  public final ShapeEditText inputEditA;

  @NonNull
  public final ShapeEditText inputEditB;

  @NonNull
  public final ShapeEditText inputEditC;

  @NonNull
  public final ShapeEditText inputEditD;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow bind's lookup order, with containerLayout passed right after iconView; bind
   * is the only caller.
   */
  private LoginFormBinding2(@NonNull ConstraintLayout rootView, @NonNull CheckBox firstCheckBox,
      @NonNull CheckBox secondCheckBox, @NonNull ShapeEditText inputEditA,
      @NonNull ShapeEditText inputEditB, @NonNull ShapeEditText inputEditC,
      @NonNull ShapeEditText inputEditD, @NonNull ImageView iconView,
      @NonNull ConstraintLayout containerLayout, @NonNull ConstraintLayout rootView2,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.inputEditA = inputEditA;
    this.inputEditB = inputEditB;
    this.inputEditC = inputEditC;
    this.inputEditD = inputEditD;
    this.iconView = iconView;
    this.containerLayout = containerLayout;
    this.rootView2 = rootView2;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFormBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFormBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root its layout params but returns the
    // root itself. With attachToParent true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(res.AppColors.login_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  @NonNull
  public static LoginFormBinding2 bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it names the view that was missing.
    int id;
    // every view is required; the first missing one ends in the exception below
    missingId: {
      // The check boxes are checked first; a layout missing both fails on first_check_box because
      // lookups stop at the first absent view.
      id = res.IdRes.first_check_box;
      CheckBox firstCheckBox = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      id = res.IdRes.second_check_box;
      CheckBox secondCheckBox = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondCheckBox == null) {
        break missingId;
      }

      id = res.IdRes.first_edit;
      ShapeEditText inputEditA = (ShapeEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputEditA == null) {
        break missingId;
      }

      id = res.IdRes.third_edit;
      ShapeEditText inputEditB = (ShapeEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputEditB == null) {
        break missingId;
      }

      id = res.IdRes.fourth_edit;
      ShapeEditText inputEditC = (ShapeEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputEditC == null) {
        break missingId;
      }

      id = res.IdRes.fifth_edit;
      ShapeEditText inputEditD = (ShapeEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputEditD == null) {
        break missingId;
      }

      // iconView is a plain ImageView taken from left_icon.
      id = res.IdRes.left_icon;
      ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, so this step cannot break out. The cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = res.IdRes.content_layout;
      ConstraintLayout rootView2 = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rootView2 == null) {
        break missingId;
      }

      id = res.IdRes.label_text;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = res.IdRes.hint_text;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = res.IdRes.bottom_text;
      TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once as containerLayout.
      return new LoginFormBinding2((ConstraintLayout) rootView, firstCheckBox, secondCheckBox,
          inputEditA, inputEditB, inputEditC, inputEditD, iconView, containerLayout, rootView2,
          titleText, subtitleText, footerText);
    }
    // Example: if label_text is absent, the eight lookups before it pass and the message names
    // label_text's resource.
    throw new NullPointerException("Missing required view with ID: " + (rootView.getResources().getResourceName(id)));
  }
}
