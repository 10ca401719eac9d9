/*
 * Bottom dialog offering several map apps for navigating to a stored coordinate. setLocation fills
 * the coordinates before the dialog is shown. Each app button passes one app's package name and
 * the coordinates to AppNavigator.navigateToLocation, then dismisses. onCreateDialog builds the
 * view and restores the coordinates after recreation, and onStart restyles the window each time
 * the dialog starts.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import app.ui.binding.MapChooserBinding;
import app.util.AppNavigator;

public class MapChooserDialogFragment extends DialogFragment {
    /**
     * Both stay 0.0 until setLocation is called. They are kept in the saved instance state so
     * they survive if the system recreates the fragment.
     */
    private double latitude;
    private double longitude;

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onGoogleMapClick(View v) {
        // Every map button follows this pattern and differs only in the package name handed to the
        // navigator.
        AppNavigator.navigateToLocation(getContext(),
                "com.google.android.apps.maps", latitude, longitude);
        dismiss();
    }

    private void onAmapClick(View v) {
        AppNavigator.navigateToLocation(getContext(),
                "com.autonavi.minimap", latitude, longitude);
        dismiss();
    }

    private void onBaiduMapClick(View v) {
        AppNavigator.navigateToLocation(getContext(),
                "com.baidu.BaiduMap", latitude, longitude);
        dismiss();
    }

    private void onTencentMapClick(View v) {
        AppNavigator.navigateToLocation(getContext(),
                "com.tencent.map", latitude, longitude);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The current field value is the fallback, so a bundle without the key leaves the
            // coordinate unchanged.
            latitude = savedInstanceState.getDouble("latitude", latitude);
            longitude = savedInstanceState.getDouble("longitude", longitude);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        MapChooserBinding binding = MapChooserBinding.inflate(
                requireActivity().getLayoutInflater());

        binding.cancel.setOnClickListener(v -> onCancelClick(v));
        binding.google.setOnClickListener(v -> onGoogleMapClick(v));
        binding.amap.setOnClickListener(v -> onAmapClick(v));
        binding.baidu.setOnClickListener(v -> onBaiduMapClick(v));
        binding.tencent.setOnClickListener(v -> onTencentMapClick(v));

        builder.setView(binding.getRoot());
        Dialog dialog = builder.create();
        // A tap outside closes the dialog, and the content behind it is dimmed by 0.4.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.4f);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // This runs in onStart, once the dialog window exists. A fully transparent background
            // removes the window's default frame, and bottom gravity with full width and wrapped
            // height pins the dialog to the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(0));
            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These values are read back in onCreateDialog; without them a recreated dialog would
        // navigate to 0.0, 0.0.
        outState.putDouble("latitude", latitude);
        outState.putDouble("longitude", longitude);
    }

    public void setLocation(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }
}
