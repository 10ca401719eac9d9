// Stand-in for BaseWheelLayout of the AndroidPicker WheelPicker library
// (com.github.gzuliyujiang.wheelpicker, served by no registry): a row of NumberPicker wheels.
// Text colour and size apply to every row; NumberPicker draws no curtain, indicator, 3-D
// ("atmospheric") effect or separate style for the selected row, so those setters are accepted
// and change nothing, as does the visible count (NumberPicker shows three rows, what the app asks).
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelLayout extends LinearLayout {
    private final List<NumberPicker> wheels = new ArrayList<>();

    protected BaseWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    protected <T extends NumberPicker> T addWheel(T wheel) {
        wheels.add(wheel);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setTextColor(int color) {
        for (NumberPicker wheel : wheels) {
            wheel.setTextColor(color);
        }
    }

    /** In pixels. */
    public void setTextSize(float size) {
        for (NumberPicker wheel : wheels) {
            wheel.setTextSize(size);
        }
    }

    public void setSelectedTextColor(int color) {
    }

    public void setSelectedTextSize(float size) {
    }

    public void setSelectedTextBold(boolean bold) {
    }

    public void setVisibleItemCount(int count) {
    }

    public void setIndicatorEnabled(boolean enabled) {
    }

    public void setAtmosphericEnabled(boolean enabled) {
    }

    public void setCurtainEnabled(boolean enabled) {
    }

    public void setCurtainColor(int color) {
    }

    public void setCurtainCorner(int corner) {
    }

    public void setCurtainRadius(float radius) {
    }
}
