/*
 * Stand-in for the WeChat Android SDK (no registry serves this package): only the members the
 * app calls. It behaves as an installed WeChat client that accepts every complete request; it
 * answers a login or a share to the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    // the account signed in on the stand-in client; its login code names it
    private static final String CLIENT_ACCOUNT = "wx_stub_account_1";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";

    /** What the client posted to a chat or to moments, oldest first. */
    public static final List<SendMessageToWX.Req> posted = new ArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            /**
             * A login request is granted, a share is posted: the client starts the app's
             * wxapi.WXEntryActivity with the code, or with the share's success.
             */
            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !req.checkArgs()) {
                    return false;
                }
                Intent answer = new Intent();
                // No WeChat screen appears and the user cannot cancel. The app's WXEntryActivity
                // is started at once with errCode 0.
                answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_ERR_CODE, 0);
                if (req instanceof SendAuth.Req) {
                    // Every login gets this same fixed code, where WeChat issues a new one-time
                    // code each time.
                    answer.putExtra(EXTRA_AUTH_CODE, CLIENT_ACCOUNT);
                } else {
                    posted.add((SendMessageToWX.Req) req);
                }
                context.getApplicationContext().startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.hasExtra(EXTRA_AUTH_CODE)) {
                    resp = new SendAuth.Resp();
                    ((SendAuth.Resp) resp).code = intent.getStringExtra(EXTRA_AUTH_CODE);
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
