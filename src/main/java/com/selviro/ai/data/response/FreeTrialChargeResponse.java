package com.selviro.ai.data.response;

/** The free trial plan the user may take, if any. */
public class FreeTrialChargeResponse extends CommonResponse<ChargeInfo> {
}
