/*
 * Decodes a byte frame whose first byte is command 0x06 into a status and up to two devices, each
 * stored as a 6-byte MAC and a 32-byte zero-padded UTF-8 name. parse returns null for null input
 * or any other command, and the frame length alone decides how many devices are read. parseMac and
 * parseName work at offsets that parse advances in fixed steps.
 */
package com.daltetor.audio.bean;

import java.util.ArrayList;
import java.util.List;

public class ParsedResult {
    public int                    status;
    /**
     * Starts empty, so a 0x06 frame shorter than 40 bytes yields only a status with no devices.
     */
    public List<DualConnectBean> devices = new ArrayList<>();

    public static ParsedResult parse(byte[] data) throws Exception {
        ParsedResult result = new ParsedResult();
        int          index  = 0;

        if (data == null) {
            return null;
        }

        // A frame of length 1 passes this check, and the status read then goes past the end and
        // throws ArrayIndexOutOfBoundsException.
        int cmd = data[index++] & 0xFF;
        if (cmd != 0x06) {
            return null;
        }

        result.status = data[index++] & 0xFF;

        // 第一个设备信息解析
        if (data.length >= 40) {
            // Needs 40 bytes: command and status at 0 to 1, MAC at 2 to 7, name at 8 to 39.
            DualConnectBean device1 = new DualConnectBean();
            device1.mac = parseMac(data, index);
            index += 6;
            device1.name = parseName(data, index, 32);
            index += 32;
            result.devices.add(device1);
        }

        // 第二个设备信息解析
        if (data.length >= 78) {
            // The second device uses bytes 40 to 77, so 78 are needed; a 60-byte frame yields one
            // device.
            DualConnectBean device2 = new DualConnectBean();
            device2.mac = parseMac(data, index);
            index += 6;
            device2.name = parseName(data, index, 32);
            result.devices.add(device2);
        }

        return result;
    }

    /**
     * Builds upper-case two-digit hex pairs joined by colons in array order, for example bytes 0A
     * 1B 2C 3D 4E 5F give 0A:1B:2C:3D:4E:5F.
     */
    private static String parseMac(byte[] data, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                sb.append(":");
            }
            // %02X formats a byte as unsigned, so -1 prints FF rather than a negative value.
            sb.append(String.format("%02X", data[offset + i]));
        }
        return sb.toString();
    }

    /**
     * Counts bytes up to the first zero or maxLength, whichever comes first, and decodes only that
     * prefix; a name filling all 32 bytes has no terminator and is taken whole.
     */
    private static String parseName(byte[] data, int offset, int maxLength) throws Exception {
        int i = 0;
        while (i < maxLength && data[offset + i] != 0) {
            i++;
        }
        // The UTF-8 charset name is why the method declares Exception; malformed or cut multi-byte
        // sequences decode to replacement characters instead of failing.
        return new String(data, offset, i, "UTF-8");
    }

    public List<DualConnectBean> getDevices() {
        return devices;
    }

    public int getStatus() {
        return status;
    }

    public void setDevices(List<DualConnectBean> devices) {
        this.devices = devices;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
