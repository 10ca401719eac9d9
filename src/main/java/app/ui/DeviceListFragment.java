/*
 * Home section that lists audio devices and gates scanning, connecting and disconnecting on
 * Bluetooth, location and runtime permissions. The list comes from an activity-scoped
 * DeviceListViewModel and switches between an empty-state header and the titled list. Tapping an
 * item checks permission, shows a loading dialog while the view model connects, and on success
 * records the device and opens DeviceActivity; a long press asks before disconnecting. One
 * MsgDialogFragment serves every prompt, and a silent scan is started in onResume and stopped in
 * onPause.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.daltetor.audio.bean.DeviceListItem;
import com.daltetor.audio.model.DeviceListModel;
import com.daltetor.audio.ui.activity.DeviceFindActivity;
import com.daltetor.audio.ui.activity.device.DeviceActivity;
import com.daltetor.audio.ui.activity.device.DeviceScanActivity;
import com.daltetor.audio.ui.adapter.DeviceListAdapter;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.LocationUtil;
import com.selviro.lib.util.ToastUtil;

import java.util.List;

import app.manager.AutoPopupManager;
import app.manager.DeviceManager2;
import app.ui.binding.HomeSectionBinding;
import app.util.PrefsManager;
import base.BaseFragment;
import config.AppConstants;
import dialog.LoadingDialogFragment2;
import res.StringRes2;
import viewmodel.DeviceListViewModel;

public class DeviceListFragment extends BaseFragment<HomeSectionBinding> {

    private DeviceListAdapter adapter;
    private DeviceListViewModel viewModel;
    private AutoPopupManager deviceModel;
    private PrefsManager prefs;

    /**
     * Shared by every prompt method, each of which overwrites its title, message and listener
     * before showing it.
     */
    private final MsgDialogFragment msgDialog = new MsgDialogFragment();
    private final LoadingDialogFragment2 loadingDialog = new LoadingDialogFragment2();

    private long lastClickTime = 0;
    private String connectingMac;

    private void openBluetoothSettings() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK opens the system Bluetooth settings as a task of their own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openDeviceActivity(String macInfo) {
        // The current device is set before DeviceActivity starts, and the address also travels in
        // the "mac" extra.
        DeviceManager2.getInstance().setCurrentDevice(macInfo);
        Intent intent = new Intent(requireActivity(), DeviceActivity.class);
        intent.putExtra("mac", macInfo);
        startActivity(intent);
    }

    private void updateDeviceList(List<DeviceListItem> list) {
        adapter.submitList(list);
        // A null or empty list shows the header that invites a scan; otherwise the title and the
        // list replace it.
        if (list != null && !list.isEmpty()) {
            binding.header.setVisibility(View.GONE);
            binding.title.setVisibility(View.VISIBLE);
            binding.list.setVisibility(View.VISIBLE);
        } else {
            binding.header.setVisibility(View.VISIBLE);
            binding.title.setVisibility(View.GONE);
            binding.list.setVisibility(View.GONE);
        }
    }

    /**
     * The title click and the header click run the same scan checks.
     */
    private void onScanClick(View v) {
        checkPermissionsAndScan();
    }

    private void onRescanClick(View v) {
        checkPermissionsAndScan();
    }

    private void openFindDevice(View v) {
        jump(DeviceFindActivity.class);
    }

    /**
     * A long press opens the disconnect confirmation for that item's address.
     */
    private void onDeviceItemClick(DeviceListItem item) {
        showConnectDialog(item.getMac(), item.getDeviceName());
    }

    /**
     * The checks run in order: Bluetooth on, then location on, then the scan permissions. Each
     * failed check shows its own prompt and returns, and DeviceScanActivity opens directly only
     * when all of them pass.
     */
    private void checkPermissionsAndScan() {
        if (!BluetoothUtil.isBluetoothEnable()) {
            showBluetoothDisabledDialog();
            return;
        }

        if (!LocationUtil.isLocationOpen(getActivity())) {
            showLocationDisabledDialog();
            return;
        }

        String[] perms;
        boolean granted;
        // An SDK_INT above R means API 31 and later, which check the newer scan permission set;
        // older versions check the legacy set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            perms = AppConstants.SCAN_PERMISSIONS;
            granted = XXPermissions.isGranted(getActivity(), perms);
        } else {
            perms = AppConstants.LEGACY_SCAN_PERMISSIONS;
            granted = XXPermissions.isGranted(getActivity(), perms);
        }

        if (granted) {
            jump(DeviceScanActivity.class);
        } else {
            String[] permsRef = perms;
            showPermissionDialog(getString(StringRes2.permissionRationale), new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    XXPermissions.with(getActivity()).permission(permsRef)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onDenied(List list, boolean allGranted) {
                                    // On a denial with the flag set, the user is sent to the
                                    // system permission page for the listed permissions.
                                    if (allGranted) {
                                        XXPermissions.startPermissionActivity(requireActivity(), list);
                                    }
                                }

                                @Override
                                public void onGranted(List list, boolean allGranted) {
                                    // The scan screen opens only when the flag is true.
                                    if (allGranted) {
                                        jump(DeviceScanActivity.class);
                                    }
                                }
                            });
                }
            });
        }
    }

    private void showConnectDialog(String macAddress, String deviceName) {
        // Returns early while the shared dialog is already added, so a second prompt is dropped
        // rather than stacked; the other prompt methods do the same.
        if (msgDialog.isAdded()) return;

        final String mac = macAddress;
        msgDialog.setTitle(getString(StringRes2.tip));
        msgDialog.setMsg(getString(StringRes2.disconnectConfirm));
        msgDialog.setOnDialogClickListener(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                connectingMac = mac;
                // Confirming hands the address to the view model to disconnect.
                viewModel.disconnectDevice(mac);
            }
        });
        msgDialog.setShowCancel(true);
        msgDialog.show(getChildFragmentManager(), tag);
    }

    private void showBluetoothDisabledDialog() {
        if (msgDialog.isAdded()) return;

        msgDialog.setIconResId(0);
        msgDialog.setShowCancel(true);
        msgDialog.setTitle(getString(StringRes2.bluetoothOffTitle));
        msgDialog.setMsg(getString(StringRes2.bluetoothOffMessage));
        msgDialog.setOnDialogClickListener(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                openBluetoothSettings();
            }
        });
        msgDialog.show(getChildFragmentManager(), tag);
    }

    private void showLocationDisabledDialog() {
        if (msgDialog.isAdded()) return;

        msgDialog.setIconResId(0);
        msgDialog.setShowCancel(true);
        msgDialog.setTitle(getString(StringRes2.locationOffTitle));
        msgDialog.setMsg(getString(StringRes2.locationOffMessage));
        msgDialog.setOnDialogClickListener(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                LocationUtil.jumpLocationSetting(getActivity());
            }
        });
        msgDialog.show(getChildFragmentManager(), tag);
    }

    private void showPermissionDialog(String message, MsgDialogFragment.OnDialogClick click) {
        if (msgDialog.isAdded()) return;

        msgDialog.setIconResId(0);
        msgDialog.setShowCancel(true);
        msgDialog.setTitle(getString(StringRes2.tip));
        msgDialog.setMsg(message);
        msgDialog.setOnDialogClickListener(click);
        msgDialog.show(getChildFragmentManager(), tag);
    }

    private void hideLoadingDialog() {
        if (isDetached()) return;
        loadingDialog.dismiss();
    }

    private synchronized void showLoadingDialog() {
        // Showing a dialog fragment that is already added throws, so a repeated request while
        // loading is ignored.
        if (loadingDialog.isAdded()) return;
        loadingDialog.show(getChildFragmentManager(), tag);
    }

    /**
     * This is the item-tap path. Bluetooth must be on, and on API 31 and later BLUETOOTH_CONNECT
     * must also be granted. If it is missing, the rationale dialog's confirm button requests it,
     * and BluetoothPermissionCallback connects once it is granted. Older versions connect
     * directly.
     */
    private void connectWithPermissionCheck(String macAddress) {
        if (!BluetoothUtil.isBluetoothEnable()) {
            showBluetoothDisabledDialog();
            return;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (!XXPermissions.isGranted(requireContext(), "android.permission.BLUETOOTH_CONNECT")) {
                String mac = macAddress;
                showPermissionDialog(getString(StringRes2.permissionRationale),
                        new BluetoothPermissionClick(this, mac));
            } else {
                startConnect(macAddress);
            }
        } else {
            startConnect(macAddress);
        }
    }

    /**
     * Package-private so that BluetoothPermissionCallback can call it after a grant. The loading
     * dialog stays up until one of the two callbacks below fires.
     */
    void startConnect(String macAddress) {
        String mac = macAddress;
        showLoadingDialog();
        viewModel.connectDevice(macAddress, new DeviceListModel.IConnectCallBack() {
            @Override
            public void onFail() {
                // The result can arrive after the fragment has left its activity, and
                // requireContext and the dialog calls need it attached, so this returns first.
                if (!isAdded()) return;
                hideLoadingDialog();
                ToastUtil.showToast(requireContext(), getString(StringRes2.connectFailed));
            }

            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                hideLoadingDialog();
                openDeviceActivity(mac);
            }
        });
    }

    @Override
    protected void initData() {
        deviceModel = AutoPopupManager.getInstance();
        // The view model is scoped to the activity, so other fragments of that activity share the
        // same device list.
        viewModel = new ViewModelProvider(requireActivity()).get(DeviceListViewModel.class);
        // Updates reach updateDeviceList, which uses the adapter created in initView.
        viewModel.getDeviceListData().observe(this, list -> updateDeviceList(list));
    }

    @Override
    protected void initListener() {
        binding.title.setOnClickListener(v -> onScanClick(v));
        binding.header.setOnClickListener(v -> onRescanClick(v));
        binding.avatar.setOnClickListener(v -> openFindDevice(v));
        // A tap connects to the device, and a long press opens the disconnect prompt; both
        // listeners use the adapter, so initView must run before this.
        adapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DeviceListItem item) {
                connectWithPermissionCheck(item.getMac());
            }
        });
        adapter.setOnItemLongClickListener(item -> onDeviceItemClick(item));
    }

    @Override
    protected void initView() {
        prefs = PrefsManager.getInstance(requireContext());
        adapter = new DeviceListAdapter();
        binding.list.setAdapter(adapter);
        binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.list.setHasFixedSize(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped on every pause, whether or not onResume started it.
        deviceModel.stopSilentScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The silent scan starts only when the "auto_popup_enabled" preference (default true),
        // Bluetooth and location are all on. prefs comes from initView.
        boolean autoPopupEnabled = prefs.getBoolean("auto_popup_enabled", true);
        if (autoPopupEnabled && BluetoothUtil.isBluetoothEnable() &&
                LocationUtil.isLocationOpen(requireContext())) {
            deviceModel.startSilentScan();
        }
    }

    @Override
    protected HomeSectionBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        return HomeSectionBinding.inflate(inflater, container, false);
    }
}
