/*
 * Loads a remote application page for the card and bank ids passed in the Intent into a WebView,
 * and on leaving can record the application on the app's own server. preInit builds web_url from
 * the Intent extras, and initView sets up the WebView, its progress bar and in-page back
 * navigation, then starts the load. When isShow is 1, the back icon, the back key and a back press
 * on the starting URL open a yes/no dialog. Either answer finishes the activity, but only "yes"
 * sends the card and bank ids, with a signed timestamp, through Volley. onStop clears cookies,
 * cache and history, then finishes the activity.
 */
package com.talranix.financebar.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.ShareDailog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Captures the activity itself; the UserUtils lookups and the request's setParam use it.
     */
    private Context mContext = this;

    private WebView web;
    public String web_url;//加载的url
    private ImageView icon_back;
    private ShareDailog shareDailog;
    ProgressBar pb;
    private String jsStrings;//js脚本
    private TextView tv_title;
    private ImageView title_right_iv;

    private String cardId;
    private String bankId;
    private String bankName;

    /**
     * Last URL passed through shouldOverrideUrlLoading; it stays null until the first such
     * navigation and is compared with web_url in onBackPressed.
     */
    private String newUrl;

    /**
     * Defaults to 1 when the extra is missing; 1 means leaving goes through the confirm dialog,
     * and any other value lets the back icon finish at once.
     */
    private int isShow = 1;

    @Override
    public void preInit() {
        Intent intent = getIntent();
        cardId = intent.getStringExtra("cardId");
        bankName = intent.getStringExtra("bankName");
        bankId = intent.getStringExtra("bankId");
        isShow = intent.getIntExtra("isShow", 1);
        // Both ids are URL-encoded before being placed in the query string; initView later loads
        // this URL.
        web_url = "http://yun.loanpartner.example/To/c?city=beijing&bank_id=" + Uri.encode(bankId) + "&card_id=" + Uri.encode(cardId) + "&ref=YOUR_REF_ID&loader=1";
        super.preInit();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_info;
    }

    @Override
    public void initView() {
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        tv_title = (TextView) findViewById(R.id.title_tv);
        title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        if (StringTools.isNotEmpty(bankName)) {
            tv_title.setText(bankName);
        }

        pb = (ProgressBar) findViewById(R.id.pb);
        // A maximum of 100 matches the 0–100 range of onProgressChanged, so newProgress can be set
        // directly.
        pb.setMax(100);

        web = (WebView) findViewById(R.id.web);
        visibleView(title_right_iv);
        web.getSettings().setJavaScriptEnabled(true);//可用JavaScript
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setDefaultTextEncodingName("utf-8");
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.requestFocus();
        web.setScrollBarStyle(0x02000000);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Records the URL, loads it in the same WebView and returns false, resetting the
                // bar to a small starting value of 5.
                newUrl = url;
                web.loadUrl(url);
                pb.setProgress(5);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {//页面加载完成
                super.onPageFinished(view, url);
                // Hidden when a page finishes; onPageStarted makes it visible again for the next
                // page.
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                // A non-empty script is wrapped as a self-invoking function and injected on every
                // resource load; for example, "a()" becomes "javascript:!function(){a() }()".
                if (StringTools.isNotEmpty(jsStrings)) {
                    final String jsString = "javascript:" + "!" + "function(){" + jsStrings + " }()";
                    Log.d("jsString", jsString);
                    web.loadUrl(jsString);
                }

                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {//开始加载网页
                super.onPageStarted(view, url, favicon);
                Log.d("jsString", url);
                pb.setVisibility(View.VISIBLE);
                pb.setProgress(5);
            }
        });

        web.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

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
        // The version guard is there because removeJavascriptInterface only exists from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dealJavascriptLeak();
        }
        web.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the WebView has history, back moves back a page and consumes the event;
                // only with no history does the key reach the activity's onKeyDown.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && web.canGoBack()) {
                    web.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    private void dealJavascriptLeak() {
        web.removeJavascriptInterface("searchBoxJavaBridge_");
        web.removeJavascriptInterface("accessibility");
        web.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onBackPressed() {
        // The dialog appears only while still on the starting URL with isShow 1, yet
        // super.onBackPressed runs either way right after.
        if (StringTools.equals(web_url, newUrl) && isShow == 1) {
            showDialog("是否完成申请");
        }
        super.onBackPressed();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, leaving the
        // dialog to decide; when isShow is not 1, super handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isShow == 1) {
            showDialog("是否完成申请");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
    }

    public void visibleView(View view) {
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                if (isShow == 1) {
                    showDialog("是否完成申请");
                } else {
                    finish();
                }
                break;
        }

    }


    @Override
    protected void onStop() {
        // Removes all cookies, clears the cache including disk files and clears history, then
        // finishes, so any move of the screen to the background ends it.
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

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void showDialog(String info) {
        // Both buttons finish the activity and dismiss the dialog; only "yes" calls addCreditHis
        // first.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setConfirmText(info, "是", "否");
        dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                       @Override
                                       public void ok() {
                                           addCreditHis();
                                           finish();
                                           dialog.dismiss();
                                       }

                                       @Override
                                       public void cancel() {
                                           finish();
                                           dialog.dismiss();
                                       }
                                   }

        );
    }

    /**
     * 消费情况提交接口
     */
    private void addCreditHis() {
        List<String> mlist = new ArrayList<>();
        // The endpoint is AddCardListUrl with the user's city appended.
        String bankUrl = NetConfigs.AddCardListUrl + UserUtils.getCity(mContext);
        // Timestamp in whole seconds, sent as auth_tms and used in the signature.
        long timestamp = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mContext);
        final String did = UserUtils.getDid(mContext);
        Log.e("did-------", did);
        Map<String, String> params = new HashMap<>();

        try {
            String str = String.valueOf(timestamp) + key;
            // The signature is characters 8 to 23 (16 characters) of the MD5 of timestamp + key;
            // for example, timestamp 1000 and key "abc" hash "1000abc".
            String auth_dsig = MD5Util.md5(str).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(timestamp));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            // String concatenation turns a null id into the text "null".
            params.put("card_id", "" + cardId);
            params.put("bank_id", "" + bankId);
            params.put("channel", "debug");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest<String> LoginRequest = new PostRequest<String>(
                bankUrl, String.class, new OnVolleyResponseListener<String>() {

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    Log.e("获取消费情况", json.toString());
                    // optInt yields 0 when rs_code is absent or not a number; only
                    // NetConfigs.SUCCESSEDCODE shows the success alert, and errors are ignored by
                    // the empty onError.
                    int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        PackTools.ShowAlert(getBaseContext(), "添加成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });

        // The request is queued only when a network is available; otherwise an alert is shown and
        // nothing is sent.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
        }

    }


}
