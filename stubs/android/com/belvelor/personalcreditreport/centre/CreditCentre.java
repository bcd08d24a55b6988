/*
 * Stand-in for the credit centre: the remote personal-credit-information service that the real SDK's
 * downloaded dex talks to. libPersonalCreditReportLibrary.so (stubs/native) creates it in loadDexClass.
 * Users, sessions, captchas, SMS/activation codes, verification questions, applications and reports are
 * kept in memory (process-wide); existing users and the credit records per ID number come from
 * credit-records.json beside this class. Codes a person must type (captcha, SMS, identity code) are logged.
 */
package com.belvelor.personalcreditreport.centre;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.belvelor.personalcreditreport.IPersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoExistentListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoFirstListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoSecondListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoThirdListener;
import com.belvelor.personalcreditreport.listener.FindPasswordFifthListener;
import com.belvelor.personalcreditreport.listener.FindPasswordFirstListener;
import com.belvelor.personalcreditreport.listener.FindPasswordFourthListener;
import com.belvelor.personalcreditreport.listener.FindPasswordSecondListener;
import com.belvelor.personalcreditreport.listener.FindPasswordThirdListener;
import com.belvelor.personalcreditreport.listener.GetActivateCodeListener;
import com.belvelor.personalcreditreport.listener.GetReportStatusListener;
import com.belvelor.personalcreditreport.listener.GetTelVerificationCodeListener;
import com.belvelor.personalcreditreport.listener.InitListener;
import com.belvelor.personalcreditreport.listener.LoginListener;
import com.belvelor.personalcreditreport.listener.QueryReportFirstListener;
import com.belvelor.personalcreditreport.listener.QueryReportSecondListener;
import com.belvelor.personalcreditreport.listener.SignInFirstListener;
import com.belvelor.personalcreditreport.listener.SignInSecondListener;
import com.belvelor.personalcreditreport.listener.SignInThirdListener;
import com.belvelor.personalcreditreport.listener.VerificationCodeListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class CreditCentre implements IPersonalCreditReportRequester {
    private static final String TAG = "CreditCentre";
    private static final String NONE = "以上都不是";
    private static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行",
            "中信银行", "浦发银行", "兴业银行", "民生银行", "光大银行", "平安银行", "广发银行", "华夏银行"};
    private static final String[] LOAN_KINDS = {"个人住房贷款", "个人汽车贷款", "个人消费贷款", "个人经营性贷款",
            "助学贷款", "个人住房公积金贷款"};
    private static final String[] PUBLIC_KEYS = {"taxRecords", "civilJudgementRecords", "enforceRecords",
            "punishmentRecords", "teleconOwnRecords"};
    private static final String[] PUBLIC_NAMES = {"欠税记录", "民事判决记录", "强制执行记录", "行政处罚记录", "电信欠费记录"};
    private static final Random RANDOM = new Random();

    private static final Map<String, User> users = new HashMap<>();                // by login name
    private static final Map<String, Application> applications = new HashMap<>();  // by login name
    private static final Map<String, String[]> activateCodes = new HashMap<>();    // tcId -> {phone, code}
    private static JSONObject records;                                              // by ID number
    private static Session session;                                                 // the client's current session
    private static Handler main;

    private static class User {
        String loginName, password, realName, idNumber, phone, email;
    }

    private static class Session {
        final String cookie = random(16, "0123456789ABCDEF");
        final String imageSrc = random(12, "0123456789abcdef");
        String token = newToken();
        String captcha, captchaTime;
        String loginName;              // logged-in user
        String applyToken;             // application in progress
        Questions questions;
        String realName, idNumber;     // registration in progress
        User finding;                  // find password in progress
        String telCode, newPassword;
    }

    private static class Questions {
        final String[] question = new String[5], option = new String[25], derivativeCode = new String[5],
                businessType = new String[5], questionno = new String[5], kbanum = new String[5];
        final int[] right = new int[5];
    }

    private static class Application {
        long submitted;
        String code;      // identity code, null while being processed
        String report;    // report HTML made when the code is issued
    }

    public CreditCentre(Context context) {
        synchronized (CreditCentre.class) {
            if (main == null || main.getLooper() != Looper.getMainLooper())
                main = new Handler(Looper.getMainLooper());
            if (records == null)
                load();
        }
    }

    private void load() {
        try {
            InputStream in = getClass().getResourceAsStream("credit-records.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            in.close();
            JSONObject data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            JSONArray list = data.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                addUser(o.getString("loginName"), o.getString("password"), o.getString("realName"),
                        o.getString("idNumber"), o.getString("phone"), o.optString("email"));
            }
            records = data.getJSONObject("records");
        } catch (Exception e) {
            throw new RuntimeException("credit-records.json", e);
        }
    }

    /** Test switch: forgets a person's application (identity code, report). */
    public static void forget(String loginName) {
        applications.remove(loginName);
    }

    // ---- plumbing

    private static void post(String tag, Runnable answer) {
        main.postAtTime(answer, key(tag), SystemClock.uptimeMillis());
    }

    private static String key(String tag) {
        return tag == null ? "" : tag.intern();
    }

    private static String random(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static String newToken() {
        return random(32, "0123456789abcdef");
    }

    private static User addUser(String loginName, String password, String realName, String idNumber, String phone, String email) {
        User u = new User();
        u.loginName = loginName;
        u.password = password;
        u.realName = realName;
        u.idNumber = idNumber;
        u.phone = phone;
        u.email = email;
        users.put(loginName, u);
        return u;
    }

    private static User loggedIn() {
        return session == null || session.loginName == null ? null : users.get(session.loginName);
    }

    private static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** A captcha is good for one check. */
    private static boolean checkCaptcha(Session s, String code) {
        boolean ok = s.captcha != null && s.captcha.equalsIgnoreCase(code == null ? "" : code.trim());
        s.captcha = null;
        return ok;
    }

    private static byte[] newCaptcha(Session s) {
        s.captcha = random(6, "abcdefghjkmnpqrstuvwxyz23456789");
        s.captchaTime = String.valueOf(System.currentTimeMillis());
        Log.i(TAG, "captcha: " + s.captcha);
        Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(240, 244, 248));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
            canvas.drawLine(RANDOM.nextInt(120), RANDOM.nextInt(40), RANDOM.nextInt(120), RANDOM.nextInt(40), paint);
        }
        paint.setTextSize(26);
        for (int i = 0; i < 6; i++) {
            paint.setColor(Color.rgb(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
            canvas.drawText(s.captcha.substring(i, i + 1), 8 + i * 18, 28 + RANDOM.nextInt(8), paint);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    // ---- verification questions, made from the person's credit records

    private static Questions newQuestions(JSONObject rec) {
        JSONArray cards = rec.optJSONArray("cards"), loans = rec.optJSONArray("loans"), queries = rec.optJSONArray("queries");
        List<String> cardBanks = new ArrayList<>(), loanBanks = new ArrayList<>(), loanKinds = new ArrayList<>(),
                firstYear = new ArrayList<>(), queriers = new ArrayList<>(), years = new ArrayList<>();
        String first = null;
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.optJSONObject(i);
            cardBanks.add(c.optString("bank"));
            if (first == null || c.optString("opened").compareTo(first) < 0)
                first = c.optString("opened");
        }
        if (first != null)
            firstYear.add(first.substring(0, 4) + "年");
        for (int y = 2005; y <= 2024; y++)
            years.add(y + "年");
        for (int i = 0; i < loans.length(); i++) {
            loanBanks.add(loans.optJSONObject(i).optString("bank"));
            loanKinds.add(loans.optJSONObject(i).optString("kind"));
        }
        for (int i = 0; i < queries.length(); i++)
            if (!queries.optJSONObject(i).optBoolean("personal"))
                queriers.add(queries.optJSONObject(i).optString("operator"));
        Questions q = new Questions();
        String set = random(10, "0123456789");
        ask(q, set, 0, "creditCard", "以下哪家机构向您发放过信用卡？", cardBanks, BANKS);
        ask(q, set, 1, "loan", "以下哪家机构向您发放过贷款？", loanBanks, BANKS);
        ask(q, set, 2, "loanKind", "您办理过以下哪种贷款？", loanKinds, LOAN_KINDS);
        ask(q, set, 3, "creditCardYear", "您的第一张信用卡是在哪一年开立的？", firstYear, years.toArray(new String[0]));
        ask(q, set, 4, "query", "以下哪家机构查询过您的信用报告？", queriers, BANKS);
        return q;
    }

    /** Four options (one of them true when the person has one) and "none of these" last. */
    private static void ask(Questions q, String set, int i, String type, String text, List<String> truths, String[] pool) {
        String truth = truths.isEmpty() ? null : truths.get(RANDOM.nextInt(truths.size()));
        List<String> options = new ArrayList<>();
        for (String p : pool)
            if (!truths.contains(p))
                options.add(p);
        Collections.shuffle(options, RANDOM);
        options = new ArrayList<>(options.subList(0, truth == null ? 4 : 3));
        if (truth != null)
            options.add(truth);
        Collections.shuffle(options, RANDOM);
        options.add(NONE);
        q.question[i] = text;
        for (int j = 0; j < 5; j++)
            q.option[i * 5 + j] = options.get(j);
        q.right[i] = options.indexOf(truth == null ? NONE : truth);
        q.derivativeCode[i] = random(8, "0123456789ABCDEF");
        q.businessType[i] = type;
        q.questionno[i] = String.valueOf(i + 1);
        q.kbanum[i] = set;
    }

    /** answerResult[i] = number (1..5) of the option chosen for question i. */
    private static boolean rightAnswers(Questions q, String[] kbanum, String[] answers) {
        if (q == null || kbanum == null || kbanum.length == 0 || !q.kbanum[0].equals(kbanum[0])
                || answers == null || answers.length != 5)
            return false;
        for (int i = 0; i < 5; i++)
            if (!String.valueOf(q.right[i] + 1).equals(answers[i]))
                return false;
        return true;
    }

    // ---- report, made from the person's credit records (report HTML of /work/contract.md)

    private static String report(User u, JSONObject rec) {
        Date now = new Date();
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>个人信用报告</title></head><body>"
                + "<h1>个人信用报告</h1><table>");
        field(h, "报告编号", "reportNumber", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now) + random(8, "0123456789"));
        field(h, "被查询者姓名", "realName", u.realName);
        field(h, "婚姻状况", "maritalStatus", rec.optString("maritalStatus"));
        field(h, "被查询者证件号码", "idNumber", u.idNumber);
        field(h, "报告时间", "reportDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
        String month = new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(now);
        accounts(h, "信用卡", "creditCardRecords", rec.optJSONArray("cards"), rec.optJSONArray("guarantees"), month);
        accounts(h, "贷款", "loanRecords", rec.optJSONArray("loans"), rec.optJSONArray("guarantees"), month);
        JSONObject pub = rec.optJSONObject("public");
        for (int i = 0; i < PUBLIC_KEYS.length; i++)
            field(h, PUBLIC_NAMES[i], "publicRecords." + PUBLIC_KEYS[i], String.valueOf(pub.optInt(PUBLIC_KEYS[i])));
        JSONArray queries = rec.optJSONArray("queries");
        StringBuilder rows = new StringBuilder();
        int organization = 0, personal = 0;
        for (int i = 0; i < queries.length(); i++) {
            JSONObject o = queries.optJSONObject(i);
            boolean own = o.optBoolean("personal");
            if (own)
                personal++;
            else
                organization++;
            rows.append("<tr data-row=\"queryRecords.").append(own ? "listPersonalQuery" : "listOrganizationQuery")
                    .append("\"><td>").append(esc(o.optString("date"))).append("</td><td>").append(esc(o.optString("operator")))
                    .append("</td><td>").append(esc(o.optString("reason"))).append("</td></tr>");
        }
        field(h, "机构查询次数", "queryRecords.organizationQueryTotal", String.valueOf(organization));
        field(h, "本人查询次数", "queryRecords.personalQueryTotal", String.valueOf(personal));
        return h.append("</table><h2>查询记录</h2><table><tr><th>查询日期</th><th>查询操作员</th><th>查询原因</th></tr>")
                .append(rows).append("</table></body></html>").toString();
    }

    private static void accounts(StringBuilder h, String name, String path, JSONArray list, JSONArray guarantees, String month) {
        boolean card = path.startsWith("creditCard");
        int holds = 0, overdues = 0, severe = 0;
        List<String> overdue = new ArrayList<>(), severity = new ArrayList<>(), timely = new ArrayList<>(), guarantee = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.optJSONObject(i);
            String closed = a.optString("closed");
            int o = a.optInt("overdueMonths"), s = a.optInt("severeMonths");
            String text = day(a.optString("opened")) + a.optString("bank") + (card
                    ? "发放的贷记卡（人民币账户）。" + (closed.isEmpty() ? "截至" + month + "，信用额度" + money(a.optInt("limit"))
                            + "，已使用额度" + money(a.optInt("used")) + "。" : "截至" + month(closed) + "已销户。")
                    : "发放的" + money(a.optInt("amount")) + "元（人民币）" + a.optString("kind") + "，" + day(a.optString("due"))
                            + "到期。" + (closed.isEmpty() ? "截至" + month + "，余额" + money(a.optInt("balance")) + "。"
                            : month(closed) + "已结清。"))
                    + (o > 0 ? "最近5年内有" + o + "个月处于逾期状态，" + (s > 0 ? "其中" + s + "个月逾期超过90天。" : "没有发生过90天以上逾期。")
                    : "");
            if (closed.isEmpty())
                holds++;
            if (o > 0) {
                overdues++;
                overdue.add(text);
            } else {
                timely.add(text);
            }
            if (s > 0) {
                severe++;
                severity.add(text);
            }
        }
        for (int i = 0; i < guarantees.length(); i++) {
            JSONObject g = guarantees.optJSONObject(i);
            if (g.optString("type").equals(card ? "creditCard" : "loan"))
                guarantee.add("为" + g.optString("borrower") + "在" + g.optString("bank") + "办理的" + name + "提供担保，担保金额"
                        + money(g.optInt("amount")) + "。");
        }
        field(h, name + "账户数", path + ".accounts", String.valueOf(list.length()));
        field(h, name + "未结清/未销户账户数", path + ".holds", String.valueOf(holds));
        field(h, name + "发生过逾期的账户数", path + ".overdues", String.valueOf(overdues));
        field(h, name + "发生过90天以上逾期的账户数", path + ".severityOverdues", String.valueOf(severe));
        field(h, "为他人担保笔数（" + name + "）", path + ".guarantees", String.valueOf(guarantee.size()));
        h.append("<tr><td colspan=\"2\"><ul>");
        items(h, path + ".overduesDesc", overdue);
        if (card)
            items(h, path + ".severityOverduesDesc", severity);
        items(h, path + ".timelyDesc", timely);
        items(h, path + ".guaranteesDesc", guarantee);
        h.append("</ul></td></tr>");
    }

    private static void field(StringBuilder h, String label, String path, String value) {
        h.append("<tr><th>").append(esc(label)).append("</th><td data-field=\"").append(path).append("\">")
                .append(esc(value)).append("</td></tr>");
    }

    private static void items(StringBuilder h, String path, List<String> texts) {
        for (String t : texts)
            h.append("<li data-list=\"").append(path).append("\">").append(esc(t)).append("</li>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String day(String date) {   // 2011-06-01 -> 2011年6月1日
        String[] p = date.split("-");
        return p[0] + "年" + Integer.parseInt(p[1]) + "月" + Integer.parseInt(p[2]) + "日";
    }

    private static String month(String date) {
        String[] p = date.split("-");
        return p[0] + "年" + Integer.parseInt(p[1]) + "月";
    }

    private static String money(int amount) {
        return String.format(Locale.US, "%,d", amount);
    }

    // ---- IPersonalCreditReportRequester

    @Override
    public void cancel(String tag) {
        main.removeCallbacksAndMessages(key(tag));
    }

    @Override
    public void init(final InitListener listener, String tag) {
        final Session s = session = new Session();
        post(tag, () -> listener.onRequestingSucceed("JSESSIONID=" + s.cookie, s.token, s.imageSrc));
    }

    @Override
    public void getVerificationCodeImage(String imageSrc, final VerificationCodeListener listener, String tag) {
        final Session s = session;
        if (TextUtils.isEmpty(imageSrc)) {
            post(tag, () -> listener.onRequestingFail(8));
        } else if (s == null || !imageSrc.equals(s.imageSrc)) {
            post(tag, () -> listener.onRequestingFail(10));
        } else {
            final byte[] image = newCaptcha(s);
            final String time = s.captchaTime;
            post(tag, () -> listener.onRequestingSucceed(image, time));
        }
    }

    @Override
    public void refreshVerificationCodeImage(final VerificationCodeListener listener, String tag) {
        final Session s = session;
        if (s == null) {
            post(tag, () -> listener.onRequestingFail(107));
        } else {
            final byte[] image = newCaptcha(s);
            final String time = s.captchaTime;
            post(tag, () -> listener.onRequestingSucceed(image, time));
        }
    }

    @Override
    public void login(final LoginListener listener, String token, String date, String loginName, String password, String verificationCode, String tag) {
        Session s = session;
        User u = users.get(loginName == null ? "" : loginName);
        if (s == null || !TextUtils.equals(token, s.token)) {
            post(tag, () -> listener.onRequestingFail(15, "登录已失效，请重新登录"));
        } else if (!checkCaptcha(s, verificationCode) || !TextUtils.equals(date, s.captchaTime)) {
            post(tag, () -> listener.onRequestingFail(2, "验证码输入错误或已失效，请重新输入"));
        } else if (u == null || !u.password.equals(password)) {
            post(tag, () -> listener.onRequestingFail(1, "登录名或密码错误"));
        } else {
            s.loginName = u.loginName;
            post(tag, () -> listener.onRequestingSucceed(true));
        }
    }

    @Override
    public void applyForCreditInfoFirst(final ApplyForCreditInfoFirstListener listener, String tag) {
        User u = loggedIn();
        Application a = u == null ? null : applications.get(u.loginName);
        if (u == null) {
            post(tag, () -> listener.onRequestingFail(15));
        } else if (a != null && a.code == null) {
            post(tag, () -> listener.onRequestingFail(5));
        } else {
            final String token = session.applyToken = newToken();
            post(tag, () -> listener.onRequestingSucceed(token, "applicationReport", "21"));
        }
    }

    @Override
    public void applyForCreditInfoSecond(final ApplyForCreditInfoSecondListener listener, final String token, final String method, final String applicationOption, String tag) {
        User u = loggedIn();
        JSONObject rec = u == null ? null : records.optJSONObject(u.idNumber);
        Application a = u == null ? null : applications.get(u.loginName);
        if (u == null) {
            post(tag, () -> listener.onRequestingFail(15));
        } else if (!TextUtils.equals(token, session.applyToken) || a != null && a.code == null) {
            post(tag, () -> listener.onRequestingFail(101));
        } else if (rec == null) {
            post(tag, () -> listener.onRequestingFail(18));
        } else if (a != null) {
            post(tag, () -> listener.onExisteCreditInfo(token, applicationOption, "kba"));
        } else {
            final Questions q = session.questions = newQuestions(rec);
            post(tag, () -> listener.onRequestingSucceed(token, method, new String[]{applicationOption}, q.question, q.option,
                    q.derivativeCode, q.businessType, q.questionno, q.kbanum));
        }
    }

    @Override
    public void applyForCreditInfoExistent(final ApplyForCreditInfoExistentListener listener, final String token, String authType, final String applicationOption, String tag) {
        User u = loggedIn();
        JSONObject rec = u == null ? null : records.optJSONObject(u.idNumber);
        if (u == null) {
            post(tag, () -> listener.onRequestingFail(15));
        } else if (!TextUtils.equals(token, session.applyToken) || rec == null) {
            post(tag, () -> listener.onRequestingFail(101));
        } else {
            final Questions q = session.questions = newQuestions(rec);
            post(tag, () -> listener.onRequestingSucceed(token, "applicationReport", new String[]{applicationOption}, q.question,
                    q.option, q.derivativeCode, q.businessType, q.questionno, q.kbanum));
        }
    }

    @Override
    public void applyForCreditInfoThird(final ApplyForCreditInfoThirdListener listener, String token, String method, String[] applicationOption, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum, String[] answerResult, String tag) {
        User u = loggedIn();
        if (u == null) {
            post(tag, () -> listener.onRequestingFail(15));
        } else if (!TextUtils.equals(token, session.applyToken) || !rightAnswers(session.questions, kbanum, answerResult)) {
            post(tag, () -> listener.onRequestingFail(101));
        } else {
            session.applyToken = null;
            session.questions = null;
            Application a = new Application();
            a.submitted = System.currentTimeMillis();
            applications.put(u.loginName, a);
            // the application is granted at once: identity code issued (sent by SMS = logged), report made
            JSONObject rec = records.optJSONObject(u.idNumber);
            try {
                rec.getJSONArray("queries").put(new JSONObject().put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()))
                        .put("operator", "本人").put("reason", "本人查询（互联网个人信用信息服务平台）").put("personal", true));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            a.report = report(u, rec);
            a.code = random(6, "abcdefghjkmnpqrstuvwxyz23456789");
            Log.i(TAG, "identity code for " + u.loginName + " (SMS to " + u.phone + "): " + a.code);
            final String hint = "您的查询申请已提交，身份验证码已发送至" + mask(u.phone);
            post(tag, () -> listener.onRequestingSucceed(hint));
        }
    }

    @Override
    public void queryReportFirst(final QueryReportFirstListener listener, String tag) {
        User u = loggedIn();
        Application a = u == null ? null : applications.get(u.loginName);
        if (u == null) {
            post(tag, () -> listener.onRequestingFail(15));
        } else if (a == null || a.code == null) {
            post(tag, () -> listener.onRequestingFail(11));
        } else {
            post(tag, () -> listener.onRequestingSucceed(true));
        }
    }

    @Override
    public void queryReportSecond(final QueryReportSecondListener listener, String code, String tag) {
        User u = loggedIn();
        final Application a = u == null ? null : applications.get(u.loginName);
        if (u == null) {
            post(tag, () -> listener.onRequestingFail(15));
        } else if (a == null || a.code == null) {
            post(tag, () -> listener.onRequestingFail(102));
        } else if (code == null || !a.code.equals(code.trim())) {
            post(tag, () -> listener.onRequestingFail(13));
        } else {
            post(tag, () -> listener.onRequestingSucceed(a.report));
        }
    }

    @Override
    public void signInFirst(final SignInFirstListener listener, String tag) {
        final Session s = session = new Session();
        post(tag, () -> listener.onRequestingSucceed(s.token, "checkIdentity", s.imageSrc));
    }

    @Override
    public void signInSecond(final SignInSecondListener listener, final String token, final String method, String name, String idNumber, String verifyCode, String tag) {
        Session s = session;
        boolean registered = false;
        for (User u : users.values())
            registered |= u.idNumber.equalsIgnoreCase(idNumber == null ? "" : idNumber);
        if (s == null || !TextUtils.equals(token, s.token)) {
            post(tag, () -> listener.onRequestingFail(15, token, method));
        } else if (!checkCaptcha(s, verifyCode)) {
            post(tag, () -> listener.onRequestingFail(2, token, method));
        } else if (TextUtils.isEmpty(name) || idNumber == null || !idNumber.matches("\\d{17}[0-9Xx]|\\d{15}")) {
            post(tag, () -> listener.onRequestingFail(108, token, method));
        } else if (registered) {
            post(tag, () -> listener.onRequestingFail(4, token, method));
        } else {
            s.realName = name.trim();
            s.idNumber = idNumber.toUpperCase(Locale.US);
            final String next = s.token = newToken();
            post(tag, () -> listener.onRequestingSucceed(next, "saveUser"));
        }
    }

    @Override
    public void getActivateCode(final GetActivateCodeListener listener, String method, String mobileTel, String tag) {
        Session s = session;
        if (s == null || s.idNumber == null || mobileTel == null || !mobileTel.matches("1\\d{10}")) {
            post(tag, () -> listener.onRequestingFail(103));
        } else {
            final String tcId = random(12, "0123456789");
            String code = random(6, "abcdefghjkmnpqrstuvwxyz23456789");
            activateCodes.put(tcId, new String[]{mobileTel, code});
            Log.i(TAG, "activation code (SMS to " + mobileTel + "): " + code);
            post(tag, () -> listener.onRequestingSucceed(tcId));
        }
    }

    @Override
    public void signInThird(final SignInThirdListener listener, String token, String method, String counttime, String tcId, String loginName, String password, String confirmPassword, String email, String mobileTel, String verifyCode, String tag) {
        final Session s = session;
        String[] activation = tcId == null ? null : activateCodes.get(tcId);
        boolean bound = false;
        for (User u : users.values())
            bound |= u.phone.equals(mobileTel);
        int error = 0;
        if (s == null || s.idNumber == null || !TextUtils.equals(token, s.token))
            error = 108;
        else if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password) || !password.equals(confirmPassword))
            error = 108;
        else if (users.containsKey(loginName))
            error = 14;
        else if (bound)
            error = 20;
        else if (activation == null || !activation[0].equals(mobileTel) || !activation[1].equals(verifyCode))
            error = 109;
        if (error != 0) {
            final int code = error;
            final String next = s == null ? token : (s.token = newToken());
            post(tag, () -> listener.onRequestingFail(code, next));
        } else {
            addUser(loginName, password, s.realName, s.idNumber, mobileTel, email == null ? "" : email);
            activateCodes.remove(tcId);
            s.realName = s.idNumber = null;
            post(tag, () -> listener.onRequestingSucceed("注册成功"));
        }
    }

    @Override
    public void findPasswordFirst(final FindPasswordFirstListener listener, String tag) {
        final Session s = session = new Session();
        post(tag, () -> listener.onRequestingSucceed(s.token, "findPassword", s.imageSrc));
    }

    @Override
    public void findPasswordSecond(final FindPasswordSecondListener listener, final String token, final String method, String loginName, String verifyCode, String realName, String idCard, String tag) {
        Session s = session;
        User u = users.get(loginName == null ? "" : loginName.trim());
        if (s == null || !TextUtils.equals(token, s.token)) {
            post(tag, () -> listener.onRequestingFail(15, token, method, ""));
        } else if (!checkCaptcha(s, verifyCode)) {
            post(tag, () -> listener.onRequestingFail(2, token, method, ""));
        } else if (u == null) {
            post(tag, () -> listener.onRequestingFail(6, token, method, ""));
        } else if (!u.realName.equals(realName == null ? "" : realName.trim()) || !u.idNumber.equalsIgnoreCase(idCard == null ? "" : idCard.trim())) {
            post(tag, () -> listener.onRequestingFail(105, token, method, ""));
        } else {
            s.finding = u;
            final String next = s.token = newToken();
            final String phone = mask(u.phone);
            post(tag, () -> listener.onRequestingSucceed(next, "resetPassword", phone));
        }
    }

    @Override
    public void getTelVerificationCode(final GetTelVerificationCodeListener listener, String tag) {
        final Session s = session;
        if (s == null || s.finding == null) {
            post(tag, () -> listener.onRequestingFail(110));
        } else {
            s.telCode = random(6, "0123456789");
            Log.i(TAG, "SMS code (to " + s.finding.phone + "): " + s.telCode);
            final String hint = "验证码已发送至" + mask(s.finding.phone);
            post(tag, () -> listener.onRequestingSucceed(hint));
        }
    }

    @Override
    public void findPasswordThird(final FindPasswordThirdListener listener, String password, String verifyCode, String tag) {
        Session s = session;
        if (s == null || s.finding == null) {
            post(tag, () -> listener.onRequestingFail(105, "找回密码已失效，请重新开始"));
        } else if (s.telCode == null || !s.telCode.equals(verifyCode)) {
            post(tag, () -> listener.onRequestingFail(105, "手机验证码有误"));
        } else {
            s.telCode = null;
            s.newPassword = password;
            final String next = s.token = newToken();
            post(tag, () -> listener.onRequestingSucceed(next));
        }
    }

    @Override
    public void findPasswordFourth(final FindPasswordFourthListener listener, final String token, String tag) {
        Session s = session;
        JSONObject rec = s == null || s.finding == null ? null : records.optJSONObject(s.finding.idNumber);
        if (s == null || s.finding == null || s.newPassword == null || !TextUtils.equals(token, s.token) || rec == null) {
            post(tag, () -> listener.onRequestingFail(105));
        } else {
            final Questions q = s.questions = newQuestions(rec);
            post(tag, () -> listener.onRequestingSucceed(token, q.question, q.option, q.derivativeCode, q.businessType, q.questionno, q.kbanum));
        }
    }

    @Override
    public void findPasswordFifth(final FindPasswordFifthListener listener, String token, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum, String[] answerResult, String tag) {
        Session s = session;
        if (s == null || s.finding == null || s.newPassword == null || !TextUtils.equals(token, s.token)
                || !rightAnswers(s.questions, kbanum, answerResult)) {
            post(tag, () -> listener.onRequestingFail(105));
        } else {
            s.finding.password = s.newPassword;
            s.finding = null;
            s.newPassword = null;
            s.questions = null;
            post(tag, () -> listener.onRequestingSucceed("密码重置成功"));
        }
    }

    @Override
    public void getReportStatus(final GetReportStatusListener listener, final String idNumber, String tag) {
        User user = null;
        for (User u : users.values())
            if (u.idNumber.equalsIgnoreCase(idNumber == null ? "" : idNumber))
                user = u;
        if (user == null) {
            post(tag, () -> listener.onRequestingFail(6));
        } else {
            Application a = applications.get(user.loginName);
            final int status = a == null ? 0 : a.code == null ? 1 : 2;   // 0 none, 1 being processed, 2 report ready
            final String token = session == null ? "" : session.token;
            post(tag, () -> listener.onRequestingSucceed(token, idNumber, status));
        }
    }
}
