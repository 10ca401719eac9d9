/*
 * Maps the progress item layout onto typed fields: an icon, an expand image, a progress indicator,
 * two panels and eight text views. The inflate methods produce Layouts.progress_item and call
 * bind. bind searches for each required child by ID and, when all are present, passes them with
 * the root to the private constructor. The first absent child aborts binding with a
 * NullPointerException carrying its resource name, so a returned binding has every field set.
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

import com.google.android.material.progressindicator.LinearProgressIndicator;

import res.Layouts;
import res.ViewIds;
import views.ChildViewFinder;

public final class ProgressItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView expandImage;

  @NonNull
  public final ConstraintLayout itemPanel;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final ConstraintLayout progressPanel;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * bind passes the root as both rootView and itemPanel, so getRoot and itemPanel return the same
   * object.
   */
  private ProgressItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leadingIcon,
      @NonNull TextView dateText, @NonNull ImageView expandImage,
      @NonNull ConstraintLayout itemPanel, @NonNull LinearProgressIndicator progressBar,
      @NonNull ConstraintLayout progressPanel, @NonNull TextView statusText,
      @NonNull TextView labelText, @NonNull TextView valueText,
      @NonNull TextView footerText, @NonNull TextView timeText, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.leadingIcon = leadingIcon;
    this.dateText = dateText;
    this.expandImage = expandImage;
    this.itemPanel = itemPanel;
    this.progressBar = progressBar;
    this.progressPanel = progressPanel;
    this.statusText = statusText;
    this.labelText = labelText;
    this.valueText = valueText;
    this.footerText = footerText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: nothing is attached, and the root's layout params are not derived from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, which receives the root through addView
    // after inflation.
    View root = inflater.inflate(Layouts.progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    // id tracks the ID currently being searched; the code after the block reads it to report what
    // was missing.
    int id;
    missingId: {
      id = ViewIds.avatarImage;
      ImageView leadingIcon = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = ViewIds.dateText;
      TextView dateText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ViewIds.expandImage;
      ImageView expandImage = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (expandImage == null) {
        break missingId;
      }

      // The root itself fills itemPanel, so no ID lookup is needed; a root that is not a
      // ConstraintLayout fails this cast before the progress indicator is searched for.
      ConstraintLayout itemPanel = (ConstraintLayout) rootView;

      id = ViewIds.pbarwork;
      // Cast to the Material LinearProgressIndicator class; a view of another class under pbarwork
      // would throw ClassCastException rather than the missing-view error.
      LinearProgressIndicator progressBar =
          (LinearProgressIndicator) ChildViewFinder.findChildView(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.const_layout;
      ConstraintLayout progressPanel = (ConstraintLayout) ChildViewFinder.findChildView(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.text_sheet_title;
      TextView labelText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // labelText, valueText and footerText come from the text_sheet_title, text_sheet_value_100
      // and text_sheet_value_50 IDs respectively.
      id = ViewIds.text_sheet_value_100;
      TextView valueText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ViewIds.text_sheet_value_50;
      TextView footerText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.timeText;
      TextView timeText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.detailText;
      TextView subtitleText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ProgressItemBinding((ConstraintLayout) rootView, leadingIcon, dateText,
          expandImage, itemPanel, progressBar, progressPanel, statusText, labelText,
          valueText, footerText, timeText, titleText, subtitleText);
    }
    // Example: with every view present except timeText, id is ViewIds.timeText on exit, and
    // getResourceName supplies its entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
