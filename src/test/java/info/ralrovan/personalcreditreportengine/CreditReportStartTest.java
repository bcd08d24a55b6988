package info.ralrovan.personalcreditreportengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talranix.financebar.Screens;

import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreditReportStartTest extends Screens {

    /** The host app's call, then the module's screen it starts. */
    static MainActivity openModule() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalCreditReportEngine.getInstance().getPersonalCreditReport(host, "", -1, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    @Test
    public void startsAndShowsMainFragment() {
        long[] held = {System.nanoTime(), 0}; // the longest the main thread went unseen between two looks
        MainActivity main = openModule();
        Screens.waitUntil(() -> {
            held[1] = Math.max(held[1], System.nanoTime() - held[0]);
            held[0] = System.nanoTime();
            return main.findViewById(R.id.progressbar).getVisibility() == View.GONE;
        });
        assertTrue(held[1] < 1000000000L);
        String shown = Screens.text(main.findViewById(R.id.kc_pcr_container));
        System.out.println("The credit-report module shows:\n" + shown);
        assertTrue(shown.contains(main.getString(R.string.kc_pcr_main_fragment_first_start)));
        assertTrue(shown.contains(main.getString(R.string.kc_pcr_main_fragment_login)));
        assertFalse(AccessData.readAuthId(main).isEmpty());
    }

    @Test
    public void unknownAppKeyShowsTheServersMessageAndFinishesOnDismiss() throws Exception {
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData;
        metaData.putString("kc_pcr_appkey", "unknown-app");
        try {
            MainActivity main = openModule();
            Screens.waitUntil(() -> hint(main) != null);
            DialogFragment hint = hint(main);
            assertTrue(Screens.text(hint.getView()).contains("appKey无效"));
            hint.getView().findViewById(R.id.kc_pcr_ok).performClick();
            Screens.waitUntil(main::isFinishing);
        } finally {
            metaData.putString("kc_pcr_appkey", "pcr-financebar-app");
        }
    }

    private static DialogFragment hint(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
