/*
 * Gathers the settings screen's views into a single holder of final fields, including seven
 * embedded rows that are each wrapped in their own RowItemBinding. inflate builds Layouts.settings
 * and hands the root to bind, which walks the required IDs in a fixed order. Plain children are
 * cast directly, while each row container is first found as a View and then bound by
 * RowItemBinding.bind before the next lookup. Any absent view stops the walk and is reported by
 * resource name; the private constructor runs only after all of them are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.layout.ShapeConstraintLayout;

import res.Layouts;
import res.ViewIds;
import views.ChildViewFinder;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final ShapeConstraintLayout containerCard;

  @NonNull
  public final TextView deskLyricsName;

  @NonNull
  public final ConstraintLayout deskLyricsPanel;

  @NonNull
  public final Switch toggle;

  @NonNull
  public final TextView labelThird;

  @NonNull
  public final RowItemBinding itemFirst;

  @NonNull
  public final RowItemBinding itemSecond;

  @NonNull
  public final RowItemBinding itemThird;

  @NonNull
  public final RowItemBinding itemFourth;

  @NonNull
  public final RowItemBinding itemFifth;

  @NonNull
  public final RowItemBinding itemSixth;

  /** The contact-support row. */
  @NonNull
  public final RowItemBinding itemCustomer;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subText;

  /**
   * Seven consecutive RowItemBinding parameters mean that reordering two of them compiles but
   * attaches a row's binding to the wrong field. bind passes them in row lookup order.
   */
  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull ShapeableImageView avatar,
      @NonNull ShapeConstraintLayout containerCard, @NonNull TextView deskLyricsName,
      @NonNull ConstraintLayout deskLyricsPanel, @NonNull Switch toggle,
      @NonNull TextView labelThird, @NonNull RowItemBinding itemFirst,
      @NonNull RowItemBinding itemSecond, @NonNull RowItemBinding itemThird,
      @NonNull RowItemBinding itemFourth, @NonNull RowItemBinding itemFifth,
      @NonNull RowItemBinding itemSixth, @NonNull RowItemBinding itemCustomer, @NonNull ImageView startIcon,
      @NonNull TextView titleText, @NonNull TextView subText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.containerCard = containerCard;
    this.deskLyricsName = deskLyricsName;
    this.deskLyricsPanel = deskLyricsPanel;
    this.toggle = toggle;
    this.labelThird = labelThird;
    this.itemFirst = itemFirst;
    this.itemSecond = itemSecond;
    this.itemThird = itemThird;
    this.itemFourth = itemFourth;
    this.itemFifth = itemFifth;
    this.itemSixth = itemSixth;
    this.itemCustomer = itemCustomer;
    this.startIcon = startIcon;
    this.titleText = titleText;
    this.subText = subText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the root's layout params. Attaching is a separate addView
    // call, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(Layouts.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each id assignment comes before its lookup, so a break leaves id set to the view that was
    // not found.
    int id;
    missingId: {
      id = ViewIds.headerText;
      TextView titleText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.containerCard;
      ShapeConstraintLayout containerCard =
          (ShapeConstraintLayout) ChildViewFinder.findChildView(rootView, id);
      if (containerCard == null) {
        break missingId;
      }

      // The row container is kept as a plain View and only RowItemBinding.bind reads it. Any
      // exception thrown inside that call propagates unchanged rather than going through the
      // missing-view path below.
      id = ViewIds.row_audio_setting;
      View rowAudioSettingView = ChildViewFinder.findChildView(rootView, id);
      if (rowAudioSettingView == null) {
        break missingId;
      }
      // Nested binding happens immediately, so an exception from binding row_audio_setting
      // surfaces before row_bluetooth_volume_delay is even searched.
      RowItemBinding itemFirst = RowItemBinding.bind(rowAudioSettingView);

      id = ViewIds.row_bluetooth_volume_delay;
      View rowBluetoothVolumeDelayView = ChildViewFinder.findChildView(rootView, id);
      if (rowBluetoothVolumeDelayView == null) {
        break missingId;
      }
      RowItemBinding itemSecond = RowItemBinding.bind(rowBluetoothVolumeDelayView);

      id = ViewIds.row_contact;
      View rowContactView = ChildViewFinder.findChildView(rootView, id);
      if (rowContactView == null) {
        break missingId;
      }
      RowItemBinding itemThird = RowItemBinding.bind(rowContactView);

      id = ViewIds.row_manchester;
      View rowManchesterView = ChildViewFinder.findChildView(rootView, id);
      if (rowManchesterView == null) {
        break missingId;
      }
      RowItemBinding itemFourth = RowItemBinding.bind(rowManchesterView);

      id = ViewIds.row_night_mode;
      View rowNightModeView = ChildViewFinder.findChildView(rootView, id);
      if (rowNightModeView == null) {
        break missingId;
      }
      RowItemBinding itemFifth = RowItemBinding.bind(rowNightModeView);

      id = ViewIds.row_permission;
      View rowPermissionView = ChildViewFinder.findChildView(rootView, id);
      if (rowPermissionView == null) {
        break missingId;
      }
      RowItemBinding itemSixth = RowItemBinding.bind(rowPermissionView);

      id = ViewIds.row_customer;
      View rowCustomerView = ChildViewFinder.findChildView(rootView, id);
      if (rowCustomerView == null) {
        break missingId;
      }
      RowItemBinding itemCustomer = RowItemBinding.bind(rowCustomerView);

      id = ViewIds.startIcon;
      ImageView startIcon = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = ViewIds.avatarIcon;
      ShapeableImageView avatar =
          (ShapeableImageView) ChildViewFinder.findChildView(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ViewIds.dest_lyrics;
      // Cast to the platform android.widget.Switch class; a view of another switch class under
      // this ID would throw ClassCastException here.
      Switch toggle = (Switch) ChildViewFinder.findChildView(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = ViewIds.const_layout;
      ConstraintLayout deskLyricsPanel =
          (ConstraintLayout) ChildViewFinder.findChildView(rootView, id);
      if (deskLyricsPanel == null) {
        break missingId;
      }

      // deskLyricsName is taken from the view under ViewIds.scroll, and deskLyricsPanel above from
      // const_layout. The other bindings in this package search these same IDs against their own
      // roots.
      id = ViewIds.scroll;
      TextView deskLyricsName = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (deskLyricsName == null) {
        break missingId;
      }

      id = ViewIds.nightModeName;
      TextView labelThird = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (labelThird == null) {
        break missingId;
      }

      id = ViewIds.subText;
      TextView subText = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (subText == null) {
        break missingId;
      }

      // The root cast happens last, so a settings layout whose top element is not a LinearLayout
      // passes every child lookup and then throws ClassCastException here.
      return new SettingsBinding((LinearLayout) rootView, avatar, containerCard, deskLyricsName,
          deskLyricsPanel, toggle, labelThird, itemFirst,
          itemSecond, itemThird, itemFourth, itemFifth, itemSixth, itemCustomer,
          startIcon, titleText, subText);
    }
    // For example, if row_permission is absent, id is ViewIds.row_permission on exit, the five
    // rows before it have already been bound, and the message names row_permission.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
