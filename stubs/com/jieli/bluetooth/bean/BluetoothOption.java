// Stand-in for the JL Bluetooth SDK's connection options (com.jieli.bluetooth, not served by any
// registry): the controller keeps the option it is configured with; the simulated earphone needs no
// priority and always passes device authentication.
package com.jieli.bluetooth.bean;

public class BluetoothOption {
    private int priority;
    private boolean useDeviceAuth;

    public static BluetoothOption createDefaultOption() {
        return new BluetoothOption();
    }

    public BluetoothOption setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public BluetoothOption setUseDeviceAuth(boolean useDeviceAuth) {
        this.useDeviceAuth = useDeviceAuth;
        return this;
    }
}
