/*
 * Base for data-bound device list items: it holds the three views the item layout exposes and a
 * DeviceListItem, and leaves setDevice to a concrete subclass. Both inflate overloads go through
 * ViewDataBinding.inflateInternal for the item_device_base layout and cast its result to this
 * type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.daltetor.audio.bean.DeviceListItem;

public abstract class DeviceItemBaseBinding extends ViewDataBinding {
  /**
   * Set only by subclasses; nothing in this class reads it.
   */
  protected DeviceListItem mDevice;

  @NonNull
  public final ImageView nameText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView statusText;

  protected DeviceItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull ImageView nameText, @NonNull TextView addressText, @NonNull TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.addressText = addressText;
    this.statusText = statusText;
  }

  public abstract void setDevice(@Nullable DeviceListItem device);

  @NonNull
  public static DeviceItemBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DeviceItemBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DeviceItemBaseBinding) ViewDataBinding.inflateInternal(inflater, res.AppColors.item_device_base, root, attachToRoot, component);
  }
}
