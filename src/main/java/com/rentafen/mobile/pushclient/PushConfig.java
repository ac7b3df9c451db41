package com.rentafen.mobile.pushclient;

import android.util.Log;

import com.rentafen.android.utils.DevUtil;

public class PushConfig {
	private static String logTag = "pushclient";
	
    public static String clientId = "";
    public static String deviceId = "";
    public static String userToken = "";
	
	public static String getApiHost() {
		return isPushDebug() ? "http://api-test.example" : "http://api.example";
	}
	
	public static String getPushHost() {
		return isPushDebug() ? "push-test.example" : "push.example";
	}
	
	public static boolean isLogDebug() {
		return DevUtil.isDebug();
	}
	
	public static boolean isPushDebug() {
		return DevUtil.isDebug();
	}
	
	public static void pushLog(String log) {
		log = log + " threadId=" + Thread.currentThread().getId();
        v(logTag, log);
	}
    public static void v(String str, String str2) {
        if (isLogDebug()) {
            Log.v(str, str2);
        }
    }
}
