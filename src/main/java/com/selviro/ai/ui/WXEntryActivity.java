/*
 * Receives the opensdk's callback intents for third-party login. It passes each intent, whether
 * delivered at creation or to a reused instance, to IWXAPI.handleIntent, then forwards the
 * response to ThirdLoginManager.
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
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.ThirdLoginManager;
import com.selviro.ai.util.LogUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
    public void onReq(BaseReq baseReq) {
        LogUtil.debug(TAG, "onReq " + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 重置开始时间
        ThirdLoginManager.getInstance().resetWechatLoginStartTime();

        // The login start time is reset before the activity finishes; the response is only handed
        // to ThirdLoginManager after finish has been requested.
        finish();

        LogUtil.debug(TAG, "onResp " + baseResp);

        ThirdLoginManager.getInstance().handleWeChatResp(baseResp);
    }
}
