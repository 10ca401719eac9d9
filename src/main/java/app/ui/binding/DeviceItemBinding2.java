/*
 * Binds one DeviceListItem to a device row by copying the item's image resource, MAC, name and
 * connection state into the row's views. bindItem stores the item, sets a dirty bit and requests a
 * rebind; the data binding framework later calls executeBindings. executeBindings takes a snapshot
 * of the dirty bits, clears them and writes the views. The connection flag also picks a background
 * drawable, a status string and the opacity of the inner ShapeConstraintLayout. Every read and
 * write of the dirty bits happens under synchronized(this), so the setters and the binding pass
 * share one lock.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.daltetor.audio.bean.DeviceListItem;

public class DeviceItemBinding2 extends DeviceItemBinding {

    /**
     * Left null, so mapBindings gets no id-to-slot entries when it fills the seven-slot array.
     */
    private static final SparseIntArray sViewsWithIds = null;
    
    private final ConstraintLayout mboundView0;
    
    private final ShapeConstraintLayout mboundView1;
    /**
     * Starts at -1 (all bits set), so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public DeviceItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a seven-element array; slot 0 becomes the root layout and slot 1 the
        // inner ShapeConstraintLayout, and the other five slots go to the superclass constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private DeviceItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[5]
            );
        // Each bound view's tag is cleared once the views are mapped; setRootTag then links the
        // root back to this binding.
        this.nameText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ShapeConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.addressText.setTag(null);
        this.statusText.setTag(null);
        this.signalText.setTag(null);
        this.divider.setTag(null);
        setRootTag(root);
        // Schedules a first full bind. If bindItem is never called, the row shows the defaults for
        // a null item: image resource 0, empty texts and the disconnected look.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It falls inside the 0x5 mask that executeBindings
                // tests, so a full refresh rewrites every view just as an item change (0x1) does.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            bindItem((DeviceListItem) variable);
        }
        else if (2 == variableId) {
            setView((android.view.View) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void bindItem(@Nullable DeviceListItem device) {
        this.item = device;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Only stores the view: it sets no dirty bit and requests no rebind, and executeBindings does
     * not read it.
     */
    public void setView(@Nullable android.view.View View) {
        this.view = View;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock, so a bindItem call during this pass
        // sets fresh bits and triggers another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These start values are what the views get when the item is null.
        java.lang.String deviceMac = null;
        int deviceProductImageResId = 0;
        java.lang.String deviceDeviceName = null;
        boolean deviceConnected = false;
        Drawable deviceConnectedBackground = null;
        java.lang.String deviceConnectedStatusText = null;
        com.daltetor.audio.bean.DeviceListItem device = item;
        float deviceConnectedAlpha = 0.0f;

        // Entered for an item change (0x1) or a full refresh (0x4).
        if ((dirtyFlags & 0x5L) != 0) {
                if (device != null) {
                    // read device.productImageResId
                    deviceProductImageResId = device.getProductImageResId();
                    // read device.mac
                    deviceMac = device.getMac();
                    // read device.connected
                    deviceConnected = device.isConnected();
                    // read device.deviceName
                    deviceDeviceName = device.getDeviceName();
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (deviceConnected) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x8L;
                    }
                }

                // background, opacity and status text follow the connection state
                deviceConnectedBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(divider.getContext(), deviceConnected ? res.DrawableRes.bg_connected : res.DrawableRes.bg_disconnected);
                // Example: a connected item gets alpha 1.0, bg_connected and the status_connected
                // string; a disconnected or null item gets 0.7, bg_disconnected and
                // status_disconnected.
                deviceConnectedAlpha = ((deviceConnected) ? (1.0f) : (0.7f));
                deviceConnectedStatusText = ((deviceConnected) ? (signalText.getResources().getString(res.StringRes2.status_connected)) : (signalText.getResources().getString(res.StringRes2.status_disconnected)));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The MAC goes to addressText, the device name to statusText and the status string to
            // signalText; the background is set on divider.
            this.nameText.setImageResource(deviceProductImageResId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressText, deviceMac);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, deviceDeviceName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signalText, deviceConnectedStatusText);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, deviceConnectedBackground);
            // Alpha is applied only when the build SDK is 11 or higher, the level at which
            // View.setAlpha exists.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.mboundView1.setAlpha(deviceConnectedAlpha);
            }
        }
    }
}
