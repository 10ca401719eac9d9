package com.selviro.ai.data.response;

import java.util.List;

/** The paid plans for a product (bid/pid). */
public class ChargeListResponse extends CommonResponse<List<ChargeInfo>> {
}
