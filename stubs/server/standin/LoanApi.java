// Stand-in for the core of the loan-service API (http://api.loanservice.example/): device registration and keys,
// the auth_dsig check, the version check, and the helpers the area classes share (users, sessions, SMS codes, AES).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoanApi {

    public static final int OK = 1000;
    public static final int OFFLINE = 9023;

    /** An area handler: gets a call whose auth block is already checked, answers the JSON object. */
    public interface Api {
        Map<String, Object> answer(StandInServer.Call call) throws Exception;
    }

    /** One user of the loan service. Area classes keep their own per-user data in {@link #data}. */
    public static class User {
        public String uid;
        public String mobile;
        public String passwd;
        public Map<String, Object> data = new LinkedHashMap<>();
    }

    private static final Map<String, String> DEVICE_KEYS = new HashMap<>();     // did -> key
    private static final Map<String, User> USERS = new LinkedHashMap<>();       // mobile -> user
    private static final Map<String, String> SESSIONS = new HashMap<>();       // did -> uid logged in there
    private static final Map<String, String> SMS = new HashMap<>();            // mobile + "/" + telid -> code
    private static final Random RANDOM = new Random();
    private static int nextDid = 20001;
    private static int nextUid = 100001;
    private static volatile boolean refuse;
    private static volatile String latestVersion = "1.1.0";

    static {
        StandInServer.route("sys/register_device", LoanApi::registerDevice);
        route("sys/version_check", LoanApi::versionCheck);
    }

    /** Test switch: sys/register_device answers rs_code 1001 while on. */
    public static synchronized void refuseRegistration(boolean on) {
        refuse = on;
    }

    /** Test switch: the latest version name the version check compares with (default "1.1.0"). */
    public static synchronized void setLatestVersion(String name) {
        latestVersion = name;
    }

    /** Registers an API path: the auth block is checked (rs_code 1001 "签名错误" when wrong), then the api answers. */
    public static void route(String path, final Api api) {
        StandInServer.route(path, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Call call) throws Exception {
                if (!signed(call)) {
                    return StandInServer.Reply.json(fail(1001, "签名错误"));
                }
                return StandInServer.Reply.json(api.answer(call));
            }
        });
    }

    /** True when the call's auth block is right: auth_dsig is the MD5 of auth_tms and the key of auth_did. */
    public static boolean signed(StandInServer.Call call) {
        String key = DEVICE_KEYS.get(call.p("auth_did"));
        return key != null && StandInServer.md5(call.p("auth_tms") + key).substring(8, 24).equals(call.p("auth_dsig"));
    }

    public static Map<String, Object> ok() {
        return fail(OK, "ok");
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rs_code", code);
        m.put("rs_msg", msg);
        return m;
    }

    // ---- sys/register_device, sys/version_check ----

    private static StandInServer.Reply registerDevice(StandInServer.Call call) {
        if (refuse) {
            return StandInServer.Reply.json(fail(1001, "设备注册失败"));
        }
        String did = call.p("auth_did");
        if (!did.matches("\\d+") || did.equals("10001")) { // 10001 = the app's "no did yet"
            do {
                did = String.valueOf(nextDid++);
            } while (DEVICE_KEYS.containsKey(did));
        }
        String key = DEVICE_KEYS.get(did);
        if (key == null) {
            key = StandInServer.md5("standin-device-key/" + did).substring(0, 16); // same did, same key
            DEVICE_KEYS.put(did, key);
        }
        Map<String, Object> m = ok();
        Map<String, Object> city = new LinkedHashMap<>();
        city.put("s_EN", "beijing");
        city.put("s_CN", "北京");
        m.put("city", city);
        m.put("key", key);
        m.put("did", did);
        return StandInServer.Reply.json(m);
    }

    private static Map<String, Object> versionCheck(StandInServer.Call call) {
        Map<String, Object> m = ok();
        boolean newer = compareVersions(latestVersion, call.p("app_v")) > 0;
        m.put("version", latestVersion);
        m.put("is_update", newer ? 1 : 0);
        m.put("url", call.baseUrl() + "download/financebar-" + latestVersion + ".apk");
        m.put("desc", newer ? "融吧 " + latestVersion + " 已发布，请更新" : "已是最新版本");
        return m;
    }

    /** Compares dotted version names numerically ("1.10.0" > "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*$", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- helpers for the area classes ----

    /** The key of the calling device (auth_did). */
    public static String deviceKey(StandInServer.Call call) {
        return DEVICE_KEYS.get(call.p("auth_did"));
    }

    /** The plain text of an AES field of the form (e.g. "mobile", "id_card"), "" when absent or undecryptable. */
    public static String plain(StandInServer.Call call, String field) {
        String c = call.p(field);
        if (c.isEmpty()) {
            return "";
        }
        try {
            return decrypt(deviceKey(call), c);
        } catch (Exception e) {
            return "";
        }
    }

    /** AESUtil.encrypt: Base64 of AES/ECB/PKCS5Padding with the key's 16 UTF-8 bytes. */
    public static String encrypt(String key, String plain) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String key, String cipher) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(c.doFinal(Base64.getDecoder().decode(cipher)), StandardCharsets.UTF_8);
    }

    public static User userByMobile(String mobile) {
        return USERS.get(mobile);
    }

    public static User userByUid(String uid) {
        for (User u : USERS.values()) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    /** A new user with a freshly issued uid. */
    public static User newUser(String mobile, String passwd) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.mobile = mobile;
        u.passwd = passwd;
        USERS.put(mobile, u);
        return u;
    }

    /** Moves a user to another mobile number. */
    public static void changeMobile(User u, String mobile) {
        USERS.remove(u.mobile);
        u.mobile = mobile;
        USERS.put(mobile, u);
    }

    /** Logs the user in on the calling device. */
    public static void openSession(StandInServer.Call call, User u) {
        SESSIONS.put(call.p("auth_did"), u.uid);
    }

    public static void closeSession(StandInServer.Call call) {
        SESSIONS.remove(call.p("auth_did"));
    }

    /** The user logged in on the calling device whose uid is auth_uid, or null (answer 9023 then). */
    public static User session(StandInServer.Call call) {
        String uid = call.p("auth_uid");
        if (uid.isEmpty() || uid.equals("0") || !uid.equals(SESSIONS.get(call.p("auth_did")))) {
            return null;
        }
        return userByUid(uid);
    }

    /** The forced-logout answer. */
    public static Map<String, Object> offline() {
        return fail(OFFLINE, "登录已失效，请重新登录");
    }

    /** Makes a random 6-digit SMS code for (mobile, telid), writes it to the log and keeps it. */
    public static String sendSms(String mobile, String telid) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(mobile + "/" + telid, code);
        System.out.println("[standin] SMS to " + mobile + " (telid " + telid + "): 验证码 " + code);
        return code;
    }

    /** True when code is the last one sent for (mobile, telid); a matching code is used up. */
    public static boolean checkSms(String mobile, String telid, String code) {
        String k = mobile + "/" + telid;
        if (code != null && !code.isEmpty() && code.equals(SMS.get(k))) {
            SMS.remove(k);
            return true;
        }
        return false;
    }
}
