// Stand-in for the credit-report SDK server (http://sdk.example/SDKInterface/<action>.action): app-key check,
// SDK users, application times, reports parsed from the uploaded credit-centre HTML. DES-hex params and replies.
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkApi {

    static final String DES_KEY = "Kc9Pcr3D";
    static final String SECRET = "&secret=pcr-financebar-secret";
    static final String APP_KEY = "pcr-financebar-app";
    static final String APP_NAME = "com.talranix.financebar";
    static final String CALLBACK_URL = "http://www.callback-host.example/sdkCallback.action";

    /** Action -> {cmd, signed fields...}. */
    private static final Map<String, String[]> ACTIONS = new LinkedHashMap<>();

    static {
        a("doVerifyAppKey", "1", "appName", "appKey", "DeviceID");
        a("sdkStartMethod", "2", "appKey", "authId", "DeviceID", "tag");
        a("doLoginCreditByLoginName", "3", "appKey", "authId", "DeviceID", "loginName", "password", "effectDay");
        a("doLoginCredit", "4", "appKey", "authId", "DeviceID", "idNumber", "password", "effectDay");
        a("doUpdateApplyForTime", "5", "appKey", "authId", "DeviceID", "loginName", "paramNum");
        a("uploadCredit", "6", "appKey", "authId", "DeviceID", "loginName", "idNumber");
        a("createUser", "7", "appKey", "authId", "DeviceID", "loginName", "password", "phoneNumber", "email", "idNumber", "realName");
        a("doCreateLoginName", "8", "appKey", "authId", "DeviceID", "idNumber", "realName", "randomNum");
        a("doIsFoundLoginName", "9", "appKey", "authId", "DeviceID", "idNumber");
        a("getCredit", "10", "appKey", "authId", "DeviceID", "loginName");
        a("doOCRPic", "11", "appKey", "authId", "DeviceID");
        a("getBackPassword", "12", "appKey", "authId", "DeviceID", "idcard", "mobileNumber");
        a("getReportHtmlURL", "13", "appKey", "authId", "DeviceID", "idNumber");
        a("getReportOriginalHtml", "14", "appKey", "authId", "DeviceID", "idNumber");
        a("getReportByLoginName", "15", "appKey", "authId", "DeviceID", "loginName");
        a("doUpdatelogaff", "16", "appKey", "authId", "DeviceID"); // + loginName|idNumber, logaffState

        StandInServer.route("sdkweb/index.html", SdkApi::webPage);
        StandInServer.route("sdkweb/login", SdkApi::webLogin);
        StandInServer.route("sdkreport", SdkApi::reportPage);
    }

    private static void a(String action, String... cmdAndFields) {
        ACTIONS.put(action, cmdAndFields);
    }

    /** One SDK user. */
    static class User {
        String loginName, password = "", phone = "", email = "", idNumber = "", realName = "";
        String applyForTime = "0";
        Map<String, Object> report;
        String reportHtml;
        String reportTime;
        String logaffState = "0";
    }

    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static final Map<String, String> AUTH_IDS = new HashMap<>(); // authId -> appKey
    private static final Random RANDOM = new Random();
    private static volatile String startType = "native";
    private static volatile String startWebUrl = "";

    /** Test switch: how sdkStartMethod answers ("native" or "web"; webUrl "" = this server's /sdkweb/index.html). */
    public static synchronized void setStartMethod(String type, String webUrl) {
        startType = type;
        startWebUrl = webUrl == null ? "" : webUrl;
    }

    /** Test switch: a user's application time ("0" = none, else "yyyy/MM/dd HH:mm:ss"); time null only reads it. */
    public static synchronized String applyForTime(String loginName, String time) {
        if (time != null) {
            user(loginName).applyForTime = time;
        }
        return USERS.containsKey(loginName) ? USERS.get(loginName).applyForTime : null;
    }

    /** Test switch: forgets a user (application time, report). */
    public static synchronized void forget(String loginName) {
        USERS.remove(loginName);
    }

    /** Test view of what the server holds for a login name: "realName idNumber phone", or null. */
    public static synchronized String userOf(String loginName) {
        User u = USERS.get(loginName);
        return u == null ? null : u.realName + " " + u.idNumber + " " + u.phone;
    }

    // ---- transport ----

    static StandInServer.Reply handle(StandInServer.Call call, String actionPath) throws Exception {
        String action = actionPath.endsWith(".action") ? actionPath.substring(0, actionPath.length() - 7) : actionPath;
        Map<String, String> p = new LinkedHashMap<>();
        String param = call.query.remove("param");
        if (param != null) {
            String plain;
            try {
                plain = decrypt(param);
            } catch (Exception e) {
                call.form = p;
                return answer(err(0, 1003, "参数无法解密"));
            }
            StandInServer.parsePairs(plain, p);
        } else {
            p.putAll(call.query); // plain parameters (the app's fallback when encrypting fails)
            p.remove("platform");
        }
        call.form = p;
        call.query = new LinkedHashMap<>(); // the log shows the decrypted parameters only
        String[] spec = ACTIONS.get(action);
        if (spec == null) {
            return answer(err(0, 1003, "未知接口: " + action));
        }
        int cmd = Integer.parseInt(spec[0]);
        List<String> fields = new ArrayList<>();
        for (int i = 1; i < spec.length; i++) {
            fields.add(spec[i]);
        }
        if (action.equals("doUpdatelogaff")) {
            fields.add(v(p, "idNumber").isEmpty() ? "loginName" : "idNumber");
            fields.add("logaffState");
        }
        if (!signOk(p, fields)) {
            return answer(err(cmd, 1002, "签名错误"));
        }
        if (!APP_KEY.equals(v(p, "appKey")) || (action.equals("doVerifyAppKey") && !APP_NAME.equals(v(p, "appName")))) {
            return answer(err(cmd, 1001, "appKey无效"));
        }
        if (!action.equals("doVerifyAppKey") && !AUTH_IDS.containsKey(v(p, "authId"))) {
            return answer(err(cmd, 1004, "授权码无效"));
        }
        return answer(act(action, cmd, p, call));
    }

    private static Map<String, Object> act(String action, int cmd, Map<String, String> p, StandInServer.Call call) throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        User u;
        switch (action) {
            case "doVerifyAppKey": {
                String authId = StandInServer.md5(v(p, "appKey") + v(p, "DeviceID") + System.nanoTime()).substring(0, 16);
                AUTH_IDS.put(authId, v(p, "appKey"));
                data.put("result", authId);
                return ok(cmd, data);
            }
            case "sdkStartMethod": {
                data.put("type", startType);
                if ("web".equals(startType)) {
                    data.put("webUrl", startWebUrl.isEmpty() ? call.baseUrl() + "sdkweb/index.html" : startWebUrl);
                }
                return ok(cmd, data);
            }
            case "doLoginCreditByLoginName":
            case "doLoginCredit": {
                boolean byName = action.equals("doLoginCreditByLoginName");
                String password = v(p, "password");
                if (byName) {
                    u = USERS.get(v(p, "loginName"));
                    if (u == null) { // an account of the credit centre that this server sees for the first time
                        u = user(v(p, "loginName"));
                        u.password = password;
                    }
                } else {
                    u = byIdNumber(v(p, "idNumber"));
                    if (u == null) {
                        return err(cmd, 1, "该身份证号未注册");
                    }
                }
                if (u.password.isEmpty()) {
                    u.password = password;
                }
                if (!u.password.equals(password)) {
                    return err(cmd, 1, byName ? "登录名或密码错误" : "身份证号或密码错误");
                }
                data.put("loginName", u.loginName);
                if (!u.realName.isEmpty()) {
                    data.put("realName", u.realName);
                }
                if (!u.idNumber.isEmpty()) {
                    data.put("idNumber", u.idNumber);
                }
                data.put("applyForTime", u.applyForTime);
                if (u.report != null) {
                    data.put("report", u.report);
                }
                data.put("effective", effective(u, v(p, "effectDay")) ? "YES" : "NO");
                Map<String, Object> r = ok(cmd, data);
                if (u.reportTime != null) {
                    r.put("timestamp", u.reportTime);
                }
                return r;
            }
            case "doUpdateApplyForTime": {
                if (v(p, "loginName").isEmpty()) {
                    return err(cmd, 3, "登录名为空");
                }
                u = user(v(p, "loginName"));
                if ("1".equals(v(p, "paramNum"))) {
                    u.applyForTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                } else if ("0".equals(v(p, "paramNum"))) {
                    u.applyForTime = "0";
                } else {
                    return err(cmd, 3, "paramNum无效");
                }
                data.put("applyForTime", u.applyForTime);
                return ok(cmd, data);
            }
            case "uploadCredit": {
                if (v(p, "loginName").isEmpty()) {
                    return err(cmd, 3, "登录名为空");
                }
                String html = new String(call.body, StandardCharsets.UTF_8);
                Map<String, Object> report = parseReport(html);
                if (report == null) {
                    return err(cmd, 3, "报告内容无法解析");
                }
                String id = (String) report.get("idNumber");
                if (!v(p, "idNumber").isEmpty() && !id.isEmpty() && !id.equalsIgnoreCase(v(p, "idNumber"))) {
                    return err(cmd, 2, "身份证号码与报告不符");
                }
                u = user(v(p, "loginName"));
                u.report = report;
                u.reportHtml = html;
                u.reportTime = String.valueOf(System.currentTimeMillis());
                if (u.idNumber.isEmpty()) {
                    u.idNumber = id;
                }
                if (u.realName.isEmpty()) {
                    u.realName = (String) report.get("realName");
                }
                Map<String, Object> r = ok(cmd, report);
                r.put("timestamp", u.reportTime);
                return r;
            }
            case "createUser": {
                if (v(p, "loginName").isEmpty()) {
                    return err(cmd, 3, "登录名为空");
                }
                u = user(v(p, "loginName"));
                u.password = v(p, "password");
                if (!v(p, "phoneNumber").isEmpty()) {
                    u.phone = v(p, "phoneNumber");
                }
                if (!v(p, "email").isEmpty()) {
                    u.email = v(p, "email");
                }
                if (!v(p, "idNumber").isEmpty()) {
                    u.idNumber = v(p, "idNumber");
                }
                if (!v(p, "realName").isEmpty()) {
                    u.realName = v(p, "realName");
                }
                u.logaffState = "0";
                data.put("loginName", u.loginName);
                return ok(cmd, data);
            }
            case "doCreateLoginName": {
                String id = v(p, "idNumber");
                String name = "";
                String random = "";
                if (byIdNumber(id) == null) {
                    String base = "pcr" + (id.length() >= 4 ? id.substring(id.length() - 4) : id);
                    do {
                        random = String.valueOf(1000 + RANDOM.nextInt(9000));
                        name = base + random;
                    } while (USERS.containsKey(name) || random.equals(v(p, "randomNum")));
                }
                data.put("randomNum", random);
                data.put("loginName", name);
                return ok(cmd, data);
            }
            case "doIsFoundLoginName": {
                u = byIdNumber(v(p, "idNumber"));
                data.put("isFound", u == null ? 0 : 1);
                data.put("loginName", u == null ? "" : u.loginName);
                return ok(cmd, data);
            }
            case "getCredit":
            case "getReportByLoginName": {
                u = USERS.get(v(p, "loginName"));
                if (u == null || u.report == null) {
                    return err(cmd, 11, "报告不存在");
                }
                data.put("timestamp", u.reportTime);
                data.put("report", u.report);
                return ok(cmd, data);
            }
            case "doOCRPic": {
                System.out.println("[standin] SDK OCR picture of " + call.body.length + " bytes: no text recognised");
                return err(cmd, 7, "无法识别图片");
            }
            case "getBackPassword": {
                String id = v(p, "idcard");
                if (byIdNumber(id) == null) {
                    return err(cmd, 52, "该身份证号未注册");
                }
                for (User x : USERS.values()) {
                    if (x.idNumber.equalsIgnoreCase(id) && !x.phone.isEmpty() && x.phone.equals(v(p, "mobileNumber"))) {
                        System.out.println("[standin] SMS to " + x.phone + ": 您的征信账户 " + x.loginName + " 的密码是 " + x.password);
                        data.put("success", 1);
                        return ok(cmd, data);
                    }
                }
                return err(cmd, 53, "身份证号与手机号不匹配");
            }
            case "getReportHtmlURL":
            case "getReportOriginalHtml": {
                u = null;
                for (User x : USERS.values()) {
                    if (x.report != null && x.idNumber.equalsIgnoreCase(v(p, "idNumber"))) {
                        u = x;
                    }
                }
                if (u == null) {
                    return err(cmd, 11, "报告不存在");
                }
                if (action.equals("getReportHtmlURL")) {
                    data.put("reportHtmlURL", call.baseUrl() + "sdkreport?loginName=" + java.net.URLEncoder.encode(u.loginName, "UTF-8"));
                } else {
                    data.put("originalHtml", u.reportTime.equals(v(p, "timestamp")) ? "" : u.reportHtml);
                }
                data.put("timestamp", u.reportTime);
                return ok(cmd, data);
            }
            case "doUpdatelogaff": {
                u = v(p, "idNumber").isEmpty() ? USERS.get(v(p, "loginName")) : byIdNumber(v(p, "idNumber"));
                if (u == null) {
                    return err(cmd, 1, "用户不存在");
                }
                u.logaffState = v(p, "logaffState");
                data.put("success", 1);
                return ok(cmd, data);
            }
            default:
                return err(cmd, 1003, "未知接口: " + action);
        }
    }

    private static boolean effective(User u, String effectDay) {
        if (u.report == null) {
            return false;
        }
        int days;
        try {
            days = Integer.parseInt(effectDay);
        } catch (NumberFormatException e) {
            days = -1;
        }
        return days <= 0 || System.currentTimeMillis() - Long.parseLong(u.reportTime) <= days * 24L * 3600 * 1000;
    }

    private static boolean signOk(Map<String, String> p, List<String> fields) {
        String sign = StandInServer.decode(v(p, "sign"));
        for (int pass = 0; pass < 2; pass++) {
            StringBuilder s = new StringBuilder();
            for (String f : fields) {
                String val = v(p, f);
                if (pass == 1 && val.isEmpty()) {
                    val = "null"; // the app signs a null value as "null" and sends it as ""
                }
                s.append(s.length() == 0 ? "" : "&").append(f).append('=').append(val);
            }
            if (StandInServer.md5(s + SECRET).equals(sign)) {
                return true;
            }
        }
        return false;
    }

    private static String v(Map<String, String> p, String k) {
        String s = p.get(k);
        return s == null ? "" : s;
    }

    private static User user(String loginName) {
        User u = USERS.get(loginName);
        if (u == null) {
            u = new User();
            u.loginName = loginName;
            USERS.put(loginName, u);
        }
        return u;
    }

    private static User byIdNumber(String id) {
        if (id.isEmpty()) {
            return null;
        }
        for (User x : USERS.values()) {
            if (x.idNumber.equalsIgnoreCase(id)) {
                return x;
            }
        }
        return null;
    }

    private static Map<String, Object> ok(int cmd, Map<String, Object> data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("cmd", cmd);
        r.put("ErrorCode", 0);
        r.put("data", data);
        r.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return r;
    }

    private static Map<String, Object> err(int cmd, int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("cmd", cmd);
        r.put("ErrorCode", code);
        r.put("ErrorMsg", msg);
        return r;
    }

    private static StandInServer.Reply answer(Map<String, Object> envelope) throws Exception {
        String json = StandInServer.GSON.toJson(envelope);
        StandInServer.Reply r = StandInServer.Reply.text("text/plain; charset=utf-8", encrypt(json));
        r.logText = json;
        return r;
    }

    // ---- report HTML (contract.md "Credit-centre report HTML") -> report JSON (engine.md §5) ----

    private static final Pattern FIELD = Pattern.compile("<td[^>]*\\bdata-field=\"([^\"]+)\"[^>]*>(.*?)</td>", Pattern.DOTALL);
    private static final Pattern ITEM = Pattern.compile("<li[^>]*\\bdata-list=\"([^\"]+)\"[^>]*>(.*?)</li>", Pattern.DOTALL);
    private static final Pattern ROW = Pattern.compile("<tr[^>]*\\bdata-row=\"([^\"]+)\"[^>]*>(.*?)</tr>", Pattern.DOTALL);
    private static final Pattern CELL = Pattern.compile("<td[^>]*>(.*?)</td>", Pattern.DOTALL);

    /** The report JSON of the page, or null when the page holds no report field. */
    static Map<String, Object> parseReport(String html) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[] {"reportNumber", "realName", "maritalStatus", "idNumber", "reportDate"}) {
            r.put(k, "");
        }
        r.put("creditCardRecords", records(true));
        r.put("loanRecords", records(false));
        Map<String, Object> pub = new LinkedHashMap<>();
        for (String k : new String[] {"taxRecords", "civilJudgementRecords", "enforceRecords", "punishmentRecords", "teleconOwnRecords"}) {
            pub.put(k, 0);
        }
        r.put("publicRecords", pub);
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("organizationQueryTotal", 0);
        q.put("personalQueryTotal", 0);
        q.put("listOrganizationQuery", new ArrayList<Object>());
        q.put("listPersonalQuery", new ArrayList<Object>());
        r.put("queryRecords", q);

        int found = 0;
        Matcher m = FIELD.matcher(html);
        while (m.find()) {
            String path = m.group(1);
            String text = text(m.group(2));
            Object value = text;
            if (path.indexOf('.') > 0 && text.matches("-?\\d+")) {
                value = Integer.parseInt(text);
            }
            parent(r, path).put(last(path), value);
            found++;
        }
        m = ITEM.matcher(html);
        while (m.find()) {
            list(r, m.group(1)).add(text(m.group(2)));
            found++;
        }
        m = ROW.matcher(html);
        while (m.find()) {
            List<String> cells = new ArrayList<>();
            Matcher c = CELL.matcher(m.group(2));
            while (c.find()) {
                cells.add(text(c.group(1)));
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("queryDate", cells.size() > 0 ? cells.get(0) : "");
            row.put("queryOperator", cells.size() > 1 ? cells.get(1) : "");
            row.put("queryReason", cells.size() > 2 ? cells.get(2) : "");
            list(r, m.group(1)).add(row);
            found++;
        }
        return found == 0 ? null : r;
    }

    private static Map<String, Object> records(boolean card) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"accounts", "holds", "overdues", "guarantees", "severityOverdues"}) {
            m.put(k, 0);
        }
        m.put("overduesDesc", new ArrayList<Object>());
        if (card) {
            m.put("severityOverduesDesc", new ArrayList<Object>());
        }
        m.put("timelyDesc", new ArrayList<Object>());
        m.put("guaranteesDesc", new ArrayList<Object>());
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> parent(Map<String, Object> root, String path) {
        Map<String, Object> m = root;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object o = m.get(parts[i]);
            if (!(o instanceof Map)) {
                o = new LinkedHashMap<String, Object>();
                m.put(parts[i], o);
            }
            m = (Map<String, Object>) o;
        }
        return m;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> root, String path) {
        Map<String, Object> m = parent(root, path);
        Object o = m.get(last(path));
        if (!(o instanceof List)) {
            o = new ArrayList<Object>();
            m.put(last(path), o);
        }
        return (List<Object>) o;
    }

    private static String text(String inner) {
        return inner.replaceAll("<[^>]*>", "").trim()
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    // ---- pages: the web start of the SDK and the report page ----

    private static StandInServer.Reply webPage(StandInServer.Call call) {
        return page(call, "");
    }

    private static StandInServer.Reply page(StandInServer.Call call, String message) {
        return StandInServer.Reply.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>个人征信报告</title></head><body><h3>个人征信报告</h3><p>" + message + "</p>"
                + "<form method=\"get\" action=\"" + call.baseUrl() + "sdkweb/login\">"
                + "登录名 <input name=\"loginName\"> 密码 <input name=\"password\" type=\"password\"> "
                + "<button type=\"submit\">查看报告</button></form></body></html>");
    }

    /** Checks the account and navigates to the SDK callback URL with the report stage. */
    private static StandInServer.Reply webLogin(StandInServer.Call call) throws Exception {
        User u = USERS.get(call.p("loginName"));
        if (u == null || !u.password.equals(call.p("password"))) {
            return page(call, "登录名或密码错误");
        }
        int stage = u.report != null ? 0 : "0".equals(u.applyForTime) ? 4 : 1;
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("loginName", u.loginName);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("reportStage", stage);
        data.put("person", person);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("data", data);
        return StandInServer.Reply.redirect(CALLBACK_URL + "?json=" + encrypt(StandInServer.GSON.toJson(json)));
    }

    private static StandInServer.Reply reportPage(StandInServer.Call call) {
        User u = USERS.get(call.p("loginName"));
        if (u == null || u.reportHtml == null) {
            StandInServer.Reply r = StandInServer.Reply.text("text/html; charset=utf-8", "<html><body>报告不存在</body></html>");
            r.status = 404;
            return r;
        }
        return StandInServer.Reply.text("text/html; charset=utf-8", u.reportHtml);
    }

    public static String encrypt(String plain) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.US_ASCII), "DES"));
        byte[] out = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static String decrypt(String hex) throws Exception {
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.US_ASCII), "DES"));
        return new String(c.doFinal(in), StandardCharsets.UTF_8);
    }
}
