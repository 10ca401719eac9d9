// Stand-in for the JL Bluetooth SDK's command builder (com.jieli.bluetooth, not served by any
// registry): wraps the app's payload in a custom command.
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public class CommandBuilder {

    public static CustomCmd buildCustomCmd(byte[] data) {
        CustomCmd cmd = new CustomCmd();
        cmd.setParam(new CustomParam(data));
        return cmd;
    }
}
