/*
 * Shows a draggable system overlay window that lists live speech recognition and translation
 * messages. startService checks overlay permission first. onCreate then inflates the view and adds
 * it to the WindowManager at the top-left, wires the drag, move-to-top and close handlers, and
 * registers an EventManager listener. Each type-201 event goes through addNewMsg into
 * chatListItems, a copy of that list is submitted to the adapter, and a debounced scrollToEndTask
 * jumps to the last row unless the list is being pressed. A static instance lets isWindowShowing
 * query the running service, and onDestroy removes the view, clears the references and unregisters
 * the listener.
 */
package com.selviro.ai.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.luck.picture.lib.thread.PictureThreadUtils;
import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.databinding.AiViewFloatCallTransBinding;
import com.selviro.ai.manager.EventManager;
import com.selviro.ai.ui.adapter.CallTransMsgListAdapter;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮动窗口字幕服务
 * 提供系统悬浮窗功能，用于显示翻译字幕内容
 * 支持拖动位置、置顶、关闭等操作
 */
public class CallTransFloatWindowService extends Service {
    private static final String TAG = "CallTransFloatWindowService";
    /**
     * Set in onCreate and cleared in onDestroy and cleanupWindow, so the static isWindowShowing
     * can reach the live service without binding to it.
     */
    private static CallTransFloatWindowService instance;
    
    /** 窗口管理器 */
    private WindowManager windowManager;
    
    /** 浮动窗口视图 */
    private View floatingView;

    /** 字幕消息列表适配器 */
    private CallTransMsgListAdapter callTransMsgListAdapter;
    /** 布局 */
    private AiViewFloatCallTransBinding binding;

    /**聊天列表数据 */
    private List<ChatListItem> chatListItems = new ArrayList<>();

    /** 上一次滚动到的位置索引 */
    private int lastItemIndex;
    
    /**
     * 启动浮动窗口服务
     * 
     * @param context 应用上下文
     */
    public static void startService(Context context) {
        LogUtil.debug(TAG, "startService");
        if (!Settings.canDrawOverlays(context)) {
            LogUtil.warn(TAG, "Overlay permission is not granted; service not started");
            return;
        }
        context.startService(new Intent(context, CallTransFloatWindowService.class));
    }
    /**
     * 判断浮动窗口是否正在运行
     * 
     * @return true 表示浮动窗口已显示，false 表示未显示
     */
    public boolean isFloatingWindowShowing() {
        // floatingView is null before initView and after cleanupWindow, but a non-null view alone
        // does not prove it is in a window, so attachment is also checked.
        if (floatingView == null) return false;
        return floatingView.isAttachedToWindow();
    }

    /**
     * 判断浮动窗口是否正在显示
     * 
     * @return true 表示浮动窗口已显示，false 表示未显示
     */
    public static boolean isWindowShowing() {
        if (instance != null) {
            return instance.isFloatingWindowShowing();
        }
        return false;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any check; each early exit below clears it again through cleanupWindow
        // or, after stopSelf, through onDestroy.
        instance = this;
        LogUtil.debug(TAG, "onCreate");

        if (!canDrawOverlays()) {
            LogUtil.warn(TAG, "Overlay permission is not granted; skip creating " +
                    "floating window");
            stopSelf();
            return;
        }

        WindowManager.LayoutParams params;
        try {
            // addView inside initView throws these exceptions when the overlay cannot be added;
            // the half-set fields are then cleared so onDestroy skips removeView for a view that
            // was never added.
            params = initView();
        } catch (WindowManager.BadTokenException | SecurityException e) {
            LogUtil.warn(TAG, "Unable to add floating window; overlay is unavailable " +
                    e.getMessage());
            cleanupWindow();
            stopSelf();
            return;
        }

        // Runs only after the view is in the window, since both steps dereference floatingView,
        // binding and windowManager.
        initListener(params);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");

        instance = null;

        // Null when onCreate bailed out early; a RuntimeException from removeView, for example for
        // a view not attached, is logged so teardown still finishes.
        if (floatingView != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (RuntimeException e) {
                LogUtil.warn(TAG, "Unable to remove floating window" + e.getMessage());
            }
        }

        cleanupWindow();

        // Uses the same TAG key as initData; the event handler dereferences binding, which is null
        // after cleanupWindow, so events must stop arriving here.
        EventManager.getInstance().unregisterListener(TAG);
    }

    /**
     * 检查是否具备悬浮窗权限。
     *
     * @return true 表示悬浮窗可用
     */
    private boolean canDrawOverlays() {
        // An exception from the platform check is treated as no permission, so onCreate stops the
        // service instead of trying to add a window.
        try {
            return Settings.canDrawOverlays(this);
        } catch (RuntimeException e) {
            LogUtil.warn(TAG, "Unable to check overlay permission " + e.getMessage());
            return false;
        }
    }

    /**
     * 清理系统窗体引用，避免后续重复移除。
     */
    private void cleanupWindow() {
        // Clearing instance makes isWindowShowing report false, and clearing floatingView makes a
        // later onDestroy skip removeView.
        instance = null;
        floatingView = null;
        binding = null;
        windowManager = null;
    }

    /**
     * 停止浮动窗口服务
     * 
     * @param context 应用上下文
     */
    public static void stopService(Context context) {
        LogUtil.debug(TAG, "stopService");
        Intent intent = new Intent(context, CallTransFloatWindowService.class);
        context.stopService(intent);
    }
    /**
     * 初始化浮动窗口视图
     * 创建窗口参数并添加到窗口管理器
     */
    @SuppressLint("ClickableViewAccessibility")
    private WindowManager.LayoutParams initView() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so size and position come only from the LayoutParams passed
        // to addView below.
        floatingView = inflater.inflate(R.layout.ai_view_float_call_trans, null);

        binding = AiViewFloatCallTransBinding.bind(floatingView);

        // Full width with content height; TYPE_APPLICATION_OVERLAY needs the overlay permission
        // checked earlier, and FLAG_NOT_FOCUSABLE leaves keyboard input and outside touches to the
        // apps behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // With TOP|START gravity, x and y are pixel offsets from the top-left corner, so the
        // window opens 100 px below the top; the drag and top-button handlers edit these same
        // fields.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 100;

        // If this throws, the adapter below is never created and onCreate's catch takes over.
        windowManager.addView(floatingView, params);

        callTransMsgListAdapter = new CallTransMsgListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter( callTransMsgListAdapter);
        binding.rvContent.setHasFixedSize( true );
        // No item animator, so frequent list submissions redraw without change animations.
        binding.rvContent.setItemAnimator( null );

        return params;
    }

    /**
     * 初始化视图组件的事件监听器
     * 
     * @param params 窗口布局参数，用于控制窗口位置
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener(WindowManager.LayoutParams params) {
        // 设置触摸事件监听，用于实现窗口拖动
        floatingView.findViewById(R.id.cl_top_bar).setOnTouchListener(new View.OnTouchListener() {
            // Captured at ACTION_DOWN and kept across the gesture, so each MOVE is computed from
            // the start point rather than added up step by step.
            private int initialX;      // 初始 X 坐标
            private int initialY;      // 初始 Y 坐标
            private float initialTouchX;  // 初始触摸点 X 坐标
            private float initialTouchY;  // 初始触摸点 Y 坐标

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录初始位置和触摸点坐标
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Consuming DOWN is what makes the view receive the following MOVE events.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // 计算窗口新位置并更新
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        // Raw screen coordinates do not shift when the window moves; for example
                        // y=100, down at rawY 300, move to rawY 350 gives y = 100 + 50 = 150.
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(floatingView, params);
                        return true;
                    default:
                        // UP, CANCEL and other actions are not consumed; the window stays where
                        // the last MOVE left it.
                        return false;
                }
            }
        });

        // 置顶按钮点击事件，将窗口移动到屏幕左上角
        floatingView.findViewById(R.id.iv_top).setOnClickListener(v -> {
            // Overrides the initial y of 100; because params is shared with the drag handler, the
            // next drag starts from 0,0.
            params.x = 0;
            params.y = 0;
            windowManager.updateViewLayout(floatingView, params);
        });

        // 关闭按钮点击事件，停止服务并销毁悬浮窗
        floatingView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            // stopSelf leads to onDestroy, which removes the view and unregisters the event
            // listener.
            stopSelf();
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // 注册事件监听器
        EventManager.getInstance().registerListener( TAG, event -> {
            int eventType = event.getType();
            // Only 201 changes the list, and its message must be an RTASRData whose tag is the
            // exact name of a Role constant, or valueOf throws; type 200 is cast but ignored.
            if (eventType == 200) {
                // 状态消息，当前不做处理
                StateInfo stateInfo = (StateInfo) event.getMsg();
            } else if (eventType == 201) {
                // 接收识别与翻译消息
                RTASRData rtasrData = (RTASRData) event.getMsg();
                // 添加新消息到列表中
                addNewMsg( rtasrData.getPid(),
                        rtasrData.getData(),
                        rtasrData.getSrcLang(),
                        rtasrData.getTransData(),
                        rtasrData.getTransLang(),
                        Role.valueOf( rtasrData.getTag() ),
                        rtasrData.getDataState(),
                        rtasrData.getTranState() );
                // 更新消息列表数据并滚动到最后一条
                callTransMsgListAdapter.submitList(new ArrayList<>(chatListItems));
                // Auto-scroll is skipped while the list is pressed, so the view does not jump
                // under the user's finger.
                if( ! binding.rvContent.isPressed() ) {
                    HandlerUtil.getInstance().removeTaskOnMainThread( scrollToEndTask );
                    // Removing before reposting debounces the scroll, so a burst of events less
                    // than 100 ms apart produces one scroll, 100 ms after the last event.
                    HandlerUtil.getInstance().runDelayTaskOnMainThread( scrollToEndTask, 100L );
                }
            }
        } );
    }
    /**
     * 滚动列表到最后一条消息的任务
     * 用于在消息列表更新后自动滚动到底部
     */
    private final Runnable scrollToEndTask = () -> PictureThreadUtils.runOnUiThread(() -> {
        // 检查绑定对象是否存在
        if (binding == null) return;
        // 获取最后一条消息索引
        int lastItemIndex = callTransMsgListAdapter.getItemCount() -1;
        // 只有当索引发生变化时才执行滚动
        if( this.lastItemIndex != lastItemIndex ) {
            // Remembering the index means a submission that did not change the item count, such as
            // an event dropped by addNewMsg, does not scroll again.
            this.lastItemIndex = lastItemIndex;
            // 滚动到最后一条消息
            binding.rvContent.scrollToPosition( lastItemIndex );
        }
    } );
    /**
     * 添加新的消息到消息列表
     * 处理不同类型的消息（语音识别、翻译等）并添加到聊天列表中
     */
    private void addNewMsg(
            String pid,
            String data,
            String srcLang,
            String transData,
            String transLang,
            Role tag,
            int dataState,
            int tranState
    ) {
        // 验证消息有效性，如果关键信息为空则不处理
        if (TextUtils.isEmpty(pid) || tag == null) return;
        // A message with both texts empty passes only when dataState is 3; it is then logged, but
        // neither branch below adds it, because both require dataState 2.
        if (TextUtils.isEmpty(data) && TextUtils.isEmpty(transData) && dataState != 3) return;
        LogUtil.debug(TAG, "addNewMsg: " + pid + " " + data + " " + srcLang + " " + transData + " " + transLang + " " + tag + " " + dataState + " " + tranState);

        // 处理用户A的消息（语音识别结果）
        if (dataState == 2 && Role.A == tag) {
            // Role A rows keep the recognized text with an empty translation; tranState is only
            // logged and never decides anything.
            ChatListItem chatListItem = new ChatListItem(pid, data, srcLang, "", transLang, tag, System.currentTimeMillis());
            // Items are always appended, never merged by pid, so two final events with the same
            // pid produce two rows.
            chatListItems.add(chatListItem);
        }

        // 处理用户B的消息（翻译结果）
        if (dataState == 2 && Role.B == tag) {
            // 清理翻译文本，移除前导标点和空格
            String newTransData = StringUtil.removeLeadingPunctuationAndSpaces(transData);
            // Role B rows keep only the cleaned translation, and data is dropped.
            ChatListItem chatListItem = new ChatListItem(pid, "", srcLang, newTransData, transLang, tag, System.currentTimeMillis());
            chatListItems.add(chatListItem);
        }
    }
}
