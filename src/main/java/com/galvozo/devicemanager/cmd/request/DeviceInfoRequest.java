/*
 * Builds info queries whose payload is a list of info-type bytes. Each require method returns a
 * new request with one more type appended, so calls chain from simpleInfoRequest and leave the
 * earlier request unchanged.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.DeviceCommManager;
import java.util.Arrays;

/**
 * Asks the earphone for one or more kinds of device info (the DeviceCommManager.INFO_* types).
 */
public class DeviceInfoRequest extends Request {
    public static final byte COMMAND = 0x01;

    public DeviceInfoRequest(byte infoType) {
        super(COMMAND, new byte[]{infoType});
    }

    private DeviceInfoRequest(byte[] types) {
        super(COMMAND, types);
    }

    /** A request with no info type yet; the require methods add types. */
    public static DeviceInfoRequest simpleInfoRequest() {
        return new DeviceInfoRequest(new byte[0]);
    }

    /**
     * Copies the payload one byte longer and puts the type last.
     * requireWorkMode().requireDevicePower() on an empty request gives [work mode, power], and
     * duplicates are not filtered. The new request starts with the default timeout, so a timeout
     * set on the earlier one is not carried over.
     */
    private DeviceInfoRequest with(byte type) {
        byte[] old = getPayload();
        byte[] types = Arrays.copyOf(old, old.length + 1);
        types[old.length] = type;
        return new DeviceInfoRequest(types);
    }

    public DeviceInfoRequest requireWorkMode() {
        return with(DeviceCommManager.INFO_WORK_MODE);
    }

    public DeviceInfoRequest requireDevicePower() {
        return with(DeviceCommManager.INFO_POWER);
    }

    public DeviceInfoRequest requireEqSettings() {
        return with(DeviceCommManager.INFO_EQ);
    }

    public DeviceInfoRequest requireKeySettings() {
        return with(DeviceCommManager.INFO_KEY);
    }
}
