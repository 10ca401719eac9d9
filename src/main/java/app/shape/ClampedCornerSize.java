/*
 * Corner size that never exceeds half of the shape's shorter side, so the two rounded corners on
 * that side can at most meet. fromAbsoluteCornerSize copies a fixed size into this clamped form.
 */
package app.shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class ClampedCornerSize implements CornerSize {
    private final float size;

    public ClampedCornerSize(float size) {
        this.size = size;
    }

    public static ClampedCornerSize fromAbsoluteCornerSize(AbsoluteCornerSize cornerSize) {
        return new ClampedCornerSize(cornerSize.getSize());
    }

    private static float halfMinSide(RectF bounds) {
        return Math.min(bounds.width() / 2.0F, bounds.height() / 2.0F);
    }

    @Override
    public float getCornerSize(RectF bounds) {
        // For example, size 20 on 30 by 100 bounds gives min(20, 15) = 15, while on 100 by 100
        // bounds it stays 20.
        return Math.min(size, halfMinSide(bounds));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClampedCornerSize)) {
            return false;
        }
        return size == ((ClampedCornerSize) o).size;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(size)});
    }
}
