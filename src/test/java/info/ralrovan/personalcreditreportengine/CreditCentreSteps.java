package info.ralrovan.personalcreditreportengine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talranix.financebar.Screens;

import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.special.SpecialReportRequestEngine;
import info.ralrovan.personalcreditreportengine.special.SpecialReportRequestListener;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.SignInActivity;
import info.ralrovan.personalcreditreportengine.ui.fragment.ApplyForCreditInfoFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.ApplyForCreditInfoResultFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.AuthenticationCodeFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.DialogHintFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.DialogLogoutFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.DialogVerifyFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusNoneReportFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.MainFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.SignInFirstFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.SignInSecondFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.SignInThirdFragment;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Steps of the credit-report module that several tests take: open it, read the centre's codes, log in. */
public final class CreditCentreSteps {

    private CreditCentreSteps() {
    }

    /** The module as the host opens it, its first page shown. */
    public static MainActivity open() {
        return open("");
    }

    /** The same with an ID number handed in by the host. */
    public static MainActivity open(String idNumber) {
        return open(idNumber, null).get();
    }

    /** The same with the host's listener; the controller destroys the module as leaving it does. */
    public static ActivityController<MainActivity> open(String idNumber, PersonalCreditReportListener listener) {
        // the hint dialog is one per process: one that an earlier test left open would keep every later hint from showing
        DialogHintFragment left = DialogHintFragment.newInstance("", "");
        if (left.isAdded()) {
            left.dismissAllowingStateLoss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalCreditReportEngine.getInstance().getPersonalCreditReport(host, idNumber, -1, listener);
        ActivityController<MainActivity> module = Robolectric.buildActivity(MainActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Screens.waitUntil(() -> module.get().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return module;
    }

    /** From MainFragment: "first credit" and the three registration pages; returns SignInActivity showing its result. */
    public static SignInActivity register(MainActivity main, String realName, String idNumber, String loginName, String password, String phone) {
        main.findViewById(R.id.kc_pcr_first_credit).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started).setup().get();

        View page = waitFor(signIn, SignInFirstFragment.class).getView();
        type(page, R.id.kc_pcr_real_name, realName);
        type(page, R.id.kc_pcr_id_number, idNumber);
        type(page, R.id.kc_pcr_verification_code, captcha(page, R.id.kc_pcr_verification_code_img));
        ((CheckBox) page.findViewById(R.id.kc_pcr_checkbox)).setChecked(true);
        page.findViewById(R.id.kc_pcr_next).performClick();

        page = waitFor(signIn, SignInSecondFragment.class).getView();
        type(page, R.id.kc_pcr_login_name, loginName);
        type(page, R.id.kc_pcr_password, password);
        type(page, R.id.kc_pcr_confirm_password, password);
        page.findViewById(R.id.kc_pcr_next).performClick();

        page = waitFor(signIn, SignInThirdFragment.class).getView();
        type(page, R.id.kc_pcr_phone_number, phone);
        page.findViewById(R.id.kc_pcr_obtain_dynamic_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(page, R.id.kc_pcr_dynamic_code, code("activation code"));
        page.findViewById(R.id.kc_pcr_submit).performClick();
        Screens.waitUntil(() -> !AccessLoginInfo.readLoginName(signIn).isEmpty());
        return signIn;
    }

    /** The fragment the container shows. */
    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.kc_pcr_container);
    }

    /** Waits until the container shows a fragment of that class. */
    public static <T extends Fragment> T waitFor(FragmentActivity activity, Class<T> type) {
        Screens.waitUntil(() -> type.isInstance(shown(activity)) && shown(activity).getView() != null);
        return type.cast(shown(activity));
    }

    /** The shown dialog of the activity (hint, verify, logout), or null. */
    public static DialogFragment dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && !f.isRemoving()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** Waits for a dialog, returns its text. */
    public static String dialogText(FragmentActivity activity) {
        Screens.waitUntil(() -> dialog(activity) != null);
        return Screens.text(dialog(activity).getView());
    }

    /** Waits for a hint dialog, closes it with its OK; returns its message. */
    public static String confirm(FragmentActivity activity) {
        Screens.waitUntil(() -> dialog(activity) instanceof DialogHintFragment);
        View hint = dialog(activity).getView();
        String message = ((TextView) hint.findViewById(R.id.kc_pcr_content)).getText().toString();
        hint.findViewById(R.id.kc_pcr_ok).performClick();
        Screens.waitUntil(() -> dialog(activity) == null);
        return message;
    }

    /** The last code the credit centre wrote to the log whose line starts with prefix (as a person reads an SMS). */
    public static String code(String prefix) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CreditCentre");
        for (int i = logs.size() - 1; i >= 0; i--) {
            String msg = logs.get(i).msg;
            if (msg.startsWith(prefix)) {
                return msg.substring(msg.lastIndexOf(' ') + 1);
            }
        }
        throw new AssertionError("no " + prefix + " in the log");
    }

    /** Waits until the page under root has loaded a new captcha, then returns it. */
    public static String captcha(View root, int imageId) {
        Screens.waitUntil(() -> ((android.widget.ImageView) root.findViewById(imageId)).getDrawable() != null);
        return code("captcha");
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** From MainFragment: "account login", then the login name, password and captcha typed on LoginFragment. */
    public static View login(MainActivity main, String loginName, String password) {
        main.findViewById(R.id.kc_pcr_account_login).performClick();
        View page = waitFor(main, LoginFragment.class).getView();
        submitLogin(page, loginName, password, captcha(page, R.id.kc_pcr_verification_code_img));
        return page;
    }

    public static void submitLogin(View page, String loginName, String password, String captcha) {
        type(page, R.id.kc_pcr_login_name, loginName);
        type(page, R.id.kc_pcr_password, password);
        type(page, R.id.kc_pcr_verification_code, captcha);
        page.findViewById(R.id.kc_pcr_login_submit).performClick();
    }

    /** A status page's button: DialogVerifyFragment asks for the captcha and logs in again. */
    public static void verify(FragmentActivity activity, View page, int button) {
        page.findViewById(button).performClick();
        Screens.waitUntil(() -> dialog(activity) instanceof DialogVerifyFragment);
        View verify = dialog(activity).getView();
        type(verify, R.id.kc_pcr_verify_code, captcha(verify, R.id.kc_pcr_verify_code_img));
        verify.findViewById(R.id.kc_pcr_text_ok).performClick();
    }

    /** On the "none report" page: apply, re-login, the five questions shown (the caution hint read and closed). */
    public static View questions(MainActivity main) {
        verify(main, waitFor(main, LoggedStatusNoneReportFragment.class).getView(), R.id.kc_pcr_submit);
        View page = waitFor(main, ApplyForCreditInfoFragment.class).getView();
        Screens.waitUntil(() -> page.findViewById(R.id.kc_pcr_progressbar).getVisibility() != View.VISIBLE);
        assertEquals(main.getString(R.string.kc_pcr_apply_for_credit_caution), confirm(main));
        return page;
    }

    /** A person logs in and applies on the "none report" page with their answers: the result page. */
    public static View apply(MainActivity main, String loginName, String password, String... truths) {
        login(main, loginName, password);
        answer(questions(main), truths);
        return waitFor(main, ApplyForCreditInfoResultFragment.class).getView();
    }

    /** On AuthenticationCodeFragment: the identity code and the ID number; the activity the module then starts (or a hint). */
    public static Intent query(MainActivity main, String idNumber, String code) {
        View page = waitFor(main, AuthenticationCodeFragment.class).getView();
        type(page, R.id.kc_pcr_authentication_code, code);
        type(page, R.id.kc_pcr_id_number, idNumber);
        page.findViewById(R.id.kc_pcr_right_now_query).performClick();
        Screens.waitUntil(() -> main.isFinishing() || dialog(main) != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** A status page's "logout", confirmed: the module's first page again. */
    public static void logout(MainActivity main, View page) {
        page.findViewById(R.id.kc_pcr_logout).performClick();
        Screens.waitUntil(() -> dialog(main) instanceof DialogLogoutFragment);
        dialog(main).getView().findViewById(R.id.kc_pcr_text_ok).performClick();
        waitFor(main, MainFragment.class);
    }

    /** What the host hears of SpecialReportRequestEngine: the report URL and the original HTML (or "failed: reason"). */
    public static String[] specialReport(Context context) {
        String[] answers = new String[2];
        SpecialReportRequestEngine.getInstance().getReportHtmlURL(context, heard(answers, 0));
        SpecialReportRequestEngine.getInstance().getReportOriginalHtml(context, heard(answers, 1));
        Screens.waitUntil(() -> answers[0] != null && answers[1] != null);
        return answers;
    }

    private static SpecialReportRequestListener heard(String[] answers, int i) {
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

    public static final String NONE = "以上都不是";
    private static final int[] GROUPS = {R.id.kc_pcr_group_one, R.id.kc_pcr_group_two, R.id.kc_pcr_group_three,
            R.id.kc_pcr_group_four, R.id.kc_pcr_group_five};

    /** Checks in each question the option that is the person's own record ("a|b": any of them), then submits. */
    public static void answer(View page, String... truths) {
        for (int i = 0; i < 5; i++) {
            RadioGroup group = page.findViewById(GROUPS[i]);
            for (int j = 0; j < group.getChildCount(); j++) {
                RadioButton option = (RadioButton) group.getChildAt(j);
                if (Arrays.asList(truths[i].split("\\|")).contains(option.getText().toString())) {
                    option.performClick();
                }
            }
        }
        page.findViewById(R.id.kc_pcr_submit).performClick();
    }
}
