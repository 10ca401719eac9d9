/*
 * Runs a chat screen where the user types or dictates a question, sends it through AIChatViewModel
 * and sees the answers in a RecyclerView that can also be read aloud. The activity observes the
 * view model's LiveData for the message list, finished answers, play-state changes and speech
 * recognition results, and reacts to each in the UI. Starting or stopping speech recognition
 * always pairs the UI helpers startASRUI/stopASRUI with the view model's startASR/stopASR. A
 * main-looper Handler drives both the recording-time counter and a delayed scroll to the newest
 * message. Sending a message and opening the call screen both pass through a device usage check
 * first, which can show a pay dialog instead.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.databinding.ActivityAiChatBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.AIChatListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.AIChatViewModel;

import java.util.List;

/**
 * AI聊天
 */
public class AIChatActivity extends BaseActivity<ActivityAiChatBinding> {

    /**
     * Supplies the view binding the base class works with; binding fields used below, such as
     * rvConv, etInput and ivListen, come from this layout.
     */
    @Override
    protected ActivityAiChatBinding getViewBinding() {
        return ActivityAiChatBinding.inflate(getLayoutInflater());
    }

    private AIChatViewModel viewModel;
    private AIChatListAdapter aiChatListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shared by the delete confirmation and the usage-exceeded dialog, so while either one is
     * showing, a request for the other is ignored by the isAdded checks.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * Kept separate from msgDialogFragment so a permission prompt does not collide with the delete
     * or usage dialogs.
     */
    private final MsgDialogFragment perMsgDialogFragment = new MsgDialogFragment();
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();

    /**
     * Bound to the main looper so the timer and scroll tasks it runs can touch views directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //语音识别开始时间
    private long startRecordTime;
    //离开页面时是否正在语音识别
    private boolean resumeASR;

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportAiChatEnter();
        // Applies the stored playback route and its icon on entry; when nothing is stored,
        // Bluetooth is the default.
        switchPlayType();
        viewModel = new ViewModelProvider(this).get(AIChatViewModel.class);
        // Each new list goes to the adapter, and a scroll is scheduled 100 ms later; scrollToEnd
        // then decides whether to actually move.
        viewModel.getAiChatListLiveData().observe(this, aiChatListItems -> {
            aiChatListAdapter.submitList(aiChatListItems);
            mainHandler.postDelayed(scrollToEndTask, 100);

        });

        // sid identifies the answer that just finished; it is read aloud only when the
        // auto-broadcast setting is on.
        viewModel.getAiChatEndLiveData().observe(this, sid -> {
            if (SettingsManager.getInstance().isAutoBroadcast()) {
                startPlayTTS(sid);
            }
        });


        viewModel.getAiChatListItemPlayStateChangeLiveData().observe(this, listItem -> {
            // A null item passes a null sid to the adapter, so no row is marked as playing.
            aiChatListAdapter.updateItemPlayState(listItem == null ? null : listItem.getSid());
        });

        viewModel.getAsrDataLiveData().observe(this, asrData -> {
            binding.etInput.setText(asrData.getText());
            // State 2 is handled as the final result: the recognized text already shown is sent as
            // a chat message after recognition is stopped. Other states only update the input box.
            if (asrData.getState() == 2) {
                stopASRUI();
                viewModel.stopASR();
                startChat(asrData.getText());
            }
        });

    }

    @Override
    protected void initView() {
        aiChatListAdapter = new AIChatListAdapter();
        linearLayoutManager = new LinearLayoutManager(this);
        binding.rvConv.setLayoutManager(linearLayoutManager);
        binding.rvConv.setAdapter(aiChatListAdapter);
        binding.rvConv.setHasFixedSize(true);
        //关闭Item切换默认动画
        binding.rvConv.setItemAnimator(null);
        // The call entry is shown only when the settings allow it.
        binding.llChatCall.setVisibility(SettingsManager.getInstance().isShowCallChat() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivClear.setOnClickListener(v -> showDeleteDialog());

        binding.ivSend.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                Editable editable = binding.etInput.getText();
                // A null or empty input shows a toast and sends nothing; otherwise any running
                // recognition is stopped before the text is sent.
                if (editable == null || StringUtil.isNullOrEmpty(editable.toString())) {
                    ToastUtil.showToast(AIChatActivity.this, getString(R.string.ysai_please_input_chat));
                    return;
                }
                viewModel.stopASR();
                stopASRUI();
                startChat(editable.toString());

            }
        });


        binding.ivListen.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The selected state of ivListen serves as the recording flag: selected means
                // recognition is running. Starting recognition also stops any TTS playback.
                if (binding.ivListen.isSelected()) {
                    stopASRUI();
                    viewModel.stopASR();
                } else {
                    startASRUI();
                    viewModel.startASR();
                    viewModel.stopTTS();
                }
            }
        });

        binding.lavListen.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                viewModel.stopASR();
                stopASRUI();

            }
        });

        aiChatListAdapter.setOnItemClickListener(new AIChatListAdapter.OnItemClickListener() {
            @Override
            public void onPlay(AIChatListItem item) {
                // Replaying an answer is refused while one is still being generated.
                if (viewModel.isChatting()) {
                    ToastUtil.showToast(AIChatActivity.this, getString(R.string.ysai_generating_content));
                    return;
                }
                startPlayTTS(item.getSid());
            }

            @Override
            public void onStop(AIChatListItem item) {
                viewModel.stopTTS();
            }
        });


        binding.ivPlayType.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Flips the stored route between Bluetooth and speaker, then switchPlayType
                // re-reads it to update the icon and the audio route.
                int chatPlayType = SpUtil.getInstance().getInt("ai_chat_play_type", Constant.PLAY_TYPE_BT);
                if (chatPlayType == Constant.PLAY_TYPE_BT) {
                    SpUtil.getInstance().putInt("ai_chat_play_type", Constant.PLAY_TYPE_SPEAKER);
                } else {
                    SpUtil.getInstance().putInt("ai_chat_play_type", Constant.PLAY_TYPE_BT);
                }
                switchPlayType();
            }
        });

        binding.llChatCall.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Cost type 10 is used for the call screen, and the same value is passed to the
                // pay dialog when the check fails.
                viewModel.checkDeviceUsageSafe(10, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onNeedPay() {
                        showUsageExceededDialog(10);
                    }

                    @Override
                    public void onPass() {
                        // Android 13+ 需要通知权限
                        if (Build.VERSION.SDK_INT >= 33) {
                            boolean notificationGranted = PermissionX.isGranted(AIChatActivity.this, "android.permission.POST_NOTIFICATIONS");
                            if (notificationGranted) {
                                startActivity(new Intent(AIChatActivity.this, AIChatCallActivity.class));
                            } else {
                                showPermissionDialog(getString(R.string.ysai_ai_open_notification_tip), new MsgDialogFragment.OnDialogClick() {
                                    @Override
                                    public void onCancel() {
                                        startActivity(new Intent(AIChatActivity.this, AIChatCallActivity.class));
                                    }

                                    @Override
                                    public void onConfirm() {
                                        showPerHint(getString(R.string.ysai_ai_open_notification_tip));
                                        PermissionX.init(AIChatActivity.this).permissions("android.permission.POST_NOTIFICATIONS")
                                                .request((allGranted, grantedList, deniedList) -> {
                                                    hidePerHint();
                                                    startActivity(new Intent(AIChatActivity.this, AIChatCallActivity.class));

                                                });
                                    }
                                });
                            }
                        } else {
                            startActivity(new Intent(AIChatActivity.this, AIChatCallActivity.class));
                        }
                    }
                });

            }
        });
    }

    private void switchPlayType() {
        int chatPlayType = SpUtil.getInstance().getInt("ai_chat_play_type", Constant.PLAY_TYPE_BT);
        // Any stored value other than PLAY_TYPE_BT selects the speaker.
        if (chatPlayType == Constant.PLAY_TYPE_BT) {
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_bt);
            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        } else {
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_speaker);
            AudioSourceManager.getInstance().routePlaybackToSpeaker();
        }
    }


    private void clearHistory() {
        // Clears the cached messages and stops recognition and playback, so no stale audio or
        // input stays attached to removed rows.
        viewModel.clearCacheList();
        stopASRUI();
        viewModel.stopASR();
        viewModel.stopTTS();
    }


    private void startChat(String content) {
        // Cost type 6 is used for a chat message; on failure the pay dialog is configured with the
        // same value.
        viewModel.checkDeviceUsageSafe(6, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onNeedPay() {
                showUsageExceededDialog(6);
            }

            @Override
            public void onPass() {
                DataReportManager.getInstance().reportAiChatUse();
                // Checked only after the usage check passes; a second send while an answer is
                // pending shows a toast and adds nothing.
                if (viewModel.isChatting()) {
                    LogUtil.error(TAG, "session not finished");
                    ToastUtil.showToast(AIChatActivity.this, getString(R.string.ysai_ai_running_tip));
                    return;
                }
                //本次回答唯一id(类型+时间戳+hashCode)
                String sid = "" + 1 + System.currentTimeMillis() + content.hashCode();
                boolean isChatting = viewModel.chat(sid, content);
                // The question row is added only if chat reports that the request started, so a
                // refused request leaves the list and input unchanged.
                if (isChatting) {
                    //本次提问唯一id(类型+时间戳+hashCode)
                    String sid_q = "" + 0 + System.currentTimeMillis() + content.hashCode();
                    viewModel.addNewMsg(sid_q, 0, content);
                    // In non-stream mode a placeholder row showing the generating text is added
                    // under the answer sid.
                    if (!viewModel.isStream()) {
                        viewModel.addNewMsg(sid, 1, ContextUtil.getAppContext().getString(R.string.ysai_generating_content));
                    }
                    binding.etInput.setText("");
                    viewModel.stopTTS();
                }

            }
        });


    }


    private void startPlayTTS(String sid) {
        LogUtil.debug(TAG, "startPlayTTS--->开始语音播报" + sid);
        // Recognition is stopped before playback so speaking and listening never run together.
        stopASRUI();
        viewModel.stopASR();
        viewModel.playTTS(sid);
    }


    private void startASRUI() {
        // The input is disabled while dictating so typing cannot conflict with recognized text
        // arriving in the box.
        binding.etInput.setEnabled(false);
        binding.ivListen.setSelected(true);
        binding.llListen.setVisibility(View.VISIBLE);
        startRecordTime = System.currentTimeMillis();
        // Any pending tick is removed before posting, so repeated starts never run two timer
        // loops, which would double the refresh rate.
        mainHandler.removeCallbacks(refreshTimeTask);
        mainHandler.post(refreshTimeTask);


    }

    private void stopASRUI() {
        LogUtil.debug(TAG, "stopASRUI--->关闭语音识别UI");
        binding.etInput.setEnabled(true);
        binding.ivListen.setSelected(false);
        binding.llListen.setVisibility(View.GONE);
        // Only the timer is cancelled; tvTime keeps its last value until the next start.
        mainHandler.removeCallbacks(refreshTimeTask);

    }

    /**
     * Confirm clears the history; cancel does nothing.
     */
    private final MsgDialogFragment.OnDialogClick dialogClick = new MsgDialogFragment.OnDialogClick() {

        @Override
        public void onConfirm() {
            clearHistory();

        }

        @Override
        public void onCancel() {

        }
    };

    private void showDeleteDialog() {
        List<AIChatListItem> data = viewModel.getAiChatListLiveData().getValue();
        // With no messages, a toast is shown instead of the confirmation dialog.
        if (data == null || data.isEmpty()) {
            ToastUtil.showToast(AIChatActivity.this, getString(R.string.ysai_no_record));
            return;
        }
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(dialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick click) {
        if (perMsgDialogFragment.isAdded()) {
            return;
        }
        // Icon id 0 and a visible cancel button are set on each show, because the fragment
        // instance is reused.
        perMsgDialogFragment.setIconResId(0);
        perMsgDialogFragment.setShowCancel(true);
        perMsgDialogFragment.setTitle(getString(R.string.ysai_tip));
        perMsgDialogFragment.setMsg(msg);
        perMsgDialogFragment.setOnDialogClick(click);
        perMsgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showUsageExceededDialog(int costType) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // The helper fills in the dialog's content for the given cost type before it is shown.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, costType);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showPerHint(String msg) {
        // The guard prevents showing the same fragment instance twice.
        if (perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);
        perHintDialogFragment.show(getSupportFragmentManager(), TAG);

    }

    private void hidePerHint() {
        // Dismissing a fragment that was never added is skipped.
        if (!perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.dismiss();
    }

    private void scrollToEnd() {
        runOnUiThread(() -> {
            // Compares the first visible position with the last index, so the list jumps unless
            // the last item is already first on screen. No scroll happens while
            // isUserViewingContent reports that the user is reading.
            int lastPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int totalItemCount = aiChatListAdapter.getItemCount();
            int targetPosition = totalItemCount - 1;
            if (binding != null) {
                boolean isUserViewing = binding.rvConv.isUserViewingContent();
                if (!isUserViewing && lastPosition != targetPosition) {
                    binding.rvConv.scrollToPosition(targetPosition);
                }
            }
        });
    }

    private final Runnable scrollToEndTask = this::scrollToEnd;

    /**
     * Reschedules itself every second while startRecordTime is set; for example, 65,000 ms elapsed
     * is passed to convertMillisecondsToMMSS for display.
     */
    private final Runnable refreshTimeTask = new Runnable() {
        @Override
        public void run() {
            if (startRecordTime != 0 && binding != null) {
                long t = (System.currentTimeMillis() - startRecordTime);
                binding.tvTime.setText(DateUtil.convertMillisecondsToMMSS(t));
                mainHandler.postDelayed(this, 1000);    // 1秒后再刷新
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and routes audio back to Bluetooth on exit; the stored route preference
        // is left unchanged.
        TTSManager.getInstance().stopTTS();
        AudioSourceManager.getInstance().routePlaybackToBluetooth();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cached list each time the screen returns to the foreground.
        viewModel.fetchCacheList();
        // Restarts recognition only if it was running when the screen was last stopped; the flag
        // is cleared so it happens once.
        if (resumeASR) {
            resumeASR = false;
            startASRUI();
            viewModel.startASR();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cache is saved first. resumeASR must be read before stopASRUI, because stopASRUI
        // clears the selected state that the flag is taken from.
        viewModel.savaCacheList();
        resumeASR = binding.ivListen.isSelected();
        stopASRUI();
        viewModel.stopASR();
        TTSManager.getInstance().stopTTS();

    }
}
