package com.talranix.financebar.utils;

import android.content.Context;

/**
 * 字符串工具
 */
public class StringTools {

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0 && !"null".equals(s.trim());
    }

    /**
     * 两个字符串是否相同 (都为 null 时相同)
     */
    public static boolean equals(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    public static boolean isEquals(String a, String b) {
        return equals(a, b);
    }

    /**
     * 手机号中间四位用 * 代替: 138****5678
     */
    public static String handlePhoneNumber(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static int dipToPixels(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static class IdentifyUtil {

        /**
         * 11 位手机号
         */
        public static boolean isPhone(String phone) {
            return CheckPhone.isMobile(phone);
        }
    }
}
