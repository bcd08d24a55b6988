// Stand-in for the credit-card part of the loan-service API: the home counters (credit/get_online_bank_list,
// loan/get_count), the card catalogue (cards, tags, sort features, special themes, cities; data in cards.json, filtered
// by the request's city and paged) and the users' card application records (userCenter/*_card_apply_record).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardApi {

    private static final JsonObject DATA = StandInServer.readJson("cards.json").getAsJsonObject();
    private static final Map<String, Integer> APPLIED = new HashMap<>(); // card_id -> applications recorded here

    static {
        LoanApi.route("credit/get_online_bank_list", CardApi::banks);
        LoanApi.route("loan/get_count", CardApi::loanCount);
        LoanApi.route("credit/get_card_list", CardApi::cardList);
        LoanApi.route("credit/get_card_tags", call -> items(DATA.get("tags")));
        LoanApi.route("Credit/get_card_feature", call -> items(DATA.get("features")));
        LoanApi.route("credit/get_card_detail_new", CardApi::detail);
        LoanApi.route("Zhuanti/get_zhuanti_list", call -> items(inCity(call, "themes")));
        LoanApi.route("xindai/get_xindai_zones_all", CardApi::cities);
        LoanApi.route("userCenter/add_card_apply_record", CardApi::addRecord);
        LoanApi.route("userCenter/get_card_apply_record", CardApi::records);
    }

    private static Map<String, Object> items(Object items) {
        Map<String, Object> m = LoanApi.ok();
        m.put("items", items);
        return m;
    }

    /** The entries of a catalogue list offered in the request's city (no "cities" = everywhere). */
    private static List<JsonObject> inCity(StandInServer.Call call, String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray(list)) {
            JsonArray cities = e.getAsJsonObject().getAsJsonArray("cities");
            if (cities == null || cities.toString().contains("\"" + call.p("city") + "\"")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject find(String list, String key, String value) {
        for (JsonElement e : DATA.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int applies(JsonObject card) {
        return card.get("apply").getAsInt() + APPLIED.getOrDefault(card.get("card_id").getAsString(), 0);
    }

    // ---- home counters and banks ----

    private static Map<String, Object> banks(StandInServer.Call call) {
        final Map<Integer, Integer> perBank = new LinkedHashMap<>();
        int total = 0;
        for (JsonObject card : inCity(call, "cards")) {
            perBank.merge(card.get("bank_id").getAsInt(), applies(card), Integer::sum);
            total += applies(card);
        }
        List<Integer> ids = new ArrayList<>(perBank.keySet());
        ids.sort(Comparator.comparing(perBank::get).reversed());
        int shown = call.p("show_nums").isEmpty() ? ids.size() : Integer.parseInt(call.p("show_nums")) - 1;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Integer id : ids.subList(0, Math.min(shown, ids.size()))) {
            JsonObject b = find("banks", "bank_id", String.valueOf(id));
            items.add(bank(id, b.get("bank_name").getAsString(), b.get("feature").getAsString(), b.get("label").getAsString(), perBank.get(id)));
        }
        items.add(bank(0, "更多", "", "", 0)); // the "more" tile, always last
        Map<String, Object> m = items(items);
        m.put("apply_count", String.valueOf(total));
        return m;
    }

    private static Map<String, Object> bank(int id, String name, String feature, String label, int applies) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("bank_id", id);
        b.put("bank_name", name);
        b.put("bank_img", id == 0 ? "" : "http://img.cardcatalog.example/banks/" + id + ".png");
        b.put("is_h5", 0);
        b.put("apply_count", String.valueOf(applies));
        b.put("label", label);
        b.put("feature", feature);
        return b;
    }

    /** The city's loans: its base count plus the loan orders completed here with the city as work city. */
    private static Map<String, Object> loanCount(StandInServer.Call call) {
        JsonObject city = find("cities", "s_EN", call.p("city"));
        Map<String, Object> m = LoanApi.ok();
        m.put("total", city == null ? "0" : String.valueOf(city.get("loans").getAsInt()
                + LoanApplyApi.FINISHED.getOrDefault(city.get("zone_id").getAsString(), 0)));
        return m;
    }

    private static Map<String, Object> cities(StandInServer.Call call) {
        List<JsonObject> cities = inCity(call, "cities");
        cities.sort(Comparator.comparing(c -> c.get("letter").getAsString()));
        return items(cities);
    }

    // ---- cards ----

    /** Filters: bank_id ("" / "0" = all), tag_ids (one of each tag group given), sugest (minimum), online; feature_id sorts. */
    private static Map<String, Object> cardList(StandInServer.Call call) {
        String bankId = call.p("bank_id").isEmpty() ? "0" : call.p("bank_id");
        Map<String, List<String>> groups = new HashMap<>();
        for (String tag : call.p("tag_ids").split(",")) {
            if (DATA.getAsJsonArray("tags").toString().contains("\"tag_id\":\"" + tag + "\"") && tag.length() == 4) {
                groups.computeIfAbsent(tag.substring(0, 2), k -> new ArrayList<>()).add(tag);
            }
        }
        int sugest = call.p("sugest").isEmpty() ? 0 : Integer.parseInt(call.p("sugest"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject card : inCity(call, "cards")) {
            boolean ok = (bankId.equals("0") || card.get("bank_id").getAsString().equals(bankId))
                    && card.get("sugest").getAsInt() >= sugest;
            for (List<String> group : groups.values()) {
                ok &= group.stream().anyMatch(t -> card.get("tags").toString().contains("\"" + t + "\""));
            }
            if (ok) {
                found.add(card);
            }
        }
        if (call.p("feature_id").equals("1")) {
            found.sort(Comparator.comparing(CardApi::applies).reversed());
        } else if (call.p("feature_id").equals("2")) {
            found.sort(Comparator.comparing((JsonObject c) -> c.get("card_id").getAsString()).reversed());
        } else if (call.p("feature_id").equals("3")) {
            found.sort(Comparator.comparing((JsonObject c) -> c.get("limit").getAsInt()).reversed());
        }
        int page = Math.max(1, Integer.parseInt(call.p("page").isEmpty() ? "1" : call.p("page")));
        int size = Integer.parseInt(call.p("page_size").isEmpty() ? "10" : call.p("page_size"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject card : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            items.add(cardItem(card));
        }
        Map<String, Object> m = LoanApi.ok();
        m.put("count", String.valueOf(found.size()));
        m.put("bank_info", bankId.equals("0") ? new LinkedHashMap<>() : bankInfo(bankId));
        m.put("items", items);
        return m;
    }

    private static Map<String, Object> cardItem(JsonObject card) {
        Map<String, Object> c = new LinkedHashMap<>();
        JsonObject bank = find("banks", "bank_id", card.get("bank_id").getAsString());
        c.put("card_id", card.get("card_id").getAsString());
        c.put("name", card.get("name").getAsString());
        c.put("descr", card.get("descr").getAsString());
        c.put("apply_count", applies(card) + "人申请");
        c.put("img", "http://img.cardcatalog.example/cards/" + card.get("card_id").getAsString() + ".png");
        c.put("bank_id", card.get("bank_id").getAsString());
        c.put("bank_name", bank.get("bank_name").getAsString());
        c.put("feature", card.get("feature"));
        return c;
    }

    private static Map<String, Object> bankInfo(String bankId) {
        Map<String, Object> b = new LinkedHashMap<>();
        JsonObject bank = find("banks", "bank_id", bankId);
        if (bank == null) {
            return b;
        }
        for (String k : new String[]{"bank_id", "bank_name", "sugest", "desc", "start_bgcolor", "end_bgcolor"}) {
            b.put(k, bank.get(k).getAsString());
        }
        b.put("bank_img", "http://img.cardcatalog.example/banks/" + bankId + ".png");
        Map<String, Object> tel = new LinkedHashMap<>();
        tel.put("title", "客服热线");
        tel.put("tel", bank.get("tel").getAsString());
        b.put("bank_tel_list", List.of(tel));
        return b;
    }

    /** The sections asked for ("0" = left out): bank_info, privileges_info, base_info (from the card's tags), cost_info. */
    private static Map<String, Object> detail(StandInServer.Call call) {
        JsonObject card = find("cards", "card_id", call.p("card_id"));
        if (card == null) {
            return LoanApi.fail(1001, "信用卡不存在");
        }
        Map<String, Object> m = LoanApi.ok();
        m.putAll(cardItem(card));
        if (!call.p("bank_info").equals("0")) {
            m.put("bank_info", bankInfo(card.get("bank_id").getAsString()));
        }
        if (!call.p("privileges_info").equals("0")) {
            m.put("privileges_info", pairs(card.getAsJsonArray("privileges"), "icon_url", "title"));
        }
        if (!call.p("base_info").equals("0")) {
            JsonArray base = new JsonArray();
            for (JsonElement group : DATA.getAsJsonArray("tags")) {
                for (JsonElement option : group.getAsJsonObject().getAsJsonArray("options")) {
                    if (card.get("tags").toString().contains(option.getAsJsonObject().get("tag_id").toString())) {
                        JsonArray pair = new JsonArray();
                        pair.add(group.getAsJsonObject().get("tag_name"));
                        pair.add(option.getAsJsonObject().get("tag_name"));
                        base.add(pair);
                    }
                }
            }
            List<Map<String, Object>> list = pairs(base, "name", "value");
            list.add(Map.of("name", "额度", "value", card.get("limit").getAsString() + "元"));
            m.put("base_info", list);
        }
        if (!call.p("cost_info").equals("0")) {
            m.put("cost_info", pairs(card.getAsJsonArray("cost"), "name", "value"));
        }
        return m;
    }

    private static List<Map<String, Object>> pairs(JsonArray pairs, String k1, String k2) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement p : pairs) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put(k1, p.getAsJsonArray().get(0).getAsString());
            e.put(k2, p.getAsJsonArray().get(1).getAsString());
            out.add(e);
        }
        return out;
    }

    // ---- application records ----

    @SuppressWarnings("unchecked")
    private static List<String> recordsOf(LoanApi.User u) {
        return (List<String>) u.data.computeIfAbsent("card_applies", k -> new ArrayList<String>());
    }

    private static Map<String, Object> addRecord(StandInServer.Call call) {
        LoanApi.User u = LoanApi.session(call);
        if (u == null) {
            return LoanApi.offline();
        }
        if (find("cards", "card_id", call.p("card_id")) == null) {
            return LoanApi.fail(1001, "信用卡不存在");
        }
        recordsOf(u).remove(call.p("card_id"));
        recordsOf(u).add(0, call.p("card_id"));
        APPLIED.merge(call.p("card_id"), 1, Integer::sum);
        return LoanApi.ok();
    }

    private static Map<String, Object> records(StandInServer.Call call) {
        LoanApi.User u = LoanApi.session(call);
        if (u == null) {
            return LoanApi.offline();
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : recordsOf(u)) {
            items.add(cardItem(find("cards", "card_id", id)));
        }
        Map<String, Object> m = items(items);
        m.put("count", String.valueOf(items.size()));
        return m;
    }

    /** For tests: the card ids the user of this mobile has recorded as applied for, newest first. */
    public static synchronized List<String> recordedBy(String mobile) {
        return new ArrayList<>(recordsOf(LoanApi.userByMobile(mobile)));
    }
}
