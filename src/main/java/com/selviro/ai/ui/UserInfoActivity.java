/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone, email and password rows,
 * plus logout, account deletion and device authorization entries. On every resume the screen is
 * painted from the user cached in LoginManager and then refreshed through UserViewModel, and a
 * failed refresh logs out and returns to LoginActivity. A new avatar comes from the camera (via
 * PictureSelector) or the system photo picker, is compressed with Luban, uploaded to obtain a URL,
 * and that URL is saved as the avatar before the screen is refreshed. Messages, tips and
 * permission prompts all reuse one MsgDialogFragment instance, and most helpers skip showing it
 * while it is already added. The is_auto_jump_ai flag read in initData is forwarded to every
 * LoginActivity launch.
 */
package com.selviro.ai.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.AiActivityUserInfoBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.ChoosePhotoDialogFragment;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.ui.dialog.PickerDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.viewmodel.UserViewModel;

import top.zibin.luban.Luban;

import java.io.File;
import java.util.ArrayList;

import util.UriToFileConverter;

import top.zibin.luban.OnNewCompressListener;

public class UserInfoActivity extends BaseActivity<AiActivityUserInfoBinding> {

    /**
     * Assigned in initData; every method that calls the view model relies on initData having run
     * before any click or resume.
     */
    private UserViewModel viewModel;

    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    /**
     * Not final because showMsgDialog, showAccountDeleteDialog and showTipsDialog recreate it when
     * null. Since one instance serves every message, tip, permission and delete prompt, the
     * setters called just before show decide what it displays.
     */
    private MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();

    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
    private final ChoosePhotoDialogFragment choosePhotoDialogFragment = new ChoosePhotoDialogFragment();

    /**
     * Replaced in initData by the launching intent's is_auto_jump_ai extra (default true), then
     * passed unchanged to LoginActivity after logout, account deletion or a failed profile
     * refresh.
     */
    private boolean isAutoJumpAi = true;

    /**
     * Set from the device language in initView and read only by updateUserInfoUI to decide whether
     * the phone row is shown.
     */
    private boolean isChinese;

    /**
     * 选择系统相册
     */
    private final PickVisualMediaRequest pickVisualMediaRequest = new PickVisualMediaRequest.Builder()
            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
            .build();

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the activity result API requires. A null uri means the picker closed without a choice. The
     * callback gets the source as key and the compressed path as value, null when compression
     * failed, so the compressed file is preferred and the source path is the fallback.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickVisualMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        if (uri == null) {
            return;
        }

        ArrayList<Uri> list = new ArrayList<>(UriToFileConverter.toList(uri));
        getLubanLaunch(this, list, (key, value) -> {
            String path = key;
            if (!StringUtil.isNullOrEmpty(value)) {
                path = value;
            }

            if (StringUtil.isNullOrEmpty(path)) {
                return;
            }

            LogUtil.info(TAG, "choose path = " + path);
            editAvatar(path);
        });
    });

    /**
     * Two chained requests: uploadPic turns the local file into a URL, then editAvatar stores that
     * URL on the account. Only when both reach onSuccess is the success message shown and
     * updateUserInfo called to repaint with the new avatar; a failure in either step shows the
     * same failed message.
     */
    private void editAvatar(String path) {
        viewModel.uploadPic(path, new UserViewModel.IDataCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                LogUtil.info(TAG, "url = " + url);
                viewModel.editAvatar(url, new UserViewModel.IDataCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        showMsgDialog(true, getString(R.string.ysai_modification_successful));
                        updateUserInfo();
                    }

                    @Override
                    public void onFail() {
                        showMsgDialog(true, getString(R.string.ysai_modification_failed));
                    }
                });
            }

            @Override
            public void onFail() {
                showMsgDialog(true, getString(R.string.ysai_modification_failed));
            }
        });
    }

    /**
     * Also used as PictureSelector's CompressFileEngine in openCamera, so both avatar sources
     * share this listener contract: each source reports (source, absolute compressed path) on
     * success or (source, null) on error. ignoreBy(100) sets the size threshold in KB below which
     * Luban skips compressing a file; a null call makes results be logged only.
     */
    private void getLubanLaunch(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        Luban.with(context)
                .load(source)
                .ignoreBy(100)
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        LogUtil.info(TAG, "luban onSuccess " + compressFile.getAbsolutePath());
                        if (call != null) {
                            call.onCallback(source, compressFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        LogUtil.error(TAG, "luban error = " + e);
                        if (call != null) {
                            call.onCallback(source, null);
                        }
                    }
                }).launch();
    }

    /**
     * Shorthand for a message whose buttons carry no click listener.
     */
    private void showMsgDialog(boolean isSuccess, String msg) {
        showMsgDialog(isSuccess, msg, null);
    }

    /**
     * Callbacks from the view model arrive asynchronously and may land after the activity is gone,
     * so nothing is shown once it is destroyed. One MsgDialogFragment instance is shared by every
     * message, tip and permission dialog, so a request made while it is already added is dropped
     * rather than shown twice. The instance clears its listener, icon and cancel flag when it
     * closes, so when onDialogClick is null the dialog shows with no listener.
     */
    private void showMsgDialog(boolean isSuccess, String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (isDestroyed()) {
            return;
        }

        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }

        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        // Reset here because showPermissionDialog switches the cancel button on for the same
        // shared instance.
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        if (onDialogClick != null) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }
        // DialogFragment.show can throw once the activity state has been saved; the error is
        // logged and that message is simply not shown.
        try {
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
            return;
        }
    }

    private void hidePerHint() {
        if (!perHintDialogFragment.isAdded()) {
            return;
        }

        perHintDialogFragment.dismiss();
    }

    /**
     * Takes one photo, compresses it through getLubanLaunch, and uploads it via editAvatar. The
     * compressed path is preferred, then the real path; if both are empty nothing is uploaded.
     * Cancelling the camera shows the modification-failed message.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine((CompressFileEngine) (context, source, call) -> getLubanLaunch(context, source, call))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first captured item is used as the avatar source.
                        LocalMedia media = result.get(0);
                        if (media == null) {
                            return;
                        }
                        String path = "";
                        if (!StringUtil.isNullOrEmpty(media.getCompressPath())) {
                            path = media.getCompressPath();
                        } else if (!StringUtil.isNullOrEmpty(media.getRealPath())) {
                            path = media.getRealPath();
                        }

                        if (StringUtil.isNullOrEmpty(path)) {
                            return;
                        }
                        LogUtil.info(TAG, "choose path = " + path);
                        editAvatar(path);
                    }

                    @Override
                    public void onCancel() {
                        showMsgDialog(false, getString(R.string.ysai_modification_failed));
                    }
                });
    }

    /**
     * The picked image arrives in the callback of pickVisualMediaLauncher.
     */
    private void openGallery() {
        pickVisualMediaLauncher.launch(pickVisualMediaRequest);
    }

    @Override
    protected AiActivityUserInfoBinding getViewBinding() {
        return AiActivityUserInfoBinding.inflate(getLayoutInflater());
    }

    /**
     * Confirming starts deleteUser. On success a second message is shown whose confirm and cancel
     * both open LoginActivity with the is_auto_jump_ai flag and finish this screen; on failure the
     * delete-failed message is shown and the user stays here.
     */
    private void showAccountDeleteDialog() {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_account_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.deleteUser(new UserViewModel.IDataCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        showMsgDialog(true, getString(R.string.ysai_delete_account_success), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                intent.putExtra("is_auto_jump_ai", isAutoJumpAi);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                intent.putExtra("is_auto_jump_ai", isAutoJumpAi);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        showMsgDialog(false, getString(R.string.ysai_delete_account_fail));
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
        try {
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
            return;
        }
    }

    /**
     * The callback is attached after show, so it must be in place before the user taps an option.
     * The camera path needs the CAMERA permission: if it is missing, an explanation dialog asks
     * first, and on confirm a hint stays on screen while the system request runs, is dismissed
     * when the result comes back, and the camera opens only if the permission was granted. The
     * gallery path requests no permission.
     */
    private void showChoosePhotoDialogFragment() {
        if (choosePhotoDialogFragment.isAdded()) {
            return;
        }
        choosePhotoDialogFragment.show(getSupportFragmentManager(), TAG);
        choosePhotoDialogFragment.setCallBack(new ChoosePhotoDialogFragment.IPhotoCallBack() {
            @Override
            public void onClickCamera() {
                if (!PermissionX.isGranted(UserInfoActivity.this, android.Manifest.permission.CAMERA)) {
                    showPermissionDialog(getString(R.string.ysai_camera_permission_prompt2), new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            showPerHint(getString(R.string.ysai_camera_permission_prompt2));
                            PermissionX.init(UserInfoActivity.this).permissions(android.Manifest.permission.CAMERA).request((allGranted, grantedList, deniedList) -> {
                                hidePerHint();
                                if (allGranted) {
                                    openCamera();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }
                openCamera();
            }

            @Override
            public void onClickPhotos() {
                openGallery();
            }
        });
    }

    private void showEditNicknameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }
        editDialogFragment.setTitle(getString(R.string.ysai_nickname));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_nickname));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String content) {
                // 1 to 19 non-whitespace characters
                if (!StringUtil.isMatch(content, "^\\S{1,19}$")) {
                    showMsgDialog(false, getString(R.string.ysai_please_input_correct_nickname));
                    return;
                }

                // The nickname goes to a content check first and is saved only when the check
                // passes. After a successful save both nickname views are set locally instead of
                // fetching the profile again. A failed check request shows the same
                // illegal-content message as rejected text.
                viewModel.textReview(content, new UserViewModel.IDataCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isPass) {
                        if (isPass) {
                            viewModel.editNickname(content, new UserViewModel.IDataCallBack<Boolean>() {
                                @Override
                                public void onSuccess(Boolean isSuccess) {
                                    showMsgDialog(true, getString(R.string.ysai_modification_successful));
                                    binding.tvNickname.setText(content);
                                    binding.tvNicknameTitle.setText(content);
                                }

                                @Override
                                public void onFail() {
                                    showMsgDialog(false, getString(R.string.ysai_modification_failed));
                                }
                            });
                        } else {
                            showMsgDialog(false, getString(R.string.ysai_illegal_content));
                        }
                    }

                    @Override
                    public void onFail() {
                        showMsgDialog(false, getString(R.string.ysai_illegal_content));
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });

        // Title, hint and listener are set before show so the dialog opens with them in place.
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Confirming calls viewModel.logout, then opens LoginActivity with the is_auto_jump_ai flag
     * and finishes this screen; cancelling does nothing.
     */
    private void showLogoutDialog() {
        showTipsDialog(getString(R.string.ysai_logout_tip), new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.logout();

                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                intent.putExtra("is_auto_jump_ai", isAutoJumpAi);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Uses its own fragment instance, separate from the shared message dialog, so it can stay up
     * during a permission request that starts from a message dialog's confirm; hidePerHint
     * dismisses it only if it is added.
     */
    private void showPerHint(String msg) {
        if (perHintDialogFragment.isAdded()) {
            return;
        }

        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);
        perHintDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Unlike showMsgDialog, it turns the cancel button on so the user can decline, and it clears
     * the icon by setting resource id 0 before showing.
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
        try {
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
            return;
        }
    }

    /**
     * Sets only title, message and listener; the cancel flag and icon keep whatever the shared
     * instance last received from the other helpers.
     */
    private void showTipsDialog(String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        try {
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
            return;
        }
    }

    /**
     * Does nothing when nobody is logged in. Otherwise it paints the cached user at once and then
     * asks the server for the profile. onSuccess is empty, so this call does not repaint with
     * fetched data; a failed fetch logs out and sends the user to LoginActivity with the
     * is_auto_jump_ai flag.
     */
    private void updateUserInfo() {
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }

        updateUserInfoUI(LoginManager.getInstance().getUserInfo());

        viewModel.getUserInfo(new UserViewModel.IDataCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {

            }

            @Override
            public void onFail() {
                viewModel.logout();

                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                intent.putExtra("is_auto_jump_ai", isAutoJumpAi);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Skipped when the activity is destroyed or info is null, since it is also reached from
     * asynchronous callbacks. An empty icon URL shows the bundled default avatar instead of
     * loading through Glide.
     */
    private void updateUserInfoUI(UserInfo info) {
        if (isDestroyed()) {
            return;
        }

        if (info == null) {
            return;
        }

        if (StringUtil.isNullOrEmpty(info.getIconUrl())) {
            binding.ivAvatar.setImageResource(R.drawable.ai_ic_avatar);
        } else {
            Glide.with(this)
                    .load(info.getIconUrl())
                    .into(binding.ivAvatar);
        }

        binding.tvNicknameTitle.setText(info.getNickName());
        binding.tvNickname.setText(info.getNickName());
        binding.tvEmail.setText(info.getEmail());
        // The phone row displays the user name field.
        binding.tvPhone.setText(info.getUserName());

        // The phone row is hidden only when the language is not Chinese and the user name is
        // empty; for example, a Chinese locale with an empty user name still shows the row.
        binding.llPhone.setVisibility(!isChinese && StringUtil.isNullOrEmpty(info.getUserName()) ? View.GONE : View.VISIBLE);
        // The password row is hidden only when both user name and email are empty.
        binding.llPassword.setVisibility(StringUtil.isNullOrEmpty(info.getUserName()) && StringUtil.isNullOrEmpty(info.getEmail()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Missing extra defaults to true, matching the field's initial value.
        isAutoJumpAi = getIntent().getBooleanExtra("is_auto_jump_ai", true);
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });

        binding.llAvatar.setOnClickListener(v -> {
            showChoosePhotoDialogFragment();
        });

        binding.llNickname.setOnClickListener(v -> {
            showEditNicknameDialog();
        });

        binding.tvLogout.setOnClickListener(v -> {
            showLogoutDialog();
        });

        binding.llDeleteAccount.setOnClickListener(v -> {
            showAccountDeleteDialog();
        });

        // Phone, email and password edits happen in other activities; onResume repaints this
        // screen when the user comes back.
        binding.llPhone.setOnClickListener(v -> {
            ActivityUtil.jump(this, EditPhoneActivity.class);
        });

        binding.llEmail.setOnClickListener(v -> {
            ActivityUtil.jump(this, EditEmailActivity.class);
        });

        binding.llPassword.setOnClickListener(v -> {
            ActivityUtil.jump(this, EditPasswordActivity.class);
        });

        // Debounced so repeated taps do not start several license checks. Without authorization it
        // first tries to get a license by device id: on pass it opens the authorized device list,
        // and on failure it opens the pay screen with the device name, id, bid and pid from
        // AuthHub as extras. An already authorized device goes straight to the device list.
        binding.clDeviceActivation.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (!AuthManager.getInstance().isAuth()) {
                    AuthManager.getInstance().getLicenseFromDeviceId(new AuthManager.IAuthCallback() {
                        @Override
                        public void onPass() {
                            ActivityUtil.jump(UserInfoActivity.this, AuthDeviceListActivity.class);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Intent intent = new Intent(UserInfoActivity.this, AuthPayActivity.class);
                            intent.putExtra("device_name", AuthHub.getInstance().getDeviceName());
                            intent.putExtra("device_mac", AuthHub.getInstance().getDeviceId());
                            intent.putExtra("device_bid", AuthHub.getInstance().getDeviceBid());
                            intent.putExtra("device_pid", AuthHub.getInstance().getDevicePid());
                            startActivity(intent);
                        }
                    });
                    return;
                }
                ActivityUtil.jump(UserInfoActivity.this, AuthDeviceListActivity.class);
            }
        });

        // Taps are ignored until the device is authorized; otherwise the usage payment page opens.
        binding.clAiUsage.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (!AuthManager.getInstance().isAuth()) {
                    return;
                }
                UsagePayPageHelper.jumpUsagePayPage(UserInfoActivity.this);
            }
        });
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        // The auth type decides which entries appear: device activation only for type 2 with the
        // first platform check true, AI usage only for type 3 or 4 with the second platform check
        // true; in every other case both stay hidden.
        int authType = AuthManager.getInstance().getAuthType();

        boolean isAiPlatformSupportIflyOnly = (authType == 2)
                && AuthManager.getInstance().isAiPlatformSupportIflyOnly();

        boolean isAiPlatformSupportMs = (authType == 3 || authType == 4)
                && AuthManager.getInstance().isAiPlatformSupportMs();

        binding.clDeviceActivation.setVisibility(isAiPlatformSupportIflyOnly ? View.VISIBLE : View.GONE);
        binding.clAiUsage.setVisibility(isAiPlatformSupportMs ? View.VISIBLE : View.GONE);

        // Must be set before updateUserInfoUI runs in onResume, since it controls phone row
        // visibility.
        isChinese = MultiLanguageUtil.isChinese(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so edits made in the phone, email or password
        // screens show up once the user comes back.
        updateUserInfo();
    }
}
