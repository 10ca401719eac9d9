/*
 * Corner size proportional to the shape's shorter side. The stored value is used as a multiplier,
 * so 0.5 means half that side.
 */
package app.shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class PercentCornerSize implements CornerSize {
    private final float percent;

    public PercentCornerSize(float percent) {
        this.percent = percent;
    }

    private static float minSide(RectF bounds) {
        return Math.min(bounds.width(), bounds.height());
    }

    @Override
    public float getCornerSize(RectF bounds) {
        // For example, 0.25 on 40 by 100 bounds gives 0.25 * 40 = 10, and the result follows the
        // bounds as they change.
        return percent * minSide(bounds);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PercentCornerSize)) {
            return false;
        }
        return percent == ((PercentCornerSize) o).percent;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(percent)});
    }
}
