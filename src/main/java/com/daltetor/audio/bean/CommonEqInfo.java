/*
 * Holds an EQ preset entry: an index plus parallel frequency and gain arrays, where position i in
 * each describes one band. The setters store the caller's arrays by reference, so later changes to
 * those arrays show through here.
 */
package com.daltetor.audio.bean;

import java.util.Arrays;

public class CommonEqInfo {

    private int index;

    private int[] freq;

    private int[] gain;

    public int[] getFreq() {
        return freq;
    }

    public int[] getGain() {
        return gain;
    }

    public int getIndex() {
        return index;
    }

    public void setFreq(int[] freq) {
        this.freq = freq;
    }

    public void setGain(int[] gain) {
        this.gain = gain;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        // The label printed is "EqInfo", not the class name.
        return "EqInfo{" +
                "index=" + index +
                ", freq=" + Arrays.toString(freq) +
                ", gain=" + Arrays.toString(gain) +
                '}';
    }
}
