/*
 * Collects the views of the profile card layout into one object of final, typed fields, so screen
 * code can read and update them directly. Both inflate methods build Layouts.binding_crystal_card
 * and pass the root to bind. bind looks up nineteen children by ID, one after another, and calls
 * the private constructor with them and the root only if every one is found. Lookup order differs
 * from field and constructor order; this matters only for which view an error names when several
 * are absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hjq.shape.layout.ShapeLinearLayout;

import res.Layouts;
import res.ViewIds;
import views.ChildViewFinder;

public final class ProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final ImageView iconFollow;

  @NonNull
  public final ImageView iconRefreshPay;

  @NonNull
  public final ImageView iconRefreshPayNew;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final LinearLayout rowFirst;

  @NonNull
  public final LinearLayout rowSecond;

  @NonNull
  public final ShapeLinearLayout tileFirst;

  @NonNull
  public final ShapeLinearLayout tileSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final ShapeLinearLayout tileThird;

  @NonNull
  public final ShapeLinearLayout tileFourth;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView textTip;

  /**
   * Twenty parameters include seven TextViews, five ImageViews and four ShapeLinearLayouts.
   * Swapping a pair of same-typed arguments still compiles but binds a view to the wrong field, so
   * the call in bind must follow this order.
   */
  private ProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconFirst,
      @NonNull ImageView iconSecond, @NonNull ImageView iconFollow,
      @NonNull ImageView iconRefreshPay, @NonNull ImageView iconRefreshPayNew,
      @NonNull ConstraintLayout mainLayout, @NonNull TextView nameText,
      @NonNull TextView textSecond, @NonNull TextView textFirst, @NonNull LinearLayout rowFirst,
      @NonNull LinearLayout rowSecond, @NonNull ShapeLinearLayout tileFirst,
      @NonNull ShapeLinearLayout tileSecond, @NonNull TextView textThird,
      @NonNull ShapeLinearLayout tileThird, @NonNull ShapeLinearLayout tileFourth,
      @NonNull TextView textFourth, @NonNull TextView countText, @NonNull TextView textTip) {
    this.rootView = rootView;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconFollow = iconFollow;
    this.iconRefreshPay = iconRefreshPay;
    this.iconRefreshPayNew = iconRefreshPayNew;
    this.mainLayout = mainLayout;
    this.nameText = nameText;
    this.textSecond = textSecond;
    this.textFirst = textFirst;
    this.rowFirst = rowFirst;
    this.rowSecond = rowSecond;
    this.tileFirst = tileFirst;
    this.tileSecond = tileSecond;
    this.textThird = textThird;
    this.tileThird = tileThird;
    this.tileFourth = tileFourth;
    this.textFourth = textFourth;
    this.countText = countText;
    this.textTip = textTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets default layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed, but attachment is left to addView so it happens only when
    // attachToParent is set; a null parent with true fails on that call.
    View root = inflater.inflate(Layouts.binding_crystal_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so whenever a break leaves the block it names the view
    // that was not found.
    int id;
    missingId: {
      // A result that is not the expected class raises ClassCastException at the cast, not the
      // missing-view error below.
      id = ViewIds.def_address_icon;
      ImageView iconFirst = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      id = ViewIds.icon_default_addr;
      ImageView iconSecond = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = ViewIds.icon_follow;
      ImageView iconFollow = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (iconFollow == null) {
        break missingId;
      }

      id = ViewIds.icon_refresh_pay;
      ImageView iconRefreshPay = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (iconRefreshPay == null) {
        break missingId;
      }

      id = ViewIds.icon_refresh_pay_new;
      ImageView iconRefreshPayNew = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (iconRefreshPayNew == null) {
        break missingId;
      }

      id = ViewIds.name_text;
      TextView nameText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.row_first;
      LinearLayout rowFirst = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (rowFirst == null) {
        break missingId;
      }

      // tileFirst through tileFourth are all ShapeLinearLayouts, each with its own null check, so
      // one absent tile ends binding even if the others exist.
      id = ViewIds.tile_after_sales;
      ShapeLinearLayout tileFirst =
          (ShapeLinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (tileFirst == null) {
        break missingId;
      }

      id = ViewIds.tile_coupon;
      ShapeLinearLayout tileSecond = (ShapeLinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (tileSecond == null) {
        break missingId;
      }

      id = ViewIds.tile_third;
      ShapeLinearLayout tileThird = (ShapeLinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (tileThird == null) {
        break missingId;
      }

      id = ViewIds.tile_fourth;
      ShapeLinearLayout tileFourth = (ShapeLinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (tileFourth == null) {
        break missingId;
      }

      id = ViewIds.pay_new_text;
      // Field names follow no ID order: textSecond takes the view under pay_new_text and is looked
      // up before textFirst, which takes pay_text.
      TextView textSecond = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = ViewIds.row_second;
      LinearLayout rowSecond = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (rowSecond == null) {
        break missingId;
      }

      id = ViewIds.main_layout;
      ConstraintLayout mainLayout = (ConstraintLayout) ChildViewFinder.findChildView(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = ViewIds.pay_text;
      TextView textFirst = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = ViewIds.user_id_text;
      TextView textThird = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = ViewIds.descText;
      TextView textFourth = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      id = ViewIds.hintText;
      TextView countText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ViewIds.text_tip;
      TextView textTip = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (textTip == null) {
        break missingId;
      }

      // rootView is cast only after all nineteen lookups succeed, so a root that is not a
      // ConstraintLayout is detected last.
      return new ProfileBinding((ConstraintLayout) rootView, iconFirst, iconSecond,
          iconFollow, iconRefreshPay, iconRefreshPayNew, mainLayout, nameText, textSecond, textFirst,
          rowFirst, rowSecond, tileFirst, tileSecond, textThird, tileThird, tileFourth,
          textFourth, countText, textTip);
    }
    // For example, if both icon_follow and text_tip are absent, lookup stops at icon_follow and
    // only that resource appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
