/*
 * Runs runtime permission requests through AndroidX activity-result launchers kept in static maps
 * under a caller-chosen key. registerResultCallback must run first for a key, during activity
 * setup as AndroidX registration requires, and stores the launcher. requestPermission then records
 * the callback under the same key and launches. When the result arrives, the lambda looks up the
 * current callback for that key and reports success only if every returned permission was granted.
 */
package com.selviro.lib.util;

import com.selviro.ai.util.LogUtil;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PermissionsUtil {

    public static final String TAG = "PermissionsUtil";

    public static Map<String, ActivityResultLauncher<String[]>> launcherMap = new HashMap<>();
    public static Map<String, IRequestCallback> requestCallbackMap = new HashMap<>();

    /**
     * 检查多个权限
     *
     * @param context     上下文
     * @param permissions 多个权限
     * @return 是否全部获得权限
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        // An empty array returns true, since there is nothing to deny.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查单个权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return 是否已授权
     */
    public static boolean checkPermission(Context context, String permission) {
        int checkResult = ContextCompat.checkSelfPermission(context, permission);
        return checkResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 注册申请权限回调
     *
     * @param key      回调标识
     * @param activity 注册回调的页面
     */
    public static void registerResultCallback(String key, ComponentActivity activity) {
        // Registering again with the same key replaces the stored launcher.
        ActivityResultLauncher<String[]> launcher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    boolean isAllGranted = !result.isEmpty();
                    Iterator<Map.Entry<String, Boolean>> iterator = result.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Boolean> next = iterator.next();
                        LogUtil.info(TAG, "permission = " + next.getKey() + " isGranted = " + next.getValue());
                        // Any single denied permission fails the whole request; an empty result
                        // map counts as not granted.
                        if (!next.getValue()){
                            isAllGranted = false;
                        }
                    }
                    // The callback is read when the result arrives, so a later requestPermission
                    // with the same key redirects this result; with none stored, the outcome is
                    // only logged.
                    IRequestCallback callback = requestCallbackMap.get(key);
                    if (callback == null){
                        return;
                    }
                    if (isAllGranted) {
                        callback.onSuccess();
                    }else {
                        callback.onFailed();
                    }
                }
        );
        launcherMap.put(key, launcher);
    }


    /**
     * 申请权限
     *
     * @param key         回调标识，需与 registerResultCallback 使用的相同
     * @param permissions 权限列表
     * @param callback    回调
     */
    public static void requestPermission(@NonNull String key, String[] permissions, IRequestCallback callback) {
        // 检查权限列表是否为空
        if (permissions == null || permissions.length == 0 || callback == null) {
            // Invalid input returns without ever calling the callback.
            return;
        }
        // The callback is stored even when no launcher is registered for the key; in that case
        // nothing is launched and the callback is never called.
        requestCallbackMap.put(key, callback);
        ActivityResultLauncher<String[]> launcher = launcherMap.get(key);
        if (launcher != null){
            launcher.launch(permissions);
        }
    }


    /**
     * Receives one call per completed request: onSuccess when all requested permissions were
     * granted, else onFailed.
     */
    public interface IRequestCallback {
        void onSuccess();
        void onFailed();
    }
}
