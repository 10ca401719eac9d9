/*
 * Holds the views of the device_item data-binding layout and leaves the display of a
 * DeviceListItem to subclasses through the abstract bindItem. Inflation goes through the data
 * binding runtime instead of a local bind method, and the concrete subclass instance comes back
 * from ViewDataBinding.inflateInternal.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;
import com.daltetor.audio.bean.DeviceListItem;

public abstract class DeviceItemBinding extends ViewDataBinding {
    public final TextView addressText;

    public final View divider;

    public final ImageView nameText;

    public final TextView signalText;

    public final TextView statusText;

    protected DeviceListItem item;

    protected View view;

    /**
     * The binding component and local field count go straight to ViewDataBinding. The remaining
     * arguments fill the public view fields.
     */
    protected DeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView nameText, TextView addressText, TextView statusText, TextView signalText,
            View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.addressText = addressText;
        this.statusText = statusText;
        this.signalText = signalText;
        this.divider = divider;
    }

    public abstract void bindItem(@Nullable DeviceListItem item);

    public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component held by DataBindingUtil. Unlike the view-binding
        // classes, this passes attachToRoot through unchanged to inflateInternal.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.device_item, root, attachToRoot, bindingComponent);
    }
}
