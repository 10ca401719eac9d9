/*
 * Maps four data-binding layouts to their binding classes. The data-binding runtime calls
 * getDataBinder with a layout id and the inflated root, and a binding is built only when the id
 * and the root's tag both name the same layout. getLayoutId runs the reverse lookup, from tag to
 * id.
 */
package com.daltetor.audio;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.DeviceItemBaseBindingImpl;
import app.ui.binding.DeviceItemBinding2;
import app.ui.binding.DividerItemBinding;
import app.ui.binding.MapLayoutBindingImpl;
import res.AppColors;

/**
 * Data-binder mapper of the earphone part, in the form the data-binding compiler writes: finds
 * the binding class of a data-binding layout by its id and checks the root's layout tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // Id and tag must agree; a matching id whose root carries another tag falls through to the
        // null at the end.
        if (layoutId == R.layout.device_item && "layout/device_item_0".equals(tag)) {
            return new DeviceItemBinding2(component, view);
        }
        if (layoutId == AppColors.item_header && "layout/item_header_0".equals(tag)) {
            return new DividerItemBinding(component, view);
        }
        if (layoutId == AppColors.item_device_base && "layout/item_device_base_0".equals(tag)) {
            return new DeviceItemBaseBindingImpl(component, view);
        }
        if (layoutId == R.layout.map_layout && "layout/map_layout_0".equals(tag)) {
            return new MapLayoutBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The several-root form never yields a binding for any layout.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/device_item_0".equals(tag)) {
            return R.layout.device_item;
        }
        if ("layout/item_header_0".equals(tag)) {
            return AppColors.item_header;
        }
        if ("layout/item_device_base_0".equals(tag)) {
            return AppColors.item_device_base;
        }
        if ("layout/map_layout_0".equals(tag)) {
            return R.layout.map_layout;
        }
        // 0 tells the caller the tag belongs to none of these four layouts.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Turns a binding-variable id into its name: 1 gives "device", 2 gives "view", and any
        // other id gives null.
        return id == 1 ? "device" : id == 2 ? "view" : null;
    }
}
