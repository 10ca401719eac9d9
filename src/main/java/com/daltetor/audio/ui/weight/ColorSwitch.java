/*
 * Adds configurable thumb and track colors to a SwitchCompat. Each constructor reads the optional
 * XML attributes, falling back to black, green and gray. It then clears the on and off text and
 * tints the drawables through applyColors. The setters store the new color and re-tint, so colors
 * set from code replace those from XML.
 */
package com.daltetor.audio.ui.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import res.Styleable;

public class ColorSwitch extends SwitchCompat {
  //存储颜色属性
  private int thumbColor = Color.BLACK;
  private int trackColorOn = Color.GREEN;
  private int trackColorOff = Color.GRAY;

  public ColorSwitch(Context context) {
    super(context);
    readAttributes(context, null);
  }

  public ColorSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public ColorSwitch(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      // The TypedArray is recycled in finally, so it is released even if reading a color throws.
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.ColorSwitch, 0, 0);
      try {
        thumbColor = a.getColor(Styleable.ColorSwitch_thumbColor, Color.BLACK);
        trackColorOn = a.getColor(Styleable.ColorSwitch_trackColorOn, Color.GREEN);
        trackColorOff = a.getColor(Styleable.ColorSwitch_trackColorOff, Color.GRAY);
      } finally {
        a.recycle();
      }
    }
    setTextOn("");  //该方法用于设置开关开启状态时显示的文本内容，传入空字符串则表示不显示任何文本
    setTextOff("");
    applyColors();  // 应用颜色设置
  }

  /**
   * 应用颜色
   */
  private void applyColors() {
    // 设置指示球颜色
    if (getThumbDrawable() != null) {
      DrawableCompat.setTintList(getThumbDrawable(), ColorStateList.valueOf(thumbColor));
    }
    // 设置滑槽颜色
    if (getTrackDrawable() != null) {
      // ColorStateList uses the first state set that matches; the empty set matches every state,
      // so it must stay last as the unchecked color.
      ColorStateList trackState = new ColorStateList(
          new int[][]{
              new int[]{android.R.attr.state_checked},
              new int[]{}
          },
          new int[]{
              trackColorOn, // 开启状态
              trackColorOff // 关闭状态
          }
      );
      DrawableCompat.setTintList(getTrackDrawable(), trackState);
    }
  }

  public int getThumbColor() {
    return thumbColor;
  }

  public int getTrackColorOff() {
    return trackColorOff;
  }

  public int getTrackColorOn() {
    return trackColorOn;
  }

  // 允许通过代码设置颜色
  public void setThumbColor(int color) {
    this.thumbColor = color;
    if (getThumbDrawable() != null) {
      // Only the thumb is re-tinted; the track tint from applyColors stays as it is.
      DrawableCompat.setTintList(getThumbDrawable(), ColorStateList.valueOf(color));
    }
  }

  public void setTrackColorOff(int color) {
    this.trackColorOff = color;
    // The whole two-state track list is rebuilt, so the checked color is kept alongside the new
    // unchecked color.
    applyColors();
  }

  public void setTrackColorOn(int color) {
    this.trackColorOn = color;
    applyColors();
  }
}
