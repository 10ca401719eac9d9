/*
 * Runs a voice call with an AI and shows its conversation. On start, a device-usage check through
 * the view model either starts the call and notes the start time, or closes the screen. Live data
 * from the view model drives the screen: errors become toasts, a STOPPED state closes it, chat
 * messages fill the transcript list, and mute state sets the record button. Taps switch between
 * the animation, the avatar and the transcript. The conversation is saved on each pause and the
 * call length is reported on destroy.
 */
package com.selviro.ai.ui;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.databinding.ActivityAiChatCallBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.SimpleAIChatListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.AIChatCallViewModel;

public class AIChatCallActivity extends BaseActivity<ActivityAiChatCallBinding> {

    private SimpleAIChatListAdapter adapter;
    private AIChatCallViewModel viewModel;

    /**
     * Remembers whether the animation or the avatar was last chosen, so hiding the transcript
     * brings back that same view.
     */
    private boolean isShowAnime = true;

    /**
     * Stays 0 unless the usage check passes, and onDestroy uses that to skip the duration report.
     */
    private long startTime;

    /**
     * One dialog instance is shared by both dialogs, and each show method checks isAdded first so
     * the same fragment is never added twice.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * Enabled from the start, so the system back gesture gives the same confirm-or-finish choice
     * as the back icon.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel.isAiCallRunning()) {
                showRecordingDialog();
            } else {
                finish();
            }
        }
    };

    @Override
    protected ActivityAiChatCallBinding getViewBinding() {
        return ActivityAiChatCallBinding.inflate(getLayoutInflater());
    }

    private void showRecordingDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_ai_chatting_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Confirming leaves while the call is still running; cancelling only dismisses the
                // dialog and the call goes on.
                finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);



    }

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) return;
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 10);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(AIChatCallViewModel.class);
        viewModel.getErrorMsgLiveData().observe(this, msg -> {
            ToastUtil.showToast(this, msg.toString());
        });

        viewModel.getStateInfoLiveData().observe(this, stateInfo -> {
            // Only STOPPED is acted on; any other state leaves the screen as it is.
            switch (stateInfo.getState()) {
                case STOPPED:
                    finish();
                    break;
            }
        });

        viewModel.getChatMsgLiveData().observe(this, list -> {
            adapter.submitList(list);
            // The scroll waits 100 ms so it runs after the adapter has taken in the submitted
            // list; for a list of 5 it scrolls to position 4.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(new Runnable() {
                @Override
                public void run() {
                    binding.rvConv.scrollToPosition(list.size() - 1);
                }
            }, 100);
        });

        viewModel.getMuteStateLiveData().observe(this, aBoolean -> {
            // True means muted: the button is unselected and the call tip hidden. initView sets
            // the button selected first, so it shows the unmuted look until the first value
            // arrives.
            if (aBoolean) {
                binding.viewRecordOrMute.setSelected(false);
                binding.tvCallTip.setVisibility(View.INVISIBLE);
            } else {
                binding.viewRecordOrMute.setSelected(true);
                binding.tvCallTip.setVisibility(View.VISIBLE);
            }
        });

        // 启动前检查设备使用限制
        viewModel.checkDeviceUsageSafe(10, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onPass() {
                viewModel.startAICall();
                startTime = System.currentTimeMillis();
                // 记录开始时间
                UsageStatisticsManager.getInstance().recordStartDuration(10);
            }

            @Override
            public void onNeedPay() {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        binding.ivBack.setOnClickListener(view -> {
            if (viewModel.isAiCallRunning()) {
                showRecordingDialog();
            } else {
                finish();
            }
        });

        // Tapping the animation swaps it for the avatar, and tapping the avatar swaps it back.
        binding.lavCallAnimation.setOnClickListener(view -> {
            binding.lavCallAnimation.setVisibility(View.INVISIBLE);
            binding.ivCallAvatar.setVisibility(View.VISIBLE);

            isShowAnime = false;

        });

        binding.ivCallAvatar.setOnClickListener(view -> {
            binding.ivCallAvatar.setVisibility(View.INVISIBLE);
            binding.lavCallAnimation.setVisibility(View.VISIBLE);

            isShowAnime = true;
        });

        binding.tvSubtitle.setOnClickListener(view -> {
            // With the transcript showing, a tap hides it and restores the animation or avatar
            // from isShowAnime; otherwise it shows the transcript and hides both.
            if (binding.rvConv.getVisibility() == View.VISIBLE) {
                binding.tvSubtitle.setSelected(false);
                binding.rvConv.setVisibility(View.INVISIBLE);
                binding.lavCallAnimation.setVisibility(isShowAnime
                        ? View.VISIBLE : View.INVISIBLE);

                binding.ivCallAvatar.setVisibility(isShowAnime
                        ? View.INVISIBLE : View.VISIBLE);
            } else {
                binding.tvSubtitle.setSelected(true);
                binding.rvConv.setVisibility(View.VISIBLE);
                binding.lavCallAnimation.setVisibility(View.INVISIBLE);
                binding.ivCallAvatar.setVisibility(View.INVISIBLE);
            }
        });

        binding.viewRecordOrMute.setOnClickListener(view -> {
            // Only the view model changes here; the button and tip follow through the mute
            // observer.
            if (viewModel.isAiCallMuted()) {
                viewModel.unMute();
            } else {
                viewModel.mute();
            }
        });

        binding.viewClose.setOnClickListener(view -> finish());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        adapter = new SimpleAIChatListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(adapter);
        binding.rvConv.setHasFixedSize(false);

        binding.viewRecordOrMute.setSelected(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stop is recorded with the same value 10 that was passed when the start was recorded.
        UsageStatisticsManager.getInstance().recordStopDuration(10);
        if (startTime > 0) {
            // Elapsed milliseconds are cut to whole seconds, so 125400 ms is reported as 125.
            DataReportManager.getInstance().reportAiChatCallDuration((System.currentTimeMillis() - startTime) / 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The conversation is saved on every pause, so it is kept even if the activity is later
        // destroyed without warning.
        viewModel.saveAICallList();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
