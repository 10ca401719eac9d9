/*
 * Sets up two speech SDKs, the SparkChain engine and the AiHelper engine, after the service
 * country has been refreshed, and tears them down again when the account or region changes.
 * initSDK asks ServiceLocationManager to refresh, then initSDKAfterLocationResolved queues a run
 * on one worker thread. That run checks the license and platform, reuses the existing setup when
 * uid and region match the last run, or else uninitialises and calls initIflySDK. The instance
 * fields record the last uid, the last region and each engine's status, which the next run uses to
 * decide whether to start over.
 */
package com.selviro.ai.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.BaseLibrary;
import com.iflytek.aikit.core.CoreListener;
import com.iflytek.aikit.core.ErrType;
import com.iflytek.sparkchain.core.SparkChain;
import com.iflytek.sparkchain.core.SparkChainConfig;
import com.iflytek.sparkchain.core.common.ApiType;
import com.selviro.ai.constant.Key;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDKInitManager {

    private static final String TAG = "SDKInitManager";

    /**
     * Handles AiHelper status events. Only an AUTH event changes state: code 0 starts the wake
     * engine and marks AiHelper ready, and any other code marks it not ready.
     */
    private final CoreListener coreListener;
    /**
     * 科大讯飞SDK的初始化状态标志
     */
    private static volatile boolean isSDKInit = false;
    /**
     * Region and uid of the last completed run, compared on the next run to decide whether the
     * engines must be restarted.
     */
    private boolean isOverseaLastInit = false;
    private boolean isAIKitInit = false;
    private boolean isValdaTorInit = false;
    /**
     * Also written by initValdaTorSDK when SparkChain init returns 0, not only at the end of a
     * worker run.
     */
    private String lastUid = null;
    private Context appContext;
    /**
     * One worker thread, so init runs never overlap and later requests wait for earlier ones to
     * finish.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set before a run is queued and cleared on each exit path inside the run, so it stays true
     * while runs are waiting or active.
     */
    private volatile boolean isInInit = false;

    private SDKInitManager() {
        coreListener = (ErrType type, int code) -> {
            Log.i(TAG, "core listener code:" + code);
            switch (type) {
                case AUTH:
                    if (code == 0) {
                        // The wake engine is started only after authorisation succeeds, not when
                        // initEntry is called.
                        LogUtil.debug(TAG, "SDK授权成功");
                        //初始化科大讯飞的唤醒引擎
                        IVWManager.getInstance().initIVW();
                        isAIKitInit = true;
                    } else {
                        LogUtil.error(TAG, "SDK授权失败，授权码为:" + code);
                        isAIKitInit = false;
                    }
                    break;
                case HTTP:
                    LogUtil.debug(TAG, "SDK状态：HTTP认证结果" + code);
                    break;
                default:
                    LogUtil.debug(TAG, "SDK状态：其他错误" + code);
                    break;
            }
        };
    }

    /**
     * Copies an asset tree into the same relative path under the app files directory, recursing
     * into folders. For example, asset "iflytek/a/b.bin" becomes filesDir/iflytek/a/b.bin. An
     * IOException is logged and ends the copy of that branch.
     */
    private void copyAiKitRes2Phone(Context context, String assetFileName) {
        try {
            String[] assetsFileList = context.getAssets().list(assetFileName);
            if (assetsFileList == null) {
                return;
            }
            // AssetManager.list returns an empty array for a plain file, so a non-empty list means
            // a folder to recreate and walk.
            if (assetsFileList.length > 0) {
                File dir = new File(context.getFilesDir().getAbsolutePath() + File.separator + assetFileName);
                dir.mkdirs();
                for (String item : assetsFileList) {
                    String childPath = assetFileName + File.separator + item;
                    copyAiKitRes2Phone(context, childPath);
                    // Rebuilds the parent path from childPath before the next item, so each
                    // sibling is joined to the same folder.
                    assetFileName = childPath.substring(0, childPath.lastIndexOf(File.separator));
                }
            } else {
                InputStream is = context.getAssets().open(assetFileName);
                File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + assetFileName);
                Log.i("copyAssets2Phone", "file:" + file);
                // A non-empty file that already exists is kept, so an asset with the same name but
                // new content is not copied again.
                if (file.exists() && file.length() != 0) {
                    LogUtil.debug(TAG, "文件已存在，无需复制 " + file.getName());
                    is.close();
                    return;
                }
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
                LogUtil.debug(TAG, "文件复制完毕 " + file.getName());
            }
        } catch (IOException e) {
            LogUtil.debug(TAG, "copyAssetsRes2Phone error " + e.getMessage());
        }
    }

    /**
     * The holder class is loaded on the first call, which creates the single instance lazily and
     * thread-safely.
     */
    public static SDKInitManager getInstance() {
        return SDKInitManager.Singleton.getInstance();
    }

    private void initAiKitSDK(String uid) {
        if (appContext == null) {
            LogUtil.error(TAG, "initAiKitSDK Not init");
            return;
        }
        LogUtil.debug(TAG, "initAiKitSDK");
        // Points at the same folder that copyAiKitRes2Phone fills from the "iflytek" assets, so
        // the copy must finish before initEntry.
        String workDir = appContext.getFilesDir() + File.separator + "iflytek" + File.separator;
        copyAiKitRes2Phone(appContext, "iflytek");
        boolean isOversea = SettingsManager.getInstance().isOversea();
        // isOversea picks the credential set. authInterval is 60*60*24 = 86400.
        BaseLibrary.Params params = BaseLibrary.Params.builder()
            .appId(Key.getIflyAppIdOld(isOversea))
            .apiKey(Key.getIflyApiKeyOld(isOversea))
            .apiSecret(Key.getIflyApiSecretOld(isOversea))
            .workDir(workDir)
            .customDeviceId(uid)
            .authInterval(60 * 60 * 24)
            .build();

        // The host must be set before initEntry so the entry uses the regional endpoint.
        if (isOversea) {
            //设置AI能力全局配置的海外域名
            AiHelper.getInst().setConfig("host", "aee-api-gp.xf-yun.com");
        } else {
            AiHelper.getInst().setConfig("host", "aee.xf-yun.com");
        }
        // 初始化能力
        AiHelper.getInst().registerListener(coreListener);
        // coreListener is registered just before this call so that its AUTH handling covers this
        // entry.
        AiHelper.getInst().initEntry(appContext, params);
        // Set to true as soon as initEntry returns. coreListener can later set it to false if
        // authorisation fails.
        isAIKitInit = true;
    }

    /**
     * 初始化科大讯飞SDK
     */
    private synchronized void initSDKAfterLocationResolved(ISDKInitCallback callback) {
        // Falls back to the app context from ContextUtil on the first call and keeps it for later
        // calls.
        Context context = appContext;
        if (context == null) {
            context = ContextUtil.getAppContext();
            appContext = context;
        }
        if (isInInit) {
            // The caller queues behind the running init on the single worker thread, which then
            // finds the SDK initialised and answers this callback too.
            LogUtil.debug(TAG, "SDK正在初始化中");
        }
        isInInit = true;
        executorService.execute(() -> {
            // With no callback the run ends without touching either engine.
            if (callback == null) {
                LogUtil.error(TAG, "callback is null");
                isInInit = false;
                return;
            }
            String uid = AuthManager.getInstance().getLicense();
            // With no license the run returns without calling the callback, so a caller waiting on
            // onSuccess gets no answer.
            if (StringUtil.isNullOrEmpty(uid)) {
                LogUtil.warn(TAG, "SDK初始化 skipped: license is empty");
                isInInit = false;
                return;
            }
            boolean isOversea = SettingsManager.getInstance().isOversea();
            if (AuthManager.getInstance().isAiPlatformSupportMsOnly()) {
                LogUtil.debug(TAG, "isSupportMsOnly direct success");
                // This branch and the next one call onSuccess on the worker thread. Only the full
                // init path posts it to the main thread.
                callback.onSuccess();
                isInInit = false;
                return;
            }
            // 如果已初始化且UID相同，直接回调成功
            if (isSDKInit && isOverseaLastInit == isOversea && uid.equals(lastUid)) {
                callback.onSuccess();
                isInInit = false;
                return;
            }
            // 如果已初始化但服务端或用户切换了，需要清除语言缓存并重新初始化
            if (isSDKInit && (isOverseaLastInit != isOversea || !uid.equals(lastUid))) {
                LanguageHelper.removeLanguageCache();
                unInitIflySDK(uid);
            }
            initIflySDK(uid);
            // This records that a run completed, not that each engine succeeded. Per-engine
            // results are kept in isValdaTorInit and isAIKitInit.
            isSDKInit = true;
            // Posted to the main looper. isOverseaLastInit and lastUid are written after the post,
            // still on the worker thread.
            mainHandler.post(() -> {
                callback.onSuccess();
            });
            isOverseaLastInit = isOversea;
            lastUid = uid;
            isInInit = false;
        });
    }

    private void initValdaTorSDK(String uid) {
        if (appContext == null) {
            LogUtil.error(TAG, "appContext Not init");
            return;
        }
        LogUtil.debug(TAG, "initValdaTorSDK");
        // SparkChain uses the current credentials and picks TYPE_SG or TYPE_CH from the same
        // isOversea flag that selects the AiHelper host.
        SparkChainConfig sdkConfig = SparkChainConfig.builder();
        sdkConfig.appID(Key.getIflyAppId())
            .apiKey(Key.getIflyApiKey())
            .apiSecret(Key.getIflyApiSecret())
            .uid(uid)//用户uid
            .apiType(SettingsManager.getInstance().isOversea() ? ApiType.TYPE_SG : ApiType.TYPE_CH)
            .logPath(LogUtil.getCurrentLogFilePrefix() + "valdator.log")
            .logLevel(0);//日志配置
        int ret = SparkChain.getInst().init(appContext, sdkConfig);
        LogUtil.debug(TAG, "initValdaTorSDK result " + ret);
        // Only a return of 0 counts as success, and only then is lastUid updated here.
        if (ret == 0) {
            lastUid = uid;
            isValdaTorInit = true;
        } else {
            isValdaTorInit = false;
        }
    }

    /**
     * SparkChain is started before AiHelper. Each one sets its own status flag.
     */
    public void initIflySDK(String uid) {
        LogUtil.debug(TAG, "initIflySDK uid = " + uid);
        LogUtil.debug(TAG, "initIflySDK isOversea = " + SettingsManager.getInstance().isOversea());
        initValdaTorSDK(uid);
        initAiKitSDK(uid);
    }

    /**
     * 初始化 SDK
     */
    public void initSDK(ISDKInitCallback callback) {
        // The country is refreshed first because the region can affect isOversea. When the country
        // is already known, refresh calls back on the caller's thread before it returns.
        ServiceLocationManager.getInstance().refresh(countryCode -> initSDKAfterLocationResolved(callback));
    }

    public interface ISDKInitCallback {
        void onSuccess();
    }

    public boolean isInInit() {
        return isInInit;
    }

    public boolean isSDKInit() {
        return isSDKInit;
    }

    /**
     * Stops the wake engine first, then SparkChain and AiHelper, and clears both engine flags.
     * isSDKInit is not reset here.
     */
    public void unInitIflySDK(String uid) {
        IVWManager.getInstance().unInit();
        SparkChain.getInst().unInit();
        AiHelper.getInst().unInit();
        isAIKitInit = false;
        isValdaTorInit = false;
    }

    //使用内部类的方式实现单例模式
    private static final class Singleton {
        /**
         * Holder-class singleton. Class loading makes creating the instance thread-safe without
         * locking.
         */
        private static final SDKInitManager instance = new SDKInitManager();

        static SDKInitManager getInstance() {
            return instance;
        }
    }
}
