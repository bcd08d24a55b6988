package info.ralrovan.personalcreditreportengine;

import static info.ralrovan.personalcreditreportengine.CreditCentreSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.talranix.financebar.Screens;

import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.SignInActivity;
import info.ralrovan.personalcreditreportengine.ui.fragment.SignInFirstFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.SignInSecondFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.SignInThirdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkApi;

@RunWith(RobolectricTestRunner.class)
public class CreditCentreSignInTest {

    /** The login name typed is taken: the SDK server hands out another one, under which the user is stored. */
    @Test
    public void firstCreditRegistersAtTheCentreAndTheSdkServer() {
        MainActivity main = open();
        main.findViewById(R.id.kc_pcr_first_credit).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started).setup().get();

        View page = waitFor(signIn, SignInFirstFragment.class).getView();
        type(page, R.id.kc_pcr_real_name, "王芳");
        type(page, R.id.kc_pcr_id_number, "440106199203030039");
        type(page, R.id.kc_pcr_verification_code, captcha(page, R.id.kc_pcr_verification_code_img));
        ((CheckBox) page.findViewById(R.id.kc_pcr_checkbox)).setChecked(true);
        page.findViewById(R.id.kc_pcr_next).performClick();

        page = waitFor(signIn, SignInSecondFragment.class).getView();
        type(page, R.id.kc_pcr_login_name, "zhangwei80");
        type(page, R.id.kc_pcr_password, "wf123456");
        type(page, R.id.kc_pcr_confirm_password, "wf123456");
        page.findViewById(R.id.kc_pcr_next).performClick();

        View third = waitFor(signIn, SignInThirdFragment.class).getView();
        type(third, R.id.kc_pcr_phone_number, "13700137003");
        third.findViewById(R.id.kc_pcr_obtain_dynamic_code).performClick();
        type(third, R.id.kc_pcr_dynamic_code, code("activation code"));
        third.findViewById(R.id.kc_pcr_submit).performClick();

        Screens.waitUntil(() -> !AccessLoginInfo.readLoginName(signIn).isEmpty());
        assertTrue(dialogText(signIn).contains(signIn.getString(R.string.kc_pcr_sign_in_success)));
        String loginName = AccessLoginInfo.readLoginName(signIn);
        assertNotEquals("zhangwei80", loginName);
        assertEquals("王芳 440106199203030039 13700137003", SdkApi.userOf(loginName));
        confirm(signIn);
        assertTrue(signIn.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }
}
