/*
 * Static, process-wide values that ApiClient's interceptor reads anew for every request, so they
 * can be changed at any time.
 */
package com.rentafen.android.api;

/**
 * Client and user facts that ApiClient adds to every request.
 */
public class ApiCommonInfo {
    public static int userCityId;
    public static int userCommunityId;
    /** 0 when nobody is logged in. */
    public static long userId;
    public static String clientVersion;
    public static String deviceId;
    public static String platform;
}
