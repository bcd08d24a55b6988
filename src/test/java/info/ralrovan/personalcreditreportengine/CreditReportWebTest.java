package info.ralrovan.personalcreditreportengine;

import static info.ralrovan.personalcreditreportengine.CreditCentreSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.talranix.financebar.Screens;

import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.fragment.HelpFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.WebEngineFragment;

import java.lang.reflect.Field;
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
public class CreditReportWebTest extends Screens {

    @Test
    public void headerRightButtonOpensTheHelpPage() {
        MainActivity main = open();
        main.findViewById(R.id.kc_pcr_header_iv_right).performClick();
        WebView help = waitFor(main, HelpFragment.class).getView().findViewById(R.id.kc_pcr_webview);
        assertEquals("file:///android_asset/kc_pcr_help.html", shadowOf(help).getLastLoadedUrl());
    }

    /** The web page's login navigates to the callback URL; a person without a report: the host hears "none report". */
    @Test
    public void webCallbackWithoutReportTellsTheHostNoneReport() throws Exception {
        confirm(register(open(), "周敏", "330106199404040048", "zhoumin94", "zm123456", "13300133006"));
        assertEquals("[KC_PCR_NONE_REPORT]", webFlow("zhoumin94", "zm123456", false).toString());
    }

    /** A person whose report the SDK server holds (applied and fetched on the result page): the host gets the report. */
    @Test
    public void webCallbackWithReportHandsTheReportToTheHost() throws Exception {
        MainActivity main = open();
        confirm(register(main, "吴静", "210102199509090027", "wujing95", "wj123456", "13000130009"));
        verify(main, apply(main, "wujing95", "wj123456", "招商银行", NONE, NONE, "2019年", "招商银行"), R.id.kc_pcr_submit);
        query(main, "210102199509090027", code("identity code"));

        List<String> heard = webFlow("wujing95", "wj123456", true);
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).contains("\"realName\":\"吴静\""));
    }

    /** The module started on the web: the page, its form posted (the stand-in page navigates), the module left. */
    private static List<String> webFlow(String loginName, String password, boolean withReport) throws Exception {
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

        HttpURLConnection form = (HttpURLConnection) new URL(page.replace("index.html",
                "login?loginName=" + loginName + "&password=" + password)).openConnection();
        form.setInstanceFollowRedirects(false);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, form.getHeaderField("Location")));
        if (withReport) { // getReportByLoginName answers on the module's request thread
            Field got = MainActivity.class.getDeclaredField("mIsGetReprot");
            got.setAccessible(true);
            Screens.waitUntil(() -> {
                try {
                    return got.getBoolean(main);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        }
        module.pause().stop().destroy();
        return heard;
    }
}
