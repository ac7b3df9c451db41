/*
 * Stand-in for the Sina Weibo Android SDK (no registry serves it): only the members the app
 * calls. It behaves as an installed, signed-in Weibo client that accepts every request.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class WeiboShareSDK {

    private static final String EXTRA_ERR_CODE = "weibo_resp_errcode";
    private static final String EXTRA_ERR_MSG = "weibo_resp_errmsg";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // Context and appKey go unused here, unlike in the SDK.
        return new ClientShareAPI();
    }

    /**
     * The client takes a share and comes back to the sharing activity with the answer in its
     * intent, which handleWeiboResponse reads.
     */
    private static class ClientShareAPI implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return true;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return true;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return 10351;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            // No client screen opens. Success depends only on non-empty text, any image is
            // ignored, and the same activity is restarted at once with code 0 or 2.
            boolean ok = !TextUtils.isEmpty(request.text());
            Intent back = new Intent(activity, activity.getClass());
            back.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            back.putExtra(EXTRA_ERR_CODE, ok ? 0 : 2);
            back.putExtra(EXTRA_ERR_MSG, ok ? "" : "empty text");
            activity.startActivity(back);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            if (response != null) {
                BaseResponse baseResponse = new BaseResponse();
                baseResponse.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
                baseResponse.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                response.onResponse(baseResponse);
            }
            return true;
        }
    }
}
