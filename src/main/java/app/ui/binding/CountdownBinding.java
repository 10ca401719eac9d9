/*
 * Looks up the views of the countdown layout once and keeps them as typed final fields, so callers
 * reach them without repeated findViewById calls. Both inflate overloads inflate the layout and
 * pass its root to bind. bind finds each required child by id in a fixed order and either builds
 * the binding or throws, so an instance never holds a null field. getRoot returns the
 * ConstraintLayout that bind was given, and bind casts that view, so it must be the layout's top
 * view.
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

import com.daltetor.audio.ui.weight.RingCountdownView;

public final class CountdownBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; containerLayout below is a separate child found
   * under ring_layout, not this root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final RingCountdownView ringView;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView valueText;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * found. The parameter order differs from the field order, so a new view must take the same
   * position here and in bind's constructor call.
   */
  private CountdownBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelText,
      @NonNull ImageView closeIcon, @NonNull ImageView iconView,
      @NonNull RingCountdownView ringView, @NonNull ConstraintLayout containerLayout,
      @NonNull TextView timeText, @NonNull TextView valueText, @NonNull TextView hintText,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.footerText = footerText;
    this.hintText = hintText;
    this.iconView = iconView;
    this.labelText = labelText;
    this.containerLayout = containerLayout;
    this.ringView = ringView;
    this.timeText = timeText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container; use the three-argument form to supply a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
    // from that parent while still returning the root itself rather than the parent; attaching is
    // then done by hand. With attachToParent true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(res.AppColors.countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  @NonNull
  public static CountdownBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it holds the id of the view that was not
    // found.
    int id;
    // every view is required; the first missing one ends in the exception below
    missingId: {
      id = res.IdRes.top_text;
      TextView labelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = res.IdRes.left_icon;
      ImageView closeIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = res.IdRes.side_icon;
      ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = res.IdRes.ring_view;
      RingCountdownView ringView = (RingCountdownView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ringView == null) {
        break missingId;
      }

      id = res.IdRes.ring_layout;
      ConstraintLayout containerLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = res.IdRes.countdown_text;
      TextView timeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = res.IdRes.value_text;
      TextView valueText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = res.IdRes.extra_text;
      TextView hintText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = res.IdRes.bottom_text;
      TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new CountdownBinding((ConstraintLayout) rootView, labelText, closeIcon, iconView,
          ringView, containerLayout, timeText, valueText, hintText, footerText);
    }
    // getResourceName turns the numeric id into its resource name for the message. For example, a
    // layout without the value_text child gets past the first six lookups and fails here with that
    // id's name.
    throw new NullPointerException("Missing required view with ID: " + (rootView.getResources().getResourceName(id)));
  }
}
