/*
 * Fixed-size circular byte queue in which every operation locks one monitor. Callers may supply
 * that monitor so they can wait on it, and put calls notifyAll after each accepted write.
 */
package com.selviro.ai.util;

public class LockByteStreamBuffer {
    private final Object lock;
    private final byte[] buffer;
    private int readPtr = 0;
    private int writePtr = 0;
    /**
     * Count of stored bytes, not capacity; capacity is buffer.length.
     */
    private int length = 0;

    public LockByteStreamBuffer(int length, Object lock) {
        buffer = new byte[length];
        this.lock = lock != null ? lock : new Object();
    }

    public void clear() {
        synchronized (lock) {
            readPtr = writePtr = length = 0;
        }
    }

    /**
     * All-or-nothing: returns false and leaves the queue unchanged unless len bytes are stored.
     * Reads wrap at the end: with capacity 4 and readPtr 3, reading 2 bytes takes indices 3 then
     * 0.
     */
    public boolean get(byte[] bytes, int len) {
        synchronized (lock) {
            if (length < len) {
                return false;
            }

            for (int i = 0; i < len; i++) {
                bytes[i] = buffer[readPtr];
                readPtr = (readPtr + 1) % buffer.length;
            }

            length -= len;
        }

        return true;
    }

    public Object getLock() {
        return lock;
    }

    public int length() {
        synchronized (lock) {
            return length;
        }
    }

    public boolean put(byte[] bytes, int len) {
        synchronized (lock) {
            if (len > buffer.length) {
                return false;
            }

            // Rejects the whole write when free space (capacity minus length) is below len, so
            // nothing is partly stored.
            if (length + len > buffer.length) {
                return false;
            }

            for (int i = 0; i < len; i++) {
                buffer[writePtr] = bytes[i];
                writePtr = (writePtr + 1) % buffer.length;
            }

            length += len;

            lock.notifyAll();
        }
        return true;
    }
}
