/*
 * Keeps the logged-in user's login name, password, real name and ID number in their own
 * preferences file. Each value is Base64-encoded on write and decoded on read. Writers ignore a
 * null context or a null value and commit synchronously; readers return null for a null context.
 * Because the file is separate from AccessData's, AccessData.clear leaves these values in place,
 * and only this class's clear removes them.
 */
package info.ralrovan.personalcreditreportengine.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvelor.personalcreditreport.utils.Base64;

public class AccessLoginInfo {

	/**
	 * A different file name from AccessData's, so the two stores are cleared independently.
	 */
	private static final String PREFERENCES_LOGIN_INFO = "com.belvelor.personalcreditreportsdk.login_info";

	private static final String KEY_LOGIN_NAME = "login_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_REAL_NAME = "real_name";
	private static final String KEY_ID_NUMBER = "id_number";

	// 存储登陆用户名
	public static void writeLoginName(Context context, String loginName) {
		if (context != null && loginName != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_LOGIN_INFO,
					Context.MODE_APPEND);
			SharedPreferences.Editor sp = perferences.edit();
			// getBytes uses the platform default charset; the readers decode with new String under
			// the same default, and all four fields follow this pattern.
			sp.putString(KEY_LOGIN_NAME, Base64.encode(loginName.getBytes()));
			sp.commit();
		}
	}

	// 存储登陆密码
	public static void writePassword(Context context, String password) {
		if (context != null && password != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_LOGIN_INFO,
					Context.MODE_APPEND);
			SharedPreferences.Editor sp = perferences.edit();
			sp.putString(KEY_PASSWORD, Base64.encode(password.getBytes()));
			sp.commit();
		}
	}

	// 存储登陆用户姓名
	public static void writeRealName(Context context, String realName) {
		if (context != null && realName != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_LOGIN_INFO,
					Context.MODE_APPEND);
			SharedPreferences.Editor sp = perferences.edit();
			sp.putString(KEY_REAL_NAME, Base64.encode(realName.getBytes()));
			sp.commit();
		}
	}

	// 存储登陆用户身份证号
	public static void writeIdNumber(Context context, String idNumber) {
		if (context != null && idNumber != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_LOGIN_INFO,
					Context.MODE_APPEND);
			SharedPreferences.Editor sp = perferences.edit();
			sp.putString(KEY_ID_NUMBER, Base64.encode(idNumber.getBytes()));
			sp.commit();

		}
	}

	// 获取登陆用户名
	public static String readLoginName(Context context) {
		String strRet = null;
		if (context == null) {
			strRet = null;
		} else {
			String strUsername = new String();
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_LOGIN_INFO,
					Context.MODE_APPEND);
			// A missing key yields an empty string, which is then passed through Base64.decode
			// like any stored value.
			String base64 = perferences.getString(KEY_LOGIN_NAME, "");
			strRet = new String(Base64.decode(base64));
		}
		return strRet;
	}

	// 获取密码
	public static String readPassword(Context context) {
		String strRet = null;
		if (context == null) {
			strRet = null;
		} else {
			String strPassword = new String();
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_LOGIN_INFO,
					Context.MODE_APPEND);
			String base64 = perferences.getString(KEY_PASSWORD, "");
			// Same decode path as readLoginName, applied to the password key.
			strRet = new String(Base64.decode(base64));
		}
		return strRet;
	}

	// 获取当前登陆的用户姓名
	public static String readRealName(Context context) {
		String strRet = null;
		if (context == null) {
			strRet = null;
		} else {
			String strRealName = new String();
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_LOGIN_INFO,
					Context.MODE_APPEND);
			String base64 = perferences.getString(KEY_REAL_NAME, "");
			// Same decode path, applied to the real-name key.
			strRet = new String(Base64.decode(base64));
		}
		return strRet;
	}

	// 获取当前登陆的用户身份证号
	public static String readIdNumber(Context context) {
		String strRet = null;
		if (context == null) {
			strRet = null;
		} else {
			String strIdNumber = new String();
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_LOGIN_INFO,
					Context.MODE_APPEND);
			String base64 = perferences.getString(KEY_ID_NUMBER, "");
			// Same decode path, applied to the ID-number key.
			strRet = new String(Base64.decode(base64));
		}
		return strRet;
	}

	// 清除本地缓存
	public static void clear(Context context) {
		if (context != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_LOGIN_INFO,
					Context.MODE_APPEND);
			SharedPreferences.Editor sp = perferences.edit();
			// Drops all four keys at once, so every reader afterwards decodes from the empty
			// default.
			sp.clear();
			sp.commit();
		}
	}
}
