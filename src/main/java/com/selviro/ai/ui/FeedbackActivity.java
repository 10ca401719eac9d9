/*
 * Collects a feedback description, a contact that must look like an email or phone number, and an
 * optional image, then sends them to the server. Picking an image uploads it at once and keeps
 * both the local file for preview and the server path it returns. Submitting runs a chain: the
 * description goes through a text review, then today's local log files are zipped and uploaded,
 * then the feedback call is made with the image path and any log archive URLs. One loading dialog
 * spans each chain, and one message dialog instance is reused for both errors and success.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.selviro.ai.R;
import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.TextReviewData;
import com.selviro.ai.data.response.UploadFileResponse;
import com.selviro.ai.data.response.UploadImageResponse;
import com.selviro.ai.databinding.AiActivityFeedbackBinding;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GetFilePathFromUri;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FeedbackActivity extends BaseActivity<AiActivityFeedbackBinding> {

    /**
     * Registered in the constructor because an activity result launcher must be registered before
     * the activity is started; selectImage launches it.
     */
    private final ActivityResultLauncher<String> imagePickerLauncher;
    /**
     * Local copy of the last image the server accepted; null means no image, which makes a tap on
     * the image view open the picker instead of the viewer.
     */
    private File imageFile;
    /**
     * Server path of the uploaded image sent with the feedback; it is null before any upload and
     * empty after deletion, and both are sent as an empty string.
     */
    private String imageUrl;
    /**
     * URLs of uploaded log archives; uploadLogFile appends to it before submitFeedback sends it.
     */
    private List<String> online_docs = new ArrayList<>();
    /**
     * Both dialogs are single instances reused across calls, so their isAdded checks keep a second
     * copy from being shown.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    @Override
    protected AiActivityFeedbackBinding getViewBinding() {
        return AiActivityFeedbackBinding.inflate(getLayoutInflater());
    }

    public FeedbackActivity() {
        // The callback gets null when the picker is closed without a choice, which is ignored; a
        // URI that cannot be turned into a file path shows the upload error without uploading
        // anything.
        imagePickerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) {
                String path = GetFilePathFromUri.getFileAbsolutePath(this, uri);
                if (!StringUtil.isNullOrEmpty(path))
                    uploadImageFile(path);
                else {
                    LogUtil.error(TAG, "Failed to get image path from URI");
                    showErrorDialog(getString(R.string.ysai_upload_error));
                }
            }
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvSubmit.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                submit();
            }
        });
        binding.ivImage.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Empty slot picks an image; a filled slot opens the stored image full screen.
                if (imageFile == null)
                    selectImage();
                else
                    openImage();
            }
        });
        binding.ivDelete.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Passing null clears the preview and resets imageUrl, so the next submit sends no
                // image.
                updateImageFile(null);
            }
        });
        binding.editDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 300, e.g. 42 characters display "(42/300)".
                binding.tvDescCount.setText(String.format("(%s/300)", s.length()));
                // Both text watchers re-run validation on every change, so the submit button state
                // follows the two fields.
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.editContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showLoadingDialog() {
        // Showing the same fragment instance while it is already added would throw, so a repeat
        // call returns here.
        if (loadingDialogFragment.isAdded())
            return;
        // Not cancelable, so the user cannot dismiss it while a request is running; showNow
        // commits at once, so the isAdded guard sees it on the next call.
        loadingDialogFragment.setCancelable(false);
        runOnUiThread(
                () -> loadingDialogFragment.showNow(getSupportFragmentManager(), TAG));
    }

    private void hideLoadingDialog() {
        runOnUiThread(
                () -> {
                    // Exceptions from dismiss are logged instead of thrown, so every exit path can
                    // call this without first checking whether the dialog is showing.
                    try {
                        loadingDialogFragment.dismiss();
                    } catch (Exception e) {
                        LogUtil.error(TAG, e.getMessage());
                    }
                });
    }

    private void selectImage() {
        // Opens the system content picker limited to image MIME types; the chosen URI arrives in
        // the callback registered in the constructor.
        imagePickerLauncher.launch("image/*");
    }

    private void uploadImageFile(String path) {
        showLoadingDialog();
        File file = new File(path);
        // The file is sent as the multipart form field "image" under its own file name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        OriginalSoundApi.create().uploadPic(body).enqueue(new Callback<>() {
            @Override
            public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                hideLoadingDialog();
                LogUtil.error(TAG, "uploadImageFile error " + t.getMessage());
                showErrorDialog(getString(R.string.ysai_upload_error));
            }

            @Override
            public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                // The loading dialog is hidden before any result handling, so every branch below
                // leaves it closed.
                hideLoadingDialog();
                UploadImageResponse uploadResponse = response.body();
                LogUtil.info(TAG, "uploadPic " + response);
                if (uploadResponse == null) {
                    showErrorDialog(getString(R.string.ysai_upload_error));
                    return;
                }
                // Only error code 0 with a non-empty path counts as success; every other outcome
                // shows the same upload error and leaves the previous image in place.
                if (uploadResponse.getErrorCode() == 0) {
                    var imageInfo = uploadResponse.getData();
                    if (imageInfo == null || StringUtil.isNullOrEmpty(imageInfo.getPath())) {
                        showErrorDialog(getString(R.string.ysai_upload_error));
                        return;
                    }
                    // The local file is stored only after the server accepts it, so the preview
                    // shows only an image the feedback will reference.
                    imageFile = new File(path);
                    imageUrl = imageInfo.getPath();
                    updateImageFile(imageFile);
                } else {
                    showErrorDialog(getString(R.string.ysai_upload_error));
                }
            }
        });
    }

    private void openImage() {
        // The browser receives a file URI of the local copy, not the server path.
        Uri fileUri = Uri.fromFile(imageFile);
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        intent.putExtra("uri", fileUri);
        startActivity(intent);
    }

    private void updateImageFile(File file) {
        imageFile = file;
        if (file == null) {
            binding.ivDelete.setVisibility(View.GONE);
            Glide.with(this).clear(binding.ivImage);
            binding.ivImage.setImageResource(R.drawable.ai_ic_add);
            imageUrl = "";
        } else {
            binding.ivDelete.setVisibility(View.VISIBLE);
            // Loads the local file with 15-pixel rounded corners while the delete button is made
            // visible so the image can be removed.
            Glide.with(this)
                    .load(file)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                    .into(binding.ivImage);
        }
    }

    private void checkInput() {
        // Submit is enabled only when description and contact are both non-empty and the contact
        // matches one of the email, telephone or mobile patterns; any failed check greys the
        // button and returns early.
        var editContact = binding.editContact.getText().toString();

        if (TextUtils.isEmpty(binding.editDescription.getText().toString()) ||
                TextUtils.isEmpty(editContact)) {
            binding.tvSubmit.setEnabled(false);
            binding.tvSubmit.setTextColor(getColor(R.color.ai_hint_text_color));
            return;
        }

        // Example: "abc" fails all four checks and keeps submit disabled, while a well-formed
        // email address passes on the first check.
        if (!RegexUtils.isEmail(editContact)
                && !RegexUtils.isTel(editContact)
                && !RegexUtils.isMobileExact(editContact)
                && !RegexUtils.isMobileSimple(editContact)) {
            binding.tvSubmit.setEnabled(false);
            binding.tvSubmit.setTextColor(getColor(R.color.ai_hint_text_color));
            return;
        }

        binding.tvSubmit.setEnabled(true);
        binding.tvSubmit.setTextColor(getColor(R.color.ai_light_text_color));
    }

    private void submit() {
        String description = binding.editDescription.getText().toString();
        String contact = binding.editContact.getText().toString();

        showLoadingDialog();

        // The loading dialog shown above stays up until the review rejects the text or
        // submitInner's feedback call finishes.
        OriginalSoundApi.create().textReview(description)
                .enqueue(new Callback<>() {
                    @Override
                    public void onResponse(Call<CommonResponse<TextReviewData>> call, Response<CommonResponse<TextReviewData>> response) {
                        // Defaults to passed, so an unsuccessful HTTP status, an empty body, a
                        // nonzero error code or missing data all let the feedback through; only an
                        // explicit not-through result blocks it.
                        boolean isThroughReview = true;
                        if (response.isSuccessful() && response.body() != null) {
                            CommonResponse<TextReviewData> reviewResponse = response.body();
                            if (reviewResponse.getErrorCode() == 0 && reviewResponse.getData() != null) {
                                isThroughReview = reviewResponse.getData().isThrough();
                            }
                        }
                        
                        if (isThroughReview) {
                            submitInner(description, contact);
                        } else {
                            hideLoadingDialog();
                            showErrorDialog(getString(R.string.ysai_illegal_content));
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<TextReviewData>> call, Throwable t) {
                        // A failed review request also proceeds to submission; the loading dialog
                        // is left up for submitInner's callbacks to hide.
                        submitInner(description, contact);
                    }
                });
    }

    private void submitInner(String description, String contact) {
        // The log step always finishes before submitFeedback is called, so online_docs already
        // holds any new archive URL when it is sent; the Boolean passed to the callback is not
        // read.
        runOnUiThread(() -> {
            uploadLogFile(result -> {
                // A null or empty imageUrl is sent as an empty string.
                OriginalSoundApi.create().submitFeedback(StringUtil.isNullOrEmpty(imageUrl) ? "" : imageUrl,
                                "4", "", description, contact, online_docs)
                        .enqueue(new Callback<>() {
                            @Override
                            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                                hideLoadingDialog();
                                var submitResponse = response.body();
                                if (submitResponse == null) {
                                    showErrorDialog(getString(R.string.ysai_upload_error));
                                    return;
                                }
                                // Error code 0 shows the success dialog, whose confirm closes the
                                // activity; 1002 shows the log-in message; any other code shows
                                // the generic upload error.
                                if (submitResponse.getErrorCode() == 0)
                                    showSuccessDialog();
                                else if (submitResponse.getErrorCode() == 1002)
                                    showErrorDialog(getString(R.string.ysai_please_log_in));
                                else
                                    showErrorDialog(getString(R.string.ysai_upload_error));
                            }

                            @Override
                            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                                hideLoadingDialog();
                                LogUtil.error(TAG, "submitFeedback error " + t);
                                showErrorDialog(getString(R.string.ysai_upload_error));
                            }
                        });
            });
        });
    }

    private void showErrorDialog(String msg) {
        // Error and success share msgDialogFragment, so while one message is showing, any further
        // message is dropped rather than queued.
        if (msgDialogFragment.isAdded())
            return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        // Confirming only closes the dialog and keeps the form as it was, so the user can try
        // again.
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showSuccessDialog() {
        if (msgDialogFragment.isAdded())
            return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_successfully_submit));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // The activity closes only after the user acknowledges the success message.
                finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Single-method callback used to resume the submit chain once the log step finishes.
     */
    private interface OnResultCallback<T> {
        void onResult(T result);
    }

    private void uploadLogFile(OnResultCallback<Boolean> callback) {
        // File scanning and zipping run in doInBackground; onSuccess receives the zip path, or
        // null, which means skip the upload and go straight to the feedback call.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                List<File> logFiles = LogUtil.getLogFiles();
                
                List<File> todayLogs = new ArrayList<>();
                for (File file : logFiles) {
                    // Keeps only files modified today whose names do not contain "remote".
                    if (TimeUtils.isToday(file.lastModified()) && !file.getName().contains("remote")) {
                        todayLogs.add(file);
                    }
                }

                if (todayLogs.isEmpty()) {
                    return null;
                }

                LogUtil.debug(TAG, "准备上传日志 " + todayLogs.size() + " " + todayLogs);

                final long MAX_TOTAL_LOG_SIZE = 15 * 1024 * 1024; // 15MB

                List<File> filesToZip = new ArrayList<>();
                long currentZipSize = 0;

                for (File file : todayLogs) {
                    // Files are taken in list order until the next one would push the total past
                    // 15 MB, then the loop stops; e.g. with 6 MB, 7 MB and 4 MB files the first
                    // two (13 MB) are kept, and the third, which would make 17 MB, is dropped
                    // along with any after it.
                    if (currentZipSize + file.length() > MAX_TOTAL_LOG_SIZE) {
                        LogUtil.warn(TAG, "日志文件总大小超过限制，只上传部分文件");
                        break;
                    }
                    filesToZip.add(file);
                    currentZipSize += file.length();
                }

                // This list is empty only when the first of today's files alone exceeds 15 MB.
                if (filesToZip.isEmpty()) {
                    LogUtil.warn(TAG, "没有可上传的日志文件（可能文件过大）");
                    return null;
                }

                // The archive is named with today's date in yyyy-MM-dd form and placed in the
                // directory of the first of today's logs; if createFileByDeleteOldFile fails,
                // nothing is zipped or uploaded.
                String currentTime = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                String zipPath = todayLogs.get(0).getParent() + File.separator
                        + "YS-Log" + "-" + currentTime + ".zip";

                if (FileUtil.createFileByDeleteOldFile(zipPath)) {
                    try {
                        if (!ZipUtils.zipFiles(filesToZip, new File(zipPath))) {
                            LogUtil.error(TAG, "日志压缩失败 " + zipPath);
                            // A partial archive is deleted on failure so it is not left in the log
                            // directory.
                            FileUtil.delete(zipPath);
                            return null;
                        }
                    } catch (IOException e) {
                        LogUtil.error(TAG, "日志压缩异常 " + zipPath + e);
                        FileUtil.delete(zipPath);
                        return null;
                    }
                } else {
                    LogUtil.error(TAG, "创建压缩文件失败 " + zipPath);
                    return null;
                }
                return zipPath;
            }

            @Override
            public void onSuccess(String zipPath) {
                // Every path in this method calls callback.onResult(true) exactly once, so a
                // skipped, rejected or failed upload never stops the feedback submission.
                if (zipPath == null || TextUtils.isEmpty(zipPath)) {
                    callback.onResult(true);
                    return;
                }

                // 检查最终压缩包大小 (20MB 限制)
                File zipFile = new File(zipPath);
                long fileSize = zipFile.length();
                final long MAX_UPLOAD_SIZE = 20 * 1024 * 1024; // 20MB

                // Second limit, on the compressed archive: 20 MB is 20,971,520 bytes, and anything
                // larger is deleted without being sent.
                if (fileSize > MAX_UPLOAD_SIZE) {
                    LogUtil.warn(TAG, "日志文件过大，跳过上传 " + zipPath + " size: " + (fileSize / 1024 / 1024) + "MB");
                    deleteTempZipFile(zipPath);
                    callback.onResult(true); // 即使跳过上传，也继续提交反馈
                    return;
                }

                LogUtil.debug(TAG, "准备上传日志文件，大小: " + (fileSize / 1024) + "KB");

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), zipFile);
                // The archive is sent as the multipart field "file" through the separate
                // file-upload API instance.
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", zipFile.getName(), requestBody);
                // 使用文件上传专用的 API 实例上传文件
                OriginalSoundApi.createForFileUpload().uploadFile(body).enqueue(new Callback<UploadFileResponse>() {
                    @Override
                    public void onResponse(Call<UploadFileResponse> call, Response<UploadFileResponse> response) {
                        UploadFileResponse uploadFileResponse = response.body();
                        if (uploadFileResponse != null && uploadFileResponse.getErrorCode() == 0) {
                            var data = uploadFileResponse.getData();
                            // Only a non-empty URL from a response with error code 0 is added to
                            // online_docs; other answers are just logged.
                            if (data != null && !StringUtil.isNullOrEmpty(data.getUrl())) {
                                LogUtil.debug(TAG, "日志压缩包上传成功 " + data.getUrl());
                                online_docs.add(data.getUrl());
                            } else {
                                LogUtil.error(TAG, "日志压缩包上传失败，返回数据为空 " + zipPath);
                            }
                        } else {
                             LogUtil.error(TAG, "日志压缩包上传失败 " + zipPath + " response: " + uploadFileResponse);
                        }
                        // The temporary archive is removed whatever the server answered, before
                        // the chain continues.
                        deleteTempZipFile(zipPath);
                        callback.onResult(true);
                    }

                    @Override
                    public void onFailure(Call<UploadFileResponse> call, Throwable t) {
                        LogUtil.error(TAG, "日志压缩包上传异常 " + zipPath + " " + t.getMessage());
                        deleteTempZipFile(zipPath);
                        callback.onResult(true); // 即使上传失败，也继续提交反馈
                    }
                });
            }
        });
    }

    private void deleteTempZipFile(String zipPath) {
        // Deletion runs as a background task, so file removal stays off the caller's thread.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                FileUtil.delete(zipPath);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                LogUtil.debug(TAG, "日志上传完成，临时文件已删除");
            }
        });
    }
}
