package com.talranix.financebar.net.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley 请求队列 (RongbarApplication.onCreate 里初始化)
 * 网络层直接用 HttpURLConnection: Volley 自带的 BasicNetwork/HurlStack 需要 org.apache.http,
 * 新系统里已经没有这些类了.
 */
public class VolleyManager {

    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
        mRequestQueue.start();
    }

    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void cancelRequest(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * 用 HttpURLConnection 执行请求; 超时按请求的 RetryPolicy 重试
     */
    private static class UrlConnectionNetwork implements Network {

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            while (true) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    int timeoutMs = request.getTimeoutMs();
                    connection.setConnectTimeout(timeoutMs);
                    connection.setReadTimeout(timeoutMs);
                    connection.setUseCaches(false);
                    connection.setDoInput(true);
                    Map<String, String> headers = request.getHeaders();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.addRequestProperty(header.getKey(), header.getValue());
                    }
                    if (request.getMethod() == Request.Method.POST) {
                        connection.setRequestMethod("POST");
                        byte[] body = request.getBody();
                        connection.addRequestProperty("Content-Type", request.getBodyContentType());
                        if (body != null) {
                            connection.setDoOutput(true);
                            OutputStream out = connection.getOutputStream();
                            out.write(body);
                            out.close();
                        }
                    } else {
                        connection.setRequestMethod("GET");
                    }
                    int statusCode = connection.getResponseCode();
                    if (statusCode == -1) {
                        throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                    }
                    InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    byte[] data = readAll(in);
                    Map<String, String> responseHeaders = new HashMap<>();
                    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                        if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                            responseHeaders.put(header.getKey(), header.getValue().get(0));
                        }
                    }
                    NetworkResponse response = new NetworkResponse(statusCode, data, responseHeaders, false);
                    if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        throw new AuthFailureError(response);
                    }
                    if (statusCode < 200 || statusCode > 299) {
                        throw new ServerError(response);
                    }
                    return response;
                } catch (SocketTimeoutException e) {
                    request.addMarker("socket-timeout-retry");
                    request.getRetryPolicy().retry(new TimeoutError());
                } catch (MalformedURLException e) {
                    throw new RuntimeException("Bad URL " + request.getUrl(), e);
                } catch (IOException e) {
                    throw new NoConnectionError(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            if (in == null) {
                return new byte[0];
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            try {
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            return bytes.toByteArray();
        }
    }
}
