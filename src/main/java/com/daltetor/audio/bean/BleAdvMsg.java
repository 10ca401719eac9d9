/*
 * Immutable holder for one advertisement: the constructor sets all five values and only getters
 * follow, so a changed advertisement needs a new object.
 */
package com.daltetor.audio.bean;

/**
 * What an earphone advertises over BLE: product and brand id, classic (EDR) address, licence and EDR link state.
 */
public class BleAdvMsg {
    private int pid;
    private int bid;
    private String edrMac;
    private String license;
    /**
     * Kept as the raw int passed in; nothing here interprets its values.
     */
    private int edrConnectState;

    public BleAdvMsg(int pid, int bid, String edrMac, String license, int edrConnectState) {
        this.pid = pid;
        this.bid = bid;
        this.edrMac = edrMac;
        this.license = license;
        this.edrConnectState = edrConnectState;
    }

    public int getPid() {
        return pid;
    }

    public int getBid() {
        return bid;
    }

    public String getEdrMac() {
        return edrMac;
    }

    public String getLicense() {
        return license;
    }

    public int getEdrConnectState() {
        return edrConnectState;
    }
}
