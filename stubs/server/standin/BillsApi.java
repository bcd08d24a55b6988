// Stand-in for the credit-card bills of the loan-service API (http://api.loanservice.example/): the mail providers,
// cards bound by hand, cards imported from a mailbox with their statements and transactions. The mailboxes (the
// statements each address holds, behind its password) are in credit-mailboxes.json, the banks in banks-all.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillsApi {

    private static final Map<String, JsonObject> MAILBOXES = new LinkedHashMap<>();  // address -> {passwd, cards}
    private static final JsonArray BANKS = StandInServer.readJson("banks-all.json").getAsJsonArray();
    private static final Map<Object, Imported> IMPORTED = new HashMap<>();     // card id -> its mailbox and statements
    private static int nextId = 1;

    /** What an imported card keeps beside what the list shows. */
    private static class Imported {
        String address;
        String passwd;
        List<JsonObject> statements = new ArrayList<>();   // newest first
    }

    private interface UserApi {
        Map<String, Object> answer(StandInServer.Call call, LoanApi.User u) throws Exception;
    }

    static {
        for (JsonElement m : StandInServer.readJson("credit-mailboxes.json").getAsJsonArray()) {
            MAILBOXES.put(m.getAsJsonObject().get("username").getAsString(), m.getAsJsonObject());
        }
        LoanApi.route("Credit/get_email_list", BillsApi::emailList);
        route("UserCenter/bind_card", BillsApi::bindCard);
        route("UserCenter/update_statement", BillsApi::updateStatement);
        route("userCenter/get_bind_card_detail", BillsApi::bindCardDetail);
        route("userCenter/del_bind_card", BillsApi::deleteCard);
        route("userCenter/get_spider_card_detail", BillsApi::spiderCardDetail);
        route("userCenter/get_spider_statement_list", BillsApi::statementList);
        route("userCenter/get_spider_statement_detail", BillsApi::statementDetail);
    }

    private static void route(String path, final UserApi api) {
        LoanApi.route(path, call -> {
            LoanApi.User u = LoanApi.session(call);
            return u == null ? LoanApi.offline() : api.answer(call, u);
        });
    }

    /** The user's bound cards as the bills list shows them (data "cards", which the list route answers). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> cards(LoanApi.User u) {
        return (List<Map<String, Object>>) u.data.computeIfAbsent("cards", k -> new ArrayList<Map<String, Object>>());
    }

    /** Test switch: the owner of the mailbox changes its password. */
    public static void changeMailboxPassword(String address, String passwd) {
        MAILBOXES.get(address).addProperty("passwd", passwd);
    }

    private static Map<String, Object> card(LoanApi.User u, String id) {
        for (Map<String, Object> c : cards(u)) {
            if (String.valueOf(c.get("id")).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Imported imported(Map<String, Object> card) {
        return card == null ? null : IMPORTED.get(card.get("id"));
    }

    /** The mail providers whose mailboxes the stand-in holds. */
    private static Map<String, Object> emailList(StandInServer.Call call) {
        Set<String> suffixes = new LinkedHashSet<>();
        for (String address : MAILBOXES.keySet()) {
            suffixes.add(address.substring(address.indexOf('@')));
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("suffix", suffixes);
        Map<String, Object> m = LoanApi.ok();
        m.put("items", List.of(item));
        return m;
    }

    // ---- cards bound by hand ----

    private static Map<String, Object> bindCard(StandInServer.Call call, LoanApi.User u) {
        JsonObject bank = bank(call.p("bank_id"));
        if (bank == null) {
            return LoanApi.fail(1002, "请选择银行");
        }
        Map<String, Object> c = call.p("id").equals("0") ? new LinkedHashMap<>() : card(u, call.p("id"));
        if (c == null) {
            return LoanApi.fail(1002, "信用卡不存在");
        }
        if (c.isEmpty()) {
            c.put("id", String.valueOf(nextId++));
            c.put("is_spider_statement", 0);
            c.put("is_read", "1");
            c.put("min_payment", "0");
            cards(u).add(c);
        }
        c.put("bank_id", call.p("bank_id"));
        c.put("bank_name", bank.get("bank_name").getAsString());
        c.put("bank_img", bank.get("bank_img").getAsString());
        c.put("bank_num", call.p("bank_num"));
        c.put("card_limit", call.p("card_limit"));
        c.put("new_balance", call.p("new_balance"));
        days(c, call.p("statement_date"), call.p("repayment_date"));
        return LoanApi.ok();
    }

    private static Map<String, Object> bindCardDetail(StandInServer.Call call, LoanApi.User u) {
        Map<String, Object> c = card(u, call.p("id"));
        if (c == null) {
            return LoanApi.fail(1002, "信用卡不存在");
        }
        Map<String, Object> m = LoanApi.ok();
        m.putAll(c);
        m.put("new_balance", (int) Double.parseDouble(c.get("new_balance").toString())); // ints in this reply
        m.put("min_payment", (int) Double.parseDouble(c.get("min_payment").toString()));
        return m;
    }

    private static Map<String, Object> deleteCard(StandInServer.Call call, LoanApi.User u) {
        Map<String, Object> c = card(u, call.p("id"));
        if (c == null) {
            return LoanApi.fail(1002, "信用卡不存在");
        }
        cards(u).remove(c);
        IMPORTED.remove(c.get("id"));
        return LoanApi.ok();
    }

    /** Statement and repayment day of the month; the days left until the next repayment and the interest-free days. */
    private static void days(Map<String, Object> c, String statementDay, String repaymentDay) {
        LocalDate today = LocalDate.now();
        LocalDate repay = onOrAfter(today, Integer.parseInt(repaymentDay));
        LocalDate freeUntil = onOrAfter(onOrAfter(today, Integer.parseInt(statementDay)).plusDays(1), Integer.parseInt(repaymentDay));
        c.put("statement_date", statementDay);
        c.put("repayment_date", repaymentDay);
        c.put("time_left", (int) ChronoUnit.DAYS.between(today, repay));
        c.put("time_left_show", ChronoUnit.DAYS.between(today, repay) + "天");
        c.put("free_interest_time", (int) ChronoUnit.DAYS.between(today, freeUntil));
    }

    private static LocalDate onOrAfter(LocalDate from, int dayOfMonth) {
        LocalDate d = from.withDayOfMonth(dayOfMonth);
        return d.isBefore(from) ? d.plusMonths(1) : d;
    }

    // ---- cards imported from a mailbox ----

    private static Map<String, Object> updateStatement(StandInServer.Call call, LoanApi.User u) {
        if (call.p("is_bind_email").equals("1")) {
            JsonObject box = MAILBOXES.get(call.p("username"));
            if (box == null || !box.get("passwd").getAsString().equals(call.p("passwd"))) {
                return LoanApi.fail(9101, "邮箱账号或密码错误");
            }
            if (!box.has("cards")) {
                return LoanApi.fail(9104, "该邮箱中没有信用卡账单");
            }
            for (JsonElement e : box.getAsJsonArray("cards")) {
                importCard(u, call.p("username"), call.p("passwd"), e.getAsJsonObject());
            }
            return LoanApi.ok();
        }
        Map<String, Object> c = card(u, call.p("card_id"));
        Imported im = imported(c);
        if (im == null) {
            return LoanApi.fail(1002, "信用卡不存在");
        }
        JsonObject box = MAILBOXES.get(im.address);
        if (!box.get("passwd").getAsString().equals(im.passwd)) {
            Map<String, Object> m = LoanApi.fail(9101, "邮箱密码已修改，无法更新账单");
            Map<String, Object> items = new LinkedHashMap<>();
            items.put("id", c.get("id"));
            items.put("suffix", im.address.substring(im.address.indexOf('@')));
            items.put("username", im.address.substring(0, im.address.indexOf('@')));
            m.put("items", items);
            return m;
        }
        for (JsonElement e : box.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("bank_num").getAsString().equals(c.get("bank_num"))) {
                importCard(u, im.address, im.passwd, e.getAsJsonObject());
            }
        }
        return LoanApi.ok();
    }

    /** Adds the mailbox's card to the user's cards (or refreshes the one imported before) with all its statements. */
    private static void importCard(LoanApi.User u, String address, String passwd, JsonObject from) {
        Map<String, Object> c = null;
        for (Map<String, Object> have : cards(u)) {
            Imported im = imported(have);
            if (im != null && im.address.equals(address) && have.get("bank_num").equals(from.get("bank_num").getAsString())) {
                c = have;
            }
        }
        if (c == null) {
            c = new LinkedHashMap<>();
            c.put("id", String.valueOf(nextId++));
            c.put("is_spider_statement", 1);
            cards(u).add(c);
            IMPORTED.put(c.get("id"), new Imported());
        }
        Imported im = IMPORTED.get(c.get("id"));
        im.address = address;
        im.passwd = passwd;
        im.statements.clear();
        for (String k : new String[] {"bank_id", "bank_name", "bank_num", "card_limit"}) {
            c.put(k, from.get(k).getAsString());
        }
        JsonObject bank = bank(from.get("bank_id").getAsString());
        c.put("bank_img", bank == null ? "" : bank.get("bank_img").getAsString());
        JsonArray statements = from.getAsJsonArray("statements");
        for (int i = statements.size() - 1; i >= 0; i--) {
            JsonObject s = statements.get(i).getAsJsonObject().deepCopy();
            s.addProperty("id", String.valueOf(nextId++));
            s.addProperty("bank_num", from.get("bank_num").getAsString());
            im.statements.add(s);
        }
        JsonObject newest = im.statements.get(0);
        c.put("new_balance", cny(newest));
        c.put("min_payment", newest.get("min_payment").getAsString());
        c.put("is_read", "0");
        days(c, from.get("statement_date").getAsString(), from.get("repayment_date").getAsString());
    }

    private static String cny(JsonObject statement) {
        for (JsonElement b : statement.getAsJsonArray("new_balance")) {
            if (b.getAsJsonObject().get("currency").getAsString().equals("CNY")) {
                return b.getAsJsonObject().get("amount").getAsString();
            }
        }
        return "0";
    }

    /** The card with this month's statement (the newest) and its transactions; is_read=1 marks it read. */
    private static Map<String, Object> spiderCardDetail(StandInServer.Call call, LoanApi.User u) {
        Map<String, Object> c = card(u, call.p("id"));
        Imported im = imported(c);
        if (im == null) {
            return LoanApi.fail(1002, "信用卡不存在");
        }
        if (call.p("is_read").equals("1")) {
            c.put("is_read", "1");
        }
        Map<String, Object> m = LoanApi.ok();
        m.putAll(c);
        JsonObject statement = new JsonObject();
        if (!im.statements.isEmpty()) {
            for (String k : new String[] {"month", "start_at", "end_at", "new_balance", "detail"}) {
                statement.add(k, im.statements.get(0).get(k));
            }
        }
        m.put("statement", statement);
        return m;
    }

    private static Map<String, Object> statementList(StandInServer.Call call, LoanApi.User u) {
        Map<String, Object> c = card(u, call.p("id"));
        Imported im = imported(c);
        if (im == null) {
            return LoanApi.fail(1002, "信用卡不存在");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject s : im.statements) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : new String[] {"id", "bank_num", "month", "start_at", "end_at", "new_balance"}) {
                item.put(k, s.get(k));
            }
            item.put("is_current_month", items.isEmpty() ? 1 : 0);
            items.add(item);
        }
        Map<String, Object> m = LoanApi.ok();
        m.put("items", items);
        return m;
    }

    private static Map<String, Object> statementDetail(StandInServer.Call call, LoanApi.User u) {
        for (Map<String, Object> c : cards(u)) {
            Imported im = imported(c);
            for (JsonObject s : im == null ? new ArrayList<JsonObject>() : im.statements) {
                if (s.get("id").getAsString().equals(call.p("id")) && s.get("bank_num").getAsString().equals(call.p("bank_num"))) {
                    Map<String, Object> m = LoanApi.ok();
                    m.put("items", s.get("detail"));
                    return m;
                }
            }
        }
        return LoanApi.fail(1002, "账单不存在");
    }

    private static JsonObject bank(String id) {
        for (JsonElement b : BANKS) {
            if (b.getAsJsonObject().get("bank_id").getAsString().equals(id)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }
}
