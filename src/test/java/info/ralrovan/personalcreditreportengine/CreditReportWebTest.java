package info.ralrovan.personalcreditreportengine;

import static info.ralrovan.personalcreditreportengine.CreditCentreSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.webkit.WebView;

import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.fragment.HelpFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.WebEngineFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.SdkApi;

@RunWith(RobolectricTestRunner.class)
public class CreditReportWebTest {

    @Test
    public void headerRightButtonOpensTheHelpPage() {
        MainActivity main = open();
        main.findViewById(R.id.kc_pcr_header_iv_right).performClick();
        WebView help = waitFor(main, HelpFragment.class).getView().findViewById(R.id.kc_pcr_webview);
        assertEquals("file:///android_asset/kc_pcr_help.html", shadowOf(help).getLastLoadedUrl());
    }

    /** The web page's login navigates to the callback URL; a person without a report: the host hears "none report". */
    @Test
    public void webStartLoadsThePageAndTheCallbackEndsTheModule() throws Exception {
        confirm(register(open(), "周敏", "330106199404040048", "zhoumin94", "zm123456", "13300133006"));
        List<String> heard = new ArrayList<>();
        SdkApi.setStartMethod("web", "");
        ActivityController<MainActivity> module;
        try {
            module = open("", new PersonalCreditReportListener() {
                @Override
                public void onSucceed(String report) {
                    heard.add(report);
                }

                @Override
                public void onFailed(BackType type) {
                    heard.add(type.name());
                }
            });
        } finally {
            SdkApi.setStartMethod("native", "");
        }
        MainActivity main = module.get();
        WebView web = waitFor(main, WebEngineFragment.class).getView().findViewById(R.id.kc_pcr_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.endsWith("/sdkweb/index.html"));
        assertTrue(main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        HttpURLConnection form = (HttpURLConnection) new URL(page.replace("index.html", "login?loginName=zhoumin94&password=zm123456")).openConnection();
        form.setInstanceFollowRedirects(false);
        String callback = form.getHeaderField("Location");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        module.pause().stop().destroy();
        assertEquals("[KC_PCR_NONE_REPORT]", heard.toString());
    }
}
