package com.talranix.financebar.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * android-async-http 请求 (上传文件用)
 */
public class RequestClient {

    private static AsyncHttpClient mClient = new AsyncHttpClient();

    static {
        mClient.setTimeout(30 * 1000);
    }

    /**
     * POST multipart 表单
     */
    public static void upload(String url, RequestParams params, NetCallBack callBack) {
        mClient.post(url, params, callBack);
    }
}
