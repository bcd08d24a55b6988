package com.talranix.financebar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.main.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.LoanApi;

/** Accounts for the tests of every area: a user logged in through the app's own login screen. */
public final class Accounts {

    private static int next;

    private Accounts() {
    }

    /** A mobile number nobody at the stand-in has yet. */
    public static String newMobile() {
        String mobile;
        do {
            mobile = String.format("1390000%04d", next++);
        } while (LoanApi.userByMobile(mobile) != null);
        return mobile;
    }

    /**
     * Starts the app from its launcher, taps the mine tab, logs in on LoginActivity with the password (the user is
     * created at the stand-in when the number is new) and answers the MainActivity that the login opens (the mine tab).
     */
    public static MainActivity loggedIn(String mobile, String password) {
        return loggedInController(mobile, password).get();
    }

    /** The same, answering the controller of that MainActivity. */
    static ActivityController<MainActivity> loggedInController(String mobile, String password) {
        if (LoanApi.userByMobile(mobile) == null) {
            LoanApi.newUser(mobile, password);
        }
        LoginActivity login = loginScreen(AppStartTest.home());
        logIn(login, mobile, password);
        Screens.waitUntil(() -> login.isFinishing());
        return startedController(login, MainActivity.class);
    }

    /** The login screen as the mine tab of a logged-out app opens it. */
    static LoginActivity loginScreen(MainActivity main) {
        main.findViewById(R.id.mine_rl).performClick();
        return started(main, LoginActivity.class);
    }

    static void logIn(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.edit_phone_num)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password_num)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Builds (create, start, resume) the activity that from started last, as the app started it. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        return startedController(from, type).get();
    }

    /** The same, answering its controller, for a test that turns the phone. */
    static <T extends Activity> ActivityController<T> startedController(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }
}
