/*
 * Lists nearby devices found by a scan and connects to the one the user taps. The view model's
 * scan results go straight to the list adapter, and a tap shows a loading dialog and passes the
 * chosen MAC to the view model's startScan. On failure the dialog is hidden and a toast is shown;
 * on success the dialog is hidden and the screen closes.
 */
package com.daltetor.audio.ui.activity.device;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.DeviceListItem;
import com.daltetor.audio.model.DeviceScanModel;
import com.daltetor.audio.ui.adapter.DeviceScanListAdapter;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.selviro.lib.util.ToastUtil;

import app.ui.binding.ListPageBinding;

import res.StringRes2;

import java.util.List;

import dialog.LoadingDialogFragment2;

import viewmodel.DeviceScanViewModel;

public class DeviceScanActivity extends BaseActivity<ListPageBinding> {

    /**
     * Created in initView, and initListener uses it to register the tap handler, so initView must
     * have run before initListener.
     */
    private DeviceScanListAdapter adapter;
    private DeviceScanViewModel viewModel;

    private final MsgDialogFragment msgDialog = new MsgDialogFragment();
    private final LoadingDialogFragment2 loadingDialog = new LoadingDialogFragment2();

    @Override
    protected ListPageBinding getViewBinding() {
        return ListPageBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(DeviceScanViewModel.class);
        viewModel.getScanResultData().observe(this, this::submitDevices);
        // Scanning starts as soon as the observer is in place, and each new result list replaces
        // the adapter contents.
        viewModel.scanDevices();
    }

    @Override
    protected void initListener() {
        binding.leftIcon.setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onDeviceSelected);
    }

    private void onDeviceSelected(DeviceListItem item) {
        // The loading dialog stays up until connectDevice reports failure or success.
        showLoadingDialog();
        String mac = item.getMac();
        connectDevice(mac);
    }

    @Override
    protected void initView() {
        adapter = new DeviceScanListAdapter();
        binding.listView.setLayoutManager(new LinearLayoutManager(this));
        binding.listView.setAdapter(adapter);
        // Fixed size is safe here because list changes do not alter the RecyclerView's own bounds.
        binding.listView.setHasFixedSize(true);
    }

    private void submitDevices(List<DeviceListItem> items) {
        adapter.submitList(items);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The callback can arrive after the activity is gone, so nothing is dismissed once it is
     * destroyed. dismissAllowingStateLoss avoids the exception thrown when dismissing after state
     * has been saved.
     */
    private void hideLoadingDialog() {
        if (this.isDestroyed()) return;
        loadingDialog.dismissAllowingStateLoss();
    }

    private void showLoadingDialog() {
        if (loadingDialog.isAdded()) return;
        loadingDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * The MAC is handed to startScan together with a callback, and every outcome removes the
     * loading dialog first.
     */
    public void connectDevice(String mac) {
        viewModel.startScan(mac, new DeviceScanModel.IResultCallBack() {
            @Override
            public void onFail() {
                hideLoadingDialog();
                ToastUtil.showToast(DeviceScanActivity.this, DeviceScanActivity.this.getString(StringRes2.connectFailed));
            }

            @Override
            public void onSuccess() {
                hideLoadingDialog();
                // A successful connection ends this screen and returns to the previous one.
                finish();
            }
        });
    }
}
