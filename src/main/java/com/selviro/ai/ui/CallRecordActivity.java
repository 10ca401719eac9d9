/*
 * Drives a record-only call transcription through CallTransViewModel, with three triggers that
 * toggle it: the play button, a device command, and the save button (which only stops). The device
 * state LiveData switches the screen between its recording and stopped views. Starting needs an
 * active call, then a language pair picked in a dialog and saved under
 * "cat_lang_in"/"cat_lang_out", then a usage check that either starts transcription or shows a pay
 * dialog. When RUNNING gives way to IDLE or STOPPED, a name prompt opens, and confirming it saves
 * through the view model and opens the summary screen with the returned id. onResume and onPause
 * call uiEnter and uiExit on the device implementation, and onDestroy stops transcription.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityCallRecordBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.BilingualLangSelectDialogFragment;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.CallTransViewModel;

/**
 * Screen that records a call's live transcription and, once recording stops, asks for a name and
 * saves it. isSaved and isRunning together make the name prompt appear at most once per recording,
 * unless saving fails.
 */
public class CallRecordActivity extends BaseActivity<AiActivityCallRecordBinding> {

    /**
     * Used as the fragment tag for every dialog this screen shows.
     */
    private static final String TAG = "CallRecordActivity";

    /**
     * Assigned in initData. Click and dialog callbacks null-check it because they can fire outside
     * that setup.
     */
    private CallTransViewModel viewModel;

    /**
     * These defaults hold only until initData reads the saved pair. After that, only the language
     * dialog changes both values, and it saves them back.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();

    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();

    /**
     * Set false on RUNNING or a failed save and true once the name prompt opens, so a repeated
     * IDLE or STOPPED state does not prompt again.
     */
    private boolean isSaved;

    /**
     * Set true on RUNNING and cleared when a stop opens the name prompt. An IDLE state that
     * arrives before any recording therefore prompts nothing.
     */
    private boolean isRunning;

    /**
     * Message dialog pop-up window
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * Edit dialog pop-up window
     */
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();

    /**
     * Selection language dialog pops up
     */
    private final BilingualLangSelectDialogFragment selectDialogFragment = new BilingualLangSelectDialogFragment();

    /**
     * Shown while the device is STARTING and whenever the view model's loading LiveData is true.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    /**
     * Created enabled, so it intercepts every back press once registered. While transcription runs
     * it asks for confirmation, and otherwise it simply closes.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel != null && viewModel.isRTASRRunning()) {
                showRecordingDialog();
            } else {
                finish();
            }
        }
    };

    @Override
    protected AiActivityCallRecordBinding getViewBinding() {
        return AiActivityCallRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // Initial language
        srcLanguage = SpUtil.getInstance().getString("cat_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("cat_lang_out", LanguageHelper.getDefaultEnglishLang());

        // The view model is scoped to this activity, so it outlives configuration changes while
        // this screen does not.
        viewModel = new ViewModelProvider(this).get(CallTransViewModel.class);
        viewModel.setOnlyRecord(true);
        viewModel.setLanguage(srcLanguage, tranLanguage);
        viewModel.getChatListLiveData();

        // Values 1 and 2 both toggle, so the current running state decides between start and stop.
        // Null and other values are ignored.
        viewModel.getDeviceCmdLiveData().observe(this, deviceCmd -> {
            if (deviceCmd == null) {
                return;
            }
            switch (deviceCmd) {
                case 1 -> {
                    toggleRecord();
                }
                case 2 -> {
                    toggleRecord();
                }
            }
        });

        // Trace: RUNNING sets isSaved=false and isRunning=true. A later STOPPED sees !isSaved &&
        // isRunning, flips both flags, and prompts once. A repeated STOPPED then finds isRunning
        // false and does nothing.
        viewModel.getDeviceStateInfoLiveData().observe(this, stateInfo -> {
            switch (stateInfo.getState()) {
                case IDLE:
                case STOPPED:
                    hideLoadingDialog();
                    switchOnStoppedUI();
                    if (!isSaved && isRunning) {
                        isSaved = true;
                        isRunning = false;
                        showRecordNameDialog();
                    }
                    break;
                case STARTING:
                    showLoadingDialog();
                    break;
                // Only the loading dialog is hidden. RUNNING was never reached, so the stopped
                // view and both flags stay as they were.
                case START_FAILED:
                    hideLoadingDialog();
                    break;
                case RUNNING:
                    isSaved = false;
                    isRunning = true;
                    hideLoadingDialog();
                    switchOnRecordingUI();
                    break;
            }
        });
        
        // Record acquisition time
        viewModel.getRecordDurationLiveData().observe(this, time -> {
            if (time != null) {
                binding.tvTime.setText(DateUtil.convertMillisecondsToMMSS(time));
            }
        });

        // Null or empty frames are skipped, so the visualizer receives only frames with samples,
        // along with their length.
        viewModel.getPcmDataLiveData().observe(this, it -> {
            if (it != null && it.length > 0) {
                binding.pcmVisualizer.onPcmFrame(it, it.length);
            }
        });
        
        // Null values are ignored, and true or false show or hide the shared loading dialog.
        viewModel.getLoadingLiveData().observe(this, isShow -> {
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
        // Registering with this activity as lifecycle owner ties the callback to the activity's
        // lifecycle, so it is dropped when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Back
        binding.ivBack.setOnClickListener(v -> {
            // Same decision as the system back callback: confirm while recording, otherwise close.
            if (viewModel != null && viewModel.isRTASRRunning()) {
                showRecordingDialog();
            } else {
                finish();
            }
        });

        binding.ivList.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                ActivityUtil.jump(CallRecordActivity.this, CallTransInfoListActivity.class);
            }
        });

        // Start or stop recording
        binding.flPlayPause.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                toggleRecord();
            }
        });

        // tv save
        binding.tvSave.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (viewModel == null) {
                    return;
                }
                // Saving during a recording only stops it. The name prompt then comes from the
                // STOPPED branch of the state observer, not from here.
                if (viewModel.isRTASRRunning()) { // Stop recording first
                    viewModel.stopCallTrans();
                    return;
                }
                // Setting isSaved before prompting keeps repeated taps from reopening the prompt.
                // A failed save resets it, which lets the button prompt again.
                if (!isSaved) {
                    isSaved = true;
                    showRecordNameDialog();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Keeps the screen awake while this window is visible, so the display does not sleep
        // during a long recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding.pcmVisualizer.setWaveColor(ContextCompat.getColor(this, R.color.ai_primary_color));
    }

    /**
     * An id that is null or -1 counts as a failure and resets isSaved. On success the recorded
     * list is cleared before the summary opens. finish() then removes this screen, so back from
     * the summary does not return here.
     */
    private void saveRecord(String name) {
        if (viewModel == null) {
            return;
        }
        viewModel.saveData(name, id -> {
            if (id == null || id == -1) {
                isSaved = false;
                ToastUtil.showToast(this, "保存录音失败");
            } else {
                viewModel.cleanRecordList();

                // Jump to the summary interface
                Intent intent = new Intent(this, CallTransSummaryActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Stopping is immediate. Starting never calls startCallTrans directly: it requires isCalling()
     * and then goes through the language dialog.
     */
    private void toggleRecord() {
        if (viewModel == null) {
            return;
        }
        if (viewModel.isRTASRRunning()) {
            // Stop recording
            viewModel.stopCallTrans();
        } else {
            // Start recording
            if (!viewModel.isCalling()) {
                showMsgDialog(getString(R.string.ysai_call_first_tip));
                return;
            }
            
            // Pop up the dialog for choosing language
            showLangSelectDialog();
        }
    }

    private void showLangSelectDialog() {
        // The same fragment instance is reused, and showing an already-added fragment again makes
        // FragmentManager throw, so a second request is dropped.
        if (selectDialogFragment.isAdded()) {
            return;
        }

        // One list serves as both the source and target choices.
        var rtasrLanguageList = LanguageHelper.getRtasrLanguageList();

        selectDialogFragment.setLanguageList(rtasrLanguageList, rtasrLanguageList, srcLanguage, tranLanguage);
        // On confirm the chosen pair is stored in the fields, persisted, and pushed to the view
        // model before the usage check runs. The next launch therefore preselects it even if the
        // check fails.
        selectDialogFragment.setOnDialogClick((srcLang, tranLang) -> {
            srcLanguage = srcLang.getLang();
            tranLanguage = tranLang.getLang();

            SpUtil.getInstance().putString("cat_lang_in", srcLanguage);
            SpUtil.getInstance().putString("cat_lang_out", tranLanguage);

            viewModel.setLanguage(srcLanguage, tranLanguage);

            // Start real time transcription
            viewModel.checkDeviceUsageSafe(9, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                @Override
                public void onNeedPay() {
                    showUsageExceededDialog();
                }

                @Override
                public void onPass() {
                    // Reached only when the usage check passes. The state changes that follow
                    // drive the loading dialog and the recording view through the observer.
                    viewModel.startCallTrans();
                }
            });
        });

        selectDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showMsgDialog(String msg) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // The three message dialogs share one fragment. It clears its listener, icon and cancel
        // flag when it closes, so this message shows with no listener.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Cancel leaves the recording running. Confirm stops transcription and closes the screen
     * without offering the name prompt.
     */
    private void showRecordingDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                // no-op
            }

            @Override
            public void onConfirm() {
                if (viewModel != null) {
                    viewModel.stopCallTrans();
                }
                finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // The helper fills the shared message fragment for the pay prompt, passing the same 9 as
        // the usage check.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 9);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Cancel discards the recorded list, and isSaved stays true. The save button therefore stays
     * quiet until a new RUNNING state.
     */
    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }
        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                viewModel.cleanRecordList();
            }

            @Override
            public void onConfirm(String name) {
                saveRecord(name);
            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        // Not cancelable, so back presses and outside taps cannot dismiss it while a start or save
        // is pending.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        // Dismisses only when added, so repeated stop or failure states can call this harmlessly.
        if (loadingDialogFragment.isAdded()) {
            loadingDialogFragment.dismiss();
        }
    }

    /**
     * The timer text resets to 00:00 here because the duration LiveData only writes non-null
     * times.
     */
    private void switchOnStoppedUI() {
        binding.ivPlay.setVisibility(View.VISIBLE);
        binding.lavRecordEnd.setVisibility(View.INVISIBLE);
        binding.pcmVisualizer.stop();
        binding.tvTime.setText("00:00");
    }

    private void switchOnRecordingUI() {
        binding.ivPlay.setVisibility(View.INVISIBLE);
        binding.lavRecordEnd.setVisibility(View.VISIBLE);
        binding.pcmVisualizer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            // This also runs on configuration changes. The view model survives those, but
            // transcription is still stopped.
            viewModel.stopCallTrans();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the device implementation the UI has left the foreground, paired with uiEnter in
        // onResume. A missing implementation is skipped.
        var openInterface = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        if (openInterface != null) {
            openInterface.uiExit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        var openInterface = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        if (openInterface != null) {
            openInterface.uiEnter();
        }
    }

}
