/*
 * Broadcasts the result of saving one-to-one, group and service messages, each under its own
 * success and failure action. Success broadcasts carry the saved Message as an extra and are sent
 * to this app's package only. Failure broadcasts carry only their action.
 */
package com.rentafen.android.chat;

import android.content.Context;
import android.content.Intent;

import com.rentafen.android.chat.model.Message;

public class ChatNotify {

    public static void notifyMessageSaved(Context context, Message message) {
        Intent intent = new Intent("com.rentafen.android.chat.message.success.action");
        intent.putExtra("EXTRA_MESSAGE", message);
        // Only this app's receivers get the message content.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void notifyMessageSaveFailed(Context context, Exception e) {
        // No extras are attached, so receivers learn only that a save failed.
        context.sendBroadcast(new Intent("com.rentafen.android.chat.message.fail.action"));
    }

    public static void notifyGroupMessageSaved(Context context, Message message, long groupId, int groupType) {

        Intent intent = new Intent("com.rentafen.android.chat.group.message.success.action");

        // Receivers must read the id with getLongExtra and the type with getIntExtra, to match the
        // long and int put here.
        intent.putExtra("EXTRA_GROUP_MESSAGE", message);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_GROUP_TYPE", groupType);
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }

    public static void notifyGroupMessageSaveFailed(Context context, Exception e) {
        context.sendBroadcast(new Intent("com.rentafen.android.chat.group.message.fail.action"));
    }

    public static void notifyServiceMessageSaved(Context context, Message message) {
        Intent intent = new Intent("com.rentafen.android.chat.service.message.success.action");
        // This key differs from the one-to-one and group extras, so each receiver must use the key
        // that belongs to its own action.
        intent.putExtra("EXTRA_SERVICE_MESSAGE", message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void notifyServiceMessageSaveFailed(Context context, Exception e) {
        context.sendBroadcast(new Intent("com.rentafen.android.chat.service.message.fail.action"));
    }
}
