// Stand-in for the JL Bluetooth SDK's custom-command parameter (com.jieli.bluetooth, not served by any
// registry): the raw payload bytes.
package com.jieli.bluetooth.bean.parameter;

public class CustomParam {
    private final byte[] data;

    public CustomParam(byte[] data) {
        this.data = data;
    }

    public byte[] getParamData() {
        return data;
    }
}
