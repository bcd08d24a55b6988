package com.talranix.financebar.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.widget.ShareDailog;

public class BaseWebActivity extends BaseActivity {



    private TextView tv_title;
    private ImageView icon_back, title_right_iv;//返回 和 右侧按钮
    private ShareDailog shareDailog;
    public String web_url, title_name;
    private WebView web;
    ProgressBar pb;

    private String jsStrings;
    @Override
    public void preInit() {
        Intent intent = getIntent();
        web_url = intent.getStringExtra("url");
        title_name = intent.getStringExtra("title");
        jsStrings = intent.getStringExtra("js");
        super.preInit();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_info;
    }

    @Override
    public void initView() {
        icon_back = (ImageView) this.findViewById(R.id.title_back_iv);
        tv_title = (TextView) this.findViewById(R.id.title_tv);
        if(StringTools.isNotEmpty(title_name)){
            tv_title.setText(title_name);
        }
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        web = (WebView) findViewById(R.id.web);
        visibleView();

        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setDomStorageEnabled(true);//开启本地DOM存储
        web.getSettings().setDefaultTextEncodingName("utf-8");
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.requestFocus();
        web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        PackTools.showWaitingForH5(BaseWebActivity.this);

        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                web.loadUrl(url);
                pb.setProgress(5);
                return false; // 注意此处是false
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PackTools.closeWaitingForH5();
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if(StringTools.isNotEmpty(jsStrings)){
                    String jsString = "javascript:!function(){" + jsStrings + " }()";
                    web.loadUrl(jsString);
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pb.setVisibility(View.VISIBLE);
                pb.setProgress(5);
                super.onPageStarted(view, url, favicon);
            }
        });
        web.setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        web.loadUrl(web_url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dealJavascriptLeak();
        }
        // 设置返回
        web.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handle = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)
                        && web.canGoBack()) {
                    web.goBack();
                    handle = true;
                } else {
                    handle = false;
                }
                return handle;
            }
        });
    }

    private void dealJavascriptLeak() {
        web.removeJavascriptInterface("searchBoxJavaBridge_");
        web.removeJavascriptInterface("accessibility");
        web.removeJavascriptInterface("accessibilityTraversal");
    }


    /**
     * 物理键返回监听
     */
    @Override
    public void onBackPressed() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }



    public void visibleView(){
    }




    @Override
    public void initListener() {
        icon_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onStop() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
        Log.i("WebViewActivity", "<<<<<<<<<<<<<<<<<<<<<<<");
        web.clearCache(true);
        web.clearHistory();
        System.gc();
        finish();
        super.onStop();
    }

}
