package com.talranix.financebar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 接口数据缓存 (没有网络时显示上次的数据)
 */
public class CacheUtils {

    private static final String CACHE_NAME = "RongBarCache";

    public static void setCache(String key, String json, Context context) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, json).commit();
    }

    public static String getCache(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
