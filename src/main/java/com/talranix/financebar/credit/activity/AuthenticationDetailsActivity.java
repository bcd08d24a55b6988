package com.talranix.financebar.credit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方授权认证：打开认证机构页面并注入 js，到达 success_url 后上报认证信息，进入认证成功页
 */
public class AuthenticationDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext = this;
    private ImageView title_back_iv;
    private TextView title_tv;
    private ProgressBar pb;
    private WebView web;

    private String title;
    private String nameEn;
    private String url;
    private String success_url;
    private String js;
    private int auth_id;
    private String auth_name;
    private int type;
    private int isReauthentication = 0;//0:没有重新认证(默认)，1：重新认证；
    private boolean isUploaded = false;

    @Override
    public void preInit() {
        super.preInit();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        nameEn = intent.getStringExtra("nameEn");
        url = intent.getStringExtra("url");
        success_url = intent.getStringExtra("success_url");
        js = intent.getStringExtra("js");
        auth_id = intent.getIntExtra("auth_id", 0);
        auth_name = intent.getStringExtra("auth_name");
        type = intent.getIntExtra("type", 0);
        isReauthentication = intent.getIntExtra("isReauthentication", 0);
        Log.e("认证详情url", "" + url);
        Log.e("认证详情success_url", "" + success_url);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_authentication_details;
    }

    @Override
    public void initView() {
        title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        if (StringTools.isNotEmpty(title)) {
            title_tv.setText(title);
        } else if (StringTools.isNotEmpty(auth_name)) {
            title_tv.setText(auth_name);
        }
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        web = (WebView) findViewById(R.id.auth_details_web);

        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                if (isSuccessUrl(loadUrl)) {
                    uploadAuthInfor(loadUrl);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String loadUrl, Bitmap favicon) {
                super.onPageStarted(view, loadUrl, favicon);
                pb.setVisibility(View.VISIBLE);
                pb.setProgress(5);
                if (isSuccessUrl(loadUrl)) {
                    uploadAuthInfor(loadUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String loadUrl) {
                super.onPageFinished(view, loadUrl);
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String loadUrl) {
                if (StringTools.isNotEmpty(js)) {
                    web.loadUrl("javascript:!function(){" + js + " }()");
                }
                super.onLoadResource(view, loadUrl);
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb.setProgress(newProgress);
            }
        });
        web.removeJavascriptInterface("searchBoxJavaBridge_");
        web.removeJavascriptInterface("accessibility");
        web.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void initListener() {
        title_back_iv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (!PackTools.isNetworkAvailable(getBaseContext())) {
            PackTools.ShowAlert(getBaseContext(), getString(R.string.check_net));
        }
        if (StringTools.isNotEmpty(url)) {
            web.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private boolean isSuccessUrl(String loadUrl) {
        return StringTools.isNotEmpty(success_url) && loadUrl != null && loadUrl.startsWith(success_url);
    }

    /**
     * 上报认证信息（到达 success_url 时调用一次）
     */
    private void uploadAuthInfor(String reachedUrl) {
        if (isUploaded) {
            return;
        }
        isUploaded = true;
        PackTools.ShowWaiting(this);
        String uploadUrl = NetConfigs.UPLOAD_AUTH_INFOR_URL + UserUtils.getCity(mContext);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);
        String cookie = CookieManager.getInstance().getCookie(reachedUrl);
        Map<String, String> params = new HashMap<String, String>();
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_id", "" + auth_id);
            params.put("name_en", nameEn == null ? "" : nameEn);
            params.put("authorized", "1");
            params.put("success_url", reachedUrl);
            params.put("cookie", cookie == null ? "" : cookie);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> uploadRequest = new PostRequest<String>(uploadUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        Log.e("上传认证信息失败()", volleyError.toString());
                        PackTools.closeWaiting();
                        isUploaded = false;
                        PackTools.ShowAlert(getBaseContext(), getString(R.string.check_net));
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("上传认证信息()", response);
                        PackTools.closeWaiting();
                        try {
                            JSONObject json = new JSONObject(response);
                            int rs_code = json.optInt("rs_code");
                            String rs_msg = json.optString("rs_msg");
                            if (rs_code == NetConfigs.SUCCESSEDCODE) {
                                Intent intent = new Intent(mContext, AuthenticationSuccessActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("success_url", success_url);
                                intent.putExtra("js", js);
                                intent.putExtra("auth_id", auth_id);
                                intent.putExtra("auth_name", auth_name);
                                intent.putExtra("nameEn", nameEn);
                                intent.putExtra("isReauthentication", isReauthentication);
                                intent.putExtra("type", type);
                                startActivity(intent);
                                finish();
                            } else if (rs_code == NetConfigs.OFFLINECODE) {
                                showOfflineDialog(rs_msg);
                            } else {
                                isUploaded = false;
                                Toast.makeText(mContext, rs_msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            isUploaded = false;
                            e.printStackTrace();
                        }
                    }
                });
        uploadRequest.setParam(params, mContext);
        VolleyManager.addRequest(uploadRequest, null);
    }
}
