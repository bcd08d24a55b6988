package info.ralrovan.personalcreditreportengine;

import static info.ralrovan.personalcreditreportengine.CreditCentreSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talranix.financebar.Screens;

import info.ralrovan.personalcreditreportengine.ui.FindPasswordActivity;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.fragment.FindPasswordByIdNumberFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.FindPasswordFirstFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.FindPasswordFourthFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.FindPasswordSecondFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.FindPasswordSucceedFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.FindPasswordThirdFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusNoneReportFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginIdNumberFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginOriginalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditCentreFindPasswordTest extends Screens {

    /**
     * Wrong answers to the questions first (its message), then the person's own records. The SDK server still holds the
     * old password, so the module's login refuses and points to the centre's own method, with which the new one logs in.
     */
    @Test
    public void findPasswordAtTheCentreSetsTheNewPassword() {
        MainActivity main = open();
        confirm(register(main, "陈晨", "440106199203030039", "chenchen92", "cc123456", "13200132007"));
        main.findViewById(R.id.kc_pcr_account_login).performClick();
        waitFor(main, LoginFragment.class).getView().findViewById(R.id.kc_pcr_find_password).performClick();
        View page = waitFor(main, FindPasswordFirstFragment.class).getView();
        type(page, R.id.kc_pcr_login_name, "chenchen92");
        type(page, R.id.kc_pcr_real_name, "陈晨");
        type(page, R.id.kc_pcr_id_number, "440106199203030039");
        type(page, R.id.kc_pcr_verification_code, captcha(page, R.id.kc_pcr_verification_code_img));
        page.findViewById(R.id.kc_pcr_next).performClick();

        page = waitFor(main, FindPasswordSecondFragment.class).getView();
        type(page, R.id.kc_pcr_new_password, "cc654321");
        type(page, R.id.kc_pcr_confirm_password, "cc654321");
        page.findViewById(R.id.kc_pcr_obtain_dynamic_code).performClick();
        Screens.waitUntil(() -> !code("SMS code").isEmpty());
        type(page, R.id.kc_pcr_dynamic_code, code("SMS code"));
        page.findViewById(R.id.kc_pcr_next).performClick();

        page = waitFor(main, FindPasswordThirdFragment.class).getView();
        confirm(main);
        answer(page, NONE, NONE, NONE, NONE, NONE);
        assertTrue(dialogText(main).contains(main.getString(R.string.kc_pcr_find_password_error)));
        confirm(main);
        answer(page, "中信银行", NONE, NONE, "2018年", "中信银行");
        page = waitFor(main, FindPasswordFourthFragment.class).getView();

        page.findViewById(R.id.kc_pcr_header_iv_left).performClick();
        page = waitFor(main, LoginFragment.class).getView();
        submitLogin(page, "chenchen92", "cc654321", captcha(page, R.id.kc_pcr_verification_code_img));
        assertTrue(dialogText(main).contains("登录名或密码错误"));   // the SDK server still holds the old password
        confirm(main);
        assertTrue(Screens.text(page).contains(main.getString(R.string.kc_pcr_can_use_original_login_method)));
        page.findViewById(R.id.kc_pcr_original_login_method).performClick();
        page = waitFor(main, LoginOriginalFragment.class).getView();
        submitLogin(page, "chenchen92", "cc654321", captcha(page, R.id.kc_pcr_verification_code_img));
        waitFor(main, LoggedStatusNoneReportFragment.class);
    }

    /** A phone that is not the one registered with the ID number first: the message of code 53. */
    @Test
    public void findPasswordByIdNumberSendsItToTheRegisteredPhone() {
        confirm(register(open(), "孙丽", "130102199107070021", "sunli0707", "sl123456", "13500135005"));
        MainActivity main = open("130102199107070021");
        main.findViewById(R.id.kc_pcr_account_login).performClick();
        waitFor(main, LoginIdNumberFragment.class).getView().findViewById(R.id.kc_pcr_find_password).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), started.getComponent().getClassName());
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, started).setup().get();

        View page = waitFor(find, FindPasswordByIdNumberFragment.class).getView();
        type(page, R.id.kc_pcr_id_number, "130102199107070021");
        type(page, R.id.kc_pcr_phone_number, "13500135999");
        page.findViewById(R.id.kc_pcr_next).performClick();
        assertTrue(dialogText(find).contains(find.getString(R.string.kc_pcr_idcard_no_equal)));
        confirm(find);
        type(page, R.id.kc_pcr_phone_number, "13500135005");
        page.findViewById(R.id.kc_pcr_next).performClick();
        page = waitFor(find, FindPasswordSucceedFragment.class).getView();
        assertTrue(Screens.text(page).contains("135******05"));
    }
}
