/*
 * Stores two server timestamps and the cached report HTML in one SharedPreferences file, which
 * SpecialReportRequestEngine reads before each request and updates after it. Each writer returns
 * without doing anything when the context or value is null, and commits synchronously, so a read
 * right afterwards sees the new value. Each reader returns a default when its key is absent. After
 * clear, the timestamp readers return "0" and the HTML reader returns null.
 */
package info.ralrovan.personalcreditreportengine.special;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessSpecialData {

    /**
     * Name of the preferences file; changing it leaves values already stored under the old name
     * unreachable.
     */
    private static final String PREFERENCES_DATA = "com.belvelor.personalcreditreportsdk.special.DATA";

    private static final String KEY_URL_TIME_STAMP = "KEY_URL_TIME_STAMP";
    private static final String KEY_HTML_TIME_STAMP = "KEY_HTML_TIME_STAMP";
    private static final String KEY_HTML_DATA = "KEY_HTML_DATA";

    public static void writeUrlTimeStamp(Context context, String str) {

        if (context == null || str == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_DATA, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_URL_TIME_STAMP, str);
        editor.commit();
    }

    public static String readUrlTimeStamp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_DATA, Context.MODE_APPEND);
        // "0" is returned when no timestamp has been stored, so the first request after install or
        // clear sends it.
        String strTimeStamp = preferences.getString(KEY_URL_TIME_STAMP, "0");
        return strTimeStamp;
    }

    public static void writeHtmlTimeStamp(Context context, String str) {

        if (context == null || str == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_DATA, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_HTML_TIME_STAMP, str);
        editor.commit();
    }

    public static String readHtmlTimeStamp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_DATA, Context.MODE_APPEND);
        String strTimeStamp = preferences.getString(KEY_HTML_TIME_STAMP, "0");
        return strTimeStamp;
    }

    public static void writeHtmlData(Context context, String str) {

        if (context == null || str == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_DATA, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_HTML_DATA, str);
        editor.commit();
    }

    public static String readHtmlData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_DATA, Context.MODE_APPEND);
        // A null default lets callers tell that no HTML has ever been cached.
        String strData = preferences.getString(KEY_HTML_DATA, null);
        return strData;
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_DATA, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // clear followed by commit removes every key in this preferences file at once.
        editor.clear();
        editor.commit();
    }

}
