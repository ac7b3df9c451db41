/*
 * Stand-in for the Sina Weibo Android SDK (no registry serves it): only the members the app
 * calls. It behaves as an installed, signed-in Weibo client that accepts every request.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

    public WeiboMessage message;

    @Override
    String text() {
        return message == null || message.mediaObject == null ? null : message.mediaObject.text;
    }
}
