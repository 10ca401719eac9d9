/*
 * Declares the data-binding contract for a device row: three view references, a nullable device
 * variable, and an abstract setter that the concrete subclass implements to refresh the views.
 * inflate always builds AiItemDeviceBindingImpl, so callers get that subclass behind this type.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.selviro.ai.R;
import com.daltetor.audio.bean.DeviceListItem;

/**
 * Data binding for R.layout.ai_item_device, with the variable deviceInfo (BR.deviceInfo). The
 * layout's root carries the tag "layout/ai_item_device_0" that DataBinderMapperImpl checks.
 */
public abstract class AiItemDeviceBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clDevice;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceState;

  /**
   * Written by the subclass setter and read back by getDeviceInfo; it stays null until a device is
   * set.
   */
  @Nullable
  protected DeviceListItem mDeviceInfo;

  protected AiItemDeviceBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout clDevice, TextView tvDeviceName, TextView tvDeviceState) {
    super(bindingComponent, root, localFieldCount);
    this.clDevice = clDevice;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceState = tvDeviceState;
  }

  /**
   * The shown implementation stores the item, marks it dirty and schedules a rebind; null is
   * accepted and blanks the row.
   */
  public abstract void setDeviceInfo(@Nullable DeviceListItem deviceInfo);

  @Nullable
  public DeviceListItem getDeviceInfo() {
    return mDeviceInfo;
  }

  @NonNull
  public static AiItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Constructs the subclass directly with a null binding component, so no mapper lookup or tag
    // check runs on this path.
    return new AiItemDeviceBindingImpl(null, root);
  }
}
