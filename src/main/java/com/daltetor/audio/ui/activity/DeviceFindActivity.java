/*
 * Map screen for finding an audio device and making it ring. A device is chosen either from the
 * "mac" intent extra or from a picker dialog fed by the view model. selectDevice then sets it as
 * current in DeviceManager2 and the view model and runs the location service and permission check.
 * Only after that check passes does bindDevice observe the view model's device data and find
 * results and start location requests. Device updates redraw a single marker and the info card.
 * The user's location arrives through a LocationManager callback held in userLocation, and each
 * update of either side recomputes the distance. The ring toggle's selected state mirrors find
 * results, and clicks turn into viewModel.startFind calls.
 */
package com.daltetor.audio.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.DeviceFindInfo;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.DeviceMarker;
import com.daltetor.audio.bean.enums.DeviceFindState;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.ui.dialog.SelectDeviceMapDialog;
import com.selviro.lib.util.ImageUtil;
import com.selviro.lib.util.LocationUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.ThemeUtil;

import res.StringRes2;

import java.util.List;

import config.AppConstants;

import app.ui.binding.ActivityDeviceFindBinding;
import app.ui.binding.MarkerViewBinding;

import app.manager.LocationManager;
import app.manager.DeviceManager2;

import app.ui.MapChooserDialogFragment;

import viewmodel.DeviceFindViewModel;

/**
 * 耳机寻找Activity
 */
public class DeviceFindActivity extends BaseActivity<ActivityDeviceFindBinding> {
    /**
     * One dialog instance serves both the connect tip and the location-service tip; its title,
     * message and click listener are overwritten before each show, and the isAdded checks keep it
     * from being shown twice.
     */
    private final MsgDialogFragment msgDialog = new MsgDialogFragment();

    // 百度地图相关
    private TextureMapView mapView;
    /**
     * Stays null if the layout has no map view or the map is unavailable; addDeviceMarker checks
     * for that.
     */
    private BaiduMap baiduMap;
    /**
     * At most one device marker exists at a time; addDeviceMarker removes the previous one before
     * adding a new one.
     */
    private Marker deviceMarker;
    /**
     * Created anew on every onResume and removed from LocationManager in onPause.
     */
    private LocationManager.LocationCallback locationListener;

    // 距离计算
    private Pair userLocation;

    // 设备选择相关

    private final MapChooserDialogFragment deviceLocationDialog = new MapChooserDialogFragment();

    /**
     * Created in initView and reused for every opening of the device picker.
     */
    private SelectDeviceMapDialog deviceSelectDialog;
    /**
     * Set to true once a device is chosen through the intent or the picker. It gates ringing and
     * the my-location button and is cleared in onDestroy.
     */
    private boolean deviceSelected;

    private DeviceFindViewModel viewModel;

    /**
     * Returns without drawing when the map or info is null, or when the view model cannot build a
     * marker (no usable location). Otherwise it inflates the marker layout, renders it to a bitmap
     * icon, and adds it at the marker's coordinates. It stores the mac in the marker's extras,
     * where the click listener from initView reads it, and animates the map to that point at zoom
     * 15.
     */
    private void addDeviceMarker(DeviceInfo deviceInfo) {
        if (baiduMap == null || deviceInfo == null) {
            LogUtil.error("DeviceFindActivity", "Cannot add marker: baiduMap or deviceInfo is null");
            return;
        }

        LogUtil.info("DeviceFindActivity", "Adding device marker for: " + deviceInfo.getDeviceName() +
                ", lat=" + deviceInfo.getLatitude() + ", lng=" + deviceInfo.getLongitude());

        DeviceMarker deviceMarkerData = viewModel.createMarker(deviceInfo);
        if (deviceMarkerData == null) {
            LogUtil.error("DeviceFindActivity", "Device marker is null, device may not have valid location data");
            return;
        }

        // 移除旧标记
        if (deviceMarker != null) {
            deviceMarker.remove();
        }

        // 创建标记点视图
        MarkerViewBinding binding = MarkerViewBinding.inflate(getLayoutInflater());
        binding.markerImage.setImageResource(deviceMarkerData.getImageResId());

        // Map markers take a bitmap descriptor, so the inflated layout is drawn into a bitmap
        // first.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ImageUtil.view2Bitmap(binding.getRoot()));

        // 设置位置
        LatLng position = new LatLng(deviceMarkerData.getLatitude(), deviceMarkerData.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .icon(bitmapDescriptor)
                .draggable(false);

        Overlay marker = baiduMap.addOverlay(markerOptions);
        // addOverlay returns a general Overlay; only a Marker is kept as deviceMarker, so other
        // results leave the field unchanged.
        if (marker instanceof Marker) {
            deviceMarker = (Marker) marker;
            if (deviceMarker != null) {
                Bundle bundle = new Bundle();
                bundle.putString("mac", deviceMarkerData.getMac());
                deviceMarker.setExtraInfo(bundle);
                LogUtil.info("DeviceFindActivity", "Device marker added successfully at: " +
                        deviceMarkerData.getLatitude() + ", " + deviceMarkerData.getLongitude());
                // 移动到中心
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(position, 15));
            } else {
                LogUtil.error("DeviceFindActivity", "Failed to add marker to map");
            }
        } else {
            LogUtil.error("DeviceFindActivity", "Failed to cast Overlay to Marker");
        }
    }

    /**
     * No current device counts as not connected; otherwise the device info's own connected flag is
     * returned.
     */
    private boolean isDeviceConnected() {
        if (DeviceManager2.getInstance().getCurrentDeviceInfo() == null) {
            return false;
        } else {
            return DeviceManager2.getInstance().getCurrentDeviceInfo().isConnected();
        }
    }

    /**
     * If location services are off, it shows the settings tip and stops without binding. If the
     * permissions are already granted, it binds at once; otherwise it requests them and binds only
     * when all are granted. A permanent denial shows a toast and opens the app's permission page,
     * while a plain denial only shows the toast.
     */
    private void checkLocationPermission(String mac) {
        // 检查定位服务是否开启
        if (!LocationUtil.isLocationOpen(this)) {
            LogUtil.info("DeviceFindActivity", "Location service is disabled, showing tip");
            showLocationServiceTip();
            return;
        }

        // 检查权限
        boolean hasPermission;
        String[] permissions;
        // SDK levels above 30 check the group in AppConstants.PERMISSION_NOTIFICATION; 30 and
        // below check PERMISSION_DEFAULT.
        if (Build.VERSION.SDK_INT > 30) {
            permissions = AppConstants.PERMISSION_NOTIFICATION;
            hasPermission = XXPermissions.isGranted(this, permissions);
        } else {
            permissions = AppConstants.PERMISSION_DEFAULT;
            hasPermission = XXPermissions.isGranted(this, permissions);
        }

        if (hasPermission) {
            LogUtil.info("DeviceFindActivity", "Location permission granted, starting location");
            bindDevice(mac);
            return;
        }

        LogUtil.info("DeviceFindActivity", "Location permission not granted, requesting...");
        // 请求权限
        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List permissions, boolean allGranted) {
                        // With a partial grant, allGranted is false and nothing further happens,
                        // so the device is not bound.
                        if (allGranted) {
                            LogUtil.info("DeviceFindActivity", "Location permission granted by user");
                            bindDevice(mac);
                        }
                    }

                    @Override
                    public void onDenied(List permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            LogUtil.error("DeviceFindActivity", "Location permission denied permanently");
                            showToast(getString(StringRes2.no_location_permission));
                            XXPermissions.startPermissionActivity(DeviceFindActivity.this, permissions);
                        } else {
                            LogUtil.error("DeviceFindActivity", "Location permission denied");
                            showToast(getString(StringRes2.no_location_permission));
                        }
                    }
                });
    }

    /**
     * Either earbud ringing marks the whole device as ringing, e.g. left RINGING with right NORMAL
     * selects the ring toggle.
     */
    private void onFindInfoChanged(DeviceFindInfo deviceFindInfo) {
        LogUtil.info("DeviceFindActivity", "deviceFindInfo " + deviceFindInfo);
        if (deviceFindInfo.getLeftState() == DeviceFindState.RINGING || deviceFindInfo.getRightState() == DeviceFindState.RINGING) {
            updateRingState(DeviceFindState.RINGING);
        } else {
            updateRingState(DeviceFindState.NORMAL);
        }
    }

    /**
     * 格式化距离显示
     */
    private String formatDistance(float distanceInMeters) {
        // The distance is rounded to whole meters first. 0.4 rounds to 0 and shows 0 meters, and
        // 999.4 shows 999 meters. 1499.6 rounds to 1500, and the integer division then shows 1
        // kilometer.
        long distance = Math.round(distanceInMeters);

        if (distance <= 0L) {
            return "0" + getString(StringRes2.meter);
        } else if (distance < 1000L) {
            return distance + getString(StringRes2.meter);
        } else {
            return (distance / 1000) + getString(StringRes2.kilometer);
        }
    }

    /**
     * Stores the fix as a Pair of Double latitude and longitude; updateDistance and
     * onMyLocationClick cast the pair members back to Double.
     */
    private void initLocationListener() {
        // 初始化定位监听器
        locationListener = new LocationManager.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                LogUtil.info("DeviceFindActivity", "onReceiveLocation: " + location.getLatitude() + ", " + location.getLongitude());
                userLocation = new Pair<>(location.getLatitude(), location.getLongitude());
                updateDistance();
            }
        };
    }

    /**
     * Uses the devices list saved by initData; if it is null or empty, showDeviceDialog logs and
     * returns.
     */
    private void showDeviceSelectDialog() {
        LogUtil.info("DeviceFindActivity", "Posting showSelectDeviceMapDialog to message queue");
        showDeviceDialog(devices);
    }

    /**
     * Hides the map view before finishing the activity.
     */
    private void onBackClick(View v) {
        if (mapView != null) {
            mapView.setVisibility(View.GONE);
        }
        finish();
    }

    /**
     * The toggle's selected state mirrors the latest find result. When it is selected, a click
     * asks the device to stop ringing. Otherwise ringing starts only if a device is selected and
     * connected. A disconnected device gets the connect tip instead, and with no device the toggle
     * is unchecked again.
     */
    private void onRingClick(View v) {
        if (binding.ringToggle.isSelected()) {
            viewModel.startFind(DeviceFindState.NORMAL);
        } else {
            if (deviceSelected) {
                if (!isDeviceConnected()) {
                    showConnectTip();
                    return;
                }
                viewModel.startFind(DeviceFindState.RINGING);
            } else {
                binding.ringToggle.setChecked(false);
            }
        }
    }

    /**
     * Opens the map chooser only when the view model has device coordinates; otherwise the click
     * does nothing.
     */
    private void onLocateClick(View v) {
        Pair location = viewModel.getLocationCoordinates();
        if (location != null) {
            showLocationDialog(
                    (Double) location.first,
                    (Double) location.second);
        }
    }

    private void onDeviceSelectClick(View v) {
        // 点击设备选择区域打开对话框
        showDeviceDialog(devices);
    }

    /**
     * Needs both a user fix and a selected device; otherwise it shows the "select a device" toast.
     */
    private void onMyLocationClick(View v) {
        // 回到我的位置
        if (userLocation != null && deviceSelected) {
            LatLng myLatLng = new LatLng(
                    (Double) userLocation.first,
                    (Double) userLocation.second);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(myLatLng, 15));
        } else {
            showToast("请选择设备");
        }
    }

    /**
     * Runs on the UI thread from onDestroy.
     */
    private void releaseMap() {
        if (mapView != null) {
            mapView.onDestroy();
        }

        // 停止定位
        LocationManager.getInstance().stopLocation();
    }

    /**
     * Picker callback: it sets deviceSelected and runs selectDevice, which goes through the
     * location and permission check again before binding, then shows the last record text.
     */
    private void onDeviceSelected(DeviceMarker previous, DeviceMarker current) {
        LogUtil.info("DeviceFindActivity", "Device selected: " + current.getDeviceName());
        deviceSelected = true;
        selectDevice(current.getMac());

        String lastRecord = viewModel.getLastRecordText();
        binding.lastRecordText.setText(lastRecord);
    }

    /**
     * Observer for the selected device data; null values are ignored, and each update refreshes
     * the card, the marker and the distance.
     */
    private void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            LogUtil.info("DeviceFindActivity", "Device info updated: " + deviceInfo.getDeviceName());
            updateDeviceInfoViews(deviceInfo);
            // 更新地图标点
            addDeviceMarker(deviceInfo);
            updateDistance();
        }
    }

    /**
     * 显示连接提示对话框
     */
    private void showConnectTip() {
        if (msgDialog.isAdded()) {
            return;
        }
        if (resumed) {
            msgDialog.setTitle(getString(StringRes2.hint));
            msgDialog.setMsg(getString(StringRes2.please_connect_device));
            msgDialog.setOnDialogClickListener(new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onCancel() {
                    viewModel.startFind(DeviceFindState.NORMAL);
                }

                @Override
                public void onConfirm() {
                    viewModel.startFind(DeviceFindState.NORMAL);
                }
            });
            msgDialog.show(getSupportFragmentManager(), "DeviceFindActivity");
            // 恢复开关状态
            binding.ringToggle.setChecked(false);
        }
    }

    /**
     * 显示地图选择对话框
     */
    private void showLocationDialog(double lat, double lng) {
        if (deviceLocationDialog.isAdded() || isFinishing() || isDestroyed()) {
            return;
        }

        deviceLocationDialog.setLocation(lat, lng);
        deviceLocationDialog.show(getSupportFragmentManager(), "DeviceFindActivity");
    }

    /**
     * 显示定位服务提示
     */
    private void showLocationServiceTip() {
        if (msgDialog.isAdded() || isFinishing() || isDestroyed()) {
            return;
        }

        msgDialog.setTitle(getString(StringRes2.hint));
        msgDialog.setMsg(getString(StringRes2.no_location_service_tip));
        msgDialog.setConfirmText(getString(StringRes2.goto_settings));
        msgDialog.setOnDialogClickListener(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                LocationUtil.jumpLocationSetting(DeviceFindActivity.this);
            }
        });
        msgDialog.show(getSupportFragmentManager(), "DeviceFindActivity");
    }

    /**
     * 绑定设备到ViewModel
     */
    private void bindDevice(String deviceMac) {
        // 观察ViewModel的数据变化
        viewModel.getSelectedDeviceData().observe(this, this::onDeviceInfoChanged);

        viewModel.getFindResults().observe(this, this::onFindInfoChanged);

        if (deviceMac != null) {
            DeviceManager2.getInstance().startLocationUpdates(deviceMac);
        }

        LocationManager.getInstance().requestLocation(locationListener);
    }

    /**
     * 更新设备信息UI
     */
    private void updateDeviceInfoViews(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }

        // 更新设备卡片
        if (binding.deviceCard != null && binding.deviceCard.getRoot() != null) {
            binding.deviceCard.getRoot().setVisibility(View.VISIBLE);
            if (binding.deviceCard.deviceName != null) {
                binding.deviceCard.deviceName.setText(deviceInfo.getDeviceName());
            }

            if (binding.deviceCard.mac != null) {
                binding.deviceCard.mac.setText(deviceInfo.getMac());
            }
        }

        String locationText = viewModel.getLocationText();
        if (binding.locationText != null && locationText != null && !locationText.isEmpty()) {
            binding.locationText.setText(locationText);
        }

        String lastRecordText = viewModel.getLastRecordText();
        if (binding.lastRecordText != null && lastRecordText != null && !lastRecordText.isEmpty()) {
            binding.lastRecordText.setText(lastRecordText);
        }
    }

    /**
     * Runs from both the user location callback and device info changes, so the first distance
     * appears once both sides are known. DistanceUtil returns meters, and formatDistance turns
     * them into display text.
     */
    private void updateDistance() {
        if (userLocation == null) {
            LogUtil.info("DeviceFindActivity", "User location is null, cannot calculate distance");
            return;
        }

        Pair deviceLocationPair = viewModel.getLocationCoordinates();
        if (deviceLocationPair == null) {
            LogUtil.info("DeviceFindActivity", "Device location is null, cannot calculate distance");
            return;
        }

        // 计算距离（使用百度地图提供的距离计算工具）
        LatLng userLatLng = new LatLng(
                (Double) userLocation.first,
                (Double) userLocation.second);
        LatLng deviceLatLng = new LatLng((Double) deviceLocationPair.first, (Double) deviceLocationPair.second);

        double distanceInMeters = DistanceUtil.getDistance(userLatLng, deviceLatLng);
        String formattedDistance = formatDistance((float) distanceInMeters);

        binding.distanceText.setText(formattedDistance);
        LogUtil.info("DeviceFindActivity", "Distance updated: " + formattedDistance);
    }

    /**
     * 更新响铃状态
     */
    private void updateRingState(DeviceFindState state) {
        if (state == DeviceFindState.RINGING) {
            binding.ringToggle.setSelected(true);
        } else {
            binding.ringToggle.setSelected(false);
        }
    }

    @Override
    protected ActivityDeviceFindBinding getViewBinding() {
        return ActivityDeviceFindBinding.inflate(getLayoutInflater());
    }

    /**
     * With a null mac, the current device is left as it is, but the permission check still runs;
     * bindDevice then skips device location updates.
     */
    public void selectDevice(String mac) {
        if (mac != null) {
            DeviceManager2.getInstance().setCurrentDevice(mac);
            viewModel.selectDevice(mac);
        }
        checkLocationPermission(mac);
    }

    /**
     * Raw list whose elements showDeviceDialog casts to DeviceMarker. It is set only by initData
     * when the picker is used, so it stays null when the screen was opened with a mac.
     */
    List devices;

    /**
     * Uses viewModel, so initView must have created it first. An empty device list leaves nothing
     * selected and shows no dialog.
     */
    @Override
    protected void initData() {
        LogUtil.info("DeviceFindActivity", "initData called");
        // opened from a device's page: that device, without the picker
        String mac = getIntent().getStringExtra("mac");
        if (mac != null) {
            deviceSelected = true;
            selectDevice(mac);
            return;
        }
        // 从ViewModel获取设备列表
        List devs = viewModel.getAllDevices();
        LogUtil.info("DeviceFindActivity", "Got " + (devs != null ? devs.size() : 0) + " devices");

        if (devs == null || devs.isEmpty()) {
            LogUtil.error("DeviceFindActivity", "Device list is empty!");
            return;
        }

        LogUtil.info("DeviceFindActivity", "Showing device selection dialog with " + devs.size() + " devices");
        // 保存设备列表，用于重新打开对话框
        devices = devs;
        // 投递到消息队列，稍后显示对话框
        binding.getRoot().post(() -> showDeviceSelectDialog());
    }

    @Override
    protected void initListener() {
        binding.backButton.setOnClickListener(v -> onBackClick(v));
        binding.ringToggle.setOnClickListener(v -> onRingClick(v));
        binding.locateButton.setOnClickListener(this::onLocateClick);
        // 点击设备卡片打开设备选择对话框
        binding.deviceCard.getRoot().setOnClickListener(v -> onDeviceSelectClick(v));
        binding.myLocationButton.setOnClickListener(v -> onMyLocationClick(v));
    }

    @Override
    protected void initView() {
        viewModel = new ViewModelProvider(this).get(DeviceFindViewModel.class);
        // 设置状态栏透明
        ThemeUtil.setStatusBarTransparent(getWindow());

        mapView = binding.mapView;
        deviceSelectDialog = new SelectDeviceMapDialog();
        // 初始化地图
        if (mapView != null) {
            mapView.onCreate(null, null);

            baiduMap = mapView.getMap();
            if (baiduMap != null) {

                // 设置地图控制器
                UiSettings uiSettings = baiduMap.getUiSettings();
                uiSettings.setZoomGesturesEnabled(true);
                uiSettings.setScrollGesturesEnabled(true);
                uiSettings.setRotateGesturesEnabled(true);
                uiSettings.setOverlookingGesturesEnabled(false);
                uiSettings.setCompassEnabled(false);

                // 隐藏缩放控件
                mapView.showZoomControls(false);

                // 设置定位图层
                baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.FOLLOWING,
                        true,
                        null));
                baiduMap.setMyLocationEnabled(true);

                // 设置默认放大级别
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15));

                // 设置标记点击事件
                baiduMap.setOnMarkerClickListener(marker -> {
                    Bundle bundle = marker.getExtraInfo();
                    if (bundle != null) {
                        LogUtil.info("DeviceFindActivity", "Marker clicked, device mac: " + bundle.getString("mac"));
                    }
                    // Returning false leaves the click unconsumed, so the map still applies its
                    // default marker handling after the mac is logged.
                    return false;
                });
                LogUtil.info("DeviceFindActivity", "Map initialized");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the flag means ring and my-location clicks are treated as having no device if
        // they arrive during teardown.
        deviceSelected = false;
        // Stops any ringing as the screen closes. The map release and the location stop run here
        // on the UI thread.
        viewModel.startFind(DeviceFindState.NORMAL);
        releaseMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 地图暂停
        if (mapView != null) {
            mapView.onPause();
        }

        // 暂停定位
        if (locationListener != null) {
            LocationManager.getInstance().removeListener(locationListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new listener replaces the one removed in onPause; it is then registered with
        // requestLocation below.
        initLocationListener();

        // 地图恢复
        if (mapView != null) {
            mapView.onResume();
        }

        // 重新开始定位
        if (locationListener != null) {
            LocationManager.getInstance().requestLocation(locationListener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 显示设备选择对话框
     */
    public void showDeviceDialog(List devices) {
        if (devices == null || devices.isEmpty()) {
            LogUtil.error("DeviceFindActivity", "Device list is empty, cannot show dialog");
            return;
        }

        if (deviceLocationDialog.isAdded() || isFinishing() || isDestroyed()) {
            LogUtil.info("DeviceFindActivity", "Dialog already added or activity not visible");
            return;
        }

        // 获取当前选中的设备
        DeviceInfo currentDeviceInfo = (DeviceInfo) viewModel.getSelectedDeviceData().getValue();
        DeviceMarker selectedDevice = null;
        // Each element is cast to DeviceMarker, so a list holding other types throws
        // ClassCastException here.
        for (Object deviceObj : devices) {
            DeviceMarker marker = (DeviceMarker) deviceObj;
            if (marker.getMac() != null && currentDeviceInfo != null &&
                    marker.getMac().equals(currentDeviceInfo.getMac())) {
                selectedDevice = marker;
                break;
            }
        }

        LogUtil.info("DeviceFindActivity", "Showing dialog with " + devices.size() + " devices, current: " + (selectedDevice != null ? selectedDevice.getDeviceName() : "none"));

        deviceSelectDialog.showDialog(
                selectedDevice,
                selectedDevice,
                devices,
                (previous, current) -> onDeviceSelected(previous, current),
                getSupportFragmentManager(),
                "DeviceFindActivity"
        );
    }

}
