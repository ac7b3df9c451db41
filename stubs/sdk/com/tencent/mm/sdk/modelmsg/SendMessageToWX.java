/*
 * Stand-in for the WeChat Android SDK (no registry serves this package): only the members the
 * app calls. It behaves as an installed WeChat client that accepts every complete request; it
 * answers a login or a share to the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        /** A web page: its url (at most 10240 chars), a thumbnail of at most 32 KB. */
        @Override
        protected boolean checkArgs() {
            // The SDK also limits title and description length; this stub checks neither.
            return message != null && message.mediaObject != null && message.mediaObject.webpageUrl != null
                    && message.mediaObject.webpageUrl.length() <= 10240
                    && (message.thumbData == null || message.thumbData.length <= 32 * 1024);
        }
    }

    public static class Resp extends BaseResp {
    }
}
