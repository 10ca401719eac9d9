/*
 * Runs a live speech-to-text recording screen on top of RecordViewModel: the control button
 * starts, pauses or resumes recording, but only after a device-usage quota check passes. LiveData
 * observers push recognised parts into the list, and also drive the elapsed-time text, a four-step
 * level icon, error toasts and a blocking loading dialog. Saving needs a minimum length. It pauses
 * recording, asks for a name, then stops recording and opens the summary screen once the data is
 * stored. Leaving while recording asks whether to discard the draft. If the screen is destroyed
 * without an explicit save or discard, onDestroy auto-saves or discards depending on length. One
 * message dialog instance is shared by three prompts.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityRecordBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.RecordPartListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.RecordViewModel;

public class RecordActivity extends BaseActivity<AiActivityRecordBinding> {

    /**
     * The single instance is reconfigured before each show and is shared by the discard prompt,
     * the plain message and the quota prompt; the isAdded checks mean only one of them can be on
     * screen at a time.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Assigned in initData; the back callback and every click handler dereference it.
     */
    private RecordViewModel recordViewModel;
    // 语种
    private String lang;
    // 开始录音时间戳
    private long startTime;
    // 是否点击了丢弃草稿
    private boolean isDiscarded = false;

    // 侧滑返回拦截
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {

            if (recordViewModel.isRTASRRunning()) {
                showRecordingDialog();
            } else {
                finish();
            }
        }
    };

    // 是否点击了保存
    private boolean isSaved = false;

    /**
     * Created in initView; the list observer calls submitList on it, so it must exist before the
     * first list arrives.
     */
    private RecordPartListAdapter recordPartListAdapter;

    @Override
    protected AiActivityRecordBinding getViewBinding() {
        return AiActivityRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // 获取语种
        lang = getIntent().getStringExtra("lang");
        LogUtil.info(TAG, "lang:" + lang);

        // Scoped to this activity through ViewModelProvider, so the same view model survives
        // configuration changes.
        recordViewModel = new ViewModelProvider(this).get(RecordViewModel.class);
        recordViewModel.setVoiceSeparationEnable(true);
        // 订阅数据更新
        recordViewModel.getRecordPartListLiveData().observe(this, partList -> {

            // A null or empty list swaps the list view for the empty hint but is still passed to
            // submitList.
            if (partList != null && !partList.isEmpty()) {
                // 显示列表
                binding.rvContent.setVisibility(View.VISIBLE);
                binding.llNoRecord.setVisibility(View.INVISIBLE);
            } else {
                // 显示空提示
                binding.rvContent.setVisibility(View.INVISIBLE);
                binding.llNoRecord.setVisibility(View.VISIBLE);
            }

            recordPartListAdapter.submitList(partList);

            // 当前未滚动查看记录, 滚动到列表最后一项
            if (partList != null && !binding.rvContent.isUserViewingContent()) {
                binding.rvContent.smoothScrollToPosition(partList.size());
            }
        });

        // 订阅时间更新
        recordViewModel.getRecordDurationLiveData().observe(this, aLong -> {
            LogUtil.debug(TAG, "duration:" + aLong);
            binding.tvRecordTime.setText(DateUtil.convertMillisecondsToHHMMSS(aLong));
        });

        // 订阅分贝
        recordViewModel.getDbValueLiveData().observe(this, db -> {
            // 暂停时 显示最低音量等级
            if (recordViewModel.isPause()) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_0);
                return;
            }

            // The level icon is chosen by upper bounds: below 50 gives level 0, 50 to below 60
            // gives level 1, 60 to below 70 gives level 2, and anything higher gives level 3; for
            // example, 65 shows level 2.
            if (db < 50) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_0);
            } else if (db < 60) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_1);
            } else if (db < 70) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_2);
            } else {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_3);
            }
        });

        // 订阅错误
        recordViewModel.getErrorMsgLiveData().observe(this, errorMsg -> ToastUtil.showToast(RecordActivity.this, errorMsg.toString()));

        // 订阅lodaing框状态
        recordViewModel.getLoadingLiveData().observe(this, isShow -> {
            // A null value changes nothing, and the dialog stays as it was.
            if (isShow != null) {
                if (isShow) {
                    showLoadingDialog();
                } else {
                    hideLoadingDialog();
                }
            }
        });
    }

    @Override
    protected void initListener() {

        // 注册BackPress回调, 拦截默认行为
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // This follows the same rule as the system back callback, so a tap on the arrow and a back
        // gesture behave alike.
        binding.ivBack.setOnClickListener(v -> {
            if (recordViewModel.isRTASRRunning()) {
                showRecordingDialog();
            } else {
                finish();
            }
        });

        binding.ivControl.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // 检查设备使用额度
                recordViewModel.checkDeviceUsageSafe(8, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onNeedPay() {
                        showUsageExceededDialog();
                    }

                    @Override
                    public void onPass() {
                        if (recordViewModel.isRTASRRunning()) {
                            // 如果当前正在录制
                            if (recordViewModel.isPause()) {
                                // 如果是暂停状态, 恢复录制
                                recordViewModel.resumeRecord();
                                switchOnResumeUI();
                            } else {
                                // 如果是录制状态, 暂停录制
                                recordViewModel.pauseRecord();
                                switchOnPauseUI();
                            }
                        } else {
                            // 如果未开始录音, 开始录制
                            recordViewModel.startRecord(lang);
                            // The timestamp is taken only on a fresh start, so the duration
                            // reported later includes any time spent paused.
                            startTime = System.currentTimeMillis();
                            switchOnStartUI();
                        }
                    }
                });
            }
        });

        binding.llSave.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // 录音时间太短, 不允许保存
                if (recordViewModel.isRecordTooShort()) {
                    showMsgDialog(getString(R.string.ysai_record_too_short));
                    return;
                }

                // Recording is paused before the name dialog opens, so nothing more is captured
                // while the user types; cancelling the dialog leaves it paused.
                recordViewModel.pauseRecord();
                switchOnPauseUI();
                showRecordNameDialog();
            }
        });
    }

    @Override
    protected void initView() {
        // The screen stays on for the whole time this window is shown, not only while recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        recordPartListAdapter = new RecordPartListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(recordPartListAdapter);
        binding.rvContent.setHasFixedSize(true);
        // With no item animator, each submitList update redraws the rows without change
        // animations.
        binding.rvContent.setItemAnimator(null);
    }

    @Override
    protected void onDestroy() {

        // 如果未点击保存或者丢弃草稿时
        if (!isDiscarded && !isSaved) {
            if (recordViewModel != null && recordViewModel.isRTASRRunning()) {

                // 如果时长不满足最短时间, 不保存
                if (!recordViewModel.isRecordTooShort()) {
                    // 调用正常的保存
                    recordViewModel.saveData(null, null);
                } else {
                    recordViewModel.discardDraft();
                }
                // 停止录音
                recordViewModel.stopRecord();
            }
        }
        super.onDestroy();
    }

    /**
     * The summary screen receives the id returned by saveData under the key "id".
     */
    private void jumpRecordDetailActivity(long id) {
        Intent intent = new Intent(RecordActivity.this, RecordSummaryActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void showRecordNameDialog() {
        // The isAdded check blocks a second show if the save button is pressed again while the
        // dialog is open.
        if (editDialogFragment.isAdded()) {
            return;
        }

        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String content) {
                // The flag is set before saveData because its callback calls finish, and onDestroy
                // must not then save the same recording a second time.
                isSaved = true;
                // 保存数据
                recordViewModel.saveData(content, id -> {
                    LogUtil.debug(TAG, "数据已保存 id = " + id);
                    jumpRecordDetailActivity(id);
                    finish();
                });

                // The duration is reported in whole seconds from the start press; for example,
                // 95400 ms elapsed reports 95.
                DataReportManager.getInstance()
                        .reportRecordingSummaryDuration((System.currentTimeMillis() - startTime) / 1000);

                // stopRecord runs straight after saveData is called, without waiting for its
                // callback.
                recordViewModel.stopRecord();
                switchOnStopUI();
            }

            @Override
            public void onCancel() {
            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showRecordingDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // 点击丢弃草稿后, 自动退出页面
                isDiscarded = true;

                DataReportManager.getInstance()
                        .reportRecordingSummaryDuration((System.currentTimeMillis() - startTime) / 1000);

                // 释放资源 丢弃草稿
                if (recordViewModel != null) {
                    recordViewModel.discardDraft();
                    recordViewModel.stopRecord();
                }

                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }

        // With cancelling disabled, the dialog goes away only when the loading LiveData turns
        // false.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        if (!loadingDialogFragment.isAdded()) {
            return;
        }

        loadingDialogFragment.dismiss();
    }

    private void showMsgDialog(String content) {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(content);
        // The last call wins, so this message dialog is shown without a cancel option.
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        // 超额
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 8);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    // ------------------------------ 页面UI状态切换 ------------------------------

    private void switchOnStartUI() {
        // Leaves the list visibility to the list observer and shows the save action from the first
        // start onwards.
        binding.llNoRecord.setVisibility(View.INVISIBLE);
        binding.tvRecordMsg.setText(R.string.ysai_recording_recognition);

        binding.llSave.setVisibility(View.VISIBLE);
        binding.llControl.setVisibility(View.VISIBLE);
        binding.ivControl.setImageResource(R.drawable.ai_ic_record_stop);
        binding.tvControl.setText(R.string.ysai_pause);
    }

    /**
     * Used after a confirmed save: the save action is hidden and the control goes back to its
     * start label.
     */
    private void switchOnStopUI() {
        binding.tvRecordMsg.setText(R.string.ysai_click_start_record);

        binding.llSave.setVisibility(View.GONE);
        binding.llControl.setVisibility(View.VISIBLE);
        binding.ivControl.setImageResource(R.drawable.ai_ic_resume);
        binding.tvControl.setText(R.string.ysai_start);
    }

    /**
     * The save action's visibility is left as it is, so saving stays possible while paused.
     */
    private void switchOnPauseUI() {
        binding.tvRecordMsg.setText(R.string.ysai_pause);
        binding.ivControl.setImageResource(R.drawable.ai_ic_resume);
        binding.tvControl.setText(R.string.ysai_continue);
    }

    private void switchOnResumeUI() {
        binding.tvRecordMsg.setText(R.string.ysai_recording_recognition);
        binding.ivControl.setImageResource(R.drawable.ai_ic_record_stop);
        binding.tvControl.setText(R.string.ysai_pause);
    }

    // ------------------------------ 页面UI状态切换 ------------------------------
}
