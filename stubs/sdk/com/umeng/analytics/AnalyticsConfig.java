/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (com.umeng.analytics), which no registry
 * serves. Analytics is not rebuilt here: the channel is only kept.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    private static String channel;

    public static void setChannel(String channel) {
        // Umeng sends this channel along with its statistics, but nothing here ever reads it back.
        AnalyticsConfig.channel = channel;
    }
}
