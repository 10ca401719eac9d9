/*
 * Abstract binding for the item_header layout that exposes its icon, title, subtitle and divider
 * as public fields. Instances come from inflateInternal, and its result is cast to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ItemHeaderBinding extends ViewDataBinding {

  public final ImageView iconView;

  public final TextView titleText;

  public final TextView subtitleText;

  public final View divider;

  protected ItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, @NonNull ImageView iconView,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
  }

  @NonNull
  public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Always inflates with no parent and unattached, so the root gets no layout params from a
    // container.
    return (ItemHeaderBinding) ViewDataBinding.inflateInternal(inflater, res.AppColors.item_header, null, false, component);
  }
}
