/*
 * Draws a single line of text as a Drawable whose size is measured from the text. The constructor
 * sets the paint's colour and text size before measuring, then sets its bounds from the intrinsic
 * size. That lets the drawable go straight into compound drawables without a separate setBounds
 * call.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A drawable that shows a short text, such as the "+86" prefix beside a phone field. Its bounds
 * are set to the text's size, so it can go straight into setCompoundDrawables.
 */
public class TextDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public TextDrawable(String text, int color, float textSize) {
        this.text = text;
        paint.setColor(color);
        paint.setTextSize(textSize);
        // This must stay after setTextSize, because both intrinsic sizes are measured with the
        // current paint.
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so with an ascent of -30 and a descent of 8 the height is ceil(38),
        // which is 38.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing uses the text baseline, so the y coordinate is top minus ascent. With an ascent
        // of -30 the baseline sits 30 px below the top, and the text starts at the top edge.
        canvas.drawText(text, getBounds().left, getBounds().top - paint.getFontMetrics().ascent, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because both the glyph edges and any alpha set on the paint
        // leave parts of the bounds see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
