/*
 * Error-level logging that does nothing unless Constant.LOG_FLAG is true. Messages over 3000
 * characters are split into ceiling(length/3000) lines, so 6500 characters print as 3000, 3000 and
 * 500.
 */
package info.ralrovan.personalcreditreportengine.utils;

import android.util.Log;

public class ELog {

	public static void e(String tag, String msg) {
		if (!Constant.LOG_FLAG) {
			return;
		}
		// Android studio 输出日志大小有限制
		if (msg != null && msg.length() > 3000) {
			for (int x = 0, len = (msg.length() + 2999) / 3000; x < len; x++) {
				Log.e(tag == null ? "tag" : tag,
						msg.substring(3000 * x, Math.min(3000 * (x + 1), msg.length())));
			}
		} else {
			Log.e(tag == null ? "tag" : tag, msg == null ? "" : msg);
		}
	}
}
