/*
 * Keeps device and app facts in static fields that other code reads directly for requests and
 * logs. initialize must run once before those reads. Until then every string is "" (except
 * platform) and versionCode is 0. initialize reads the package info, the manifest meta-data
 * through metaData, a device id through readDeviceId, and the Build fields.
 */
package com.rentafen.android.anjulife.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.rentafen.android.utils.MD5Util;

import java.util.UUID;

/**
 * Device and app facts, read once by initialize at the start of the app.
 */
public class PhoneInfo {

    private static final String PREFS = "phone_info";

    /** The app's id, e.g. "a-anlife". */
    public static String appName = "";
    public static String appVersion = "";
    public static String versionName = "";
    public static int versionCode;
    /** Package name. */
    public static String pm = "";
    public static String channel = "";
    /** Umeng app key from the manifest's UMENG_APPKEY meta-data. */
    public static String umengKey = "";
    public static String deviceId = "";
    public static String deviceModel = "";
    public static String phoneModel = "";
    public static String osVersion = "";
    public static String platform = "android";
    /** Data version of the stored city list (the "ver" of /city/getCityList); 0 = none yet. */
    public static int latestDataTime;

    /**
     * appId is kept as appName, and versionName and appVersion get the same value.
     */
    public static void initialize(Context context, String appId) {
        appName = appId;
        pm = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pm, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, versionName becomes "" and versionCode keeps its
            // earlier value.
            versionName = "";
        }
        appVersion = versionName;
        channel = getChannel(context);
        umengKey = metaData(context, "UMENG_APPKEY", "no-umeng-appkey");
        deviceId = readDeviceId(context);
        deviceModel = Build.MODEL;
        phoneModel = Build.MANUFACTURER + " " + Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }

    /**
     * Returns the meta-data value as a string. It returns fallback when the key is missing, when
     * its value is null, or when the package cannot be read. A number in the manifest comes back
     * as its decimal text.
     */
    private static String metaData(Context context, String key, String fallback) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(key) != null) {
                return String.valueOf(ai.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall back
        }
        return fallback;
    }

    /**
     * ANDROID_ID, else an id made once and kept in preferences.
     */
    private static String readDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The stored id keeps the fallback stable. The first call writes a random 32-hex-digit id,
        // which is a UUID with its dashes removed, and later calls read that same id back.
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background, and the id is returned at once either way.
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Distribution channel from the manifest's UMENG_CHANNEL meta-data, "official" without one.
     */
    public static String getChannel(Context context) {
        return metaData(context, "UMENG_CHANNEL", "official");
    }

    /** The device id used as dvid in logs. */
    public static String getUniqueId() {
        return deviceId;
    }

    /**
     * MD5 of the Wi-Fi MAC address, "" when none is known.
     */
    public static String getLocalMacAddressWithMD5(Context context) {
        // Each step may give null: no Wi-Fi service, no connection info, or no address. All three
        // cases end in "".
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // Only the hash is returned; the raw address never leaves this method.
        return TextUtils.isEmpty(mac) ? "" : MD5Util.Md5(mac);
    }

    /**
     * The result depends only on the manufacturer, and context is not read.
     */
    public static boolean isMiui(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
