/*
 * Shows a bottom-anchored dialog that lists an AI voice chat fed by VoiceAssistantViewModel
 * LiveData, starts the AI call on each resume and stops it when the view is destroyed. The
 * binding, adapter and every observer are built inside onCreateDialog, so they exist before any
 * lifecycle callback touches them. Each non-empty chat list scrolls the list to its end unless the
 * user has dragged it, and restarts a 60-second idle timer that closes the dialog once no item is
 * playing. The close button, a STOPPED or START_FAILED state and a voice command (when a listener
 * is set) also close it, and the listener is told through onDismiss.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.databinding.DialogVoiceAssistantV2Binding;
import com.selviro.ai.ui.adapter.VoiceAssistantChatAdapter;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.viewmodel.VoiceAssistantViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * AI对话弹窗 V2版本
 */
public class VoiceAssistantDialogFragment extends SafeDialogFragment {
    private static final String TAG = "VoiceAssistantDialogFragment";

    /**
     * Idle delay in milliseconds (60_000 = 60 s) before dismissTask runs; each non-empty chat list
     * and each onResume restart the countdown.
     */
    private static final long DISMISS_TIME = 60_000L;

    // 弹窗主UI
    private DialogVoiceAssistantV2Binding binding;

    // 对话列表
    private VoiceAssistantChatAdapter adapter;

    // 系统控制逻辑
    private VoiceAssistantViewModel viewModel;

    private LinearLayoutManager layoutManager;

    /**
     * Bound to the main looper, so dismissTask always runs on the UI thread; pending callbacks are
     * removed in onDestroyView.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 对话框状态
    private boolean isAiCallRunning = false;

    // 语音指令监听回调
    private OnDialogListener onDialogListener;

    // 是否播放欢迎词，用过以后会立即设置false
    private boolean isPlayWelcome;

    // 确定录音中对话框
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    // 添加滚动状态跟踪
    private boolean userScrolledUp = false;

    // 滚动到底部任务
    private final Runnable scrollToEndTask = this::scrollToEnd;
    /**
     * Runs after DISMISS_TIME; if any listed item is still playing it reposts itself for another
     * full 60 s instead of closing, otherwise it dismisses only while the fragment is added, not
     * being removed and not detached, and logs an IllegalStateException from dismiss instead of
     * letting it propagate.
     */
    private final Runnable dismissTask = () -> {
        if (isAnyItemPlaying()) {
            startDismissTask();
        } else {
            if (isAdded() && !isRemoving() && !isDetached()) {
                try {
                    dismiss();
                } catch (IllegalStateException e) {
                    LogUtil.error(TAG, "dismiss failed: " + e.getMessage());
                }
            }
        }
    };

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // initDialogView must run before create() so the inflated view is already set on the
        // builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AIBottomSheetDialogTheme);
        initDialogView(builder);
        Dialog dialog = builder.create();
        // Outside touches do not close the dialog; it closes through the close button, a state
        // change, a voice command, the idle timer or the recording tip's confirm.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.4f);
        }
        return dialog;
    }

    /**
     * Inflates the binding, gets a ViewModel scoped to this fragment and wires adapter, scroll
     * listener and all LiveData observers; the observers use the fragment as lifecycle owner, so
     * they deliver only while it is at least started.
     */
    private void initDialogView(AlertDialog.Builder builder) {
        // 初始化View Binding
        binding = DialogVoiceAssistantV2Binding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        // 获取 ViewModel
        viewModel = new ViewModelProvider(this).get(VoiceAssistantViewModel.class);

        // 初始化 对话列表 RecyclerView
        adapter = new VoiceAssistantChatAdapter();
        // Item buttons go straight to the ViewModel: play passes the item's sid, while stop takes
        // no argument whichever item was tapped.
        adapter.setOnItemClickListener(new VoiceAssistantChatAdapter.OnItemClickListener() {
            @Override
            public void onPlay(AIChatListItem item) {
                viewModel.playTTS(item.getSid());
            }

            @Override
            public void onStop(AIChatListItem item) {
                viewModel.stopTTS();
            }
        });

        // 配置 RecyclerView
        layoutManager = new LinearLayoutManager(requireContext());
        binding.rvConv.setLayoutManager(layoutManager);
        binding.rvConv.setAdapter(adapter);

        binding.rvConv.setHasFixedSize(false); // 允许动态高度

        // 添加滚动监听
        binding.rvConv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any drag marks the list as user-scrolled and blocks auto-scroll; the flag clears
                // only when a scroll settles where canScrollVertically(1) is false, that is at the
                // bottom, so a drag that ends at the bottom re-enables following new messages.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 用户开始手动滚动
                    userScrolledUp = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止，检查是否在底部
                    if (!recyclerView.canScrollVertically(1)) {
                        // 如果已经在底部，重置标志
                        userScrolledUp = false;
                    }
                }
            }
        });

        // 关闭按钮点击事件
        binding.ivClose.setOnClickListener(v -> {
            dismiss();
        });

        // viewModel 数据初始化
        viewModel.getChatMsgLiveData().observe(this, items -> {
            // Null or empty lists are ignored, so the list stays hidden and the idle timer is not
            // restarted until the first message arrives; a copy of the list is submitted to the
            // adapter.
            if (items != null && !items.isEmpty()) {
                if (binding.rvConv.getVisibility() != View.VISIBLE) {
                    binding.rvConv.setVisibility(View.VISIBLE);
                }
                adapter.submitList(new ArrayList<>(items));
                // Posted to the RecyclerView so the scroll runs after the new list has been laid
                // out.
                binding.rvConv.post(scrollToEndTask); // 使用带取消逻辑的滚动
                startDismissTask();
            }
        });

        // Play state is forwarded as received, with no null check.
        viewModel.getPlayStateLiveData().observe(this, stateInfo -> {
            adapter.updateItemPlayState(stateInfo);
        });

        // 设置 AI 对讲状态监听
        viewModel.getStateInfoLiveData().observe(this, stateInfo -> {
            if (stateInfo != null) {
                LogUtil.info(TAG, "AI Call state: " + stateInfo.getState());

                // 根据状态更新UI
                switch (stateInfo.getState()) {
                    case RUNNING:
                        isAiCallRunning = true;
                        updateUIForRunning();
                        break;
                    case STOPPED:
                        isAiCallRunning = false;
                        dismiss();
                        break;
                    case START_FAILED:
                        isAiCallRunning = false;
                        dismiss();
                        break;
                }
            }
        });

        // 设置 错误信息 监听
        viewModel.getErrorMsgLiveData().observe(this, errorMsg -> {
            LogUtil.error(TAG, "AI Call error: " + errorMsg);
        });

        // 设置 语音指令 监听
        viewModel.getVoiceCommandLiveData().observe(this, voiceCommandTask -> {
            if (voiceCommandTask != null) {
                if (onDialogListener != null) {
                    dismiss();

                    onDialogListener.onVoiceCommand(voiceCommandTask);
                }
            }
        });
    }

    // 检查是否有任何项目正在播放
    private boolean isAnyItemPlaying() {
        // Linear scan of the adapter's current list, returning true at the first playing item; an
        // empty list gives false, so the idle timer then dismisses.
        List<AIChatListItem> currentList = adapter.getCurrentList();
        for (AIChatListItem item : currentList) {
            if (item.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    // 添加滚动到底部的方法
    private void scrollToEnd() {
        // 添加安全检查
        if (binding == null || layoutManager == null || userScrolledUp) {
            return;
        }

        int itemCount = adapter.getItemCount();
        if (itemCount > 0) {
            // 最后一项的位置
            int lastVisiblePosition = itemCount - 1;

            // 尝试精确滚动到最后一项
            View lastItemView = layoutManager.findViewByPosition(lastVisiblePosition);

            // Example: a last item 900 px tall in a 600 px list gives offset 300, and
            // scrollToPositionWithOffset(last, -300) places its top 300 px above the list top so
            // its bottom lines up with the list bottom; when the item fits (offset zero or less)
            // or is not laid out yet, a plain scrollToPosition is used.
            if (lastItemView != null) {
                // 计算需要滚动的距离
                int itemHeight = lastItemView.getHeight();
                int recyclerHeight = binding.rvConv.getHeight();

                // 如果最后一项高于列表，需要额外滚动
                int scrollOffset = itemHeight - recyclerHeight;
                if (scrollOffset > 0) {
                    // 使用负数偏移量，将最后一项向上移动，使其底部可见
                    layoutManager.scrollToPositionWithOffset(lastVisiblePosition, -scrollOffset);
                } else {
                    // 直接滚动到位置
                    binding.rvConv.scrollToPosition(lastVisiblePosition);
                }
            } else {
                // 如果无法找到视图，使用普通滚动
                binding.rvConv.scrollToPosition(lastVisiblePosition);
            }
        }
    }

    /**
     * 显示录音提示弹窗
     */
    private void showRecordingDialog() {
        // The single MsgDialogFragment instance is reused; returning early keeps it from being
        // added twice. Confirm closes this dialog, cancel does nothing, and it is shown through
        // the child fragment manager.
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_ai_chatting_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                VoiceAssistantDialogFragment.this.dismiss();
            }
        });
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    /**
     * Removing before posting keeps at most one pending timer, so each call moves the deadline to
     * 60 s from now.
     */
    private void startDismissTask() {
        // 先移除之前的延迟任务，避免重复
        mainHandler.removeCallbacks(dismissTask);
        // 延迟60秒取消自己
        mainHandler.postDelayed(dismissTask, DISMISS_TIME);
    }

    private void stopDismissTask() {
        mainHandler.removeCallbacks(dismissTask);
    }

    /**
     * 更新UI为运行状态
     */
    private void updateUIForRunning() {
        // 显示语音波浪动画
        binding.tvStatusTip.setText(R.string.ysai_listening);
        binding.lavVoiceWave.setVisibility(View.VISIBLE);
    }

    public boolean getPlayWelcome() {
        return isPlayWelcome;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The welcome is played once per setPlayWelcome(true): text comes from showWelcomeMessage,
        // TTS starts after 500 ms on the main thread, and the flag is cleared right away so later
        // resumes skip it.
        if (isPlayWelcome) {
            String notSmartModeWhenAICall = getString(R.string.ysai_ivw_welcome_word_new);
            String welcomeMessage = viewModel.showWelcomeMessage(notSmartModeWhenAICall);
            // 延迟播放欢迎词
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> viewModel.playTTS(welcomeMessage), 500);
            isPlayWelcome = false;
        }

        // Called on every resume, not only the first; onDestroyView calls stopAICall.
        viewModel.startAICall();

        startDismissTask();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Placement is applied here because the dialog window exists by onStart: pinned to the
        // bottom, full width, height wrapping the content.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                DisplayMetrics metrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // 设置窗口位置为底部
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.x = 0;
                params.y = 0;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 自适应高度
                window.setAttributes(params);

                ThemeUtil.setStatusBarLightMode(window, true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the listener, resets the welcome flag, cancels the idle timer, then stops the AI
        // call and calls onClean on the ViewModel.
        super.onDestroyView();

        // 及时清理Handler的Runnable
        mainHandler.removeCallbacks(scrollToEndTask);

        if (onDialogListener != null) {
            onDialogListener = null;
        }

        isPlayWelcome = false;

        // 清理延迟任务
        stopDismissTask();

        if (viewModel != null) {
            viewModel.stopAICall();
            viewModel.onClean();
        }
    }

    @Override
    public void onStop() {
        // The chat list is saved each time the fragment stops, guarded because viewModel is only
        // set in onCreateDialog.
        super.onStop();
        if (viewModel != null) {
            viewModel.saveAICallList();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener hears the dismissal after the superclass has handled it.
        if (onDialogListener != null) {
            onDialogListener.onDismiss();
        }
    }

    /**
     * Must be set before onResume to take effect, since that is the only place the flag is read
     * and cleared.
     */
    public void setPlayWelcome(boolean isPlayWelcome) {
        this.isPlayWelcome = isPlayWelcome;
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    /**
     * 唤醒词唤醒时 立即停止TTS播放
     */
    public void stopTTSByWakeWord() {
        // Guarded because viewModel is created only when the dialog is built.
        if (viewModel != null) {
            viewModel.stopTTS();
        }
    }

    /**
     * 语音指令监听回调接口
     */
    public interface OnDialogListener {
        /**
         * Default no-op, so implementers need only onDismiss.
         */
        default void onVoiceCommand(VoiceAssistantTask task) {
        }

        /**
         * 退出弹窗页面
         */
        void onDismiss();
    }

}
