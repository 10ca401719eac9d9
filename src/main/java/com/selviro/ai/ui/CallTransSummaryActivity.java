/*
 * Shows one recorded call, picked by a long "id" extra, in three tabs: transcript parts in a list,
 * a markdown summary that can be edited, and a mind map drawn by a local markmap page in two
 * WebViews. initView builds the list adapter, the WebViews and the Markwon instance. initData's
 * LiveData observers then write into them, and initListener wires the tabs, the playback bar and
 * the overflow popup. Summary and mind map generation run as view-model tasks: the activity starts
 * them and asks the view model to poll for results, polls again in onResume and stops polling in
 * onDestroy. A visible WebView and a hidden twin receive the same map, and export draws the hidden
 * one into a PNG.
 */
package com.selviro.ai.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.selviro.ai.data.TemplateItem;
import com.selviro.ai.databinding.AiActivityCallTransSummaryBinding;
import com.selviro.ai.ui.adapter.CallChatListAdapter;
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
import com.selviro.ai.viewmodel.CallTransSummaryViewModel;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.editor.MarkwonEditor;
import io.noties.markwon.editor.MarkwonEditorTextWatcher;

import java.io.File;
import java.io.FileOutputStream;

import org.commonmark.node.SoftLineBreak;

/**
 * Activity typed by its view binding; getViewBinding creates the binding, and initView, initData
 * and initListener fill it.
 */
public class CallTransSummaryActivity extends BaseActivity<AiActivityCallTransSummaryBinding> {

    private static final String TAG = "CallTransSummaryActivity";

    /**
     * Local asset page loaded into both WebViews; the JavaScript functions updateMarkmap and
     * setMarkmapTheme, which updateMarkmap calls, must exist on this page.
     */
    private static final String MARKMAP_URL = "file:///android_asset/markmap/index.html";

    private CallTransSummaryViewModel viewModel;

    /**
     * Tab now shown; only selectType sets it, and copyText reads it to choose which text goes to
     * the clipboard.
     */
    private ShowType showType;

    private CallChatListAdapter recordPartListAdapter;

    /**
     * Dialog instances are created once and reused; each show method checks isAdded first, so a
     * second tap cannot show the same fragment twice.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final MediaPlayerUtil mediaPlayerUtil = new MediaPlayerUtil();
    private Markwon markwon;
    /**
     * True while the summary editor is visible; it keeps the summary observer from overwriting
     * text the user is typing, and decides whether the edit button enters edit mode or saves.
     */
    private boolean isEdit = false;
    private TemplateSelectBottomSheet templateSelectBottomSheet = new TemplateSelectBottomSheet();

    @Override
    protected void initData() {
        // -1 marks a missing id; then no view model is created and no observer is registered, so
        // later code has to check viewModel for null.
        long id = getIntent().getLongExtra("id", -1);
        if (id == -1) {
            return;
        }
        viewModel = new ViewModelProvider(this).get(CallTransSummaryViewModel.class);
        // The observers use recordPartListAdapter and markwon, so initView must have run before
        // the first emission.
        viewModel.getRecordPartListLiveData().observe(this, recordParts -> {
            recordPartListAdapter.submitList(recordParts);
            // The placeholder image replaces the list when there are no transcript parts, a null
            // list included.
            if (recordParts == null || recordParts.isEmpty()) {
                binding.ivTranscription.setVisibility(View.VISIBLE);
            } else {
                binding.ivTranscription.setVisibility(View.GONE);
            }
        });
        viewModel.getSummaryLiveData().observe(this, text -> {
            // An empty summary leaves edit mode and hides the edit button, so nothing can be
            // edited or saved until a summary exists.
            if (StringUtil.isNullOrEmpty(text)) {
                isEdit = false;
                binding.ivSummaryEdit.setVisibility(View.INVISIBLE);
                binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                binding.tvSummary.setVisibility(View.VISIBLE);
                binding.etSummary.setVisibility(View.INVISIBLE);
            } else {
                markwon.setMarkdown(binding.tvSummary, text);
                // While editing, the rendered view still updates but the editor keeps the user's
                // draft; for example, a poll result that arrives mid-edit does not wipe typed
                // text.
                if (!isEdit) {
                    binding.etSummary.setText(text);
                }
                binding.ivSummaryEdit.setVisibility(View.VISIBLE);
            }
        });
        viewModel.getSummaryStatusLiveData().observe(this, this::updateSummaryStatus);
        viewModel.getMindMapStatusLiveData().observe(this, this::updateMindMapStatus);
        viewModel.getMindMapLiveData().observe(this, mindMap -> {
            // A map is pushed as soon as it arrives, so the hidden view used for export has it
            // whatever tab is showing. The mind map tab click pushes it again when that tab is opened.
            if (!StringUtil.isNullOrEmpty(mindMap)) {
                updateMarkmap(mindMap);
            }
        });
        viewModel.getRecordNameLiveData().observe(this, recordName -> {
            binding.tvTitle.setText(recordName);
        });
        viewModel.getAudioFilePathLiveData().observe(this, audioFilePath -> {
            LogUtil.debug(TAG, "audioFilePath: " + audioFilePath);
            // Without a path the control bar stays hidden and the player gets no source.
            if (StringUtil.isNullOrEmpty(audioFilePath)) {
                return;
            }
            binding.llControlBar.setVisibility(View.VISIBLE);
            mediaPlayerUtil.setDataSource(audioFilePath);
        });
        // The id must be set before fetchRecordInfo, which loads the record that feeds all the
        // observers above.
        viewModel.setId(id);
        viewModel.fetchRecordInfo();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        recordPartListAdapter = new CallChatListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(recordPartListAdapter);
        // setHasFixedSize tells RecyclerView that its own size does not depend on adapter content,
        // so list updates skip a full relayout.
        binding.rvContent.setHasFixedSize(true);

        // The transcript tab is the starting view.
        selectType(ShowType.ORIGIN);
        initPlayer();
        // Both WebViews get the same settings; the hidden one stays off screen and is only drawn
        // for export.
        initWebSettings(binding.wvMindMap);
        initWebSettings(binding.wvMindMapHide);
        // A transparent background lets the layout's own background show through, which is why
        // export paints its own background first.
        binding.wvMindMap.setBackgroundColor(0x00000000);
        binding.wvMindMapHide.setBackgroundColor(0x00000000);
        // Loading starts here, but updateMarkmap only posts its script calls and does not wait for
        // this load to finish.
        binding.wvMindMap.loadUrl(MARKMAP_URL);
        binding.wvMindMapHide.loadUrl(MARKMAP_URL);

        markwon = Markwon.builder(this)
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
                        // Soft line breaks render only as a forced new line, in place of
                        // Markwon's default handling.
                        builder.on(SoftLineBreak.class, (visitor, lineBreak) -> {
                            visitor.ensureNewLine();
                        });
                    }
                })
                .build();
        // The editor re-highlights markdown syntax in etSummary as the user types, with the same
        // Markwon setup as the read view.
        MarkwonEditor editor = MarkwonEditor.create(markwon);
        binding.etSummary.addTextChangedListener(MarkwonEditorTextWatcher.withProcess(editor));
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> this.finish());
        binding.ivCopy.setOnClickListener(v -> {
            copyText();
        });
        binding.tvTextOrigin.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                selectType(ShowType.ORIGIN);
            }
        });
        binding.tvTextSummary.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                selectType(ShowType.SUMMARY);
                // Summary tab flow: with no summary yet, a task already submitted is polled again;
                // otherwise template selection opens, unless a summary job is running. An existing
                // summary is just shown.
                if (!viewModel.isSummary()) {
                    if (viewModel.hasPendingTask()) {
                        viewModel.startQueryTaskResult();
                    } else {
                        if (!viewModel.isInSummary()) {
                            textSummary();
                        }
                    }
                }
            }
        });
        binding.tvTextMindMap.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                selectType(ShowType.MIND_MAP);
                // Same flow for the mind map, except that an existing map is pushed to both
                // WebViews again each time the tab opens.
                if (!viewModel.isMindMap()) {
                    if (viewModel.hasPendingMindMapTask()) {
                        viewModel.startQueryMindMapResult();
                    } else {
                        if (!viewModel.isInMindMap()) {
                            generateMindMap();
                        }
                    }
                } else {
                    String mindMap = viewModel.getMindMapLiveData().getValue();
                    if (!StringUtil.isNullOrEmpty(mindMap)) {
                        updateMarkmap(mindMap);
                    }
                }
            }
        });
        binding.ivMore.setOnClickListener(v -> {
            showMorePop(v);
        });
        binding.ivPlayOrPause.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // One button toggles between pause and start; the icon's selected state is set by
                // the player callbacks, not here.
                if (mediaPlayerUtil.isPlaying()) {
                    mediaPlayerUtil.pause();
                } else {
                    mediaPlayerUtil.start();
                }
            }
        });
        binding.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts, so dragging does not send a seek for each
                // step; the bar's progress goes to seekToPercent unchanged.
                mediaPlayerUtil.seekToPercent(seekBar.getProgress());
            }
        });
        binding.ivSummaryEdit.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {
                // Leaving edit mode saves the editor text through the view model; tvSummary is not
                // set here, so the shown text changes only when the summary LiveData emits.
                if (isEdit) {
                    binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                    binding.tvSummary.setVisibility(View.VISIBLE);
                    binding.etSummary.setVisibility(View.INVISIBLE);
                    viewModel.saveRecordInfoSummary(binding.etSummary.getText().toString());
                    isEdit = false;
                } else {
                    // Entering edit mode swaps the rendered view for the editor, which already
                    // holds the latest summary from the observer.
                    binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_read);
                    binding.tvSummary.setVisibility(View.INVISIBLE);
                    binding.etSummary.setVisibility(View.VISIBLE);
                    isEdit = true;
                }
            }
        });
    }

    private void initPlayer() {
        mediaPlayerUtil.setOnMediaPlayerEventListener(new MediaPlayerUtil.OnMediaPlayerEventListener() {
            @Override
            public void onPrepared() {
                LogUtil.debug(TAG, "onPrepared");
                // The duration is known only once the source is prepared, so the total-time label
                // is filled here.
                binding.tvDuration.setText(DateUtil.convertMillisecondsToHHMMSS(mediaPlayerUtil.getDuration()));
            }

            @Override
            public void onStart() {
                LogUtil.debug(TAG, "onStart");
                binding.ivPlayOrPause.setSelected(true);
                // Each start resets the elapsed label to zero until the next progress update.
                binding.tvNowDuration.setText(DateUtil.convertMillisecondsToHHMMSS(0));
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
            public void onProgressUpdate(int progress) {
                LogUtil.debug(TAG, "onProgressUpdate " + progress);
                // Progress drives the seek bar, while the elapsed label is read from the player's
                // position and not derived from progress.
                binding.sbProgress.setProgress(progress);
                binding.tvNowDuration.setText(DateUtil.convertMillisecondsToHHMMSS(mediaPlayerUtil.getCurrentPosition()));
            }

            @Override
            public void onCompletion() {
                LogUtil.debug(TAG, "onCompletion");
                binding.ivPlayOrPause.setSelected(false);
            }

            @Override
            public void onSeekComplete() {
                LogUtil.debug(TAG, "onSeekComplete");
                // Every completed seek starts playback, so seeking while paused also resumes the
                // audio.
                mediaPlayerUtil.start();
            }

            @Override
            public void onError(int errorType, int errorExtra) {
            }
        });
    }

    /**
     * Clears all three tab states and content panes first and then turns on only the chosen pair,
     * so exactly one pane is visible after each call.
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

    private void textSummary() {
        // Refuses a second job while one runs; otherwise the user picks a template and
        // textSummary(int) submits it.
        if (viewModel.isInSummary()) {
            ToastUtil.showToast(this, getString(R.string.ysai_task_wait_tip));
            return;
        }
        showTemplateSelectDialog();
    }


    /**
     * Submits a summary job with the chosen template; the cost estimate is ignored, onStart only
     * tells the user to wait, and onSuccess starts polling, since it carries no result itself.
     */
    private void textSummary(int templateId) {
        viewModel.textSummary(
                templateId,
                new CallTransSummaryViewModel.SummaryCallback() {
                    @Override
                    public void onEstimatedCost(int credit) {
                    }

                    @Override
                    public void onStart() {
                        ToastUtil.showToast(CallTransSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
                    }

                    @Override
                    public void onSuccess() {
                        viewModel.startQueryTaskResult();
                    }

                    @Override
                    public void onFail(String msg) {
                        showMsgDialog(false, msg);
                    }
                });
    }

    /**
     * Same steps for the mind map, without a template; the tab click and the regenerate
     * confirmation both rely on the isInMindMap check here.
     */
    private void generateMindMap() {
        if (viewModel.isInMindMap()) {
            ToastUtil.showToast(this, getString(R.string.ysai_task_wait_tip));
            return;
        }
        viewModel.generateMindMap(new CallTransSummaryViewModel.MindMapCallback() {
            @Override
            public void onEstimatedCost(int credit) {
            }

            @Override
            public void onStart() {
                ToastUtil.showToast(CallTransSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
            }

            @Override
            public void onSuccess() {
                viewModel.startQueryMindMapResult();
            }

            @Override
            public void onFail(String msg) {
                showMsgDialog(false, msg);
            }
        });
    }

    private void copyText() {
        String originContent = viewModel.getOriginText();
        // The summary is read from the rendered view, so the copied text is Markwon's output
        // without markdown markers, while the mind map copy is the raw markdown.
        String summary = binding.tvSummary.getText().toString();
        String mindMap = viewModel.getMindMapLiveData().getValue();
        // An empty transcript blocks copying from every tab, not only from the transcript tab.
        if (StringUtil.isNullOrEmpty(originContent)) {
            ToastUtil.showToast(this, getString(R.string.ysai_record_too_short));
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        switch (showType) {
            case ORIGIN:
                ClipData clip = ClipData.newPlainText("", originContent);
                clipboard.setPrimaryClip(clip);
                ToastUtil.showToast(this, getString(R.string.ysai_copied_original_text));
                break;
            case SUMMARY:
                ClipData clipData = ClipData.newPlainText("", summary);
                clipboard.setPrimaryClip(clipData);
                ToastUtil.showToast(this, getString(R.string.ysai_copied_summary));
                break;
            case MIND_MAP:
                ClipData clipData2 = ClipData.newPlainText("", mindMap);
                clipboard.setPrimaryClip(clipData2);
                ToastUtil.showToast(this, getString(R.string.ysai_copied_map_mind));
                break;
        }

    }

    private void showMsgDialog(boolean isSuccess, String message) {
        // Returns without showing anything when the shared message dialog is already up, so a
        // failure during another confirmation goes unseen.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(isSuccess ? R.drawable.ai_ic_success : R.drawable.ai_ic_failed);
        msgDialogFragment.setMsg(message);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showMorePop(View v) {
        // Inflated without a parent because the popup window hosts it.
        BubbleLayout popupLayout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.ai_popup_record, null);
        PopupWindow pw = y3.b_2.a(this, popupLayout);

        TextView tvRename = (TextView) popupLayout.findViewById(R.id.tv_rename);
        TextView tvDelete = (TextView) popupLayout.findViewById(R.id.tv_delete);
        TextView tvReSummary = (TextView) popupLayout.findViewById(R.id.tv_re_summary);
        TextView tvExportAudio = (TextView) popupLayout.findViewById(R.id.tv_export_audio);

        // Each item dismisses the popup before it opens its dialog or starts its export.
        tvRename.setOnClickListener(vv -> {
            pw.dismiss();
            showRecordNameDialog();
        });
        tvDelete.setOnClickListener(vv -> {
            pw.dismiss();
            showDeleteDialog();
        });
        tvReSummary.setOnClickListener(vv -> {
            pw.dismiss();
            showReSummaryDialog();
        });
        TextView tvReMindMap = (TextView) popupLayout.findViewById(R.id.tv_re_mindmap);
        tvReMindMap.setOnClickListener(vv -> {
            pw.dismiss();
            showReMindMapDialog();
        });
        tvExportAudio.setOnClickListener(vv -> {
            pw.dismiss();
            exportAudio();
        });
        TextView tvExportMindMap = (TextView) popupLayout.findViewById(R.id.tv_export_mindmap);
        tvExportMindMap.setOnClickListener(vv -> {
            pw.dismiss();
            exportMindMap();
        });
        // 获取按钮在窗口中的位置
        int[] location = new int[2];
        // location[1] is the button's top in window coordinates; adding its height puts the popup
        // just below it, e.g. a top of 120 px and a height of 48 px give y = 168, with x 8 dp in
        // from the end edge.
        v.getLocationInWindow(location);
        popupLayout.e(y3.a_2.TOP);
        popupLayout.f(DisplayUtil.dpToPx(this, 95));
        pw.showAtLocation(v, Gravity.TOP | Gravity.END, DisplayUtil.dpToPx(this, 8), location[1] + v.getHeight());
    }

    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) return;
        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String name) {
                // Blank names are dropped without feedback; a valid name is saved and shown in the
                // title at once, without waiting for the record name LiveData.
                if (StringUtil.isNullOrEmpty(name)) {
                    return;
                }
                viewModel.editRecordName(name);
                binding.tvTitle.setText(name);
            }

            @Override
            public void onCancel() {

            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showDeleteDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Deletion is requested and the screen closes at once; the result of deleteRecord
                // is not awaited here.
                viewModel.deleteRecord();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showReSummaryDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_re_summary_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Confirming goes through template selection, so each new summary asks for a
                // template again.
                showTemplateSelectDialog();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showReMindMapDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_re_mindmap_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // generateMindMap shows the wait toast instead when a mind map job is already
                // running.
                generateMindMap();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void exportAudio() {
        String audioFilePath = viewModel.getAudioFilePathLiveData().getValue();
        // A missing path shows the import failure message; sharing uses a wildcard MIME type, and
        // both share callbacks are empty.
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
        // Export needs a finished mind map; post puts the capture behind work already queued on
        // the hidden view, such as the script calls from updateMarkmap.
        if (!viewModel.isMindMap()) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_mindmap_first));
            return;
        }
        binding.wvMindMapHide.post(() -> {
            // 创建Bitmap
            Bitmap bitmap = Bitmap.createBitmap(
                    binding.wvMindMapHide.getWidth(),
                    binding.wvMindMapHide.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            // The WebView is transparent, so the canvas is filled black or white by theme first,
            // matching the dark or light theme that updateMarkmap sets.
            canvas.drawColor(ThemeUtil.isDarkMode(this)
                    ? Color.BLACK
                    : Color.WHITE);

            // 绘制WebView内容
            binding.wvMindMapHide.draw(canvas);

            // 保存并分享
            saveAndShareBitmap(bitmap);
        });
    }

    private void saveAndShareBitmap(Bitmap bitmap) {
        try {
            // 创建文件
            File file = new File(getExternalFilesDir(null),
                    "mindmap_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            ShareUtil.shareFile(this, file.getAbsolutePath(), "image/png", getString(R.string.ysai_export_mindmap), new ShareUtil.ShareCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.info(TAG, "exportMindMap success");
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtil.showToast(CallTransSummaryActivity.this, errorMsg);
                }
            });

        } catch (Exception e) {
            LogUtil.error(TAG, "exportMindMap error " + e.getMessage());
            ToastUtil.showToast(this, getString(R.string.ysai_export_mindmap_fail));
        }
    }

    private void updateSummaryStatus(CallTransSummaryViewModel.SummaryStatus status) {
        // A null status is ignored. PROCESSING shows the loading text, clears the editor and
        // switches to the summary tab, so a running job brings its tab forward; SUCCESS changes
        // nothing because the summary observer renders the text.
        if (status != null) {
            switch (status) {
                case PROCESSING:
                    binding.tvSummary.setText(R.string.ysai_summary_loading_tip);
                    binding.etSummary.setText("");
                    selectType(ShowType.SUMMARY);
                    break;
                case SUCCESS:
                    break;
                case FAILED:
                    binding.tvSummary.setText(R.string.ysai_summary_failed);
                    break;
            }
        }
    }

    private void updateMindMapStatus(CallTransSummaryViewModel.SummaryStatus status) {
        // Mirrors the summary status, but on success it clears the placeholder, since the map
        // appears in the WebViews instead.
        if (status != null) {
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
    }

    private void setLoadingDialogText(String text) {
        loadingDialogFragment.setLoadingText(text);
    }

    private void showLoadingDialog() {
        // Not cancelable, so the back key and taps outside cannot dismiss it.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        loadingDialogFragment.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling restarts for any task still pending, e.g. after the user returns from another
        // app; viewModel is null when the screen opened without an id.
        if (viewModel != null) {
            if (viewModel.hasPendingTask()) {
                viewModel.startQueryTaskResult();
            }
            if (viewModel.hasPendingMindMapTask()) {
                viewModel.startQueryMindMapResult();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released, and result polling stopped, when the activity is
        // destroyed.
        mediaPlayerUtil.stop();
        mediaPlayerUtil.release();
        if (viewModel != null) {
            viewModel.stopQueryTaskResult();
            viewModel.stopQueryMindMapResult();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript is required because the activity drives the page through evaluateJavascript;
        // wide viewport together with overview mode fits the page to the view width.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }


    @Override
    protected AiActivityCallTransSummaryBinding getViewBinding() {
        return AiActivityCallTransSummaryBinding.inflate(getLayoutInflater());
    }

    /**
     * Escapes the markdown for a single-quoted JavaScript literal: a backslash is doubled, a
     * single quote gets a backslash before it, a newline becomes backslash-n and a carriage return
     * is dropped. For example, a'b followed by CR LF and then c becomes a\'b\nc. Other characters,
     * double quotes included, pass through unchanged.
     */
    public void updateMarkmap(String markdown) {
        // Null or empty markdown leaves both views as they are.
        if (StringUtil.isNullOrEmpty(markdown)) return;
        StringBuilder escaped = new StringBuilder();
        for (char c : markdown.toCharArray()) {
            if (c == '\\') {
                escaped.append("\\\\");
            } else if (c == '\'') {
                escaped.append("\\'");
            } else if (c == '\n') {
                escaped.append("\\n");
            } else if (c != '\r') {
                escaped.append(c);
            }
        }
        String escapedMarkdown = escaped.toString();
        // Each view gets the map call and then the theme call; posts on one view run in order, so
        // the theme is applied after the map is set.
        binding.wvMindMap.post(() -> {
            String js = "updateMarkmap('" + escapedMarkdown + "')";
            binding.wvMindMap.evaluateJavascript(js, null);
        });
        binding.wvMindMapHide.post(() -> {
            String js = "updateMarkmap('" + escapedMarkdown + "')";
            binding.wvMindMapHide.evaluateJavascript(js, null);
        });
        String theme = ThemeUtil.isDarkMode(this) ? "dark" : "light";
        // Animation is turned off and passed to the page as the string "false".
        String animate = "false";
        binding.wvMindMap.post(() -> {
            String js = "setMarkmapTheme('" + theme + "','" + animate + "')";
            binding.wvMindMap.evaluateJavascript(js, null);
        });
        binding.wvMindMapHide.post(() -> {
            String js = "setMarkmapTheme('" + theme + "','" + animate + "')";
            binding.wvMindMapHide.evaluateJavascript(js, null);
        });
    }

    private void showTemplateSelectDialog() {
        // Confirming submits textSummary with the item's template id; cancelling returns to the
        // transcript tab unless a summary already exists, so an empty summary pane is not left
        // showing.
        if (templateSelectBottomSheet.isAdded()) return;
        templateSelectBottomSheet.setOnDialogClickListener(new TemplateSelectBottomSheet.OnDialogClickListener() {
            @Override
            public void onConfirm(TemplateItem item) {
                int templateId = item.getTemplateId();
                textSummary(templateId);
            }

            @Override
            public void onCancel() {
                if (!viewModel.isSummary()) {
                    selectType(ShowType.ORIGIN);
                }
            }
        });
        templateSelectBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The three tabs; selectType maps each one to exactly one title and one content pane.
     */
    enum ShowType {
        ORIGIN,
        SUMMARY,
        MIND_MAP
    }
}
