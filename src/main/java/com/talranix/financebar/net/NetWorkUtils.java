/*
 * Reports whether the device has a live network connection and of what type, asking the system
 * ConnectivityManager on every call. The Context and manager are captured once at class load, so
 * the application context must exist before first use.
 */
package com.talranix.financebar.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.talranix.financebar.application.RongbarApplication;

/**
 * 网络连接工具类
 */
 public class NetWorkUtils {
 private static Context mContext = RongbarApplication.getContext();
 private static ConnectivityManager mManager =  (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
 private static NetworkInfo networkInfo = mManager.getActiveNetworkInfo();

    /** 
      * 检测网络是否连接
      */
    public static boolean isConnection() { 
        networkInfo = mManager.getActiveNetworkInfo();// 每次重新获取当前网络状态
        boolean isConnected = false;
        // A null NetworkInfo means no active network. Both that and a present but unconnected
        // network count as offline and show a toast, so call this on a thread that can display
        // one.
        if (networkInfo != null && networkInfo.isConnected()) {
            isConnected = true;
        }else {
            isConnected = false;
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
        }
		return isConnected;
    } 
    
    /**
     * 获取当前的网络类型名称
     */
    public static String getConnectionType() {
    	networkInfo = mManager.getActiveNetworkInfo();
    	String typeName = "无网络连接";
        if (networkInfo != null && networkInfo.isConnected()) {
        	// Gives the platform's type name, such as WIFI or MOBILE.
        	typeName = networkInfo.getTypeName();
        }
        return typeName;
    }
}
