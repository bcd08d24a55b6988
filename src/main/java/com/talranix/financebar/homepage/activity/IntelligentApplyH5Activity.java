/*
 * Shows a credit-card recommendation web page in a WebView, with a title bar that has a close
 * button and a share button. initView sets up the views and a WebViewClient, and it must run
 * before initListener and initData because both use the fields it sets. initData adds the stored
 * city to the page address and loads it. The client closes the waiting indicator when each page
 * finishes and clears cookies on one exact address. It also turns a custom app address into a
 * switch to the native card list. Share needs a logged-in user, otherwise login starts with
 * request code 103, and the back key moves back through web history before closing.
 */
package com.talranix.financebar.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.IntelligentApplySharePopWindow;

public class IntelligentApplyH5Activity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_close,more_icon,title_back_iv;
    private WebView web_view_intelligent_apply;
    private TextView title_tv;
    /**
     * Already has a query string after "?app_no=", so initData can add "&city=..." directly.
     */
    private String url= NetConfigs.RongBarHost+"Public/smartcardh5?app_no="+ NetConfigs.APP_NO +"&"+ NetConfigs.publicParamsRongbar;
    /**
     * Unlike url, it has no app_no; the share popup receives it as the link.
     */
    private String share_url= NetConfigs.RongBarHost+"Public/smartcardh5"+"?"+ NetConfigs.publicParamsRongbar;
    private IntelligentApplySharePopWindow sharePopWindow;
    /**
     * Passed to the share popup as its title and content.
     */
    private String title = "信用卡智能推荐",text = "30秒为您速配信用卡";
    public void preInit() {
        super.preInit();
        // Initializes ShareSDK with this activity after the base class's own pre-initialization.
        ShareSDK.initSDK(this);
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_intelligent_apply_h5;
    }

    @Override
    public void initView() {
        iv_close= (ImageView) findViewById(R.id.iv_close);
        // Close is shown and the back arrow hidden, so leaving the web history is left to the
        // hardware back key in onKeyDown.
        iv_close.setVisibility(View.VISIBLE);
        title_back_iv= (ImageView) findViewById(R.id.title_back_iv);
        title_back_iv.setVisibility(View.GONE);
        title_tv=(TextView)findViewById(R.id.title_tv);
        title_tv.setText("智能申卡");
        more_icon= (ImageView) findViewById(R.id.more_icon);
        // The generic more icon is turned into the share button.
        more_icon.setImageResource(R.mipmap.intelligent_apply_share);
        more_icon.setVisibility(View.VISIBLE);
        web_view_intelligent_apply=(WebView)findViewById(R.id.web_view_intelligent_apply);
        web_view_intelligent_apply.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
        web_view_intelligent_apply.getSettings().setDefaultTextEncodingName("utf-8");
        web_view_intelligent_apply.getSettings().setBuiltInZoomControls(false); // 不显示缩放按钮
        web_view_intelligent_apply.requestFocus();
        web_view_intelligent_apply.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Shown before the first load; onPageFinished closes it.
        PackTools.showWaitingForH5(this);
        web_view_intelligent_apply.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PackTools.closeWaitingForH5();
                // Exact string match, so the same page with a query string or a trailing slash
                // does not clear cookies.
                if(url.equals("http://finance-app.example/Public/smartcardh5")){
                    clearCookies(getBaseContext());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs at every page start, which undoes the INVISIBLE set below if another load
                // begins.
                web_view_intelligent_apply.setVisibility(View.VISIBLE);
                // The page asks for the native card list by going to this app-scheme address.
                // Loading is stopped so the WebView does not try to open it. This screen then
                // closes and the list opens with "all banks" and bank id "0".
                if(url.equals("app://22/creditcard/list")){
                    web_view_intelligent_apply.stopLoading();
                    web_view_intelligent_apply.setVisibility(View.INVISIBLE);
                    finish();
                    Intent intent = new Intent(IntelligentApplyH5Activity.this, CreditListAcitivity.class);
                    intent.putExtra("name",  "主题");
                    intent.putExtra("bankName", "全部银行");
                    intent.putExtra("bankid","0");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initListener() {
        iv_close.setOnClickListener(this);
        more_icon.setOnClickListener(this);
        title_back_iv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String city = UserUtils.getCity(this);
        // For example, a stored city "X" gives url + "&city=X".
        String get_url = url + "&city=" + city;
        web_view_intelligent_apply.loadUrl(get_url);
    }

    /**
     * 移除系统自带的存在漏洞的JavaScript接口
     */
    private void dealJavascriptLeak() {
        //移除JavaScript存在漏洞的接口
        web_view_intelligent_apply.removeJavascriptInterface("searchBoxJavaBridge_");
        web_view_intelligent_apply.removeJavascriptInterface("accessibility");
        web_view_intelligent_apply.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onClick(View v) {
        // title_back_iv also uses this listener, but its id falls to default, so it does nothing.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.more_icon:
                showSharePopwindow();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.e("webView.canGoBack()", web_view_intelligent_apply.canGoBack()+"");
        // While there is web history, back goes one page back and the event is consumed, so the
        // activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view_intelligent_apply != null && web_view_intelligent_apply.canGoBack())
        {

            web_view_intelligent_apply.goBack();
            return true;
        }
        // With no history, the activity finishes and the event still goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
		return super.onKeyDown(keyCode, event);
    }
    private void fallBack() {
        if (web_view_intelligent_apply != null
                && web_view_intelligent_apply.canGoBack()) {
            web_view_intelligent_apply.goBack();
        } else {
            finish();
        }
    }
    private void showSharePopwindow() {
        // A uid of "0" counts as not logged in.
        if (!StringTools.equals(UserUtils.getUid0(this), "0")){
            sharePopWindow = new IntelligentApplySharePopWindow(IntelligentApplyH5Activity.this);
            sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            sharePopWindow.setTitle(title);
            sharePopWindow.seturl(share_url);
            sharePopWindow.setContent(text);
            sharePopWindow.showShareWindow();
            // Anchored to the root layout at the bottom, centered horizontally.
            sharePopWindow.showAtLocation((View) findViewById(R.id.lin_intelligent_apply_h5),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // 103 is sent both as an extra and as the request code, the same as in jumpPage.
            intent.putExtra("requestCode", 103);
            startActivityForResult(intent, 103);
        }
    }
    class WebAppInterface {
        private Context mContext;

        /** Instantiate the interface and set the context */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        /** Open the login page from the web page */
        @JavascriptInterface
        public void jumpPage() {
            Intent intent = new Intent(IntelligentApplyH5Activity.this, LoginActivity.class);
            intent.putExtra("requestCode", 103);
            startActivityForResult(intent, 103);
        }
    }
    /**
     * 清除WebView的Cookie
     */
    public void clearCookies(Context context) {
        // The sync manager instance is created before the cookie manager is used. removeAllCookie
        // clears every WebView cookie of the app, not just this site's.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
