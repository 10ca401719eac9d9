/*
 * Binds a form layout with two shape edit fields, an image, a shape linear layout, a nested
 * ConstraintLayout and four labels to typed final fields. Both inflate overloads end in bind,
 * which looks up each required child in a set order. bind throws a NullPointerException naming the
 * first ID it cannot find. The panelLeft field is the root view itself rather than a looked-up
 * child.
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

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;

public final class ProfileFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ShapeEditText inputOne;

  @NonNull
  public final ShapeEditText inputTwo;

  @NonNull
  public final ShapeLinearLayout shapePanel;

  @NonNull
  public final ConstraintLayout panelLeft;

  @NonNull
  public final ConstraintLayout panelRight;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  /**
   * bind passes its arguments in exactly this order; adding or moving a view means changing both
   * this signature and that call.
   */
  private ProfileFormBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeEditText inputOne,
      @NonNull ShapeEditText inputTwo, @NonNull ImageView avatar,
      @NonNull ShapeLinearLayout shapePanel, @NonNull ConstraintLayout panelLeft,
      @NonNull ConstraintLayout panelRight, @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull TextView labelThree, @NonNull TextView labelFour) {
    this.rootView = rootView;
    this.inputOne = inputOne;
    this.inputTwo = inputTwo;
    this.avatar = avatar;
    this.shapePanel = shapePanel;
    this.panelLeft = panelLeft;
    this.panelRight = panelRight;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached and added to parent only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(res.AppColors.g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first two lookups use the same IDs as EditFormBinding, so both bindings can be applied
      // only to layouts that define those IDs.
      id = res.IdRes.l0;
      ShapeEditText inputOne = ViewBindings.findChildViewById(rootView, id);
      if (inputOne == null) {
        break missingId;
      }

      id = res.IdRes.m0;
      ShapeEditText inputTwo = ViewBindings.findChildViewById(rootView, id);
      if (inputTwo == null) {
        break missingId;
      }

      id = res.IdRes.N0;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // findChildViewById returns the view typed as ShapeLinearLayout; a view with this ID but a
      // different class fails with a ClassCastException.
      id = res.IdRes.j2;
      ShapeLinearLayout shapePanel = ViewBindings.findChildViewById(rootView, id);
      if (shapePanel == null) {
        break missingId;
      }

      // panelLeft is the root cast to ConstraintLayout, so it is never null and is the same object
      // as rootView.
      ConstraintLayout panelLeft = (ConstraintLayout) rootView;

      id = res.IdRes.m3;
      ConstraintLayout panelRight = ViewBindings.findChildViewById(rootView, id);
      if (panelRight == null) {
        break missingId;
      }

      id = res.IdRes.f4;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = res.IdRes.o4;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = res.IdRes.q4;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // This is the last check; it passes only if all ten earlier lookups also found their views.
      id = res.IdRes.M4;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      // The returned binding holds the root twice, once as rootView and once as panelLeft.
      return new ProfileFormBinding((ConstraintLayout) rootView, inputOne, inputTwo, avatar,
          shapePanel, panelLeft, panelRight, labelOne, labelTwo, labelThree, labelFour);
    }
    // Reached only through a break, with id naming the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
