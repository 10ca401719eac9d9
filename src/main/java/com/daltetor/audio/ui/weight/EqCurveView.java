/*
 * Draws the summed frequency response of a set of equaliser bands on a logarithmic axis from 20 Hz
 * to 20 kHz. The setters fill parallel per-band arrays, and setFrequencies must run first because
 * it sizes them. onDraw adds each band's BiquadResponse value at 1000 log-spaced frequencies and
 * rounds the extremes into a gain range. A ValueAnimator eases the visible range toward that
 * result. The view then paints the background, grid, labels, smoothed curve, per-band handle
 * positions and a dashed 16 dB line; it consumes no touch input.
 */
package com.daltetor.audio.ui.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import dsp.BiquadResponse;

public class EqCurveView extends View {

    /**
     * Maps the integer codes 1 to 5 to band filter shapes; the code is read only by fromCode.
     */
    public enum FilterType {
        PEAKING(1),     // 峰值（常规EQ）
        LOW_PASS(2),    // 低通
        HIGH_PASS(3),   // 高通
        HIGH_SHELF(4),  // 高架
        LOW_SHELF(5);   // 低架

        private final int code;

        FilterType(int code) {
            this.code = code;
        }

        /**
         * Linear search over the constants; an unknown code such as 0 or 9 yields PEAKING instead
         * of null, so setFilterTypes(int[]) never stores a null type.
         */
        public static FilterType fromCode(int code) {
            for (FilterType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return PEAKING;
        }
    }

    // 绘图画笔
    private Paint curvePaint;
    private Paint pointPaint;
    private Paint textPaint;

    // 曲线数据
    private Path curvePath;
    private int[] frequencies; // 频点频率
    private float[] gains;     // 各频点增益 (dB)
    private float[] qValues;   // 各频点Q值
    private FilterType[] filterTypes; // 各频点滤波器类型
    private float[] pointX;    // 触摸点X坐标
    private float[] pointY;    // 触摸点Y坐标

    private int selectedIndex = -1; // 当前选中的频率节点索引
    /**
     * Gap above the plot, reused in every gain-to-y mapping below so the curve, grid and labels
     * line up.
     */
    private float topPadding = 30f;

    /**
     * Range the y axis uses while drawing; the animator moves these toward the target values frame
     * by frame.
     */
    private float currentMinGain = -20;
    private float currentMaxGain = 20;
    /**
     * Last range handed to animateRange; onDraw compares against it so it does not restart an
     * animation already heading there.
     */
    private float targetMinGain = -20;
    private float targetMaxGain = 20;
    private ValueAnimator rangeAnimator;

    private boolean isDragging = false;
    private long lastTouchTime = 0;

    private float lastTouchX = 0, lastTouchY = 0;

    private OnPointChangeListener pointChangeListener;
    private OnQValueChangeListener qValueChangeListener;

    public EqCurveView(Context context) {
        super(context);
        initPaints();
    }

    public EqCurveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Hands out the internal array itself, so a caller's edits change the next draw without any
     * setter running.
     */
    public FilterType[] getFilterTypes() {
        return this.filterTypes;
    }     // 获取 滤波器类型

    public int[] getFrequencies() {
        return frequencies; // 返回当前频点频率
    }

    public float[] getGains() {
        return gains; // 返回当前各频点增益
    }

    public float[] getqValues() {
        return this.qValues;
    }     // Q值

    /**
     * Ignored unless the length equals the current band count, so call setFrequencies first to
     * size the arrays.
     */
    public void setFilterTypes(int[] filterTypeCodes) {
        if (filterTypeCodes.length != filterTypes.length) {
            return;
        }
        for (int i = 0; i < filterTypeCodes.length; i++) {
            filterTypes[i] = FilterType.fromCode(filterTypeCodes[i]);
        }
        invalidate();
    }

    /**
     * Copies into the existing array, so the caller's array is not kept and later edits to it have
     * no effect.
     */
    public void setFilterTypes(FilterType[] types) {
        if (types.length != filterTypes.length) {
            return;
        }
        System.arraycopy(types, 0, filterTypes, 0, types.length);
        invalidate();
    }

    /**
     * Keeps the caller's array by reference, but reallocates the handle coordinate arrays on every
     * call. Gains, Q values and types are kept when their length still matches. Going from 10 to
     * 10 bands keeps the gains, while going from 10 to 8 resets every band to 0 dB, Q 0.7 and
     * PEAKING.
     */
    public void setFrequencies(int[] frequencies) {
        this.frequencies = frequencies;
        this.pointX = new float[frequencies.length];
        this.pointY = new float[frequencies.length];

        // 初始化增益数组（默认0dB）
        if (this.gains == null || this.gains.length != frequencies.length) {
            this.gains = new float[frequencies.length];
            for (int i = 0; i < frequencies.length; i++) {
                this.gains[i] = 0;
            }
        }

        // 初始化Q值数组（默认0.7）
        if (this.qValues == null || this.qValues.length != frequencies.length) {
            this.qValues = new float[frequencies.length];
            for (int i = 0; i < frequencies.length; i++) {
                this.qValues[i] = 0.7f;
            }
        }

        // 初始化滤波器类型数组（默认峰值）
        if (this.filterTypes == null || this.filterTypes.length != frequencies.length) {
            this.filterTypes = new FilterType[frequencies.length];
            for (int i = 0; i < frequencies.length; i++) {
                this.filterTypes[i] = FilterType.PEAKING;
            }
        }

        invalidate();
    }

    /**
     * Before any setFrequencies call the arrays have length 0, so a non-empty gains array is
     * silently dropped.
     */
    public void setGains(float[] gains) {
        if (gains.length != this.gains.length) return;
        System.arraycopy(gains, 0, this.gains, 0, gains.length);
        invalidate();
    }

    public void setOnPointChangeListener(OnPointChangeListener listener) {
        this.pointChangeListener = listener;
    }

    public void setOnQValueChangeListener(OnQValueChangeListener listener) {
        this.qValueChangeListener = listener;
    }

    /**
     * Same length rule as setGains: values are copied only when the count matches the band count.
     */
    public void setQValues(float[] qValues) {
        if (qValues.length != this.qValues.length) return;
        System.arraycopy(qValues, 0, this.qValues, 0, qValues.length);
        invalidate();
    }

    /**
     * 设置动画范围（平滑过渡）
     */
    private void animateRange(float targetMin, float targetMax) {
        if (rangeAnimator != null && rangeAnimator.isRunning()) {
            rangeAnimator.cancel();
        }

        float startMin = currentMinGain;
        float startMax = currentMaxGain;
        targetMinGain = targetMin;
        targetMaxGain = targetMax;

        // Runs a 0-to-1 fraction over 400 ms; the lambda captures the start and target values
        // fixed at this call.
        rangeAnimator = ValueAnimator.ofFloat(0f, 1f);
        rangeAnimator.setDuration(400);
        rangeAnimator.addUpdateListener(
                animation -> interpolateRange(startMin, targetMin, startMax, targetMax, animation));
        rangeAnimator.start();
    }

    private void initPaints() {
        // 曲线画笔
        curvePaint = new Paint();
        curvePaint.setColor(Color.parseColor("#A77BFF"));
        curvePaint.setStrokeWidth(6);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setAntiAlias(true);

        // 点画笔
        pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);

        // 文字画笔
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#1A1A1A"));
        textPaint.setTextSize(24);
        textPaint.setAntiAlias(true);

        // 初始化数据
        curvePath = new Path();
        // Empty arrays let onDraw return early and keep the setters' length checks from hitting
        // null before setFrequencies.
        frequencies = new int[0];
        gains = new float[0];
        qValues = new float[0];
        filterTypes = new FilterType[0];
        pointX = new float[0];
        pointY = new float[0];
    }

    /**
     * 插值计算动画参数
     */
    private void interpolateRange(
            float startMin, float targetMin, float startMax, float targetMax, ValueAnimator animator) {
        // Linear blend, for example start -20, target -8 and ratio 0.5 give a lower bound of -14.
        float ratio = (float) animator.getAnimatedValue();
        currentMinGain = startMin + (targetMin - startMin) * ratio;
        currentMaxGain = startMax + (targetMax - startMax) * ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing at all, not even the background, is drawn until bands exist.
        if (frequencies == null || frequencies.length == 0) return;

        double minY = Float.POSITIVE_INFINITY; // 跟踪最小总增益
        double maxY = Float.NEGATIVE_INFINITY; // 跟踪最大总增益

        // First pass only finds the lowest and highest summed gain so the axis range can be chosen
        // before drawing.
        for (int i = 0; i < 1000; i++) {

            // Log spacing: i = 0 gives 20 Hz, i = 999 gives 20 × 1000 = 20000 Hz, and each step
            // multiplies by 1000^(1/999).
            float freq = (float) (20 * Math.pow(1000, i / 999.0));

            double totalGain = 0.0f;
            for (int j = 0; j < frequencies.length; j++) {
                // Band contributions are simply added as dB values; the low-pass and high-pass
                // calls take no gain argument.
                switch (filterTypes[j]) {
                    case PEAKING:  // 峰值（常规EQ）
                        totalGain += BiquadResponse.peaking(freq, frequencies[j], gains[j], qValues[j]);
                        break;
                    case LOW_PASS: // 低通
                        totalGain += BiquadResponse.lowPass(freq, frequencies[j], qValues[j]);
                        break;
                    case HIGH_PASS: // 高通
                        totalGain += BiquadResponse.highPass(freq, frequencies[j], qValues[j]);
                        break;
                    case HIGH_SHELF: // 高架
                        totalGain += BiquadResponse.highShelf(freq, frequencies[j], gains[j], qValues[j]);
                        break;
                    case LOW_SHELF:  // 低架
                        totalGain += BiquadResponse.lowShelf(freq, frequencies[j], gains[j], qValues[j]);
                        break;
                }
            }
            if (totalGain < minY) {
                minY = totalGain;
            }
            if (totalGain > maxY) {
                maxY = totalGain;
            }
        }
        float valueRange = 4;
        // Rounds outward to multiples of 2 and adds a 2 dB margin. For example, minY -5.3 gives
        // floor(-2.65) × 2 - 2 = -8, and maxY 3.1 gives ceil(1.55) × 2 + 2 = 6.
        float dynamicMinY = (float) Math.floor(minY / (valueRange / 2)) * (valueRange / 2) - valueRange / 2; // 留边界
        float dynamicMaxY = (float) Math.ceil(maxY / (valueRange / 2)) * (valueRange / 2) + valueRange / 2;

        // The clamps keep 0 dB inside the range, for example minY 5 would give 2 and becomes 0.
        // Together with the margins, the range is always at least 4 dB wide, so the divisions by
        // (max - min) below are never by zero.
        if (dynamicMinY > 0) {
            dynamicMinY = 0;
        }
        if (dynamicMaxY < 0) {
            dynamicMaxY = 0;
        }

        // Each animation frame calls invalidate and re-enters onDraw; the comparison with the
        // target means a new animation starts only when the computed range actually changes.
        if (dynamicMinY != targetMinGain || dynamicMaxY != targetMaxGain) {
            animateRange(dynamicMinY, dynamicMaxY);
        }

        // 绘图区域尺寸
        float width = getWidth();
        float height = getHeight();

        // 计算 Y 轴标签的最大宽度
        String maxLabel = String.valueOf((int) currentMinGain); // 最大负数通常最宽
        float yLabelWidth = textPaint.measureText(maxLabel); // Y 轴标签最大宽度
        float rightPadding = 25; // 右侧额外边距（可调整）

        // 动态计算左右边距
        float leftPadding = 20 + yLabelWidth; // 左侧为标签留空间
        float rightPadding2 = rightPadding; // 右侧留空间
        float bottomPadding = 45; // 底部为 X 轴标签留空间

        // 计算实际绘图区域
        float plotWidth = width - leftPadding - rightPadding2;
        float plotHeight = height - topPadding - bottomPadding;

        Paint whiteBgPaint = new Paint();
        whiteBgPaint.setColor(Color.parseColor("#3E3E3E")); // 背景颜色
        whiteBgPaint.setAntiAlias(true);

        // Corner radius is 15 dp converted to pixels with the display density.
        float cornerRadius = 15 * getResources().getDisplayMetrics().density; // 15dp 转换为像素
        canvas.drawRoundRect(
                leftPadding,
                topPadding,
                width - rightPadding2,
                height - bottomPadding,
                cornerRadius,
                cornerRadius,
                whiteBgPaint);

        float density = getResources().getDisplayMetrics().density;

        // 绘制Y轴标签
        textPaint.setColor(Color.parseColor("#1A1A1A"));
        Paint gridPaint = new Paint(); // 网格线画笔
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStrokeWidth(1);
        gridPaint.setAlpha(100); // 透明度

        int step = 4;
        // Labels fall on multiples of 4 inside the range. With -8 to 6, startStep is ceil(-2) = -2
        // and endStep is floor(1.5) = 1, giving -8, -4, 0 and 4.
        int startStep = (int) Math.ceil(currentMinGain / step);
        int endStep = (int) Math.floor(currentMaxGain / step);

        for (int i = startStep; i <= endStep; i++) {
            int value = i * step;
            // Maps currentMinGain to the plot's bottom edge and currentMaxGain to topPadding.
            float y = topPadding + plotHeight * (1 - (value - currentMinGain) / (currentMaxGain - currentMinGain));
            String text = String.format("%d", value);
            float textWidth = textPaint.measureText(text);
            float labelGap = 20; // 标签与线的间隔
            // Right-aligns each label 20 px left of the plot and lowers the baseline by a third of
            // the text size so the digits sit near the grid line.
            canvas.drawText(
                    text, leftPadding - labelGap - textWidth, y + textPaint.getTextSize() / 3, textPaint);

            // 绘制网格线
            if (i != startStep && i != endStep) {
                canvas.drawLine(leftPadding, y, leftPadding + plotWidth, y, gridPaint);
            }
        }

        // Main ticks get a label and a line; freqTicksLess only adds unlabelled lines, drawn
        // first.
        float[] freqTicks = {20, 100, 1000, 10000, 20000};
        float[] freqTicksLess = {
                30, 40, 50, 60, 70, 80, 90, 200, 300, 350, 450, 550, 650, 700, 800, 900, 2000, 3500, 5000, 6000, 7000, 8000,
                9000
        };

        // Both ends of the x axis in log10 units, 1.301 to 4.301, a span of 3 decades.
        float logMin = (float) Math.log10(freqTicks[0]); // 20Hz
        float logMax = (float) Math.log10(freqTicks[4]); // 20000Hz

        // 先绘制密集的灰色网格线
        for (float freq : freqTicksLess) {
            // Log placement, for example 1000 Hz lands at (3 - 1.301) / 3, about 0.566 of the plot
            // width.
            float x = leftPadding + plotWidth * (float) (Math.log10(freq) - logMin) / (logMax - logMin);
            canvas.drawLine(x, topPadding, x, height - bottomPadding, gridPaint);
        }

        // 再绘制主网格线
        for (int i = 0; i < freqTicks.length; i++) {
            float freq = freqTicks[i];
            float x = leftPadding + plotWidth * (float) (Math.log10(freq) - logMin) / (logMax - logMin);
            // 20 Hz and 20 kHz fall exactly on the edges and fail the strict test, so they get
            // labels but no line over the rounded background border.
            if (x > leftPadding && x < leftPadding + plotWidth) { // 确保在画布内
                canvas.drawLine(x, topPadding, x, height - bottomPadding, gridPaint);
            }
            String text;
            // 1000 becomes "1K", 10000 becomes "10K", and 100 stays "100".
            if (freq >= 1000) {
                text = String.format("%.0fK", freq / 1000);
            } else {
                text = String.format("%.0f", freq);
            }
            float textWidth = textPaint.measureText(text);
            canvas.drawText(text, x - textWidth / 2, height - bottomPadding + textPaint.getTextSize() + 5, textPaint);
        }

        // 绘制曲线
        curvePath.reset();

        // Second pass redraws the same 1000 samples, now mapped through the animated range and
        // final padding.
        float prevCenterX = -1;
        float prevCenterY = -1;
        for (int i = 0; i < 1000; i++) {
            float freq = (float) (20 * Math.pow(1000, i / 999.0));

            double totalGain = 0.0f;
            for (int j = 0; j < frequencies.length; j++) {
                switch (filterTypes[j]) {
                    case PEAKING:  // 峰值（常规EQ）
                        totalGain += BiquadResponse.peaking(freq, frequencies[j], gains[j], qValues[j]);
                        break;
                    case LOW_PASS: // 低通
                        totalGain += BiquadResponse.lowPass(freq, frequencies[j], qValues[j]);
                        break;
                    case HIGH_PASS: // 高通
                        totalGain += BiquadResponse.highPass(freq, frequencies[j], qValues[j]);
                        break;
                    case HIGH_SHELF: // 高架
                        totalGain += BiquadResponse.highShelf(freq, frequencies[j], gains[j], qValues[j]);
                        break;
                    case LOW_SHELF:  // 低架
                        totalGain += BiquadResponse.lowShelf(freq, frequencies[j], gains[j], qValues[j]);
                        break;
                }
            }
            float x = leftPadding + plotWidth * ((float) (Math.log10(freq) - logMin) / (logMax - logMin));
            // Values beyond the animated range give a normalised y outside 0 to 1, so the curve
            // can run past the plot edges while the range animates.
            float normalizedY = (float) ((totalGain - currentMinGain) / (currentMaxGain - currentMinGain));
            float y = topPadding + plotHeight * (1 - normalizedY);

            // The first segment is straight. Each later quadTo uses the previous sample as the
            // control point and the midpoint to the current sample as the end, so the path passes
            // through midpoints and stops halfway between the last two samples.
            if (i == 0) {
                curvePath.moveTo(x, y);
            } else if (i == 1) {
                curvePath.lineTo(x, y);
            } else {
                float controlX = prevCenterX;
                float controlY = prevCenterY;
                float endX = (prevCenterX + x) / 2;
                float endY = (prevCenterY + y) / 2;
                curvePath.quadTo(controlX, controlY, endX, endY);
            }
            prevCenterX = x;
            prevCenterY = y;
        }
        canvas.drawPath(curvePath, curvePaint);

        // 计算各频点坐标
        for (int i = 0; i < pointX.length; i++) {

            float x = (float) (Math.log10(frequencies[i]) - logMin) / (logMax - logMin);
            pointX[i] = leftPadding + plotWidth * x;

            double totalGain = 0.0f;
            for (int j = 0; j < frequencies.length; j++) {
                switch (filterTypes[j]) {
                    case PEAKING:  // 峰值（常规EQ）
                        totalGain += BiquadResponse.peaking(frequencies[i], frequencies[j], gains[j], qValues[j]);
                        break;
                    case LOW_PASS: // 低通
                        totalGain += BiquadResponse.lowPass(frequencies[i], frequencies[j], qValues[j]);
                        break;
                    case HIGH_PASS: // 高通
                        totalGain += BiquadResponse.highPass(frequencies[i], frequencies[j], qValues[j]);
                        break;
                    case HIGH_SHELF: // 高架
                        totalGain += BiquadResponse.highShelf(frequencies[i], frequencies[j], gains[j], qValues[j]);
                        break;
                    case LOW_SHELF:  // 低架
                        totalGain += BiquadResponse.lowShelf(frequencies[i], frequencies[j], gains[j], qValues[j]);
                        break;
                }

            }
            float y = (float) ((totalGain - currentMinGain) / (currentMaxGain - currentMinGain));

            pointY[i] = topPadding + plotHeight * (1 - y);
        }

        // 虚线范围
        float[] dashIntervals = new float[]{12, 12};

        Paint dashPaint0dB = new Paint();
        dashPaint0dB.setColor(Color.parseColor("#E4801D"));
        dashPaint0dB.setStyle(Paint.Style.STROKE);
        dashPaint0dB.setStrokeWidth(2);
        dashPaint0dB.setAntiAlias(true);
        dashPaint0dB.setPathEffect(new DashPathEffect(dashIntervals, 0));

        Paint dashPaint16dB = new Paint();
        dashPaint16dB.setColor(Color.parseColor("#FF1F22"));
        dashPaint16dB.setStyle(Paint.Style.STROKE);
        dashPaint16dB.setStrokeWidth(2);
        dashPaint16dB.setAntiAlias(true);
        dashPaint16dB.setPathEffect(new DashPathEffect(dashIntervals, 0));

        // 16 dB 虚线
        float y16 = topPadding + plotHeight * (1 - (16 - currentMinGain) / (currentMaxGain - currentMinGain));
        canvas.drawLine(leftPadding, y16, leftPadding + plotWidth, y16, dashPaint16dB);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public interface OnPointChangeListener {
    }

    public interface OnQValueChangeListener {
    }
}
