/*
 * Corner size that adds a fixed offset to another corner size and floors the result at zero. It
 * flattens nested sums so that each instance wraps one size that is not itself a sum.
 */
package app.shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class SumCornerSize implements CornerSize {
    private final float offset;
    private final CornerSize cornerSize;

    public SumCornerSize(float offset, CornerSize cornerSize) {
        CornerSize inner = cornerSize;
        float totalOffset = offset;
        // Fold nested adjustments into a single offset.
        while (inner instanceof SumCornerSize) {
            CornerSize nested = ((SumCornerSize) inner).cornerSize;
            totalOffset += ((SumCornerSize) inner).offset;
            inner = nested;
        }
        // For example, Sum(2, Sum(3, s)) stores offset 5 around s, so the wrapped size is never a
        // SumCornerSize.
        this.cornerSize = inner;
        this.offset = totalOffset;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        // The floor is zero, so a base of 10 with offset -15 yields 0, not -5.
        return Math.max(0.0F, cornerSize.getCornerSize(bounds) + offset);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SumCornerSize)) {
            return false;
        }
        SumCornerSize other = (SumCornerSize) o;
        // Because nesting is flattened, sums nested in different ways compare equal when their
        // totals match.
        return cornerSize.equals(other.cornerSize) && offset == other.offset;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{cornerSize, Float.valueOf(offset)});
    }
}
