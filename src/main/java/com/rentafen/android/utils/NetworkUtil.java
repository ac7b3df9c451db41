/*
 * Answers connectivity questions from the ConnectivityManager's active network, and finds an IPv4
 * address by walking the network interfaces. activeInfo is the shared lookup; a missing service or
 * no active network both count as disconnected, which the other methods map to false or an empty
 * string.
 */
package com.rentafen.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Network state of the device.
 */
public class NetworkUtil {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is absent or no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI" on Wi-Fi, "3G" on any other connection, "" without one.
     */
    public static String getNetIsWifiOr3G(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Every type other than Wi-Fi, mobile or otherwise, reports "3G".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "3G";
    }

    /**
     * The connection's type name for logs, e.g. "WIFI" or "MOBILE"; "" without one.
     */
    public static String getNetWorkTypeStr(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // getTypeName gives the platform's name for other types, such as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }

    /**
     * The first non-loopback IPv4 address of the device, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the machine has no interfaces.
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addresses = nis.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // A four-byte address is IPv4, while IPv6 addresses have sixteen bytes; the
                    // first match in enumeration order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged in debug mode only and end in the empty string.
            DebugUtil.e("network", e.toString());
        }
        return "";
    }
}
