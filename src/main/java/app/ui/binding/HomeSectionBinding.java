/*
 * Binds the home section layout to typed fields. inflate builds Layouts.home_section under an
 * optional parent, and bind resolves the header, three images, a RecyclerView and two texts by ID
 * before calling the private constructor. Only the three-argument inflate exists here, so callers
 * always state the parent and the attach flag. Lookups run in a fixed order and stop at the first
 * absent view, which is reported by resource name in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import res.Layouts;
import res.ViewIds;
import views.ChildViewFinder;

public final class HomeSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView chevronView;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView title;

  private HomeSectionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowView,
      @NonNull ImageView avatar, @NonNull ImageView chevronView,
      @NonNull ConstraintLayout header, @NonNull RecyclerView list,
      @NonNull TextView subtitleText, @NonNull TextView title) {
    this.rootView = rootView;
    this.arrowView = arrowView;
    this.avatar = avatar;
    this.chevronView = chevronView;
    this.header = header;
    this.list = list;
    this.subtitleText = subtitleText;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is invoked on it; with
    // false, parent only supplies layout params.
    View root = inflater.inflate(Layouts.home_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeSectionBinding bind(@NonNull View rootView) {
    // Each break leaves id at the failing lookup. For example, with header and arrowView present
    // but avatarView absent, the message names ViewIds.avatarView.
    int id;
    missingId: {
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
      ImageView avatar = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView list = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // title is filled from the sectionTitle ID, not from a title ID.
      id = ViewIds.sectionTitle;
      TextView title = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast is made per layout, so ViewIds.scroll is cast to ImageView here while the banner
      // and settings bindings in this package cast their scroll views to TextView.
      id = ViewIds.scroll;
      ImageView chevronView = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (chevronView == null) {
        break missingId;
      }

      // Arguments are positional, and three of them are ImageViews. Swapping arrowView, avatar
      // or chevronView still compiles but binds the wrong views.
      return new HomeSectionBinding((ConstraintLayout) rootView, arrowView, avatar, chevronView,
          header, list, subtitleText, title);
    }
    // getResourceName itself throws Resources.NotFoundException if id is not a known resource, and
    // that exception replaces the missing-view message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
