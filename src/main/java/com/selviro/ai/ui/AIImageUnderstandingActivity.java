/*
 * A chat screen where the user supplies an image, by picking a file, taking a photo or handing in
 * bytes, and then asks questions about it by typed text or speech, with answers that can be read
 * aloud. initView creates the adapter and auth helper, and initListener wires the buttons to that
 * adapter. initData runs the auth gate, whose success calls initPage to create the view model and
 * observe its list, chat-end, play-state and recognition LiveData. Sends go through startChat,
 * which picks either a follow-up text turn or a new turn tied to the latest image item. viewModel
 * stays null until auth succeeds, so onStop checks it before use.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatImageUnderstandingListItem;
import com.selviro.ai.databinding.ActivityAiImageUnderstandingBinding;
import com.selviro.ai.helper.AuthHelper;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.ui.adapter.AIChatImageUnderstandingListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.GetFilePathFromUri;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.AIImageUnderstandingViewModel;

import java.io.File;
import java.util.List;

public class AIImageUnderstandingActivity extends BaseActivity<ActivityAiImageUnderstandingBinding> {

    /**
     * Intent extra marking a launch from a command with image bytes; initPage and onNewIntent read
     * it and call startChatByCmd.
     */
    private static final String KEY_IS_BY_CMD = "isByCmd";
    /**
     * Intent extra asking the screen to open the camera as soon as it is ready.
     */
    private static final String KEY_IS_BY_CAMERA = "isByCamera";
    private AIChatImageUnderstandingListAdapter adapter;
    private AIImageUnderstandingViewModel viewModel;
    private AuthHelper authHelper;
    /**
     * Shared by every instance: start(Context, byte[]) sets it before launching, startChatByCmd
     * reads it, and onDestroy sets it back to null.
     */
    private static byte[] imgBytes=null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock millis when listening began; refreshTimeTask subtracts it to show elapsed time,
     * and a value of 0 stops that task.
     */
    private long startRecordTime;

    /**
     * The bytes travel through the static field rather than the Intent; only the command flag goes
     * in the extras.
     */
    public static void start(Context context, byte[] imgBytes) {
        AIImageUnderstandingActivity.imgBytes = imgBytes;
        Intent starter = new Intent(context, AIImageUnderstandingActivity.class);
        starter.putExtra(KEY_IS_BY_CMD, true);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    public static void start(Context context, boolean isByCamera) {
        Intent starter = new Intent(context, AIImageUnderstandingActivity.class);
        starter.putExtra(KEY_IS_BY_CAMERA, isByCamera);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * One dialog instance reused for every delete confirmation; showDeleteDialog checks isAdded so
     * it is never shown twice at once.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * Empties the cached conversation, then leaves listening mode and stops both recognition and
     * playback so nothing keeps writing to or reading from the cleared list.
     */
    private void clearHistory() {
        viewModel.clearCacheList();
        stopASRUI();
        viewModel.stopASR();
        viewModel.stopTTS();
    }

    /**
     * Runs only once the auth gate passes, so every view-model observer is registered here and not
     * in onCreate.
     */
    private void initPage() {
        DataReportManager.getInstance().reportImageRecognitionUse();
        viewModel = new ViewModelProvider(this).get(AIImageUnderstandingViewModel.class);
        viewModel.getAiChatListLiveData().observe(this, new Observer<List<AIChatImageUnderstandingListItem>>() {
            @Override
            public void onChanged(List<AIChatImageUnderstandingListItem> data) {
                adapter.submitList(data);
                // The scroll to the last item is posted 100 ms after the list is submitted rather
                // than run at once.
                mainHandler.postDelayed(scrollToEndTask, 100);
            }
        });
        // The chat-end event carries the session id of the finished answer; it is spoken only when
        // auto broadcast is on in settings.
        viewModel.getAiChatEndLiveData().observe(this, sid -> {
            if (SettingsManager.getInstance().isAutoBroadcast()) {
                startPlayTTS(sid);
            }
        });
        viewModel.getAiChatListItemPlayStateChangeLiveData().observe(this, item -> {
            // A null item passes a null sid, which the adapter gets as the play state to show.
            adapter.updateItemPlayState(item == null ? null : item.getSid());
        });
        viewModel.getAsrDataLiveData().observe(this, asrData -> {
            binding.etInput.setText(asrData.getText());
            // State 2 is treated as the final recognition result: listening stops and the
            // recognised text is sent as a chat turn, as if typed.
            if (asrData.getState() == 2) {
                stopASRUI();
                viewModel.stopASR();
                startChat(asrData.getText());
            }
        });
        viewModel.fetchCacheList();
        // Unlike the camera flag, the command flag stays on the intent, so it is read again
        // whenever initPage runs.
        boolean isByCmd=getIntent().getBooleanExtra(KEY_IS_BY_CMD,false);
        if (isByCmd){//从指令进入
            startChatByCmd();
        }
        if (getIntent().getBooleanExtra(KEY_IS_BY_CAMERA, false)) {
            // Taken off the intent so a recreated screen does not open the camera again.
            getIntent().removeExtra(KEY_IS_BY_CAMERA);
            startTakePhoto();
        }
    }

    private void prepareBeforeEnter() {
        // a cancel at the gate closes the screen, which has no view model without the licence
        authHelper.startWithAuth(this::initPage, new AuthHelper.IAuthHelperCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * Kept as a field so the same Runnable is posted each time the list changes.
     */
    private final Runnable scrollToEndTask = () -> AIImageUnderstandingActivity.this.scrollToEnd();

    private void scrollToEnd() {
        // Index of the last row, for example 4 when the adapter holds 5 items.
        int position = adapter.getItemCount() - 1;
        runOnUiThread(() -> binding.rvConv.scrollToPosition(position));
    }

    private void showDeleteDialog() {
        List<AIChatImageUnderstandingListItem> list = viewModel.getAiChatListLiveData().getValue();
        // With no conversation, a null or empty list, a toast says there is nothing to delete
        // instead of opening the dialog.
        if (list != null && !list.isEmpty()) {
            // Showing a fragment that is already added would throw, so a second tap while the
            // dialog is up returns early.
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
        } else {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
        }
    }

    /**
     * Request codes that onActivityResult uses to tell a file chooser result from a camera result.
     */
    private static final int AUDIO_FILE_SELECT_CODE = 1024;
    private static final int TAKE_PHOTO_CODE = 1025;

    private void showFileChooser() {
        Log.d(TAG, "showFileChooser");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any file type is offered; the chosen path is passed to startChatPre without checking its
        // type.
        intent.setType("*/*");
        startActivityForResult(intent, AUDIO_FILE_SELECT_CODE);
    }

    private void startASRUI() {
        binding.etInput.setEnabled(false);
        binding.ivListen.setSelected(true);
        binding.llListen.setVisibility(View.VISIBLE);

        startRecordTime = System.currentTimeMillis();
        // Removing before posting keeps a single once-a-second loop even if listening is started
        // twice.
        mainHandler.removeCallbacks(refreshTimeTask);
        mainHandler.post(refreshTimeTask);
    }

    /**
     * Three guards run in order: a chat still in progress, the last item marking the chat-turn
     * limit, then the choice of route. If the last item can take text, the text is sent as a plain
     * turn; otherwise it is sent with the file path of the latest image item, and with no image
     * item at all the user is asked to add one first.
     */
    private void startChat(String text) {
        if (viewModel.isChatting()) {
            LogUtil.error(TAG, "session not finished");
            ToastUtil.showToast(this, getString(R.string.ysai_ai_running_tip));
            return;
        }
        AIChatImageUnderstandingListItem lastItem = adapter.getLastItem();
        if (lastItem != null && lastItem.isMaxChatLimitError()) {
            LogUtil.error(TAG, "已达最大对话轮数------>");
            return;
        }
        if (lastItem != null && lastItem.canSendText()) {
            boolean sendSuccess = viewModel.startChat(false, text, null, false);
            // Only a successful send clears the input and stops playback; on failure the typed
            // text stays for another try.
            if (sendSuccess) {
                binding.etInput.setText("");
                viewModel.stopTTS();
            }
        } else {

            AIChatImageUnderstandingListItem imageItem = adapter.getLastImageItem();
            if (imageItem == null) {
                ToastUtil.showToast(this, getString(R.string.ysai_please_input_image_tip));
                return;
            }

            boolean sendSuccess = viewModel.startChatByFile(true, text, imageItem.getFilePath());
            if (sendSuccess) {
                binding.etInput.setText("");
                viewModel.stopTTS();
            }
        }
    }

    private void startChatByCmd() {
        // Sends the handed-in bytes with a fixed question; null or zero-length bytes send nothing.
        if (imgBytes !=null && imgBytes.length>0){//传输了图片数据 将数据发送并请求结果
            viewModel.startChat(true,"图片的内容是什么？",imgBytes, true);
        }
    }

    private void startMoreOptUI() {
        LogUtil.debug(TAG, "startMoreOptUI--->显示更多操作UI");
        binding.ivMoreOpt.setSelected(true);
        binding.llMoreOpt.setVisibility(View.VISIBLE);
    }

    /**
     * Listening is stopped before playback so recognition and speech output do not run together.
     */
    private void startPlayTTS(String sid) {
        LogUtil.debug(TAG, "startPlayTTS--->开始语音播报" + sid);
        stopASRUI();
        viewModel.stopASR();
        viewModel.playTTS(sid);
    }

    /** The camera app writes the picture to this file (asked for once the camera is granted, as the manifest names it). */
    private void startTakePhoto() {
        PermissionX.init(this).permissions(Manifest.permission.CAMERA).request((allGranted, grantedList, deniedList) -> {
            // If the camera is denied nothing happens; the request code and output file are only
            // set up on grant.
            if (allGranted) {
                Uri out = FileProvider.getUriForFile(this, getPackageName() + ".ai.fileprovider", photoFile());
                // Write permission on the provider Uri lets the camera app save into this app's
                // cache file.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), TAKE_PHOTO_CODE);
            }
        });
    }

    /**
     * Same fixed path on every call, so each new photo replaces the last and onActivityResult
     * finds it by rebuilding the path.
     */
    private File photoFile() {
        return new File(getCacheDir(), "ai_photo.jpg");
    }

    /**
     * Resets the input, icon and panel and stops the timer loop; calling it while not listening
     * only sets the same views again.
     */
    private void stopASRUI() {
        LogUtil.debug(TAG, "stopASRUI--->关闭语音识别UI");
        binding.etInput.setEnabled(true);
        binding.ivListen.setSelected(false);
        binding.llListen.setVisibility(View.GONE);
        mainHandler.removeCallbacks(refreshTimeTask);
    }

    private void stopMoreOptUI() {
        LogUtil.debug(TAG, "stopMoreOptUI--->关闭更多操作UI");
        binding.ivMoreOpt.setSelected(false);
        binding.llMoreOpt.setVisibility(View.GONE);
    }

    @Override
    protected ActivityAiImageUnderstandingBinding getViewBinding() {
        return ActivityAiImageUnderstandingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        prepareBeforeEnter();
    }

    @Override
    protected void initListener() {
        // All listeners use the adapter made in initView, so initView must have run before this
        // method.
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivClear.setOnClickListener(v -> showDeleteDialog());
        binding.ivSend.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                Editable edt = binding.etInput.getText();
                // Blank or missing input shows a prompt instead of sending.
                if (edt != null && !StringUtil.isNullOrEmpty(edt.toString())) {
                    // Recognition is stopped first because the recognition observer writes into
                    // the input box and could overwrite the text being sent.
                    viewModel.stopASR();
                    stopASRUI();
                    startChat(edt.toString());
                } else {
                    ToastUtil.showToast(AIImageUnderstandingActivity.this, getString(R.string.ysai_please_enter_question_tip));
                }
            }
        });
        binding.ivListen.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The icon's selected state is the listening flag: startASRUI sets it and
                // stopASRUI clears it.
                if (binding.ivListen.isSelected()) {
                    stopASRUI();
                    viewModel.stopASR();
                } else {
                    startASRUI();
                    stopMoreOptUI();
                    // Starting to listen also closes the more-options panel and silences any
                    // answer being read.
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
        binding.ivMoreOpt.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Opening the options panel ends listening, the same way listening closes the
                // panel.
                if (binding.ivMoreOpt.isSelected()) {
                    stopMoreOptUI();
                } else {
                    startMoreOptUI();
                    stopASRUI();
                    viewModel.stopASR();
                }
            }
        });
        binding.btnAlbum.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                stopMoreOptUI();
                showFileChooser();
            }
        });
        binding.btnTakePhoto.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                stopMoreOptUI();
                startTakePhoto();
            }
        });
        // Play and stop buttons on a row drive speech for that row's session id.
        adapter.setOnItemClickListener(new AIChatImageUnderstandingListAdapter.OnItemClickListener() {
            @Override
            public void onPlay(AIChatImageUnderstandingListItem item) {
                startPlayTTS(item.getSid());
            }

            @Override
            public void onStop(AIChatImageUnderstandingListItem item) {
                viewModel.stopTTS();
            }

            @Override
            public void onClick(AIChatImageUnderstandingListItem item) {
                // type 1 is an image item: open it in the image browser
                if (item.getType() == 1) {
                    String filePath=item.getFilePath();
                    // Items with no file path ignore the tap.
                    if (!StringUtil.isNullOrEmpty(filePath)){
                        Uri uri=Uri.fromFile(new File(filePath));
                        Intent intent=new Intent(AIImageUnderstandingActivity.this, ImageBrowseActivity.class);
                        intent.putExtra("uri",uri);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        // authHelper is needed by prepareBeforeEnter and the adapter by initListener, so both are
        // created here.
        authHelper = new AuthHelper(this);
        adapter = new AIChatImageUnderstandingListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(adapter);
        binding.rvConv.setHasFixedSize(true);
        // With no item animator, list updates are shown without change animations.
        binding.rvConv.setItemAnimator(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AUDIO_FILE_SELECT_CODE) {
            // A cancelled chooser returns null data, and nothing is sent.
            if (data != null) {
                Uri uri = data.getData();
                // The returned content Uri is converted to a file path, which startChatPre takes.
                String path = GetFilePathFromUri.getFileAbsolutePath(this, uri);
                LogUtil.debug(TAG, "imagePath = " + path);
                viewModel.startChatPre(path);
            }
        } else if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            // the taken picture goes the way a picked one goes
            viewModel.startChatPre(photoFile().getPath());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onCreate----->");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the handed-in image bytes and stops any speech when the screen is destroyed.
        imgBytes=null;
        TTSManager.getInstance().stopTTS();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.debug(TAG, "onNewIntent----->"+intent);
        if (intent != null) {
            boolean isByCmd=intent.getBooleanExtra(KEY_IS_BY_CMD, false);
            if (isByCmd) {//从指令进入
                startChatByCmd();
            }
            if (intent.getBooleanExtra(KEY_IS_BY_CAMERA, false)) {
                startTakePhoto();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The conversation is saved each time the screen leaves the foreground (none before auth made the view model).
        if (viewModel != null) viewModel.savaCacheList();
        // Leaving the foreground also ends any listening session and its timer.
        stopASRUI();
        if (viewModel != null) viewModel.stopASR();
    }

    /**
     * Updates the elapsed-time label once a second while listening, reposting itself until
     * stopASRUI or startASRUI removes it. For example, a start 65,000 ms ago passes 65000 to
     * DateUtil for display.
     */
    private final Runnable refreshTimeTask = new Runnable() {

        @Override
        public void run() {
            // Stops the loop when no recording start is set or the views are gone.
            if (startRecordTime == 0 || binding == null) return;

            long elapsedRealtime = System.currentTimeMillis() - startRecordTime;
            binding.tvTime.setText(DateUtil.convertMillisecondsToMMSS(elapsedRealtime));
            mainHandler.postDelayed(this, 1000);
        }
    };
}
