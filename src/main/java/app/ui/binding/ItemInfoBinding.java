/*
 * Binds an existing root view to one image and two text views; it has no inflate methods, so the
 * caller must already hold the inflated view. MapLayoutBindingImpl uses bind on one of its child
 * views. If any of the three children is absent, bind throws naming its ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView mac;

  @NonNull
  public final TextView deviceName;

  private ItemInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView deviceName, @NonNull TextView mac) {
    this.rootView = rootView;
    this.icon = icon;
    this.deviceName = deviceName;
    this.mac = mac;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup leaves the block with id still set to the view that failed, so the message
    // names that view.
    missingId: {
      id = res.IdRes.L0;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = res.IdRes.H3;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = res.IdRes.I3;
      TextView mac = ViewBindings.findChildViewById(rootView, id);
      if (mac == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with a ClassCastException.
      return new ItemInfoBinding((ConstraintLayout) rootView, icon, deviceName, mac);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
