// Stand-in for the credit-score part of the loan-service API (creditnum/*): the authorisation services per category
// (credit-services.json), each user's authorisations (mailbox bills, Kaola score, third-party pages, pictures) and the
// overview counted from them. The mailboxes that the bill-mailbox check knows are in credit-mailboxes.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreditApi {

    private static final JsonArray SERVICES = StandInServer.readJson("credit-services.json").getAsJsonArray();
    private static final JsonArray MAILBOXES = StandInServer.readJson("credit-mailboxes.json").getAsJsonArray();
    private static final Map<String, LoanApi.User> SEEN = new LinkedHashMap<>(); // uid -> users who asked for the overview

    static {
        LoanApi.route("creditnum/get_user_info", CreditApi::userInfo);
        LoanApi.route("creditnum/get_services_list", CreditApi::servicesList);
        LoanApi.route("creditnum/check_bill_email", CreditApi::checkBillEmail);
        LoanApi.route("creditnum/check_kaola", CreditApi::checkKaola);
        LoanApi.route("creditnum/send_user_info", CreditApi::sendUserInfo);
        StandInServer.route("creditnum/send_user_img", CreditApi::sendUserImg); // multipart: parsed before the auth check
    }

    /** The user's authorisations: sid -> what was sent for it. */
    @SuppressWarnings("unchecked")
    public static synchronized Map<Integer, Map<String, Object>> authorised(LoanApi.User u) {
        Object m = u.data.get("credit");
        if (m == null) {
            m = new LinkedHashMap<Integer, Map<String, Object>>();
            u.data.put("credit", m);
        }
        return (Map<Integer, Map<String, Object>>) m;
    }

    private static JsonObject service(String field, String value) {
        for (JsonElement e : SERVICES) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, Object> authorise(LoanApi.User u, JsonObject service, Object... sent) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < sent.length; i += 2) {
            record.put((String) sent[i], sent[i + 1]);
        }
        authorised(u).put(service.get("sid").getAsInt(), record);
        return LoanApi.ok();
    }

    private static int completed(LoanApi.User u) {
        return 100 * authorised(u).size() / SERVICES.size();
    }

    // ---- creditnum/get_user_info: completion, share of users passed, unauthorised per category ----

    private static Map<String, Object> userInfo(StandInServer.Call call) {
        LoanApi.User u = LoanApi.session(call);
        if (u == null) {
            return LoanApi.offline();
        }
        SEEN.put(u.uid, u);
        int passed = 0;
        for (LoanApi.User other : SEEN.values()) {
            passed += completed(other) < completed(u) ? 1 : 0;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        for (int category = 1; category <= 4; category++) {
            int unauthorized = 0;
            for (JsonElement e : SERVICES) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("category").getAsInt() == category && !authorised(u).containsKey(s.get("sid").getAsInt())) {
                    unauthorized++;
                }
            }
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("unauthorized", unauthorized);
            info.put(String.valueOf(category), one);
        }
        Map<String, Object> m = LoanApi.ok();
        m.put("completed", completed(u));
        m.put("overusers", 100 * passed / SEEN.size());
        m.put("authorized_info", info);
        return m;
    }

    // ---- creditnum/get_services_list: the services of a category with the caller's status (0 when logged out) ----

    private static Map<String, Object> servicesList(StandInServer.Call call) {
        boolean loggedOut = call.p("auth_uid").equals("0");
        LoanApi.User u = LoanApi.session(call);
        if (!loggedOut && u == null) {
            return LoanApi.offline();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : SERVICES) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (s.get("category").getAsString().equals(call.p("category"))) {
                s.addProperty("logo", call.baseUrl() + s.get("logo").getAsString());
                JsonObject result = new JsonObject();
                result.addProperty("status", u != null && authorised(u).containsKey(s.get("sid").getAsInt()) ? 1 : 0);
                s.add("result", result);
                list.add(s);
            }
        }
        Map<String, Object> items = new LinkedHashMap<>();
        items.put("count", list.size());
        items.put("list", list);
        Map<String, Object> m = LoanApi.ok();
        m.put("items", items);
        return m;
    }

    // ---- creditnum/check_bill_email: a known mailbox with its password authorises the mailbox bills ----

    private static Map<String, Object> checkBillEmail(StandInServer.Call call) {
        LoanApi.User u = LoanApi.session(call);
        if (u == null) {
            return LoanApi.offline();
        }
        for (JsonElement e : MAILBOXES) {
            JsonObject box = e.getAsJsonObject();
            if (box.get("username").getAsString().equalsIgnoreCase(call.p("username"))) {
                if (!box.get("passwd").getAsString().equals(call.p("passwd"))) {
                    return LoanApi.fail(1202, "邮箱密码错误");
                }
                return authorise(u, service("name_en", "xinyongka"), "username", call.p("username"));
            }
        }
        return LoanApi.fail(1201, "该邮箱不存在");
    }

    // ---- creditnum/check_kaola: the logged-in mobile, a real name and an ID number; answers Kaola's score page ----

    private static Map<String, Object> checkKaola(StandInServer.Call call) {
        LoanApi.User u = LoanApi.session(call);
        if (u == null) {
            return LoanApi.offline();
        }
        String idCard = LoanApi.plain(call, "id_card");
        if (!LoanApi.plain(call, "mobile").equals(u.mobile)) {
            return LoanApi.fail(1203, "手机号与登录账号不一致");
        }
        if (call.p("realname").isEmpty() || !idCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
            return LoanApi.fail(1204, "姓名或身份证号有误");
        }
        Map<String, Object> m = authorise(u, service("name_en", "kaola"), "realname", call.p("realname"), "id_card", idCard);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", "https://h5.kaola.example/score?token=" + StandInServer.md5(u.uid + "/" + idCard).substring(0, 16));
        m.put("data", data);
        return m;
    }

    // ---- creditnum/send_user_info: a third-party service's page reached its success url ----

    private static Map<String, Object> sendUserInfo(StandInServer.Call call) {
        LoanApi.User u = LoanApi.session(call);
        if (u == null) {
            return LoanApi.offline();
        }
        JsonObject s = service("sid", call.p("auth_id"));
        if (s == null || s.get("category").getAsInt() > 2 || !s.get("name_en").getAsString().equals(call.p("name_en"))) {
            return LoanApi.fail(1205, "认证机构不存在");
        }
        String surl = s.get("surl").getAsString();
        if (surl.isEmpty() || !call.p("success_url").startsWith(surl) || !call.p("authorized").equals("1")) {
            return LoanApi.fail(1206, "认证未完成");
        }
        return authorise(u, s, "success_url", call.p("success_url"), "cookie", call.p("cookie"));
    }

    // ---- creditnum/send_user_img: a picture (multipart part "img") for a category-4 material ----

    private static StandInServer.Reply sendUserImg(StandInServer.Call call) {
        byte[] img = StandInServer.multipart(call, "img");
        if (!LoanApi.signed(call)) {
            return StandInServer.Reply.json(LoanApi.fail(1001, "签名错误"));
        }
        LoanApi.User u = LoanApi.session(call);
        JsonObject s = service("sid", call.p("auth_id"));
        if (u == null) {
            return StandInServer.Reply.json(LoanApi.offline());
        }
        if (s == null || s.get("category").getAsInt() != 4 || img == null || img.length == 0) {
            return StandInServer.Reply.json(LoanApi.fail(1207, "请选择要上传的图片"));
        }
        return StandInServer.Reply.json(authorise(u, s, "img", img));
    }
}
