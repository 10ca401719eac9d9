/*
 * Click listener that passes a click to onClick() only when more than interval ms (default 1000)
 * of SystemClock.elapsedRealtime have passed since the last accepted click.
 */
package com.selviro.ai.util;

import android.os.SystemClock;
import android.view.View;

public abstract class DebounceListener implements View.OnClickListener {
    /** 上次点击的时间 */
    private long lastClickTime;
    
    /** 间隔时间，默认为1s */
    private long interval = 1000;
    
    /**
     * 默认间隔时间为1s
     */
    public DebounceListener() {
        
    }
    
    /**
     * @param interval 指定间隔时间
     */
    public DebounceListener(long interval) {
        this.interval = interval;
    }

    /**
     * 实际点击事件，在这里面做相关逻辑
     */
    protected abstract void onClick();
    
    @Override
    public void onClick(View v) {
        long nowTime = SystemClock.elapsedRealtime();
        // Dropped clicks leave lastClickTime unchanged, so the window is measured from the last
        // accepted click.
        if ((nowTime - lastClickTime) > interval) {
            // 单次点击事件
            onClick();
            lastClickTime = nowTime;
        }
    }
}
