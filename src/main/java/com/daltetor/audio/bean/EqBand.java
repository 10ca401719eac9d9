/*
 * Holds one equaliser band as four raw byte fields (filter type, frequency, gain and Q value), set
 * through the full constructor or the setters and returned unchanged by the getters; toString
 * prints each byte as a signed decimal.
 */
package com.daltetor.audio.bean;

public class EqBand {
    // 滤波器类型
    private byte filterType;
    // 频率
    private byte freq;
    // 增益
    private byte gain;
    // q值参数
    private byte qValue;

    public EqBand() {
    }

    /**
     * Each argument is stored as given with no range check; Java bytes are signed, so a value of
     * 0xC8 (200) is held and read back as -56.
     */
    public EqBand(byte filterType, byte freq, byte gain, byte qValue) {
        this.filterType = filterType;
        this.freq = freq;
        this.gain = gain;
        this.qValue = qValue;
    }

    public byte getFilterType() {
        return filterType;
    }

    public byte getFreq() {
        return freq;
    }

    public byte getGain() {
        return gain;
    }

    public byte getQValue() {
        return qValue;
    }

    public void setFilterType(byte filterType) {
        this.filterType = filterType;
    }

    public void setFreq(byte freq) {
        this.freq = freq;
    }

    public void setGain(byte gain) {
        this.gain = gain;
    }

    public void setQValue(byte qValue) {
        this.qValue = qValue;
    }

    @Override
    public String toString() {
        return "EqBand{" +
                "filterType=" + filterType +
                ", freq=" + freq +
                ", gain=" + gain +
                ", qValue=" + qValue +
                '}';
    }
}
