package com.talranix.financebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talranix.financebar.homepage.activity.CreditDetailActivity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.mine.activity.AddCreditAcitvity;
import com.talranix.financebar.mine.activity.ApplyedCardActivity;
import com.talranix.financebar.mine.activity.BillDetailMailActivity;
import com.talranix.financebar.mine.activity.BillDetelHandActivity;
import com.talranix.financebar.mine.activity.BillsActivity;
import com.talranix.financebar.mine.activity.HandBindActivity;
import com.talranix.financebar.mine.activity.LoanMineActivity;
import com.talranix.financebar.mine.activity.MailBindActivity;
import com.talranix.financebar.mine.activity.OtherBillDetalActvity;
import com.talranix.financebar.utils.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.AccountApi;
import standin.BillsApi;
import standin.LoanApi;

/** The mine tab's lists: my loans, card application records, credit-card bills (by hand and by mailbox). */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends Screens {

    static final String MAILBOX = "zhangwei@163.com";

    @After
    public void reset() {
        BillsApi.changeMailboxPassword(MAILBOX, "mail163zw");
    }

    @Test
    public void myLoansShowTheEmptyViewWithoutApplications() {
        MainActivity main = Accounts.loggedIn(Accounts.newMobile(), "secret123");
        main.findViewById(R.id.loan_rl).performClick();
        LoanMineActivity loans = Accounts.started(main, LoanMineActivity.class);
        Screens.waitUntil(() -> loans.findViewById(R.id.loan_no_more_rl).getVisibility() == View.VISIBLE);
        assertTrue(text(loans).contains("暂无贷款记录"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anApplicationRecordOpensTheCardsDetail() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        main.findViewById(R.id.credit_record_rl).performClick();
        ApplyedCardActivity none = Accounts.started(main, ApplyedCardActivity.class);
        Screens.waitUntil(() -> none.findViewById(R.id.loan_no_more_rl).getVisibility() == View.VISIBLE);

        // an application made before (CardApi keeps the user's records in data "card_applies"; applying through the
        // app would also count one more application of the card, which the card tests read)
        ((List<String>) LoanApi.userByMobile(mobile).data.computeIfAbsent("card_applies", k -> new ArrayList<String>())).add("581");
        main.findViewById(R.id.credit_record_rl).performClick();
        ApplyedCardActivity records = Accounts.started(main, ApplyedCardActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listview_applyed);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        click(list, 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(CreditDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("581", detail.getStringExtra("cardId"));
        assertEquals(0, detail.getIntExtra("isShow", -1));
    }

    @Test
    public void billsListCardsBoundByHandAndByMailAndOpenTheirDetails() {
        String mobile = Accounts.newMobile();
        MailBindActivity mail = mailBind(bindByHand(bills(mobile)).get());
        bindMailbox(mail, "zhangwei", "@163.com", "mail163zw");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BillsActivity bills = listed(mail, 2).get();
        assertTrue(text(bills).contains("招商银行\n1234"));
        assertTrue(text(bills).contains("招商银行\n6688"));
        ListView list = (ListView) bills.findViewById(R.id.list_bill);
        click(list, 0);
        Intent hand = shadowOf(bills).getNextStartedActivity();
        assertEquals(BillDetelHandActivity.class.getName(), hand.getComponent().getClassName());
        assertEquals(cards(mobile).get(0).get("id"), hand.getStringExtra("cardId"));
        click(list, 1);
        assertEquals(BillDetailMailActivity.class.getName(), shadowOf(bills).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEndedSessionOnTheBillsListLogsOut() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        AccountApi.endSession(mobile);
        main.findViewById(R.id.credit_bill_rl).performClick();
        BillsActivity bills = Accounts.started(main, BillsActivity.class);
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录已失效，请重新登录"));
        confirm();
        assertEquals(MainActivity.class.getName(), shadowOf(bills).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", UserUtils.getUid0(bills));
    }

    @Test
    public void mailboxImportListsItsCardInTheBills() {
        String mobile = Accounts.newMobile();
        BillsActivity bills = bills(mobile);
        MailBindActivity mail = mailBind(bills);
        bindMailbox(mail, "zhangwei", "@163.com", "mail163zw");
        assertEquals(View.VISIBLE, mail.findViewById(R.id.success).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BillsActivity after = listed(mail, 1).get();
        assertTrue(text(after).contains("招商银行\n6688"));
        assertTrue(text(after).contains("3428.00\n342.80"));
        assertEquals("6688", cards(mobile).get(0).get("bank_num"));
    }

    @Test
    public void aWrongMailboxPasswordIsRefusedAndAMailboxWithoutBillsSaysSo() {
        String mobile = Accounts.newMobile();
        MailBindActivity mail = mailBind(bills(mobile));
        bindMailbox(mail, "zhangwei", "@163.com", "wrong");
        assertEquals("邮箱账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(mail.isFinishing());

        bindMailbox(mail, "wangfang", "@qq.com", "mailqqwf");
        assertEquals("该邮箱中没有信用卡账单", ShadowToast.getTextOfLatestToast());
        assertTrue(mail.isFinishing());
        assertEquals(BillsActivity.class.getName(), shadowOf(mail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cards(mobile).isEmpty());
    }

    @Test
    public void mailCardDetailShowsThisMonthPastStatementsUpdatesAndDeletes() {
        String mobile = Accounts.newMobile();
        ActivityController<BillDetailMailActivity> page = mailCardDetail(mobile);
        Screens.waitUntil(() -> text(page.get()).contains("携程旅行网"));
        page.recreate(); // the phone is turned: both tabs ask for this card's statements again
        BillDetailMailActivity detail = page.get();
        Screens.waitUntil(() -> text(detail).contains("携程旅行网"));
        assertTrue(text(detail).contains("11\n2026.10.06-2026.11.05\nCNY:3428.00"));
        assertTrue(text(detail).contains("10-25\nAMAZON.COM\nUSD59.90"));
        assertEquals("1", cards(mobile).get(0).get("is_read"));

        detail.findViewById(R.id.tv_two).performClick();
        Screens.waitUntil(() -> text(detail).contains("CNY：1865.00"));
        click(pastList(detail), 0);
        OtherBillDetalActvity statement = Accounts.started(detail, OtherBillDetalActvity.class);
        Screens.waitUntil(() -> text(statement).contains("中国石化加油站"));
        assertTrue(text(statement).contains("10月账单"));
        assertTrue(text(statement).contains("09-12\n京东商城\nCNY 1265.00"));

        // the update is answered as the network drops: its refresh, sent nowhere, keeps the past statements listed
        ConnectivityManager network = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        more(detail, R.id.take_photo_button);
        shadowOf(network).setActiveNetworkInfo(null);
        Screens.waitUntil(() -> ShadowToast.showedToast("更新账单成功"));
        click(pastList(detail), 0);
        assertEquals(OtherBillDetalActvity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        shadowOf(network).setActiveNetworkInfo(connected);

        more(detail, R.id.pick_photo_button);
        confirm();
        Screens.waitUntil(() -> detail.isFinishing());
        assertEquals("删除账单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cards(mobile).isEmpty());
    }

    @Test
    public void updatingAfterTheMailboxPasswordChangedOffersToBindItAgain() {
        String mobile = Accounts.newMobile();
        BillDetailMailActivity detail = mailCardDetail(mobile).get();
        BillsApi.changeMailboxPassword(MAILBOX, "changed99");
        more(detail, R.id.take_photo_button);
        Screens.waitUntil(() -> "邮箱密码已修改，无法更新账单".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("密码错误，是否重新绑定邮箱"));
        confirm();
        MailBindActivity mail = Accounts.started(detail, MailBindActivity.class);
        assertEquals("zhangwei", ((TextView) mail.findViewById(R.id.et_mail)).getText().toString());
        assertEquals("@163.com", ((TextView) mail.findViewById(R.id.et_mail_tip)).getText().toString());

        ((EditText) mail.findViewById(R.id.et_pass_mail)).setText("changed99");
        mail.findViewById(R.id.btn_bind_bank).performClick();
        Screens.waitUntil(() -> mail.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        assertEquals(1, cards(mobile).size());
    }

    @Test
    public void aCardBoundByHandIsListedAndEditedFromItsDetail() {
        String mobile = Accounts.newMobile();
        BillsActivity bills = bindByHand(bills(mobile)).get();
        assertTrue(text(bills).contains("招商银行\n1234"));
        BillDetelHandActivity detail = handDetail(bills);
        more(detail, R.id.take_photo_button);
        HandBindActivity edit = Accounts.started(detail, HandBindActivity.class);
        assertEquals("1234", ((TextView) edit.findViewById(R.id.edit_bind_num)).getText().toString());
        saveDays(edit, "每月10日", "每月28日", "1800");
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cards(mobile).size());
        assertEquals("10", cards(mobile).get(0).get("statement_date"));
        assertEquals("28", cards(mobile).get(0).get("repayment_date"));
        assertEquals("1800", cards(mobile).get(0).get("new_balance"));
    }

    @Test
    public void bindingByHandAsksForWhatIsMissing() {
        HandBindActivity hand = handBind(bills(Accounts.newMobile()));
        hand.findViewById(R.id.btn_bind_bank).performClick();
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请选择银行"));
        pick(hand, R.id.rl_bind_bank, "招商银行");
        hand.findViewById(R.id.btn_bind_bank).performClick();
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入卡后4位"));
    }

    @Test
    public void handCardDetailShowsTheCardAndDeletesIt() {
        String mobile = Accounts.newMobile();
        ActivityController<BillsActivity> list = bindByHand(bills(mobile));
        BillDetelHandActivity detail = handDetail(list.get());
        assertTrue(text(detail).contains("50000"));
        assertTrue(text(detail).contains("2600"));
        more(detail, R.id.pick_photo_button);
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要删除招商银行尾号为1234的信用卡吗？"));
        confirm();
        assertTrue(detail.isFinishing());
        Screens.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(cards(mobile).isEmpty());

        int before = ShadowLog.getLogsForTag("账单列表成功()").size();
        list.pause().resume();
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("账单列表成功()").size() > before);
        assertEquals(0, ((ListView) list.get().findViewById(R.id.list_bill)).getAdapter().getCount());
    }

    // ---- helpers ----

    static BillsActivity bills(String mobile) {
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        main.findViewById(R.id.credit_bill_rl).performClick();
        return listed(main, 0).get();
    }

    /** The bills list that from started, once it shows n cards. */
    static ActivityController<BillsActivity> listed(Activity from, int n) {
        int before = ShadowLog.getLogsForTag("账单列表成功()").size();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(BillsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BillsActivity> bills = Robolectric.buildActivity(BillsActivity.class, next).setup();
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("账单列表成功()").size() > before);
        assertEquals(n, ((ListView) bills.get().findViewById(R.id.list_bill)).getAdapter().getCount());
        return bills;
    }

    /** The screen that "add" and then one of the two ways to add a card open. */
    static <T extends Activity> T add(BillsActivity bills, int way, Class<T> type) {
        bills.findViewById(R.id.rl_add_credit).performClick();
        AddCreditAcitvity add = Accounts.started(bills, AddCreditAcitvity.class);
        add.findViewById(way).performClick();
        return Accounts.started(add, type);
    }

    static HandBindActivity handBind(BillsActivity bills) {
        HandBindActivity hand = add(bills, R.id.rl_hand_add, HandBindActivity.class);
        Screens.waitUntil(() -> !ShadowLog.getLogsForTag("进度查询()").isEmpty());
        return hand;
    }

    /** Binds 招商银行 *1234 (limit 50000, days 5 and 23, 2600 due) by hand; answers the bills list it opens. */
    static ActivityController<BillsActivity> bindByHand(BillsActivity bills) {
        HandBindActivity hand = handBind(bills);
        pick(hand, R.id.rl_bind_bank, "招商银行");
        ((EditText) hand.findViewById(R.id.edit_bind_num)).setText("1234");
        ((EditText) hand.findViewById(R.id.edit_bind_count)).setText("50000");
        saveDays(hand, "每月5日", "每月23日", "2600");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        return listed(hand, 1);
    }

    /** Picks the statement and repayment days, types the amount due, saves and waits until the screen closes. */
    static void saveDays(HandBindActivity hand, String statementDay, String repaymentDay, String due) {
        pick(hand, R.id.rl_bind_bill, statementDay);
        pick(hand, R.id.rl_bind_repayment, repaymentDay);
        ((EditText) hand.findViewById(R.id.edit_should_pay)).setText(due);
        hand.findViewById(R.id.btn_bind_bank).performClick();
        Screens.waitUntil(() -> hand.isFinishing());
    }

    static BillDetelHandActivity handDetail(BillsActivity bills) {
        click((ListView) bills.findViewById(R.id.list_bill), 0);
        BillDetelHandActivity detail = Accounts.started(bills, BillDetelHandActivity.class);
        Screens.waitUntil(() -> !ShadowLog.getLogsForTag("信用卡详情成功()").isEmpty());
        return detail;
    }

    /** Opens the picker of the row and confirms the entry shown as value. */
    static void pick(Activity screen, int row, String value) {
        screen.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = (NumberPicker) picker.findViewById(R.id.widget_picker_options1);
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(value));
        picker.findViewById(R.id.widget_picker_submit).performClick();
    }

    static MailBindActivity mailBind(BillsActivity bills) {
        MailBindActivity mail = add(bills, R.id.rl_mail_add, MailBindActivity.class);
        Screens.waitUntil(() -> !ShadowLog.getLogsForTag("邮箱列表成功()").isEmpty());
        return mail;
    }

    /** Picks the suffix from the mailbox list, types the name and password and binds; waits for the answer. */
    static void bindMailbox(MailBindActivity mail, String name, String suffix, String passwd) {
        mail.findViewById(R.id.rl_mail_acount).performClick();
        ListView suffixes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.relistview);
        for (int i = 0; i < suffixes.getAdapter().getCount(); i++) {
            if (suffix.equals(suffixes.getAdapter().getItem(i))) {
                click(suffixes, i);
            }
        }
        ((EditText) mail.findViewById(R.id.et_mail)).setText(name);
        ((EditText) mail.findViewById(R.id.et_pass_mail)).setText(passwd);
        int before = ShadowLog.getLogsForTag("邮箱抓取成功").size();
        mail.findViewById(R.id.btn_bind_bank).performClick();
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("邮箱抓取成功").size() > before);
    }

    /** A new user's e-mail card detail, opened from the bills list after the mailbox import. */
    static ActivityController<BillDetailMailActivity> mailCardDetail(String mobile) {
        MailBindActivity mail = mailBind(bills(mobile));
        bindMailbox(mail, "zhangwei", "@163.com", "mail163zw");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BillsActivity bills = listed(mail, 1).get();
        click((ListView) bills.findViewById(R.id.list_bill), 0);
        return Accounts.startedController(bills, BillDetailMailActivity.class);
    }

    static ListView pastList(BillDetailMailActivity detail) {
        return (ListView) detail.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
    }

    /** Opens the more menu and taps one of its two entries. */
    static void more(Activity screen, int entry) {
        screen.findViewById(R.id.more_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_ok).performClick();
    }

    static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String text(Activity screen) {
        return Screens.text(screen.getWindow().getDecorView());
    }

    static List<Map<String, Object>> cards(String mobile) {
        return BillsApi.cards(LoanApi.userByMobile(mobile));
    }
}
