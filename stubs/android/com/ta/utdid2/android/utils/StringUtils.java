/*
 * Stand-in for com.ta.utdid2.android.utils.StringUtils (Alibaba utdid SDK; not served by any registry here).
 * Small working replacement of the one method the app calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
