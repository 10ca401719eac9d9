/*
 * Shows and edits the signed-in user's profile: avatar, nickname, and links to the phone/email,
 * password, account deletion and logout screens. A new avatar comes from one of two routes. The
 * camera route goes through PictureSelector, which hands compression to Luban. The gallery route
 * uses the system photo picker, then a Luban pass and a 5 MB limit. Both routes end in editAvatar,
 * which uploads the file and then saves the returned URL. Each onResume asks LoginManager2 to
 * refresh and redraws from its cached UserInfo one second later, sending the user to login if
 * nobody is signed in.
 */
package com.daltetor.audio.ui.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.UserInfo;
import com.daltetor.audio.ui.activity.HomeActivity;
import com.daltetor.audio.ui.activity.login.LoginActivity;
import com.daltetor.audio.ui.dialog.ChoosePhotoDialogFragment;
import com.daltetor.audio.ui.dialog.EditDialogFragment;
import com.daltetor.audio.ui.dialog.LogoutDialogFragment;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.viewmodel.UserViewModel;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.lib.util.ToastUtil;

import top.zibin.luban.Luban;
import app.ui.binding.UserInfoBinding;
import app.manager.ActivityStack;
import app.manager.LoginManager2;
import app.util.CustomToast;

import resources.AppColors;
import resources.AppDrawables;
import res.AppImages;
import res.StringRes2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import top.zibin.luban.OnNewCompressListener;

import dialog.LoadingDialogFragment2;

public class UserInfoActivity extends BaseActivity<UserInfoBinding> {


    private final ChoosePhotoDialogFragment choosePhotoDialog = new ChoosePhotoDialogFragment();
    /**
     * Not final because showAccountDeleteDialog recreates it when null. showMessage,
     * showActionDialog and the delete prompt all share this one fragment, so while one of them is
     * showing, the isAdded guards make the others return without showing anything.
     */
    private MsgDialogFragment msgDialog = new MsgDialogFragment();
    private final EditDialogFragment editDialog = new EditDialogFragment();

    private UserViewModel viewModel;

    private LogoutDialogFragment logoutDialog = new LogoutDialogFragment();


    private LoadingDialogFragment2 photoHelper = new LoadingDialogFragment2();
    /**
     * Set in initView and used as the Intent context when logout is confirmed.
     */
    private Context context2;

    @Override
    protected UserInfoBinding getViewBinding() {
        return UserInfoBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // ViewModelProvider(this) scopes the view model to this activity, so one instance serves
        // every callback below and survives configuration changes.
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.back.setOnClickListener(this::onBackClick);  // 返回按钮
        binding.avatar.setOnClickListener(this::onAvatarClick);  // 头像点击事件
        binding.nicknameItem.setOnClickListener(this::onNicknameClick);  // 昵称点击事件
        binding.phoneOrEmailItem.setOnClickListener(this::onPhoneOrEmailClick);  //手机
        binding.emailItem.setOnClickListener(this::onEmailClick);  // 邮箱点击事件
        binding.passwordItem.setOnClickListener(this::onPasswordClick);  // 重置密码点击事件
        binding.deleteAccount.setOnClickListener(this::onDeleteAccountClick);  // 删除账户点击事件
        binding.logout.setOnClickListener(this::onLogoutClick);  // 退出登录点击事件
    }

    @Override
    protected void initView() {
        context2 = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void showLogoutDialog() {
        // The same fragment instance is reused, so the isAdded check keeps a second tap from
        // showing it twice.
        if (logoutDialog.isAdded()) return;

        logoutDialog.setOnDialogClickListener(new LogoutDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                //退出登录
                viewModel.logout();
                ActivityStack.getInstance().finishActivitiesAbove(HomeActivity.class);
                UserInfoActivity.this.startActivity(new Intent(context2, LoginActivity.class));
            }
        });

        logoutDialog.show(getSupportFragmentManager(), tag);
    }

    private void editAvatar(String path) {
        // Two chained requests: uploadPic returns the hosted URL as an untyped result, which
        // handleUrl casts to String and passes to viewModel.editAvatar. A failure in either stage
        // shows the same edit_failed dialog, so the user cannot tell which stage failed.
        viewModel.uploadPic(path, new UserViewModel.IDataCallBack() {
            public void handleUrl(String url) {
                LogUtil.info(tag, "url = " + url);
                viewModel.editAvatar(url, new UserViewModel.IDataCallBack() {
                    // The Boolean is never inspected: any onSuccess shows the success dialog and
                    // redraws from LoginManager2's user info.
                    public void handleResult(Boolean result) {
                        showMsgDialog(true, getString(StringRes2.edit_success));
                        //刷新用户信息
                        updateUserInfoUI();
                    }

                    @Override
                    public void onFail() {
                        showMsgDialog(false, getString(StringRes2.edit_failed));
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Boolean) result);
                    }
                });
            }

            @Override
            public void onFail() {
                showMsgDialog(false, getString(StringRes2.edit_failed));
            }

            @Override
            public void onSuccess(Object result) {
                handleUrl((String) result);
            }
        });
    }

    /**
     * 自定义压缩
     *
     * @param context  上下文
     * @param list     资源集合
     * @param listener 回调监听
     */
    private void getLubanLaunch(Context context, ArrayList<Uri> list, OnKeyValueResultCallbackListener listener) {
        // Compression engine handed to PictureSelector in openCamera; ignoreBy(100) makes Luban
        // skip files under 100 KB. Each source is reported back through the listener, paired with
        // the compressed file's absolute path on success or with null on error.
        Luban.with(context).load(list).ignoreBy(100)
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        LogUtil.info(tag, "luban onSuccess " + compressFile.getAbsolutePath());
                        // With a null listener the result is only logged.
                        if (listener != null) {
                            listener.onCallback(source, compressFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        LogUtil.error(tag, "luban error = " + e);
                        if (listener != null) {
                            listener.onCallback(source, null);
                        }
                    }
                }).launch();
    }

    //返回页面
    private void onBackClick(View view) {
        finish();
    }

    //切换头像
    private void onAvatarClick(View view) {
        showChoosePhotoDialogFragment();
    }


    private void onNicknameClick(View view) {
        showNicknameEditDialog();
    }



    //绑定手机或者邮箱
    private void onPhoneOrEmailClick(View view) {
        ActivityUtil.jump(this, EditPhoneOrEmailActivity.class);
    }


    //邮箱点击事件
    private void onEmailClick(View view) {
        ActivityUtil.jump(this, EditEmailActivity.class);
    }

    //密码重置
    private void onPasswordClick(View view) {
        ActivityUtil.jump(this, EditPassWordActivity.class);
    }

    //删除账户
    private void onDeleteAccountClick(View view) {
        showAccountDeleteDialog();

    }

    //退出登录
    private void onLogoutClick(View view) {
        showLogoutDialog();
    }

    /**
     * Called by the picker launcher with a null uri when the user leaves the picker without
     * choosing; then nothing happens.
     */
    private void onPhotoPicked(Uri uri) {
        if (uri != null) {
            compressAvatar(uri);
        }
    }

    /**
     * Registered in a field initializer so registration happens while the activity is being
     * constructed, before it reaches STARTED, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.PickVisualMedia(),
                    this::onPhotoPicked
            );

    /**
     * 打开相机
     */
    private void openCamera() {
        // Camera capture runs through PictureSelector with getLubanLaunch as its compressor.
        // Unlike the gallery route in compressAvatar, this route has no 5 MB size check.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine((CompressFileEngine) (context, list, listener) -> getLubanLaunch(context, list, listener))
                .forResult(new OnResultCallbackListener() {

                    @Override
                    public void onCancel() {
                        // Backing out of the camera is reported as a failed edit.
                        showMsgDialog(false, getString(StringRes2.edit_failed));
                    }

                    @Override
                    public void onResult(ArrayList result) {
                        // Only the first captured item is used.
                        LocalMedia media = (LocalMedia) result.get(0);
                        if (media != null) {
                            String path;
                            // Prefers the compressed file, falls back to the real path, and
                            // returns without any message when both are empty.
                            if (!StringUtil.isNullOrEmpty(media.getCompressPath())) {
                                path = media.getCompressPath();
                            } else if (!StringUtil.isNullOrEmpty(media.getRealPath())) {
                                path = media.getRealPath();
                            } else {
                                return;
                            }

                            if (!StringUtil.isNullOrEmpty(path)) {
                                LogUtil.info(tag, "choose path = " + path);
                                editAvatar(path);
                            }
                        }
                    }
                });
    }

    /**
     * Gallery route: compress the picked uri with Luban (files under 100 KB are skipped), then
     * reject results over 5 MB before uploading. A compression error shows compress_failed and
     * uploads nothing.
     */
    private void compressAvatar(Uri uri) {

        Luban.with(this).load(uri).ignoreBy(100)
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        LogUtil.info(tag, "luban onSuccess " + compressFile.getAbsolutePath());
                        // Converts bytes to megabytes. For example, 6,291,456 bytes / 1024 / 1024
                        // = 6.0, which exceeds 5 and shows image_too_large, while a 5,242,880-byte
                        // file gives exactly 5.0 and is uploaded.
                        double size = (double) compressFile.length() / 1024 / 1024;
                        LogUtil.info(tag, "choose size = " + size);
                        if (size > 5) {
                            ToastUtil.showToast(UserInfoActivity.this, getString(StringRes2.image_too_large), AppDrawables.ic_error);
                        } else {
                            editAvatar(compressFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        LogUtil.error(tag, "luban error = " + e);
                        ToastUtil.showToast(UserInfoActivity.this, getString(StringRes2.compress_failed), AppDrawables.ic_error);

                    }
                }).launch();
    }

    /**
     * Result dialog with a success or error icon and no cancel button. When dialogClick is null no
     * listener is set here, so whatever listener the shared fragment already holds stays attached;
     * the title is likewise left as earlier calls set it.
     */
    private void showMessage(boolean success, String msg, MsgDialogFragment.OnDialogClick dialogClick) {
        // 防止重复显示
        if (msgDialog.isAdded()) return;

        msgDialog.setIconResId(success ? AppDrawables.ic_success : AppDrawables.ic_error);
        msgDialog.setShowCancel(false);
        msgDialog.setMsg(msg);

        if (dialogClick != null) {
            msgDialog.setOnDialogClickListener(dialogClick);
        }

        msgDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Confirmation variant: no icon (0), a cancel button, a fixed title and a required listener.
     * It is used to explain the camera permission before requesting it.
     */
    private void showActionDialog(String msg,MsgDialogFragment.OnDialogClick dialogClick) {
        // 防止重复显示
        if (msgDialog.isAdded()) return;
        msgDialog.setIconResId(0); // 不显示图标
        msgDialog.setShowCancel(true);
        msgDialog.setTitle(getString(StringRes2.dialog_title));
        msgDialog.setMsg(msg);
        msgDialog.setOnDialogClickListener(dialogClick);
        msgDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * The same EditDialogFragment instance is reused, so its title, hint and listener are set
     * again on every open.
     */
    private void showNicknameEditDialog() {
        // 防止重复显示
        if (editDialog.isAdded()) return;
        editDialog.setTitle(getString(StringRes2.edit_nickname_title));
        editDialog.setHintText(getString(StringRes2.nickname_hint));
        editDialog.setOnDialogClickListener(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String nickname) {
                //检查输入是否合法
                if (nickname.isEmpty()) {
                    new CustomToast(getActivity(), AppColors.warning, getResources().getString(StringRes2.nickname_empty)).show();
                    return;
                }

                // 点击确定后的操作
                viewModel.editNickname(nickname, new UserViewModel.IDataCallBack() {
                    public void handleResult(Boolean result) {
                        showMsgDialog(true, getString(StringRes2.edit_success));
                        //刷新用户信息
                        updateUserInfoUI();
                    }

                    @Override
                    public void onFail() {
                        showMsgDialog(false, getString(StringRes2.edit_failed));
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Boolean) result);
                    }
                });


            }
        });

        editDialog.show(getSupportFragmentManager(), tag);
    }

    private void showAccountDeleteDialog() {

        // Only the title, message and listener are set here, so the icon and cancel-button
        // settings are whatever showMessage or showActionDialog last left on the shared fragment.
        if (msgDialog == null) msgDialog = new MsgDialogFragment();
        // 防止重复显示
        if (msgDialog.isAdded()) return;

        msgDialog.setTitle(getString(StringRes2.dialog_title));
        msgDialog.setMsg(getString(StringRes2.delete_account_confirm));
        msgDialog.setOnDialogClickListener(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // 点击确定后的操作
                viewModel.deleteUser(new UserViewModel.IDataCallBack() {
                    public void handleDeleted(Boolean result) {
                        showMessage(true, getString(StringRes2.delete_account_success), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // signed out now: updateUserInfoUI opens the login screen
                                updateUserInfoUI();
                                ActivityStack.getInstance().finishActivitiesAbove(HomeActivity.class);

                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        showMsgDialog(false, getString(StringRes2.delete_account_failed));
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleDeleted((Boolean) result);
                    }
                });
            }
        });
        msgDialog.show(getSupportFragmentManager(), tag);
    }


    /**
     * 弹框选择照片
     */
    private void showChoosePhotoDialogFragment() {
        // The callback is attached after show(); this works because it is only invoked when the
        // user taps an option.
        if (choosePhotoDialog.isAdded()) return;
        choosePhotoDialog.show(getSupportFragmentManager(), tag);
        choosePhotoDialog.setPhotoCallBack(new ChoosePhotoDialogFragment.IPhotoCallBack() {

            @Override
            public void onClickCamera() {
                // Without camera permission, an explanation dialog comes first. The system request
                // is made only after the user confirms it, and the camera opens only when
                // allGranted is true. No denial handler is registered, so a refusal ends the flow
                // silently.
                if (!XXPermissions.isGranted(UserInfoActivity.this, Manifest.permission.CAMERA)) {
                    showActionDialog(getString(StringRes2.camera_permission_tip), new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // 申请单个权限
                            XXPermissions.with(UserInfoActivity.this)
                                    .permission(Manifest.permission.CAMERA)
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(List permissions, boolean allGranted) {
                                            if (allGranted) {
                                                openCamera();
                                            }
                                        }

                                    });
                        }
                    });
                } else {
                    openCamera();
                }

            }

            @Override
            public void onClickPhotos() {
                // Opens the system photo picker limited to images; its result arrives in
                // onPhotoPicked.
                photoPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());

            }
        });
    }

    private void showMsgDialog(boolean success, String msg) {
        showMessage(success, msg, null);
    }

    private void updateUserInfoUI() {
        // The delayed call from onResume can fire after the screen has closed, so it returns when
        // the binding is gone or the activity is finishing or destroyed.
        if (binding == null || isFinishing() || isDestroyed()) {
            return; // 避免无效操作
        }

        // Reads only the cached user info. When logged in but getUserInfo2 returns null, the views
        // are left as they were.
        if (LoginManager2.getInstance().isLoggedIn()) { //如果登陆成功
            UserInfo userInfo = LoginManager2.getInstance().getUserInfo2();
            if (userInfo != null) {

                // A null or empty icon URL falls back to the bundled default avatar; otherwise
                // Glide loads the URL into the view.
                if (StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
                    binding.avatar.setImageResource(AppImages.default_avatar); //使用本地头像
                } else {
                    Glide.with(this)
                            .load(userInfo.getIconUrl())
                            .into(binding.avatar); //使用网络头像
                }

                binding.nicknameText.setText(userInfo.getNickName());
                binding.userNameText.setText(userInfo.getUserName());
                binding.emailText.setText(userInfo.getEmail());

                // The phone-or-email row is visible only when chinese is true.
                if (chinese) {
                    binding.phoneOrEmailItem.setVisibility(View.VISIBLE);
                } else {
                    binding.phoneOrEmailItem.setVisibility(View.GONE);
                }

            }
        } else {
            // Signed out: reset the avatar, open login and close this screen.
            binding.avatar.setImageResource(AppImages.default_avatar);
            openActivity(LoginActivity.class);
            finish();
        }
    }

    /**
     * The redraw waits a fixed 1000 ms instead of a completion callback. If refreshUserInfo has
     * not finished by then, the screen shows the previous cached values until the next resume or
     * edit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 触发刷新
        LoginManager2.getInstance().refreshUserInfo();

        // 延迟刷新 UI
        new Handler(getMainLooper()).postDelayed(this::updateUserInfoUI, 1000);
    }

}
