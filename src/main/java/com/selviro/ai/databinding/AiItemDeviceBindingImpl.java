/*
 * Fills a device row from its DeviceListItem whenever the item is set or the binding is
 * invalidated. Setters and invalidateAll only raise dirty bits under the object lock and request a
 * rebind. executeBindings later snapshots and clears the bits, then writes the name, the MAC and
 * the selection to the views.
 */
package com.selviro.ai.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selviro.ai.BR;
import com.selviro.ai.R;
import com.daltetor.audio.bean.DeviceListItem;

/**
 * Writes the bound DeviceListItem into the row: its name, and its MAC with the connection state.
 * Dirty bit 0x1 means deviceInfo changed, 0x2 means rebind everything.
 */
public class AiItemDeviceBindingImpl extends AiItemDeviceBinding {
  /**
   * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2, so the first
   * pass writes all views.
   */
  private long mDirtyFlags = -1L;

  public AiItemDeviceBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
    // Uses plain findViewById, so a missing id leaves that field null instead of throwing.
    super(bindingComponent, root, 0, (ConstraintLayout) root.findViewById(R.id.cl_device),
        (TextView) root.findViewById(R.id.tv_device_name),
        (TextView) root.findViewById(R.id.tv_device_state));
    // The root tag was only there for DataBinderMapperImpl's check.
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigning rather than OR-ing drops 0x1, which does no harm because executeBindings tests
      // both bits together.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.deviceInfo == variableId) {
      setDeviceInfo((DeviceListItem) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setDeviceInfo(@Nullable DeviceListItem deviceInfo) {
    this.mDeviceInfo = deviceInfo;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.deviceInfo);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Snapshots and clears under the lock, so a setDeviceInfo that arrives mid-bind raises a
      // fresh bit and gets another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DeviceListItem deviceInfo = mDeviceInfo;
    if ((dirtyFlags & 0x3L) != 0) {
      String name = null;
      String state = null;
      boolean connected = false;
      // A null item leaves name and state null and connected false, which blanks both texts and
      // unselects the row.
      if (deviceInfo != null) {
        name = deviceInfo.getDeviceName();
        connected = deviceInfo.isConnected();
        state = deviceInfo.getMac();
      }
      tvDeviceName.setText(name);
      tvDeviceState.setText(state);
      clDevice.setSelected(connected);
    }
  }
}
