/*
 * Base for corner drawers: subclasses implement drawCorner with a radius that is already resolved,
 * and drawCornerWithSize first resolves a CornerSize against the shape's bounds.
 */
package app.shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapePath;

public abstract class CornerPathBuilder {

    public abstract void drawCorner(ShapePath shapePath, float angle, float interpolation, float radius);

    public void drawCornerWithSize(ShapePath shapePath, float angle, float interpolation,
                                   RectF shapeBounds, CornerSize cornerSize) {
        float radius = cornerSize.getCornerSize(shapeBounds);
        drawCorner(shapePath, angle, interpolation, radius);
    }
}
