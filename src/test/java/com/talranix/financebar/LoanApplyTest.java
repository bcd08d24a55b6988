package com.talranix.financebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talranix.financebar.homepage.activity.ApplyCompleteActivity;
import com.talranix.financebar.homepage.activity.CityActivity;
import com.talranix.financebar.homepage.activity.LoanInformationActivity;
import com.talranix.financebar.homepage.activity.PersonalInformationActivity;
import com.talranix.financebar.homepage.bean.CityBean;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.mine.activity.LoanMineActivity;
import com.talranix.financebar.net.NetConfigs;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.LoanApi;
import standin.LoanApplyApi;

@RunWith(RobolectricTestRunner.class)
public class LoanApplyTest extends Screens {

    @Test
    public void loanPageLogsInFirstThenStepOneKeepsTheOrderAndTheForm() {
        String mobile = Accounts.newMobile();
        LoanApi.User user = LoanApi.newUser(mobile, "secret123");
        MainActivity main = AppStartTest.home();
        tapLoanRow(main);
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(100, toLogin.getIntExtra("requestCode", 0));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        Accounts.logIn(login, mobile, "secret123");
        Screens.waitUntil(login::isFinishing);
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        LoanInformationActivity form = Accounts.started(main, LoanInformationActivity.class);

        fill(form);
        Intent next = submit(form, mobile);
        assertEquals("贷款申请成功率提高34%", text(form, R.id.li_completeness_tv));
        List<Map<String, String>> orders = LoanApplyApi.orders(user);
        Map<String, String> order = orders.get(0);
        assertEquals(PersonalInformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("orderid"), next.getStringExtra("orderid"));
        assertEquals(0, next.getIntExtra("professionIdentity", -1));
        assertEquals("1/20000/12/3/张三/52/" + mobile, order.get("profession") + "/" + order.get("money") + "/"
                + order.get("limit") + "/" + order.get("purpose") + "/" + order.get("name") + "/"
                + order.get("work_city") + "/" + order.get("mobile"));

        LoanInformationActivity again = openForm(main);
        assertEquals("上班族/20000/12个月/购房/张三/杭州/" + mobile, text(again, R.id.profession_identity_tv) + "/"
                + text(again, R.id.loan_money_et) + "/" + text(again, R.id.loan_deadline_tv) + "/"
                + text(again, R.id.loan_usage_tv) + "/" + text(again, R.id.name_et) + "/"
                + text(again, R.id.work_city_tv) + "/" + text(again, R.id.phone_number_et));
        pick(again, R.id.loan_deadline_rl, 4);
        pick(again, R.id.loan_usage_rl, 3);
        assertEquals(order.get("orderid"), submit(again, mobile).getStringExtra("orderid"));
        assertEquals(1, orders.size());

        LoanInformationActivity restored = openForm(main); // 3年 and 装修 restored; 2年 picked again
        pick(restored, R.id.loan_deadline_rl, 3);
        submit(restored, mobile);
        assertEquals("2年/24/4", text(restored, R.id.loan_deadline_tv) + "/" + order.get("limit") + "/" + order.get("purpose"));

        pick(openForm(main), R.id.loan_deadline_rl, 0); // 2年 restored, 3个月 picked, left unsent
        LoanInformationActivity reopened = openForm(main); // 2年 restored again, 3个月 picked and sent
        pick(reopened, R.id.loan_deadline_rl, 0);
        submit(reopened, mobile);
        assertEquals("3", order.get("limit"));
    }

    @Test
    public void stepTwoSendsTheChosenProfessionsFormWithTheOrder() {
        String mobile = Accounts.newMobile();
        PersonalInformationActivity form = stepTwo(Accounts.loggedIn(mobile, "secret123"), mobile);
        assertEquals("贷款申请成功率提高34%", text(form, R.id.second_step_tv));
        pick(form, R.id.enterprise_type_rl, 1);
        assertEquals("贷款申请成功率提高37%", text(form, R.id.second_step_tv));
        ((EditText) form.findViewById(R.id.income_et)).setText("8000");
        pick(form, R.id.salary_channels_rl, 0);
        pick(form, R.id.work_time_rl, 3);
        form.findViewById(R.id.have_social_security_rb).performClick();
        form.findViewById(R.id.no_housing_accumulation_funds_rb).performClick();
        form.findViewById(R.id.have_credit_card_rb).performClick();
        form.findViewById(R.id.no_car_rb).performClick();
        form.findViewById(R.id.no_house_rb).performClick();
        assertEquals("贷款申请成功率提高67%", text(form, R.id.second_step_tv));
        ((EditText) form.findViewById(R.id.identity_et)).setText("110101199001011234");

        Intent done = next(form);
        assertEquals(ApplyCompleteActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(75, done.getIntExtra("successProbability", 0));
        Map<String, String> order = LoanApplyApi.orders(LoanApi.userByMobile(mobile)).get(0);
        assertEquals("2/1/2/8000/1/4/1/0/1/0/0/110101199001011234", order.get("step") + "/" + order.get("profession")
                + "/" + order.get("sb_company_type") + "/" + order.get("sb_income") + "/" + order.get("sb_pay_type")
                + "/" + order.get("sb_work_time") + "/" + order.get("sb_security") + "/" + order.get("sb_fund")
                + "/" + order.get("credit_card") + "/" + order.get("car") + "/" + order.get("house")
                + "/" + order.get("id_card"));
        assertEquals("", form.getSharedPreferences("UserOrderId", 0).getString("orderid", null));
    }

    @Test
    public void doneClosesTheLoanScreensAndMyLoansListsTheApplication() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        PersonalInformationActivity second = stepTwo(main, mobile);
        ApplyCompleteActivity done = Robolectric.buildActivity(ApplyCompleteActivity.class, next(second)).setup().get();
        assertEquals("贷款申请成功率提高34%", text(done, R.id.success_probability_tv));
        done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(second.isFinishing());
        done.findViewById(R.id.complete_btn).performClick();
        assertEquals("您已成功申请贷款！", ShadowToast.getTextOfLatestToast());
        for (Activity loanScreen : LoanInformationActivity.activitys) {
            assertTrue(loanScreen.isFinishing());
        }

        main.findViewById(R.id.mine_rl).performClick();
        main.findViewById(R.id.loan_rl).performClick();
        LoanMineActivity mine = Accounts.started(main, LoanMineActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.list_loan);
        Screens.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小额贷款\n" + LocalDate.now() + "\n20000\n", Screens.text(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void aFinishedApplicationCountsInTheLoanCounterOfItsWorkCity() {
        String mobile = Accounts.newMobile();
        LoanInformationActivity first = openForm(Accounts.loggedIn(mobile, "secret123"));
        fill(first);
        first.findViewById(R.id.work_city_rl).performClick();
        Intent picker = shadowOf(first).getNextStartedActivity();
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, picker).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.city_lv);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 4);
        CardsTest.tapRow(list, "杭州"); // the app's city too
        shadowOf(first).receiveResult(picker, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        PersonalInformationActivity second = Robolectric.buildActivity(PersonalInformationActivity.class,
                submit(first, mobile)).setup().get();
        next(second);
        Map<String, String> order = LoanApplyApi.orders(LoanApi.userByMobile(mobile)).get(0);
        assertEquals("2/330100", order.get("step") + "/" + order.get("work_city"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitUntil(() -> NetConfigs.total.equals("4445"));
        ((ViewPager) home.findViewById(R.id.home_view_pager)).setCurrentItem(1);
        assertEquals("4445人成功申请贷款", text(home, R.id.home_people_count_tv));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndNoOrderIsOpened() {
        String mobile = Accounts.newMobile();
        LoanInformationActivity form = openForm(Accounts.loggedIn(mobile, "secret123"));
        fill(form);
        ((EditText) form.findViewById(R.id.phone_number_et)).setText(mobile);
        form.findViewById(R.id.get_verify_code_tv).performClick();
        Screens.waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast())); // its toast would come after the refusal's
        ((EditText) form.findViewById(R.id.verify_code_et)).setText(AccountApi.smsCode(mobile).equals("000000") ? "111111" : "000000");
        drain(form);
        form.findViewById(R.id.next_step_btn).performClick();
        Screens.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        assertTrue(LoanApplyApi.orders(LoanApi.userByMobile(mobile)).isEmpty());
    }

    @Test
    public void stepTwoAsksForTheEnterpriseCityAndTheHouseValueBeforeSending() {
        String mobile = Accounts.newMobile();
        LoanInformationActivity first = openForm(Accounts.loggedIn(mobile, "secret123"));
        fill(first);
        pick(first, R.id.profession_identity_rl, 1);
        PersonalInformationActivity form = Robolectric.buildActivity(PersonalInformationActivity.class,
                submit(first, mobile)).setup().get();
        form.findViewById(R.id.next_step_btn).performClick();
        assertEquals("请选择企业注册地", ShadowToast.getTextOfLatestToast());
        city(form, R.id.enterprise_register_city_rl, "52", "杭州", "hangzhou");
        form.findViewById(R.id.have_house_rb).performClick();
        form.findViewById(R.id.next_step_btn).performClick();
        assertEquals("房产估值不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        assertEquals("1", LoanApplyApi.orders(LoanApi.userByMobile(mobile)).get(0).get("step"));

        ((EditText) form.findViewById(R.id.house_price_et)).setText("300");
        pick(form, R.id.house_age_rl, 2);
        pick(form, R.id.whether_mortgage_house_rl, 1);
        form.findViewById(R.id.have_car_rb).performClick();
        ((EditText) form.findViewById(R.id.car_price_et)).setText("20");
        pick(form, R.id.whether_mortgage_car_rl, 1);
        assertEquals("未抵押/未抵押", text(form, R.id.whether_mortgage_house_tv) + "/" + text(form, R.id.whether_mortgage_car_tv));
        next(form);
        Map<String, String> order = LoanApplyApi.orders(LoanApi.userByMobile(mobile)).get(0);
        assertEquals("2/2/hangzhou/1/300", order.get("step") + "/" + order.get("profession") + "/"
                + order.get("gt_company_city") + "/" + order.get("house") + "/" + order.get("house_value"));
        assertEquals("3/1/1/20/1", order.get("house_age") + "/" + order.get("house_mortgage") + "/" + order.get("car")
                + "/" + order.get("car_value") + "/" + order.get("car_mortgage"));
    }

    // ---- helpers ----

    /** Taps the first row of the home tab's loan page. */
    static void tapLoanRow(MainActivity main) {
        main.findViewById(R.id.home_page_rl).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.home_indictor_credit) != null);
        main.findViewById(R.id.home_indictor_credit).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.loan_list_view) != null);
        ListView rows = (ListView) main.findViewById(R.id.loan_list_view);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
    }

    /** The loan form as the loan page of a logged-in app opens it. */
    static LoanInformationActivity openForm(MainActivity main) {
        tapLoanRow(main);
        return Accounts.started(main, LoanInformationActivity.class);
    }

    /** Step 1 filled and sent by the logged-in user: the step-2 form it opens (office worker). */
    static PersonalInformationActivity stepTwo(MainActivity main, String mobile) {
        LoanInformationActivity first = openForm(main);
        fill(first);
        return Robolectric.buildActivity(PersonalInformationActivity.class, submit(first, mobile)).setup().get();
    }

    /** Fills step 1 but the phone: office worker, 20000, 12 months, house purchase, 张三, work city 杭州. */
    static void fill(LoanInformationActivity form) {
        pick(form, R.id.profession_identity_rl, 0);
        ((EditText) form.findViewById(R.id.loan_money_et)).setText("20000");
        pick(form, R.id.loan_deadline_rl, 2);
        pick(form, R.id.loan_usage_rl, 2);
        ((EditText) form.findViewById(R.id.name_et)).setText("张三");
        city(form, R.id.work_city_rl, "52", "杭州", "hangzhou");
    }

    /** Types the phone, asks for the SMS code, types it from the phone and taps next: the activity started. */
    static Intent submit(LoanInformationActivity form, String mobile) {
        ((EditText) form.findViewById(R.id.phone_number_et)).setText(mobile);
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.get_verify_code_tv).performClick();
        Screens.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.verify_code_et)).setText(AccountApi.smsCode(mobile));
        return next(form);
    }

    /** Taps the form's next button and waits for the activity it starts. */
    static Intent next(Activity form) {
        drain(form);
        form.findViewById(R.id.next_step_btn).performClick();
        Screens.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        return shadowOf(form).getNextStartedActivity();
    }

    /** Forgets the activities started so far (the app's are recorded in one list), so the next tap's are seen. */
    static void drain(Activity screen) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /** Taps a picker row and chooses the option at index in the picker it opens. */
    static void pick(Activity form, int row, int index) {
        form.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.widget_picker_options1)).setValue(index);
        picker.findViewById(R.id.widget_picker_submit).performClick();
    }

    /** Taps a city row and answers the city picker the app opens with the city. */
    static void city(Activity form, int row, String id, String name, String en) {
        form.findViewById(row).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), picker.getComponent().getClassName());
        CityBean city = new CityBean();
        city.setZone_id(id);
        city.setZone_name(name);
        city.setEN(en);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city", city));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
