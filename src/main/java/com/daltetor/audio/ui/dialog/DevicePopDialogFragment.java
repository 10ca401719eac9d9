/*
 * Shows a borderless, undimmed bottom card for one device. newInstance packs a DeviceListItem's
 * fields into fragment arguments, and onCreate unpacks them. onCreateDialog inflates the layout,
 * binds the name, image and connection status, configures the window, and starts a ten-second
 * auto-dismiss on a main-looper Handler. A disconnected device gets a tappable connect action
 * reported through onAction, while the close button and the timer both report onDismiss.
 * onDestroyView cancels the timer and drops the listener, so neither the timer nor the listener is
 * used after the view is torn down.
 */
package com.daltetor.audio.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.daltetor.audio.bean.DeviceListItem;

import res.AppColors;
import res.AppImages;
import res.EqBinding;
import res.IdRes;
import res.StringRes2;

public class DevicePopDialogFragment extends DialogFragment {

    private String deviceName;
    private int deviceImage;
    private boolean connected;
    private String mac;
    private int productId;
    private OnDevicePopClickListener listener;

    /**
     * Bound to the main looper, so the auto-dismiss runnable runs on the UI thread, where
     * dismissing a dialog is allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable instance lets removeCallbacks find and cancel exactly the pending
     * auto-dismiss.
     */
    private final Runnable autoDismissRunnable = this::onAutoDismiss;

    public static DevicePopDialogFragment newInstance(DeviceListItem device) {
        DevicePopDialogFragment fragment = new DevicePopDialogFragment();
        // The key strings written here must match those read back in onCreate.
        Bundle bundle = new Bundle();
        bundle.putString("deviceName", device.getDeviceName());
        bundle.putInt("deviceImageResId", device.getProductImageResId());
        bundle.putBoolean("isConnected", device.isConnected());
        bundle.putString("deviceMac", device.getMac());
        bundle.putInt("productId", device.getProductId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getTheme() {
        return EqBinding.devicePopTheme;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults apply only to missing keys: empty name and MAC, the default device image,
            // disconnected, and product ID 0. Without any arguments the fields keep their Java
            // defaults of null, 0 and false.
            deviceName = bundle.getString("deviceName", "");
            deviceImage = bundle.getInt("deviceImageResId", AppImages.defaultDeviceImage);
            connected = bundle.getBoolean("isConnected", false);
            mac = bundle.getString("deviceMac", "");
            productId = bundle.getInt("productId", 0);
        }
    }

    private void scheduleAutoDismiss() {
        // Removing first keeps at most one pending auto-dismiss, so calling this again restarts
        // the 10000 ms (ten-second) countdown instead of queuing a second one.
        handler.removeCallbacks(autoDismissRunnable);
        handler.postDelayed(autoDismissRunnable, 10000);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The theme is passed explicitly because this Dialog is built by hand rather than by the
        // superclass.
        Dialog dialog = new Dialog(requireActivity(), getTheme());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View contentView = inflater.inflate(AppColors.dialogDevicePop, null);
        bindViews(contentView);
        dialog.setContentView(contentView);

        // 配置弹窗 Window
        Window window = dialog.getWindow();
        if (window != null) {
            // 核心：底部对齐
            window.setGravity(Gravity.BOTTOM);
            // 去除背景色
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 关键：禁用原生 Dim 效果（0.0 透明度），这样底部图层就不会被暗化
            window.setDimAmount(0.0f);

            // 设置宽度
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            dialog.setCanceledOnTouchOutside(false);
        }

        // These last two calls are the ones that take effect: touching outside the card and
        // pressing back both cancel it.
        dialog.setCanceledOnTouchOutside(true); // 点击外部消失
        dialog.setCancelable(true);// 允许返回键取消
        return dialog;
    }

    private void bindViews(View root) {
        TextView tvName = root.findViewById(IdRes.deviceNameText);
        ImageView ivProduct = root.findViewById(IdRes.deviceImage);
        TextView tvAction = root.findViewById(IdRes.actionText);

        tvName.setText(deviceName);
        ivProduct.setImageResource(deviceImage);

        // A connected device shows green status text with no click handler, so only the
        // disconnected state exposes the connect action.
        if (connected) {
            tvAction.setText(StringRes2.connectedText);
            tvAction.setTextColor(0xFF4CAF50); // 绿色
        } else {
            tvAction.setText(StringRes2.connectText);
            tvAction.setTextColor(0xFFEE1D23); // 红色
            tvAction.setOnClickListener(this::onPrimaryClick);
        }

        root.findViewById(IdRes.closeButton).setOnClickListener(this::onDismissClick);

        // The countdown starts when the views are bound during onCreateDialog, not when the dialog
        // first becomes visible.
        scheduleAutoDismiss();
    }

    // 视图销毁时移除 Handler 回调，避免泄露
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(autoDismissRunnable);
        listener = null;
    }

    private void onPrimaryClick(View view) {
        // dismiss() commits the removal asynchronously, so onDestroyView has not yet cleared
        // listener when it is read just after.
        dismiss();
        if (listener != null) {
            listener.onAction(mac, productId);
        }
    }

    private void onDismissClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onDismiss(mac);
        }
    }

    private void onAutoDismiss() {
        // The runnable may fire after the fragment was removed, which isAdded filters out.
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once instance state
        // has been saved.
        if (isAdded()) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onDismiss(mac);
            }
        }
    }

    public void setOnDevicePopClickListener(OnDevicePopClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Reapplies full-width, wrap-content sizing to the window every time the fragment
            // starts.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Both callbacks carry the MAC read from the arguments, and onAction also receives the product
     * ID.
     */
    public interface OnDevicePopClickListener {
        void onDismiss(String mac);

        void onAction(String mac, int productId);
    }
}
