// Stand-in for BubbleLayout (com.daasuu.bl, served by no registry): a FrameLayout drawn as a white
// rounded box with an arrow on one side. e and f are the names the app's code gives the arrow's
// side and its position along that side (in pixels from the left or top).
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import y3.a_2;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowSize;
    private final float cornerRadius;
    private final int[] basePadding;
    private a_2 arrowDirection = a_2.LEFT;
    private float arrowPosition;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Fixed sizes and a white fill: the bl_ attributes in the XML (arrow size, corner radius,
        // bubble colour, stroke), which the library's BubbleLayout reads, are ignored here.
        arrowSize = 8 * density;
        cornerRadius = 8 * density;
        arrowPosition = 12 * density;
        paint.setColor(Color.WHITE);
        basePadding = new int[] {getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom()};
        setWillNotDraw(false);
        updatePadding();
    }

    public void e(a_2 arrowDirection) {
        this.arrowDirection = arrowDirection;
        updatePadding();
        invalidate();
    }

    public void f(float arrowPosition) {
        this.arrowPosition = arrowPosition;
        invalidate();
    }

    /** The arrow's side gets the arrow's size on top of the padding the layout gives. */
    private void updatePadding() {
        int[] padding = basePadding.clone();
        padding[arrowDirection.ordinal()] += (int) arrowSize;
        setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF box = new RectF(0, 0, getWidth(), getHeight());
        Path arrow = new Path();
        float p = arrowPosition;
        float s = arrowSize;
        switch (arrowDirection) {
            case LEFT:
                box.left += s;
                arrow.moveTo(box.left, p);
                arrow.lineTo(0, p + s);
                arrow.lineTo(box.left, p + 2 * s);
                break;
            case TOP:
                box.top += s;
                arrow.moveTo(p, box.top);
                arrow.lineTo(p + s, 0);
                arrow.lineTo(p + 2 * s, box.top);
                break;
            case RIGHT:
                box.right -= s;
                arrow.moveTo(box.right, p);
                arrow.lineTo(getWidth(), p + s);
                arrow.lineTo(box.right, p + 2 * s);
                break;
            default:
                box.bottom -= s;
                arrow.moveTo(p, box.bottom);
                arrow.lineTo(p + s, getHeight());
                arrow.lineTo(p + 2 * s, box.bottom);
                break;
        }
        arrow.close();
        canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);
        canvas.drawPath(arrow, paint);
        super.onDraw(canvas);
    }
}
