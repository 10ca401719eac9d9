// Stand-in for the JL Bluetooth SDK's custom-command response (com.jieli.bluetooth, not served by any
// registry): the bytes the simulated earphone answers with.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.CommonResponse;

public class CustomResponse extends CommonResponse {
    private final byte[] data;

    public CustomResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
