/*
 * Feeds firmware details and over-the-air upgrades for the device on DeviceManager2's current
 * connection. The constructor captures that connection's comm manager, wraps it in an OtaManager
 * and registers OTA message handlers. It then observes the firmware version and battery power.
 * Version and server data fill one shared otaInfo that is pushed to dataCallback, while battery
 * data is only cached for the upgrade check. startUpgrade validates state, downloads and saves the
 * firmware and hands the bytes to otaManager, whose events reach upgradeListener through
 * otaListener. onClean undoes the registrations.
 */
package com.daltetor.audio.model;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import app.manager.DeviceManager2;

import com.galvozo.devicemanager.DefaultDeviceCommManager;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.models.DevicePower;
import com.galvozo.fota.OtaManager;
import com.galvozo.fota.cmd.notification.OtaStateNotificationCallable;
import com.galvozo.fota.cmd.response.OtaInfoResponseCallable;
import com.galvozo.utils.FileUtils;
import com.daltetor.audio.bean.BatteryInfo;
import com.daltetor.audio.bean.FirmwareFile;
import com.daltetor.audio.bean.OtaInfo;
import com.daltetor.audio.bean.ProductInfo;
import com.daltetor.audio.bean.ProductInfoResponse;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.bean.enums.UpgradeError;
import com.selviro.ai.util.ContextUtil;
import com.selviro.lib.util.DownloadUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import api.ApiClient;

import device.BluetoothDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BtUpgradeModelImpl implements BtUpgradeModel {
    /**
     * Captured once at construction and may be null. In that case OTA requests are dropped and no
     * observers are attached.
     */
    private final DefaultDeviceCommManager deviceCommManager;
    private Handler handler = new Handler(Looper.getMainLooper());
    private IDataCallback dataCallback;
    /**
     * One object filled from two sources: the version from the observer and the server fields from
     * fetchFirmwareInfo; startUpgrade reads both server fields.
     */
    private final OtaInfo otaInfo = new OtaInfo();
    /**
     * Written only by the power observer and read by isBatteryOk, so its values are whatever the
     * last power report held.
     */
    private final BatteryInfo batteryInfo = new BatteryInfo();
    private final OtaManager otaManager;
    /**
     * Set by startUpgrade and read by otaListener and the download callbacks.
     */
    private IUpgradeListener upgradeListener;
    /**
     * Kept in fields so that onClean removes the same observer instances it added.
     */
    private Observer<Integer> firmwareVersionObserver = integer -> onFirmwareVersion(integer);
    private Observer<DevicePower> powerObserver = devicePower -> onDevicePower(devicePower);

    public BtUpgradeModelImpl() {
        deviceCommManager = DeviceManager2.getInstance().getCurrentCommManager();
        // otaListener is already set here, because field initialisers run before the constructor
        // body.
        otaManager = new OtaManager(new OtaManager.RequestDelegate() {
            @Override
            public void sendRequest(Request request) {
                if (deviceCommManager == null) {
                    return;
                }
                deviceCommManager.sendRequest(request);
            }

            @Override
            public void sendRequest(Request request, DeviceCommManager.RequestCallback callback) {
                if (deviceCommManager == null) {
                    return;
                }
                deviceCommManager.sendRequest(request, callback);
            }
        }, otaListener);
        // Without a comm manager the OTA manager exists, but no handlers or observers are
        // registered.
        if (deviceCommManager == null) {
            return;
        }
        BluetoothDeviceInfo connection = DeviceManager2.getInstance().getCurrentConnection();
        if (connection != null) {
            // The callback holds the connection current at construction and counts every OTA retry
            // on it.
            otaManager.setRetryCallback(new OtaManager.RetryCallback() {
                @Override
                public void beforeRetryCallback() {
                    // Count each OTA retry on the current connection
                    connection.setRetryCount(connection.getRetryCount() + 1);
                }
            });
        }
        // The notification code routes OTA state messages to otaManager and the response code uses
        // OtaInfoResponseCallable; onClean unregisters both codes.
        deviceCommManager.registerNotificationCallback((byte) 0xA3, OtaStateNotificationCallable.class, otaManager);
        deviceCommManager.registerResponseCallable((byte) 0xA0, OtaInfoResponseCallable.class);
        // Posted to the main looper because LiveData.observeForever must run on the main thread.
        handler.post(() -> observeDeviceState());
    }

    /**
     * A side whose power is null is skipped, so it keeps its earlier values in batteryInfo.
     */
    private void onDevicePower(DevicePower devicePower) {
        LogUtil.info("BtUpgradeModelImpl", "DevicePower " + devicePower);
        if (devicePower == null) {
            return;
        }
        if (devicePower.getLeftSidePower() != null) {
            batteryInfo.setLeftBattery(devicePower.getLeftSidePower().getPowerLevel());
            batteryInfo.setLeftCharging(devicePower.getLeftSidePower().isCharging());
        }
        if (devicePower.getRightSidePower() != null) {
            batteryInfo.setRightBattery(devicePower.getRightSidePower().getPowerLevel());
            batteryInfo.setRightCharging(devicePower.getRightSidePower().isCharging());
        }
        if (devicePower.getCasePower() != null) {
            batteryInfo.setCaseBattery(devicePower.getCasePower().getPowerLevel());
            batteryInfo.setCaseCharging(devicePower.getCasePower().isCharging());
        }
    }

    private void onFirmwareVersion(Integer version) {
        LogUtil.info("BtUpgradeModelImpl", "firmware version = " + version);
        if (version == null) {
            return;
        }
        otaInfo.setVersion(formatVersion(version));
        notifyDataCallback(otaInfo);
    }

    /**
     * Both earbuds need at least 60; the case is not checked. With left 80 and right 59 this
     * returns false, while 60 and 60 passes.
     */
    private boolean isBatteryOk() {
        int leftBattery = batteryInfo.getLeftBattery();
        int rightBattery = batteryInfo.getRightBattery();
        if (leftBattery < 60 || rightBattery < 60) {
            return false;
        }
        return true;
    }

    private boolean isMusicActive() {
        AudioManager audioService = (AudioManager) ContextUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audioService != null && audioService.isMusicActive();
    }

    /**
     * Reached only through the constructor's post, which happens only after deviceCommManager was
     * found non-null.
     */
    private void observeDeviceState() {
        deviceCommManager.getDeviceFirmwareVersion().observeForever(firmwareVersionObserver);
        deviceCommManager.getDevicePower().observeForever(powerObserver);
    }

    /**
     * Turns OtaManager events into listener calls. An allowed update starts the OTA and a refusal
     * reports UPGRADE_ERROR. Every error code becomes UPGRADE_ERROR, and continue and pause are
     * only logged.
     */
    private OtaManager.EventListener otaListener = new OtaManager.EventListener() {
        @Override
        public void onOtaAllowUpdate(boolean isAllowed) {
            LogUtil.info("BtUpgradeModelImpl", "onOtaAllowUpdate " + isAllowed);
            if (isAllowed) {
                otaManager.startOTA();
            } else {
                if (upgradeListener != null) {
                    upgradeListener.onError(UpgradeError.UPGRADE_ERROR);
                }
            }
        }

        @Override
        public void onOtaContinue() {
            LogUtil.info("BtUpgradeModelImpl", "onOtaContinue");
        }

        @Override
        public void onOtaError(int i) {
            LogUtil.info("BtUpgradeModelImpl", "onOtaError");
            if (upgradeListener != null) {
                upgradeListener.onError(UpgradeError.UPGRADE_ERROR);
            }
        }

        @Override
        public void onOtaFinish() {
            LogUtil.info("BtUpgradeModelImpl", "onOtaFinish");
            if (upgradeListener != null) {
                upgradeListener.onSuccess();
            }
        }

        @Override
        public void onOtaPause() {
            LogUtil.info("BtUpgradeModelImpl", "onOtaPause");
        }

        @Override
        public void onOtaProgress(int progress) {
            LogUtil.info("BtUpgradeModelImpl", "onOtaProgress " + progress);
            if (upgradeListener != null) {
                upgradeListener.onProgress(progress);
            }
        }

        @Override
        public void onOtaStart() {
            LogUtil.info("BtUpgradeModelImpl", "onOtaStart");
            if (upgradeListener != null) {
                upgradeListener.onStart();
            }
        }
    };

    private void notifyDataCallback(OtaInfo otaInfo) {
        if (dataCallback == null) {
            return;
        }
        dataCallback.onResult(otaInfo);
    }

    /**
     * Takes bits 16–23, 8–15 and 0–7 and ignores any higher bits. For example, 0x010203 (66051)
     * gives "1.2.3".
     */
    private String formatVersion(int version) {
        int major = ((version >> 16) & 0xFF);
        int minor = ((version >> 8) & 0xFF);
        int patch = (version & 0xFF);
        return major + "." + minor + "." + patch;
    }

    @Override
    public void setDataCallback(IDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Fetches the current comm manager afresh instead of using the captured field. Server data is
     * requested only when a product is known.
     */
    @Override
    public void fetchFirmwareInfo() {
        DefaultDeviceCommManager commManager = DeviceManager2.getInstance().getCurrentCommManager();
        if (commManager == null) {
            return;
        }
        commManager.sendRequest(new DeviceInfoRequest((byte) 0x01));
        commManager.sendRequest(new DeviceInfoRequest((byte) 0x02));

        Product product = DeviceManager2.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        ApiClient.getService().getProductInfo(String.valueOf(product.getProductId())).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                LogUtil.info("BtUpgradeModelImpl", "getProductInfo error = " + t);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A failed status, a null body or a nonzero error code ends quietly without
                // calling dataCallback.
                if (response.isSuccessful()) {
                    ProductInfoResponse body = (ProductInfoResponse) response.body();
                    if (body == null) {
                        return;
                    }
                    if (body.getErrorCode() != 0) {
                        return;
                    }
                    LogUtil.info("BtUpgradeModelImpl", "getProductInfo " + body);
                    ProductInfo productInfo = body.getData();
                    List<FirmwareFile> firmwareFileList = productInfo.getFirmwareList();
                    String firmwareUrl = null;
                    // A URL is taken only when exactly one file is listed. With zero or several it
                    // stays null, and startUpgrade then reports UPGRADE_INFO_ERROR.
                    if (firmwareFileList != null && firmwareFileList.size() == 1) {
                        firmwareUrl = firmwareFileList.get(0).getUrl();
                    }

                    otaInfo.setFirmwareFileUrl(firmwareUrl);
                    otaInfo.setUpgradableVersion(productInfo.getFirmwareVersion());
                    otaInfo.setFirmwareUpgradeDesc(productInfo.getFirmwareUpdateDesc());
                    notifyDataCallback(otaInfo);
                }
            }
        });
    }

    /**
     * Checks run in order: product, music playing, battery, upgrade info. The first failure
     * reports its error and returns. The battery check depends on power data already observed.
     */
    @Override
    public void startUpgrade(IUpgradeListener upgradeListener) {
        if (upgradeListener == null) {
            return;
        }
        this.upgradeListener = upgradeListener;

        Product product = DeviceManager2.getInstance().getCurrentProduct();
        if (product == null) {
            upgradeListener.onError(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }

        if (isMusicActive()) {
            upgradeListener.onError(UpgradeError.IS_PLAYING);
            return;
        }

        if (!isBatteryOk()) {
            upgradeListener.onError(UpgradeError.LOW_BATTERY);
            return;
        }

        String upgradableVersion = otaInfo.getUpgradableVersion();
        String firmwareFileUrl = otaInfo.getFirmwareFileUrl();
        // Both values come from a completed fetchFirmwareInfo; until that succeeds this check
        // fails.
        if (StringUtil.isNullOrEmpty(upgradableVersion) || StringUtil.isNullOrEmpty(firmwareFileUrl)) {
            upgradeListener.onError(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }

        // For a product named "X" with id 12 and version "1.2.3" this yields
        // "firmware_upgrade_X_12_1.2.3".
        String fileName = String.format(Locale.ENGLISH, "firmware_upgrade_%s_%s_%s", product.getProductName(), product.getProductId(), upgradableVersion);

        ApiClient.getService().downloadFile(firmwareFileUrl).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                // Uses the field, so it reports to whichever listener the latest startUpgrade
                // stored.
                BtUpgradeModelImpl.this.upgradeListener.onError(UpgradeError.DOWNLOAD_FILE_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("BtUpgradeModelImpl", "downloadUpgradeFile code = " + response.code());
                if (response.isSuccessful()) {
                    DownloadUtil.saveNetworkFile(fileName, response, new DownloadUtil.DownloadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(File file) {
                            byte[] upgradeData;
                            try {
                                // Reads the whole downloaded file into memory before handing it
                                // over.
                                upgradeData = FileUtils.readFile(file.getAbsolutePath());
                            } catch (IOException e) {
                                BtUpgradeModelImpl.this.upgradeListener.onError(UpgradeError.DOWNLOAD_FILE_ERROR);
                                return;
                            }
                            LogUtil.info("BtUpgradeModelImpl", "upgradeData len = " + upgradeData.length);

                            // Data and packet size are set before prepareToUpdate; the packet size
                            // follows the connection's maximum payload.
                            otaManager.setOtaData(upgradeData);
                            otaManager.setPacketSize(deviceCommManager.getMaxPayloadSize());
                            otaManager.prepareToUpdate();
                        }

                        @Override
                        public void onFailure() {
                            BtUpgradeModelImpl.this.upgradeListener.onError(UpgradeError.DOWNLOAD_FILE_ERROR);
                        }
                    });
                } else {
                    BtUpgradeModelImpl.this.upgradeListener.onError(UpgradeError.DOWNLOAD_FILE_ERROR);
                }
            }
        });
    }

    /**
     * Removes exactly the observers and codes that the constructor registered. It then resets
     * otaManager, which always exists.
     */
    @Override
    public void onClean() {
        if (deviceCommManager != null) {
            deviceCommManager.getDevicePower().removeObserver(powerObserver);
            deviceCommManager.getDeviceFirmwareVersion().removeObserver(firmwareVersionObserver);
            deviceCommManager.unregisterResponseCallable((byte) 0xA0);
            deviceCommManager.unregisterNotificationCallback((byte) 0xA3);
        }
        otaManager.reset();
    }
}
