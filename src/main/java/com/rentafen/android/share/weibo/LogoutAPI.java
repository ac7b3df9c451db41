/*
 * Stand-in for the Weibo open API call that revokes an access token (oauth2/revokeoauth2 on the
 * Weibo servers, which can't be had here): it answers, on the main thread, what that endpoint
 * answers, {"result":"true"} for a valid token and an error for any other.
 */
package com.rentafen.android.share.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {

    private final Oauth2AccessToken accessToken;

    public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void logout(final RequestListener listener) {
        // Validity is read once, when logout is called, not when the listener later runs.
        final boolean valid = accessToken != null && accessToken.isSessionValid();
        // The answer is always posted to the main looper, so the listener runs later on the main
        // thread even when logout is itself called there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete("{\"result\":\"true\"}");
                } else {
                    // A null token and an expired one both end here with the same error.
                    listener.onWeiboException(new WeiboException("invalid_access_token"));
                }
            }
        });
    }
}
