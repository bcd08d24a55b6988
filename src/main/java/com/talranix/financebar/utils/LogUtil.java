package com.talranix.financebar.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void E(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
