/*
 * Static push-client configuration. It derives the push host from the app's API host setting and
 * keeps the shared identity strings. It routes log lines through a verbose logger that writes only
 * when the debug flag is on.
 */
package com.rentafen.mobile.pushclient;

import android.util.Log;

import com.rentafen.android.api.http.Config;
import com.rentafen.android.utils.DevUtil;

import java.net.URI;

public class PushConfig {
	private static String logTag = "pushclient";
	
    public static String clientId = "";
    public static String deviceId = "";
    public static String userToken = "";
	
	/**
	 * The app's api host setting; the push settings are fetched from it.
	 */
	public static String getApiHost() {
		return Config.getInstance().getApiHost();
	}
	
	/**
	 * The machine of the api host, e.g. "127.0.0.1" for "http://127.0.0.1:8080".
	 */
	public static String getPushHost() {
		// URI.create throws IllegalArgumentException on a malformed string, and getHost returns
		// null when the string has no authority part.
		return URI.create(getApiHost()).getHost();
	}
	
	public static boolean isLogDebug() {
		return DevUtil.isDebug();
	}
	
	public static boolean isPushDebug() {
		return DevUtil.isDebug();
	}
	
	public static void pushLog(String log) {
		// The calling thread id is appended so lines from different worker threads can be told
		// apart.
		log = log + " threadId=" + Thread.currentThread().getId();
        v(logTag, log);
	}
    public static void v(String tag, String msg) {
        if (isLogDebug()) {
            Log.v(tag, msg);
        }
    }
}
