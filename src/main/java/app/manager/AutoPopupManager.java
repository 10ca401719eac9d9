/*
 * Runs a silent Bluetooth scan and turns each discovered device into a queued item, then shows at
 * most one discovery popup at a time on the main thread. Items flow from enqueueDevice into
 * pendingQueue, are drained after a delay on a background HandlerThread by drainQueue, and are
 * posted to the main thread for showDeviceDialog. Shared state gates the flow: popupPending holds
 * the queue while a popup is open, handledMacs lets each mac pop once per scan, and recentMacs
 * suppresses a dismissed mac for 60 seconds. Advertisements and connection changes reach the
 * manager only after init registers its listeners. When the current device disconnects while the
 * home screen is on top, scanning restarts.
 */
package app.manager;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.XXPermissions;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.daltetor.audio.bean.BleAdvMsg;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.DeviceListItem;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.model.DeviceScanModel;
import com.daltetor.audio.model.DeviceScanModelImpl;
import com.daltetor.audio.ui.activity.HomeActivity;
import com.daltetor.audio.ui.activity.device.DeviceScanActivity;
import com.daltetor.audio.ui.dialog.DevicePopDialogFragment;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.PrefsManager;
import res.DrawableRes;
import device.BluetoothDeviceInfo;
import config.AppConstants;
import dialog.LoadingDialogFragment2;

/**
 * 自动弹窗管理器 — 基于 BleScanManager 蓝牙广播事件。
 */
public class AutoPopupManager {

    private static final String TAG = "AutoPopupManager";
    /**
     * Preference key that init reads for the starting value of enabled, which defaults to true
     * when the key is absent.
     */
    private static final String KEY_ENABLED = "auto_popup_enabled";

    /**
     * Feeds handleScanResults through the listener set in startSilentScan, and pairs the device
     * when the user taps connect in a popup.
     */
    private final DeviceScanModel scanModel = new DeviceScanModelImpl();
    List<Object> devices = new ArrayList<>();
    private Context appContext;
    /**
     * Drain scheduling runs on this dedicated looper, created in the constructor so queueHandler
     * exists before any scheduling.
     */
    private HandlerThread queueThread;
    private Handler queueHandler;
    private boolean enabled = true;
    /**
     * True between startSilentScan and stopSilentScan; enqueueDevice and showDeviceDialog drop
     * their work while it is false.
     */
    private boolean scanning = false;
    /**
     * Set when an item is handed to the main thread, and cleared when its popup is dismissed or
     * acted on, or when showDeviceDialog gives up; while it is set, drainTask retries every 15 s
     * instead of draining.
     */
    private AtomicBoolean popupPending = new AtomicBoolean(false);
    /**
     * True while a drainTask post is outstanding, so repeated schedule calls share one timer
     * instead of stacking posts.
     */
    private boolean delayPending = false;
    private DevicePopDialogFragment popFragment;
    private LoadingDialogFragment2 connectingFragment;
    // 弹窗显示中则延后处理，否则取出队列中的下一个设备
    private final Runnable drainTask = new Runnable() {
        @Override
        public void run() {
            // Cleared first, because the schedule methods return early while it is true; the 15 s
            // retry below would otherwise never be posted and the queue would stall.
            delayPending = false;
            if (!popupPending.get()) {
                drainQueue();
            } else {
                scheduleSlowDrain();
            }
        }
    };
    /**
     * Forwards DeviceManager2 state changes, keyed by mac, to onConnectionStateChanged; registered
     * in init.
     */
    private final DeviceManager2.DeviceListener scanListener = new DeviceManager2.DeviceListener() {
        @Override
        public void onDeviceStateChanged(DeviceInfo info, int state) {
            if (info != null) {
                onConnectionStateChanged(info.getMac(), state);
            }
        }

        @Override
        public void onConnectionChanged(BluetoothDeviceInfo device, int state) {
            if (device != null) {
                onConnectionStateChanged(device.getAddress(), state);
            }
        }
    };

    /**
     * Field initializers below still run before this body, so mainHandler and the maps exist
     * before the thread starts.
     */
    private AutoPopupManager() { startQueueThread(); }
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<String, Long> dismissTimes = new ConcurrentHashMap<>();
    private Map<String, DevicePopDialogFragment> fragments = new ConcurrentHashMap<>();
    /**
     * Maps a mac to the time in ms when its popup was dismissed; isRecentlyShown reads it and
     * removes entries lazily.
     */
    private Map<String, Long> recentMacs = new ConcurrentHashMap<>();
    /**
     * Offered from discovery callbacks and polled on the queue thread, hence a concurrent queue.
     */
    private ConcurrentLinkedQueue<DeviceListItem> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Macs already taken off the queue for a popup during the current scan; startSilentScan and
     * stopSilentScan clear it.
     */
    private Set<String> handledMacs = new CopyOnWriteArraySet<>();

    /** 60 秒内关闭过弹窗的设备不再弹出 */
    private boolean isRecentlyShown(String mac) {
        Long ts = recentMacs.get(mac);
        if (ts == null) return false;
        // Example: dismissed at t=0 and checked at t=61000 gives 61000 > 60000, so the entry is
        // removed and the mac may pop again; checked at t=59000 it is still suppressed.
        if (System.currentTimeMillis() - ts > 60_000) {
            recentMacs.remove(mac);
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread through dismissAllPopups. popFragment is nulled only if it was
     * visible, while connectingFragment is always dropped.
     */
    private void dismissFragments() {
        for (DevicePopDialogFragment fragment : fragments.values()) {
            if (fragment.isVisible()) fragment.dismissAllowingStateLoss();
        }
        fragments.clear();
        if (popFragment != null && popFragment.isVisible()) {
            popFragment.dismissAllowingStateLoss();
            popFragment = null;
        }
        if (connectingFragment != null && connectingFragment.isAdded()) {
            connectingFragment.dismissAllowingStateLoss();
        }
        connectingFragment = null;
    }

    private void runPopup(DeviceListItem item) {
        showDeviceDialog(item);
    }

    /* ─── 发现队列 ─── */

    private void handleScanResults(List<DeviceInfo> deviceInfoList) {
        // Every result becomes a list item. A mac that does not resolve to a BluetoothDevice is
        // skipped. A SecurityException from the enqueue path, such as reading the device name
        // without Bluetooth permission, is caught per item so the remaining results are still
        // processed.
        for (DeviceInfo info : deviceInfoList) {
            DeviceListItem item = new DeviceListItem(info);
            item.setProductImageResId(info.getImageResId());
            devices.add(item);
            BluetoothDevice device = BluetoothUtil.getBluetoothDevice(item.getMac());
            if (device == null) {
                continue;
            }
            try {
                enqueueScannedDevice(device, item);
            } catch (SecurityException e) {
                LogUtil.error(TAG, "蓝牙权限不足: " + e.getMessage());
            }
        }
    }

    /**
     * Both schedule methods remove any pending drainTask before posting, so at most one is
     * pending; this one waits 15 s and scheduleDrain waits 2 s.
     */
    private void scheduleSlowDrain() {
        if (delayPending) return;
        delayPending = true;
        queueHandler.removeCallbacks(drainTask);
        queueHandler.postDelayed(drainTask, 15_000);
    }

    private void scheduleDrain() {
        if (delayPending) return;
        delayPending = true;
        queueHandler.removeCallbacks(drainTask);
        queueHandler.postDelayed(drainTask, 2_000);
    }

    /**
     * Called from popup callbacks. delayPending is cleared before scheduleDrain, so a pending 15 s
     * retry is replaced by a 2 s drain instead of being left alone.
     */
    private void resetAndReschedule() {
        popupPending.set(false);
        popFragment = null;
        if (!pendingQueue.isEmpty()) {
            delayPending = false;
            scheduleDrain();
        }
    }

    /* ─── 队列处理 ─── */

    private void drainQueue() {
        // Takes one item per run; an empty queue ends the chain until the next enqueue schedules
        // again.
        DeviceListItem next = pendingQueue.poll();
        if (next == null) return;

        String mac = next.getMac();
        // Connection state is recomputed at drain time, since it may have changed after the item
        // was queued.
        next.setConnected(isDeviceConnected2(mac, Product.getProductById(next.getProductId())));
        // The same mac can be queued several times before a drain, and these checks discard the
        // later copies; each skipped item waits 2 s before the next one is drained.
        if (isRecentlyShown(mac) || handledMacs.contains(mac)) {
            delayPending = false;
            scheduleDrain();
            return;
        }

        // Both flags are set before posting: later drains then wait for this popup, and
        // rediscoveries of the mac are dropped at enqueue.
        popupPending.set(true);
        handledMacs.add(mac);
        mainHandler.post(() -> runPopup(next));
    }

    /**
     * Filters out calls made while disabled or not scanning, empty macs, devices DeviceManager2
     * already reports as connected, and macs that were recently dismissed or already handled.
     */
    private void enqueueDevice(BluetoothDevice device, String mac, Product product, boolean connected) {
        if (!enabled || !scanning) {
            return;
        }
        if (mac == null || mac.isEmpty()) {
            return;
        }
        DeviceInfo deviceInfo = DeviceManager2.getInstance().getDeviceInfo(mac);
        if (deviceInfo != null && deviceInfo.isConnected()) {
            return;
        }
        if (isRecentlyShown(mac) || handledMacs.contains(mac)) {
            return;
        }
        // Name fallback: the device name, else the product name, else the fixed default label; a
        // nameless device with an unknown product gets the default label.
        String name = device.getName();
        if (StringUtil.isNullOrEmpty(name)) {
            name = product != null ? product.getProductName() : "蓝牙设备";
        }
        if (StringUtil.isNullOrEmpty(name)) {
            name = "蓝牙设备";
        }
        DeviceListItem item = new DeviceListItem();
        item.setMac(mac);
        item.setDeviceName(name);
        item.setConnected(connected);
        if (product != null) {
            item.setProductId(product.getProductId());
            item.setProductImageResId(product.getProductImage());
        } else {
            item.setProductImageResId(DrawableRes.defaultDeviceImage);
        }
        pendingQueue.offer(item);
        LogUtil.info(TAG, "设备发现入队: " + name + " [" + mac + "]");
        // A burst of discoveries inside the 2 s window shares one pending drain, because the
        // schedule method returns early while delayPending is true.
        scheduleDrain();
    }

    private void showConnectingDialog() {
        Activity activity = currentActivity();
        if (activity == null || activity.isFinishing() || !(activity instanceof FragmentActivity)) {
            return;
        }
        // Reuses a loading dialog that is still added rather than stacking a second one.
        if (connectingFragment == null || !connectingFragment.isAdded()) {
            connectingFragment = new LoadingDialogFragment2();
            connectingFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "Connecting");
        }
    }

    /**
     * Runs on the main thread. Each bail-out clears popupPending so later drains are not held back
     * waiting for a popup that was never shown.
     */
    private void showDeviceDialog(DeviceListItem item) {
        if (!enabled || !scanning) {
            popupPending.set(false);
            return;
        }
        Activity activity = currentActivity();
        if (activity == null || activity.isFinishing()) {
            popupPending.set(false);
            return;
        }
        // Showing a fragment after the activity state has been saved would throw
        // IllegalStateException, so the popup is dropped instead.
        if (!(activity instanceof FragmentActivity)
                || ((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
            popupPending.set(false);
            return;
        }
        if (popFragment != null && popFragment.isVisible()) {
            popFragment.dismissAllowingStateLoss();
        }

        DevicePopDialogFragment fragment = DevicePopDialogFragment.newInstance(item);
        fragment.setOnDevicePopClickListener(new DevicePopDialogFragment.OnDevicePopClickListener() {
            @Override
            public void onDismiss(String mac) {
                LogUtil.info(TAG, "弹窗消失: " + mac);
                // Starts the 60 s suppression window for this mac.
                recentMacs.put(mac, System.currentTimeMillis());
                resetAndReschedule();
            }

            @Override
            public void onAction(String mac, int action) {
                LogUtil.info(TAG, "弹窗点击连接: " + mac);
                showConnectingDialog();
                // stopSilentScan clears the queue and handledMacs, so the resetAndReschedule below
                // finds an empty queue and posts nothing. It runs immediately, without waiting for
                // the pairing result.
                stopSilentScan();
                scanModel.pairDevice(mac, new DeviceScanModel.IResultCallBack() {
                    @Override public void onFail() {
                        dismissConnectingDialog();
                    }
                    @Override public void onSuccess() {
                        dismissConnectingDialog();
                    }
                });
                resetAndReschedule();
            }
        });
        popFragment = fragment;
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "DeviceDiscovery");
        LogUtil.info(TAG, "显示设备发现弹窗: " + item.getDeviceName());
    }

    /* ─── 蓝牙断开处理 ─── */

    private void checkBluetoothDisconnect() {
        // Acts only while HomeActivity is on top and no BLE scan is still running. scanning is
        // forced to false so startSilentScan passes its guard.
        Activity activity = currentActivity();
        if (!(activity instanceof HomeActivity) || activity.isFinishing()) {
            return;
        }
        if (BleScanManager.getInstance().isScanning()) {
            LogUtil.info(TAG, "上一次扫描尚未结束，跳过重新开启静默扫描");
            return;
        }
        if (!DeviceManager2.getInstance().isCurrentDeviceConnected()) {
            scanning = false; // 重置扫描状态
            LogUtil.info(TAG, "经典蓝牙已断开，重新开启静默扫描");
            startSilentScan();
        }
    }

    /* ─── 连接状态变化处理 ─── */

    /** 当前设备断开时在首页重新开启静默扫描 */
    private void onConnectionStateChanged(String mac, int newState) {
        // State 0 means disconnected, the same code the BleScanManager listener in init checks.
        // Only a disconnect of the current device's mac restarts scanning.
        if (newState != 0 || mac == null) {
            return;
        }
        String currentMac = DeviceManager2.getInstance().getCurrentAddress();
        if (currentMac == null || !currentMac.equals(mac)) {
            return;
        }
        Activity activity = currentActivity();
        if (!(activity instanceof HomeActivity) || activity.isFinishing()) {
            return;
        }
        if (BleScanManager.getInstance().isScanning()) {
            LogUtil.info(TAG, "上一次扫描尚未结束，跳过重新开启静默扫描");
            return;
        }
        scanning = false; // 重置扫描状态
        LogUtil.info(TAG, "经典蓝牙已断开，重新开启静默扫描");
        startSilentScan();
    }

    private boolean canStartSilentScan() {
        if (appContext != null) {
            // Above API 30 the S permission set is checked, otherwise the legacy set; the check is
            // skipped while appContext is null, before init.
            String[] permissions = Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                    ? AppConstants.BLUETOOTH_PERMISSIONS_S : AppConstants.BLUETOOTH_PERMISSIONS_LEGACY;
            if (!XXPermissions.isGranted(appContext, permissions)) {
                LogUtil.info(TAG, "缺少蓝牙扫描权限，暂不启动静默扫描");
                return false;
            }
        }
        Activity activity = currentActivity();
        // No silent scan while the device scan screen is on top or a device is already connected.
        if (activity instanceof DeviceScanActivity) {
            return false;
        }
        if (DeviceManager2.getInstance().isCurrentDeviceConnected()) {
            return false;
        }
        return true;
    }

    private Activity currentActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    /* ─── 单例 ─── */

    public static AutoPopupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private abstract static class SingletonHolder {
        public static final AutoPopupManager INSTANCE =
                new AutoPopupManager();
    }

    private void handleAdvertisement(BluetoothDevice device, BleAdvMsg msg) {
        // Keys the item by the classic (EDR) mac carried in the advertisement rather than by the
        // BLE device address.
        String mac = msg.getEdrMac();
        Product product = Product.getProductById(msg.getPid());
        enqueueDevice(device, mac, product, isDeviceConnected2(mac, product));
    }

    private void enqueueScannedDevice(BluetoothDevice device, DeviceListItem item) {
        Product product = Product.getProductById(item.getProductId());
        // Items from scan results are always queued as not connected.
        enqueueDevice(device, item.getMac(), product, false);
    }

    private void dismissConnectingDialog() {
        // The field is cleared first so a later showConnectingDialog creates a fresh dialog; the
        // dismissal is posted because pairing callbacks may arrive off the main thread.
        LoadingDialogFragment2 fragment = connectingFragment;
        connectingFragment = null;
        if (fragment == null) return;
        mainHandler.post(() -> {
            if (fragment.isAdded()) fragment.dismissAllowingStateLoss();
        });
    }

    private void startQueueThread() {
        queueThread = new HandlerThread("AutoPopup-Queue");
        queueThread.start();
        queueHandler = new Handler(queueThread.getLooper());
    }

    private boolean isDeviceConnected2(String mac, Product product) {
        DeviceInfo deviceInfo = DeviceManager2.getInstance().getDeviceInfo(mac);
        // False unless DeviceManager2 holds a connected record and the product is known. A BT chip
        // is then checked through DeviceManager2; any other chip type is checked through
        // RCSPController.
        if (deviceInfo == null || !deviceInfo.isConnected() || product == null) {
            return false;
        }
        if (product.getChipType() == ChipType.BT) {
            return DeviceManager2.getInstance().isConnected(mac);
        }
        return RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getBluetoothDevice(mac));
    }

    /* ─── 公开 API ─── */

    public boolean isEnabled() { return enabled; }

    /**
     * Enabling starts a scan, subject to startSilentScan's guards; disabling posts popup dismissal
     * and stops the scan.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            startSilentScan();
        } else {
            dismissAllPopups();
            stopSilentScan();
        }
    }

    /**
     * Each start resets the per-scan state so macs handled in a previous scan can pop again, and
     * it registers the scan-result listener again.
     */
    public void startSilentScan() {
        if (!enabled || scanning) return;

        if (!canStartSilentScan()) {
            LogUtil.info(TAG, "当前状态不允许静默扫描");
            return;
        }

        LogUtil.info(TAG, "开始静默扫描");
        scanning = true;
        handledMacs.clear();
        pendingQueue.clear();
        popupPending.set(false);
        scanModel.setDeviceListListener(deviceInfoList -> handleScanResults(deviceInfoList));
        BleScanManager.getInstance().startScan();
    }

    /**
     * No-op when not scanning. popupPending is left as it is here and is reset by the next
     * startSilentScan.
     */
    public void stopSilentScan() {
        if (!scanning) return;
        LogUtil.info(TAG, "停止静默扫描");
        scanning = false;
        BleScanManager.getInstance().stopScan();
        pendingQueue.clear();
        handledMacs.clear();
        delayPending = false;
        if (queueHandler != null) queueHandler.removeCallbacks(drainTask);
        scanModel.stopScan();
    }

    public void dismissAllPopups() {
        mainHandler.post(() -> dismissFragments());
    }

    /**
     * Loads the stored enabled flag and registers both listeners, but does not start scanning
     * itself.
     */
    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        PrefsManager prefs = PrefsManager.getInstance(context);
        this.enabled = prefs.getBoolean(KEY_ENABLED, true);

        BleScanManager.getInstance().addConnectionListener(new BleScanManager.ConnectionListener() {
            @Override public void onDeviceConnectionStateChange(BluetoothDevice device, int state) {}
            @Override public void onDeviceDiscovered(BluetoothDevice device, BleAdvMsg msg) {
                handleAdvertisement(device, msg);
            }
            @Override public void onConnectionChange(BluetoothDevice device, int state) {
                if (state == 0) {  // 0=断开
                    checkBluetoothDisconnect();
                }
            }
        });
        DeviceManager2.getInstance().addListener(scanListener);
    }
}
