/*
 * Binds a small layout with an image, a ShapeConstraintLayout and a label to final fields. Both
 * inflate overloads inflate the layout and pass its root to bind. bind checks the three children
 * in order and throws a NullPointerException naming the first one that is missing.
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

import com.hjq.shape.layout.ShapeConstraintLayout;

public final class ShapeCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ShapeConstraintLayout shapeCard;

  private ShapeCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ShapeConstraintLayout shapeCard, @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.shapeCard = shapeCard;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShapeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShapeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here rather than by the inflater; with attachToParent true and a null
    // parent, addView throws.
    View root = inflater.inflate(res.AppColors.I, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShapeCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for the error only: if several views are absent, the message names the first
      // in this sequence.
      id = res.IdRes.o1;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = res.IdRes.p2;
      ShapeConstraintLayout shapeCard = ViewBindings.findChildViewById(rootView, id);
      if (shapeCard == null) {
        break missingId;
      }

      id = res.IdRes.n4;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new ShapeCardBinding((ConstraintLayout) rootView, icon, shapeCard, label);
    }
    // getResourceName turns the numeric failing ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
