/*
 * Binds a layout with two shape edit fields, an image, a second ConstraintLayout and three labels
 * to typed final fields. Both inflate overloads go through bind, which checks each required child
 * in a fixed order and throws on the first one that is absent. One field, leftPanel, is not looked
 * up at all; it is the root view itself.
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

import com.hjq.shape.view.ShapeEditText;

public final class EditFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeEditText nameInput;

  @NonNull
  public final ShapeEditText phoneInput;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ConstraintLayout leftPanel;

  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  /**
   * Called only from bind, with arguments passed by position; labelTwo comes before labelThree
   * here, though the fields are declared the other way round.
   */
  private EditFormBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeEditText nameInput,
      @NonNull ShapeEditText phoneInput, @NonNull ImageView avatar,
      @NonNull ConstraintLayout leftPanel, @NonNull ConstraintLayout rightPanel,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree) {
    this.rootView = rootView;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.avatar = avatar;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached; addView below attaches it only when attachToParent is true,
    // and then parent must be non-null.
    View root = inflater.inflate(res.AppColors.e, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFormBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup leaves id set to the failing ID and jumps past the return to the throw after
    // this block.
    missingId: {
      id = res.IdRes.l0;
      ShapeEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = res.IdRes.m0;
      ShapeEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = res.IdRes.N0;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // leftPanel is the root itself, cast rather than looked up, so it needs no null check and
      // holds the same object as rootView.
      ConstraintLayout leftPanel = (ConstraintLayout) rootView;

      // This lookup is separate from the root cast above, so rightPanel is a descendant found by
      // ID, not the root.
      id = res.IdRes.m3;
      ConstraintLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = res.IdRes.f4;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = res.IdRes.q4;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = res.IdRes.M4;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field; both casts fail the same way if the
      // root is not a ConstraintLayout.
      return new EditFormBinding((ConstraintLayout) rootView, nameInput, phoneInput, avatar,
          leftPanel, rightPanel, labelOne, labelTwo, labelThree);
    }
    // The message is built only after a lookup fails; a successful bind returns from inside the
    // block and never reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
