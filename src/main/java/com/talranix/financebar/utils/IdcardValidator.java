package com.talranix.financebar.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 身份证号校验 (GB 11643-1999): 15 位和 18 位
 * 18 位: 6 位地区码 + 8 位出生日期 + 3 位顺序码 + 1 位校验码
 * 15 位: 6 位地区码 + 6 位出生日期 (yyMMdd, 19xx 年) + 3 位顺序码
 */
public class IdcardValidator {

    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final String[] PROVINCES = {"11", "12", "13", "14", "15", "21", "22", "23", "31", "32",
            "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65", "71", "81", "82", "91"};

    public IdcardValidator() {
    }

    /**
     * 15 位或 18 位身份证号是否有效
     */
    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        idcard = idcard.trim();
        if (idcard.length() == 15) {
            return isValidate15Idcard(idcard);
        }
        return isValidate18Idcard(idcard);
    }

    public boolean isValidate18Idcard(String idcard) {
        if (idcard == null || idcard.length() != 18) {
            return false;
        }
        String idcard17 = idcard.substring(0, 17);
        if (!isDigits(idcard17)) {
            return false;
        }
        if (!isProvince(idcard17.substring(0, 2))) {
            return false;
        }
        if (!isDate(idcard17.substring(6, 14))) {
            return false;
        }
        char check = Character.toUpperCase(idcard.charAt(17));
        return check == getCheckCode(idcard17);
    }

    public boolean isValidate15Idcard(String idcard) {
        if (idcard == null || idcard.length() != 15 || !isDigits(idcard)) {
            return false;
        }
        if (!isProvince(idcard.substring(0, 2))) {
            return false;
        }
        return isDate("19" + idcard.substring(6, 12));
    }

    private static char getCheckCode(String idcard17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard17.charAt(i) - '0') * POWER[i];
        }
        return CHECK_CODES[sum % 11];
    }

    private static boolean isProvince(String code) {
        for (String province : PROVINCES) {
            if (province.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * yyyyMMdd 是否为 1900 年以后、今天以前的真实日期
     */
    private static boolean isDate(String yyyyMMdd) {
        if (yyyyMMdd.length() != 8 || !isDigits(yyyyMMdd)) {
            return false;
        }
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, 1);
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return !calendar.after(Calendar.getInstance());
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return s.length() > 0;
    }
}
