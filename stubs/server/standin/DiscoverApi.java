// Stand-in for the discover part of the loan-service API (http://api.loanservice.example/): the banner list,
// the article list (paged) and the list of all banks with their progress and activation pages.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscoverApi {

    private static final JsonArray BANNERS = StandInServer.readJson("discover-banners.json").getAsJsonArray();
    private static final JsonArray ARTICLES = StandInServer.readJson("discover-articles.json").getAsJsonArray();
    private static final JsonArray BANKS = StandInServer.readJson("banks-all.json").getAsJsonArray();
    private static volatile boolean unreachable;

    static {
        LoanApi.route("credit/get_banner_list", DiscoverApi::banners);
        LoanApi.route("article/get_article_list", DiscoverApi::articles);
        LoanApi.route("credit/get_bank_list_all", DiscoverApi::banks);
    }

    /** Test switch: while on, the calls of this class fail (HTTP 500, no JSON): the app's Volley onError, its no-network branch. */
    public static void unreachable(boolean on) {
        unreachable = on;
    }

    private static void reach() throws Exception {
        if (unreachable) {
            throw new java.net.ConnectException("stand-in: discover server unreachable");
        }
    }

    /** Banners of the asked banner_type. */
    private static Map<String, Object> banners(StandInServer.Call call) throws Exception {
        reach();
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement b : BANNERS) {
            JsonObject o = b.getAsJsonObject();
            if (o.get("banner_type").getAsString().equals(call.p("banner_type"))) {
                items.add(o);
            }
        }
        Map<String, Object> m = LoanApi.ok();
        m.put("items", items);
        return m;
    }

    /** Articles of cate_id, page pg_num (from 1) of pg_size; count is the total of the category. */
    private static Map<String, Object> articles(StandInServer.Call call) throws Exception {
        reach();
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement a : ARTICLES) {
            if (a.getAsJsonObject().get("cate_id").getAsString().equals(call.p("cate_id"))) {
                all.add(a);
            }
        }
        int size = Integer.parseInt(call.p("pg_size"));
        int from = Math.min(all.size(), (Integer.parseInt(call.p("pg_num")) - 1) * size);
        Map<String, Object> m = LoanApi.ok();
        m.put("count", String.valueOf(all.size()));
        m.put("items", all.subList(from, Math.min(all.size(), from + size)));
        return m;
    }

    private static Map<String, Object> banks(StandInServer.Call call) throws Exception {
        reach();
        Map<String, Object> m = LoanApi.ok();
        m.put("items", BANKS);
        return m;
    }
}
