package info.ralrovan.personalcreditreportengine;

import static info.ralrovan.personalcreditreportengine.CreditCentreSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talranix.financebar.Screens;

import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkApi;

@RunWith(RobolectricTestRunner.class)
public class CreditCentreSignInTest extends Screens {

    /** The login name typed is taken: the SDK server hands out another one, under which the user is stored. */
    @Test
    public void firstCreditRegistersAtTheCentreAndTheSdkServer() {
        MainActivity main = open();
        SignInActivity signIn = register(main, "王芳", "110101199003070011", "zhangwei80", "wf123456", "13700137003");
        assertTrue(dialogText(signIn).contains(signIn.getString(R.string.kc_pcr_sign_in_success)));
        String loginName = AccessLoginInfo.readLoginName(signIn);
        assertNotEquals("zhangwei80", loginName);
        assertEquals("王芳 110101199003070011 13700137003", SdkApi.userOf(loginName));
        confirm(signIn);
        assertTrue(signIn.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }
}
