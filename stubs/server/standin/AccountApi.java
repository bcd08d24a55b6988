// Stand-in for the account part of the loan-service API (http://api.loanservice.example/): SMS codes, register,
// log in (password or SMS code), forgot password, log out, the mine tab's user info and bill prompt, password and
// phone changes, the avatar (kept with the user and served back), feedback.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountApi {

    private static final Map<String, String> SENT = new HashMap<>();   // mobile -> last SMS code sent
    private static final Set<String> ENDED = new HashSet<>();          // uids whose sessions the server ends
    private static int avatars;                                        // avatars uploaded: each gets a URL of its own

    static {
        LoanApi.route("sns/get_verify_code", AccountApi::sendCode);
        LoanApi.route("sns/check_verify_code", AccountApi::checkCode);
        LoanApi.route("userLogin/login", AccountApi::login);
        LoanApi.route("userLogin/signin", AccountApi::signin);
        LoanApi.route("UserLogin/forgot_password", AccountApi::forgotPassword);
        LoanApi.route("userLogin/logout", AccountApi::logout);
        LoanApi.route("userCenter/get_user_info", AccountApi::userInfo);
        LoanApi.route("UserCenter/get_spider_card_list", AccountApi::cardList);
        LoanApi.route("UserCenter/check_is_set_passwd", AccountApi::isSetPasswd);
        LoanApi.route("UserCenter/change_password", AccountApi::changePassword);
        LoanApi.route("UserCenter/change_mobile", AccountApi::changeMobile);
        LoanApi.route("userLogin/feedback", AccountApi::feedback);
        StandInServer.route("userCenter/update_avatar", AccountApi::updateAvatar); // multipart: parsed before the auth check
        StandInServer.route("static/avatar", AccountApi::avatar);
    }

    /** The last SMS code sent to mobile (what the user reads on the phone). */
    public static synchronized String smsCode(String mobile) {
        return SENT.get(mobile);
    }

    /** Test switch: the server ends the user's session; the next call of that user is answered 9023. */
    public static synchronized void endSession(String mobile) {
        ENDED.add(LoanApi.userByMobile(mobile).uid);
    }

    /** The user's kept feedback entries ({content, qq}). */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, String>> feedback(LoanApi.User u) {
        Object list = u.data.get("feedback");
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            u.data.put("feedback", list);
        }
        return (List<Map<String, String>>) list;
    }

    private static synchronized LoanApi.User user(StandInServer.Call call) {
        LoanApi.User u = LoanApi.session(call);
        if (u != null && ENDED.remove(u.uid)) {
            LoanApi.closeSession(call);
            return null;
        }
        return u;
    }

    private static synchronized Map<String, Object> sendCode(StandInServer.Call call) {
        String mobile = LoanApi.plain(call, "mobile");
        String telid = call.p("telid");
        if (!mobile.matches("1\\d{10}")) {
            return LoanApi.fail(1002, "请输入正确的手机号");
        }
        boolean known = LoanApi.userByMobile(mobile) != null;
        if (known && call.p("is_verify_mobile").equals("1") && telid.equals("1")) {
            return LoanApi.fail(1003, "该手机号已注册");
        }
        if (!known && telid.equals("5")) {
            return LoanApi.fail(1004, "该手机号未注册");
        }
        SENT.put(mobile, LoanApi.sendSms(mobile, telid));
        return LoanApi.ok();
    }

    private static synchronized Map<String, Object> checkCode(StandInServer.Call call) {
        LoanApi.User u = user(call);
        if (u == null) {
            return LoanApi.offline();
        }
        String mobile = LoanApi.plain(call, "mobile");
        if (!LoanApi.checkSms(mobile, call.p("telid"), call.p("code"))) {
            return LoanApi.fail(1005, "验证码错误");
        }
        Map<String, Object> m = LoanApi.ok();
        m.put("mobile_exist", LoanApi.userByMobile(mobile) != null ? 1 : 0);
        m.put("mobile_matching", mobile.equals(u.mobile) ? 1 : 0);
        return m;
    }

    private static synchronized Map<String, Object> login(StandInServer.Call call) throws Exception {
        String mobile = LoanApi.plain(call, "mobile");
        LoanApi.User u = LoanApi.userByMobile(mobile);
        if (call.p("is_code_login").equals("1")) {
            if (!LoanApi.checkSms(mobile, "1", call.p("checksms"))) {
                return LoanApi.fail(1005, "验证码错误");
            }
            if (u == null) {
                u = LoanApi.newUser(mobile, null); // the first SMS login registers the number, without a password
            }
        } else if (u == null || u.passwd == null || !u.passwd.equals(call.p("passwd"))) {
            return LoanApi.fail(1006, "手机号或密码错误");
        }
        return loggedIn(call, u);
    }

    private static synchronized Map<String, Object> signin(StandInServer.Call call) throws Exception {
        String mobile = LoanApi.plain(call, "mobile");
        Map<String, Object> refused = checkNewPassword(call, mobile, "1");
        if (refused != null) {
            return refused;
        }
        if (LoanApi.userByMobile(mobile) != null) {
            return LoanApi.fail(1003, "该手机号已注册");
        }
        return loggedIn(call, LoanApi.newUser(mobile, call.p("passwd")));
    }

    /** The login reply (saved by the app as its session): uid and the AES mobile at the top level. */
    private static Map<String, Object> loggedIn(StandInServer.Call call, LoanApi.User u) throws Exception {
        LoanApi.openSession(call, u);
        ENDED.remove(u.uid);
        Map<String, Object> m = LoanApi.ok();
        m.put("uid", u.uid);
        m.put("mobile", LoanApi.encrypt(LoanApi.deviceKey(call), u.mobile));
        return m;
    }

    /** null when the SMS code (telid) and the two passwords are right, else the refusal. */
    private static Map<String, Object> checkNewPassword(StandInServer.Call call, String mobile, String telid) {
        if (!LoanApi.checkSms(mobile, telid, call.p("checksms"))) {
            return LoanApi.fail(1005, "验证码错误");
        }
        return passwordPair(call);
    }

    private static Map<String, Object> passwordPair(StandInServer.Call call) {
        String passwd = call.p("passwd");
        if (passwd.length() < 6 || !passwd.equals(call.p("confirm_passwd"))) {
            return LoanApi.fail(1007, "两次输入的密码不一致");
        }
        return null;
    }

    private static synchronized Map<String, Object> forgotPassword(StandInServer.Call call) {
        String mobile = LoanApi.plain(call, "mobile");
        LoanApi.User u = LoanApi.userByMobile(mobile);
        if (u == null) {
            return LoanApi.fail(1004, "该手机号未注册");
        }
        Map<String, Object> refused = checkNewPassword(call, mobile, "5");
        if (refused != null) {
            return refused;
        }
        u.passwd = call.p("passwd");
        return LoanApi.ok();
    }

    private static synchronized Map<String, Object> logout(StandInServer.Call call) {
        LoanApi.closeSession(call);
        return LoanApi.ok();
    }

    private static synchronized Map<String, Object> userInfo(StandInServer.Call call) throws Exception {
        LoanApi.User u = user(call);
        if (u == null) {
            return LoanApi.offline();
        }
        Map<String, Object> m = LoanApi.ok();
        m.put("uid", u.uid);
        m.put("mobile", LoanApi.encrypt(LoanApi.deviceKey(call), u.mobile));
        Object avatar = u.data.get("avatar");
        m.put("avatar", avatar != null ? avatar : call.baseUrl() + "static/avatar/default.png");
        return m;
    }

    /** The user's bound cards (kept in data "cards" by whoever binds them); has_list=0 answers the bill prompt. */
    private static synchronized Map<String, Object> cardList(StandInServer.Call call) {
        LoanApi.User u = user(call);
        if (u == null) {
            return LoanApi.offline();
        }
        Object cards = u.data.get("cards");
        List<?> items = cards instanceof List ? (List<?>) cards : new ArrayList<>();
        Map<String, Object> m = LoanApi.ok();
        if (call.p("has_list").equals("1")) {
            m.put("items", items);
        } else {
            m.put("prompt", items.isEmpty() ? "添加信用卡，还款不逾期" : items.size() + "张信用卡账单待查看");
        }
        return m;
    }

    private static synchronized Map<String, Object> isSetPasswd(StandInServer.Call call) {
        LoanApi.User u = user(call);
        if (u == null) {
            return LoanApi.offline();
        }
        Map<String, Object> m = LoanApi.ok();
        m.put("is_set_passwd", u.passwd != null ? 0 : 1); // the app reads 0 as "has one": change it with the old one
        return m;
    }

    private static synchronized Map<String, Object> changePassword(StandInServer.Call call) {
        LoanApi.User u = user(call);
        if (u == null) {
            return LoanApi.offline();
        }
        Map<String, Object> refused;
        if (call.p("verify_type").equals("1")) {
            refused = call.p("old_passwd").equals(u.passwd) ? passwordPair(call) : LoanApi.fail(1008, "原密码错误");
        } else {
            String mobile = LoanApi.plain(call, "mobile");
            refused = mobile.equals(u.mobile) ? checkNewPassword(call, mobile, "3") : LoanApi.fail(1009, "必须是当前登录的手机号");
        }
        if (refused != null) {
            return refused;
        }
        u.passwd = call.p("passwd");
        return LoanApi.ok();
    }

    private static synchronized Map<String, Object> changeMobile(StandInServer.Call call) {
        LoanApi.User u = user(call);
        if (u == null) {
            return LoanApi.offline();
        }
        String mobile = LoanApi.plain(call, "new_mobile");
        if (!LoanApi.plain(call, "mobile").equals(u.mobile)) {
            return LoanApi.fail(1009, "必须是当前登录的手机号");
        }
        if (LoanApi.userByMobile(mobile) != null) {
            return LoanApi.fail(1003, "该手机号已注册");
        }
        if (!LoanApi.checkSms(mobile, "4", call.p("checksms"))) {
            return LoanApi.fail(1005, "验证码错误");
        }
        LoanApi.changeMobile(u, mobile);
        return LoanApi.ok();
    }

    private static synchronized Map<String, Object> feedback(StandInServer.Call call) {
        LoanApi.User u = user(call);
        if (u == null) {
            return LoanApi.offline();
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("content", call.p("content"));
        entry.put("qq", call.p("qq"));
        feedback(u).add(entry);
        return LoanApi.ok();
    }

    /** userCenter/update_avatar: the picture (multipart part "avatar") becomes the user's avatar; answers its URL. */
    private static StandInServer.Reply updateAvatar(StandInServer.Call call) {
        byte[] img = StandInServer.multipart(call, "avatar");
        if (!LoanApi.signed(call)) {
            return StandInServer.Reply.json(LoanApi.fail(1001, "签名错误"));
        }
        return StandInServer.Reply.json(keepAvatar(call, img));
    }

    private static synchronized Map<String, Object> keepAvatar(StandInServer.Call call, byte[] img) {
        LoanApi.User u = user(call);
        if (u == null) {
            return LoanApi.offline();
        }
        if (img == null || img.length == 0) {
            return LoanApi.fail(1010, "请选择头像图片");
        }
        u.data.put("avatar_img", img);
        u.data.put("avatar", call.baseUrl() + "static/avatar?uid=" + u.uid + "&n=" + ++avatars);
        Map<String, Object> m = LoanApi.fail(10000, "头像修改成功"); // this route's success code (what SettingActivity reads)
        m.put("avatar_url", u.data.get("avatar"));
        return m;
    }

    /** static/avatar?uid=: the user's uploaded avatar, as the image host serves it. */
    private static synchronized StandInServer.Reply avatar(StandInServer.Call call) {
        LoanApi.User u = LoanApi.userByUid(call.p("uid"));
        Object img = u == null ? null : u.data.get("avatar_img");
        if (img == null) {
            StandInServer.Reply r = StandInServer.Reply.text("text/plain; charset=utf-8", "no such avatar");
            r.status = 404;
            return r;
        }
        StandInServer.Reply r = new StandInServer.Reply();
        r.type = "image/jpeg";
        r.body = (byte[]) img;
        r.logText = r.body.length + " bytes of image/jpeg";
        return r;
    }
}
