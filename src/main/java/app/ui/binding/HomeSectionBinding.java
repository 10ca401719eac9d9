package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import res.Layouts;
import res.ViewIds;
import views.ChildViewFinder;

/**
 * Binding for the home_section layout: a header row with icons and text, and a RecyclerView.
 */
public final class HomeSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ImageView chevronView;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private HomeSectionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowView,
      @NonNull ImageView avatarView, @NonNull ImageView chevronView,
      @NonNull ConstraintLayout header, @NonNull RecyclerView recyclerView,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.arrowView = arrowView;
    this.avatarView = avatarView;
    this.chevronView = chevronView;
    this.header = header;
    this.recyclerView = recyclerView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument inflate exists here. Callers must choose attachToParent, and true
   * requires a non-null parent.
   */
  @NonNull
  public static HomeSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(Layouts.home_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first missing view, and id then names that view in the error.
      id = ViewIds.header;
      ConstraintLayout header = (ConstraintLayout) ChildViewFinder.findChildView(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.arrowView;
      ImageView arrowView = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (arrowView == null) {
        break missingId;
      }

      id = ViewIds.avatarView;
      ImageView avatarView = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // titleText is filled from the sectionTitle ID, not from a titleText ID.
      id = ViewIds.sectionTitle;
      TextView titleText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // chevronView is filled from the scroll ID. In this layout that view must be an ImageView,
      // or the cast fails.
      id = ViewIds.scroll;
      ImageView chevronView = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (chevronView == null) {
        break missingId;
      }

      // Arguments are positional, and three of them are ImageViews. Swapping arrowView, avatarView
      // or chevronView still compiles but binds the wrong views.
      return new HomeSectionBinding((ConstraintLayout) rootView, arrowView, avatarView, chevronView,
          header, recyclerView, subtitleText, titleText);
    }
    // Turns the ID of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
