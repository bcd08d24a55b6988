/*
 * Persists the SDK's session and report state in a single SharedPreferences file, with one static
 * write/read pair per key. Each writer opens the file, puts one value and commits synchronously.
 * Each reader returns a fixed default when the key is absent. Writers skip a null context, and
 * some also skip null or empty values. Several readers use the context without a check, so they
 * need a non-null one. clear wipes every key at once, which returns all readers to their defaults.
 */
package info.ralrovan.personalcreditreportengine.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvelor.personalcreditreport.utils.Base64;

/**
 * 应用数据存取
 */
public class AccessData {

	/**
	 * 报告信息请求状态
	 */
	public enum ReportStatus {
		/**
		 * Stored by constant name through toString and parsed back with valueOf, so renaming a
		 * constant makes values saved under the old name unreadable.
		 */
		LOGOUT, LOGGED_NONE_REPORT, LOGGED_REPORT_CREATED, LOGGED_REPORT_CREATING, LOGGED_REPORT_OLD, LOGGED_NONE_CREDIT_INFO
	}

	/**
	 * Every key below lives in this one file, which is why clear removes them all together; login
	 * details are kept in a separate file by AccessLoginInfo.
	 */
	private static final String PREFERENCES_DATA = "com.belvelor.personalcreditreportsdk.DATA";

	private static final String KEY_LAST_SDKSTARTMETHOD = "sdkStartMethod"; // SDK
																				// StartActivity方法

	private static final String KEY_REQUEST_ID = "request_id";

	private static final String KEY_DVC_STATE = "DVC_STATE"; // 数据版本一致性

	private static final String KEY_REPORT_PROCESSING_TIME = "report_processing_time"; // 报告处理时间

	private static final String KEY_REPORT_STATUS = "report_status"; // 报告状态

	private static final String KEY_APP_KEY = "app_key";

	private static final String KEY_TIME_STAMP = "KEY_TIME_STAMP";

	private static final String KEY_AUTH_ID = "auth_id";

	private static final String KEY_REPORT_DATA = "report_data";

	// 本地保存启动SDK方法
	public static void writeSdkStartMethod(Context context, String sdkStartMethod) {
		if (context != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			SharedPreferences.Editor sharedata = perferences.edit();
			sharedata.putString(KEY_LAST_SDKSTARTMETHOD, sdkStartMethod);
			// commit writes synchronously and returns only once the change is stored, so a read
			// straight after sees the new value; every writer here follows the same pattern.
			sharedata.commit();
		}
	}

	// 上次启动SDK方法
	public static String readSdkStartMethod(Context context) {
		String retVal = "";
		if (context != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			// Gives an empty string both when nothing was saved and when the context is null.
			retVal = perferences.getString(KEY_LAST_SDKSTARTMETHOD, "");
		}
		return retVal;
	}

	/**
	 * 本地保存数据请求id
	 */
	public static synchronized void writeRequestId(Context context, int requestId) {
		if (context != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			SharedPreferences.Editor sharedata = perferences.edit();
			sharedata.putInt(KEY_REQUEST_ID, requestId);
			sharedata.commit();
		}
	}

	/**
	 * 获取下一个数据请求id并保存到本地
	 */
	public static synchronized int readRequestId(Context context) {
		SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
				Context.MODE_APPEND);
		int requestId = perferences.getInt(KEY_REQUEST_ID, 0);
		requestId = requestId + 1;
		// Saved before returning, so the id is not handed out again after a restart.
		writeRequestId(context, requestId);
		return requestId;
	}

	/**
	 * 本地保存数据版本
	 */
	public static void writeDVCState(Context context, boolean stateDVC) {
		if (context != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			SharedPreferences.Editor sharedata = perferences.edit();
			sharedata.putBoolean(KEY_DVC_STATE, stateDVC);
			sharedata.commit();
		}
	}

	/**
	 * 获取本地保存的数据版本
	 */
	public static boolean readDVCState(Context context) {
		boolean bRetVal = false;
		if (context == null) {
			bRetVal = false;
		} else {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			// False both before the first write and after clear.
			bRetVal = perferences.getBoolean(KEY_DVC_STATE, false);
		}
		return bRetVal;
	}

	/**
	 * 本地保存报告处理时间
	 */
	public static void writeReportProcessingTime(Context context, long time) {
		if (context != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			SharedPreferences.Editor sharedata = perferences.edit();
			sharedata.putLong(KEY_REPORT_PROCESSING_TIME, time);
			sharedata.commit();
		}
	}

	/**
	 * 获取本地报告处理时间
	 */
	public static long readReportProcessingTime(Context context) {
		long bRetVal = 0;
		if (context != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			// 0 when never written; the value is stored as given, in whatever unit the caller
			// used.
			bRetVal = perferences.getLong(KEY_REPORT_PROCESSING_TIME, 0);
		}
		return bRetVal;
	}

	/**
	 * 本地保存报告状态
	 */
	public static void writeReportStatus(Context context, ReportStatus reportStatus) {
		// A null status is ignored and the previously stored status stays in place.
		if (context != null && reportStatus != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			SharedPreferences.Editor sharedata = perferences.edit();
			sharedata.putString(KEY_REPORT_STATUS, reportStatus.toString());
			sharedata.commit();
		}
	}

	/**
	 * 获取本地报告状态
	 */
	public static ReportStatus readReportStatus(Context context) {
		SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
				Context.MODE_APPEND);
		// With nothing stored this defaults to LOGOUT, which is also the state after clear.
		// valueOf throws IllegalArgumentException if the stored text is not a constant name.
		String reportStatus = perferences.getString(KEY_REPORT_STATUS, ReportStatus.LOGOUT.toString());
		return ReportStatus.valueOf(reportStatus);
	}

	/**
	 * 本地保存报告服务请求码
	 */
	public static void writeAppKey(Context context, String AppKey) {
		if (context != null && AppKey != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			SharedPreferences.Editor sharedata = perferences.edit();
			sharedata.putString(KEY_APP_KEY, AppKey);
			sharedata.commit();
		}
	}

	/**
	 * 获取本地报告服务请求码
	 */
	public static String readAppKey(Context context) {
		SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
				Context.MODE_APPEND);
		// Empty string when no key has been saved.
		return perferences.getString(KEY_APP_KEY, "");
	}

	/**
	 * 本地保存时间戳
	 */
	public static void writeTimeStamp(Context context, String TimeStamp) {
		if (context != null && TimeStamp != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			SharedPreferences.Editor sharedata = perferences.edit();
			sharedata.putString(KEY_TIME_STAMP, TimeStamp);
			sharedata.commit();
		}
	}

	/**
	 * 获取本地保存的时间戳
	 */
	public static String readTimeStamp(Context context) {
		SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
				Context.MODE_APPEND);
		// The default is the string "0", not an empty string, so callers parsing it as a number
		// still get a value.
		return perferences.getString(KEY_TIME_STAMP, "0");
	}

	/**
	 * 本地保存授权id
	 */
	public static void writeAuthId(Context context, String AuthId) {
		// A null or empty id is ignored, so the previous auth id is kept.
		if (context != null && !TextUtils.isEmpty(AuthId)) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			SharedPreferences.Editor sharedata = perferences.edit();
			sharedata.putString(KEY_AUTH_ID, AuthId);
			sharedata.commit();
		}
	}

	/**
	 * 获取本地保存的授权id
	 */
	public static String readAuthId(Context context) {
		SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
				Context.MODE_APPEND);
		return perferences.getString(KEY_AUTH_ID, "");
	}

	/**
	 * 本地保存报告（Base64编码）
	 */
	public static void writeReport(Context context, String report) {
		if (context != null && !TextUtils.isEmpty(report)) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			SharedPreferences.Editor sharedata = perferences.edit();
			// getBytes uses the platform default charset, and readReport rebuilds the text with
			// that same default, so the two must run under matching charsets.
			sharedata.putString(KEY_REPORT_DATA, Base64.encode(report.getBytes()));
			sharedata.commit();
		}
	}

	/**
	 * 获取本地保存的报告
	 */
	public static String readReport(Context context) {
		SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
				Context.MODE_APPEND);
		String base64Json = perferences.getString(KEY_REPORT_DATA, "");
		// Reverses writeReport: Base64-decode the stored text, then build a String from the bytes
		// with the default charset.
		String json = new String(Base64.decode(base64Json));
		return json;
	}

	/**
	 * 清除本地缓存
	 */
	public static void clear(Context context) {
		if (context != null) {
			SharedPreferences perferences = context.getSharedPreferences(PREFERENCES_DATA,
					Context.MODE_APPEND);
			SharedPreferences.Editor sharedata = perferences.edit();
			// Removes every key in this preferences file; the login details kept by
			// AccessLoginInfo are untouched.
			sharedata.clear();
			sharedata.commit();
		}
	}
}
