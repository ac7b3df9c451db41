/*
 * Saves and reads the soft keyboard height in shared preferences under
 * PreferencesKey.keyboardHeight, with 0 when nothing is saved. initKeyboardPanelHeight watches
 * layout passes of the activity's content view until a keyboard-sized gap appears. It then saves
 * that gap if it changed and stops listening.
 */
package com.rentafen.android.anjulife.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.rentafen.android.anjulife.common.preferences.Preferences;
import com.rentafen.android.anjulife.common.preferences.PreferencesKey;

/**
 * 输入法高度相关
 *
 */
public class KeyboardHeightUtils {
    /**
     * 获取输入法高度
     */
    public static int getKeyboardHeight() {
        return Preferences.getSharedPreferences()
                .getInt(PreferencesKey.keyboardHeight, 0);
    }

    /**
     * 监听布局变化，记录输入法高度
     */
    public static void initKeyboardPanelHeight(final Activity activity) {
        final int kbHeight = getKeyboardHeight();
        final View activityRootView = activity.findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                View v = activity.getWindow().getDecorView();
                v.getWindowVisibleDisplayFrame(r);
                // Root height minus the visible frame's bottom gives the space covered from below.
                // For example, 1920 - 1100 = 820 is stored, while 1920 - 1800 = 120 is ignored.
                int heightDiff = v.getRootView().getHeight() - (r.bottom);
                // A gap of 300 or less is not treated as a keyboard, and the listener stays
                // attached for the next layout pass.
                if (heightDiff > 300) {
                    // kbHeight was read once at registration, so the comparison is against that
                    // saved value.
                    if (heightDiff != kbHeight) {
                        setKeyboardHeight(heightDiff);
                    }
                    activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    /**
     * 设置输入法高度
     */
    public static void setKeyboardHeight(int keyboardHeight) {
        Preferences.getSharedPreferences().edit()
                .putInt(PreferencesKey.keyboardHeight, keyboardHeight).apply();
    }

}
