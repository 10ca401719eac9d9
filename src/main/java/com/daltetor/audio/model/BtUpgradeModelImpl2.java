/*
 * Runs a firmware upgrade in two calls that must come in order. fetchFirmwareInfo asks the server
 * for product info and stores the installed version, the download URL, the target version and its
 * description in the shared otaInfo. startUpgrade then reads those fields back, downloads the
 * file, saves it and hands it to UpgradeManager. Progress and outcome go to the listener passed to
 * startUpgrade, with failures reported as UpgradeError codes.
 */
package com.daltetor.audio.model;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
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

import java.io.File;
import java.util.List;
import java.util.Locale;

import api.ApiClient;
import config.AppConstants;
import app.manager.DeviceManager2;
import com.jieli.jl_bt_ota.impl.UpgradeManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BtUpgradeModelImpl2 implements BtUpgradeModel {

    private final UpgradeManager otaManager;
    private final RCSPController rcspController;
    /**
     * Written by fetchFirmwareInfo and read by startUpgrade, which refuses to run without a target
     * version and URL in it.
     */
    private final OtaInfo otaInfo;

    private BtUpgradeModel.IDataCallback dataCallback;
    private BtUpgradeModel.IUpgradeListener upgradeListener;

    public BtUpgradeModelImpl2() {
        otaManager = new UpgradeManager(ContextUtil.getAppContext());
        rcspController = RCSPController.getInstance();
        otaInfo = new OtaInfo();
    }

    @Override
    public void setDataCallback(BtUpgradeModel.IDataCallback callback) {
        this.dataCallback = callback;
    }

    @Override
    public void fetchFirmwareInfo() {
        final Product product = DeviceManager2.getInstance().getCurrentProduct();
        // Without a current product nothing is requested and dataCallback is never called.
        if (product == null) return;

        // Network failures are only logged, so the caller hears nothing; an empty body or a
        // non-zero error code is dropped the same way.
        ApiClient.getInstance().getProductInfo(String.valueOf(product.getProductId())).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                LogUtil.info("BtUpgradeModelJLImpl", "getProductInfo error = " + t);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    final ProductInfoResponse infoResponse = (ProductInfoResponse) response.body();
                    if (infoResponse == null || infoResponse.getErrorCode() != 0) return;

                    LogUtil.info("BtUpgradeModelJLImpl", "getProductInfo " + infoResponse);
                    final ProductInfo info = infoResponse.getData();
                    final List<FirmwareFile> firmwareList = info.getFirmwareList();
                    // Only a single firmware file is used as the upgrade source
                    String url = null;
                    // With zero files or several, url stays null, which later makes startUpgrade
                    // fail with UPGRADE_INFO_ERROR.
                    if (firmwareList != null && firmwareList.size() == 1) {
                        final FirmwareFile file = firmwareList.get(0);
                        url = file.getUrl();
                    }
                    // The installed version is read from the connected device when the reply
                    // arrives, not when the request was sent.
                    otaInfo.setVersion(fetchFirmwareVersion());
                    otaInfo.setFirmwareFileUrl(url);
                    otaInfo.setUpgradableVersion(info.getFirmwareVersion());
                    otaInfo.setFirmwareUpgradeDesc(info.getFirmwareUpdateDesc());
                    notifyDataResult(otaInfo);
                }
            }
        });
    }

    @Override
    public void startUpgrade(BtUpgradeModel.IUpgradeListener listener) {
        if (listener == null) return;
        upgradeListener = listener;
        // Blocks the upgrade when the cached left battery is 30 or less, e.g. 30 fails and 31
        // continues.
        if (AppConstants.leftBattery <= 30) {
            listener.onError(UpgradeError.LOW_BATTERY);
            return;
        }

        final Product product = DeviceManager2.getInstance().getCurrentProduct();
        if (product == null) {
            upgradeListener.onError(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }
        final String version = otaInfo.getUpgradableVersion();
        final String url = otaInfo.getFirmwareFileUrl();
        if (StringUtil.isNullOrEmpty(version) || StringUtil.isNullOrEmpty(url)) {
            upgradeListener.onError(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }

        // Combines product name, id and target version, e.g. name X, id 7 and version 1.2 give
        // firmware_upgrade_X_7_1.2.
        final String filename = String.format(Locale.ENGLISH,
                "firmware_upgrade_%s_%s_%s", product.getProductName(), product.getProductId(), version);
        ApiClient.getInstance().downloadFile(url).enqueue(new FirmwareDownloadCallback(filename, listener));
    }

    @Override
    public void onClean() {
        otaManager.release();
    }

    private String fetchFirmwareVersion() {
        String version = DeviceStatusManager.getInstance().getDeviceInfo(rcspController.getUsingDevice()).getVersionName();
        LogUtil.info("BtUpgradeModelJLImpl", "getFirmwareVersion = " + version);
        // A null name becomes empty; otherwise e.g. V1.2.3 becomes 2.3, and a name with no dot is
        // kept whole because indexOf returns -1 and the substring starts at 0.
        if (version == null) return "";
        // Drop everything up to and including the first dot
        return version.substring(version.indexOf(".") + 1);
    }

    private void notifyDataResult(OtaInfo info) {
        if (dataCallback == null) return;
        dataCallback.onResult(info);
    }

    private void startOta(File file, BtUpgradeModel.IUpgradeListener listener) {
        // The file path is set before startOTA so the manager knows which image to send.
        otaManager.setUpgradeFile(file.getPath());
        otaManager.startOTA(new IUpgradeCallback() {
            @Override
            public void onCancelOTA() {
                LogUtil.debug("BtUpgradeModelJLImpl", "onCancelOTA");
                // Cancellation is reported as the same UPGRADE_ERROR as a failure.
                listener.onError(UpgradeError.UPGRADE_ERROR);
            }

            @Override
            public void onError(BaseError error) {
                LogUtil.debug("BtUpgradeModelJLImpl", "onError " + error);
                listener.onError(UpgradeError.UPGRADE_ERROR);
            }

            @Override
            public void onNeedReconnect(String s, boolean b) {

            }

            @Override
            public void onProgress(int type, float progress) {
                // Fractional progress is rounded to an int, e.g. 42.6 becomes 43.
                int ot = Math.round(progress);
                listener.onProgress(ot);
                LogUtil.debug("BtUpgradeModelJLImpl", "onProgress " + type + " " + ot);
            }

            @Override
            public void onStartOTA() {
                LogUtil.debug("BtUpgradeModelJLImpl", "onStartOTA");
                listener.onStart();
            }

            @Override
            public void onStopOTA() {
                LogUtil.debug("BtUpgradeModelJLImpl", "onStopOTA");
                // The end of the OTA is reported to the listener as success.
                listener.onSuccess();
            }
        });
    }

    /**
     * Carries the file name and listener through the download and save steps so that the saved
     * file reaches startOta.
     */
    private class FirmwareDownloadCallback implements Callback {
        private final String fileName;
        private final BtUpgradeModel.IUpgradeListener listener;

        FirmwareDownloadCallback(String fileName, BtUpgradeModel.IUpgradeListener listener) {
            this.fileName = fileName;
            this.listener = listener;
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            upgradeListener.onError(UpgradeError.DOWNLOAD_FILE_ERROR);
        }

        @Override
        public void onResponse(Call call, Response response) {
            LogUtil.info("BtUpgradeModelJLImpl", "downloadUpgradeFile code = " + response.code());
            // Any unsuccessful HTTP response counts as a download error; a successful body is
            // written to disk by DownloadUtil under fileName.
            if (response.isSuccessful()) {
                DownloadUtil.saveNetworkFile(fileName, response, new FileDownloadListener());
            } else {
                upgradeListener.onError(UpgradeError.DOWNLOAD_FILE_ERROR);
            }
        }

        private class FileDownloadListener implements DownloadUtil.DownloadListener {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish(File file) {
                LogUtil.info("BtUpgradeModelJLImpl", "upgradeData len = " + file.length());
                // Hands the saved file straight to the OTA step once writing finishes.
                startOta(file, listener);
            }

            @Override
            public void onFailure() {
                upgradeListener.onError(UpgradeError.DOWNLOAD_FILE_ERROR);
            }
        }
    }
}
