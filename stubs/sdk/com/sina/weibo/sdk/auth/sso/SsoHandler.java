/*
 * Stand-in for the Sina Weibo Android SDK (no registry serves it): only the members the app
 * calls. It behaves as an installed, signed-in Weibo client that accepts every request.
 */
package com.sina.weibo.sdk.auth.sso;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    // the account signed in on the stand-in client
    private static final String CLIENT_UID = "2000000001";

    public void authorize(WeiboAuthListener listener) {
        authorizeClientSso(listener);
    }

    /**
     * The client grants a fresh 30-day token; the answer comes later on the main thread, as it
     * would after the client's screen.
     */
    public void authorizeClientSso(final WeiboAuthListener listener) {
        // No screen is shown and the user cannot cancel. Every call grants a new random token for
        // the fixed uid, where the client would ask the user.
        final Bundle values = new Bundle();
        values.putString("access_token", UUID.randomUUID().toString());
        values.putString("uid", CLIENT_UID);
        values.putString("expires_in", String.valueOf(30L * 24 * 3600));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }
}
