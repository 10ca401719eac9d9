/*
 * Lists saved audio recordings and lets the user open one, delete one, start a live recording or
 * import an audio file for transcription. initView builds the list adapter, initData gets the view
 * model and observes its list, and onResume asks it for fresh data each time the screen returns.
 * Importing runs from the language sheet to the file chooser, then to handleSelectedAudio, whose
 * progress callbacks drive the loading dialog and then the naming dialog; saving the name opens
 * the summary page. initListener uses the adapter, so it needs initView to have run first.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.data.AudioRecordListItem;
import com.selviro.ai.databinding.AiActivityRecordListBinding;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.model.RAASRModel;
import com.selviro.ai.ui.adapter.AudioRecordListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.viewmodel.RecordListViewModel;

import java.util.List;

/**
 * Each dialog is a single instance held for the activity's life and reused on every show; the show
 * methods check isAdded first, so a second request made while that dialog is still attached is
 * dropped.
 */
public class RecordListActivity extends BaseActivity<AiActivityRecordListBinding> {
    private RecordListViewModel viewModel;
    private AudioRecordListAdapter audioRecordListAdapter;

    // 提示/删除确认弹框
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    // 文件转写进度弹窗
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    // 文件转写完成后给用户录音命名的弹窗
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    // 选择语言弹窗
    private final LanguageSelectorBottomSheet selectBottomSheet = LanguageSelectorBottomSheet.newInstance();

    /**
     * Holds the language picked in the import language sheet; it is set just before the file
     * chooser opens and read when the chosen file comes back, and it keeps the last pick until the
     * next one.
     */
    private String importAudioFileLang;

    // 文件选择器 Launcher
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> {
            // Only a RESULT_OK result that carries an Intent is passed on; a cancelled chooser or
            // a result with no data is ignored without any message.
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    handleSelectedAudio(data.getData());
                }
            }
        }
    );

    /**
     * 处理选择好的音频
     *
     * @param uri 音频文件uri
     */
    private void handleSelectedAudio(Uri uri) {
        // With no language chosen the selected file is dropped after logging, because
        // transcription is started with this language.
        if (StringUtil.isNullOrEmpty(importAudioFileLang)) {
            LogUtil.error(TAG, "importAudioFileLang is null");
            return;
        }

        LogUtil.info(TAG, "Selected audio URI: " + uri);

        // The callbacks run in order: onStart shows the blocking loading dialog, onEstimatedCost
        // rewrites its text, and then either onSuccess or onFail closes it before opening the next
        // dialog.
        viewModel.startRAASR(uri, importAudioFileLang, new RAASRModel.IProgressCallback() {
            @Override
            public void onStart() {
                setLoadingDialogText(getString(R.string.ysai_audio_file_trans_tip));
                showLoadingDialog();
            }

            @Override
            public void onEstimatedCost(int ms) {
                // The tip stays on the first line and the remaining time goes on a second line:
                // the estimated milliseconds are formatted by DateUtil and placed into the
                // ysai_time_left string.
                setLoadingDialogText(
                    getString(R.string.ysai_audio_file_trans_tip) + "\n"
                        + getString(R.string.ysai_time_left, DateUtil.convertMillisecondsToHHMMSS(ms))
                );
            }

            @Override
            public void onSuccess() {
                hideLoadingDialog();
                showRecordNameDialog();
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                // The failure text is the ysai_import_failed string followed directly by msg, with
                // no separator added here.
                showMsgDialog(getString(R.string.ysai_import_failed) + msg);
            }
        });
    }

    /**
     * 隐藏等待loading弹框
     */
    private void hideLoadingDialog() {
        loadingDialogFragment.dismiss();
    }

    /**
     * 跳转实时录音
     *
     * @param lang 语言
     */
    private void jumpRecordActivity(String lang) {
        // A null or empty language means no screen is opened.
        if (StringUtil.isNullOrEmpty(lang)) {
            return;
        }
        Intent intent = new Intent(this, RecordActivity.class);
        // The chosen language code is passed to RecordActivity under the extra key "lang".
        intent.putExtra("lang", lang);
        startActivity(intent);
    }

    /**
     * 跳转录音详情页
     *
     * @param id 录音id
     */
    private void jumpRecordDetailActivity(long id) {
        Intent intent = new Intent(this, RecordSummaryActivity.class);
        // The record id is passed as a long extra under the key "id"; it serves both list item
        // taps and newly saved imports.
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * 打开📁选择音频
     */
    private void openAudioFileChooser() {
        // S_V2 is API 32 (Android 12L); from there the chooser opens directly, and below it
        // READ_EXTERNAL_STORAGE must be granted first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            // Android 12L 及以上直接打开文件选择器
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            activityResultLauncher.launch(intent);
        } else {
            // 更低版本先请求存储权限再打开文件选择器
            PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request((allGranted, grantedList, deniedList) -> {
                    // If the permission is denied, nothing opens and no message is shown.
                    if (allGranted) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("audio/*");
                        activityResultLauncher.launch(intent);
                    }
                });
        }
    }

    /**
     * 设置等待弹框的文字
     *
     * @param msg 文字信息
     */
    private void setLoadingDialogText(String msg) {
        loadingDialogFragment.setLoadingText(msg);
    }

    /**
     * 删除数据对话框
     */
    private void showDeleteRecordDialog(AudioRecordListItem item) {
        // Delete and message prompts share this fragment, so a delete request made while a message
        // is showing is ignored.
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip)); // 标题
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip)); // 内容信息
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Only the item's id reaches the view model; this dialog does not touch the list
                // itself.
                viewModel.deleteRecord(item.getId());
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 选择语言的弹窗
     */
    private void showLangSelectDialog(List<LanguageListItem> list,
                                      LanguageSelectorBottomSheet.OnLanguageSelectListener listener) {
        // The same sheet serves both import and live recording, so the list and listener are
        // replaced on every show to match the button that opened it.
        if (selectBottomSheet.isAdded()) {
            return;
        }
        selectBottomSheet.setLanguageList(list);
        selectBottomSheet.setOnLanguageSelectListener(listener);
        selectBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示等待弹框
     */
    private void showLoadingDialog() {
        // Not cancelable, so the user cannot dismiss it while transcription runs; only onSuccess
        // or onFail closes it.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 提示框
     */
    private void showMsgDialog(String msg) {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip)); // 标题
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(msg); // 内容信息
        // This later call overrides the true set two lines above, so the message dialog shows no
        // cancel button.
        msgDialogFragment.setShowCancel(false);

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示录音命名输入对话框
     */
    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }

        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String text) {
                // The typed name goes to the view model, and its callback returns the new record's
                // id, which is used to open that record's summary page.
                viewModel.saveData(text, id -> {
                    LogUtil.debug(TAG, "数据已保存 id = " + id);
                    jumpRecordDetailActivity(id);
                });
            }

            @Override
            public void onCancel() {
            }
        });

        // Not cancelable, so after a successful import the user must press confirm or cancel;
        // cancel does nothing further.
        editDialogFragment.setCancelable(false);
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected AiActivityRecordListBinding getViewBinding() {
        return AiActivityRecordListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // 上传埋点 录音记录页面进入用户数
        DataReportManager.getInstance().reportRecordingSummaryEnter();

        // viewmodel
        viewModel = new ViewModelProvider(this).get(RecordListViewModel.class);
        // When the list is empty the RecyclerView is made INVISIBLE and the empty-state layout is
        // shown; both stay in the layout. The list is submitted to the adapter in either case.
        viewModel.getAudioRecordListLiveData().observe(this, list -> {
            if (list.isEmpty()) {
                binding.rvContent.setVisibility(View.INVISIBLE);
                binding.llNoRecord.setVisibility(View.VISIBLE);
            } else {
                binding.rvContent.setVisibility(View.VISIBLE);
                binding.llNoRecord.setVisibility(View.INVISIBLE);
            }
            audioRecordListAdapter.submitList(list);
        });
    }

    @Override
    protected void initListener() {
        // 返回
        binding.ivBack.setOnClickListener(v -> finish());

        // 导入录音文件
        binding.tvImportAudio.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // 上传埋点 录音总结本地音频按钮的点击率
                DataReportManager.getInstance().reportRecordingSummaryUseLocal();

                // All flags are cleared and the first entry is then marked, so the sheet always
                // opens with the first language selected whatever was chosen before; this requires
                // at least one entry.
                List<LanguageListItem> list = LanguageHelper.getRaasrLanguageList();
                for (LanguageListItem item : list) {
                    item.setIsSelect(false);
                }
                list.get(0).setIsSelect(true);
                showLangSelectDialog(list, lang -> {
                    // A null selection closes the flow without opening the chooser.
                    if (lang == null) {
                        return;
                    }
                    // The language must be stored before the chooser opens, because the file
                    // result arrives later in handleSelectedAudio, which reads this field.
                    importAudioFileLang = lang.getLang();
                    openAudioFileChooser();
                });
            }
        });

        // 录音列表
        audioRecordListAdapter.setOnItemClickListener(new AudioRecordListAdapter.OnItemClickListener() {
            @Override
            public void onClick(AudioRecordListItem entity) {
                jumpRecordDetailActivity(entity.getId());
            }

            @Override
            public void onDelete(AudioRecordListItem entity) {
                showDeleteRecordDialog(entity);
            }
        });

        // 开始录
        binding.tvStartRecord.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // 上传埋点 录音总结录音按钮的点击率
                DataReportManager.getInstance().reportRecordingSummaryUseRealtime();

                // Same preselection rule as import, but the live recording screen uses its own
                // language list.
                List<LanguageListItem> list = LanguageHelper.getRtasrLanguageList();
                for (LanguageListItem item : list) {
                    item.setIsSelect(false);
                }
                list.get(0).setIsSelect(true);
                showLangSelectDialog(list, lang -> {
                    if (lang == null) {
                        return;
                    }
                    jumpRecordActivity(lang.getLang());
                });
            }
        });
    }

    @Override
    protected void initView() {
        // The adapter is created here rather than at its field so that initListener and the
        // observer in initData can use it.
        audioRecordListAdapter = new AudioRecordListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells RecyclerView that changes to the adapter's contents do not change
        // its own size, so it can skip remeasuring on updates.
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setAdapter(audioRecordListAdapter);

        // 海外版或使用微软翻译时禁用文件转写接口，隐藏📁导入录音
        boolean isDisableRAASR = SettingsManager.getInstance().isOversea()
            || SettingsManager.getInstance().isUseMsTranslation();
        // GONE also removes the button's space from the layout, unlike the INVISIBLE used for the
        // list.
        binding.tvImportAudio.setVisibility(isDisableRAASR ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // The list is fetched on every resume, so it is refreshed after returning from recording,
        // the summary page or a save; this relies on initData having set viewModel.
        super.onResume();
        // 拉取最新数据
        viewModel.fetchAudioRecordList();
    }
}
