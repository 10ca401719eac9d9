/*
 * Builds two equal-width text segments in code and paints the selected one red on white text, the
 * other grey. A tap first repaints through setSelectedIndex, then reports the index. Setting the
 * index from code repaints without notifying the listener.
 */
package com.daltetor.audio.ui.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.StringRes2;

/**
 * Two-segment switch of the login and register forms: segment 0 phone, segment 1 email. The
 * selected segment is filled; a tap selects it and tells the listener.
 */
public class SlantSegmentView extends LinearLayout {

    public interface OnSegmentChangeListener {
        void onSegmentChange(int index);
    }

    /**
     * Index order matches the labels array: 0 phone, 1 email.
     */
    private final TextView[] segments = new TextView[2];
    private int selectedIndex;
    private OnSegmentChangeListener listener;

    public SlantSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] labels = {StringRes2.segment_phone, StringRes2.segment_email};
        for (int i = 0; i < segments.length; i++) {
            TextView segment = new TextView(context);
            segment.setText(labels[i]);
            segment.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, so it does not scale with density.
            segment.setPadding(0, 24, 0, 24);
            // Final copy of the loop index for the click lambda.
            final int index = i;
            segment.setOnClickListener(v -> {
                // The look changes before the listener runs, and the listener also fires when the
                // selected segment is tapped again.
                setSelectedIndex(index);
                if (listener != null) {
                    listener.onSegmentChange(index);
                }
            });
            // Zero width with weight 1 splits the row into equal halves.
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            segments[i] = segment;
        }
        // Starts on segment 0; no listener can be set yet, so none is told.
        setSelectedIndex(0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Only taps notify the listener. An index other than 0 or 1 is stored, and both segments
        // are shown unselected.
        selectedIndex = index;
        for (int i = 0; i < segments.length; i++) {
            boolean selected = i == index;
            segments[i].setBackgroundColor(selected ? Color.parseColor("#EE1D23") : Color.parseColor("#EEEEEE"));
            segments[i].setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    public void setOnSegmentChangeListener(OnSegmentChangeListener listener) {
        this.listener = listener;
    }
}
