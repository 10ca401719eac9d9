/*
 * Read-only plan record whose six fields are all strings, counts and prices included, so callers
 * must parse them. The length combines type and count: time type "2" with count "30" means 30
 * days.
 */
package com.selviro.ai.data.response;

/** One paid plan for the AI licence: its length (time type 1 = forever, 2 = days, 3 = months, 4 = years) and prices. */
public class ChargeInfo {

    private String chargeId;
    private String timeType;
    private String timeCount;
    private String salePrice;
    private String oldPrice;
    private String isDiscount;

    public String getChargeId() {
        return chargeId;
    }

    public String getTimeType() {
        return timeType;
    }

    public String getTimeCount() {
        return timeCount;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    /** "1" when the plan is on discount. */
    public String getIsDiscount() {
        return isDiscount;
    }
}
