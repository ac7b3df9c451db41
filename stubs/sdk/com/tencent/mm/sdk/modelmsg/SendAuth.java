/*
 * Stand-in for the WeChat Android SDK (no registry serves this package): only the members the
 * app calls. It behaves as an installed WeChat client that accepts every complete request; it
 * answers a login or a share to the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        @Override
        protected boolean checkArgs() {
            return scope != null && scope.length() > 0;
        }
    }

    public static class Resp extends BaseResp {

        public String code;
    }
}
