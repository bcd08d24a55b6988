package com.talranix.financebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talranix.financebar.base.BaseWebActivity;
import com.talranix.financebar.discover.activity.InfoWebActivity;
import com.talranix.financebar.homepage.activity.CreditListAcitivity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.mine.activity.CreditActActivity;
import com.talranix.financebar.mine.activity.ProCardActivity;
import com.talranix.financebar.widget.RefreshFloatListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import standin.DiscoverApi;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends Screens {

    private static final String FIRST = "信用卡免年费的三种办法";
    private static final String TENTH = "最低还款的真实成本";

    @After
    public void reset() {
        DiscoverApi.unreachable(false);
    }

    /** The discover tab as the user opens it from the home screen, once its banners and first page are shown. */
    static MainActivity discover() {
        MainActivity main = AppStartTest.home();
        main.findViewById(R.id.discover_rl).performClick();
        Screens.waitUntil(() -> articles(main) > 0 && banners(main).getAdapter() != null);
        return main;
    }

    static RefreshFloatListView list(Activity main) {
        return (RefreshFloatListView) main.findViewById(R.id.refresh_listview);
    }

    static int articles(Activity main) {
        RefreshFloatListView lv = list(main);
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static ViewPager banners(Activity main) {
        return (ViewPager) main.findViewById(R.id.pagerHeader);
    }

    /** The user lifts a finger off banner i. */
    static void tapBanner(Activity main, int i) {
        View banner = banners(main).getChildAt(i);
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The user scrolls the list to its end and lets go. */
    static void scrollToEnd(RefreshFloatListView lv) {
        scrollTo(lv, lv.getCount() - 1);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void scrollTo(RefreshFloatListView lv, int position) {
        lv.setSelection(position);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
    }

    /** Opens the web screen of the started intent as the app starts it; checks it shows the title. */
    static Activity web(Intent started, Class<? extends Activity> type) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(type, started).setup().get();
        assertTrue(Screens.text(web.getWindow().getDecorView()).contains(started.getStringExtra("title")));
        return web;
    }

    static String webPage(Intent started, Class<? extends Activity> type) {
        return shadowOf((WebView) web(started, type).findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void bannersOpenTheirPageOrTheCardsOfTheirBank() {
        MainActivity main = discover();
        assertEquals(3, banners(main).getAdapter().getCount());

        tapBanner(main, 0);
        assertEquals("http://sm.barapp.example/Public/activity/summer",
                webPage(shadowOf(main).getNextStartedActivity(), BaseWebActivity.class));

        tapBanner(main, 1);
        Intent cards = shadowOf(main).getNextStartedActivity();
        assertEquals(CreditListAcitivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("3", cards.getStringExtra("bankid"));
        assertEquals("招商银行", cards.getStringExtra("bankName"));
        assertEquals("主题", cards.getStringExtra("name"));

        banners(main).setCurrentItem(2); // the user swipes to the third banner, the page added last
        tapBanner(main, banners(main).getChildCount() - 1);
        CreditListAcitivity ccb = Robolectric.buildActivity(CreditListAcitivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ccb.findViewById(R.id.lrecycle_view);
        Screens.waitUntil(() -> CardsTest.names(list).equals("建行龙卡\n"));
        assertTrue(Screens.text(list.getAdapter().getView(1, null, list)).startsWith("建设银行\n"));
    }

    @Test
    public void articlesLoadTenAPageUntilTheCountAndRefreshFromTheFirst() {
        MainActivity main = discover();
        RefreshFloatListView lv = list(main);
        assertEquals(10, articles(main));
        String shown = Screens.text(lv);
        assertTrue(shown.contains(FIRST) && shown.contains("用卡攻略"));

        scrollToEnd(lv);
        Screens.waitUntil(() -> articles(main) == 12);
        assertTrue(Screens.text(lv).contains("销卡前要做的三件事"));
        scrollToEnd(lv);
        Screens.waitUntil(() -> lv.findViewById(R.id.footer_load_done).getVisibility() == View.VISIBLE);
        assertEquals(12, articles(main));

        scrollTo(lv, 0);
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 40; y <= 700; y += 30) { // the finger pulls down
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 700, 0));
        Screens.waitUntil(() -> articles(main) == 10);
        assertTrue(Screens.text(lv).contains("加载成功"));
    }

    @Test
    public void anArticleOpensItsPageAndSharesIt() {
        MainActivity main = discover();
        RefreshFloatListView lv = list(main);
        lv.performItemClick(null, lv.getHeaderViewsCount() + 9, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        String url = "http://sm.barapp.example/Public/creditinfo/city/beijing/id/1210?ref=YOUR_REF_ID";
        assertEquals(TENTH, started.getStringExtra("title"));
        Activity info = web(started, InfoWebActivity.class);
        assertEquals(url, shadowOf((WebView) info.findViewById(R.id.web)).getLastLoadedUrl());

        info.findViewById(R.id.title_right_iv).performClick();
        PopupWindow share = shadowOf(info.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_wechat).performClick();
        assertEquals(Wechat.NAME, ShareSDK.lastPlatform.getName());
        assertEquals(TENTH, ShareSDK.lastShareParams.getTitle());
        assertEquals("热门资讯：" + TENTH, ShareSDK.lastShareParams.getText());
        assertEquals(url, ShareSDK.lastShareParams.getUrl());
    }

    @Test
    public void progressAndActivationListTheBanksWithSuchAPage() {
        MainActivity main = discover();
        assertEquals("http://m.ccb.example/card/progress", bankPage(main, R.id.discover_apply_rl, ProCardActivity.class,
                "办卡进度查询\n招商银行\n建设银行\n中信银行\n", 1));
        assertEquals("http://m.cgbchina.example/card/activate", bankPage(main, R.id.discover_act_rl, CreditActActivity.class,
                "信用卡激活\n招商银行\n广发银行\n中信银行\n", 1));
    }

    /** Taps a shortcut of the discover tab, checks the bank grid shown, taps bank i; returns the page it opens. */
    static String bankPage(MainActivity main, int shortcut, Class<? extends Activity> type, String shows, int i) {
        main.findViewById(shortcut).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity banks = Robolectric.buildActivity(type, started).setup().get();
        GridView grid = (GridView) banks.findViewById(R.id.grid_progress);
        Screens.waitUntil(() -> grid.getCount() > 0);
        assertEquals(shows, Screens.text(banks.getWindow().getDecorView()));
        grid.performItemClick(null, i, 0);
        return webPage(shadowOf(banks).getNextStartedActivity(), BaseWebActivity.class);
    }

    @Test
    public void withoutNetworkTheCachedBannersAndFirstPageShow() {
        MainActivity online = discover();
        while (shadowOf(online).getNextStartedActivity() != null) { // the first start's permission request
        }
        DiscoverApi.unreachable(true);
        MainActivity offline = AppStartTest.home();
        offline.findViewById(R.id.discover_rl).performClick();
        Screens.waitUntil(() -> articles(offline) == 10 && banners(offline).getAdapter() != null);
        assertEquals(3, banners(offline).getAdapter().getCount());
        assertTrue(Screens.text(list(offline)).contains(FIRST));
    }
}
