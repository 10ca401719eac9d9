/*
 * Gives screens a shared, view-binding-based lifecycle. onCreate registers the activity with
 * ActivityManager, locks it to portrait, creates the binding and sets its root as the content
 * view, and styles the status bar. It then calls initView, initData and initListener in that
 * order, and onDestroy unregisters the activity. Subclasses supply the binding and the three
 * hooks, and isVisible tells them whether the activity is between onResume and onPause.
 */
package com.selviro.ai.ui.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.manager.ActivityManager;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.ThemeUtil;

/**
 * 角色说明：
 * -BaseActivity-
 * 1.基类
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity {

    /**
     * Resolved from the runtime class, so log entries carry the concrete subclass's name rather
     * than BaseActivity.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * viewbinding
     */
    public T binding;
    /**
     * 是否位于前台
     */
    protected boolean isVisible;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context is installed before any resource is read, so whatever configuration
        // MultiLanguageUtil returns applies to every string the activity loads later.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 添加Activity到栈
        ActivityManager.getInstance().addActivity(this);

        // 设置手机屏幕朝向窗口方向（竖屏）
        try {
            // If the platform rejects the orientation request with IllegalStateException, the
            // error is only logged and creation continues.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "setRequestedOrientation exception");
        }

        // getViewBinding must return a non-null binding, because its root becomes the content view
        // and the init hooks below run after this and may use binding.
        binding = getViewBinding();
        // 设置布局id为上下文视图
        setContentView(binding.getRoot());

        // 设置状态栏
        ThemeUtil.setStatusBarTransparent(getWindow());
        // Passes true only when the current theme is not in dark mode.
        ThemeUtil.setStatusBarLightMode(getWindow(), !ThemeUtil.isDarkMode(this));

        // 界面控件初始化
        initView();

        // 界面数据初始化
        initData();

        // 控件监听器初始化
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isVisible stays true from here until the matching onPause.
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 移除Activity从栈
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 界面控件初始化
     */
    protected abstract void initView();

    /**
     * 界面数据初始化
     */
    protected abstract void initData();

    /**
     * 控件监听器初始化
     */
    protected abstract void initListener();

    /**
     * 获取视图绑定对象
     */
    protected abstract T getViewBinding();
}
