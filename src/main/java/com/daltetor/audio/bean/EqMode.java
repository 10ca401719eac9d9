/*
 * Groups an equaliser mode byte, a total gain byte, a band count and a list of EqBand entries into
 * one value object whose fields are set by constructor or setters.
 */
package com.daltetor.audio.bean;

import java.util.List;

public class EqMode {
    // 模式
    private byte mode;
    // 总增益
    private byte totalGain;
    // 频段数
    private byte bandCount;
    // 频段数信息列表
    private List<EqBand> bands;

    public EqMode() {
    }

    /**
     * The list reference is kept as passed, and bandCount is stored apart from it, so nothing
     * keeps bandCount equal to bands.size(); a caller that changes one must update the other.
     */
    public EqMode(byte mode, byte totalGain, byte bandCount, List<EqBand> bands) {
        this.mode = mode;
        this.totalGain = totalGain;
        this.bandCount = bandCount;
        this.bands = bands;
    }

    public byte getBandCount() {
        return bandCount;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object's bands; after
     * the no-argument constructor it is null.
     */
    public List<EqBand> getBands() {
        return bands;
    }

    public byte getMode() {
        return mode;
    }

    public byte getTotalGain() {
        return totalGain;
    }

    public void setBandCount(byte bandCount) {
        this.bandCount = bandCount;
    }

    public void setBands(List<EqBand> bands) {
        this.bands = bands;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setTotalGain(byte totalGain) {
        this.totalGain = totalGain;
    }

    @Override
    public String toString() {
        return "EqMode{" +
                "mode=" + mode +
                ", totalGain=" + totalGain +
                ", bandCount=" + bandCount +
                ", bands=" + bands +
                '}';
    }
}
