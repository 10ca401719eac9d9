/*
 * Gives fragments the same binding-based setup as the activity base. onCreateView builds the
 * binding through getViewBinding and returns its root, and onViewCreated then runs initView,
 * initData and initListener in that order. onDestroyView drops the binding, so subclasses may use
 * binding only between onCreateView and onDestroyView.
 */
package com.selviro.ai.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * 角色说明：
 * -BaseFragment-
 * 1.基类
 */
public abstract class BaseFragment<T extends ViewBinding> extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    /**
     * viewbinding
     */
    protected T binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // container may be null, but getViewBinding must still return a non-null binding, because
        // its root is returned directly as the fragment's view.
        binding = getViewBinding(inflater, container);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this the fragment no longer references the destroyed views, so any callback that
        // runs after the view is gone sees null and must check for it.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 界面控件初始化
        initView();

        // 界面数据初始化
        initData();

        // 控件监听器初始化
        initListener();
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
    protected abstract T getViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);
}
