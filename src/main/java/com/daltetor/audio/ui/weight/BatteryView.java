/*
 * Draws a battery icon: a rounded outline, a half-disc cap on its right and a fill bar whose width
 * follows the level. onSizeChanged computes the outline rectangle once per size change, and onDraw
 * relies on it being set. setBatteryLevel clamps the level and triggers a redraw, and the fill
 * turns red at or below 20 percent.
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
 * 电池电量显示控件
 */
public class BatteryView extends View {
  private Paint strokePaint;
  private Paint fillPaint;
  private Paint capPaint; // 电池头部的画笔
  private RectF outerRect;
  private RectF levelRect;
  /**
   * Percentage in 0 to 100, kept in range by setBatteryLevel.
   */
  private int batteryLevel = 100;
  private float cornerRadius = 10f;
  /**
   * The cap takes this fraction of the width and capHeightRatio of the height.
   */
  private float capWidthRatio = 0.1f;
  private float capHeightRatio = 0.3f;

  // 颜色
  private int strokeColor = Color.GRAY;
  private int highLevelColor = Color.parseColor("#22DB18");
  private int lowLevelColor = Color.parseColor("#DA2528");
  // 电池头部颜色
  private int capColor = Color.GRAY;

  // 边框宽度与内边距
  private float strokeWidth = 4;
  private float padding = 2;

  public BatteryView(Context context) {
    super(context);
    initPaints();
  }

  public BatteryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  private void initPaints() {
    strokePaint = new Paint();
    strokePaint.setColor(strokeColor);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);
    strokePaint.setAntiAlias(true);

    fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);

    capPaint = new Paint();
    capPaint.setColor(capColor);
    capPaint.setStyle(Paint.Style.FILL);
    capPaint.setAntiAlias(true);

    outerRect = new RectF();
    levelRect = new RectF();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // outerRect is only updated here, so drawing uses the bounds from the last size change.
    updateRects(w, h);
  }

  /**
   * 根据控件尺寸计算外部矩形。
   */
  private void updateRects(int w, int h) {
    // 计算主体和头部的尺寸
    float bodyWidth = w * (1f - capWidthRatio);
    // Example: w=100, h=40 gives bodyWidth 90, capHeight 12, capTop 14; the outline inset of 4
    // (half the stroke plus padding) gives (4,4,86,36).
    float capHeight = h * capHeightRatio;
    float capLeft = bodyWidth;
    float capTop = (h - capHeight) / 2f;

    // 外矩形
    outerRect.set(strokeWidth / 2 + padding, strokeWidth / 2 + padding, bodyWidth - strokeWidth / 2 - padding, h - strokeWidth / 2 - padding);

    // 头部矩形
    RectF capRect = new RectF(capLeft, capTop, w, capTop + capHeight);
  }

  public int getBatteryLevel() {
    return batteryLevel;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = getWidth();
    int height = getHeight();
    float bodyWidth = width * (1f - capWidthRatio);
    float capHeight = height * capHeightRatio;
    float capLeft = bodyWidth;

    // 计算头部位置
    float capTop = (height - capHeight) / 2f;

    // 绘制外部矩形边框
    canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, strokePaint);

    // 绘制头部为半圆形状
    float capRadius = capHeight / 2; // 半径为高度的一半
    // A 12-px-square oval centered on the body's right edge, drawn from -90 through 180 degrees
    // with center fill, leaves only the right half disc visible.
    canvas.drawArc(new RectF(capLeft - capRadius, capTop, capLeft + capRadius, capTop + capHeight),
        -90, // 起始角度
        180,  // 扫过180度形成半圆
        true,
        capPaint);

    // 计算电池填充宽度
    float maxLevelWidth = outerRect.width() - (strokeWidth + padding) * 2; // 可用空间总宽度
    // Example: an outline width of 82 leaves 82 - 2*(4+2) = 70 px, so level 50 fills 35 px.
    float levelWidth = maxLevelWidth * (batteryLevel / 100f); // 根据百分比计算

    // 低于等于20%则红色，否则绿色
    fillPaint.setColor(batteryLevel <= 20 ? lowLevelColor : highLevelColor);
    // 电量层位置，与外边框间距一致
    levelRect.set(outerRect.left + strokeWidth + padding, // 添加内边距
        outerRect.top + strokeWidth + padding,   // 添加内边距
        outerRect.left + strokeWidth + padding + levelWidth,
        outerRect.bottom - strokeWidth - padding);       // 添加内边距

    // 电量层圆角，不小于0
    float levelCorner = cornerRadius - strokeWidth - padding;
    // Example: corner 10 minus stroke 4 and padding 2 gives 4; a larger stroke or padding is
    // floored at 0.
    if (levelCorner < 0) levelCorner = 0;
    canvas.drawRoundRect(levelRect, levelCorner, levelCorner, fillPaint);
  }

  /**
   * Example: -5 becomes 0 and 130 becomes 100; invalidate schedules onDraw with the new level.
   */
  public void setBatteryLevel(int level) {
    if (level < 0) level = 0;
    batteryLevel = level > 100 ? 100 : level; // 锁定在 0~100
    invalidate();
  }
}
