/*
 * Runs an AI drawing screen: the user types or dictates a prompt, and the view model turns it into
 * a conversation list of prompts and generated images. initData wires two observers: list updates
 * go to the adapter and trigger a scroll to the end, and speech results fill the input box and,
 * once finished, are sent like a typed prompt. The send button, long-press save and the finished
 * speech result all pass through startChat or saveImage, with a storage-permission gate on API 30
 * and below in front of the button and long-press paths. One MsgDialogFragment instance is shared
 * by every prompt dialog, so each show method bails out while it is attached. onStop saves the
 * list and pauses recognition, and the resumeASR flag lets onResume restart it.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.databinding.ActivityAiDrawBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.AIChatImageListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.GalleryUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.AIChatImageViewModel;

import java.io.File;
import java.util.List;

/**
 * AI绘图
 */
public class AIDrawActivity extends BaseActivity<ActivityAiDrawBinding> {

    /**
     * Shared by the permission, usage-exceeded and delete prompts; each caller sets title, message
     * and callback before show, while fields it does not set, such as icon and cancel visibility,
     * keep whatever an earlier caller left.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * Shown while a system permission request is pending and dismissed from that request's result
     * callback.
     */
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();

    /**
     * Created in initView; the list observer in initData calls it, so it must exist before the
     * first list emission arrives.
     */
    private AIChatImageListAdapter adapter;
    private AIChatImageViewModel viewModel;
    // 主线程Handler
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected ActivityAiDrawBinding getViewBinding() {
        return ActivityAiDrawBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportAiPaintingEnter();
        viewModel = new ViewModelProvider(this).get(AIChatImageViewModel.class);
        // Each emission replaces the adapter's list, then the shared scroll task is posted 100 ms
        // later so the item count it reads comes from the newly submitted list.
        viewModel.getAiChatListLiveData().observe(this, new Observer<List<AIChatListItem>>() {
            @Override
            public void onChanged(List<AIChatListItem> aiConvListItems) {
                adapter.submitList(aiConvListItems);
                // 滚动到底部
                mainHandler.postDelayed(scrollToEndTask, 100);
            }
        });

        // Every partial result is mirrored into the input box; state 2 marks the end, where the UI
        // and recognizer are stopped before the text goes through the same startChat path as a
        // typed prompt.
        viewModel.getAsrDataLiveData().observe(this, data -> {
            binding.etInput.setText(data.getText());
            // 识别结束
            if (data.getState() == 2) {
                stopASRUI();
                viewModel.stopASR();
                startChat(data.getText());
            }
        });

        // The saved list is delivered through the list observer registered above, not returned
        // here.
        viewModel.getCacheList();
    }

    @Override
    protected void initView() {
        adapter = new AIChatImageListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(adapter);
        binding.rvConv.setHasFixedSize(true);
        // 禁用默认动画
        binding.rvConv.setItemAnimator(null);
    }

    @Override
    protected void initListener() {
        // 返回按钮
        binding.ivBack.setOnClickListener(view -> finish());
        // 清空按钮
        binding.ivClear.setOnClickListener(view -> showDeleteDialog());
        // 发送按钮
        binding.ivSend.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // On API 30 and below, a missing write permission blocks sending and shows an
                // explanation; confirming requests the permission, but the prompt is not re-sent
                // afterwards, so the user must tap send again. Later API levels skip this check.
                if (!PermissionX.isGranted(AIDrawActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    showPermissionDialog(getString(R.string.ysai_storage_permission_write_prompt), new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            showPerHint(getString(R.string.ysai_storage_permission_write_prompt));

                            PermissionX.init(AIDrawActivity.this)
                                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request((allGranted, grantedList, deniedList) -> {
                                        hidePerHint();
                                    });
                        }
                    });
                    return;
                }
                Editable content = binding.etInput.getText();
                // Null or empty input only shows a toast; otherwise recognition and its timer are
                // stopped, the text is sent and the keyboard is hidden.
                if (content != null && !StringUtil.isNullOrEmpty(content.toString())) {
                    viewModel.stopASR();
                    stopASRUI();
                    startChat(content.toString());
                    hideKeyboard();
                } else {
                    ToastUtil.showToast(AIDrawActivity.this, getString(R.string.ysai_please_input_draw));
                }
            }
        });
        adapter.setOnItemClickListener(new AIChatImageListAdapter.OnItemClickListener() {
            @Override
            public void onClick(AIChatListItem item) {
                // Type 1 is the type startChat gives answer entries; only those with a non-empty
                // file path open in ImageBrowseActivity, which receives a file Uri under the "uri"
                // extra.
                if (item.getType() == 1) {
                    String path = item.getFilePath();
                    if (!StringUtil.isNullOrEmpty(path)) {
                        Uri uri = Uri.fromFile(new File(path));
                        Intent intent = new Intent(AIDrawActivity.this, ImageBrowseActivity.class);
                        intent.putExtra("uri", uri);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onLongClick(AIChatListItem item) {
                // Same permission gate as the send button, except that here the image is saved
                // automatically once every requested permission is granted.
                if (!PermissionX.isGranted(AIDrawActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    showPermissionDialog(getString(R.string.ysai_storage_permission_write_prompt), new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            showPerHint(getString(R.string.ysai_storage_permission_write_prompt));

                            PermissionX.init(AIDrawActivity.this)
                                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request((allGranted, grantedList, deniedList) -> {
                                        hidePerHint();
                                        if (allGranted) {
                                            saveImage(item);
                                        }
                                    });
                        }
                    });
                    return;
                }
                saveImage(item);
            }
        });
        binding.ivListen.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The selected state of ivListen is the recording flag: startASRUI sets it,
                // stopASRUI clears it and onStop reads it.
                if (binding.ivListen.isSelected()) {
                    stopASRUI();
                    viewModel.stopASR();
                } else {
                    startASRUI();
                    viewModel.startASR();
                }
                hideKeyboard();
            }
        });
        // Tapping the listening animation only stops recognition; it never starts it.
        binding.lavListen.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                viewModel.stopASR();
                stopASRUI();
            }
        });
    }

    /**
     * 保存图片到相册
     */
    private void saveImage(AIChatListItem item) {
        String path = item.getFilePath();
        // An empty path returns silently; otherwise the success toast follows the gallery call
        // without inspecting its outcome.
        if (StringUtil.isNullOrEmpty(path)) {
            return;
        }
        File source = new File(path);
        GalleryUtil.addImageToGallery(this, source);
        ToastUtil.showToast(this, getString(R.string.ysai_image_save_success_tip));
    }

    /**
     * 滚动到底部
     */
    private void scrollToEnd() {
        // The position is read when the posted task runs, so it reflects the list at that moment
        // rather than when the task was scheduled.
        int position = adapter.getItemCount() - 1;
        runOnUiThread(() -> {
            binding.rvConv.scrollToPosition(position);
        });
    }

    /**
     * 滚动到底部
     */
    private final Runnable scrollToEndTask = this::scrollToEnd;

    /**
     * 显示权限说明弹框
     */
    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        // A second prompt while one is attached is dropped, not queued; the icon and cancel button
        // are reset because other callers may have changed them on the shared dialog.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(onDialogClick);

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示使用超限弹框
     */
    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // Passes the same 7 that startChat gives to the usage check.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 7);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示权限提示
     */
    private void showPerHint(String msg) {
        // Guarding on isAdded keeps a repeated show from attaching the same fragment twice.
        if (perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);

        perHintDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 隐藏权限弹框
     */
    private void hidePerHint() {
        if (!perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so each stop-and-resume cycle restarts
        // recognition at most once.
        if (resumeASR) {
            resumeASR = false;
            startASRUI();
            viewModel.startASR();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The list is saved on every stop. Recognition, its UI and timer are stopped so they are
        // not left running while hidden; onResume starts them again.
        viewModel.savaCacheList();
        // The selected state must be read before stopASRUI clears it, or onResume would never
        // restart recognition.
        resumeASR = binding.ivListen.isSelected();
        stopASRUI();
        viewModel.stopASR();
    }

    /**
     * 清空历史记录
     */
    private void clearHistory() {
        viewModel.clearCacheList();
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        List<AIChatListItem> aiChatListItems = viewModel.getAiChatListLiveData().getValue();
        // With no entries a toast is shown instead of a confirmation dialog.
        if (aiChatListItems == null || aiChatListItems.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }

        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                clearHistory();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 开始对话
     */
    private void startChat(String msg) {
        // A failed usage check shows the usage-exceeded dialog; on pass, use is reported and a
        // prompt is refused while the view model still reports an active chat.
        viewModel.checkDeviceUsageSafe(7, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onNeedPay() {
                showUsageExceededDialog();
            }

            @Override
            public void onPass() {
                DataReportManager.getInstance().reportAiPaintingUse();
                if (viewModel.isChatting()) {
                    LogUtil.error(TAG, "session not finished");
                    ToastUtil.showToast(AIDrawActivity.this, getString(R.string.ysai_ai_running_tip));
                    return;
                }

                // 生成唯一聊天session
                String session = String.valueOf(1) + System.currentTimeMillis() + msg.hashCode();
                // The session key is "1", the current milliseconds and the prompt hash joined as
                // text, so 5000 ms and hash -42 give "15000-42"; the negative hash keeps its minus
                // sign. Entries are added and the box cleared only when chat accepts the prompt.
                if (viewModel.chat(session, msg)) {
                    // Built the same way with a leading "0", so the question's key differs from
                    // the answer's, which reuses session.
                    String appearTime = String.valueOf(0) + System.currentTimeMillis() + msg.hashCode();
                    // 添加问题
                    viewModel.addNewMsg(appearTime, 0, msg);
                    // 添加回答
                    viewModel.addNewMsg(session, 1, ContextUtil.getAppContext().getString(R.string.ysai_generating_content));
                    // 清空输入框
                    binding.etInput.setText("");
                }
            }
        });
    }

    // 录音刷新时间消息
    private final Runnable refreshTimeTask = new Runnable() {
        @Override
        public void run() {
            // A zero start time means no recording was started, so the task stops without
            // rescheduling itself.
            if (startRecordTime == 0 || binding == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            // Elapsed time is recomputed from the start timestamp on every run rather than
            // counted, so a delayed run still shows the right value.
            long duration = currentTime - startRecordTime;
            // 更新 UI
            binding.tvTime.setText(DateUtil.convertMillisecondsToMMSS(duration));
            // 每隔1s重复发送
            mainHandler.postDelayed(this, 1000);
        }
    };

    // 录音开始时间
    private long startRecordTime;
    //离开页面时是否正在语音识别
    private boolean resumeASR;

    // 开始语音录音UI
    private void startASRUI() {
        binding.ivListen.setSelected(true);
        binding.llListen.setVisibility(View.VISIBLE);
        startRecordTime = System.currentTimeMillis();
        // 开始刷新时间
        mainHandler.removeCallbacks(refreshTimeTask);
        mainHandler.post(refreshTimeTask);
    }

    // 停止语音录音 ui
    private void stopASRUI() {
        binding.ivListen.setSelected(false);
        // Removing the callback ends the self-rescheduling chain; startRecordTime is left as it is
        // and is overwritten on the next start.
        binding.llListen.setVisibility(View.GONE);
        // 停止刷新时间
        mainHandler.removeCallbacks(refreshTimeTask);
    }

    // 隐藏键盘
    private void hideKeyboard() {
        // Only acts when a view has focus; clearing that focus afterwards keeps it from holding
        // the input focus once the keyboard is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }
}
