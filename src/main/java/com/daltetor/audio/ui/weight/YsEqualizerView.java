/*
 * Draws an equalizer graph and lets the user drag each band's gain up or down with a finger.
 * onDraw works out the plot area from padding and margins, then draws dashed band lines, a zero
 * line, gain labels on the left, frequency labels underneath and a curve through one point per
 * band. drawGainCurve saves those points' screen positions in pointCoords, and the touch handlers
 * hit-test against them, so touch does nothing until the view has been drawn once. The gains array
 * is kept the same length as the frequencies array, and setFrequencyMode converts gains between
 * the 5-band and 10-band layouts. Listeners are told when a point is selected, when its gain
 * changes while dragging, and when it is released.
 */
package com.daltetor.audio.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.daltetor.audio.bean.PointBean;

import java.util.ArrayList;

import constant.DefaultEqGains;

/**
 * 均衡器曲线视图
 */
public class YsEqualizerView extends View {
    private Paint gridPaint;

    private Paint frequencyLinePaint;

    private Paint textPaint;

    private Paint curvePaint;

    private Paint pointFillPaint;

    private Paint selectedPointPaint;

    private Paint zeroLinePaint;

    private Path path;

    /**
     * Gain labels drawn on the left axis. Their smallest and largest entries also set minGain and
     * maxGain through updateGainRange.
     */
    private int[] yAxisValues = {9, 3, 0, -3, -9};

    /**
     * Bottom of the gain range that is mapped onto the plot height. yToGain, drawGainCurve,
     * drawGainLabels and drawGrid all read this field together with maxGain.
     */
    private float minGain = -9f;

    private float maxGain = 9f;

    private int gridColor = Color.parseColor("#999999");

    private int frequencyLineColor = Color.parseColor("#999999");

    private int textColor = Color.parseColor("#999999");

    private int curveColor = Color.parseColor("#EE1D23");

    private int pointFillColor = Color.parseColor("#EE1D23");

    private int selectedPointColor = Color.parseColor("#EE1D23");

    /**
     * Screen x,y pairs of each band point, relative to the padded origin and stored interleaved.
     * drawGainCurve rewrites it on each draw, and it is null until the first draw.
     */
    private float[] pointCoords;

    /**
     * Controls whether drawCurve draws the Bezier handle markers; it is checked whether or not
     * bezierType is set.
     */
    private boolean showControlPoints = true;

    /**
     * Controls whether drawPoints draws the band dots. The setter does not invalidate, so a change
     * shows on the next redraw.
     */
    private boolean showControl = true;

    /**
     * Clamped to 0.25..1.45 and divided by 6 at draw time to give the Bezier tension. For example,
     * the default 1.25 gives about 0.208.
     */
    private float smoothFactor = 1.25f;

    /**
     * When true the bands are joined by cubic Bezier segments; when false they are joined by
     * straight lines.
     */
    private boolean bezierType = true;

    private boolean move = false;

    /**
     * Label tables for the two modes. setFrequencyValues can replace either one by reference.
     */
    private int[] frequencies10 = {24, 32, 64, 124, 360, 480, 640, 1000, 2000, 4000};

    private int[] frequencies5 = {120, 800, 1500, 5000, 12000};

    /**
     * The active frequency table. Its length is the band count that gains is trimmed or padded to
     * match.
     */
    private int[] frequencies = frequencies10;

    private FrequencyMode frequencyMode = FrequencyMode.MODE_10_POINTS;

    /**
     * Starts as a copy of the default array. In-place writes from dragging or setGainAt
     * go into it until a setter replaces the array.
     */
    private int[] gains = DefaultEqGains.DEFAULT_GAINS.clone();

    /**
     * Margins in raw pixels, not converted from dp. The gain labels are centred at leftMargin / 2.
     */
    private float leftMargin = 80f;

    private float bottomMargin = 80f;

    private float topMargin = 40f;

    private float rightMargin = 40f;

    private boolean showGainValues = true;

    private boolean showFrequencyValues = true;

    private boolean enableTouchInteraction = true;

    /**
     * Index of the band being dragged, or -1 when no band is selected.
     */
    private int selectedPointIndex = -1;

    private boolean dragging = false;

    /**
     * Hit radius in pixels. A touch must land strictly closer than this to a band point to select
     * it.
     */
    private float touchRadius = 50f;

    private OnGainChangedListener gainListener;

    private OnControlPointsDrawnListener controlPointsListener;

    /**
     * Every constructor calls initPaints. The paints and the path must exist before the first
     * onDraw or setColorTheme.
     */
    public YsEqualizerView(Context context) {
        super(context);
        initPaints();
    }

    public void setDisplayOptions(boolean showGainValues, boolean showFrequencyValues) {
        this.showGainValues = showGainValues;
        this.showFrequencyValues = showFrequencyValues;
        invalidate();
    }

    public void setDisplayOptions(boolean showGainValues, boolean showFrequencyValues, boolean showControlPoints) {
        this.showGainValues = showGainValues;
        this.showFrequencyValues = showFrequencyValues;
        this.showControlPoints = showControlPoints;
        invalidate();
    }

    public YsEqualizerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public YsEqualizerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Trims gains or pads it with zeros to frequencies.length, keeping the leading values. For
     * example, gains [a,b,c] with 5 frequencies becomes [a,b,c,0,0]. When the lengths already
     * match, the array is left as it is.
     */
    private void resizeGains() {
        int size = frequencies.length;
        if (gains.length != size) {
            int[] newGains = new int[size];
            if (gains.length < size) {
                System.arraycopy(gains, 0, newGains, 0, gains.length);
                for (int i = gains.length; i < size; i++) {
                    newGains[i] = 0;
                }
            } else {
                System.arraycopy(gains, 0, newGains, 0, size);
            }
            gains = newGains;
        }
    }

    /**
     * Converts a padding-relative touch y into a whole gain using the same plot height as onDraw.
     * For example, with range -9..9, a plot height of 400 and y = topMargin + 100, normalized is
     * 0.25, giving 9 - 4.5 = 4.5, which Math.round turns into 5.
     */
    private int yToGain(float y) {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float plotHeight = h - topMargin - bottomMargin;
        float normalized = (y - topMargin) / plotHeight;
        normalized = Math.max(0, Math.min(1, normalized));
        return Math.round(maxGain - normalized * (maxGain - minGain));
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Needs at least two points (four floats). It moves to the first point and then lets the
     * chosen builder add the segments to the shared path, which drawGainCurve has already reset.
     */
    private void drawCurve(Canvas canvas, float[] points, float left, float top, float plotHeight) {
        if (points.length < 4) return;
        path.moveTo(points[0], points[1]);
        if (bezierType) {
            buildBezierCurve(points);
        } else {
            buildPolyline(points);
        }
        canvas.drawPath(path, curvePaint);
        if (showControlPoints) {
            drawControlPoints(canvas, points);
        }
    }

    /**
     * Builds a Catmull-Rom style spline as cubic Bezier segments. Each segment from point i to
     * point i+1 takes its handles from the neighbouring points. For the first and last segments,
     * the missing neighbour is mirrored through the end point.
     */
    private void buildBezierPath(Path path, ArrayList smoothPoints, boolean drawControls) {
        if (smoothPoints.size() < 2) return;
        int n = smoothPoints.size();

        // With a smoothFactor of 1, tension is 1/6, which is the usual Catmull-Rom to Bezier
        // factor. Larger values give rounder curves, and the clamp keeps handles from collapsing
        // or overshooting too far.
        float tension = Math.max(0.25f, Math.min(1.45f, smoothFactor)) / 6;

        // The reset throws away the moveTo already made by drawCurve, so the start point has to be
        // moved to again here.
        path.reset();
        path.moveTo(((PointBean) smoothPoints.get(0)).getX(), ((PointBean) smoothPoints.get(0)).getY());

        for (int i = 0; i < n - 1; i++) {
            PointBean p0 = (PointBean) smoothPoints.get(i);
            PointBean p1 = (PointBean) smoothPoints.get(i + 1);
            float p0x, p0y;
            // Phantom previous point mirrored from p1 through p0. For example, p0 (0,0) and p1
            // (10,0) give (-10,0).
            if (i == 0) {
                p0x = 2 * p0.getX() - p1.getX();
                p0y = 2 * p0.getY() - p1.getY();
            } else {
                PointBean pPrev = (PointBean) smoothPoints.get(i - 1);
                p0x = pPrev.getX();
                p0y = pPrev.getY();
            }

            float p2x, p2y;
            if (i + 2 < n) {
                PointBean pNext = (PointBean) smoothPoints.get(i + 2);
                p2x = pNext.getX();
                p2y = pNext.getY();
            } else {
                p2x = 2 * p1.getX() - p0.getX();
                p2y = 2 * p1.getY() - p0.getY();
            }
            // Worked example with tension 0.2 for points (0,0), (10,0), (20,10): cp1 = (0,0) +
            // ((10,0) - (-10,0)) * 0.2 = (4,0), and cp2 = (10,0) - ((20,10) - (0,0)) * 0.2 =
            // (6,-2).
            float cp1x = p0.getX() + (p1.getX() - p0x) * tension;
            float cp1y = p0.getY() + (p1.getY() - p0y) * tension;
            float cp2x = p1.getX() - (p2x - p0.getX()) * tension;
            float cp2y = p1.getY() - (p2y - p0.getY()) * tension;

            path.cubicTo(cp1x, cp1y, cp2x, cp2y, p1.getX(), p1.getY());
        }
    }

    /**
     * Repeats the control-point maths from buildBezierPath on the raw coordinate array, so the
     * markers sit on the curve's real handles. Each handle is drawn as an 8 px circle with a line
     * back to its anchor, in fixed red and yellow rather than the theme colours.
     */
    private void drawControlPoints(Canvas canvas, float[] points) {
        int n = points.length / 2;
        if (n < 2) return;
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setAlpha(200);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.YELLOW);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        linePaint.setAntiAlias(true);
        linePaint.setAlpha(150);

        // This must stay identical to the tension in buildBezierPath, or the markers will drift
        // away from the drawn curve.
        float tension = Math.max(0.25f, Math.min(1.45f, smoothFactor)) / 6;

        for (int i = 0; i < n - 1; i++) {
            float x0 = points[i * 2];
            float y0 = points[i * 2 + 1];
            float x1 = points[(i + 1) * 2];
            float y1 = points[(i + 1) * 2 + 1];

            float p0x, p0y;
            if (i == 0) {
                p0x = 2 * x0 - x1;
                p0y = 2 * y0 - y1;
            } else {
                p0x = points[(i - 1) * 2];
                p0y = points[(i - 1) * 2 + 1];
            }

            float p2x, p2y;
            if (i + 2 < n) {
                p2x = points[(i + 2) * 2];
                p2y = points[(i + 2) * 2 + 1];
            } else {
                p2x = 2 * x1 - x0;
                p2y = 2 * y1 - y0;
            }

            float cp1x = x0 + (x1 - p0x) * tension;
            float cp1y = y0 + (y1 - p0y) * tension;
            float cp2x = x1 - (p2x - x0) * tension;
            float cp2y = y1 - (p2y - y0) * tension;

            canvas.drawCircle(cp1x, cp1y, 8f, paint);
            canvas.drawCircle(cp2x, cp2y, 8f, paint);

            canvas.drawLine(x0, y0, cp1x, cp1y, linePaint);
            canvas.drawLine(x1, y1, cp2x, cp2y, linePaint);
        }
    }

    /**
     * Wraps the interleaved coordinate array into PointBean objects so buildBezierPath can read
     * the points.
     */
    private void buildBezierCurve(float[] yValues) {
        int count = yValues.length / 2;
        if (count < 2) return;

        ArrayList points= new ArrayList();
        for (int i = 0; i < count; i++) {
            points.add(new PointBean(yValues[i * 2], yValues[i * 2 + 1]));
        }
        buildBezierPath(path, points, false);
    }

    /**
     * Walks along the line in 8 px dashes separated by 5 px gaps. For example, a 30 px line gives
     * dashes 0-8, 13-21 and 26-30. A zero-length line leaves remaining at 0, so nothing is drawn.
     */
    private void drawDashedLine(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint) {
        float dashLength = 8f;
        float gapLength = 5f;
        float totalLength = (float) Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));
        float unitX = (endX - startX) / totalLength;
        float unitY = (endY - startY) / totalLength;
        float remaining = totalLength;
        while (remaining > 0) {
            float segmentLength = Math.min(dashLength, remaining);
            float segmentEndX = startX + unitX * segmentLength;
            float segmentEndY = startY + unitY * segmentLength;
            canvas.drawLine(startX, startY, segmentEndX, segmentEndY, paint);
            remaining -= segmentLength;
            // 剩余长度不足一个间隔时结束
            if (!(remaining > gapLength)) {
                break;
            }
            startX = segmentEndX + unitX * gapLength;
            startY = segmentEndY + unitY * gapLength;
            remaining -= gapLength;
        }
    }

    /**
     * Draws a 20 px filled dot at every band in selectedPointColor. The selected band is not drawn
     * any differently.
     */
    private void drawPoints(Canvas canvas, float[] coords) {
        int pointCount = coords.length / 2;
        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(selectedPointColor);
        for (int i = 0; i < pointCount; i++) {
            float x = coords[i * 2];
            float y = coords[i * 2 + 1];
            canvas.drawCircle(x, y, 20f, circlePaint);
        }
    }

    /**
     * width and height are the plot size after margins. This method maps each gain to a screen
     * point, saves the points for hit testing and draws the curve and dots. When the two array
     * lengths differ, it returns before pointCoords is rewritten.
     */
    private void drawGainCurve(Canvas canvas, float width, float height) {
        if (gains.length != frequencies.length) return;
        float left = leftMargin;
        float top = topMargin;
        float plotWidth = width;
        float plotHeight = height;
        path.reset();
        // The 30 px inset on both sides matches drawGrid and drawFrequencyLabels, so dots, dashed
        // lines and labels line up.
        float plotLeft = left + GRAPH_HORIZONTAL_MARGIN;
        float plotWidthActual = plotWidth - GRAPH_HORIZONTAL_MARGIN - GRAPH_HORIZONTAL_MARGIN;
        float gainRange = maxGain - minGain;
        float[] coords = new float[gains.length * 2];
        for (int i = 0; i < gains.length; i++) {
            // Bands are spaced evenly. For example, with a plot width of 600 and 10 bands,
            // plotLeft is 110, the usable width is 540 and the step is 60, so band 3 sits at x =
            // 290.
            float x = plotLeft + (plotWidthActual * i) / (frequencies.length - 1);
            // minGain is a float, so this is float division. For example, a gain of 3 in -9..9
            // with a plot height of 400 gives y = 40 + 400 - (12/18)*400 ≈ 173.3.
            float y = top + plotHeight - ((gains[i] - minGain) / gainRange) * plotHeight;
            coords[i * 2] = x;
            coords[i * 2 + 1] = y;
        }
        // The touch handlers read these points later, so hit testing follows whatever was drawn
        // last.
        pointCoords = coords;
        drawCurve(canvas, coords, plotLeft, top, plotHeight);
        if (showControl) {
            drawPoints(canvas, coords);
        }
    }

    /**
     * Centres each frequency label under its band line, using the same x formula as drawGrid. A
     * single band is placed at the left edge so the formula never divides by zero.
     */
    private void drawFrequencyLabels(Canvas canvas, float width, float height) {
        float left = leftMargin;
        float top = topMargin;
        float plotLeft = left + GRAPH_HORIZONTAL_MARGIN;
        float bottomMarginLabel = dpToPx(8f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font ascent is negative, so subtracting it puts the top of the text 8 dp below the plot
        // bottom.
        float textY = top + height + bottomMarginLabel - fm.ascent;
        int numPoints = frequencies.length;
        float plotWidth = width - GRAPH_HORIZONTAL_MARGIN - GRAPH_HORIZONTAL_MARGIN;
        for (int i = 0; i < numPoints; i++) {
            float pointX = (numPoints == 1) ? plotLeft : plotLeft + (plotWidth * i) / (numPoints - 1);
            String text = formatFrequency(frequencies[i]);
            canvas.drawText(text, pointX, textY, textPaint);
        }
    }

    /**
     * Uses integer division above 1000. For example, 1500 becomes "1k", 12000 becomes "12k" and
     * 640 stays "640".
     */
    private String formatFrequency(int frequency) {
        if (frequency >= 1000) {
            int thousands = frequency / 1000;
            return thousands + "k";
        } else {
            return String.valueOf(frequency);
        }
    }

    /**
     * Places each y-axis label at its gain level and adds a plus sign to positive values. Returns
     * early when every label is equal, because the range would then be zero.
     */
    private void drawGainLabels(Canvas canvas, float height) {
        float top = topMargin;
        float plotHeight = height;
        float bottomY = top + plotHeight;
        float gainRange = maxGain - minGain;
        if (gainRange == 0) return;
        for (int i = 0; i < yAxisValues.length; i++) {
            float yPos = bottomY - ((yAxisValues[i] - minGain) / gainRange) * plotHeight;
            String text = (yAxisValues[i] > 0 ? "+" : "") + yAxisValues[i];
            float textY;
            // The offsets depend on position in the array, not on the value. The first entry is
            // pushed down 15 px and the last is pulled up 5 px.
            if (i == 0) {
                textY = yPos + 15f;
            } else if (i == yAxisValues.length - 1) {
                textY = yPos - 5f;
            } else {
                textY = yPos + 8f;
            }
            canvas.drawText(text, leftMargin / 2, textY, textPaint);
        }
    }

    /**
     * width and height are the plot size after margins. This draws one dashed vertical line per
     * band across the full plot height, plus a solid zero line.
     */
    private void drawGrid(Canvas canvas, float width, float height) {
        float left = leftMargin;
        float top = topMargin;
        float plotWidth = width;
        float plotHeight = height;
        float bottomY = top + plotHeight;

        // 横向范围与 drawGainCurve 和 drawFrequencyLabels 一致
        float plotLeft = left + GRAPH_HORIZONTAL_MARGIN;
        float plotWidthActual = plotWidth - GRAPH_HORIZONTAL_MARGIN - GRAPH_HORIZONTAL_MARGIN;

        int numPoints = frequencies.length;

        if (numPoints >= 1) {
            if (numPoints == 1) {
                // 单个频率点：在左边界绘制竖线
                float pointX = plotLeft;
                drawDashedLine(canvas, pointX, top, pointX, bottomY, frequencyLinePaint);
            } else {
                // 多个频率点：从左边界的第一个点开始到右边的最后一个点结束
                for (int i = 0; i < numPoints; i++) {
                    float pointX = plotLeft + (plotWidthActual * i) / (numPoints - 1);
                    drawDashedLine(canvas, pointX, top, pointX, bottomY, frequencyLinePaint);
                }
            }
        }
        // The zero line is drawn only when 0 falls inside a non-empty gain range. For example,
        // with -9..9 it sits halfway down the plot.
        if (maxGain > minGain && 0 >= minGain && 0 <= maxGain && numPoints >= 1) {
            float zeroY = bottomY - ((0 - minGain) / (maxGain - minGain)) * plotHeight;
            // 零线从左到结束，使用与频率线相同的范围
            float x1 = plotLeft;
            float x2 = (numPoints == 1) ? plotLeft : plotLeft + plotWidthActual;
            if (x2 > x1) {
                canvas.drawLine(x1, zeroY, x2, zeroY, zeroLinePaint);
            }
        }
    }

    /**
     * Adds straight segments from the second point onward. It relies on drawCurve having already
     * moved to the first point.
     */
    private void buildPolyline(float[] y) {
        int count = y.length / 2;
        if (count < 2) return;
        for (int i = 1; i < count; i++) {
            path.lineTo(y[i * 2], y[i * 2 + 1]);
        }
    }

    /**
     * Returns the index of the closest band within touchRadius, or -1 when none is in range or
     * nothing has been drawn. Because the comparison is strict, a tie keeps the lower index.
     */
    private int findNearestPoint(float touchX, float touchY) {
        if (pointCoords == null) {
            return -1;
        }
        int pointCount = pointCoords.length / 2;
        int nearestIndex = -1;
        float minDistance = Float.MAX_VALUE;
        for (int i = 0; i < pointCount; i++) {
            float px = pointCoords[i * 2];
            float py = pointCoords[i * 2 + 1];
            float dx = touchX - px;
            float dy = touchY - py;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            if (distance < touchRadius && distance < minDistance) {
                minDistance = distance;
                nearestIndex = i;
            }
        }
        return nearestIndex;
    }

    /**
     * Runs on ACTION_DOWN. It returns false when no band is hit, and Android then stops sending
     * the rest of that gesture to this view.
     */
    private boolean selectPoint(float touchX, float touchY) {
        if (pointCoords == null) {
            return false;
        }
        int pointIndex = findNearestPoint(touchX, touchY);
        if (pointIndex >= 0) {
            selectedPointIndex = pointIndex;
            dragging = true;
            if (gainListener != null) {
                gainListener.onPointSelected(selectedPointIndex);
            }
            return true;
        }
        return false;
    }

    /**
     * Only the vertical position matters here. The band's gain is changed in place, and the
     * listener and redraw fire only when the rounded value actually changes.
     */
    private boolean dragPoint(float touchX, float touchY) {
        if (!dragging || selectedPointIndex < 0 || pointCoords == null) {
            return false;
        }
        int newGain = yToGain(touchY);
        // A second clamp to the rounded range ends of minGain and maxGain.
        newGain = Math.max(Math.round(minGain), Math.min(Math.round(maxGain), newGain));
        if (gains[selectedPointIndex] != newGain) {
            gains[selectedPointIndex] = newGain;
            if (gainListener != null) {
                gainListener.onGainChanged(selectedPointIndex, newGain);
            }
            invalidate();
        }
        // Returns true even when the gain did not change, so the view keeps receiving the move
        // events.
        return true;
    }

    /**
     * Runs on UP and CANCEL. onGainReleased fires only if a drag was active. The points listener
     * gets a copy of the gains, so later in-place drags do not change the array it was handed.
     */
    private boolean releasePoint(float touchX, float touchY) {
        if (dragging && selectedPointIndex >= 0) {
            if (gainListener != null) {
                gainListener.onGainReleased(selectedPointIndex, gains[selectedPointIndex]);
            }
        }
        if (controlPointsListener != null) {
            int[] coords = new int[gains.length];
            System.arraycopy(gains, 0, coords, 0, gains.length);
            controlPointsListener.onControlPointsDrawn(coords);
        }
        selectedPointIndex = -1;
        dragging = false;
        return true;
    }

    /**
     * Builds every paint and the shared Path. It is run from the constructors, where resources are
     * already available for the dp and sp conversions.
     */
    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(2f);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        frequencyLinePaint = new Paint();
        frequencyLinePaint.setColor(frequencyLineColor);
        frequencyLinePaint.setStrokeWidth(dpToPx(1f));
        frequencyLinePaint.setStyle(Paint.Style.STROKE);
        frequencyLinePaint.setAntiAlias(true);
        frequencyLinePaint.setDither(true);
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(spToPx(12f));
        textPaint.setAntiAlias(true);
        // Centre alignment is why the labels are drawn at the band's x position or at leftMargin /
        // 2.
        textPaint.setTextAlign(Paint.Align.CENTER);
        curvePaint = new Paint();
        curvePaint.setColor(curveColor);
        curvePaint.setStrokeWidth(dpToPx(1f));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setAntiAlias(true);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        curvePaint.setStrokeJoin(Paint.Join.ROUND);
        curvePaint.setDither(true);
        pointFillPaint = new Paint();
        pointFillPaint.setColor(pointFillColor);
        pointFillPaint.setStyle(Paint.Style.FILL);
        pointFillPaint.setAlpha(80);
        pointFillPaint.setAntiAlias(true);
        selectedPointPaint = new Paint();
        selectedPointPaint.setColor(Color.parseColor("#00AEEF"));
        selectedPointPaint.setStyle(Paint.Style.FILL);
        selectedPointPaint.setAntiAlias(true);
        selectedPointPaint.setAlpha(255);
        zeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        zeroLinePaint.setColor(Color.parseColor("#999999"));
        zeroLinePaint.setStrokeWidth(dpToPx(0.5f));
        zeroLinePaint.setStyle(Paint.Style.STROKE);
        path = new Path();
    }

    /**
     * Horizontal inset in pixels, applied on both sides of the plot. It keeps the first and last
     * band away from the margin edges.
     */
    private static final float GRAPH_HORIZONTAL_MARGIN = 30f;

    /**
     * scaledDensity includes the user's font-size setting, so label size follows it.
     */
    private float spToPx(float sp) {
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Sets the gain range to the smallest and largest y-axis labels. For example, {12,6,0,-6,-12}
     * gives -12..12.
     */
    private void updateGainRange() {
        if (yAxisValues == null || yAxisValues.length == 0) {
            minGain = -9f;
            maxGain = 9f;
            return;
        }
        int min = yAxisValues[0];
        int max = yAxisValues[0];
        for (int value : yAxisValues) {
            if (value < min) {
                min = value;
            }
            if (value > max) {
                max = value;
            }
        }
        minGain = min;
        maxGain = max;
    }

    public boolean getBezierType() {
        return bezierType;
    }

    /**
     * Returns the live array rather than a copy. Writes made through it appear on the next redraw,
     * and later drags change what the caller holds.
     */
    public int[] getCurrentGains() {
        return gains;
    }

    public FrequencyMode getFrequencyMode() {
        return frequencyMode;
    }

    public int getSelectedPointIndex() {
        return selectedPointIndex;
    }

    public float getSmoothFactor() {
        return smoothFactor;
    }

    public float getTouchRadius() {
        return touchRadius;
    }

    /**
     * Stops early when the padded or margined area is empty, which also leaves pointCoords
     * unchanged. The translate, wrapped in save and restore, lets every helper work relative to
     * the padding origin. The grid is drawn first so the curve paints over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float paddingLeft = getPaddingLeft();
        float paddingTop = getPaddingTop();
        float paddingRight = getPaddingRight();
        float paddingBottom = getPaddingBottom();
        float width = getWidth() - paddingLeft - paddingRight;
        float height = getHeight() - paddingTop - paddingBottom;
        if (width <= 0 || height <= 0) {
            return;
        }
        float plotWidth = width - leftMargin - rightMargin;
        float plotHeight = height - topMargin - bottomMargin;
        if (plotWidth <= 0 || plotHeight <= 0) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        drawGrid(canvas, plotWidth, plotHeight);
        if (showGainValues) {
            drawGainLabels(canvas, plotHeight);
        }
        if (showFrequencyValues) {
            drawFrequencyLabels(canvas, plotWidth, plotHeight);
        }
        drawGainCurve(canvas, plotWidth, plotHeight);
        canvas.restore();
    }

    /**
     * Subtracts padding so touch coordinates match the translated drawing space that pointCoords
     * was recorded in. When interaction is disabled, or for other actions, the default View
     * handling is used.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouchInteraction) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() - getPaddingLeft();
        float y = event.getY() - getPaddingTop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return selectPoint(x, y);
            case MotionEvent.ACTION_MOVE:
                return dragPoint(x, y);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return releasePoint(x, y);
        }
        return super.onTouchEvent(event);
    }

    public void setBezierType(boolean bezierType) {
        this.bezierType = bezierType;
        invalidate();
    }

    /**
     * drawPoints builds its paint from selectedPointColor on each draw, so the new colour applies
     * there. The handle markers keep their fixed colours.
     */
    public void setColorTheme(int lineColor, int fillColor, int selectedColor) {
        this.curveColor = lineColor;
        this.pointFillColor = fillColor;
        this.selectedPointColor = selectedColor;
        curvePaint.setColor(lineColor);
        pointFillPaint.setColor(fillColor);
        selectedPointPaint.setColor(selectedColor);
        invalidate();
    }

    /**
     * Null or empty input is ignored and the input array is always copied. When a 5-value array
     * meets 10 bands, or the reverse, the view switches to the matching mode, copies the values
     * and switches back so setFrequencyMode converts them. For example, [0,2,4,6,8] on 10 bands
     * becomes [0,1,2,3,4,5,5,6,7,8]. Any other length mismatch is trimmed or zero-padded.
     */
    public void setCurrentGains(int[] gains) {
        if (gains != null && gains.length > 0) {
            if (gains.length == frequencies.length) {
                this.gains = new int[gains.length];
                System.arraycopy(gains, 0, this.gains, 0, gains.length);
            } else {
                if (gains.length == 5 && frequencies.length == 10) {
                    setFrequencyMode(FrequencyMode.MODE_5_POINTS);
                    this.gains = new int[gains.length];
                    System.arraycopy(gains, 0, this.gains, 0, gains.length);
                    setFrequencyMode(FrequencyMode.MODE_10_POINTS);
                } else if (gains.length == 10 && frequencies.length == 5) {
                    setFrequencyMode(FrequencyMode.MODE_10_POINTS);
                    this.gains = new int[gains.length];
                    System.arraycopy(gains, 0, this.gains, 0, gains.length);
                    setFrequencyMode(FrequencyMode.MODE_5_POINTS);
                } else {
                    this.gains = new int[gains.length];
                    System.arraycopy(gains, 0, this.gains, 0, gains.length);
                    resizeGains();
                }
            }
            invalidate();
        }
    }

    /**
     * Disabling clears the selection and drag state so a later enable cannot resume a stale drag.
     * No release callback is sent when this happens.
     */
    public void setEnableTouchInteraction(boolean enable) {
        this.enableTouchInteraction = enable;
        if (!enable) {
            selectedPointIndex = -1;
            dragging = false;
        }
        invalidate();
    }

    /**
     * Switches between the two built-in tables and converts the current gains to the new band
     * count. Passing null or the current mode does nothing.
     */
    public void setFrequencyMode(FrequencyMode mode) {
        if (mode == null || mode == frequencyMode) {
            return;
        }
        int[] oldGains = gains.clone();
        FrequencyMode oldMode = frequencyMode;
        frequencyMode = mode;
        if (mode == FrequencyMode.MODE_5_POINTS) {
            frequencies = frequencies5;
            // Going from 10 to 5 bands keeps the gains of bands 0, 2, 4, 7 and 9 and drops the
            // others.
            if (oldMode == FrequencyMode.MODE_10_POINTS && oldGains.length == 10) {
                gains = new int[]{
                        oldGains[0], oldGains[2], oldGains[4], oldGains[7], oldGains[9]
                };
            } else {
                resizeGains();
            }
        } else {
            frequencies = frequencies10;
            // Going from 5 to 10 bands fills the gaps with integer averages of the neighbouring
            // bands, which truncate toward zero. For example, 3 and -4 give 0. Slots 5 and 6 both
            // get the average of bands 2 and 3.
            if (oldMode == FrequencyMode.MODE_5_POINTS && oldGains.length == 5) {
                gains = new int[10];
                gains[0] = oldGains[0];
                gains[1] = (oldGains[0] + oldGains[1]) / 2;
                gains[2] = oldGains[1];
                gains[3] = (oldGains[1] + oldGains[2]) / 2;
                gains[4] = oldGains[2];
                gains[5] = (oldGains[2] + oldGains[3]) / 2;
                gains[6] = (oldGains[2] + oldGains[3]) / 2;
                gains[7] = oldGains[3];
                gains[8] = (oldGains[3] + oldGains[4]) / 2;
                gains[9] = oldGains[4];
            } else {
                resizeGains();
            }
        }
        invalidate();
    }

    /**
     * Keeps the given array by reference. A length of 5 or 10 also replaces that mode's table and
     * sets the mode directly. Gains are then only trimmed or padded, not converted, and other
     * lengths leave the mode unchanged.
     */
    public void setFrequencyValues(int[] frequencies) {
        this.frequencies = frequencies;
        if (frequencies.length == 5) {
            frequencyMode = FrequencyMode.MODE_5_POINTS;
            frequencies5 = frequencies;
        } else if (frequencies.length == 10) {
            frequencyMode = FrequencyMode.MODE_10_POINTS;
            frequencies10 = frequencies;
        }
        resizeGains();
        invalidate();
    }

    /**
     * Stores the value as given, without clamping it to the gain range and without calling any
     * listener. An out-of-range index is ignored.
     */
    public void setGainAt(int index, int gain) {
        if (index >= 0 && index < gains.length) {
            gains[index] = gain;
            invalidate();
        }
    }

    /**
     * Does the same as setYAxisValues. It needs at least two labels, keeps the array by reference
     * and recomputes minGain and maxGain.
     */
    public void setGainValues(int[] values) {
        if (values != null && values.length >= 2) {
            yAxisValues = values;
            updateGainRange();
            invalidate();
        }
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    public void setOnControlPointsDrawnListener(OnControlPointsDrawnListener listener) {
        this.controlPointsListener = listener;
    }

    public void setOnGainChangedListener(OnGainChangedListener listener) {
        this.gainListener = listener;
    }

    /**
     * Takes effect only on the next redraw, because it does not invalidate.
     */
    public void setShowControl(boolean showControl) {
        this.showControl = showControl;
    }

    public void setShowControlPoints(boolean showControlPoints) {
        this.showControlPoints = showControlPoints;
        invalidate();
    }

    public void setShowFrequencyValues(boolean showFrequencyValues) {
        this.showFrequencyValues = showFrequencyValues;
        invalidate();
    }

    public void setShowGainValues(boolean showGainValues) {
        this.showGainValues = showGainValues;
        invalidate();
    }

    /**
     * Any value is accepted and stored; the clamp to 0.25..1.45 happens only when drawing.
     */
    public void setSmoothFactor(float factor) {
        this.smoothFactor = factor;
        invalidate();
    }

    /**
     * Applies from the next ACTION_DOWN onward.
     */
    public void setTouchRadius(float radius) {
        this.touchRadius = radius;
    }

    public void setYAxisValues(int[] yAxisValues) {
        if (yAxisValues != null && yAxisValues.length >= 2) {
            this.yAxisValues = yAxisValues;
            updateGainRange();
            invalidate();
        }
    }

    /**
     * The two band layouts. setFrequencyMode uses them to pick the frequency table and the gain
     * conversion.
     */
    public enum FrequencyMode {

        MODE_5_POINTS(5),

        MODE_10_POINTS(10);
        private final int pointCount;
        FrequencyMode(int count) {
            this.pointCount = count;
        }
    }

    /**
     * Despite the names, this receives each band's gain value after every touch release, not
     * screen coordinates.
     */
    public interface OnControlPointsDrawnListener {
        void onControlPointsDrawn(int[] coords);
    }

    /**
     * Call order within one gesture is onPointSelected on a hit, then onGainChanged for each new
     * whole gain while dragging, then onGainReleased with the final gain.
     */
    public interface OnGainChangedListener {
        void onGainChanged(int pointIndex, int gain);
        void onGainReleased(int pointIndex, int gain);
        void onPointSelected(int pointIndex);
    }
}
