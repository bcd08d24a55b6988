package com.talranix.financebar.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;

/**
 * android-async-http 的回调: 返回内容按 UTF-8 转成字符串
 */
public abstract class NetCallBack extends AsyncHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String result = "";
        if (responseBody != null) {
            try {
                result = new String(responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                result = new String(responseBody);
            }
        }
        onMySuccess(result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onMyFailure(error);
    }

    public abstract void onMySuccess(String result);

    public abstract void onMyFailure(Throwable exception);
}
