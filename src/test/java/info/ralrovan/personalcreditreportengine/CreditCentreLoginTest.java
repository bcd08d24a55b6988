package info.ralrovan.personalcreditreportengine;

import static info.ralrovan.personalcreditreportengine.CreditCentreSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talranix.financebar.Screens;

import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.fragment.AuthenticationCodeFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusReportCreatedFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusReportCreatingFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusReportOldFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusNoneCreditInfoFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusNoneReportFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginIdNumberFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginOriginalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkApi;

@RunWith(RobolectricTestRunner.class)
public class CreditCentreLoginTest extends Screens {

    @Test
    public void accountLoginShowsTheStatusPageAndLogoutReturnsToMain() {
        MainActivity main = open();
        login(main, "lina0615", "pass1234");
        View page = waitFor(main, LoggedStatusNoneReportFragment.class).getView();
        assertTrue(Screens.text(page).contains("lina0615"));
        assertEquals("lina0615", AccessLoginInfo.readLoginName(main));
        assertEquals(AccessData.ReportStatus.LOGGED_NONE_REPORT, AccessData.readReportStatus(main));

        logout(main, page);
        assertEquals(AccessData.ReportStatus.LOGOUT, AccessData.readReportStatus(main));
    }

    @Test
    public void wrongCaptchaOrPasswordShowsTheCentresMessage() {
        MainActivity main = open();
        View page = login(main, "lina0615", "pass1234x");
        assertTrue(dialogText(main).contains("登录名或密码错误"));
        confirm(main);
        String captcha = captcha(page, R.id.kc_pcr_verification_code_img);
        submitLogin(page, "lina0615", "pass1234", captcha.equals("aaaaaa") ? "bbbbbb" : "aaaaaa");
        assertTrue(dialogText(main).contains("验证码"));
        assertTrue(shown(main) instanceof LoginFragment);
        confirm(main);
    }

    @Test
    public void originalLoginStoresTheCentreAccountAtTheSdkServer() {
        MainActivity main = open();
        main.findViewById(R.id.kc_pcr_account_login).performClick();
        waitFor(main, LoginFragment.class).getView().findViewById(R.id.kc_pcr_original_login_method).performClick();
        View page = waitFor(main, LoginOriginalFragment.class).getView();
        submitLogin(page, "zhangwei80", "abc12345", captcha(page, R.id.kc_pcr_verification_code_img));
        Screens.waitUntil(() -> shown(main).getClass().getSimpleName().startsWith("LoggedStatus"));
        assertEquals("zhangwei80", AccessLoginInfo.readLoginName(main));
        assertTrue(SdkApi.userOf("zhangwei80") != null);
    }

    /** The host hands in an ID number: login with it and the password registered under it. */
    @Test
    public void idNumberLoginAsksTheSdkServerByIdNumber() {
        confirm(register(open(), "赵磊", "120101198808080016", "zhaolei88", "zl123456", "13600136004"));
        MainActivity main = open("120101198808080016");
        main.findViewById(R.id.kc_pcr_account_login).performClick();
        View page = waitFor(main, LoginIdNumberFragment.class).getView();
        assertEquals("120101198808080016", ((TextView) page.findViewById(R.id.kc_pcr_id_number)).getText().toString());
        type(page, R.id.kc_pcr_password, "zl123456");
        page.findViewById(R.id.kc_pcr_login_submit).performClick();
        page = waitFor(main, LoggedStatusNoneReportFragment.class).getView();
        assertTrue(Screens.text(page).contains("**************0016") && Screens.text(page).contains("赵磊"));
        assertEquals("zhaolei88", AccessLoginInfo.readLoginName(main));
    }

    /** Each status page asks the SDK server on open and goes on after re-login: apply, creating, created, old. */
    @Test
    public void statusPagesFollowTheApplicationToTheReport() {
        MainActivity main = open();
        confirm(register(main, "刘洋", "320102198711110035", "liuyang87", "ly123456", "13100131008"));
        apply(main, "liuyang87", "ly123456", "交通银行", NONE, NONE, "2015年", "交通银行");
        assertEquals(AccessData.ReportStatus.LOGGED_REPORT_CREATING, AccessData.readReportStatus(main));

        main = open();
        verify(main, waitFor(main, LoggedStatusReportCreatingFragment.class).getView(), R.id.kc_pcr_view_schedule);
        waitFor(main, AuthenticationCodeFragment.class);
        assertEquals(AccessData.ReportStatus.LOGGED_REPORT_CREATED, AccessData.readReportStatus(main));

        main = open();
        verify(main, waitFor(main, LoggedStatusReportCreatedFragment.class).getView(), R.id.kc_pcr_view_report);
        query(main, "", code("identity code")); // her ID number came with her log-in: the page does not ask for it
        assertEquals(AccessData.ReportStatus.LOGGED_REPORT_OLD, AccessData.readReportStatus(main));
        String[] answers = specialReport(main);
        assertTrue(answers[0], answers[0].endsWith("/sdkreport?loginName=liuyang87"));
        assertTrue(answers[1], answers[1].contains("<td data-field=\"idNumber\">320102198711110035</td>"));

        main = open();
        View page = waitFor(main, LoggedStatusReportOldFragment.class).getView();
        assertTrue(Screens.text(page).contains("刘洋"));
    }

    /** A person the centre holds no credit records of: the "none credit info" page; its "update" asks the centre again. */
    @Test
    public void loginWithoutCreditInfoShowsTheNoneCreditInfoPage() {
        MainActivity main = open();
        confirm(register(main, "郑浩", "500103199606060013", "zhenghao96", "zh123456", "13900139011"));
        login(main, "zhenghao96", "zh123456");
        View page = waitFor(main, LoggedStatusNoneCreditInfoFragment.class).getView();
        assertTrue(Screens.text(page).contains("郑浩")); // the name he registered with, from the SDK server's login reply
        assertEquals(AccessData.ReportStatus.LOGGED_NONE_CREDIT_INFO, AccessData.readReportStatus(main));

        verify(main, page, R.id.kc_pcr_update_report);
        assertEquals(main.getString(R.string.kc_pcr_none_credit_info), confirm(main));
        assertTrue(shown(main) instanceof LoggedStatusNoneCreditInfoFragment);
    }
}
