package com.belvelor.personalcreditreport.utils;

/**
 * 本地存储用的Base64编解码
 */
public class Base64 {

	public static String encode(byte[] data) {
		if (data == null) {
			return "";
		}
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		if (str == null || str.length() == 0) {
			return new byte[0];
		}
		try {
			return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
