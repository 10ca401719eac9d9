/*
 * Binds the picker dialog layout, holding its confirm text view, a divider view and an
 * OptionWheelLayout from the wheel picker library. Inflation and direct binding both end in bind.
 * bind resolves the three children one by one and throws a NullPointerException naming the first
 * absent id instead of returning a partial holder.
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

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiDialogPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final View viewHeightLine;

  @NonNull
  public final OptionWheelLayout wheelOption;

  private AiDialogPickerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvOk,
      @NonNull View viewHeightLine, @NonNull OptionWheelLayout wheelOption) {
    this.rootView = rootView;
    this.tvOk = tvOk;
    this.viewHeightLine = viewHeightLine;
    this.wheelOption = wheelOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiDialogPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiDialogPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView with a NullPointerException. The
    // single-argument overload avoids this by passing null and false.
    View root = inflater.inflate(R.layout.ai_dialog_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiDialogPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.tv_ok;
      TextView tvOk = ChildViewFinder.find(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.view_height_line;
      // Typed as plain View, so any view class with this id satisfies the lookup; only its
      // presence is checked.
      View viewHeightLine = ChildViewFinder.find(rootView, id);
      if (viewHeightLine == null) {
        break missingId;
      }

      id = R.id.wheel_option;
      OptionWheelLayout wheelOption = ChildViewFinder.find(rootView, id);
      if (wheelOption == null) {
        break missingId;
      }

      return new AiDialogPickerBinding((ConstraintLayout) rootView, tvOk, viewHeightLine,
          wheelOption);
    }
    // getResourceName turns the numeric id into its resource name for the message. For example, a
    // missing wheel_option is reported by that name rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
