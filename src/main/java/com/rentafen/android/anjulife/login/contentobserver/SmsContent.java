/*
 * On each content change, reads the newest SMS inbox message, extracts a numeric code from its
 * body and hands it to an SmsGetListener. The class never registers itself with the
 * ContentResolver, so it reacts only after a caller registers it. The Handler passed to the
 * constructor decides where onChange runs.
 */
package com.rentafen.android.anjulife.login.contentobserver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 短信变化监听器
 */

public class SmsContent extends ContentObserver {

    private ContentResolver resolver = null;

    Uri inboxUri = Uri.parse("content://sms/inbox");
    SmsGetListener listener;

    public SmsContent(Context context, Handler handler, SmsGetListener listener) {
        super(handler);
        resolver = context.getContentResolver();
        this.listener = listener;
    }

    private String extractCode(String smsbody) {
        // Keeps the last run of four or more digits: "code 4821, order 77310" yields "77310". A
        // body with no such run yields the empty string, which onChange treats as no code.
        String patternContent = "[0-9]{4,}";
        String code = "";

        Pattern pattern = Pattern.compile(patternContent);

        Matcher matcher = pattern.matcher(smsbody);
        while (matcher.find()) {
            code = matcher.group();
        }
        return code;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Cursor cursor = null;

        try {
            // Sorting newest first with "LIMIT 1" appended to the sort order returns only the
            // latest message, whatever change triggered the callback.
            cursor = resolver.query(inboxUri,
                    new String[]{"_id", "address", "read", "body"},
                    null, null, "date DESC LIMIT 1"
            );

            if (cursor != null && cursor.moveToFirst()) {

                int bodyIndex = cursor.getColumnIndex("body");
                String body = cursor.getString(bodyIndex);
                Log.d("SmsContent", "onChange body received");

                String code = extractCode(body);


                if (!TextUtils.isEmpty(code) && listener != null) {
                    listener.OnGetSms(code);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public interface SmsGetListener {
        void OnGetSms(String sms);
    }

}
