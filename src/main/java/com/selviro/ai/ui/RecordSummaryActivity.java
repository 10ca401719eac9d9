/*
 * Shows one saved recording, chosen by the "id" intent extra, in three switchable views: a list of
 * transcript parts, an editable markdown summary, and a mind map drawn by a markmap page in two
 * WebViews. initData connects the LiveData of RecordSummaryViewModel to the views and then asks
 * the view model to load the record. The tab clicks and the popup menu start summary or mind-map
 * generation, renaming, deletion and exports through the view model. MediaPlayerUtil plays the
 * audio, and its events drive the seek bar, the time labels and the highlighted transcript part.
 * onResume restarts polling for pending generation tasks, and onDestroy stops it.
 */
package com.selviro.ai.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daasuu.bl.BubbleLayout;
import com.selviro.ai.R;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.data.TemplateItem;
import com.selviro.ai.databinding.AiActivityRecordSummaryBinding;
import com.selviro.ai.ui.adapter.RecordPartListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.TemplateSelectBottomSheet;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.DisplayUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MediaPlayerUtil;
import com.selviro.ai.util.ShareUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.RecordSummaryViewModel;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.editor.MarkwonEditor;
import io.noties.markwon.editor.MarkwonEditorTextWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.commonmark.node.SoftLineBreak;

/**
 * The three overridden init methods share the binding, the list adapter, the view model and the
 * player held in the fields below.
 */
public class RecordSummaryActivity extends BaseActivity<AiActivityRecordSummaryBinding> {

    private static final String TAG = "RecordSummaryActivity";
    /**
     * Both mind-map WebViews load this page; updateMarkmap later calls the page's JavaScript
     * functions updateMarkmap and setMarkmapTheme.
     */
    private static final String MARKMAP_URL = "file:///android_asset/markmap/index.html";
    private RecordPartListAdapter recordPartListAdapter;
    private RecordSummaryViewModel viewModel;
    /**
     * Each dialog fragment is created once and reused. Every show method checks isAdded first, so
     * a request that comes while the dialog is already on screen is dropped.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    /**
     * This one fragment serves the delete, regenerate and failure-message dialogs, so only one of
     * them can be on screen at a time.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();


    /**
     * The tab now shown. copyText uses it to choose what to copy, and updatePlaybackProgress moves
     * the transcript highlight only while it is ORIGIN.
     */
    private ShowType showType;
    private final MediaPlayerUtil mediaPlayerUtil = new MediaPlayerUtil();

    /**
     * True while the summary is shown in the editable etSummary instead of the rendered tvSummary.
     * The summary observer reads it so that incoming text does not overwrite an edit in progress.
     */
    private boolean isEdit = false;
    private Markwon markwon;

    @Override
    protected AiActivityRecordSummaryBinding getViewBinding() {
        return AiActivityRecordSummaryBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // -1 is the fallback when no id was passed. Returning here leaves viewModel null and
        // registers no observers; onDestroy and onResume check for that null.
        long id = getIntent().getLongExtra("id", -1);
        if (id == -1) {
            return;
        }

        viewModel = new ViewModelProvider(this).get(RecordSummaryViewModel.class);
        viewModel.getRecordPartListLiveData()
                .observe(this, list -> recordPartListAdapter.submitList(list));
        // An empty summary puts the page back into read mode and hides the edit icon, since there
        // is nothing to edit. A non-empty summary is rendered as markdown into tvSummary.
        viewModel.getSummaryLiveData().observe(this, s -> {
            LogUtil.debug(TAG, "summary " + s);
            if (StringUtil.isNullOrEmpty(s)) {
                isEdit = false;
                binding.ivSummaryEdit.setVisibility(View.INVISIBLE);
                binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                binding.tvSummary.setVisibility(View.VISIBLE);
                binding.etSummary.setVisibility(View.INVISIBLE);
            } else {
                markwon.setMarkdown(binding.tvSummary, s);
                // The editor text is refreshed only outside edit mode. A summary update that
                // arrives while the user is typing does not replace their unsaved text.
                if (!isEdit) {
                    binding.etSummary.setText(s);
                }
                binding.ivSummaryEdit.setVisibility(View.VISIBLE);
            }
        });
        //摘要生成状态
        viewModel.getSummaryStatusLiveData().observe(this, this::updateSummaryStatus);
        // 思维导图生成状态
        viewModel.getMindMapStatusLiveData().observe(this, this::updateMindMapStatus);
        // 思维导图
        viewModel.getMindMapLiveData().observe(this, markMap -> {
            // The map is pushed whatever tab is visible, so the hidden export WebView stays
            // current. The mind-map tab click pushes the current value again when it is opened.
            updateMarkmap(markMap);
        });
        viewModel.getRecordNameLiveData()
                .observe(this, name -> binding.tvTitle.setText(name));
        // A null or empty path leaves the control bar as it was. A real path shows the bar and
        // passes the file to the player.
        viewModel.getAudioFilePathLiveData().observe(this, audioFilePath -> {
            LogUtil.debug(TAG, "audioFilePath: " + audioFilePath);
            if (StringUtil.isNullOrEmpty(audioFilePath)) {
                return;
            }
            binding.llControlBar.setVisibility(View.VISIBLE);
            mediaPlayerUtil.setDataSource(audioFilePath);
        });
        //音频转换中
        viewModel.getAudioConvertingLiveData().observe(this, status -> {
            // A null status counts as not converting and hides the loading dialog.
            if (status != null && status) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        });
        // The id is set before fetchRecordInfo, which loads the record that the observers above
        // then render.
        viewModel.setId(id);
        viewModel.fetchRecordInfo();
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivCopy.setOnClickListener(v -> copyText());
        // Seeks to the start of the tapped part, which is taken as the time of the item before it;
        // the first item seeks to 0. With item times 5000, 12000 and 20000, tapping the third item
        // seeks to 12000. An item not found in the list gives index -1 and also seeks to 0.
        recordPartListAdapter.setOnItemClickListener(item -> {
            List<RecordPartListItem> currentList = recordPartListAdapter.getCurrentList();
            int index = currentList.indexOf(item);
            long seekTime = 0;
            if (index > 0) {
                index--;
                RecordPartListItem recordPartListItem = (RecordPartListItem) currentList.get(index);
                seekTime = recordPartListItem.getTime();
            }
            mediaPlayerUtil.seekTo((int) seekTime);
        });
        binding.tvTextOrigin.setOnClickListener(v -> selectType(ShowType.ORIGIN));
        binding.tvTextSummary.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The checks run in order. An existing summary needs no further action. A pending
                // server task only needs its polling resumed. Only when no generation is running
                // does textSummary open the template picker.
                selectType(ShowType.SUMMARY);
                if (!viewModel.isSummary()) {
                    if (viewModel.hasPendingTask()) {
                        viewModel.startQueryTaskResult();
                    } else if (!viewModel.isInSummary()) {
                        textSummary();
                    }
                }
            }
        });
        binding.tvTextMindMap.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The checks follow the same order as the summary tab. When a mind map already
                // exists, the stored markdown is pushed again so the visible WebView draws it now
                // that its tab is shown.
                selectType(ShowType.MIND_MAP);
                if (!viewModel.isMindMap()) {
                    if (viewModel.hasPendingMindMapTask()) {
                        viewModel.startQueryMindMapResult();
                    } else if (!viewModel.isInMindMap()){
                        generateMindMap();
                    }
                } else {
                    String markMap = viewModel.getMindMapLiveData().getValue();
                    if (!StringUtil.isNullOrEmpty(markMap)) {
                        updateMarkmap(markMap);
                    }
                }
            }
        });
        binding.ivMore.setOnClickListener(this::showMorePop);
        binding.ivPlayOrPause.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // One button toggles playback. Its selected state is set by the player's onStart,
                // onPause and onCompletion events, not here.
                if (mediaPlayerUtil.isPlaying()) {
                    mediaPlayerUtil.pause();
                } else {
                    mediaPlayerUtil.start();
                }
            }
        });
        //进度
        binding.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, passing the bar's progress to seekToPercent, so
                // dragging does not seek on every change.
                mediaPlayerUtil.seekToPercent(seekBar.getProgress());
            }
        });
        // Toggles between rendered mode and edit mode. Leaving edit mode saves the editor text
        // through the view model. Entering it only swaps the visible view, so the editor keeps the
        // last text the summary observer put there.
        binding.ivSummaryEdit.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {
                if (isEdit) {
                    binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                    binding.tvSummary.setVisibility(View.VISIBLE);
                    binding.etSummary.setVisibility(View.INVISIBLE);
                    //保存
                    viewModel.saveRecordInfoSummary(binding.etSummary.getText().toString());
                    isEdit = false;
                } else {
                    binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_read);
                    binding.tvSummary.setVisibility(View.INVISIBLE);
                    binding.etSummary.setVisibility(View.VISIBLE);
                    isEdit = true;
                }
            }
        });
    }

    @Override
    protected void initView() {
        recordPartListAdapter = new RecordPartListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(recordPartListAdapter);
        binding.rvContent.setHasFixedSize(true);

        // Starts on the transcript tab. This also sets showType before copyText or
        // updatePlaybackProgress can read it.
        selectType(ShowType.ORIGIN);
        initPlayer();

        //webview
        initWebSettings(binding.wvMindMap);
        initWebSettings(binding.wvMindMapHide);
        // The backgrounds are transparent, which is why exportMindMap fills its bitmap with a
        // solid colour before drawing.
        binding.wvMindMap.setBackgroundColor(0);
        binding.wvMindMapHide.setBackgroundColor(0);
        // Both WebViews load the same page. wvMindMapHide receives every map update too, and it is
        // the one drawn into the exported image.
        binding.wvMindMap.loadUrl(MARKMAP_URL);
        binding.wvMindMapHide.loadUrl(MARKMAP_URL);

        markwon = Markwon.builder(this)
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
                        // Makes each soft line break end the current line via ensureNewLine.
                        builder.on(SoftLineBreak.class, (visitor, br) -> visitor.ensureNewLine());
                    }
                })
                .build();
        MarkwonEditor editor = MarkwonEditor.create(markwon);
        // The watcher applies Markwon's markdown styling to etSummary while the user types.
        binding.etSummary.addTextChangedListener(MarkwonEditorTextWatcher.withProcess(editor));
    }

    //复制
    private void copyText() {
        // All three values are read up front, but only the one for the current tab is copied. The
        // summary comes from tvSummary's displayed text, which can be the loading or failure tip
        // set by updateSummaryStatus.
        String originText = viewModel.getOriginText();
        String summary = binding.tvSummary.getText().toString();
        String mindMap = viewModel.getMindMapLiveData().getValue();
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        switch (showType) {
            case ORIGIN:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", originText));
                ToastUtil.showToast(this, getString(R.string.ysai_copied_original_text));
                break;
            case SUMMARY:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", summary));
                ToastUtil.showToast(this, getString(R.string.ysai_copied_summary));
                break;
            case MIND_MAP:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", mindMap));
                ToastUtil.showToast(this, getString(R.string.ysai_copied_map_mind));
                break;
        }
    }

    private void exportAudio() {
        String audioFilePath = viewModel.getAudioFilePathLiveData().getValue();
        if (StringUtil.isNullOrEmpty(audioFilePath)) {
            ToastUtil.showToast(this, getString(R.string.ysai_import_failed));
            return;
        }
        ShareUtil.shareFile(this, audioFilePath, "*/*", getString(R.string.ysai_export_audio), new ShareUtil.ShareCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private void exportMindMap() {
        // Export needs a mind map that has already been generated.
        if (!viewModel.isMindMap()) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_mindmap_first));
            return;
        }
        // Drawing is posted to the hidden WebView so it runs after pending layout. The bitmap
        // takes that view's current width and height. It is filled black in dark mode and white
        // otherwise, because the WebView background is transparent, and then the WebView is drawn
        // over it.
        binding.wvMindMapHide.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(binding.wvMindMapHide.getWidth(), binding.wvMindMapHide.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(ThemeUtil.isDarkMode(this) ? Color.BLACK : Color.WHITE);
            binding.wvMindMapHide.draw(canvas);
            saveAndShareBitmap(bitmap);
        });
    }

    private void generateMindMap() {
        // A second generation is refused while one is running. After the request succeeds, polling
        // for the result starts. A failure shows the shared message dialog without a cancel
        // button.
        if (viewModel.isInMindMap()) {
            ToastUtil.showToast(this, getString(R.string.ysai_task_wait_tip));
            return;
        }
        viewModel.generateMindMap(new RecordSummaryViewModel.MindMapCallback() {
            @Override
            public void onStart() {
                ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
            }

            @Override
            public void onSuccess() {
                viewModel.startQueryMindMapResult();
            }

            @Override
            public void onFail(String msg) {
                showMsgDialog(false, msg);
            }

            @Override
            public void onEstimatedCost(int secondToCredit) {

            }
        });
    }

    private void hideLoadingDialog() {
        // A fragment that is not added is not dismissed.
        if (!loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.dismiss();
    }

    private void initPlayer() {
        mediaPlayerUtil.setOnMediaPlayerEventListener(new MediaPlayerUtil.OnMediaPlayerEventListener() {
            @Override
            public void onStart() {
                LogUtil.debug(TAG, "onStart");
                // Marks the button as playing and refreshes the time and highlight at once, rather
                // than waiting for the first progress update.
                binding.ivPlayOrPause.setSelected(true);
                updatePlaybackProgress();
            }

            @Override
            public void onPause() {
                LogUtil.debug(TAG, "onPause");
                binding.ivPlayOrPause.setSelected(false);
            }

            @Override
            public void onStop() {
                LogUtil.debug(TAG, "onStop");
            }

            @Override
            public void onCompletion() {
                LogUtil.debug(TAG, "onCompletion");
                binding.ivPlayOrPause.setSelected(false);
            }


            @Override
            public void onPrepared() {
                LogUtil.debug(TAG, "onPrepared");
                //更新总时长
                binding.tvDuration.setText(DateUtil.convertMillisecondsToHHMMSS(mediaPlayerUtil.getDuration()));
            }

            @Override
            public void onProgressUpdate(int progress) {
                LogUtil.debug(TAG, "onProgressUpdate " + progress);
                //更新进度
                binding.sbProgress.setProgress(progress);
                // Each progress tick also refreshes the elapsed-time label and the transcript
                // highlight.
                updatePlaybackProgress();
            }


            @Override
            public void onError(int what, int extra) {

            }

            @Override
            public void onSeekComplete() {
                //跳转进度
                LogUtil.debug(TAG, "onSeekComplete");
                // Every completed seek resumes playback. Both a transcript tap and a seek-bar drag
                // therefore start the audio, even if it was paused.
                mediaPlayerUtil.start();
                updatePlaybackProgress();
            }
        });
    }

    private void initWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on, or the evaluateJavascript calls in updateMarkmap cannot run the
        // page's functions.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport plus overview mode lets the page lay out for its own viewport and then
        // zoom out to fit the WebView width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void saveAndShareBitmap(Bitmap bitmap) {
        try {
            // The file goes into the app-specific external files directory. The current time is
            // part of the name, so repeated exports create separate files.
            File file = new File(getExternalFilesDir(null), "mindmap_" + System.currentTimeMillis() + ".png");
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            ShareUtil.shareFile(RecordSummaryActivity.this, file.getAbsolutePath(), "image/png", getString(R.string.ysai_export_mindmap), new ShareUtil.ShareCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.info(TAG, "exportMindMap success");
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtil.showToast(RecordSummaryActivity.this, errorMsg);
                }
            });
        } catch (Exception e) {
            // Any failure while creating, writing or sharing the file is logged, and the
            // export-failure toast is shown.
            LogUtil.error(TAG, "exportMindMap error " + e.getMessage());
            ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_export_mindmap_fail));
        }
    }

    //生成摘要
    private void textSummary() {
        // Refuses while a summary task runs. Otherwise it opens the template picker, whose confirm
        // calls the overload that takes the template id.
        if (viewModel.isInSummary()) {
            ToastUtil.showToast(this, getString(R.string.ysai_task_wait_tip));
            return;
        }
        showTemplateSelectDialog();
    }

    /**
     * A single picker is reused, and the isAdded check in showTemplateSelectDialog keeps it from
     * being shown twice.
     */
    TemplateSelectBottomSheet templateSelectBottomSheet = new TemplateSelectBottomSheet();

    private void showTemplateSelectDialog() {
        if (templateSelectBottomSheet.isAdded()) {
            return;
        }
        templateSelectBottomSheet.setOnDialogClickListener(new TemplateSelectBottomSheet.OnDialogClickListener() {
            @Override
            public void onConfirm(TemplateItem selectedTemplate) {
                // 处理选择的模板
                int id = selectedTemplate.getTemplateId();
                textSummary(id);
            }

            @Override
            public void onCancel() {
                // Cancelling the picker when no summary exists yet returns to the transcript tab
                // instead of leaving an empty summary page.
                if (!viewModel.isSummary()) {
                    selectType(ShowType.ORIGIN);
                }
            }
        });
        templateSelectBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    private void textSummary(int templateId) {
        // Sends the summary request. On success it starts polling, and the finished text later
        // arrives through the summary LiveData.
        viewModel.textSummary(templateId, new RecordSummaryViewModel.SummaryCallback() {
            @Override
            public void onStart() {
                ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
            }

            @Override
            public void onFail(String msg) {
                showMsgDialog(false, msg);
            }

            @Override
            public void onEstimatedCost(int secondToCredit) {

            }

            @Override
            public void onSuccess() {
                viewModel.startQueryTaskResult();
            }
        });
    }

    enum ShowType {
        ORIGIN,
        SUMMARY,
        MIND_MAP
    }

    /**
     * Clears all three tab selections and hides all three content views before turning on the
     * chosen pair, so exactly one tab is selected and one view is visible afterwards.
     */
    private void selectType(ShowType showType) {
        this.showType = showType;
        binding.tvTextOrigin.setSelected(false);
        binding.tvTextSummary.setSelected(false);
        binding.tvTextMindMap.setSelected(false);
        binding.rvContent.setVisibility(View.GONE);
        binding.svSummary.setVisibility(View.GONE);
        binding.llMindMap.setVisibility(View.GONE);
        switch (showType) {
            case ORIGIN:
                binding.tvTextOrigin.setSelected(true);
                binding.rvContent.setVisibility(View.VISIBLE);
                break;
            case SUMMARY:
                binding.tvTextSummary.setSelected(true);
                binding.svSummary.setVisibility(View.VISIBLE);
                break;
            case MIND_MAP:
                binding.tvTextMindMap.setSelected(true);
                binding.llMindMap.setVisibility(View.VISIBLE);
                break;
        }

    }

    private void setLoadingDialogText(String text) {
        loadingDialogFragment.setLoadingText(text);
    }

    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        // Not cancelable, so the back button and outside touches cannot close it while conversion
        // runs. It closes through hideLoadingDialog when the converting LiveData turns false.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * 显示重命名
     */
    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }
        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String inputText) {
                // Empty input leaves the name unchanged. Otherwise the title is updated on screen
                // directly as well as saved through the view model.
                if (StringUtil.isNullOrEmpty(inputText)) {
                    return;
                }
                viewModel.editRecordName(inputText);
                binding.tvTitle.setText(inputText);
            }

            @Override
            public void onCancel() {

            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 确认删除
     */
    private void showDeleteDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Deletion is requested and the activity finishes at once, without waiting for a
                // result.
                viewModel.deleteRecord();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示弹窗
     *
     * @param state 结果
     * @param msg   消息
     */
    private void showMsgDialog(boolean state, String msg) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // The icon is chosen by state, and the cancel button is hidden so only confirm remains.
        msgDialogFragment.setIconResId(state ? R.drawable.ai_ic_success : R.drawable.ai_ic_failed);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showReMindMapDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_re_mindmap_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Goes through generateMindMap, which still refuses while a mind-map task is
                // running.
                generateMindMap();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showReSummaryDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_re_summary_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Calls textSummary(), so a regenerated summary opens the template picker and uses
                // a freshly chosen template.
                textSummary();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * PROCESSING shows the loading tip, empties the editor and switches to the summary tab. FAILED
     * shows the failure tip. Other statuses do nothing here, because the finished text comes from
     * the summary observer.
     */
    private void updateSummaryStatus(RecordSummaryViewModel.SummaryStatus status) {
        if (status == null) {
            return;
        }
        switch (status) {
            case PROCESSING:
                binding.tvSummary.setText(R.string.ysai_summary_loading_tip);
                binding.etSummary.setText("");
                selectType(ShowType.SUMMARY);
                break;
            case FAILED:
                binding.tvSummary.setText(R.string.ysai_summary_failed);
                break;
        }
    }

    /**
     * tvMindMap is a status label next to the map. SUCCESS clears it, and the map itself arrives
     * through the mind-map LiveData.
     */
    private void updateMindMapStatus(RecordSummaryViewModel.SummaryStatus status) {
        if (status == null) {
            return;
        }
        switch (status) {
            case PROCESSING:
                binding.tvMindMap.setText(R.string.ysai_summary_loading_tip);
                selectType(ShowType.MIND_MAP);
                break;
            case SUCCESS:
                binding.tvMindMap.setText("");
                break;
            case FAILED:
                binding.tvMindMap.setText(R.string.ysai_summary_failed);
                break;
        }
    }


    private void showMorePop(View v) {
        //弹窗
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.ai_popup_record, null);
        PopupWindow popupWindow = y3.b_2.a(this, bubbleLayout);

        TextView tvEdit = bubbleLayout.findViewById(R.id.tv_rename);
        TextView tvDelete = bubbleLayout.findViewById(R.id.tv_delete);
        TextView tvSummary = bubbleLayout.findViewById(R.id.tv_re_summary);
        TextView tvExportAudio = bubbleLayout.findViewById(R.id.tv_export_audio);
        TextView tvExportMindMap = bubbleLayout.findViewById(R.id.tv_export_mindmap);
        TextView tvReMindMap = bubbleLayout.findViewById(R.id.tv_re_mindmap);
        tvEdit.setOnClickListener(view -> {
            popupWindow.dismiss();
            showRecordNameDialog();
        });
        tvDelete.setOnClickListener(view -> {
            popupWindow.dismiss();
            showDeleteDialog();
        });
        tvSummary.setOnClickListener(view -> {
            popupWindow.dismiss();
            showReSummaryDialog();
        });
        tvReMindMap.setOnClickListener(view -> {
            popupWindow.dismiss();
            showReMindMapDialog();
        });
        tvExportAudio.setOnClickListener(view -> {
            popupWindow.dismiss();
            exportAudio();
        });
        tvExportMindMap.setOnClickListener(view -> {
            popupWindow.dismiss();
            exportMindMap();
        });
        // Shown at the window's top end corner, 8dp in from the end edge, with its top just below
        // the anchor view as measured by getLocationInWindow.
        int[] location = new int[2];
        v.getLocationInWindow(location);
        bubbleLayout.e(y3.a_2.TOP);
        bubbleLayout.f(DisplayUtil.dpToPx(RecordSummaryActivity.this, 95));
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.END, DisplayUtil.dpToPx(RecordSummaryActivity.this, 8), location[1] + v.getHeight());
    }

    /**
     * Refreshes the elapsed-time label and finds the part being played: the first item whose time
     * is greater than the position. With times 5000, 12000 and 20000, position 7000 selects index
     * 1. Position 25000 matches nothing, so the highlight is left as it was.
     */
    private void updatePlaybackProgress() {
        long currentTimePosition = mediaPlayerUtil.getCurrentPosition();
        binding.tvNowDuration.setText(DateUtil.convertMillisecondsToHHMMSS(currentTimePosition));
        List<RecordPartListItem> currentList = recordPartListAdapter.getCurrentList();
        int index = -1;
        for (int i = 0; i < currentList.size(); i++) {
            RecordPartListItem recordPartListItem = (RecordPartListItem) currentList.get(i);
            if (currentTimePosition < recordPartListItem.getTime()) {
                index = i;
                break;
            }
        }
        // Highlights and scrolls only while the transcript tab is shown and a part matched.
        if (index != -1 && showType == ShowType.ORIGIN) {
            recordPartListAdapter.setPlayingPosition(index);
            LinearLayoutManager layoutManager = (LinearLayoutManager) binding.rvContent.getLayoutManager();
            if (layoutManager != null) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Scrolls only when the part is off screen and puts it at the top, so the list
                // does not jump on every progress tick.
                if (index < firstVisibleItem || index > lastVisibleItem) {
                    layoutManager.scrollToPositionWithOffset(index, 0);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before it is released.
        mediaPlayerUtil.stop();
        mediaPlayerUtil.release();
        // viewModel is null when the activity was started without an id.
        if (viewModel != null) {
            viewModel.stopQueryTaskResult();
            viewModel.stopQueryMindMapResult();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel != null) {
            // Resumes polling for tasks still pending, for example ones left running while the
            // screen was in the background.
            if (viewModel.hasPendingTask()) {
                viewModel.startQueryTaskResult();
            }
            if (viewModel.hasPendingMindMapTask()) {
                viewModel.startQueryMindMapResult();
            }
        }
    }

    public void updateMarkmap(String markdownContent) {
        // Null or empty markdown is ignored, so the WebViews keep their last map.
        if (StringUtil.isNullOrEmpty(markdownContent)) {
            return;
        }
        LogUtil.debug(TAG, "updateMarkmap " + markdownContent);
        // 转义特殊字符
        String escapedContent = markdownContent
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "");

        // 构建并执行JavaScript调用
        String js = "updateMarkmap('" + escapedContent + "')";
        // The markdown is embedded in a single-quoted JavaScript string. Backslashes are doubled
        // first so the escapes added next are not doubled again; then quotes and newlines are
        // escaped and carriage returns are removed. For a'b, a newline and c, the call becomes
        // updateMarkmap('a\'b\nc'). The call is posted to both WebViews.
        binding.wvMindMap.post(() -> binding.wvMindMap.evaluateJavascript(js, null));
        binding.wvMindMapHide.post(() -> binding.wvMindMapHide.evaluateJavascript(js, null));
        boolean darkMode = ThemeUtil.isDarkMode(this);
        String theme = darkMode ? "dark" : "light";
        boolean isColorful = false;
        // The boolean is joined into the text, so in light mode the page receives
        // setMarkmapTheme('light','false'). The theme is applied again after every map update.
        String js2 = "setMarkmapTheme('" + theme + "','" + isColorful + "')";
        binding.wvMindMap.post(() -> binding.wvMindMap.evaluateJavascript(js2, null));
        binding.wvMindMapHide.post(() -> binding.wvMindMapHide.evaluateJavascript(js2, null));

    }
}
