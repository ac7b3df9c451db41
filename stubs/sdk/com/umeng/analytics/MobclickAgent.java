/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which no registry
 * serves. Analytics is not rebuilt here: every call is a no-op.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Umeng ends the session that onResume started and records its length; this stub records no
     * session at all.
     */
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
