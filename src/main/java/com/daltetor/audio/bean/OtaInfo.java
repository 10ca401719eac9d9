/*
 * Mutable holder for a firmware check: the device's current version beside the offered version,
 * its file address and its description, each set separately through setters.
 */
package com.daltetor.audio.bean;

/**
 * The device firmware version and the newest one the server offers.
 */
public class OtaInfo {
    private String version;
    /**
     * Stored as text only; nothing here compares it with version.
     */
    private String upgradableVersion;
    private String firmwareFileUrl;
    private String firmwareUpgradeDesc;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpgradableVersion() {
        return upgradableVersion;
    }

    public void setUpgradableVersion(String upgradableVersion) {
        this.upgradableVersion = upgradableVersion;
    }

    public String getFirmwareFileUrl() {
        return firmwareFileUrl;
    }

    public void setFirmwareFileUrl(String firmwareFileUrl) {
        this.firmwareFileUrl = firmwareFileUrl;
    }

    public String getFirmwareUpgradeDesc() {
        return firmwareUpgradeDesc;
    }

    public void setFirmwareUpgradeDesc(String firmwareUpgradeDesc) {
        this.firmwareUpgradeDesc = firmwareUpgradeDesc;
    }
}
