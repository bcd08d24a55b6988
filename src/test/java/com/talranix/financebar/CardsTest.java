package com.talranix.financebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.TextView;

import com.talranix.financebar.homepage.activity.ApplyWebActivity;
import com.talranix.financebar.homepage.activity.CityActivity;
import com.talranix.financebar.homepage.activity.CreditActivity;
import com.talranix.financebar.homepage.activity.CreditDetailActivity;
import com.talranix.financebar.homepage.activity.CreditListAcitivity;
import com.talranix.financebar.homepage.activity.IntelligentApplyH5Activity;
import com.talranix.financebar.homepage.activity.SpecialThemeH5Activity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.mine.activity.ApplyedCardActivity;
import com.talranix.financebar.widget.CoverFlowView.CoverFlowView;
import com.talranix.financebar.widget.HeaderViewPagerFragment;
import com.talranix.financebar.widget.RefreshListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CardApi;

/** Home tab and credit cards: counters, bank grid, card hall, card list, card detail, applying. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest extends Screens {

    /** The texts of each row of a list as the user sees them, one row a line. */
    static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(Screens.text(list.getAdapter().getView(i, null, list)).replace('\n', ' ').trim()).append('\n');
        }
        return out.toString();
    }

    static int rowOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Screens.text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + rows(list));
    }

    static void tapRow(AdapterView<?> list, String text) {
        int i = rowOf(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static <T extends Activity> T open(Intent started, Class<T> type) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The home tab with its bank grid filled. */
    static GridView bankGrid(MainActivity main) {
        Screens.waitUntil(() -> main.findViewById(R.id.home_page_credit_card_gv) != null
                && ((GridView) main.findViewById(R.id.home_page_credit_card_gv)).getAdapter() != null);
        return (GridView) main.findViewById(R.id.home_page_credit_card_gv);
    }

    /** The card hall as the bank grid's "more" tile opens it. */
    static ActivityController<CreditActivity> hall(MainActivity main) {
        GridView grid = bankGrid(main);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CreditActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<CreditActivity> hall = Robolectric.buildActivity(CreditActivity.class, started.intent).setup();
        ListView hot = (ListView) hall.get().findViewById(R.id.list_hot_card);
        Screens.waitUntil(() -> hot.getAdapter().getCount() > 0);
        return hall;
    }

    /** The card list of 招商银行 as its tile on the home tab opens it. */
    static CreditListAcitivity cmbCards() {
        MainActivity main = AppStartTest.home();
        tapRow(bankGrid(main), "招商银行");
        CreditListAcitivity list = open(shadowOf(main).getNextStartedActivity(), CreditListAcitivity.class);
        RefreshListView cards = (RefreshListView) list.findViewById(R.id.lrecycle_view);
        Screens.waitUntil(() -> names(cards).split("\n").length == 3);
        return list;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void homeCountersFollowThePages() {
        MainActivity main = AppStartTest.home();
        TextView count = (TextView) main.findViewById(R.id.home_people_count_tv);
        Screens.waitUntil(() -> count.getText().toString().startsWith("64000") && !com.talranix.financebar.net.NetConfigs.total.isEmpty());
        assertEquals("64000人成功申请信用卡", count.getText().toString());

        ((ViewPager) main.findViewById(R.id.home_view_pager)).setCurrentItem(1);
        assertEquals("8888人成功申请贷款", count.getText().toString());
        main.findViewById(R.id.home_indictor_loan).performClick();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.home_view_pager)).getCurrentItem());
        assertEquals("64000人成功申请信用卡", count.getText().toString());
        main.findViewById(R.id.home_indictor_credit).performClick();
        assertEquals("8888人成功申请贷款", count.getText().toString());
    }

    @Test
    public void bankGridOpensABanksCardsOrTheHall() {
        MainActivity main = AppStartTest.home();
        GridView grid = bankGrid(main);
        assertEquals("招商银行 快速审批\n中信银行 九元看电影\n交通银行 境外返现\n平安银行 车主专享\n光大银行 高额度\n"
                + "兴业银行 女性专属\n浦发银行 商旅权益\n更多银行\n", rows(grid));

        tapRow(grid, "交通银行");
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(CreditListAcitivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("bankid"));
        assertEquals("交通银行", list.getStringExtra("bankName"));

        grid.performItemClick(null, 7, 7);
        assertEquals(CreditActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void hallListsFollowThePickedCity() {
        ActivityController<CreditActivity> controller = hall(AppStartTest.home());
        CreditActivity hall = controller.get();
        GridView banks = (GridView) hall.findViewById(R.id.grid_progress);
        ListView hot = (ListView) hall.findViewById(R.id.list_hot_card);
        TextView city = (TextView) hall.findViewById(R.id.tv_loactions);
        Screens.waitUntil(() -> banks.getAdapter() != null && hall.findViewById(R.id.cf_special_theme).getVisibility() == View.VISIBLE);
        assertEquals("北京", city.getText().toString());
        assertEquals(8, banks.getAdapter().getCount());
        assertEquals("招行YOUNG卡 年轻人的第一张卡 12000人申请\n交行沃尔玛卡 沃尔玛购物返现 6000人申请\n"
                + "中信颜卡 定制卡面 7000人申请\n平安车主卡 加油88折 6500人申请\n", rows(hot));

        city.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(hall).getNextStartedActivityForResult();
        CityActivity cities = open(pick.intent, CityActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.city_lv);
        Screens.waitUntil(() -> cityList.getAdapter().getCount() == 4);
        tapRow(cityList, "上海");
        assertTrue(cities.isFinishing());
        controller.pause();
        shadowOf(hall).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        controller.resume();

        assertEquals("上海", city.getText().toString());
        Screens.waitUntil(() -> hot.getAdapter().getCount() == 5 && banks.getAdapter().getCount() == 8);
        assertTrue(rows(hot).contains("上海银行申城卡"));
        assertTrue(rows(banks).contains("上海银行"));

        CoverFlowView themes = (CoverFlowView) hall.findViewById(R.id.cf_special_theme);
        themes.getChildAt(themes.getChildCount() / 2).performClick();
        SpecialThemeH5Activity page = open(shadowOf(hall).getNextStartedActivity(), SpecialThemeH5Activity.class);
        assertEquals("http://sm.barapp.example/Mobile/zhuanti/1", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void cardListFiltersAndCallsTheBank() {
        CreditListAcitivity list = cmbCards();
        RefreshListView cards = (RefreshListView) list.findViewById(R.id.lrecycle_view);
        View header = cards.getAdapter().getView(1, null, cards);
        assertTrue(Screens.text(header).startsWith("招商银行\n零售银行标杆，网申秒批"));

        header.findViewById(R.id.credit_phone_tv).performClick();
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定拨打95555"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_ok).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95555", call.getDataString());

        list.findViewById(R.id.theme_bank_rl).performClick();
        ListView themes = (ListView) popup().getContentView();
        Screens.waitUntil(() -> rows(themes).contains("航空卡")); // the themes arrive after the sort features
        tapRow(themes, "航空卡");
        Screens.waitUntil(() -> rows(cards).contains("招行航空联名卡") && !rows(cards).contains("招行YOUNG卡"));
        assertEquals("航空卡", ((TextView) list.findViewById(R.id.tv_theme_bank)).getText().toString());

        list.findViewById(R.id.leavl_bank_rl).performClick();
        tapRow((ListView) popup().getContentView(), "白金卡");
        Screens.waitUntil(() -> list.findViewById(R.id.no_data_rl).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.all_bank_rl).performClick();
        tapRow((ListView) popup().getContentView(), "不限");
        list.findViewById(R.id.theme_bank_rl).performClick();
        tapRow((ListView) popup().getContentView(), "不限");
        Screens.waitUntil(() -> list.findViewById(R.id.no_data_rl).getVisibility() == View.GONE && rows(cards).contains("交行优逸白金卡"));
        assertEquals("招行经典白金卡\n交行优逸白金卡\n", names(cards));

        list.findViewById(R.id.select_rl).performClick();
        ListView groups = (ListView) popup().getContentView().findViewById(R.id.select_listview);
        tapRow((GridView) groups.getAdapter().getView(rowOf(groups, "卡组织"), null, groups).findViewById(R.id.gird_tag), "VISA");
        popup().getContentView().findViewById(R.id.select_sure_tv).performClick();
        Screens.waitUntil(() -> names(cards).equals("招行经典白金卡\n"));
    }

    /** The card names of the list's rows. */
    static String names(ListView cards) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            TextView name = (TextView) cards.getAdapter().getView(i, null, cards).findViewById(R.id.tv_item_title_free);
            if (name != null && name.getText().length() > 0) {
                out.append(name.getText()).append('\n');
            }
        }
        return out.toString();
    }

    @Test
    public void cardListPagesOnPullUp() {
        ActivityController<CreditActivity> hall = hall(AppStartTest.home());
        hall.get().findViewById(R.id.rl_hot_creidt).performClick();
        CreditListAcitivity list = open(shadowOf(hall.get()).getNextStartedActivity(), CreditListAcitivity.class);
        RefreshListView cards = (RefreshListView) list.findViewById(R.id.lrecycle_view);
        Screens.waitUntil(() -> names(cards).split("\n").length == 10);
        pullUp(cards);
        Screens.waitUntil(() -> names(cards).split("\n").length == 14);
        assertTrue(names(cards).endsWith("民生标准卡\n北京银行京卡\n建行龙卡\n"));
        pullUp(cards);
        Screens.waitUntil(() -> rows(cards).contains("没有更多了"));

        list.findViewById(R.id.all_bank_rl).performClick(); // a new list: it pages from its first page
        tapRow((ListView) popup().getContentView(), "不限");
        Screens.waitUntil(() -> names(cards).split("\n").length == 10 && !rows(cards).contains("没有更多了"));
        pullUp(cards);
        Screens.waitUntil(() -> names(cards).endsWith("北京银行京卡\n建行龙卡\n"));
        pullUp(cards);
        Screens.waitUntil(() -> rows(cards).contains("没有更多了"));
    }

    private static void pullUp(RefreshListView cards) {
        cards.setSelection(cards.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cards.onScrollStateChanged(cards, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void cardDetailShowsHeaderPrivilegesAndTabsAndAsksToLogInToApply() {
        CreditListAcitivity list = cmbCards();
        RefreshListView cards = (RefreshListView) list.findViewById(R.id.lrecycle_view);
        cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1); // the bank's header
        cards.performItemClick(null, cards.getAdapter().getCount() - 1, 0); // "没有更多了" under the cards
        tapRow(cards, "招行YOUNG卡");
        ActivityController<CreditDetailActivity> page = Accounts.startedController(list, CreditDetailActivity.class);
        CreditDetailActivity detail = page.get();
        Screens.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_apply_num)).getText().length() > 0);
        assertTrue(Screens.text(detail.getWindow().getDecorView()).contains(
                "招行YOUNG卡\n年轻人的第一张卡\n12000人申请\n首刷送行李箱\n周三九元看电影\n积分兑里程\n"));

        ListView base = (ListView) detail.fragments.get(0).getScrollableView();
        ListView cost = (ListView) detail.fragments.get(1).getScrollableView();
        Screens.waitUntil(() -> base.getAdapter() != null && cost.getAdapter() != null);
        assertEquals("主题 商超卡\n币种 人民币\n年费 刷卡免年费\n等级 普卡\n卡组织 银联\n额度 30000元\n", rows(base));
        detail.findViewById(R.id.tv_two).performClick();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vpager)).getCurrentItem());
        assertEquals("年费 首年免，刷6次免次年\n取现手续费 1%\n", rows(cost));

        detail.findViewById(R.id.btn_apply).performClick();
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(102, login.requestCode);

        page.recreate(); // the phone is turned: both tabs ask for this card's rows again
        List<Fragment> tabs = page.get().getSupportFragmentManager().getFragments();
        ListView turnedBase = (ListView) ((HeaderViewPagerFragment) tabs.get(0)).getScrollableView();
        ListView turnedCost = (ListView) ((HeaderViewPagerFragment) tabs.get(1)).getScrollableView();
        Screens.waitUntil(() -> turnedBase.getAdapter() != null && turnedCost.getAdapter() != null);
        assertEquals(rows(base) + rows(cost), rows(turnedBase) + rows(turnedCost));
    }

    @Test
    public void smartApplyShowsItsPageAndAsksToLogInToShare() {
        ActivityController<CreditActivity> hall = hall(AppStartTest.home());
        hall.get().findViewById(R.id.img_apply_credit).performClick();
        IntelligentApplyH5Activity smart = open(shadowOf(hall.get()).getNextStartedActivity(), IntelligentApplyH5Activity.class);
        android.webkit.WebView web = (android.webkit.WebView) smart.findViewById(R.id.web_view_intelligent_apply);
        assertEquals("http://sm.barapp.example/Public/smartcardh5?app_no=22&ref=YOUR_REF_ID&city=beijing",
                shadowOf(web).getLastLoadedUrl());
        smart.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(smart.isFinishing());

        smart.findViewById(R.id.more_icon).performClick();
        ShadowActivity.IntentForResult login = shadowOf(smart).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(103, login.requestCode);

        shadowOf(web).getWebViewClient().onPageStarted(web, "app://22/creditcard/list", null);
        assertTrue(smart.isFinishing());
        assertEquals("0", shadowOf(smart).getNextStartedActivity().getStringExtra("bankid"));
    }

    @Test
    public void applyingLoggedInIsRecordedAndListedInTheMineTab() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "pass1234");
        CreditDetailActivity detail = open(new Intent(main, CreditDetailActivity.class).putExtra("cardId", "581"), CreditDetailActivity.class);
        Screens.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_apply_num)).getText().length() > 0);
        detail.findViewById(R.id.btn_apply).performClick();
        ApplyWebActivity apply = open(shadowOf(detail).getNextStartedActivity(), ApplyWebActivity.class);
        assertEquals("http://yun.loanpartner.example/To/c?city=beijing&bank_id=11&card_id=581&ref=YOUR_REF_ID&loader=1",
                shadowOf((WebView) apply.findViewById(R.id.web)).getLastLoadedUrl());

        apply.findViewById(R.id.title_back_iv).performClick();
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否完成申请"));
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_ok).performClick();
        Screens.waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("581"), CardApi.recordedBy(mobile));

        main.findViewById(R.id.credit_record_rl).performClick();
        ApplyedCardActivity records = open(shadowOf(main).getNextStartedActivity(), ApplyedCardActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listview_applyed);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(rows(list).startsWith("上海银行申城卡 上海本地商户9折 9001人申请"));
    }

    @Test
    public void smartApplySharesToWechatWhenLoggedIn() {
        MainActivity main = Accounts.loggedIn(Accounts.newMobile(), "pass1234");
        main.findViewById(R.id.home_page_rl).performClick();
        CreditActivity hall = hall(main).get();
        hall.findViewById(R.id.img_apply_credit).performClick();
        IntelligentApplyH5Activity smart = open(shadowOf(hall).getNextStartedActivity(), IntelligentApplyH5Activity.class);
        smart.findViewById(R.id.more_icon).performClick();
        popup().getContentView().findViewById(R.id.share_wechat).performClick();
        assertEquals(Wechat.NAME, ShareSDK.lastPlatform.getName());
        assertEquals("信用卡智能推荐", ShareSDK.lastShareParams.getTitle());
        assertEquals("http://sm.barapp.example/Public/smartcardh5?ref=YOUR_REF_ID", ShareSDK.lastShareParams.getUrl());
    }
}
