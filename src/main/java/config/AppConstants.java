package config;

import android.Manifest;

/**
 * App-wide constants and the few values screens hand on to each other.
 */
public final class AppConstants {
    private AppConstants() {
    }

    /** Company id an earphone must report in its auth info to be offered for pairing. */
    public static final int CID = 1;

    /** The device's company id (CID), handed to the AI part in the device's identity. */
    public static final int deviceModel = CID;

    /** Left earphone battery in percent, written by the device page; the OTA check reads it. */
    public static int leftBattery;

    /** Set when a device was renamed or removed, so lists reload. */
    public static boolean deviceChanged;

    /** Set when the language changed, so pages recreate. */
    public static boolean languageChanged;

    /** Bluetooth scan and connect (Android 12+), with location. */
    public static final String[] permissionsAboveR = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Location, which scanning needs up to Android 11. */
    public static final String[] permissionsUpToR = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] SCAN_PERMISSIONS = permissionsAboveR;
    public static final String[] LEGACY_SCAN_PERMISSIONS = permissionsUpToR;
    public static final String[] BLUETOOTH_PERMISSIONS_S = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT};
    public static final String[] BLUETOOTH_PERMISSIONS_LEGACY = permissionsUpToR;

    /** Location with notifications (Android 13+), for finding a device. */
    public static final String[] PERMISSION_NOTIFICATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
    public static final String[] PERMISSION_DEFAULT = permissionsUpToR;
}
