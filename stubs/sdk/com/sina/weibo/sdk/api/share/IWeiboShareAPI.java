/*
 * Stand-in for the Sina Weibo Android SDK (no registry serves it): only the members the app
 * calls. It behaves as an installed, signed-in Weibo client that accepts every request.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
