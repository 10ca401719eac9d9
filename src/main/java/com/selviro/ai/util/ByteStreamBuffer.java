/*
 * A fixed-size circular byte queue: put appends bytes at wptr and get removes them from rptr, and
 * both wrap to index 0 at the end of the array. len counts the unread bytes and makes each call
 * all-or-nothing. Every method is synchronized, so one thread can write while another reads.
 */
package com.selviro.ai.util;

public class ByteStreamBuffer {
    /**
     * len is in [0, size]; wptr and rptr stay in [0, size) because every move that lands on size
     * resets to 0.
     */
    private int len = 0;
    private int wptr = 0;
    private int rptr = 0;
    private final int size;
    private final byte[] buffer;


    public ByteStreamBuffer(int size) {
        this.size = size;
        this.buffer = new byte[size];
    }


    public synchronized void clear() {
        len  = 0;
        wptr = 0;
        rptr = 0;
    }


    /**
     * Copies exactly length bytes into data from index 0 and frees them. It returns false with no
     * state change if data is null, data is too short, or fewer than length bytes are stored.
     */
    public synchronized boolean get(byte[] data, int length) {
        if (data == null || length > data.length) {
            return false;
        }
        if (len < length) {
            return false;
        }
        // Example: size 8, rptr 6, length 5 gives lenTmp 2 (indexes 6..7) and lenLast 3 (indexes
        // 0..2), so rptr becomes 3.
        int lenTmp = Math.min(size - rptr, length);
        int lenLast = length - lenTmp;
        if (lenTmp > 0) {
            System.arraycopy(buffer, rptr, data, 0, lenTmp);
        }
        if (lenLast > 0) {
            System.arraycopy(buffer, 0, data, lenTmp, lenLast);
            rptr = lenLast;
        } else {
            rptr += lenTmp;
            // A read that ends exactly at the array end must wrap here, or the next read would
            // start out of range.
            if (rptr == size) {
                rptr = 0;
            }
        }
        len -= length;
        return true;
    }


    public synchronized int length() {
        return len;
    }


    public synchronized boolean put(byte[] data, int length) {
        if (data == null || length > data.length) {
            return false;
        }
        // Rejects a write that does not fit instead of overwriting unread bytes.
        if (len + length > size) {
            return false;
        }
        // The split works like get: tail space first, then the rest from index 0, which moves wptr
        // to lenLast.
        int lenTmp = Math.min(size - wptr, length);
        int lenLast = length - lenTmp;
        if (lenTmp > 0) {
            System.arraycopy(data, 0, buffer, wptr, lenTmp);
        }
        if (lenLast > 0) {
            System.arraycopy(data, lenTmp, buffer, 0, lenLast);
            wptr = lenLast;
        } else {
            wptr += lenTmp;
            if (wptr == size) {
                wptr = 0;
            }
        }
        len += length;
        return true;
    }


    public synchronized int remaining() {
        return size - len;
    }
}
