/*
 * Static, stateless helpers used across the engine. They cover text masking, hiding the keyboard,
 * reading assets, device and app identity, and screen size. Several catch their own exceptions and
 * return an empty or default value instead of throwing.
 */
package info.ralrovan.personalcreditreportengine.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * @description: 工具类
 */
public class Tools {

    /**
     * @Title: hideText
     * @Description: 只显示末尾几位，其余用*代替
     * @param @param in 输入值
     * @param @param num 显示的位数
     * @return String 返回类型
     */
    public static String hideText(String in, int num) {
        // Delegates with head 0, so only the last num characters stay visible.
        return hideText(in, 0, num);
    }

    /**
     * @Title: hideText
     * @Description: 显示开头和末尾几位，中间用*代替
     * @param @param in 输入值
     * @param @param head 开头显示的位数
     * @param @param tail 末尾显示的位数
     * @return String 返回类型
     */
    public static String hideText(String in, int head, int tail) {
        StringBuilder out = new StringBuilder();
        // Null or empty input yields an empty string.
        if (!TextUtils.isEmpty(in)) {
            // head and tail become exclusive bounds of the masked range. For "13812345678" with
            // head 3 and tail 4, head becomes 2 and tail becomes 7. Indices 3 to 6 turn into
            // asterisks, giving "138****5678". With head 0, head becomes -1, so everything before
            // tail is masked.
            head = head - 1;
            tail = in.length() - tail;
            if (in.length() > tail) {
                for (int x = 0; x < in.length(); x++)
                    if (x < tail && x > head)
                        out.append("*");
                    else
                        out.append(in.charAt(x));
            }
        }
        return out.toString();
    }

    /**
     * @Title: hideInput
     * @Description: 隐藏软键盘
     * @param @param act 隐藏该Activity窗口的键盘
     * @return void 返回类型
     */
    public static void hideInput(Activity act) {
        // Any failure, such as no focused view, is caught and printed rather than thrown.
        try {
            InputMethodManager imm = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: getStringFormAssets
     * @Description: 读取assets中文件的文本内容
     * @param @param context
     * @param @param fileName
     * @return String 返回类型
     */
    public static String getStringFormAssets(Context context, String fileName) {
        String txt = "";
        try {
            InputStream is = context.getAssets().open(fileName);
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            try {
                // Copies in 1 KB chunks until read returns -1; an IOException here is ignored, and
                // whatever was copied so far is returned.
                while ((len = is.read(buffer)) != -1) {
                    outstream.write(buffer, 0, len);
                }
                outstream.close();
                is.close();
            } catch (IOException e) {
            }
            // The bytes are decoded with the platform default charset.
            txt = outstream.toString();
        } catch (IOException e) {
            // If the asset cannot be opened, the empty default is returned.
            e.printStackTrace();
        }
        return txt;

    }

    /**
     * Falls back to a fresh random UUID when there is no context, no telephony service or no id,
     * so fallback values differ from call to call.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (context == null) {
            return UUID.randomUUID().toString();
        }
        TelephonyManager tm = (TelephonyManager) (context
                .getSystemService(Context.TELEPHONY_SERVICE));
        if (tm == null) {
            return UUID.randomUUID().toString();
        }
        deviceId = tm.getDeviceId();
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }

        return deviceId;
    }

    public static String getSDKVersion() {
        // 例report_AndroidVV1.3.3691
        return Constant.VERSION + Constant.VERSION_NAME;
    }

    public static String getAppName(Context context) {

        return context.getPackageName();
    }

    public static String getAppKey(Context context) {
        String appkey = "";
        try {
            // An unknown package or a missing meta-data bundle lands in the catch, and the empty
            // default is returned.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //info.metaData可以读出所有的在application中配置的meta-data
            appkey = info.metaData.getString("kc_pcr_appkey");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appkey;
    }


    /**
     * Returns true no matter what the context holds; the context is not read.
     */
    public static boolean isAutoInputVerifyCode(Context context) {
        // 控制是否自动输入验证码
        return true;


    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */

    public static int getWidthPx(Context context) {
        // Reads the default display's metrics through the window service; getHeightPx does the
        // same and takes heightPixels instead.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getHeightPx(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.heightPixels;
        return width;
    }
}
