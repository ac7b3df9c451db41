/*
 * Wraps LocalBroadcastManager so that chat events stay inside the app process. Callers build
 * filters, register and unregister receivers, and send actions, some with a payload under the
 * "extra_data" key. Receivers must read that key with the type of the send overload used.
 */
package com.rentafen.android.anjulife.chat.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.rentafen.android.chat.model.Message;

/**
 * 广播相关工具类
 */
public final class BroadcastUtils {

    private BroadcastUtils() {
    }

    public static IntentFilter filter(String action) {
        return new IntentFilter(action);
    }

    /**
     * An empty array gives a filter that matches no action; a null array throws on iteration.
     */
    public static IntentFilter filter(String[] actions) {
        IntentFilter filter = new IntentFilter();

        for (String action : actions) {
            filter.addAction(action);
        }

        return filter;
    }

    /**
     * Register and unregister with the same receiver instance, or it stays registered on the
     * manager.
     */
    public static void reg(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void send(Context context, String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The payload is stored as a long, so receivers read "extra_data" as a long.
     */
    public static void send(Context context, String action, long sendData) {
        Intent intent = new Intent(action);
        intent.putExtra("extra_data", sendData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A Message payload goes under the same key as the long overload, so the action name tells
     * receivers which type to read.
     */
    public static void send(Context context, String action, Message msg) {
        Intent intent = new Intent(action);
        intent.putExtra("extra_data", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void unreg(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
