/*
 * Tests one bit of an int, counting positions from 1 at the lowest bit; getBit(5, 3) uses mask 4
 * and returns true.
 */
package com.selviro.ai.util;

public class IntUtil {
    public static boolean getBit(int number, int position) {
        if (position <= 0) {
            throw new IllegalArgumentException("position must be greater than 0");
        }
        if (position > 32) {
            throw new IllegalArgumentException("position must be less than or equal to 32");
        }
        int mask = 1 << (position - 1);
        return (number & mask) != 0;
    }
}
