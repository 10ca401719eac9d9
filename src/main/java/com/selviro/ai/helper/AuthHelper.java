/*
 * Gates a feature behind runtime permissions, a network and earphone check, and a license check,
 * then runs a caller's success action. startWithAuth stores the success runnable and callback in
 * fields. For feature type 0 it first asks for notification, then record and Bluetooth
 * permissions; it then calls checkAuthAndInit, which asks AuthManager which outcome applies. A
 * ready license leads to SDK init and the success action. A missing or expiring license shows a
 * dialog that opens a QR scanner through the launcher registered in the constructor; a confirmed
 * scan starts code auth or a license switch, and the success dialog re-runs the whole check.
 * Several dialogs share one MsgDialogFragment, so only one of them can be on screen at a time.
 */
package com.selviro.ai.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.king.camera.scan.CameraScan;
import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.daltetor.audio.bean.DeviceInfo;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.DeviceManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SDKInitManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.AuthPayActivity;
import com.selviro.ai.ui.QRCodeScanActivity;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AuthHelper {
    private static final String TAG = "AiAuthHelper";

    /**
     * Host activity; it supplies strings, the fragment manager and permission checks, and it
     * starts the scan and pay screens.
     */
    private final FragmentActivity activity;
    /**
     * Set again on every startWithAuth call and read by every later dialog and permission
     * callback, so a second call redirects any flow still pending to the newest callback.
     */
    private IAuthHelperCallback mAuthHelperCallback;
    private Runnable mOnSuccessRunnable;
    /**
     * Shared by the network, auth code, extend, success and fail dialogs; each show method returns
     * early while it is added, so a second request made while one is visible is dropped.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final MsgDialogFragment authConfirmDialogFragment = new MsgDialogFragment();
    private final MsgDialogFragment perMsgDialogFragment = new MsgDialogFragment();
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Starts false, so until showExtendAuthDialog runs, a scanned result is sent to startCodeAuth.
     */
    private boolean useExtendAuth;
    /**
     * Cleared on the first getNotificationPer call, so the notification prompt is offered at most
     * once for each helper instance.
     */
    private boolean isShowNotifyPerTip = true;
    private ActivityResultLauncher<Intent> authActivityLauncher;

    /**
     * onSuccess follows the success runnable; onCancel is reported on every path that stops,
     * including denied permissions, failed auth and leaving for a pay screen.
     */
    public interface IAuthHelperCallback {
        void onSuccess();

        void onCancel();
    }

    /**
     * onGranted and onEnd lead to the same next step in getPer; only the record step's outcome
     * decides whether startWithAuth goes on or cancels.
     */
    interface IPerCallback {
        void onGranted();

        void onEnd();
    }

    /**
     * Runs only the license check and SDK init, with no permission or condition checks and no
     * success action.
     */
    public void checkAuthAndInit() {
        checkAuthAndInit(null);
    }

    /**
     * Shows the loading dialog first; every outcome except onAuthReady hides it right away, while
     * onAuthReady leaves it up until initKDXFSDK finishes. A null callback is allowed.
     */
    private void checkAuthAndInit(ICheckAuthCallback callback) {
        showLoadingDialog();
        AuthManager.getInstance().checkLicenseAndAuth(new AuthManager.IAuthFlowCallback() {
            @Override
            public void onAuthReady() {
                initKDXFSDK(callback);
            }

            @Override
            public void onNeedAuthCode() {
                hideLoadingDialog();
                showAuthCodeDialog();
            }

            @Override
            public void onNeedExtend() {
                hideLoadingDialog();
                showExtendAuthDialog();
            }

            @Override
            public void onAuthFail(int reason, String message) {
                hideLoadingDialog();
                showAuthFailDialog(reason, message);
            }

            // The two pay outcomes send the user to different pay screens: AuthPayActivity here,
            // the usage pay page below.
            @Override
            public void onNeedPayIfly() {
                hideLoadingDialog();
                jumpAuthPayActivity();
            }

            @Override
            public void onNeedPayMs() {
                hideLoadingDialog();
                UsagePayPageHelper.jumpUsagePayPage(activity);
            }
        });
    }

    /**
     * Same as the two-argument form with no callback, so cancel outcomes are not reported.
     */
    public void startWithAuth(Runnable onSuccess) {
        startWithAuth(onSuccess, null);
    }

    /**
     * Feature type 0 asks for permissions before anything else; other types skip them. The network
     * and earphone check runs after permissions, so its dialog or toast follows the permission
     * prompts.
     */
    public void startWithAuth(Runnable onSuccess, IAuthHelperCallback callback) {
        mOnSuccessRunnable = onSuccess;
        mAuthHelperCallback = callback;
        if (AuthManager.getInstance().getFeatureType() == 0) {
            getPer(new IPerCallback() {
                @Override
                public void onGranted() {
                    if (isConditionNotReady()) {
                        if (mAuthHelperCallback != null) {
                            mAuthHelperCallback.onCancel();
                        }
                        return;
                    }
                    // A lambda fits here because ICheckAuthCallback has a single method.
                    checkAuthAndInit(() -> {
                        if (mOnSuccessRunnable != null) {
                            mOnSuccessRunnable.run();
                        }
                        if (mAuthHelperCallback != null) {
                            mAuthHelperCallback.onSuccess();
                        }
                    });
                }

                @Override
                public void onEnd() {
                    if (mAuthHelperCallback != null) {
                        mAuthHelperCallback.onCancel();
                    }
                }
            });
        } else {
            if (isConditionNotReady()) {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
                return;
            }
            checkAuthAndInit(new ICheckAuthCallback() {
                @Override
                public void onSuccess() {
                    if (mOnSuccessRunnable != null) {
                        mOnSuccessRunnable.run();
                    }
                    if (mAuthHelperCallback != null) {
                        mAuthHelperCallback.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * Carries only success; failures end in dialogs whose buttons report onCancel.
     */
    interface ICheckAuthCallback {
        void onSuccess();
    }

    /**
     * initLauncher calls registerForActivityResult, which AndroidX only permits before the
     * activity is started, so the helper has to be built early, for example in onCreate.
     */
    public AuthHelper(FragmentActivity activity) {
        this.activity = activity;
        initLauncher();
    }

    private void initLauncher() {
        // The contract passes the Intent through unchanged and returns the CameraScan.SCAN_RESULT
        // extra only on RESULT_OK, so leaving the scanner yields null.
        authActivityLauncher = activity.registerForActivityResult(new ActivityResultContract<Intent, String>() {
            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, Intent input) {
                return input;
            }

            @Override
            public String parseResult(int resultCode, @Nullable Intent intent) {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    return intent.getStringExtra(CameraScan.SCAN_RESULT);
                }
                return null;
            }
        }, result -> {
            // A null or empty result shows the generic fail dialog and reports cancel; that
            // dialog's own buttons also report cancel.
            if (StringUtil.isNullOrEmpty(result)) {
                showAuthFailDialog();
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
                return;
            }
            // Shows which device is about to be authorized before the scanned text is used.
            showAuthDeviceConfirmDialog(new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    showLoadingDialog();
                    AuthManager.IAuthCallback callback = new AuthManager.IAuthCallback() {
                        @Override
                        public void onPass() {
                            // After a pass, the success dialog's confirm button re-runs
                            // checkAuthAndInit, so SDK init happens with the new license.
                            hideLoadingDialog();
                            showAuthSuccessDialog();
                        }

                        @Override
                        public void onFail(int reason, String message) {
                            hideLoadingDialog();
                            showAuthFailDialog(reason, message);
                        }
                    };
                    // useExtendAuth is set by showExtendAuthDialog and cleared by
                    // showAuthCodeDialog. It decides whether the scanned text switches the license
                    // or is used as a fresh auth code.
                    if (useExtendAuth) {
                        AuthManager.getInstance().startSwitchLicense(result, callback);
                    } else {
                        AuthManager.getInstance().startCodeAuth(result, callback);
                    }
                }

                @Override
                public void onCancel() {
                    if (mAuthHelperCallback != null) {
                        mAuthHelperCallback.onCancel();
                    }
                }
            });
        });
    }

    /**
     * Only API 33 and above has the runtime POST_NOTIFICATIONS permission; below that the step
     * ends at once with onEnd.
     */
    private void getNotificationPer(IPerCallback callback) {
        if (!isShowNotifyPerTip) {
            callback.onEnd();
            return;
        }
        // Cleared before any prompt, so a user who cancels is not asked again by this instance.
        isShowNotifyPerTip = false;
        if (Build.VERSION.SDK_INT >= 33) {
            if (PermissionX.isGranted(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                callback.onGranted();
                return;
            }
            showPermissionDialog(activity.getString(R.string.ysai_ai_open_notification_tip2), new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    showPerHint(activity.getString(R.string.ysai_ai_open_notification_tip2));
                    PermissionX.init(activity).permissions(Manifest.permission.POST_NOTIFICATIONS)
                            .request((allGranted, grantedList, deniedList) -> {
                                hidePerHint();
                                callback.onGranted();
                            });
                }

                @Override
                public void onCancel() {
                    callback.onEnd();
                }
            });
        } else {
            callback.onEnd();
        }
    }

    private void getRecordPer(IPerCallback callback) {
        // BLUETOOTH_CONNECT is a runtime permission from API 31, which the check SDK_INT > 30
        // selects. On API 31 with RECORD_AUDIO granted but BLUETOOTH_CONNECT not, the prompt is
        // shown and both permissions are requested.
        boolean needBluetoothPermission = Build.VERSION.SDK_INT > 30;
        List<String> permissions;
        if (needBluetoothPermission) {
            permissions = Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            permissions = Collections.singletonList(Manifest.permission.RECORD_AUDIO);
        }
        if (PermissionX.isGranted(activity, Manifest.permission.RECORD_AUDIO)
                && (!needBluetoothPermission || PermissionX.isGranted(activity, Manifest.permission.BLUETOOTH_CONNECT))) {
            callback.onGranted();
            return;
        }
        showPermissionDialog(activity.getString(R.string.ysai_voice_assistant_permission_prompt), new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                showPerHint(activity.getString(R.string.ysai_voice_assistant_permission_prompt));
                PermissionX.init(activity).permissions(permissions).request((allGranted, grantedList, deniedList) -> {
                    hidePerHint();
                    // Every requested permission must be granted; a partial grant ends with onEnd,
                    // which startWithAuth reports as cancel.
                    if (allGranted) {
                        callback.onGranted();
                    } else {
                        callback.onEnd();
                    }
                });
            }

            @Override
            public void onCancel() {
                callback.onEnd();
            }
        });
    }

    /**
     * Runs the notification step, then the record step whatever its outcome. Both steps use
     * perMsgDialogFragment, and showPermissionDialog returns early while that fragment is still
     * added; the 100 ms delay on the main thread separates the two prompts.
     */
    private void getPer(IPerCallback callback) {
        getNotificationPer(new IPerCallback() {
            @Override
            public void onGranted() {
                HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                    getRecordPer(callback);
                }, 100L);
            }

            @Override
            public void onEnd() {
                HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                    getRecordPer(callback);
                }, 100L);
            }
        });
    }

    /**
     * Returns true after showing feedback to the user: a dialog when offline, or a toast when
     * feature type 0 requires an earphone and no Bluetooth audio is connected.
     */
    private boolean isConditionNotReady() {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            showConnectNetTipDialog();
            return true;
        }
        if (AuthManager.getInstance().getFeatureType() == 0 && SettingsManager.getInstance().isForceUseEarphone()
                && !AudioSourceManager.getInstance().isBluetoothAudioConnected()) {
            ToastUtil.showToast(activity, activity.getString(R.string.ysai_use_earphone_tip));
            return true;
        }
        return false;
    }

    private void showConnectNetTipDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(activity.getString(R.string.ysai_connect_tip));
        msgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * With no current device, mac and name stay empty, which makes the overload below fall back to
     * the AuthHub device ID.
     */
    private void showAuthDeviceConfirmDialog(MsgDialogFragment.OnDialogClick callback) {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        String mac = "";
        String name = "";
        if (deviceInfo != null) {
            mac = deviceInfo.getMac();
            name = deviceInfo.getDeviceName();
        }
        showAuthDeviceConfirmDialog(mac, name, callback);
    }

    private void showAuthDeviceConfirmDialog(String mac, String deviceName, MsgDialogFragment.OnDialogClick callback) {
        if (authConfirmDialogFragment.isAdded()) {
            return;
        }
        authConfirmDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        String msg;
        // If either value is empty, the AuthHub device ID is shown together with the Bluetooth
        // name looked up from that ID.
        if (StringUtil.isNullOrEmpty(mac) || StringUtil.isNullOrEmpty(deviceName)) {
            String id = AuthHub.getInstance().getDeviceId();
            String name = BluetoothUtil.getBluetoothDeviceName(id);
            msg = activity.getString(R.string.ysai_auth_device_confirm_tip, name, id);
        } else {
            msg = activity.getString(R.string.ysai_auth_device_confirm_tip, deviceName, mac);
        }
        authConfirmDialogFragment.setMsg(msg);
        authConfirmDialogFragment.setOnDialogClick(callback);
        authConfirmDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Non-zero feature types need no SDK; they hide the loading dialog and report success at once.
     * Type 0 refreshes the AI platform, then in the async init completion hides loading, fetches
     * the device usage limit and reports success.
     */
    private void initKDXFSDK(ICheckAuthCallback callback) {
        if (AuthManager.getInstance().getFeatureType() != 0) {
            hideLoadingDialog();
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        SettingsManager.getInstance().refreshAiPlatform();
        SDKInitManager.getInstance().initSDK(() -> {
            hideLoadingDialog();
            UserDeviceUsageManager.getInstance().fetchDeviceUsageLimit();
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Dropped while the same permission dialog is already shown; the cancel button lets the user
     * decline, which callers treat as onEnd or cancel.
     */
    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick callback) {
        if (perMsgDialogFragment.isAdded()) {
            return;
        }
        perMsgDialogFragment.setIconResId(0);
        perMsgDialogFragment.setShowCancel(true);
        perMsgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        perMsgDialogFragment.setMsg(msg);
        perMsgDialogFragment.setOnDialogClick(callback);
        perMsgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Shown while the system permission prompt is up and dismissed in the request result; it does
     * nothing if it is already visible.
     */
    private void showPerHint(String msg) {
        if (perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.setTitle(activity.getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);
        perHintDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    private void hidePerHint() {
        if (!perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.dismiss();
    }

    /**
     * Clears useExtendAuth so the next scan result goes to startCodeAuth; confirming opens the
     * camera permission check and the scanner.
     */
    private void showAuthCodeDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        useExtendAuth = false;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(activity.getString(R.string.ysai_auth_code_tip));
        msgDialogFragment.setConfirmText(activity.getString(R.string.ysai_scanning));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                checkAndJumpQRCodeScan();
            }

            @Override
            public void onCancel() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }
        });
        msgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Same text and buttons as the auth code dialog; the only difference is that it sets
     * useExtendAuth, so the scan result switches the license.
     */
    private void showExtendAuthDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        useExtendAuth = true;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(activity.getString(R.string.ysai_auth_code_tip));
        msgDialogFragment.setConfirmText(activity.getString(R.string.ysai_scanning));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                checkAndJumpQRCodeScan();
            }

            @Override
            public void onCancel() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }
        });
        msgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Cancelable with no cancel button. Confirming re-runs the full check and then the success
     * action, while onCancel reports cancel.
     */
    private void showAuthSuccessDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(true);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(activity.getString(R.string.ysai_auth_success));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                checkAuthAndInit(() -> {
                    if (mOnSuccessRunnable != null) {
                        mOnSuccessRunnable.run();
                    }
                    if (mAuthHelperCallback != null) {
                        mAuthHelperCallback.onSuccess();
                    }
                });
            }

            @Override
            public void onCancel() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }
        });
        msgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    private void showAuthFailDialog() {
        showAuthFailDialog(activity.getString(R.string.ysai_auth_fail));
    }

    /**
     * Not cancelable, and both buttons report cancel, so any failure ends the caller's flow.
     */
    private void showAuthFailDialog(String msg) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }

            @Override
            public void onCancel() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }
        });
        msgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * The message is the fail text, the code in full-width parentheses, then the message on a new
     * line; code 3 with message "x" gives the fail text, then "（3）", a line break and "x".
     */
    private void showAuthFailDialog(int statusCode, String message) {
        String msg = activity.getString(R.string.ysai_auth_fail) + "（" + statusCode + "）\n"
                + message;
        showAuthFailDialog(msg);
    }

    /**
     * FragmentManager throws IllegalStateException when showing after state is saved; it is logged
     * and the loading dialog is skipped.
     */
    private void showLoadingDialog() {
        if (!loadingDialogFragment.isAdded()) {
            loadingDialogFragment.setCancelable(false);
            try {
                loadingDialogFragment.show(activity.getSupportFragmentManager(), TAG);
            } catch (IllegalStateException e) {
                LogUtil.error(TAG, "showLoadingDialog error");
            }
        }
    }

    /**
     * Called even when the dialog may not be showing; an IllegalStateException is only logged.
     */
    private void hideLoadingDialog() {
        try {
            loadingDialogFragment.dismiss();
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "hideLoadingDialog error");
        }
    }

    /**
     * Requires login; without it a toast is shown and cancel is reported. The pay screen is
     * started with startActivity, not for a result, so cancel is reported right after it starts
     * and the caller gets no pay outcome.
     */
    private void jumpAuthPayActivity() {
        if (!LoginManager.getInstance().isLogin()) {
            ToastUtil.showToast(activity, activity.getString(R.string.ysai_please_log_in));
            if (mAuthHelperCallback != null) {
                mAuthHelperCallback.onCancel();
            }
            return;
        }
        Intent intent = new Intent(activity, AuthPayActivity.class);
        // The device name, ID, bid and pid from AuthHub are passed as extras to the pay screen.
        intent.putExtra("device_name", AuthHub.getInstance().getDeviceName());
        intent.putExtra("device_mac", AuthHub.getInstance().getDeviceId());
        intent.putExtra("device_bid", AuthHub.getInstance().getDeviceBid());
        intent.putExtra("device_pid", AuthHub.getInstance().getDevicePid());
        activity.startActivity(intent);
        if (mAuthHelperCallback != null) {
            mAuthHelperCallback.onCancel();
        }
    }

    /**
     * The scanner opens only with camera permission; declining the prompt or denying the request
     * reports cancel.
     */
    private void checkAndJumpQRCodeScan() {
        Intent intent = new Intent(activity, QRCodeScanActivity.class);
        if (PermissionX.isGranted(activity, Manifest.permission.CAMERA)) {
            authActivityLauncher.launch(intent);
            return;
        }
        showPermissionDialog(activity.getString(R.string.ysai_camera_permission_prompt), new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                showPerHint(activity.getString(R.string.ysai_camera_permission_prompt));
                PermissionX.init(activity)
                        .permissions(Manifest.permission.CAMERA)
                        .request((allGranted, grantedList, deniedList) -> {
                            hidePerHint();
                            if (allGranted) {
                                authActivityLauncher.launch(intent);
                            } else {
                                if (mAuthHelperCallback != null) {
                                    mAuthHelperCallback.onCancel();
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }
        });
    }
}
