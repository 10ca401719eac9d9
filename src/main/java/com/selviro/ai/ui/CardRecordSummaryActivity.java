/*
 * Shows one saved recording, chosen by the id passed to startActivity, in three tabs: the
 * transcribed parts list, a Markdown summary, and a mind map drawn by a local markmap page in two
 * WebViews. initView builds the adapter, the player listener, the WebViews and the Markwon
 * renderer. It must run before initListener, which uses the adapter. initData reads the id,
 * registers observers on the view model's LiveData and only then asks the view model to fetch the
 * record. The view model owns the data and the long-running transcription, summary and mind-map
 * tasks; the activity starts them through callbacks, shows their state through LiveData, and
 * restarts or stops result polling in onResume and onDestroy.
 */
package com.selviro.ai.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import com.selviro.ai.databinding.AiActivityCardRecordSummaryBinding;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.ui.adapter.RecordPartListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.TemplateSelectBottomSheet;
import com.selviro.ai.ui.dialog.TranscribeLangBottomSheet;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.DisplayUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MediaPlayerUtil;
import com.selviro.ai.util.ShareUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.CardRecordSummaryViewModel;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.editor.MarkwonEditor;
import io.noties.markwon.editor.MarkwonEditorTextWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.commonmark.node.SoftLineBreak;

public class CardRecordSummaryActivity extends BaseActivity<AiActivityCardRecordSummaryBinding> {

    /**
     * Used both as the log tag and as the fragment-manager tag for every dialog and bottom sheet
     * this screen shows.
     */
    private static final String TAG = "CardRecordSummaryActivity";
    /**
     * Bundled page loaded into both WebViews; updateMarkmap and setMarkmapTheme are JavaScript
     * functions expected on that page.
     */
    private static final String MARKMAP_URL = "file:///android_asset/markmap/index.html";

    /**
     * One instance reused for every loading state; showLoadingDialog and hideLoadingDialog check
     * isAdded so it is never shown twice or dismissed while detached.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    private RecordPartListAdapter recordPartListAdapter;
    private CardRecordSummaryViewModel viewModel;
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    /**
     * Shared by the result message, delete, re-summary and re-mind-map dialogs; each of them
     * returns early while this fragment is added, so only one of them can be open at a time.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final MediaPlayerUtil mediaPlayerUtil = new MediaPlayerUtil();
    private TranscribeLangBottomSheet transcribeBottomSheet = new TranscribeLangBottomSheet();
    /**
     * Current tab, set only through selectType; initView sets it to ORIGIN, and copyText and
     * updatePlaybackProgress branch on it.
     */
    private ShowType showType;
    /**
     * True while the editable etSummary is shown in place of the rendered tvSummary; the summary
     * observer then leaves etSummary alone so typed changes are not overwritten.
     */
    private boolean isEdit = false;
    private TemplateSelectBottomSheet templateSelectBottomSheet = new TemplateSelectBottomSheet();
    /**
     * Built in initView before any summary can arrive; renders summary Markdown into tvSummary and
     * also drives the live editor on etSummary.
     */
    private Markwon markwon;


    /**
     * Entry point for a new summary: refuses with a wait toast while the view model reports a
     * summary in progress, otherwise opens the template picker, whose confirm leads to
     * textSummary(int).
     */
    private void textSummary() {
        if (viewModel.isInSummary()) {
            ToastUtil.showToast(this, getString(R.string.ysai_task_wait_tip));
            return;
        }

        showTemplateSelectDialog();
    }

    @Override
    protected AiActivityCardRecordSummaryBinding getViewBinding() {
        return AiActivityCardRecordSummaryBinding.inflate(getLayoutInflater());
    }

    /**
     * Receives the template id chosen in showTemplateSelectDialog. Success here only means the
     * task was accepted: onSuccess starts polling, and the finished text reaches the screen later
     * through the summary and summary-status LiveData observed in initData. The estimated cost is
     * ignored for summaries.
     */
    private void textSummary(int templateItem) {
        viewModel.textSummary(templateItem, new CardRecordSummaryViewModel.SummaryCallback() {
            @Override
            public void onFail(String msg) {
                showMsgDialog(false, msg);
            }

            @Override
            public void onEstimatedCost(int leftTime) {
            }

            @Override
            public void onStart() {
                ToastUtil.showToast(CardRecordSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
            }

            @Override
            public void onSuccess() {
                viewModel.startQueryTaskResult();
            }
        });
    }

    /**
     * Copies the text of the tab that is showing. Each case first checks the view model's flag for
     * that tab and, if the content was never produced, shows a hint toast and returns without
     * touching the clipboard. The clip label is left empty.
     */
    private void copyText() {
        String originText = viewModel.getOriginText();
        String summaryText = viewModel.getSummaryLiveData().getValue();
        String mindMapText = viewModel.getMindMapLiveData().getValue();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        switch (showType) {
            case ORIGIN:
                if (!viewModel.isHasOriginText()) {
                    ToastUtil.showToast(this, getString(R.string.ysai_please_transcribe_first));
                    return;
                }
                ClipData clip = ClipData.newPlainText("", originText);
                clipboard.setPrimaryClip(clip);
                ToastUtil.showToast(this, getString(R.string.ysai_copied_original_text));
                break;
            case SUMMARY:
                if (!viewModel.isSummary()) {
                    ToastUtil.showToast(this, getString(R.string.ysai_please_summary_first));
                    return;
                }
                ClipData clip2 = ClipData.newPlainText("", summaryText);
                clipboard.setPrimaryClip(clip2);
                ToastUtil.showToast(this, getString(R.string.ysai_copied_summary));
                break;
            case MIND_MAP:
                if (!viewModel.isMindMap()) {
                    ToastUtil.showToast(this, getString(R.string.ysai_please_mindmap_first));
                    return;
                }
                ClipData clip3 = ClipData.newPlainText("", mindMapText);
                clipboard.setPrimaryClip(clip3);
                ToastUtil.showToast(this, getString(R.string.ysai_copied_map_mind));
                break;
        }

    }

    /**
     * Shares the recorded audio file with a wildcard MIME type so any receiving app can be
     * offered; a null or empty path shows a failure toast instead, and both share callbacks do
     * nothing.
     */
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
            public void onError(String message) {

            }
        });
    }

    /**
     * Exports from the hidden WebView rather than the visible one, so the export does not depend
     * on which tab is open. The drawing is posted so it runs after pending layout work, and the
     * bitmap takes that view's current width and height.
     */
    private void exportMindMap() {
        //检测是否已生成思维导图
        if (!viewModel.isMindMap()) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_mindmap_first));
            return;
        }
        binding.wvMindMapHide.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(binding.wvMindMapHide.getWidth(), binding.wvMindMapHide.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            boolean isDarkMode = ThemeUtil.isDarkMode(this);
            // Both WebViews were given a transparent background in initView, so the canvas is
            // filled with the theme colour first; otherwise the PNG would have transparent areas
            // behind the map.
            canvas.drawColor(isDarkMode ? Color.BLACK : Color.WHITE);
            binding.wvMindMapHide.draw(canvas);

            saveAndShareBitmap(bitmap);
        });
    }

    /**
     * Same flow as textSummary(int): refuses while a mind-map task is running, and on accepted
     * start begins polling, with the result arriving through the mind-map LiveData and the
     * mind-map status LiveData.
     */
    private void generateMindMap() {
        if (viewModel.isInMindMap()) {
            ToastUtil.showToast(this, getString(R.string.ysai_task_wait_tip));
            return;
        }
        viewModel.generateMindMap(new CardRecordSummaryViewModel.MindMapCallback() {
            @Override
            public void onFail(String msg) {
                showMsgDialog(false, msg);
            }

            @Override
            public void onEstimatedCost(int leftTime) {
            }

            @Override
            public void onStart() {
                ToastUtil.showToast(CardRecordSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
            }

            @Override
            public void onSuccess() {
                viewModel.startQueryMindMapResult();
            }
        });
    }

    private void hideLoadingDialog() {
        if (!loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.dismiss();
    }

    /**
     * Maps player events onto the control bar. onStart, onProgressUpdate and onSeekComplete all
     * call updatePlaybackProgress, so the elapsed-time label and the highlighted transcript part
     * follow playback.
     */
    private void initPlayer() {
        mediaPlayerUtil.setOnMediaPlayerEventListener(new MediaPlayerUtil.OnMediaPlayerEventListener() {
            @Override
            public void onPrepared() {
                LogUtil.debug(TAG, "onPrepared");
                // The total length is shown once the player is prepared, formatted by the same
                // helper as the elapsed time.
                binding.tvDuration.setText(DateUtil.convertMillisecondsToHHMMSS(mediaPlayerUtil.getDuration()));
            }

            @Override
            public void onStart() {
                LogUtil.debug(TAG, "onStart");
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
            public void onProgressUpdate(int progress) {
                LogUtil.debug(TAG, "onProgressUpdate " + progress);
                binding.sbProgress.setProgress(progress);

                updatePlaybackProgress();
            }

            @Override
            public void onSeekComplete() {
                LogUtil.debug(TAG, "onSeekComplete");
                // Playback resumes after every completed seek, so seeking from the seek bar or by
                // tapping a transcript part also starts audio that was paused.
                mediaPlayerUtil.start();
                updatePlaybackProgress();

            }

            @Override
            public void onCompletion() {
                LogUtil.debug(TAG, "onCompletion");
                binding.ivPlayOrPause.setSelected(false);
            }

            @Override
            public void onError(int errorCode, int retryCount) {

            }
        });
    }

    /**
     * Applied identically to both WebViews so the hidden export copy renders like the visible one.
     * JavaScript is needed for the evaluateJavascript calls in updateMarkmap, and the wide
     * viewport with overview mode fits the page to the view width.
     */
    private void initWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);  // 支持 localStorage
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * The id travels as the long extra "id"; initData reads it with a default of -1 and stops
     * early for that value, leaving viewModel null, which onResume and onDestroy check for.
     */
    public static void startActivity(Context context, long id) {
        Intent intent = new Intent(context, CardRecordSummaryActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * The loading dialog is shown on start and cannot be cancelled by the user; onEstimatedCost
     * rewrites its text with the remaining time run through the same millisecond formatter used
     * for playback, and both fail and success hide it before the message dialog.
     */
    private void startTranscribe(String audioFilePath, String lang) {
        viewModel.transcribeAudio(audioFilePath, lang, new CardRecordSummaryViewModel.TranscriptionCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
                setLoadingDialogText(getString(R.string.ysai_audio_file_trans_tip));
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                showMsgDialog(false, msg);
            }

            @Override
            public void onEstimatedCost(int leftTime) {
                setLoadingDialogText(getString(R.string.ysai_audio_file_trans_tip) + "\n" + getString(R.string.ysai_time_left, DateUtil.convertMillisecondsToHHMMSS(leftTime)));
            }

            @Override
            public void onSuccess() {
                hideLoadingDialog();

                showMsgDialog(true, "转写成功");

                // The view changes are wrapped in runOnUiThread so they run on the main thread
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        //隐藏按钮
                        binding.btnTranscribe.setVisibility(View.GONE);

                        //隐藏图片
                        binding.ivTranscription.setVisibility(View.GONE);


                    }
                });
            }
        });
    }

    /**
     * Clears the selection and hides all three content views, then enables only the chosen tab and
     * its view. It also swaps the placeholder image to the one for that tab; the image's
     * visibility is set elsewhere, by the parts-list observer and startTranscribe.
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
                binding.ivTranscription.setImageResource(R.drawable.ai_image_empty);
                break;

            case SUMMARY:
                binding.tvTextSummary.setSelected(true);
                binding.svSummary.setVisibility(View.VISIBLE);
                binding.ivTranscription.setImageResource(R.drawable.ai_image_empty_summary);
                break;

            case MIND_MAP:
                binding.tvTextMindMap.setSelected(true);
                binding.llMindMap.setVisibility(View.VISIBLE);
                binding.ivTranscription.setImageResource(R.drawable.ai_image_empty_mindmap);
                break;
        }
    }

    /**
     * The file name carries the current time in milliseconds so repeated exports do not overwrite
     * each other, and it goes into the app's external files directory. Any exception while writing
     * is logged and reported with a failure toast; errors from the share step arrive through the
     * callback instead.
     */
    private void saveAndShareBitmap(Bitmap bitmap) {
        try {
            File file = new File(getExternalFilesDir(null), "mindmap_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            ShareUtil.shareFile(this, file.getAbsolutePath(), "image/png", getString(R.string.ysai_export_mindmap), new ShareUtil.ShareCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.info(TAG, "exportMindMap success");
                }

                @Override
                public void onError(String message) {
                    ToastUtil.showToast(CardRecordSummaryActivity.this, message);
                }
            });

        } catch (Exception e) {
            LogUtil.error(TAG, "exportMindMap error " + e.getMessage());
            ToastUtil.showToast(this, getString(R.string.ysai_export_mindmap_fail));
        }
    }

    /**
     * Posted to the main thread because onEstimatedCost may be delivered from another thread.
     */
    private void setLoadingDialogText(String text) {
        runOnUiThread(() -> loadingDialogFragment.setLoadingText(text));
    }

    /**
     * Confirming asks the view model to delete the record and closes the screen straight away,
     * without waiting for any result.
     */
    private void showDeleteDialog() {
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
                viewModel.deleteRecord();

                finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Made non-cancelable so the user cannot dismiss it while a transcription or audio conversion
     * is running; only hideLoadingDialog closes it.
     */
    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Builds a new popup on every tap of the More button; each menu action first dismisses the
     * popup and then runs the same method used elsewhere, so its own guards still apply.
     */
    private void showMorePop(View anchor) {
        LayoutInflater inflater = LayoutInflater.from(this);
        BubbleLayout popupLayout = (BubbleLayout) inflater.inflate(R.layout.ai_popup_record, null);

        PopupWindow popupWindow = y3.b_2.a(this, popupLayout);

        TextView tvMenuRename = popupLayout.findViewById(R.id.tv_rename);
        TextView tvMenuDelete = popupLayout.findViewById(R.id.tv_delete);
        TextView tvReMenuSummary = popupLayout.findViewById(R.id.tv_re_summary);
        TextView tvReMenuExportAudio = popupLayout.findViewById(R.id.tv_export_audio);
        TextView tvReMenuReMindMap = popupLayout.findViewById(R.id.tv_re_mindmap);
        TextView tvReMenuExportMindMap = popupLayout.findViewById(R.id.tv_export_mindmap);

        tvMenuRename.setOnClickListener(v -> {
            popupWindow.dismiss();
            showRecordNameDialog();
        });
        tvMenuDelete.setOnClickListener(v -> {
            popupWindow.dismiss();

            showDeleteDialog();
        });
        tvReMenuSummary.setOnClickListener(v -> {
            popupWindow.dismiss(); // 关闭弹出窗口
            showReSummaryDialog();
        });
        tvReMenuReMindMap.setOnClickListener(v -> {
            popupWindow.dismiss();
            showReMindMapDialog();
        });
        tvReMenuExportAudio.setOnClickListener(v -> {
            popupWindow.dismiss();
            exportAudio();
        });
        tvReMenuExportMindMap.setOnClickListener(v -> {
            popupWindow.dismiss();
            exportMindMap();
        });

        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        popupLayout.e(y3.a_2.TOP);
        popupLayout.f(DisplayUtil.dpToPx(this, 95));

        // Anchored to the window's top-right corner, offset 8 dp from the right edge; the y offset
        // puts the popup just under the anchor, for example an anchor at y 100 px with height 48
        // px gives a popup top of 148 px.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, DisplayUtil.dpToPx(this, 8), location[1] + anchor.getHeight());
    }

    /**
     * If any dialog using the shared message fragment is already open, this message is dropped
     * rather than queued. The cancel button is hidden so the message has a single confirm action.
     */
    private void showMsgDialog(boolean isSuccess, String msg) {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setIconResId(isSuccess ? R.drawable.ai_ic_success : R.drawable.ai_ic_failed);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Asks for confirmation before a new mind map; confirm calls generateMindMap, which still
     * refuses while one is running.
     */
    private void showReMindMapDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_re_mindmap_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {

                generateMindMap();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Confirm opens the template picker directly; unlike textSummary(), this path does not check
     * isInSummary first.
     */
    private void showReSummaryDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_re_summary_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                showTemplateSelectDialog();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * An empty or null name is ignored. The title is changed at once as well as saved through the
     * view model, which may also push the name back through the record-name LiveData.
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
            }

            @Override
            public void onConfirm(String recordName) {
                if (StringUtil.isNullOrEmpty(recordName)) {
                    return;
                }

                viewModel.editRecordName(recordName);

                binding.tvTitle.setText(recordName);
            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Confirm forwards only the template id to textSummary(int). Cancel switches back to the
     * Origin tab only when no summary exists yet, so the Summary tab is not left showing empty
     * after the picker is dismissed.
     */
    private void showTemplateSelectDialog() {
        if (templateSelectBottomSheet.isAdded()) {
            return;
        }
        templateSelectBottomSheet.setOnDialogClickListener(new TemplateSelectBottomSheet.OnDialogClickListener() {
            @Override
            public void onConfirm(TemplateItem templateItem) {

                int templateId = templateItem.getTemplateId();

                textSummary(templateId);

            }

            @Override
            public void onCancel() {

                boolean summary = viewModel.isSummary();
                if (!summary) {
                    selectType(ShowType.ORIGIN);
                }

            }
        });
        templateSelectBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Transcription needs the record's audio path; if the path LiveData is still null or empty
     * when a language is chosen, the choice is silently ignored.
     */
    private void showTranscribeBottomSheet() {
        if (transcribeBottomSheet.isAdded()) {
            return;
        }
        transcribeBottomSheet.setOnDialogClickListener(new TranscribeLangBottomSheet.OnDialogClickListener() {
            @Override
            public void onConfirm(LanguageListItem languageListItem) {

                String audioFilePath = viewModel.getAudioFilePathLiveData().getValue();
                if (StringUtil.isNullOrEmpty(audioFilePath)) {
                    return;
                }

                startTranscribe(audioFilePath, languageListItem.getLang());

            }

            @Override
            public void onCancel() {

            }
        });
        transcribeBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    /**
     * PROCESSING shows the loading text and switches to the Mind Map tab; SUCCESS clears that text
     * because the map itself arrives through the mind-map LiveData; a null status is ignored.
     */
    private void updateMindMapStatus(CardRecordSummaryViewModel.SummaryStatus status) {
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

    /**
     * Each part's time is treated as its end: the loop picks the first part whose time is still
     * ahead of the playback position. With part times 5000, 12000 and 20000 and a position of
     * 7000, part 0 is skipped because 7000 is at least 5000, and part 1 is chosen. Past the last
     * part nothing is chosen and the highlight stays where it was.
     */
    private void updatePlaybackProgress() {
        long currentPosition = mediaPlayerUtil.getCurrentPosition();
        binding.tvNowDuration.setText(DateUtil.convertMillisecondsToHHMMSS(currentPosition));

        List<RecordPartListItem> currentList = recordPartListAdapter.getCurrentList();
        int foundIndex = -1;
        for (int i = 0; i < currentList.size(); i++) {
            RecordPartListItem recordPartListItem = (RecordPartListItem) currentList.get(i);
            if (currentPosition >= recordPartListItem.getTime()) {
                continue;
            }

            foundIndex = i;
            break;
        }

        // The adapter highlight and the scrolling run only while the Origin tab is showing.
        if (foundIndex != -1 && showType == ShowType.ORIGIN) {
            recordPartListAdapter.setPlayingPosition(foundIndex);

            // 如果没在可视范围内就执行滚动
            LinearLayoutManager layoutManager = (LinearLayoutManager) binding.rvContent.getLayoutManager();
            if (layoutManager != null) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // The list scrolls only when the playing part is outside the visible range, and
                // then puts that part at the top.
                if (foundIndex < first || foundIndex > last) {
                    layoutManager.scrollToPositionWithOffset(foundIndex, 0);
                }
            }
        }
    }

    /**
     * PROCESSING shows the loading text, clears the editor and switches to the Summary tab.
     * SUCCESS needs no case here because the summary LiveData observer renders the finished text.
     */
    private void updateSummaryStatus(CardRecordSummaryViewModel.SummaryStatus status) {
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

    @Override
    protected void initData() {
        // A missing id returns before the view model is created, so no observers are registered
        // and nothing is fetched.
        long id = getIntent().getLongExtra("id", -1);
        if (id == -1) {
            return;
        }

        viewModel = new ViewModelProvider(this).get(CardRecordSummaryViewModel.class);
        viewModel.getRecordPartListLiveData().observe(this, recordPartListItems -> {
            // A null or empty list means the record has no transcript yet, so the placeholder
            // image is shown; otherwise the parts go to the adapter and the Origin tab is
            // selected.
            if (recordPartListItems == null || recordPartListItems.isEmpty()) {
                //显示图片
                binding.btnTranscribe.setVisibility(View.GONE);
                binding.ivTranscription.setVisibility(View.VISIBLE);

            } else {
                recordPartListAdapter.submitList(recordPartListItems);

                //隐藏按钮
                binding.btnTranscribe.setVisibility(View.GONE);

                //隐藏图片
                binding.ivTranscription.setVisibility(View.GONE);

                selectType(ShowType.ORIGIN);
            }

        });
        // A non-empty summary is rendered as Markdown and, unless the user is editing, copied into
        // the editor. An empty one drops any edit mode and restores the read-only view with the
        // edit icon hidden.
        viewModel.getSummaryLiveData().observe(this, tr -> {
            if (!StringUtil.isNullOrEmpty(tr)) {
                LogUtil.debug(TAG, "summary " + tr);
                markwon.setMarkdown(binding.tvSummary, tr);
                if (!isEdit) {
                    binding.etSummary.setText(tr);
                }

                binding.ivSummaryEdit.setVisibility(View.VISIBLE);

            } else {
                isEdit = false;
                binding.ivSummaryEdit.setVisibility(View.INVISIBLE);
                binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                binding.tvSummary.setVisibility(View.VISIBLE);
                binding.etSummary.setVisibility(View.INVISIBLE);
            }
        });
        viewModel.getSummaryStatusLiveData().observe(this, status -> {
            updateSummaryStatus(status);
        });
        viewModel.getMindMapStatusLiveData().observe(this, status -> {
            updateMindMapStatus(status);
        });
        viewModel.getMindMapLiveData().observe(this, mindMap -> {
            // The mind map is sent to both WebViews as soon as it arrives, so the hidden one is
            // ready for export. The tab click handler renders the stored value again when the tab
            // is opened later.
            if (!StringUtil.isNullOrEmpty(mindMap)) {
                updateMarkmap(mindMap);
            }
        });
        viewModel.getRecordNameLiveData().observe(this, recordName -> {
            binding.tvTitle.setText(recordName);
        });
        // The control bar appears only once a real audio path is known, and that path becomes the
        // player's data source.
        viewModel.getAudioFilePathLiveData().observe(this, audioFilePath -> {
            LogUtil.debug(TAG, "audioFilePath: " + audioFilePath);
            if (StringUtil.isNullOrEmpty(audioFilePath)) {
                return;
            }

            binding.llControlBar.setVisibility(View.VISIBLE);
            mediaPlayerUtil.setDataSource(audioFilePath);
        });
        // A null value counts as not converting, so the loading dialog is hidden.
        viewModel.getAudioConvertingLiveData().observe(this, isConverting -> {
            if (isConverting != null && isConverting) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        });

        //获取数据
        viewModel.setId(id);
        viewModel.fetchRecordInfo();
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
        binding.ivCopy.setOnClickListener(v -> {
            copyText();
        });
        // Seeks to the start of the tapped part, which is the previous part's end time; the first
        // part, or an item not found in the list, seeks to 0. Tapping index 2 of parts ending at
        // 5000, 12000 and 20000 seeks to 12000.
        recordPartListAdapter.setOnItemClickListener(tItem -> {

            List<RecordPartListItem> currentList = recordPartListAdapter.getCurrentList();
            int i = currentList.indexOf(tItem);
            long time = 0;
            if (i > 0) {
                time = ((RecordPartListItem) currentList.get(i - 1)).getTime();
            }

            mediaPlayerUtil.seekTo((int) time);
        });
        binding.tvTextOrigin.setOnClickListener(v -> {
            selectType(ShowType.ORIGIN);
        });
        // Opening the Summary tab with no summary yet first resumes polling for a pending task;
        // failing that, it offers the template picker only when no summary is running and original
        // text exists.
        binding.tvTextSummary.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                selectType(ShowType.SUMMARY);


                boolean summary = viewModel.isSummary();
                if (!summary) {
                    boolean hasPendingTask = viewModel.hasPendingTask();
                    if (hasPendingTask) {
                        viewModel.startQueryTaskResult();
                    } else {
                        boolean inSummary = viewModel.isInSummary();
                        if (!inSummary) {
                            boolean hasOriginalText = !StringUtil.isNullOrEmpty(viewModel.getOriginText());
                            if (hasOriginalText) {
                                textSummary();
                            }
                        }
                    }
                }
            }

        });
        // With no mind map yet, opening the tab resumes a pending task or starts a new one; with
        // an existing map, the stored text is sent to the WebViews again.
        binding.tvTextMindMap.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {

                selectType(ShowType.MIND_MAP);

                boolean mindMap = viewModel.isMindMap();
                if (!mindMap) {
                    boolean hasPendingMindMapTask = viewModel.hasPendingMindMapTask();
                    if (hasPendingMindMapTask) {
                        viewModel.startQueryMindMapResult();

                    } else {
                        boolean inMindMap = viewModel.isInMindMap();
                        if (!inMindMap) {
                            generateMindMap();
                        }
                    }
                } else {
                    String mindMapText = viewModel.getMindMapLiveData().getValue();
                    if (!StringUtil.isNullOrEmpty(mindMapText)) {
                        updateMarkmap(mindMapText);
                    }
                }

            }
        });
        binding.ivMore.setOnClickListener(v -> {
            showMorePop(v);
        });
        binding.btnTranscribe.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showTranscribeBottomSheet();
            }
        });
        binding.ivPlayOrPause.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (mediaPlayerUtil.isPlaying()) {
                    mediaPlayerUtil.pause();
                } else {
                    mediaPlayerUtil.start();
                }
            }
        });
        // Seeking happens only when the user lets go of the thumb, and the bar's progress is
        // handed to seekToPercent as it is; during playback onProgressUpdate drives the same bar.
        binding.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaPlayerUtil.seekToPercent(seekBar.getProgress());
            }
        });
        // Toggles between reading and editing the summary. Leaving edit mode saves the editor's
        // text through the view model; entering it only swaps which view is shown and the icon.
        binding.ivSummaryEdit.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {

                if (isEdit) {
                    binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                    binding.tvSummary.setVisibility(View.VISIBLE);
                    binding.etSummary.setVisibility(View.INVISIBLE);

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

    /**
     * The adapter must exist before initListener registers its item click and before the parts
     * observer submits lists to it.
     */
    @Override
    protected void initView() {
        recordPartListAdapter = new RecordPartListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(recordPartListAdapter);
        binding.rvContent.setHasFixedSize(true);

        selectType(ShowType.ORIGIN);

        initPlayer();

        initWebSettings(binding.wvMindMap);
        initWebSettings(binding.wvMindMapHide);

        binding.wvMindMap.setBackgroundColor(Color.TRANSPARENT);
        binding.wvMindMapHide.setBackgroundColor(Color.TRANSPARENT);

        // Both pages start loading here, long before updateMarkmap sends them content.
        binding.wvMindMap.loadUrl(MARKMAP_URL);
        binding.wvMindMapHide.loadUrl(MARKMAP_URL);

        markwon = Markwon.builder(this)
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
                        // Soft line breaks in the Markdown become real new lines instead of being
                        // joined into one line.
                        builder.on(SoftLineBreak.class, (visitor, node) -> visitor.ensureNewLine());
                    }
                })
                .build();

        MarkwonEditor editor = MarkwonEditor.create(markwon);
        // The text watcher applies Markdown styling to etSummary as the user types, using the same
        // Markwon instance as the rendered view.
        binding.etSummary.addTextChangedListener(MarkwonEditorTextWatcher.withProcess(editor));

    }

    /**
     * Releases the player and stops both result-polling loops; the null check covers a screen
     * opened without an id.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mediaPlayerUtil.stop();
        mediaPlayerUtil.release();

        if (viewModel != null) {
            viewModel.stopQueryTaskResult();
            viewModel.stopQueryMindMapResult();
        }

    }

    /**
     * Restarts polling for summary and mind-map tasks the view model still reports as pending, for
     * example after the screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 恢复未完成任务的结果查询
        if (viewModel != null) {
            boolean hasPendingTask = viewModel.hasPendingTask();
            if (hasPendingTask) {
                viewModel.startQueryTaskResult();
            }

            boolean hasPendingMindMapTask = viewModel.hasPendingMindMapTask();
            if (hasPendingMindMapTask) {
                viewModel.startQueryMindMapResult();
            }
        }
    }

    /**
     * Sends the Markdown to both WebViews, then applies the theme. Each post runs on that view's
     * UI thread, and on each view the content call is posted before the theme call.
     */
    public void updateMarkmap(String markdown) {
        if (StringUtil.isNullOrEmpty(markdown)) {
            return;
        }
        // Escapes the Markdown for a single-quoted JavaScript string: backslashes are doubled
        // first so the escapes added next are not doubled again, quotes are escaped, newlines
        // become the two characters backslash-n and carriage returns are dropped. For example, the
        // input It's, a newline, then ok becomes It\'s\nok.
        String safeMd = markdown.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "");
        binding.wvMindMap.post(() -> {
            String js = "updateMarkmap('" + safeMd + "')";
            binding.wvMindMap.evaluateJavascript(js, null);
        });
        binding.wvMindMapHide.post(() -> {
            String js = "updateMarkmap('" + safeMd + "')";
            binding.wvMindMapHide.evaluateJavascript(js, null);
        });

        // The theme follows the system dark mode at call time; brew is always sent as the string
        // false.
        String theme = ThemeUtil.isDarkMode(this) ? "dark" : "light";
        String brew = "false";
        binding.wvMindMap.post(() -> {
            String js = "setMarkmapTheme('" + theme + "','" + brew + "')";
            binding.wvMindMap.evaluateJavascript(js, null);
        });
        binding.wvMindMapHide.post(() -> {
            String js = "setMarkmapTheme('" + theme + "','" + brew + "')";
            binding.wvMindMapHide.evaluateJavascript(js, null);
        });
    }

    /**
     * The three tabs; selectType keeps the tab highlight, visible content view and placeholder
     * image consistent with the chosen value.
     */
    enum ShowType {
        ORIGIN, SUMMARY, MIND_MAP
    }
}
