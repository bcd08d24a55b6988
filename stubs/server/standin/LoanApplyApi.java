// Stand-in for the loan-application part of the loan-service API: loan/send_apply (step 1 opens or updates the
// user's order, checked with the SMS code of telid 6; step 2 completes that order, checked by its order id)
// and loan/get_my_list (the user's completed applications).
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoanApplyApi {

    private static int nextOrder = 1;
    static final Map<String, Integer> FINISHED = new HashMap<>(); // work_city (zone id) -> orders completed (step 2) here

    static {
        LoanApi.route("loan/send_apply", LoanApplyApi::sendApply);
        LoanApi.route("loan/get_my_list", LoanApplyApi::myList);
    }

    /** The user's loan orders, oldest first; each holds the form fields of both steps plus "orderid" and "step". */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, String>> orders(LoanApi.User u) {
        return (List<Map<String, String>>) u.data.computeIfAbsent("loanOrders", k -> new ArrayList<Map<String, String>>());
    }

    private static Map<String, String> order(LoanApi.User u, String orderid) {
        for (Map<String, String> o : orders(u)) {
            if (o.get("orderid").equals(orderid)) {
                return o;
            }
        }
        return null;
    }

    private static Map<String, Object> sendApply(StandInServer.Call call) {
        LoanApi.User u = LoanApi.session(call);
        if (u == null) {
            return LoanApi.offline();
        }
        Map<String, String> o = order(u, call.p("orderid"));
        if (call.p("step").equals("1")) {
            if (!LoanApi.checkSms(LoanApi.plain(call, "mobile"), "6", call.p("smscode"))) {
                return LoanApi.fail(1002, "验证码错误");
            }
            if (o == null || o.get("step").equals("2")) {
                o = new LinkedHashMap<>();
                o.put("orderid", "LA" + (100000 + nextOrder++));
                orders(u).add(o);
            }
        } else if (o == null) {
            return LoanApi.fail(1003, "订单不存在");
        } else if (!o.get("step").equals("2")) {
            FINISHED.merge(o.get("work_city"), 1, Integer::sum);
        }
        for (Map.Entry<String, String> e : call.form.entrySet()) {
            if (!e.getKey().startsWith("auth_") && !e.getKey().matches("smscode|orderid")) {
                o.put(e.getKey(), e.getKey().equals("mobile") || e.getKey().equals("id_card") ? LoanApi.plain(call, e.getKey()) : e.getValue());
            }
        }
        o.put("date", LocalDate.now().toString());
        Map<String, Object> m = LoanApi.ok();
        Map<String, Object> items = new LinkedHashMap<>();
        items.put("orderid", o.get("orderid"));
        m.put("items", items);
        return m;
    }

    private static Map<String, Object> myList(StandInServer.Call call) {
        LoanApi.User u = LoanApi.session(call);
        if (u == null) {
            return LoanApi.offline();
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, String> o : orders(u)) {
            if (o.get("step").equals("2")) {
                Map<String, Object> type = new LinkedHashMap<>();
                String money = o.get("money");
                type.put("name", o.get("profession").equals("5") ? "企业贷款"
                        : money.matches("\\d{1,9}") && Integer.parseInt(money) >= 50000 ? "大额贷款" : "小额贷款");
                type.put("icon", "");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("orderid", o.get("orderid"));
                item.put("money", o.get("money"));
                item.put("date", o.get("date"));
                item.put("type_info", type);
                items.add(0, item);
            }
        }
        Map<String, Object> m = LoanApi.ok();
        m.put("items", items);
        return m;
    }
}
