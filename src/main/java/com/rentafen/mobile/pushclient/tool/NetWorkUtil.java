/*
 * Answers connectivity questions through Android's ConnectivityManager. getActiveNetworkInfo
 * returns null when either the service or an active network is missing, and both
 * isNetWorkAvailable and getNetworkTypeName treat that null as having no network. getLocalDns
 * takes no Context; it reads the static SocketClientFactory.appContext instead, so it returns
 * entries only after that field has been set.
 */
package com.rentafen.mobile.pushclient.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.os.Build;

import com.rentafen.mobile.pushclient.socket.SocketClientFactory;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class NetWorkUtil {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network can be active while it is not yet connected, for example while connecting, so
        // both checks are needed before reporting it as available.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", ..., or "" without a network.
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? "" : info.getTypeName();
    }

    /**
     * The DNS servers of the active network, for the debug log; empty before Android 6 or before
     * the service has started.
     */
    public static Object getLocalDns() {
        List<String> dnses = new ArrayList<String>();
        Context context = SocketClientFactory.appContext;
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork exists only from API 23, so older platforms skip this block and get the
        // empty list.
        if (Build.VERSION.SDK_INT >= 23 && cm != null && cm.getActiveNetwork() != null) {
            LinkProperties lp = cm.getLinkProperties(cm.getActiveNetwork());
            if (lp != null) {
                for (InetAddress dns : lp.getDnsServers()) {
                    dnses.add(dns.getHostAddress());
                }
            }
        }
        // Declared as Object, though it is a List of address strings, so callers must cast it to
        // use it as a list.
        return dnses;
    }
}
