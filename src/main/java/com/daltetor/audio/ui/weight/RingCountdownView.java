/*
 * Draws a square ring gauge sized from the smaller view dimension. The three setters store a value
 * and invalidate, and onDraw recomputes all geometry from the current size on every pass. Stroke
 * width and text sizes scale with the side, so the view looks the same at any size.
 */
package com.daltetor.audio.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Countdown ring of the speaker cleaning page: a grey ring filled clockwise by the progress
 * (0..1), the remaining time in the middle and a subtitle under it.
 */
public class RingCountdownView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Share of the ring drawn red, kept within 0..1 by setProgress.
     */
    private float progress;
    private String timeText = "";
    private String subtitleText = "";

    public RingCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#222222"));
    }

    public void setProgress(float progress) {
        // Clamped so the sweep stays within one turn: 1.3 becomes 1 (full ring) and -0.2 becomes
        // 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setTimeText(String text) {
        // Null becomes empty, so onDraw always has a string to draw.
        timeText = text == null ? "" : text;
        invalidate();
    }

    public void setSubtitleText(String text) {
        subtitleText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 200 dp converted to pixels, e.g. 400 px at density 2. resolveSize keeps an exact spec
        // and shrinks to an at-most limit, so AT_MOST 300 gives 300.
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Stroke scales with the side: 400 px gives 25 px.
        float stroke = size / 16;
        ringPaint.setStrokeWidth(stroke);
        // Inset by a full stroke, while a stroke is centred on its path, so half a stroke of
        // margin remains. For 400×400 the oval runs from 25 to 375 and the ring's outer edge sits
        // at 12.5.
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        bounds.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        // Full grey circle first as the track; the red arc is drawn over it.
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#EE1D23"));
        // Starts at -90° (12 o'clock) and sweeps clockwise: progress 0.25 gives 90°, ending at 3
        // o'clock.
        canvas.drawArc(bounds, -90, 360 * progress, false, ringPaint);
        textPaint.setTextSize(size / 6);
        // Text baselines: the time's baseline is the centre, so its glyphs sit above it. The
        // subtitle's baseline is size/6 lower; for size 400, that puts 28.6 px text at 266.7.
        canvas.drawText(timeText, getWidth() / 2f, getHeight() / 2f, textPaint);
        textPaint.setTextSize(size / 14);
        canvas.drawText(subtitleText, getWidth() / 2f, getHeight() / 2f + size / 6, textPaint);
    }
}
