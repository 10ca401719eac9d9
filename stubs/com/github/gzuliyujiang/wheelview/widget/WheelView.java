// Stand-in for WheelView of the AndroidPicker library (com.github.gzuliyujiang.wheelview, served
// by no registry): Android's NumberPicker showing the given items, one of them selected.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's WheelView is a plain View, so the NumberPicker methods inherited here don't exist
 * there; this one also can't be inflated from XML.
 */
public class WheelView extends NumberPicker {
    private final List<Object> items = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List<?> data) {
        items.clear();
        items.addAll(data);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, labels.length - 1));
        setDisplayedValues(labels.length > 0 ? labels : null);
        setWrapSelectorWheel(false);
    }

    public void setDefaultPosition(int position) {
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), position)));
    }

    public int getCurrentPosition() {
        return getValue();
    }

    /** The selected item, or null while there are none. */
    public Object getCurrentItem() {
        return items.isEmpty() ? null : items.get(getValue());
    }
}
