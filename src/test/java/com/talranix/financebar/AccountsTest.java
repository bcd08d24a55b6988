package com.talranix.financebar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talranix.financebar.main.activity.FastLoginActivity;
import com.talranix.financebar.main.activity.RegistActivity;
import com.talranix.financebar.main.fragment.HomePageFragment;
import com.talranix.financebar.mine.activity.AboutUsActivity;
import com.talranix.financebar.mine.activity.ApplyedCardActivity;
import com.talranix.financebar.mine.activity.BillsActivity;
import com.talranix.financebar.mine.activity.FeedBackActivity;
import com.talranix.financebar.mine.activity.LoanMineActivity;
import com.talranix.financebar.mine.activity.PasswordActivity;
import com.talranix.financebar.mine.activity.PasswordOldActivity;
import com.talranix.financebar.mine.activity.PhoneChangeActivity;
import com.talranix.financebar.mine.activity.PhoneSetActivity;
import com.talranix.financebar.mine.activity.SettingActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.main.fragment.MineFragment;
import com.talranix.financebar.utils.UserUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.LoanApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends Screens {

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

    @Test
    public void registerFromTheLoginScreenLogsInAndShowsTheMineTab() {
        String mobile = Accounts.newMobile();
        RegistActivity regist = bySmsFromTheLoginScreen(R.id.tv_to_rigist, RegistActivity.class, mobile, "secret123");
        assertEquals("1", regist.getIntent().getStringExtra("path"));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("secret123", LoanApi.userByMobile(mobile).passwd);
    }

    @Test
    public void registeringAKnownNumberOrAWrongCodeIsRefused() {
        String known = Accounts.newMobile();
        LoanApi.newUser(known, "secret123");
        RegistActivity regist = regist("1");
        fill(regist, R.id.edit_phone_num, known);
        tapAndRead(regist, R.id.tv_get_code, "该手机号已注册");
        String mobile = Accounts.newMobile();
        byCode(regist, REGIST, mobile, "验证码已发送", "secret123");
        fill(regist, R.id.edit_code_num, "x" + AccountApi.smsCode(mobile));
        tapAndRead(regist, R.id.btn_login, "验证码错误");
        assertEquals(null, LoanApi.userByMobile(mobile));
    }

    @Test
    public void quickLoginBySmsCode() {
        String mobile = Accounts.newMobile();
        bySmsFromTheLoginScreen(R.id.btn__fast_login, FastLoginActivity.class, mobile, null);
        assertEquals(null, LoanApi.userByMobile(mobile).passwd);
    }

    /**
     * Opens the screen from the login screen's button, logs in there with an SMS code (and password), and checks that
     * it answers RESULT_OK, the session is saved, and the login screen then opens the mine tab.
     */
    private static <T extends Activity> T bySmsFromTheLoginScreen(int button, Class<T> type, String mobile, String password) {
        LoginActivity login = Accounts.loginScreen(AppStartTest.home());
        login.findViewById(button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).peekNextStartedActivityForResult();
        T screen = Accounts.started(login, type);
        byCode(screen, REGIST, mobile, "验证码已发送", password);
        screen.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(LoanApi.userByMobile(mobile).uid, UserUtils.getUid0(screen));

        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, null);
        MainActivity main = Accounts.started(login, MainActivity.class);
        assertFalse(AppStartTest.shown(main, MineFragment.class).isHidden());
        return screen;
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        String mobile = Accounts.newMobile();
        LoanApi.newUser(mobile, "oldpass1");
        LoginActivity login = Accounts.loginScreen(AppStartTest.home());
        login.findViewById(R.id.tv_forget_pass).performClick();
        RegistActivity forgot = Accounts.started(login, RegistActivity.class);
        byCode(forgot, REGIST, mobile, "验证码已发送", "newpass1");
        tapAndRead(forgot, R.id.btn_login, "密码修改成功");
        assertTrue(forgot.isFinishing());

        Accounts.logIn(login, mobile, "oldpass1");
        Screens.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Accounts.logIn(login, mobile, "newpass1");
        Screens.waitUntil(() -> login.isFinishing());
        assertEquals(LoanApi.userByMobile(mobile).uid, UserUtils.getUid0(login));
    }

    @Test
    public void forgotPasswordOfAnUnknownNumberIsRefused() {
        RegistActivity forgot = regist("2");
        fill(forgot, R.id.edit_phone_num, Accounts.newMobile());
        tapAndRead(forgot, R.id.tv_get_code, "该手机号未注册");
    }

    @Test
    public void theMineTabShowsTheAccountAndOpensEachRow() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        TextView head = (TextView) main.findViewById(R.id.head_tv);
        Screens.waitUntil(() -> head.getText().toString().startsWith(mobile.substring(0, 3)));
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), head.getText().toString());
        TextView bill = (TextView) main.findViewById(R.id.credit_bill_info);
        Screens.waitUntil(() -> bill.getVisibility() == View.VISIBLE);
        assertEquals("添加信用卡，还款不逾期", bill.getText().toString());
        assertTrue(NetConfigs.IMAG_URI.endsWith("static/avatar/default.png"));

        int[] rows = {R.id.loan_rl, R.id.credit_bill_rl, R.id.credit_record_rl, R.id.mine_setting_rl, R.id.about_us_rl};
        Class<?>[] screens = {LoanMineActivity.class, BillsActivity.class, ApplyedCardActivity.class, SettingActivity.class,
                AboutUsActivity.class};
        for (int i = 0; i < rows.length - 1; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.about_us_rl).performClick();
        String about = Screens.text(Accounts.started(main, AboutUsActivity.class).getWindow().getDecorView());
        assertTrue(about, about.contains("融吧") && about.contains("1.1.0"));
    }

    @Test
    public void answersThatReachAMineTabAlreadyTurnedAwayAreLeftToTheNewOne() {
        ActivityController<MainActivity> home = Accounts.loggedInController(Accounts.newMobile(), "secret123");
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("用户信息的获取").size() == 1 && ShadowLog.getLogsForTag("获取的账单信息").size() == 2);
        home.pause().resume().recreate(); // back on the mine tab, the phone is turned before its answers come
        TextView bill = (TextView) home.get().findViewById(R.id.credit_bill_info);
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("用户信息的获取").size() == 3 && ShadowLog.getLogsForTag("获取的账单信息").size() == 4);
        assertEquals("添加信用卡，还款不逾期", bill.getText().toString());
    }

    @Test
    public void logoutClosesEveryScreenAndShowsTheHomeTab() {
        MainActivity main = Accounts.loggedIn(Accounts.newMobile(), "secret123");
        SettingActivity setting = settings(main);
        setting.findViewById(R.id.sure_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_ok).performClick();
        Screens.waitUntil(() -> setting.isFinishing());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertLoggedOut(main, setting);
    }

    @Test
    public void aForcedLogoutDialogLogsOut() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        AccountApi.endSession(mobile);
        main.findViewById(R.id.home_page_rl).performClick();
        main.findViewById(R.id.mine_rl).performClick();
        forcedLogout(main, main);
    }

    @Test
    public void anAvatarFromTheAlbumIsUploadedAndServedToTheMineTab() throws Exception {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        SettingActivity setting = settings(main);
        ShadowToast.reset();
        changeAvatar(setting);
        Screens.waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = NetConfigs.IMAG_URI;
        assertTrue(url, url.startsWith("http://127.0.0.1:" + StandInServer.port() + "/"));

        int answered = ShadowLog.getLogsForTag("用户信息的获取").size();
        setting.findViewById(R.id.title_back_iv).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("用户信息的获取").size() > answered);
        List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("用户信息的获取");
        assertEquals(url, new JSONObject(answers.get(answers.size() - 1).msg).getString("avatar"));
        ImageView head = (ImageView) main.findViewById(R.id.head_img);
        Screens.waitUntil(() -> head.getDrawable() instanceof RoundedBitmapDrawable); // Glide's load, made round
        List<ShadowLog.LogItem> uploaded = ShadowLog.getLogsForTag("图片修改");
        byte[] written = Files.readAllBytes(Paths.get(uploaded.get(uploaded.size() - 1).msg));
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(written, StandInServer.readAll(served));
        }
    }

    @Test
    public void anAvatarUploadOfAnEndedSessionShowsTheForcedLogoutDialog() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        SettingActivity setting = settings(main);
        AccountApi.endSession(mobile);
        changeAvatar(setting);
        forcedLogout(main, setting);
        assertEquals(null, LoanApi.userByMobile(mobile).data.get("avatar"));
    }

    @Test
    public void passwordSetBySmsThenChangedWithTheOldOne() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        LoanApi.userByMobile(mobile).passwd = null; // an account that has no password (as after the first SMS login)
        SettingActivity setting = settings(main);
        setting.findViewById(R.id.rl_password_set).performClick();
        PasswordActivity set = Accounts.started(setting, PasswordActivity.class);
        byCode(set, PASSWORD, mobile, "验证码发送成功", "setpass1");
        tapAndRead(set, R.id.btn_sure, "密码设置成功");
        assertEquals("setpass1", LoanApi.userByMobile(mobile).passwd);

        setting = settings(main);
        setting.findViewById(R.id.rl_password_set).performClick();
        PasswordOldActivity change = Accounts.started(setting, PasswordOldActivity.class);
        fill(change, R.id.et_old_num, "wrongold");
        fill(change, R.id.et_new_num, "newpass1");
        fill(change, R.id.et_sure_num, "newpass1");
        tapAndRead(change, R.id.btn_sure, "原密码错误");
        fill(change, R.id.et_old_num, "setpass1");
        tapAndRead(change, R.id.btn_sure, "密码修改成功");
        assertEquals("newpass1", LoanApi.userByMobile(mobile).passwd);
    }

    @Test
    public void changePhoneThenTheNewNumberLogsIn() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        String uid = UserUtils.getUid0(main);
        SettingActivity setting = settings(main);
        setting.findViewById(R.id.rel_phone_set).performClick();
        PhoneSetActivity old = Accounts.started(setting, PhoneSetActivity.class);
        assertEquals(mobile, ((EditText) old.findViewById(R.id.et_phone_num)).getText().toString());
        byCode(old, PASSWORD, null, "验证码发送成功", null);
        tapAndRead(old, R.id.btn_phone_sure, "验证成功");
        PhoneChangeActivity change = Accounts.started(old, PhoneChangeActivity.class);
        String fresh = Accounts.newMobile();
        byCode(change, PASSWORD, fresh, "验证码发送成功", null);
        tapAndRead(change, R.id.btn_phone_sure, "手机号码设置成功");
        assertEquals(SettingActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

        assertEquals(uid, LoanApi.userByMobile(fresh).uid);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Accounts.logIn(login, fresh, "secret123");
        Screens.waitUntil(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsKeptByTheStandIn() {
        String mobile = Accounts.newMobile();
        SettingActivity setting = settings(Accounts.loggedIn(mobile, "secret123"));
        setting.findViewById(R.id.rl_user_report).performClick();
        FeedBackActivity feedback = Accounts.started(setting, FeedBackActivity.class);
        fill(feedback, R.id.mine_feedback_et, "账单导入很慢");
        fill(feedback, R.id.et_mine_feedback_qq, "12345");
        feedback.findViewById(R.id.submit_btn_feedback).performClick();
        Screens.waitUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        assertEquals("账单导入很慢", AccountApi.feedback(LoanApi.userByMobile(mobile)).get(0).get("content"));
        assertEquals("12345", AccountApi.feedback(LoanApi.userByMobile(mobile)).get(0).get("qq"));
    }

    @Test
    public void feedbackOfAnEndedSessionShowsTheForcedLogoutDialog() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        SettingActivity setting = settings(main);
        setting.findViewById(R.id.rl_user_report).performClick();
        FeedBackActivity feedback = Accounts.started(setting, FeedBackActivity.class);
        AccountApi.endSession(mobile);
        fill(feedback, R.id.mine_feedback_et, "账单导入很慢");
        feedback.findViewById(R.id.submit_btn_feedback).performClick();
        assertFalse(feedback.isFinishing());
        forcedLogout(main, feedback);
        assertTrue(feedback.isFinishing());
    }

    private static RegistActivity regist(String path) {
        Intent intent = new Intent(AppStartTest.home(), RegistActivity.class).putExtra("path", path);
        return Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
    }

    private static SettingActivity settings(MainActivity main) {
        int asked = ShadowLog.getLogsForTag("是否需要密码()").size();
        main.findViewById(R.id.mine_setting_rl).performClick();
        SettingActivity setting = Accounts.started(main, SettingActivity.class);
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("是否需要密码()").size() >= asked + 2); // initData and onResume
        return setting;
    }

    /** Phone, send-code, code, password, password again: the fields of the screens that ask for an SMS code. */
    private static final int[] REGIST = {R.id.edit_phone_num, R.id.tv_get_code, R.id.edit_code_num, R.id.edit_password_num,
            R.id.edit_sure_password};
    private static final int[] PASSWORD = {R.id.et_phone_num, R.id.tv_send_vercode, R.id.et_vercode, R.id.et_pass_set,
            R.id.et_pass_sure};

    /** Types the mobile (null: the one shown), asks for the code, types the code read and the password twice (if any). */
    private static void byCode(Activity screen, int[] ids, String mobile, String sent, String password) {
        if (mobile != null) {
            fill(screen, ids[0], mobile);
        }
        String to = ((EditText) screen.findViewById(ids[0])).getText().toString();
        tapAndRead(screen, ids[1], sent);
        fill(screen, ids[2], AccountApi.smsCode(to));
        for (int i = 3; password != null && i < ids.length; i++) {
            fill(screen, ids[i], password);
        }
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast that answers it. */
    private static void tapAndRead(Activity screen, int id, String toast) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Screens.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 头像 → 从相册选择 → a picture → the crop's result: what the user does to change the avatar. */
    private static void changeAvatar(SettingActivity setting) {
        Uri album = Uri.parse("content://media/external/images/media/7");
        setting.findViewById(R.id.rel_icon_set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_button).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(album));
        Intent crop = shadowOf(setting).getNextStartedActivity();
        assertEquals(album, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    /** The forced-logout dialog shows the stand-in's message; its button logs out (from: the screen that showed it). */
    private static void forcedLogout(MainActivity main, Activity from) {
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_ok) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(dialog.getWindow().getDecorView()).contains(LoanApi.offline().get("rs_msg").toString()));
        dialog.findViewById(R.id.widget_dialog_ok).performClick();
        assertLoggedOut(main, from);
    }

    /** Logged out: the session is gone and the home tab shows in the MainActivity (singleTask) opened again. */
    private static void assertLoggedOut(MainActivity main, Activity from) {
        assertEquals("0", UserUtils.getUid0(main));
        MainActivity home = Accounts.started(from, MainActivity.class);
        assertFalse(AppStartTest.shown(home, HomePageFragment.class).isHidden());
        assertTrue(AppStartTest.shown(home, MineFragment.class).isHidden());
    }
}
