/*
 * Acts only as a pass-through: onCreate gives the launching intent to the SDK's handleIntent, with
 * this activity as handler, and then finishes, so the screen never shows anything. Responses
 * become LocalBroadcastManager broadcasts, which reach only receivers registered inside this app's
 * process.
 */
package com.rentafen.android.anjulife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The WeChat client answers here (the SDK's fixed <package>.wxapi.WXEntryActivity). A granted
 * login hands its code on to {@link LoginActivity}, a share's result goes to the web page that
 * shared; the screen closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the incoming intent and reports it to this handler through onReq or
        // onResp.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    /**
     * Requests that start in WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * A denied or cancelled login (errCode not 0) matches neither branch, so it sends no broadcast
     * and shows no toast; responses of other types are ignored as well.
     */
    @Override
    public void onResp(BaseResp resp) {
        // errCode 0: the user agreed
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            Intent intent = new Intent(LoginActivity.ACTION_WECHAT_AUTH);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (resp instanceof SendMessageToWX.Resp) {
            // a share: the page hears of it (ShareResponseReceiver), the user by a toast
            Toast.makeText(getApplicationContext(), resp.errCode == 0 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("com.rentafen.android.share.action.share_response");
            // Receivers read the extra_share_success boolean, which is true only when errCode is
            // 0; for example, -2 gives false.
            intent.putExtra("extra_share_pm", "pm_weixin");
            intent.putExtra("extra_share_success", resp.errCode == 0);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
