/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): records nothing and sends nothing;
 * getConfigParams answers "" (no online parameters).
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
