package com.talranix.financebar.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.talranix.financebar.BuildConfig;
import com.talranix.financebar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 常用工具: 提示, 等待框, 网络状态, 对象缓存
 */
public class PackTools {

    private static Dialog mWaitingDialog;
    private static Dialog mH5WaitingDialog;

    public static void ShowAlert(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 等待框 (返回键可关闭)
     */
    public static void ShowWaiting(Context context) {
        ShowWaiting(context, true);
    }

    public static void ShowWaiting(Context context, boolean cancelable) {
        closeWaiting();
        mWaitingDialog = createWaitingDialog(context, cancelable);
    }

    public static void closeWaiting() {
        dismiss(mWaitingDialog);
        mWaitingDialog = null;
    }

    /**
     * 网页加载时的等待框
     */
    public static void showWaitingForH5(Activity activity) {
        closeWaitingForH5();
        mH5WaitingDialog = createWaitingDialog(activity, true);
    }

    public static void closeWaitingForH5() {
        dismiss(mH5WaitingDialog);
        mH5WaitingDialog = null;
    }

    private static Dialog createWaitingDialog(Context context, boolean cancelable) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.infra_waiting_dialog);
        dialog.setContentView(R.layout.infra_waiting_dialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
            return null;
        }
        return dialog;
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 保存对象到文件, object 为 null 时删除
     */
    public static void saveObject(Context context, String key, Object object) {
        File file = new File(context.getFilesDir(), key);
        if (object == null) {
            if (file.exists()) {
                file.delete();
            }
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Object readObject(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isEmail(String email) {
        return CheckPhone.isEmail(email);
    }

    /**
     * 文字个数
     */
    public static int getLength(String s) {
        return s == null ? 0 : s.length();
    }

    /**
     * 渠道名: manifest 的 meta-data UMENG_CHANNEL, 没有时为 BuildConfig.FLAVOR
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null && StringTools.isNotEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BuildConfig.FLAVOR;
    }
}
