/*
 * Keeps the device row's three views in step with its DeviceListItem. Setting the item marks the
 * binding dirty and requests a rebind. executeBindings later copies the product image, the address
 * and the connection text into the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daltetor.audio.bean.DeviceListItem;

import res.StringRes2;

/**
 * The binding of item_device_base (a scanned device row) in the form the data-binding compiler
 * writes: the device's product image, address and connection state. Views are found by their
 * binding tags binding_1 to binding_3.
 */
public class DeviceItemBaseBindingImpl extends DeviceItemBaseBinding {
    /**
     * Bit 0x1 means the device changed and 0x2 means everything; starting at -1 marks every bit
     * dirty until the first rebind.
     */
    private long dirtyFlags = -1L;

    public DeviceItemBaseBindingImpl(@NonNull DataBindingComponent component, @NonNull View root) {
        // Four slots: index 0 is the root, and 1 to 3 are the views tagged binding_1 to binding_3.
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, null, null));
    }

    private DeviceItemBaseBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // nameText is the ImageView from slot 1 and receives the product image; addressText and
        // statusText are the TextViews from slots 2 and 3.
        super(component, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        root.setTag(null);
        nameText.setTag(null);
        addressText.setTag(null);
        statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setDevice(@Nullable DeviceListItem device) {
        mDevice = device;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Id 1 is the device variable, the same id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 1) {
            setDevice((DeviceListItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        DeviceListItem device = mDevice;
        // With no device the flags are still cleared, and the views keep whatever they last
        // showed.
        if (device == null) {
            return;
        }
        nameText.setImageResource(device.getProductImageResId());
        addressText.setText(device.getMac());
        // Picks the string id from the connection flag: connected gives status_connected,
        // otherwise status_disconnected.
        statusText.setText(device.isConnected() ? StringRes2.status_connected : StringRes2.status_disconnected);
    }
}
