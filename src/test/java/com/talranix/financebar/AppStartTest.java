package com.talranix.financebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.talranix.financebar.main.GuidePageActivity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.main.fragment.CreditFragment;
import com.talranix.financebar.main.fragment.DiscoverNewFragment;
import com.talranix.financebar.main.fragment.HomePageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.LoanApi;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends Screens {

    @After
    public void reset() {
        LoanApi.refuseRegistration(false);
        LoanApi.setLatestVersion("1.1.0");
    }

    /** The launcher screen, once the device registration has been answered. */
    static GuidePageActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(GuidePageActivity.class.getName(), launcher.getComponent().getClassName());
        int answered = ShadowLog.getLogsForTag("注册设备＝").size();
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, launcher).setup().get();
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("注册设备＝").size() > answered);
        return guide;
    }

    /** Swipes to the last guide page and taps its button. */
    static void pastLastPage(GuidePageActivity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
        }
        pager.findViewWithTag(pager.getAdapter().getCount() - 1).findViewById(R.id.guide_btn).performClick();
    }

    /** The home screen as the guide opens it, with a registered device. */
    public static MainActivity home() {
        GuidePageActivity guide = launch();
        pastLastPage(guide);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void launcherRegistersTheDeviceAndOpensTheHomeTab() {
        MainActivity main = home();
        SharedPreferences prefs = main.getSharedPreferences("RongBar", 0);
        assertEquals("beijing", prefs.getString("city", ""));
        assertEquals(16, prefs.getString("key", "").length());
        assertFalse(prefs.getString("did", "10001").equals("10001"));
        assertFalse(shown(main, HomePageFragment.class).isHidden());
        System.out.println("The app's home screen shows:\n" + Screens.text(main.getWindow().getDecorView()));
    }

    @Test
    public void aRecreatedHomeKeepsOneCopyOfEachTab() {
        GuidePageActivity guide = launch();
        pastLastPage(guide);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        MainActivity main = home.recreate().get();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomePageFragment).count());
        main.findViewById(R.id.credit_rl).performClick();
        Screens.waitUntil(() -> !shown(main, CreditFragment.class).isHidden());
        assertTrue(shown(main, HomePageFragment.class).isHidden());
    }

    @Test
    public void refusedRegistrationClosesTheGuide() {
        LoanApi.refuseRegistration(true);
        GuidePageActivity guide = launch();
        pastLastPage(guide);
        assertEquals("设备注册失败，请卸载重置!", ShadowToast.getTextOfLatestToast());
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchAndTheMineTabAsksToLogInFirst() {
        MainActivity main = home();
        Screens.waitUntil(() -> !ShadowLog.getLogsForTag("检查版本").isEmpty());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull(shown.findViewById(R.id.infra_update_title));
        }

        main.findViewById(R.id.credit_rl).performClick();
        Screens.waitUntil(() -> !shown(main, CreditFragment.class).isHidden());
        assertTrue(shown(main, HomePageFragment.class).isHidden());
        main.findViewById(R.id.discover_rl).performClick();
        Screens.waitUntil(() -> !shown(main, DiscoverNewFragment.class).isHidden());
        assertTrue(shown(main, CreditFragment.class).isHidden());
        main.findViewById(R.id.home_page_rl).performClick();
        Screens.waitUntil(() -> !shown(main, HomePageFragment.class).isHidden());

        main.findViewById(R.id.mine_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOffered() {
        LoanApi.setLatestVersion("1.2.0");
        home();
        Screens.waitUntil(() -> update() != null);
        assertTrue(update().isShowing());
        assertTrue(Screens.text(update().getWindow().getDecorView()).contains("1.2.0"));
    }

    private static Dialog update() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.infra_update_title) != null) {
                return shown;
            }
        }
        return null;
    }

    static Fragment shown(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
