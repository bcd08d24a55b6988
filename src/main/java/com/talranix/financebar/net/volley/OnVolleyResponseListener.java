package com.talranix.financebar.net.volley;

import com.android.volley.VolleyError;

/**
 * 网络请求的回调 (在主线程)
 */
public interface OnVolleyResponseListener<T> {

    void onSuccess(T response);

    void onError(VolleyError error);
}
