/*
 * Binds the time picker layout's wheel, two text buttons and two dividers to typed fields. inflate
 * builds Layouts.time_picker and calls bind, which finds each child by ID starting with the wheel.
 * bind constructs the binding only when all five are present; otherwise it throws a
 * NullPointerException naming the first absent ID.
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

import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;

import res.Layouts;
import res.ViewIds;
import views.ChildViewFinder;

public final class TimePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  /**
   * Typed as plain View, so bind accepts any view class under the divider IDs without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final TimeWheelLayout timeWheel;

  private TimePickerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelButton,
      @NonNull TextView confirmButton, @NonNull View divider, @NonNull View divider2,
      @NonNull TimeWheelLayout timeWheel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.divider = divider;
    this.divider2 = divider2;
    this.timeWheel = timeWheel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null for addView; otherwise it only contributes
    // layout params.
    View root = inflater.inflate(Layouts.time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The wheel is searched first although it is the last constructor argument, so it is the one
      // reported when the wheel and any button are both absent.
      id = ViewIds.timeSelector;
      TimeWheelLayout timeWheel = (TimeWheelLayout) ChildViewFinder.findChildView(rootView, id);
      if (timeWheel == null) {
        break missingId;
      }

      id = ViewIds.btnCancel;
      TextView cancelButton = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = ViewIds.btnSure;
      TextView confirmButton = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ViewIds.divider;
      View divider = ChildViewFinder.findChildView(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.divider2;
      View divider2 = ChildViewFinder.findChildView(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      return new TimePickerBinding((ConstraintLayout) rootView, cancelButton, confirmButton, divider,
          divider2, timeWheel);
    }
    // id still holds the last attempted lookup, for example ViewIds.divider2 when only the second
    // divider is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
