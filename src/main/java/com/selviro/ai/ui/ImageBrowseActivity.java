/*
 * Shows one image whose URI arrives in the launching intent under the "uri" extra, and lets the
 * user close the screen or save the image to the gallery. Saving turns the URI's path into a file,
 * hands it to GalleryUtil and shows a success toast. On API 30 and lower, without write-storage
 * permission, a confirm dialog comes first, then a hint dialog stays up while PermissionX asks for
 * the permission. The save only runs if the permission is granted. Each dialog is one fragment
 * instance held in a field and checked with isAdded before it is shown or dismissed.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.net.Uri;
import android.os.Build;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityImageBrowseBinding;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.util.GalleryUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;

import java.io.File;

/**
 * 图片浏览
 */
public class ImageBrowseActivity extends BaseActivity<AiActivityImageBrowseBinding> {
    /**
     * Set only in initData from the intent extra, and read by both save paths.
     */
    private Uri imageUri;
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();

    @Override
    protected AiActivityImageBrowseBinding getViewBinding() {
        return AiActivityImageBrowseBinding.inflate(getLayoutInflater());
    }

    /**
     * Called from the permission result, so skipping a fragment that is not added avoids
     * dismissing one that was never shown.
     */
    private void hidePerHint() {
        if (!perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.dismiss();
    }

    /**
     * Only the URI's path part is used as a file path. If the path is null or empty, nothing is
     * saved and no toast appears.
     */
    private void saveImage(Uri imageUri) {
        String imagePath = imageUri.getPath();
        if (StringUtil.isNullOrEmpty(imagePath)) {
            return;
        }
        GalleryUtil.addImageToGallery(this, new File(imagePath));
        ToastUtil.showToast(this, getString(R.string.ysai_image_save_success_tip));
    }

    private void showPerHint(String msg) {
        if (perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);
        perHintDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The isAdded check stops a repeated tap from showing the same instance twice. The click
     * callback is replaced on each show.
     */
    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getParcelableExtra("uri");
        // A missing extra closes the screen.
        if (uri != null) {
            imageUri = uri;
        } else {
            finish();
        }
        binding.photoView.setImageURI(imageUri);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivSave.setOnClickListener(v -> {
            // Above API 30 the permission is not checked, so saving goes ahead directly. For
            // example, SDK 31 is greater than 30, so it saves, while SDK 30 still needs the
            // permission.
            if (PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                saveImage(imageUri);
            } else {
                showPermissionDialog(getString(R.string.ysai_storage_permission_write_prompt), new MsgDialogFragment.OnDialogClick() {
                    @Override
                    public void onConfirm() {
                        // The hint is shown before the system request so its text is visible next
                        // to it. hidePerHint removes it whatever the outcome.
                        showPerHint(getString(R.string.ysai_storage_permission_write_prompt));

                        PermissionX.init(ImageBrowseActivity.this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .request((allGranted, grantedList, deniedList) -> {
                                    hidePerHint();
                                    // On denial nothing more happens and no message is shown.
                                    if (allGranted) {
                                        saveImage(imageUri);
                                    }
                                });
                    }

                    // Cancelling leaves the screen as it was.
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
        ThemeUtil.setStatusBarLightMode(getWindow(), false);
    }
}
