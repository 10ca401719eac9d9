/*
 * Holds one dual-connection entry: a name, a MAC and an on/off CommonSwitch state, readable
 * through public fields or through the accessors.
 */
package com.daltetor.audio.bean;

import com.daltetor.audio.bean.enums.CommonSwitch;

public class DualConnectBean {

    /**
     * Public fields, so callers can write them directly without going through the setters.
     */
    public String mac;
    public String name;

    private CommonSwitch commonSwitch;

    public DualConnectBean(){
    }

    /**
     * Leaves mac null; callers set it later with setMac or by writing the field.
     */
    public DualConnectBean(String name, CommonSwitch commonSwitch) {
        this.name = name;
        this.commonSwitch = commonSwitch;
    }

    public CommonSwitch getCommonSwitch() {
        return commonSwitch;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setCommonSwitch(CommonSwitch commonSwitch) {
        this.commonSwitch = commonSwitch;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }
}
