package com.talranix.financebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.main.fragment.MineFragment;
import com.talranix.financebar.utils.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.LoanApi;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @BeforeClass
    public static void standIns() {
        Screens.startStandIns();
    }

    @Test
    public void passwordLoginFromTheMineTabShowsTheMineTab() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        assertFalse(AppStartTest.shown(main, MineFragment.class).isHidden());
        assertEquals(LoanApi.userByMobile(mobile).uid, UserUtils.getUid0(main));
        assertEquals(mobile, UserUtils.getMobile(main));
    }

    @Test
    public void aWrongPasswordShowsTheStandInsMessage() {
        String mobile = Accounts.newMobile();
        LoanApi.newUser(mobile, "secret123");
        LoginActivity login = Accounts.loginScreen(AppStartTest.home());
        Accounts.logIn(login, mobile, "wrong123");
        Screens.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("0", UserUtils.getUid0(login));
    }
}
