/*
 * Saves a Weibo Oauth2AccessToken's uid, token string and absolute expiry time to a private
 * SharedPreferences file and rebuilds a token from them. writeAccessToken, readAccessToken and
 * clear all open the same file through prefs, so the three keys below are shared by every method.
 * A read before any write gives empty uid and token strings and an expiry far below zero.
 */
package com.rentafen.android.share.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in its own SharedPreferences file, so a later start (and logout)
 * can read it back.
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // apply updates the in-memory values at once and writes the file to disk in the
        // background, so a read right after this already sees the new token.
        prefs(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /**
     * The stored token, or null. A token past its expiry time comes back with isSessionValid false.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = prefs(context);
        Bundle values = new Bundle();
        values.putString(KEY_UID, prefs.getString(KEY_UID, ""));
        values.putString(KEY_ACCESS_TOKEN, prefs.getString(KEY_ACCESS_TOKEN, ""));
        // Turns the stored absolute expiry in milliseconds into seconds left from now, the form
        // parseAccessToken reads under expires_in; e.g. an expiry 90 000 ms ahead gives 90, and
        // the missing-value default of 0 gives a large negative number.
        long expiresIn = (prefs.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
        values.putString("expires_in", String.valueOf(expiresIn));
        return Oauth2AccessToken.parseAccessToken(values);
    }

    public static void clear(Context context) {
        if (context != null) {
            // clear wipes every key in this preferences file, not only the three written here.
            prefs(context).edit().clear().apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
