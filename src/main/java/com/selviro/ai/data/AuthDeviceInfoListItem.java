/*
 * A mutable row for one licensed device, filled either by the empty constructor and setters or by
 * the shorter constructor.
 */
package com.selviro.ai.data;

/** A row of the licensed-device list: the device, whether its licence is active or permanent, and until when. */
public class AuthDeviceInfoListItem {

    private String name;
    private String mac;
    private String bid;
    private String pid;
    private boolean permanent;
    private boolean activation;
    /**
     * Kept as the string it is given, not as a parsed date.
     */
    private String validity;

    public AuthDeviceInfoListItem() {
    }

    /**
     * Sets only name, mac, activation and validity. bid and pid stay null and permanent stays
     * false until their setters are called.
     */
    public AuthDeviceInfoListItem(String name, String mac, boolean activation, String validity) {
        this.name = name;
        this.mac = mac;
        this.activation = activation;
        this.validity = validity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public boolean isActivation() {
        return activation;
    }

    public void setActivation(boolean activation) {
        this.activation = activation;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
