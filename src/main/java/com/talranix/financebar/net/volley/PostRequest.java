package com.talranix.financebar.net.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talranix.financebar.BuildConfig;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.utils.PackTools;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POST 表单请求 (application/x-www-form-urlencoded, UTF-8)
 * 返回内容: clazz 为 String 或 setIsParseJson(false) 时原样返回, 否则用 Gson 解析成 clazz
 */
public class PostRequest<T> extends Request<T> {

    private static final String PARAMS_ENCODING = "UTF-8";

    private final Class<T> clazz;
    private final OnVolleyResponseListener<T> listener;
    private Map<String, String> params = new HashMap<>();
    private boolean isParseJson = true;
    private Gson gson = new Gson();

    public PostRequest(String url, Class<T> clazz, final OnVolleyResponseListener<T> listener) {
        super(Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        this.clazz = clazz;
        this.listener = listener;
        // 同一个地址的 POST 参数不同, 不能用缓存
        setShouldCache(false);
        // POST 不自动重发
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * 请求参数, 另外加上公共参数 (app_no, v, app_v, channel)
     */
    public void setParam(Map<String, String> params, Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("app_no", String.valueOf(NetConfigs.APP_NO));
        map.put("v", "0");
        map.put("app_v", BuildConfig.VERSION_NAME);
        if (context != null) {
            map.put("channel", PackTools.getChannelName(context));
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        this.params = map;
    }

    public void setIsParseJson(boolean isParseJson) {
        this.isParseJson = isParseJson;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected String getParamsEncoding() {
        return PARAMS_ENCODING;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, PARAMS_ENCODING);
            T result;
            if (clazz == null || clazz == String.class || !isParseJson) {
                result = (T) body;
            } else {
                result = gson.fromJson(body, clazz);
            }
            return Response.success(result, null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
