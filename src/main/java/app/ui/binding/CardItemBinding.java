/*
 * Holds typed references to the views of the card item layout, including a nested RowItemBinding
 * for one embedded row. The inflate methods inflate Layouts.card_item and delegate to bind. bind
 * looks each child up by ID, builds the nested binding as soon as its container is found, and then
 * calls the private constructor. The first missing view ends binding with a NullPointerException
 * naming that ID.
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

import res.Layouts;
import res.ViewIds;
import views.ChildViewFinder;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnAddrManage;

  @NonNull
  public final ConstraintLayout constLayout;

  @NonNull
  public final ImageView imgTrailing;

  @NonNull
  public final RowItemBinding item;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final TextView textTip;

  /**
   * bind passes the same LinearLayout as rootView and btnAddrManage, so both fields and getRoot
   * refer to one object.
   */
  private CardItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnAddrManage,
      @NonNull ConstraintLayout constLayout, @NonNull ImageView imgTrailing,
      @NonNull RowItemBinding item, @NonNull ImageView startIcon, @NonNull TextView textTip) {
    this.rootView = rootView;
    this.btnAddrManage = btnAddrManage;
    this.constLayout = constLayout;
    this.imgTrailing = imgTrailing;
    this.item = item;
    this.startIcon = startIcon;
    this.textTip = textTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent; otherwise the parent is used only so layout
    // params are derived from it.
    View root = inflater.inflate(Layouts.card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Because the nested bind runs right after its container is found, an exception from inside it
    // surfaces before the remaining lookups of this method are checked.
    int id;
    missingId: {
      // item is filled from the row_bluetooth_volume_delay ID and then wrapped in a nested
      // RowItemBinding. Exceptions from that bind pass through unchanged.
      id = ViewIds.row_bluetooth_volume_delay;
      View panelAddrView = ChildViewFinder.findChildView(rootView, id);
      if (panelAddrView == null) {
        break missingId;
      }
      RowItemBinding item = RowItemBinding.bind(panelAddrView);

      id = ViewIds.def_address_icon;
      ImageView imgTrailing = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (imgTrailing == null) {
        break missingId;
      }

      id = ViewIds.leadingIcon;
      ImageView startIcon = (ImageView) ChildViewFinder.findChildView(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as this field, so a root that is not a LinearLayout
      // fails this cast before const_layout is searched.
      LinearLayout btnAddrManage = (LinearLayout) rootView;

      id = ViewIds.const_layout;
      ConstraintLayout constLayout = (ConstraintLayout) ChildViewFinder.findChildView(rootView, id);
      if (constLayout == null) {
        break missingId;
      }

      id = ViewIds.text_tip;
      TextView textTip = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (textTip == null) {
        break missingId;
      }

      return new CardItemBinding((LinearLayout) rootView, btnAddrManage, constLayout, imgTrailing,
          item, startIcon, textTip);
    }
    // id holds the last ID tried; if text_tip alone is absent, the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
