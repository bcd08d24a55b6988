package info.ralrovan.personalcreditreportengine;

import static info.ralrovan.personalcreditreportengine.CreditCentreSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvelor.personalcreditreport.centre.CreditCentre;
import com.talranix.financebar.Screens;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportListener.BackType;
import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.data.AccessData.ReportStatus;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.ReportActivity;
import info.ralrovan.personalcreditreportengine.ui.fragment.ApplyForCreditInfoResultFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.AuthenticationCodeFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusReportOldFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.SdkApi;

/** Apply for the credit report, fetch it with the identity code, view it. */
@RunWith(RobolectricTestRunner.class)
public class CreditReportApplyTest extends Screens {

    static final String LOGIN = "lina0615", PASSWORD = "pass1234", ID = "310104198506152029";
    /** What 李娜 knows of her credit history, per verification question (credit-records.json). */
    static final String[] KNOWN = {"广发银行|浦发银行|交通银行", "平安银行|中国银行", "个人汽车贷款|个人消费贷款", "2009年",
            "广发银行|民生银行|兴业银行"};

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

    /** Every test starts (and leaves) 李娜 without an application at the centre and at the SDK server. */
    @Before
    @After
    public void forgetApplication() {
        CreditCentre.forget(LOGIN);
        SdkApi.forget(LOGIN);
    }

    @Test
    public void answeringTheFiveQuestionsAppliesAndSetsTheAlarmADayAhead() {
        MainActivity main = open();
        login(main, LOGIN, PASSWORD);
        View questions = questions(main);
        String shown = Screens.text(questions);
        assertTrue(shown.contains("以下哪家机构向您发放过信用卡？") && shown.contains("以下哪家机构查询过您的信用报告？"));
        assertTrue(shown.contains("2009年") && shown.contains("以上都不是"));
        Screens.waitUntil(() -> "59".equals(((TextView) questions.findViewById(R.id.kc_pcr_seconds)).getText().toString()));
        assertEquals("9", ((TextView) questions.findViewById(R.id.kc_pcr_minutes)).getText().toString());
        questions.findViewById(R.id.kc_pcr_submit).performClick();
        assertEquals(main.getString(R.string.kc_pcr_has_no_checked), confirm(main));

        long before = System.currentTimeMillis();
        answer(questions, KNOWN);
        waitFor(main, ApplyForCreditInfoResultFragment.class);
        assertEquals(ReportStatus.LOGGED_REPORT_CREATING, AccessData.readReportStatus(main));
        assertTrue(SdkApi.applyForTime(LOGIN, null).startsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 86400000L && alarm.triggerAtTime <= System.currentTimeMillis() + 86400000L);
    }

    @Test
    public void resultPageReLogsInAndGoesOnToTheIdentityCodePage() {
        MainActivity main = codePage();
        assertEquals(ReportStatus.LOGGED_REPORT_CREATED, AccessData.readReportStatus(main));
    }

    @Test
    public void identityCodeFromTheLogFetchesTheReportThatReportActivityShows() {
        MainActivity main = codePage();
        query(main, ID.substring(1), code("identity code for " + LOGIN)); // a digit short: she types it again
        assertEquals(main.getString(R.string.kc_pcr_id_number_error_message), confirm(main));
        Intent started = query(main, ID, code("identity code for " + LOGIN));
        assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started).setup().get();
        String shown = Screens.text(report.findViewById(R.id.kc_pcr_container));
        assertTrue(shown.contains("姓名：李娜") && shown.contains(ID) && shown.contains("您有3条逾期记录"));
        assertEquals(ReportStatus.LOGGED_REPORT_OLD, AccessData.readReportStatus(main));
        assertEquals("0", SdkApi.applyForTime(LOGIN, null));
        Screens.waitUntil(() -> SdkApi.userOf(LOGIN).contains(" " + ID + " "));
    }

    @Test
    public void wrongCodeSaysSoAndAnApplicationOlderThanSevenDaysIsOverdue() {
        MainActivity main = codePage();
        query(main, ID, "222222");
        assertEquals(main.getString(R.string.kc_pcr_authentication_code_error), confirm(main));
        SdkApi.applyForTime(LOGIN, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 8 * 86400000L)));
        query(main, ID, "222222");
        assertEquals(main.getString(R.string.kc_pcr_authentication_code_overdue), confirm(main));
    }

    @Test
    public void reportViewerShowsTheSummaryAndTheFourDrillDownsAndHandsTheResultToTheHost() {
        String[] result = new String[1];
        // a report with bad data first: the viewer says so, and the good one after it is not taken for bad
        ActivityController<ReportActivity> controller = view("{}", result);
        assertEquals(controller.get().getString(R.string.kc_pcr_report_data_error), confirm(controller.get()));
        controller.pause().stop().destroy();
        int[] blocks = {R.id.kc_pcr_block_one, R.id.kc_pcr_block_two, R.id.kc_pcr_block_three, R.id.kc_pcr_block_four};
        controller = view("", result); // no report: its four blocks open nothing
        for (int block : blocks) {
            assertFalse(controller.get().findViewById(block).isClickable());
        }
        controller.pause().stop().destroy();
        controller = view(REPORT, result);
        ReportActivity report = controller.get();
        View page = report.findViewById(R.id.kc_pcr_container);
        assertTrue(Screens.text(page).contains("姓名：李娜") && Screens.text(page).contains("您有3条逾期记录"));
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
        MainActivity main = open();
        View result = apply(main, LOGIN, PASSWORD, KNOWN);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.waitUntil(() -> true);
        // the application's own alarm (the one the identity-code page cancels), a day after the submit
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AccessData.readReportProcessingTime(app) + 86400000L, alarms.getScheduledAlarms().get(0).triggerAtTime);
        alarms.getScheduledAlarms().get(0).operation.send();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(LOGIN, shadowOf(shown).getContentTitle().toString());
        assertEquals(app.getString(R.string.kc_pcr_notification_content), shadowOf(shown).getContentText());
        verify(main, result, R.id.kc_pcr_submit);
        query(main, ID, code("identity code for " + LOGIN));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void hostGetsTheReportUrlAndOriginalHtmlOfALoggedInUserWithAReport() {
        MainActivity main = codePage();
        query(main, ID, code("identity code for " + LOGIN));
        // she logs out and in again: the module now keeps her ID number from the report
        MainActivity again = open();
        logout(again, waitFor(again, LoggedStatusReportOldFragment.class).getView());
        login(again, LOGIN, PASSWORD);
        waitFor(again, LoggedStatusReportOldFragment.class);
        String[] answers = specialReport(again);
        assertTrue(answers[0], answers[0].endsWith("/sdkreport?loginName=" + LOGIN));
        assertTrue(answers[1], answers[1].contains("<td data-field=\"idNumber\">" + ID + "</td>"));
    }

    // ---- the user's steps

    /** 李娜 logs in, applies with what she knows and re-logs in on the result page: the module on the identity-code page. */
    static MainActivity codePage() {
        MainActivity main = open();
        verify(main, apply(main, LOGIN, PASSWORD, KNOWN), R.id.kc_pcr_submit);
        waitFor(main, AuthenticationCodeFragment.class);
        return main;
    }

    /** The host shows a report JSON; what its listener hears goes to result[0]. */
    static ActivityController<ReportActivity> view(String report, String[] result) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalCreditReportEngine.getInstance().showPersonalCreditReport(host, report, new PersonalCreditReportListener() {
            @Override
            public void onSucceed(String json) {
                result[0] = json;
            }

            @Override
            public void onFailed(BackType type) {
                result[0] = type.name();
            }
        });
        return Robolectric.buildActivity(ReportActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }
}
