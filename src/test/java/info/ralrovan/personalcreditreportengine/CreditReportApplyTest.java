package info.ralrovan.personalcreditreportengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvelor.personalcreditreport.centre.CreditCentre;
import com.talranix.financebar.Screens;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportListener.BackType;
import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.data.AccessData.ReportStatus;
import info.ralrovan.personalcreditreportengine.special.SpecialReportRequestEngine;
import info.ralrovan.personalcreditreportengine.special.SpecialReportRequestListener;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.ReportActivity;
import info.ralrovan.personalcreditreportengine.ui.fragment.ApplyForCreditInfoFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.ApplyForCreditInfoResultFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.AuthenticationCodeFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.DialogHintFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.DialogLogoutFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.DialogVerifyFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusNoneReportFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusReportOldFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.MainFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import standin.SdkApi;

/** Issue #12: apply for the credit report, fetch it with the identity code, view it. */
@RunWith(RobolectricTestRunner.class)
public class CreditReportApplyTest {

    static final String LOGIN = "lina0615", PASSWORD = "pass1234", ID = "310104198506152029";
    /** What 李娜 knows of her credit history, per verification question (credit-records.json). */
    static final List<List<String>> KNOWN = Arrays.asList(Arrays.asList("广发银行", "浦发银行", "交通银行"),
            Arrays.asList("平安银行", "中国银行"), Arrays.asList("个人汽车贷款", "个人消费贷款"), Arrays.asList("2009年"),
            Arrays.asList("广发银行", "民生银行", "兴业银行"));
    static final int[] GROUPS = {R.id.kc_pcr_group_one, R.id.kc_pcr_group_two, R.id.kc_pcr_group_three,
            R.id.kc_pcr_group_four, R.id.kc_pcr_group_five};

    /** A report JSON as the SDK server makes it of 李娜's credit-centre report, as a host keeps it. */
    static final String REPORT = "{\"reportNumber\":\"2026121000000001\",\"realName\":\"李娜\",\"maritalStatus\":\"未婚\","
            + "\"idNumber\":\"" + ID + "\",\"reportDate\":\"2026-12-10 10:00:00\",\"creditCardRecords\":{\"accounts\":3,"
            + "\"holds\":3,\"overdues\":2,\"guarantees\":0,\"severityOverdues\":1,\"overduesDesc\":[\"2009年3月10日广发银行发放的贷记卡"
            + "（人民币账户）。\"],\"severityOverduesDesc\":[],\"timelyDesc\":[],\"guaranteesDesc\":[]},\"loanRecords\":{\"accounts\":2,"
            + "\"holds\":1,\"overdues\":1,\"guarantees\":1,\"severityOverdues\":0,\"overduesDesc\":[\"2022年5月16日平安银行发放的150,000元"
            + "（人民币）个人汽车贷款。\"],\"timelyDesc\":[],\"guaranteesDesc\":[]},\"publicRecords\":{\"taxRecords\":0,"
            + "\"civilJudgementRecords\":1,\"enforceRecords\":1,\"punishmentRecords\":0,\"teleconOwnRecords\":1},\"queryRecords\":"
            + "{\"organizationQueryTotal\":1,\"personalQueryTotal\":0,\"listOrganizationQuery\":[{\"queryDate\":\"2026-10-21\","
            + "\"queryOperator\":\"广发银行\",\"queryReason\":\"贷后管理\"}],\"listPersonalQuery\":[]}}";

    @BeforeClass
    public static void standIns() {
        Screens.startStandIns();
    }

    /** Every test starts (and leaves) 李娜 without an application at the centre and at the SDK server. */
    @Before
    @After
    public void forgetApplication() {
        CreditCentre.forget(LOGIN);
        SdkApi.forget(LOGIN);
    }

    @Test
    public void answeringTheFiveQuestionsAppliesAndSetsTheAlarmADayAhead() {
        MainActivity main = login(open(), LoggedStatusNoneReportFragment.class);
        View questions = questions(main);
        String shown = Screens.text(questions);
        assertTrue(shown.contains("以下哪家机构向您发放过信用卡？") && shown.contains("以下哪家机构查询过您的信用报告？"));
        assertTrue(shown.contains("2009年") && shown.contains("以上都不是"));
        Screens.waitUntil(() -> "59".equals(((TextView) questions.findViewById(R.id.kc_pcr_seconds)).getText().toString()));
        assertEquals("9", ((TextView) questions.findViewById(R.id.kc_pcr_minutes)).getText().toString());
        questions.findViewById(R.id.kc_pcr_submit).performClick();
        assertEquals(main.getString(R.string.kc_pcr_has_no_checked), dismissHint(main));

        long before = System.currentTimeMillis();
        answerAndSubmit(main, questions);
        assertEquals(ReportStatus.LOGGED_REPORT_CREATING, AccessData.readReportStatus(main));
        assertTrue(SdkApi.applyForTime(LOGIN, null).startsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 86400000L && alarm.triggerAtTime <= System.currentTimeMillis() + 86400000L);
    }

    @Test
    public void resultPageReLogsInAndGoesOnToTheIdentityCodePage() {
        MainActivity main = login(open(), LoggedStatusNoneReportFragment.class);
        answerAndSubmit(main, questions(main));
        codePage(main);
        assertEquals(ReportStatus.LOGGED_REPORT_CREATED, AccessData.readReportStatus(main));
    }

    @Test
    public void identityCodeFromTheLogFetchesTheReportThatReportActivityShows() {
        MainActivity main = login(open(), LoggedStatusNoneReportFragment.class);
        answerAndSubmit(main, questions(main));
        Intent started = query(main, codePage(main), logged("identity code for " + LOGIN));
        assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started).setup().get();
        String shown = Screens.text(report.findViewById(R.id.kc_pcr_container));
        assertTrue(shown.contains("姓名：李娜") && shown.contains(ID) && shown.contains("您有3条逾期记录"));
        assertEquals(ReportStatus.LOGGED_REPORT_OLD, AccessData.readReportStatus(main));
        assertEquals("0", SdkApi.applyForTime(LOGIN, null));
    }

    @Test
    public void wrongCodeSaysSoAndAnApplicationOlderThanSevenDaysIsOverdue() {
        MainActivity main = login(open(), LoggedStatusNoneReportFragment.class);
        answerAndSubmit(main, questions(main));
        View code = codePage(main);
        query(main, code, "222222");
        assertEquals(main.getString(R.string.kc_pcr_authentication_code_error), dismissHint(main));
        SdkApi.applyForTime(LOGIN, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 8 * 86400000L)));
        query(main, code, "222222");
        assertEquals(main.getString(R.string.kc_pcr_authentication_code_overdue), dismissHint(main));
    }

    @Test
    public void reportViewerShowsTheSummaryAndTheFourDrillDownsAndHandsTheResultToTheHost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = new String[1];
        PersonalCreditReportEngine.getInstance().showPersonalCreditReport(host, REPORT, new PersonalCreditReportListener() {
            @Override
            public void onSucceed(String json) {
                result[0] = json;
            }

            @Override
            public void onFailed(BackType type) {
                result[0] = type.name();
            }
        });
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        ReportActivity report = controller.get();
        View page = report.findViewById(R.id.kc_pcr_container);
        assertTrue(Screens.text(page).contains("姓名：李娜") && Screens.text(page).contains("您有3条逾期记录"));
        int[] blocks = {R.id.kc_pcr_block_one, R.id.kc_pcr_block_two, R.id.kc_pcr_block_three, R.id.kc_pcr_block_four};
        String[] details = {"广发银行发放的贷记卡", "平安银行发放的150,000元", "民事判决记录：1条", "贷后管理"};
        for (int i = 0; i < 4; i++) {
            report.findViewById(blocks[i]).performClick();
            Screens.waitUntil(() -> report.getSupportFragmentManager().getBackStackEntryCount() == 1);
            assertTrue(details[i], Screens.text(page).contains(details[i]));
            report.onBackPressed();
            Screens.waitUntil(() -> report.getSupportFragmentManager().getBackStackEntryCount() == 0);
        }
        report.findViewById(R.id.kc_pcr_header_iv_left).performClick();
        assertTrue(report.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("", result[0]);
    }

    @Test
    public void bootReArmsTheAlarmWhileAReportIsBeingMadeAndTheAlarmShowsTheNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.waitUntil(() -> true);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        long submitted = System.currentTimeMillis() - 60000;
        AccessData.writeReportStatus(app, ReportStatus.LOGGED_REPORT_CREATING);
        AccessData.writeReportProcessingTime(app, submitted);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.waitUntil(() -> alarms.getScheduledAlarms().size() == 1);
        assertEquals(submitted, alarms.getScheduledAlarms().get(0).triggerAtTime); // the submit time, not a day after it (engine.md §3)
        alarms.getScheduledAlarms().get(0).operation.send();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.kc_pcr_notification_content), shadowOf(shown).getContentText());
    }

    @Test
    public void hostGetsTheReportUrlAndOriginalHtmlOfALoggedInUserWithAReport() {
        MainActivity main = login(open(), LoggedStatusNoneReportFragment.class);
        answerAndSubmit(main, questions(main));
        query(main, codePage(main), logged("identity code for " + LOGIN));
        // she logs out and in again: the module now keeps her ID number from the report
        MainActivity again = open();
        await(again, LoggedStatusReportOldFragment.class).getView().findViewById(R.id.kc_pcr_logout).performClick();
        await(again, DialogLogoutFragment.class).getView().findViewById(R.id.kc_pcr_text_ok).performClick();
        login(again, LoggedStatusReportOldFragment.class);
        String[] answers = new String[2];
        SpecialReportRequestEngine.getInstance().getReportHtmlURL(again, answer(answers, 0));
        SpecialReportRequestEngine.getInstance().getReportOriginalHtml(again, answer(answers, 1));
        Screens.waitUntil(() -> answers[0] != null && answers[1] != null);
        assertTrue(answers[0], answers[0].endsWith("/sdkreport?loginName=" + LOGIN));
        assertTrue(answers[1], answers[1].contains("<td data-field=\"idNumber\">" + ID + "</td>"));
    }

    // ---- the user's steps

    /** The host opens the module (its start done). */
    static MainActivity open() {
        MainActivity main = CreditReportStartTest.openModule();
        Screens.waitUntil(() -> main.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return main;
    }

    /** "account login" with the login name, password and the captcha from the log, up to the status page. */
    static MainActivity login(MainActivity main, Class<? extends Fragment> status) {
        await(main, MainFragment.class).getView().findViewById(R.id.kc_pcr_account_login).performClick();
        View login = await(main, LoginFragment.class).getView();
        ((EditText) login.findViewById(R.id.kc_pcr_login_name)).setText(LOGIN);
        ((EditText) login.findViewById(R.id.kc_pcr_password)).setText(PASSWORD);
        ((EditText) login.findViewById(R.id.kc_pcr_verification_code)).setText(captcha(login));
        login.findViewById(R.id.kc_pcr_login_submit).performClick();
        await(main, status);
        return main;
    }

    /** Types her ID number and the code on the identity-code page and queries; the activity the module then starts. */
    static Intent query(MainActivity main, View page, String code) {
        ((EditText) page.findViewById(R.id.kc_pcr_id_number)).setText(ID);
        ((EditText) page.findViewById(R.id.kc_pcr_authentication_code)).setText(code);
        page.findViewById(R.id.kc_pcr_right_now_query).performClick();
        Screens.waitUntil(() -> main.isFinishing() || shown(main, DialogHintFragment.class) != null);
        return shadowOf(main).getNextStartedActivity();
    }

    static SpecialReportRequestListener answer(String[] answers, int i) {
        return new SpecialReportRequestListener() {
            @Override
            public void onSucceed(String json) {
                answers[i] = json;
            }

            @Override
            public void onFailed(String reason) {
                answers[i] = "failed: " + reason;
            }
        };
    }

    /** The captcha of the image the page shows, read from the centre's log. */
    static String captcha(View page) {
        Screens.waitUntil(() -> page.findViewById(R.id.kc_pcr_img_loading_progressbar).getVisibility() == View.GONE);
        return logged("captcha: ");
    }

    /** The last code of that kind the credit centre wrote to the log. */
    static String logged(String kind) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CreditCentre")) {
            if (item.msg.contains(kind)) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** The re-login dialog: the captcha from the log, then OK. */
    static void verify(MainActivity main) {
        View dialog = await(main, DialogVerifyFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.kc_pcr_verify_code)).setText(captcha(dialog));
        dialog.findViewById(R.id.kc_pcr_text_ok).performClick();
    }

    /** From the status page to the five questions (the caution hint read and closed). */
    static View questions(MainActivity main) {
        await(main, LoggedStatusNoneReportFragment.class).getView().findViewById(R.id.kc_pcr_submit).performClick();
        verify(main);
        View questions = await(main, ApplyForCreditInfoFragment.class).getView();
        Screens.waitUntil(() -> questions.findViewById(R.id.kc_pcr_progressbar).getVisibility() != View.VISIBLE);
        assertEquals(main.getString(R.string.kc_pcr_apply_for_credit_caution), dismissHint(main));
        return questions;
    }

    /** Picks for each question what 李娜 knows (else "none of these") and submits. */
    static void answerAndSubmit(MainActivity main, View questions) {
        for (int i = 0; i < 5; i++) {
            ViewGroup group = (ViewGroup) questions.findViewById(GROUPS[i]);
            RadioButton pick = (RadioButton) group.getChildAt(4);
            for (int j = 0; j < 4; j++) {
                if (KNOWN.get(i).contains(((RadioButton) group.getChildAt(j)).getText().toString())) {
                    pick = (RadioButton) group.getChildAt(j);
                }
            }
            pick.performClick();
        }
        questions.findViewById(R.id.kc_pcr_submit).performClick();
        await(main, ApplyForCreditInfoResultFragment.class);
    }

    /** The result page's button, the re-login, then the identity-code page. */
    static View codePage(MainActivity main) {
        await(main, ApplyForCreditInfoResultFragment.class).getView().findViewById(R.id.kc_pcr_submit).performClick();
        verify(main);
        return await(main, AuthenticationCodeFragment.class).getView();
    }

    static <T extends Fragment> T await(FragmentActivity activity, Class<T> type) {
        Screens.waitUntil(() -> shown(activity, type) != null);
        return shown(activity, type);
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Closes the shown hint with OK; returns its message. */
    static String dismissHint(FragmentActivity activity) {
        View hint = await(activity, DialogHintFragment.class).getView();
        String message = ((TextView) hint.findViewById(R.id.kc_pcr_content)).getText().toString();
        hint.findViewById(R.id.kc_pcr_ok).performClick();
        Screens.waitUntil(() -> shown(activity, DialogHintFragment.class) == null);
        return message;
    }
}
