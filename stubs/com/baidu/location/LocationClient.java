// Stand-in for the Baidu location SDK's client (com.baidu.location, not served by any registry; no
// Baidu positioning service): reports the device's location from Android's LocationManager, by the
// network provider and, with setOpenGnss(true), by satellite, on the main looper. When started it first
// reports the last known position (type 66), then each new fix (61 satellite, 161 network), with the
// address line from Android's Geocoder when setIsNeedAddress(true). Without location permission or an
// enabled provider it reports type 62 (no fix). Like the SDK, it needs the privacy consent first.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location, LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) {
        if (!agreePrivacy) throw new IllegalStateException("Privacy consent not given (LocationClient.setAgreePrivacy)");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        Location last = null;
        boolean requested = false;
        try {
            for (String provider : manager.getProviders(true)) {
                boolean wanted = LocationManager.NETWORK_PROVIDER.equals(provider)
                        || (option.openGnss && LocationManager.GPS_PROVIDER.equals(provider));
                if (!wanted) continue;
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
                requested = true;
            }
        } catch (SecurityException e) {
            requested = false;
        }
        if (!requested) {
            stop();
            handler.post(() -> deliver(new BDLocation(0, 0, 62, null)));
        } else if (last != null) {
            report(last, 66);
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(updates);
    }

    private void report(Location location, int locType) {
        if (option.scanSpan < 1000) stop();
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (!option.needAddress || !Geocoder.isPresent()) {
            handler.post(() -> deliver(new BDLocation(lat, lng, locType, null)));
            return;
        }
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(lat, lng, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    handler.post(() -> deliver(new BDLocation(lat, lng, locType, addressLine(addresses))));
                }

                @Override
                public void onError(String message) {
                    handler.post(() -> deliver(new BDLocation(lat, lng, locType, null)));
                }
            });
        } else {
            new Thread(() -> {
                String address = null;
                try {
                    address = addressLine(geocoder.getFromLocation(lat, lng, 1));
                } catch (Exception ignored) {
                    // no address for this fix
                }
                String line = address;
                handler.post(() -> deliver(new BDLocation(lat, lng, locType, line)));
            }, "LocationClient-geocoder").start();
        }
    }

    private static String addressLine(List<Address> addresses) {
        return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : listeners) listener.onReceiveLocation(location);
    }
}
