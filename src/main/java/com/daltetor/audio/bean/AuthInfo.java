/*
 * Parses the device's authorization bytes into three 16-bit ids and a license. Bytes 0–5 give cid,
 * bid and pid in pairs via ByteUtil, and bytes 6–21 are read as ASCII. The license is kept only if
 * it is exactly 16 letters or digits, otherwise it becomes "0". With null or fewer than 6 bytes,
 * the ids stay 0 and the license stays null.
 */
package com.daltetor.audio.bean;

import com.selviro.lib.util.ByteUtil;
import com.selviro.ai.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AuthInfo {

    private int cid;
    private int bid;
    private int pid;

    private String license;

    public AuthInfo(byte[] data) {

        if (data == null || data.length < 6) {
            return;
        }

        cid = ByteUtil.bytesToInt(data[0], data[1]);
        bid = ByteUtil.bytesToInt(data[2], data[3]);
        pid = ByteUtil.bytesToInt(data[4], data[5]);

        // For example, a 20-byte array yields the ids but the license "0".
        if (data.length < 22) {
            //   设备授权码用6~21
            //   小于22 时不存在授权码
            license = "0";
            return;
        }


        String license = new String(Arrays.copyOfRange(data, 6, 22), StandardCharsets.US_ASCII);
        if (StringUtil.isMatch(license, "^[a-zA-Z0-9]{16}$")) {
            this.license = license;
        }else {
            this.license = "0";
        }
    }

    public int getBid() {
        return bid;
    }

    public int getCid() {
        return cid;
    }

    public String getLicense() {
        return license;
    }

    public int getPid() {
        return pid;
    }

    @Override
    public String toString() {
        return "AuthInfo{" +
                "cid=" + cid +
                ", bid=" + bid +
                ", pid=" + pid +
                ", license='" + license + '\'' +
                '}';
    }
}
