/*
 * Applies a debounce to a SwitchCompat. An internal listener is registered once with the
 * superclass, while the public setter only stores the caller's listener. A toggle that comes too
 * soon after the last accepted one is flipped back, a toast is shown, and the caller's listener is
 * not called.
 */
package com.daltetor.audio.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import res.StringRes2;

public class AntiShakeSwitchCompat extends SwitchCompat {
  private long lastToggleTime = 0;
  /**
   * Minimum gap in milliseconds between two accepted toggles; the setter changes it with no bound
   * check.
   */
  private long antiShakeInterval = 800; // 默认间隔
  private OnCheckedChangeListener checkedChangeListener;
  /**
   * Cleared while the switch flips itself back, so that re-entrant check change is ignored.
   */
  private boolean callbackEnabled = true;

  public AntiShakeSwitchCompat(Context context) {
    super(context);
    initListener();
  }

  public AntiShakeSwitchCompat(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initListener();
  }

  public AntiShakeSwitchCompat(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initListener();
  }

  private void initListener() {
    // The superclass setter is called directly here, because the overridden setter only stores the
    // external listener.
    super.setOnCheckedChangeListener((buttonView, isChecked) -> handleCheckChange(buttonView, isChecked));
  }

  private void handleCheckChange(CompoundButton buttonView, boolean isChecked) {
    if (!callbackEnabled)
      return;
    long currentTime = System.currentTimeMillis();
    // Example: accepted at 1000 ms, toggled again at 1500 ms; 500 < 800, so the change is reverted
    // and lastToggleTime stays 1000.
    if (currentTime - lastToggleTime < antiShakeInterval) {
      callbackEnabled = false;
      // setChecked fires the internal listener again; the cleared flag makes that nested call
      // return at once.
      setChecked(!isChecked);
      callbackEnabled = true;
      Toast.makeText(getContext(), getContext().getString(StringRes2.operationTooFrequent), Toast.LENGTH_SHORT).show();
      return;
    }
    lastToggleTime = currentTime;
    if (checkedChangeListener != null) {
      checkedChangeListener.onCheckedChanged(buttonView, isChecked);
    }
  }

  /**
   * 自定义外部设置的开关切换间隔
   *
   * @param interval 防抖时间间隔，单位为毫秒
   */
  public void setAntiShakeInterval(long interval) {
    this.antiShakeInterval = interval;
  }

  /**
   * 设置开关切换监听器
   */
  @Override
  public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
    // 存储外部传入的真实监听器
    this.checkedChangeListener = listener;
    // 不调用super，避免覆盖内部防抖逻辑
  }
}
