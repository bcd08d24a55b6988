package com.talranix.financebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talranix.financebar.credit.activity.AuthInformationActivity;
import com.talranix.financebar.credit.activity.AuthenticationDetailsActivity;
import com.talranix.financebar.credit.activity.AuthenticationSuccessActivity;
import com.talranix.financebar.credit.activity.CreditValuesActivity;
import com.talranix.financebar.credit.activity.H5KaoLaActivity;
import com.talranix.financebar.credit.activity.MailAuthInfoActivity;
import com.talranix.financebar.credit.activity.UploadPictureOfPersonInfoActivity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.main.fragment.CreditFragment;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CreditApi;
import standin.LoanApi;

@RunWith(RobolectricTestRunner.class)
public class CreditTabTest extends Screens {

    @Test
    public void overviewCountsTheAuthorisationsAndItsRowsOpenTheLists() {
        View fresh = creditTab(Accounts.loggedIn(Accounts.newMobile(), "secret123")).getView();
        Screens.waitUntil(() -> overUsers(fresh).startsWith("超过"));
        assertEquals("超过0%的好融用户", overUsers(fresh));
        assertEquals("0%", ring(fresh));
        assertEquals("3 2 3 1 ", counts(fresh));
        fresh.getContext().getSharedPreferences("RongBarUser", 0).edit().clear().commit(); // logs out, as the app does

        String mobile = Accounts.newMobile();
        Map<Integer, Map<String, Object>> authorised = CreditApi.authorised(LoanApi.newUser(mobile, "secret123"));
        authorised.put(11, null);
        authorised.put(31, null);
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        View tab = creditTab(main).getView();
        Screens.waitUntil(() -> overUsers(tab).startsWith("超过"));
        assertTrue(overUsers(tab), overUsers(tab).matches("超过[1-9]\\d*%的好融用户"));
        assertEquals("22%", ring(tab));
        assertEquals("2 2 3 ", counts(tab));

        click((ListView) tab.findViewById(R.id.credit_lv), 0);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("category", 0));
        click((ListView) tab.findViewById(R.id.credit_lv), 2);
        Intent pictures = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadPictureOfPersonInfoActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(4, pictures.getIntExtra("category", 0));
    }

    @Test
    public void loggedOutAnItemAsksToLogInFirstThenOpens() {
        AuthInformationActivity list = list(AppStartTest.home(), 1);
        assertEquals("信用卡邮箱账单\n未认证\n支付宝\n未认证\n", items(list));
        click((ListView) list.findViewById(R.id.auth_infor_lv), 1);
        Intent toLogin = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(LoginActivity.AUTH_LOGIN_REQUEST_CODE, toLogin.getIntExtra("requestCode", 0));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        String mobile = Accounts.newMobile();
        LoanApi.newUser(mobile, "secret123");
        Accounts.logIn(login, mobile, "secret123");
        Screens.waitUntil(login::isFinishing);
        shadowOf(list).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(AuthenticationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("https://auth.alipay.example/login/index.htm", details.getStringExtra("url"));
    }

    @Test
    public void mailboxBillsAreAuthorisedWithTheMailboxPassword() {
        String mobile = Accounts.newMobile();
        AuthInformationActivity list = list(Accounts.loggedIn(mobile, "secret123"), 1);
        click((ListView) list.findViewById(R.id.auth_infor_lv), 0);
        MailAuthInfoActivity mail = Accounts.started(list, MailAuthInfoActivity.class);
        ((EditText) mail.findViewById(R.id.name_et)).setText("zhangwei");
        ((EditText) mail.findViewById(R.id.passwd_et)).setText("wrong");
        mail.findViewById(R.id.confirm_btn).performClick();
        Screens.waitUntil(() -> "邮箱密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) mail.findViewById(R.id.passwd_et)).setText("mail163zw");
        mail.findViewById(R.id.confirm_btn).performClick();
        Screens.waitUntil(mail::isFinishing);

        AuthenticationSuccessActivity done = Accounts.started(mail, AuthenticationSuccessActivity.class);
        assertEquals("信用卡邮箱账单已认证", text(done, R.id.have_auth_tv));
        assertEquals("zhangwei@163.com", authorisation(mobile, 14).get("username"));
    }

    @Test
    public void kaolaScoreOpensThePageItReturns() {
        String mobile = Accounts.newMobile();
        CreditValuesActivity form = kaolaForm(mobile, "440304198506123412");
        Screens.waitUntil(form::isFinishing);
        H5KaoLaActivity page = Accounts.started(form, H5KaoLaActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.kaola.example/score?token="));
        assertEquals("考拉信用分", text(page, R.id.title_tv));
        assertEquals("440304198506123412", authorisation(mobile, 31).get("id_card"));
    }

    @Test
    public void anInvalidIdNumberIsRefusedBeforeAnythingIsSent() {
        String mobile = Accounts.newMobile();
        CreditValuesActivity form = kaolaForm(mobile, "440304198506123415");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertFalse(String.valueOf(shadowOf(form).peekNextStartedActivity()).contains("H5KaoLa"));
        assertTrue(CreditApi.authorised(LoanApi.userByMobile(mobile)).isEmpty());
    }

    @Test
    public void aServicePageReachingItsSuccessUrlAuthorisesAndCanBeAuthorisedAgain() {
        String mobile = Accounts.newMobile();
        AuthInformationActivity list = list(Accounts.loggedIn(mobile, "secret123"), 0);
        ListView items = (ListView) list.findViewById(R.id.auth_infor_lv);
        click(items, 0);
        AuthenticationDetailsActivity page = Accounts.started(list, AuthenticationDetailsActivity.class);
        WebView web = (WebView) page.findViewById(R.id.auth_details_web);
        assertEquals("https://login.taobao.example/member/login.jhtml", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onLoadResource(web, "https://login.taobao.example/login.js");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("J_Quick2Static"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://i.taobao.example/my_taobao.htm?nekot=1");
        Screens.waitUntil(page::isFinishing);
        assertEquals("淘宝已认证", text(Accounts.started(page, AuthenticationSuccessActivity.class), R.id.have_auth_tv));
        assertEquals("https://i.taobao.example/my_taobao.htm?nekot=1", authorisation(mobile, 11).get("success_url"));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        Screens.waitUntil(() -> items.getAdapter().getCount() == 3 && items(list).startsWith("淘宝\n已认证"));
        click(items, 0);
        AuthenticationSuccessActivity authorised = Accounts.started(list, AuthenticationSuccessActivity.class);
        authorised.findViewById(R.id.again_authentication_tv).performClick();
        Intent again = shadowOf(authorised).getNextStartedActivity();
        assertEquals(AuthenticationDetailsActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("isReauthentication", 0));
        assertEquals("https://login.taobao.example/member/login.jhtml", again.getStringExtra("url"));
    }

    @Test
    public void picturesFromTheAlbumAndTheCameraAreUploaded() {
        String mobile = Accounts.newMobile();
        MainActivity main = Accounts.loggedIn(mobile, "secret123");
        View tab = creditTab(main).getView();
        Screens.waitUntil(() -> ((ListView) tab.findViewById(R.id.credit_lv)).getAdapter() != null);
        click((ListView) tab.findViewById(R.id.credit_lv), 2);
        UploadPictureOfPersonInfoActivity pictures = Accounts.started(main, UploadPictureOfPersonInfoActivity.class);
        ListView items = (ListView) pictures.findViewById(R.id.upload_picture_lv);
        Screens.waitUntil(() -> items.getAdapter().getCount() == 3);

        byte[] jpg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Uri album = Uri.parse("content://media/external/images/media/7");
        shadowOf(pictures.getContentResolver()).registerInputStream(album, new ByteArrayInputStream(jpg));
        click(items, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_button).performClick();
        Intent pick = shadowOf(pictures).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(album));
        Screens.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(jpg.length, ((byte[]) authorisation(mobile, 41).get("img")).length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(items, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_button).performClick();
        Intent camera = shadowOf(pictures).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(pictures).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Screens.waitUntil(() -> CreditApi.authorised(LoanApi.userByMobile(mobile)).containsKey(42));
        Screens.waitUntil(() -> Screens.text(items.getAdapter().getView(1, null, items)).contains("已上传"));
        assertTrue(Screens.text(items.getAdapter().getView(0, null, items)).contains("已上传"));
    }

    @Test
    public void theCreditReportItemStartsTheCreditReportModule() {
        AuthInformationActivity list = list(Accounts.loggedIn(Accounts.newMobile(), "secret123"), 0);
        click((ListView) list.findViewById(R.id.auth_infor_lv), 2);
        info.ralrovan.personalcreditreportengine.ui.MainActivity module =
                Accounts.started(list, info.ralrovan.personalcreditreportengine.ui.MainActivity.class);
        View progress = module.findViewById(info.ralrovan.personalcreditreportengine.R.id.progressbar);
        Screens.waitUntil(() -> progress.getVisibility() == View.GONE);
        assertTrue(Screens.text(module.getWindow().getDecorView())
                .contains(module.getString(info.ralrovan.personalcreditreportengine.R.string.kc_pcr_main_fragment_login)));
    }

    // ---- helpers ----

    static CreditFragment creditTab(MainActivity main) {
        main.findViewById(R.id.credit_rl).performClick();
        Screens.waitUntil(() -> !AppStartTest.shown(main, CreditFragment.class).isHidden());
        return (CreditFragment) AppStartTest.shown(main, CreditFragment.class);
    }

    /** The authorisation list that a row of the credit tab opens, once its services have arrived. */
    static AuthInformationActivity list(MainActivity main, int row) {
        ListView rows = (ListView) creditTab(main).getView().findViewById(R.id.credit_lv);
        Screens.waitUntil(() -> rows.getAdapter() != null);
        click(rows, row);
        AuthInformationActivity list = Accounts.started(main, AuthInformationActivity.class);
        ListView items = (ListView) list.findViewById(R.id.auth_infor_lv);
        Screens.waitUntil(() -> items.getAdapter() != null);
        return list;
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String items(AuthInformationActivity list) {
        ListView items = (ListView) list.findViewById(R.id.auth_infor_lv);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            out.append(Screens.text(items.getAdapter().getView(i, null, items)));
        }
        return out.toString();
    }

    static CreditValuesActivity kaolaForm(String mobile, String idNumber) {
        AuthInformationActivity list = list(Accounts.loggedIn(mobile, "secret123"), 3);
        click((ListView) list.findViewById(R.id.auth_infor_lv), 0);
        CreditValuesActivity form = Accounts.started(list, CreditValuesActivity.class);
        assertEquals(mobile, text(form, R.id.phone_number_et));
        ((EditText) form.findViewById(R.id.name_et)).setText("张伟");
        ((EditText) form.findViewById(R.id.identity_card_et)).setText(idNumber);
        form.findViewById(R.id.confirm_btn).performClick();
        return form;
    }

    static Map<String, Object> authorisation(String mobile, int sid) {
        return CreditApi.authorised(LoanApi.userByMobile(mobile)).get(sid);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String overUsers(View tab) {
        return ((TextView) tab.findViewById(R.id.fc_over_user_tv)).getText().toString();
    }

    /** The unauthorised counts the rows show, in row order. */
    static String counts(View tab) {
        ListView rows = (ListView) tab.findViewById(R.id.credit_lv);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView count = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.ci_values_tv);
            out.append(count.getVisibility() == View.VISIBLE ? count.getText() + " " : "");
        }
        return out.toString();
    }

    /** What the completion ring draws in its middle. */
    static String ring(View tab) {
        final StringBuilder drawn = new StringBuilder();
        tab.findViewById(R.id.progress_bar).draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }
}
