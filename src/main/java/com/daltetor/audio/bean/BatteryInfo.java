package com.daltetor.audio.bean;

import com.daltetor.audio.bean.enums.BatteryType;

/**
 * Has no parsing; every value arrives through a setter.
 */
public class BatteryInfo {

    // 左耳 右耳 充电仓
    private int leftBattery;
    /**
     * Raw levels as the caller supplies them; no range check is applied.
     */
    private int rightBattery;
    private int caseBattery;

    /**
     * The charging flags are independent of the levels, so a side can report charging at any
     * level.
     */
    private boolean isLeftCharging;
    private boolean isRightCharging;
    private boolean isCaseCharging;

    /**
     * Null until setBatteryType is called, and toString prints it as "null".
     */
    private BatteryType batteryType;

    /**
     * Levels start at 0 and flags at false, which readers cannot tell apart from a real empty,
     * idle reading.
     */
    public BatteryInfo() {
    }

    public BatteryType getBatteryType() {
        return batteryType;
    }

    public int getCaseBattery() {
        return caseBattery;
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    public int getRightBattery() {
        return rightBattery;
    }

    public boolean isCaseCharging() {
        return isCaseCharging;
    }

    public boolean isLeftCharging() {
        return isLeftCharging;
    }

    public boolean isRightCharging() {
        return isRightCharging;
    }

    public void setBatteryType(BatteryType batteryType) {
        this.batteryType = batteryType;
    }

    public void setCaseBattery(int caseBattery) {
        this.caseBattery = caseBattery;
    }

    /**
     * The setters drop the "is" prefix, so setCaseCharging writes isCaseCharging; the same holds
     * for the left and right setters.
     */
    public void setCaseCharging(boolean caseCharging) {
        isCaseCharging = caseCharging;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public void setLeftCharging(boolean leftCharging) {
        isLeftCharging = leftCharging;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public void setRightCharging(boolean rightCharging) {
        isRightCharging = rightCharging;
    }

    /**
     * Prints every field, so a log line shows the complete battery state.
     */
    @Override
    public String toString() {
        return "BatteryInfo{" +
                "leftBattery=" + leftBattery +
                ", rightBattery=" + rightBattery +
                ", caseBattery=" + caseBattery +
                ", isLeftCharging=" + isLeftCharging +
                ", isRightCharging=" + isRightCharging +
                ", isCaseCharging=" + isCaseCharging +
                ", batteryType=" + batteryType +
                '}';
    }
}
