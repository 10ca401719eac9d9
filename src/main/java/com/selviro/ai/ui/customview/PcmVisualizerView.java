/*
 * Draws a live audio level display. onPcmFrame turns each PCM buffer into one RMS-based level
 * between 0 and 1 and pushes it into a fixed 32-slot history. onDraw draws that history as bars
 * mirrored about the horizontal center, left of a vertical center line, with flat translucent
 * placeholder bars on the right. A Choreographer callback redraws every frame while the animating
 * flag is set, so callers never need to invalidate. start, stop, pause and resume toggle that loop
 * and a paused flag that makes incoming frames and silence calls be ignored.
 */
package com.selviro.ai.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selviro.ai.util.DisplayUtil;

public class PcmVisualizerView extends View {
    private static final int BAR_COUNT = 32;              // 柱子数量
    private static final float CENTER_GAP_DP = 4;         // 中间间隔
    private static final float MIN_BAR_HEIGHT = 0.05f;    // 最小高度
    /**
     * Oldest level sits at index 0 and newest at index BAR_COUNT - 1; onPcmFrame shifts the array
     * left by one per call, and onDraw puts the newest slot beside the center gap.
     */
    private final float[] leftBars = new float[BAR_COUNT]; // 左侧柱子值 (0-1)

    /**
     * Built once in the constructor so that startAnimation and stopAnimation post and remove the
     * same instance.
     */
    private Choreographer.FrameCallback frameCallback;


    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);      // 左侧柱子画笔
    private final Paint centerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 中心线画笔
    private final Paint futureBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  // 右侧占位画笔
    private final Paint edgeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);    // 边缘线画笔
    private final Paint circleRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 圆环画笔
    private final Paint circleInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 圆环内部画笔
    private final RectF rectF = new RectF();                         // 绘制区域

    /**
     * Guards the frame loop: startAnimation posts only while this is false, and the callback
     * reposts itself only while it stays true.
     */
    private boolean isAnimating = false;     // 是否播放中
    /**
     * While true, onPcmFrame and onSilent return without touching the bars; pause sets it, and
     * resume, start and stop clear it.
     */
    private boolean isPaused = false;     // 是否暂停
    private int waveColor = Color.BLUE;      // 波形颜色
    private float cornerRadius = 4f;         // 圆角大小
    private float centerGapPx = 0f;          // 中心间隔

    private static final int FUTURE_BAR_COUNT = BAR_COUNT;   // 占位柱子数量
    private static final float FUTURE_BAR_HEIGHT = 0.05f;     // 占位柱子高度

    /**
     * Divisor that maps the RMS of signed 16-bit samples onto roughly 0 to 1.
     */
    private static final float MAX_PCM = 32768f;    // PCM 最大值


    public PcmVisualizerView(Context context) {
        this(context, null);
    }

    public PcmVisualizerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PcmVisualizerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 左侧柱子画笔
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);

        // 中心线画笔
        centerLinePaint.setColor(waveColor);
        centerLinePaint.setStyle(Paint.Style.STROKE);
        centerLinePaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 2f));
        centerLinePaint.setAlpha(180);

        // 边缘线画笔
        edgeLinePaint.setColor(waveColor);
        edgeLinePaint.setStyle(Paint.Style.STROKE);
        edgeLinePaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1f));
        edgeLinePaint.setAlpha(150);

        // 右侧占位画笔
        futureBarPaint.setColor(waveColor);
        futureBarPaint.setStyle(Paint.Style.FILL);
        futureBarPaint.setAlpha(100);

        // 圆环画笔
        circleRingPaint.setColor(waveColor);
        circleRingPaint.setStyle(Paint.Style.STROKE);
        circleRingPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 3f));


        // 圆环内部画笔
        circleInnerPaint.setColor(Color.WHITE);
        circleInnerPaint.setStyle(Paint.Style.FILL);

        // 圆角和中心间隔
        centerGapPx = cornerRadius = CENTER_GAP_DP * context.getResources().getDisplayMetrics().density;


        // 3dp*2 + 1.5dp + 1dp = 8.5dp of padding leaves room around the edge lines, which are
        // drawn at the padding, for the circles centered on them (4.5dp outer radius with a 3dp
        // stroke).
        int verticalPadding = (int) (DisplayUtil.dpToPx(context, 3f) * 2 + DisplayUtil.dpToPx(context, 3f) / 2 + DisplayUtil.dpToPx(context, 1f));
        setPadding(0, verticalPadding, 0, verticalPadding);
        initChoreographer();
    }

    /**
     * 初始化 Choreographer，用于动画调度
     */
    private void initChoreographer() {
        // Invalidates and reposts on every frame while isAnimating, even when no new data arrived;
        // clearing the flag ends the loop at the next frame.
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (isAnimating) {
                    invalidate();
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        };
    }

    /**
     * The check keeps repeated calls, one per onPcmFrame, from queuing the callback more than
     * once.
     */
    private void startAnimation() {
        if (!isAnimating) {
            isAnimating = true;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private void stopAnimation() {
        if (isAnimating) {
            isAnimating = false;
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
    }

    /**
     * After start() every slot is 0 and after onSilent every slot equals MIN_BAR_HEIGHT, so both
     * count as inactive here.
     */
    private boolean hasActiveBars() {
        for (int i = 0; i < BAR_COUNT; i++) {
            if (leftBars[i] > MIN_BAR_HEIGHT) return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasActiveBars()) startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        final int w = getWidth();  // 视图宽度
        final int h = getHeight(); // 视图高度
        if (w <= 0 || h <= 0) return;

        final float paddingTop = getPaddingTop();      // 顶部内边距
        final float paddingBottom = getPaddingBottom(); // 底部内边距
        final float centerX = w / 2f;                  // 中心点 X
        final float centerY = h / 2f;                  // 中心点 Y
        // Bars grow up and down from centerY, so a level of 1 spans 90% of the half height in each
        // direction.
        final float maxBarHeight = centerY * 0.9f;     // 柱子最大高度为中心Y的90%

        // 上下边缘线
        canvas.drawLine(0, paddingTop, w, paddingTop, edgeLinePaint);
        canvas.drawLine(0, h - paddingBottom, w, h - paddingBottom, edgeLinePaint);

        // 中心线
        canvas.drawLine(centerX, paddingTop, centerX, h - paddingBottom, centerLinePaint);

        // 上下圆环装饰
        float centerCircleRadius = DisplayUtil.dpToPx(getContext(), 3f);
        float centerCircleOuterRadius = centerCircleRadius * 1.5f;
        canvas.drawCircle(centerX, paddingTop, centerCircleRadius, circleInnerPaint);
        canvas.drawCircle(centerX, paddingTop, centerCircleOuterRadius, circleRingPaint);
        canvas.drawCircle(centerX, h - paddingBottom, centerCircleRadius, circleInnerPaint);
        canvas.drawCircle(centerX, h - paddingBottom, centerCircleOuterRadius, circleRingPaint);
        // 边距和柱子宽度
        final float margin = DisplayUtil.dpToPx(getContext(), 8f);      // 左右边距
        final float barWidth = DisplayUtil.dpToPx(getContext(), 2f);    // 固定柱子宽度
        final float spacing = DisplayUtil.dpToPx(getContext(), 2f);     // 柱子间距
        final float itemSpace = barWidth + spacing;

        // 计算左右可用空间
        final float leftWidth = centerX - margin - centerGapPx / 2f;
        final float rightWidth = w - centerX - margin - centerGapPx / 2f;

        // 计算左右柱子数量
        final int leftCount = Math.max(1, Math.min(BAR_COUNT, (int) (leftWidth / itemSpace)));
        final int rightCount = Math.max(1, Math.min(BAR_COUNT, (int) (rightWidth / itemSpace)));

        // 计算每个柱子的实际间距（让柱子均匀分布在可用空间）
        float leftItemSpace = leftCount > 1 ? leftWidth / (leftCount - 0.6f) : leftWidth;
        float rightItemSpace = rightCount > 1 ? rightWidth / (rightCount - 0.6f) : rightWidth;

        // 计算柱子宽度（根据间距调整，保持柱子之间有间隙）
        float leftBarWidth = leftItemSpace * 0.4f;
        float rightBarWidth = rightItemSpace * 0.4f;

        // 绘制左侧柱子
        for (int i = 0; i < leftCount; i++) {
            // 根据可用柱子数量映射数据索引（靠近中心的柱子显示最新数据）
            int dataIndex = leftCount == 1 ? BAR_COUNT - 1 : BAR_COUNT - 1 - (int) ((float) i / (leftCount - 1) * (BAR_COUNT - 1));
            if (dataIndex < 0) dataIndex = 0;
            if (dataIndex >= BAR_COUNT) dataIndex = BAR_COUNT - 1;

            float level = leftBars[dataIndex];
            // Levels at or below the floor still draw a stub of 5% of the maximum height.
            float barH = (level <= MIN_BAR_HEIGHT) ? maxBarHeight * MIN_BAR_HEIGHT : level * maxBarHeight;

            // 计算柱子位置
            float right = centerX - centerGapPx / 2f - (i * leftItemSpace);
            float left = right - leftBarWidth;

            // 边界检查
            if (left < margin) {
                left = margin;
                right = left + leftBarWidth;
            }

            float top = centerY - barH;
            float bottom = centerY + barH;
            drawRoundedBar(canvas, left, top, right, bottom, paint);
        }

        // 绘制右侧未来柱子（占位）
        float futureBarHeight = maxBarHeight * FUTURE_BAR_HEIGHT;
        // Placeholders step outward from the gap like the left bars, but always use the fixed
        // small height, whatever the data.
        for (int i = 0; i < rightCount; i++) {
            // 计算柱子位置
            float left = centerX + centerGapPx / 2f + (i * rightItemSpace);
            float right = left + rightBarWidth;

            // 边界检查
            if (right > w - margin) {
                right = w - margin;
                left = right - rightBarWidth;
            }

            float top = centerY - futureBarHeight;
            float bottom = centerY + futureBarHeight;
            drawRoundedBar(canvas, left, top, right, bottom, futureBarPaint);
        }
    }

    public void onPcmFrame(short[] pcm, int length) {
        // A null buffer, a non-positive length or the paused state drops the frame without
        // shifting the history; length must not exceed pcm.length.
        if (pcm == null || length <= 0 || isPaused) return;

        // 计算音量
        long sum = 0;
        for (int i = 0; i < length; i++) {
            // Each square is computed as an int, at most 32768^2 = 2^30, which fits; the sum is
            // accumulated in a long.
            sum += pcm[i] * pcm[i];
        }
        double rms = Math.sqrt((double) sum / length);
        float volume = (float) rms / MAX_PCM;
        // Doubling, capping at 1 and then raising to 0.8 lifts quieter input: an RMS of 8192 gives
        // 0.25, then 0.5, then about 0.57.
        float volumeFactor = Math.min(1f, volume * 2f);
        volumeFactor = (float) Math.pow(volumeFactor, 0.8);
        float newVal = Math.max(volumeFactor, MIN_BAR_HEIGHT);

        // 左侧柱子左移，最后一个柱子设置为新音量
        System.arraycopy(leftBars, 1, leftBars, 0, BAR_COUNT - 1);
        leftBars[BAR_COUNT - 1] = newVal;

        startAnimation();
    }

    public void onSilent() {
        // Flattens every slot to the floor, so the bars show the stub height instead of the last
        // levels.
        if (isPaused) return;
        for (int i = 0; i < BAR_COUNT; i++) {
            leftBars[i] = MIN_BAR_HEIGHT;
        }
        startAnimation();
    }

    public void pause() {
        // Stopping the loop freezes the last drawn bars on screen until resume.
        isPaused = true;
        stopAnimation();
    }

    public void resume() {
        isPaused = false;
        startAnimation();
    }

    public void start() {
        // Zeroed slots are drawn at the floor height; the loop restarts even if the view was
        // paused.
        for (int i = 0; i < BAR_COUNT; i++) {
            leftBars[i] = 0f;
        }
        isPaused = false;
        // 开启动画（刷新界面）
        startAnimation();
    }

    public void stop() {
        // Clearing the pause flag lets the next onPcmFrame be accepted and restart the loop
        // without a resume call.
        isPaused = false;
        stopAnimation();
    }

    public void setWaveColor(int color) {
        waveColor = color;
        paint.setColor(color);

        // 更新其他画笔颜色
        centerLinePaint.setColor(color);
        edgeLinePaint.setColor(color);
        futureBarPaint.setColor(color);
        // setColor replaces the alpha with the color's own, so the placeholder translucency is
        // applied again afterwards.
        futureBarPaint.setAlpha(100);
        circleRingPaint.setColor(color);

        invalidate();
    }

    /**
     * The shared rectF avoids an allocation per bar in onDraw; cornerRadius equals the 4dp center
     * gap in pixels.
     */
    private void drawRoundedBar(Canvas canvas, float left, float top, float right, float bottom, Paint barPaint) {
        rectF.set(left, top, right, bottom);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, barPaint);
    }


}
