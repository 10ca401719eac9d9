// Stand-in for the JL Bluetooth SDK's command (com.jieli.bluetooth, not served by any registry): the
// parameter sent, and the status and response the simulated earphone answers with (status 0 = done).
package com.jieli.bluetooth.bean.base;

import com.jieli.bluetooth.bean.parameter.CustomParam;

import java.util.Arrays;

public class CommandBase {
    private CustomParam param;
    private CommonResponse response;
    private int status;

    public CustomParam getParam() {
        return param;
    }

    public void setParam(CustomParam param) {
        this.param = param;
    }

    public CommonResponse getResponse() {
        return response;
    }

    public void setResponse(CommonResponse response) {
        this.response = response;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{param=" + (param == null ? null : Arrays.toString(param.getParamData()))
                + ", status=" + status + "}";
    }
}
