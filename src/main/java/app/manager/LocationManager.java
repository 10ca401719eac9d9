/*
 * Runs one shared location client and orientation sensor and passes their updates to registered
 * callbacks. Callers register through requestLocation, which adds the callback and lazily builds
 * and starts the client; every successful fix and every heading change then goes to each
 * registered callback. requestLocationWithTimeout also schedules removal of the callback and a
 * conditional stop on the main-thread handler, and stopLocation halts both sources and cancels any
 * pending stop. Removing a callback by itself does not stop the client.
 */
package app.manager;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.OrientationUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LocationManager extends BDAbstractLocationListener {
    /**
     * Copy-on-write, so the notify loops can keep iterating while a callback adds or removes
     * listeners during delivery.
     */
    private final Set<LocationCallback> listeners = new CopyOnWriteArraySet<>();
    private LocationClient locationClient;
    private BDLocation lastLocation;
    private final OrientationUtil.OnOrientationListener orientationListener = this::notifyOrientationChanged;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared runnable, so the removeCallbacks in stopLocation cancels every pending timed stop
     * at once; pending per-listener removals are not cancelled.
     */
    private final Runnable locationStopper = this::stopLocationIfUnused;
    private OrientationUtil orientationUtil;

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return LocationManagerHolder.get();
    }

    private abstract static class LocationManagerHolder {
        private static final LocationManager instance = new LocationManager();

        static LocationManager get() {
            return instance;
        }
    }

    private void removeListenerSafely(LocationCallback listener) {
        removeListener(listener);
    }

    private void stopLocationIfUnused() {
        if (listeners.isEmpty()) {
            stopLocation();
        }
    }

    private void notifyOrientationChanged(float degree) {
        for (LocationCallback listener : listeners) {
            listener.onOrientationChanged(degree);
        }
    }

    private void notifyLocationReceived(BDLocation location) {
        for (LocationCallback listener : listeners) {
            listener.onLocationReceived(location);
        }
    }

    private void startLocation() {
        LogUtil.info("LocationManager", "startLocation");
        // Built only once; if the constructor throws, the field stays null, the check below skips
        // starting, and the next request retries creation.
        if (locationClient == null) {
            try {
                LocationClient.setAgreePrivacy(true);
                locationClient = new LocationClient(ContextUtil.getAppContext());
                LocationClientOption option = new LocationClientOption();
                option.setIsNeedAddress(true);
                option.setNeedNewVersionRgc(true);
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setOpenGnss(true);
                option.setCoorType("bd09ll");
                option.setScanSpan(2000);
                option.setNeedDeviceDirect(true);
                locationClient.setLocOption(option);
                locationClient.registerLocationListener(this);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("LocationManager", "startLocation exception！");
            }
        }

        if (locationClient != null) {
            // The orientation helper is created only after a client exists, and it is started and
            // stopped together with the client.
            if (orientationUtil == null) {
                orientationUtil = new OrientationUtil(ContextUtil.getAppContext());
                orientationUtil.setOnOrientationListener(orientationListener);
            }

            // Repeat requests while the client runs only register their listener; client and
            // sensor start once until stopLocation is called.
            if (!locationClient.isStarted()) {
                LogUtil.info("LocationManager", "start location");
                locationClient.start();
                orientationUtil.start();
            }
        }
    }


    public void addListener(LocationCallback listener) {
        // Null and already-registered callbacks are ignored, so a callback receives each update at
        // most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationCallback listener) {
        listeners.remove(listener);
    }

    public void requestLocation(LocationCallback listener) {
        // A null callback returns before startLocation, so it never starts the client.
        if (listener == null) return;
        addListener(listener);
        startLocation();
    }

    public void requestLocationWithTimeout(LocationCallback listener, long timeoutMs) {
        requestLocation(listener);
        // Both runnables fire after timeoutMs on the main looper. The first drops only this
        // listener; the stopper then stops the shared client only if no listener remains.
        handler.postDelayed(() -> removeListenerSafely(listener), timeoutMs);
        handler.postDelayed(locationStopper, timeoutMs);
    }

    public void stopLocation() {
        LogUtil.info("LocationManager", "stopLocation");
        new Throwable().printStackTrace();
        if (locationClient != null) {
            // Drops pending timed stops because the client is stopping now; a later request is
            // then not stopped early by an older timeout.
            handler.removeCallbacks(locationStopper);
            locationClient.stop();
        }
        if (orientationUtil != null) {
            orientationUtil.stop();
        }
    }

    /**
     * Abstract class rather than interface, so subclasses must implement only onLocationReceived;
     * orientation updates are optional.
     */
    public static abstract class LocationCallback {
        public abstract void onLocationReceived(BDLocation location);

        /**
         * 方向改变
         */
        public void onOrientationChanged(float degree) {

        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {
        super.onConnectHotSpotMessage(s, i);
        LogUtil.info("LocationManager", "onConnectHotSpotMessage s = " + s + " i =" + i);
    }

    @Override
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
        LogUtil.error("LocationManager", "onLocDiagnostic Message " + " locType=" + locType + "code=" + diagnosticType + diagnosticMessage);
    }

    @Override
    public void onReceiveLocString(String s) {
        super.onReceiveLocString(s);
        LogUtil.info("LocationManager", "onReceiveLocString = " + s);
    }

    /**
     * 位置回调,每次定位结束回调一次这个方法
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        LogUtil.info("LocationManager", "onReceiveLocation = " + bdLocation);
        if (bdLocation == null) return;
        // Stored for every non-null result, including failed fix types, while listeners see only
        // the success codes checked below.
        this.lastLocation = bdLocation;

        int code = bdLocation.getLocType();
        // 61 GPS定位成功；161 网络定位成功；66 离线定位结果
        if (code == 61 || code == 161 || code == 66) {
            notifyLocationReceived(bdLocation);
        }

    }

    @Override
    public void onReceiveVdrLocation(BDLocation bdLocation) {
        super.onReceiveVdrLocation(bdLocation);
        LogUtil.info("LocationManager", "onReceiveVdrLocation = " + bdLocation);
    }
}
