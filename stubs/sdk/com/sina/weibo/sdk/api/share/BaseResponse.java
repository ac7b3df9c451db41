/*
 * Stand-in for the Sina Weibo Android SDK (no registry serves it): only the members the app
 * calls. It behaves as an installed, signed-in Weibo client that accepts every request.
 */
package com.sina.weibo.sdk.api.share;

/** errCode: 0 shared, 1 cancelled, 2 failed (errMsg says why). */
public class BaseResponse {

    public int errCode;
    public String errMsg;
}
