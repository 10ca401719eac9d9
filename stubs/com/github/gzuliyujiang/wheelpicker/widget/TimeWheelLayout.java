// Stand-in for TimeWheelLayout of the AndroidPicker WheelPicker library
// (com.github.gzuliyujiang.wheelpicker, served by no registry): hour, minute and second wheels,
// each followed by its label, limited to a range of times.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

import java.util.Locale;

public class TimeWheelLayout extends BaseWheelLayout {
    private final NumberPicker hourWheel;
    private final TextView hourLabel;
    private final NumberPicker minuteWheel;
    private final TextView minuteLabel;
    private final NumberPicker secondWheel;
    private final TextView secondLabel;
    private TimeEntity start = TimeEntity.target(0, 0, 0);
    private TimeEntity end = TimeEntity.target(23, 59, 59);

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AIKit's layout can switch time modes, for a 12-hour wheel with AM and PM or no seconds
        // wheel; here hours always run 0 to 23 and the seconds wheel always shows.
        hourWheel = addWheel(new NumberPicker(context));
        hourLabel = addLabel(context);
        minuteWheel = addWheel(new NumberPicker(context));
        minuteLabel = addLabel(context);
        secondWheel = addWheel(new NumberPicker(context));
        secondLabel = addLabel(context);
        for (NumberPicker wheel : new NumberPicker[] {hourWheel, minuteWheel, secondWheel}) {
            wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            wheel.setFormatter(value -> String.format(Locale.ROOT, "%02d", value));
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> limitWheels());
        }
        limitWheels();
    }

    private TextView addLabel(Context context) {
        TextView label = new TextView(context);
        addView(label);
        return label;
    }

    public void setTimeLabel(CharSequence hour, CharSequence minute, CharSequence second) {
        hourLabel.setText(hour);
        minuteLabel.setText(minute);
        secondLabel.setText(second);
    }

    public TextView getHourLabelView() {
        return hourLabel;
    }

    public TextView getMinuteLabelView() {
        return minuteLabel;
    }

    /** Only times from start to end, both included, can be selected. */
    public void setRange(TimeEntity start, TimeEntity end) {
        this.start = start;
        this.end = end;
        limitWheels();
    }

    /** Selects the time, or the nearest one in the range. */
    public void setDefaultValue(TimeEntity time) {
        limitWheels();
        select(hourWheel, time.getHour());
        limitWheels();
        select(minuteWheel, time.getMinute());
        limitWheels();
        select(secondWheel, time.getSecond());
    }

    public int getSelectedHour() {
        return hourWheel.getValue();
    }

    public int getSelectedMinute() {
        return minuteWheel.getValue();
    }

    public int getSelectedSecond() {
        return secondWheel.getValue();
    }

    private static void select(NumberPicker wheel, int value) {
        wheel.setValue(Math.max(wheel.getMinValue(), Math.min(wheel.getMaxValue(), value)));
    }

    /** Minutes and seconds span the whole hour or minute except at the range's own ends. */
    private void limitWheels() {
        limit(hourWheel, start.getHour(), end.getHour());
        int hour = hourWheel.getValue();
        limit(minuteWheel, hour == start.getHour() ? start.getMinute() : 0,
                hour == end.getHour() ? end.getMinute() : 59);
        int minute = minuteWheel.getValue();
        boolean atStart = hour == start.getHour() && minute == start.getMinute();
        boolean atEnd = hour == end.getHour() && minute == end.getMinute();
        limit(secondWheel, atStart ? start.getSecond() : 0, atEnd ? end.getSecond() : 59);
    }

    private static void limit(NumberPicker wheel, int min, int max) {
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
    }
}
