/*
 * Groups three immutable battery readings, one each for the left earphone, the right earphone and
 * the case, each a level with a charging flag.
 */
package com.galvozo.devicemanager.models;

/**
 * Battery of both earphones and the case.
 */
public class DevicePower {
    private final SidePower leftSidePower;
    private final SidePower rightSidePower;
    private final SidePower casePower;

    /**
     * The third argument is the case battery, returned by getCasePower. Any of the three may be
     * null, since none is checked.
     */
    public DevicePower(SidePower left, SidePower right, SidePower box) {
        leftSidePower = left;
        rightSidePower = right;
        casePower = box;
    }

    public SidePower getLeftSidePower() {
        return leftSidePower;
    }

    public SidePower getRightSidePower() {
        return rightSidePower;
    }

    public SidePower getCasePower() {
        return casePower;
    }

    /** One battery: level in percent and whether it charges. */
    public static class SidePower {
        /**
         * Stored as given; no check keeps it within 0 to 100.
         */
        private final int powerLevel;
        private final boolean charging;

        public SidePower(int powerLevel, boolean charging) {
            this.powerLevel = powerLevel;
            this.charging = charging;
        }

        public int getPowerLevel() {
            return powerLevel;
        }

        public boolean isCharging() {
            return charging;
        }
    }
}
