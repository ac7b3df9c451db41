/*
 * Public static string keys: keyboard height and two history entries.
 */
package com.rentafen.android.anjulife.common.preferences;

/**
 * 配置文件key
 */
public final class PreferencesKey {

   public static String keyboardHeight = "keyboard_height";
   public static String commHistory = "comm_history";
   public static String topicListBrowserHistory = "topic_list_broswer_history";

}
