/*
 * Shows a web page in a WebView, posting a fixed form body to an address taken from the launching
 * intent and titling the screen from what loads. preInit reads the url extra, and initView turns
 * scripts and DOM storage on, turns caching off, and installs a client that hides the waiting
 * indicator and sets the title whenever a page finishes. initData then sends the POST. The back
 * key and the title back icon first step back through the WebView history and close the screen
 * only when there is none.
 */
package com.talranix.financebar.homepage.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.utils.PackTools;

import cz.msebera.android.httpclient.util.EncodingUtils;

/**
 * 专题详情页
 */

public class SpecialThemeH5Activity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_close, title_back_iv;
    private ImageView more_icon;
    private TextView title_tv;
    private WebView web_h5_special_theme;
    private String url_load;
    /**
     * Prefix that marks card detail pages; onPageFinished compares the start of each finished URL
     * against it.
     */
    private String url_card_detail = NetConfigs.RongBarHost + "Mobile/creditdetail/";
    /**
     * Form body sent by initData's postUrl; synCookies also writes it as a cookie value.
     */
    private String postdata = "is_app=1";

    @Override
    public void preInit() {
        super.preInit();
        // url_load is both the POST target in initData and the URL that onPageFinished compares
        // each finished page against.
        url_load = getIntent().getStringExtra("url");
        Log.d("url_load", url_load);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_h5_special_theme;
    }

    @Override
    public void initView() {

        title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("");

        web_h5_special_theme = (WebView) findViewById(R.id.web_h5_special_theme);
        web_h5_special_theme.getSettings().setJavaScriptEnabled(true);
        web_h5_special_theme.getSettings().setDefaultTextEncodingName("utf-8");
        // 启用DOM存储
        web_h5_special_theme.getSettings().setDomStorageEnabled(true);

        // web的缓存
        web_h5_special_theme.getSettings().setAppCacheEnabled(false);
        // 内置缩放控件
        web_h5_special_theme.getSettings().setBuiltInZoomControls(true);
        web_h5_special_theme.requestFocus();

        // 页面布局方式
        web_h5_special_theme.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // With a wide viewport the page follows its own viewport width rather than the view's
        // width.
        web_h5_special_theme.getSettings().setUseWideViewPort(true);
        // 关闭webview中缓存
        web_h5_special_theme.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        web_h5_special_theme.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The indicator is shown once here and closed in onPageFinished. That callback runs for
        // every completed load, including later navigations inside the page.
        PackTools.showWaitingForH5(this);

        web_h5_special_theme.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PackTools.closeWaitingForH5();
                int length = url_card_detail.length();

                // Only the requested page sets the title from its document title; other pages keep
                // the previous title unless the next check applies.
                if (url_load.equals(url)) {
                    title_tv.setText(view.getTitle());
                }


                // This check runs after the title check, so the card detail title wins when both
                // match. The length test requires something after the prefix: the prefix plus "42"
                // gets the detail title, while the bare prefix does not.
                if (url.length() > url_card_detail.length() && url.substring(0, length).equals(url_card_detail)) {
                    title_tv.setText("信用卡详情");
                }


            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("回调了", url);
                super.onPageStarted(view, url, favicon);
            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("shouldOverrideUrlLoadin", request.getUrl().toString() + "----------");

                // The request is only logged. The base class returns false, so the WebView loads
                // the link itself.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });


    }

    @Override
    public void initListener() {
        title_back_iv.setOnClickListener(this);

    }

    @Override
    public void initData() {

        // The first load is a POST whose body comes from postdata. Later navigations inside the
        // page are ordinary loads without that body.
        web_h5_special_theme.postUrl(url_load, EncodingUtils.getBytes(postdata, "BASE64"));

        // removeJavascriptInterface exists only from API 11, which is why the call sits behind
        // this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dealJavascriptLeak();
        }
    }

    // 移除系统默认注入的JS接口
    @TargetApi(11)
    private void dealJavascriptLeak() {
        web_h5_special_theme.removeJavascriptInterface("searchBoxJavaBridge_");
        web_h5_special_theme.removeJavascriptInterface("accessibility");
        web_h5_special_theme.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("onKeyDown", "------------");
        boolean _return = false;
        // With history present, back moves one page back and consumes the key. The null check
        // covers a WebView that was never found.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_h5_special_theme != null && web_h5_special_theme.canGoBack()) {
            web_h5_special_theme.goBack();
            _return = true;
        } else {
            // Without history the screen is finished, and the key still goes to the superclass
            // handler.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            _return = super.onKeyDown(keyCode, event);
        }

        return _return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                backH5Page();
                break;
        }
    }

    /**
     * Applies the same history-first rule as the back key, for the title back icon.
     */
    public void backH5Page() {
        //有堆栈历史的时候
        if (web_h5_special_theme != null &&
                web_h5_special_theme.canGoBack()) {
            //回退
            web_h5_special_theme.goBack();
        } else {
            //退出当前的
            finish();
        }
    }


    //清除所有cookie
    public void clearCookies(Context context) {
        // Removes every cookie from the process-wide WebView cookie store, not only those for this
        // page's host.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    //移除会话cookie，写入postdata作为cookie并同步
    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are dropped before postdata is set as the cookie for url. sync then
        // pushes the change to persistent storage.
        cookieManager.removeSessionCookie();
        String cookie = postdata;
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }
}
