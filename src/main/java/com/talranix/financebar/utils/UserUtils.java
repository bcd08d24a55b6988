package com.talranix.financebar.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息 (SharedPreferences "RongBar": key, did, city; 由 GuidePageActivity 注册设备时写入)
 * 和登录用户 (SharedPreferences "RongBarUser": user = 登录接口返回的 json)
 */
public class UserUtils {

    private static final String DEVICE_SP = "RongBar";
    private static final String USER_SP = "RongBarUser";
    private static final String DEFAULT_DID = "10001";// 首次请求 did 为 10001

    public static String getKey(Context context) {
        return context.getSharedPreferences(DEVICE_SP, Context.MODE_PRIVATE).getString("key", "");
    }

    public static String getDid(Context context) {
        String did = context.getSharedPreferences(DEVICE_SP, Context.MODE_PRIVATE).getString("did", DEFAULT_DID);
        return StringTools.isNotEmpty(did) ? did : DEFAULT_DID;
    }

    public static String getCity(Context context) {
        return context.getSharedPreferences(DEVICE_SP, Context.MODE_PRIVATE).getString("city", "");
    }

    /**
     * 登录用户的 uid, 没有登录时为 "0"
     */
    public static String getUid0(Context context) {
        JSONObject user = getUser(context);
        if (user == null) {
            return "0";
        }
        String uid = user.optString("uid");
        if (!StringTools.isNotEmpty(uid)) {
            return "0";
        }
        return uid;
    }

    /**
     * 登录用户的手机号 (明文); 接口返回加密的手机号时用设备 key 解密
     */
    public static String getMobile(Context context) {
        JSONObject user = getUser(context);
        if (user == null) {
            return "";
        }
        String mobile = user.optString("mobile");
        if (!StringTools.isNotEmpty(mobile) || CheckPhone.isMobile(mobile)) {
            return mobile;
        }
        try {
            return AESUtil.getInstance().decrypt(getKey(context), mobile);
        } catch (Exception e) {
            return mobile;
        }
    }

    private static JSONObject getUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_SP, Context.MODE_PRIVATE);
        String json = sp.getString("user", "");
        if (!StringTools.isNotEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
