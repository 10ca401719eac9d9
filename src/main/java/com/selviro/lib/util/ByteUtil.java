package com.selviro.lib.util;

/**
 * Byte helpers for the device protocol.
 */
public class ByteUtil {

    /** Two bytes, high first, as an unsigned value. */
    public static int bytesToInt(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /** Hex digits separated by spaces, e.g. "0A FF". */
    public static String bytesToHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Hex digits without separators, e.g. "0AFF". */
    public static String bytesToClearHexString(byte[] data) {
        return bytesToHexString(data).replace(" ", "");
    }
}
