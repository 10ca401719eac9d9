/*
 * Receives the opensdk's payment callback intents and finishes on any response. A pay response
 * becomes an EventManager event, so other code can react to the result.
 */
package com.selviro.ai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selviro.ai.manager.EventManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.LogUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, SettingsManager.getInstance().getWeChatAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        finish();

        LogUtil.debug(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // The anonymous event reads resp when its getters are called, returning type 100,
            // errStr as the message and errCode as the code; responses of other types are only
            // logged.
            EventManager.Event<String> event = new EventManager.Event<String>() {
                @Override
                public int getType() {
                    return 100;
                }

                @Override
                public String getMsg() {
                    return resp.errStr;
                }

                @Override
                public int getEventCode() {
                    return resp.errCode;
                }
            };
            EventManager.getInstance().pushEvent(event);
        }
    }
}
