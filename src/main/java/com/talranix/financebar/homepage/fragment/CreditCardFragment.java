/*
 * Shows a grid of banks fetched from the hot-bank endpoint and opens a bank-specific card list, or
 * a separate activity, when an entry is tapped. onCreateView reads the screen density, starts
 * getCreditCardBankList and installs the click listener. Each successful response is cached raw in
 * SharedPreferences and parsed, and a failed request replays that cache instead. parseJSON turns
 * the "items" array into Bank objects, trims the list, appends the entry with bank_id 0 at the
 * end, and replaces both the list field and the grid adapter. A RESULT_OK from a launched activity
 * clears the list and fetches again, and onDestroy cancels requests queued under TAG.
 */
package com.talranix.financebar.homepage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talranix.financebar.R;
import com.talranix.financebar.homepage.activity.CreditActivity;
import com.talranix.financebar.homepage.activity.CreditListAcitivity;
import com.talranix.financebar.homepage.adapter.HomePageCreditCardAdapter;
import com.talranix.financebar.homepage.bean.Bank;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardFragment extends Fragment {

    private GridView home_page_credit_card_gv;
    private Context mContext;
    private HomePageCreditCardAdapter adapter;
    private float density;
    /**
     * Banks currently shown. parseJSON replaces it, and the click listener indexes it by grid
     * position, so it must stay the same list that was handed to the adapter.
     */
    private List<Bank> list = new ArrayList<>();
    private int i = 0;
    private boolean isNetwork;
    /**
     * Tag used by both requests this fragment queues; onDestroy cancels by it.
     */
    private String TAG = "CreditCardFragment";
    /**
     * Entry with bank_id 0 from a parse. It is appended as the last grid item and is kept in the
     * field across later parses.
     */
    private Bank bank;
    /**
     * The "RongBar" preferences, whose "CreditCardList" key holds the last raw hot-bank response.
     */
    private SharedPreferences sp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mContext = getActivity();
        View view = inflater.inflate(R.layout.home_page_credit_card_layout, container, false);
        mContext = getActivity();
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        // Screen density is read once here and later passed to the adapter together with the
        // grid's height.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;//得到屏幕密度
        home_page_credit_card_gv = (GridView) view.findViewById(R.id.home_page_credit_card_gv);
        getCreditCardBankList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getCreditCardBankList() {
        // The preferences are opened before the request is queued, so sp is set by the time either
        // callback runs. The request carries time, signature and device id, but no auth_uid.
        sp = getActivity().getSharedPreferences("RongBar", 0);
        String bankUrl = NetConfigs.HotBankUrl + UserUtils.getCity(mContext);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);
        Log.e("did==", did + "");
        Map<String, String> params = new HashMap<>();
        try {
            // auth_dsig uses the same scheme as the detail pages: MD5 of seconds plus key,
            // characters 8 to 23. If hashing throws, only the entries put before the throw are
            // sent.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_did", did);
            // The request asks for eight banks; parseJSON checks for exactly eight items in its
            // first branch.
            params.put("show_nums", "8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> creditCardBankListRequest = new PostRequest<String>(bankUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        Log.e("getCreditCardBankList()", volleyError.toString());
                        // On failure, the cached response goes through the same parser. When
                        // nothing is cached, parsing is skipped and the grid stays as it was.
                        String response = sp.getString("CreditCardList", "");
                        if (!"".equals(response)) {
                            parseJSON(response);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("getCreditCardBankList()", response);
                        isNetwork = true;
                        // The raw body is cached before parsing, whatever its rs_code, so a later
                        // failed request replays exactly this response. commit writes
                        // synchronously on this thread.
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("CreditCardList", response);
                        edit.commit();
                        parseJSON(response);
                    }
                });
        creditCardBankListRequest.setParam(params, mContext);
        VolleyManager.addRequest(creditCardBankListRequest, TAG);
    }

    /**
     * Handles both fresh and cached responses. A non-success code shows rs_msg in a long Toast,
     * and a success code with an empty items array leaves the grid unchanged.
     */
    private void parseJSON(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("rs_code");
            String rs_msg = json.optString("rs_msg");
            if (code == NetConfigs.SUCCESSEDCODE) {
                JSONArray items = json.optJSONArray("items");
                if (items.length() > 0) {
                    // apply_count is stored in the static NetConfigs.applyCount, so it is shared
                    // outside this fragment.
                    NetConfigs.applyCount = json.optString("apply_count");
                    Gson gson = new Gson();
                    list = gson.fromJson(items.toString(), new TypeToken<List<Bank>>() {
                    }.getType());
                    // When several entries have bank_id 0, the last one wins.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getBank_id() == 0) {
                            bank = list.get(i);

                        }
                    }
                    int size = list.size();
                    Log.e("list集合的大小", list.size() + "---" + list.toString());
                    // Both branches keep the first n−1 entries: eight items keep indexes 0 to 6,
                    // five items keep 0 to 3. Appending bank then restores the count, so five
                    // server items give five grid cells, and a single item gives just bank.
                    if (size == 8) {
                        list = list.subList(0,7);
                    } else {
                        list = list.subList(0, size - 1);
                    }
                    list.add(bank);
                    Log.e("BankList size = ", "" + list.size());
                    // A new adapter is built on every parse from the grid's current height, the
                    // density and the trimmed list.
                    adapter = new HomePageCreditCardAdapter(mContext, home_page_credit_card_gv.getHeight(), density, list);
                    home_page_credit_card_gv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }else {
                Toast.makeText(mContext, rs_msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page 1 with page size 7 from the card-list endpoint under TAG, and both callbacks
     * only log. page and page_size are put outside the try, so they are sent even if signing
     * throws.
     */
    private void getCreditCardList() {
        String url = NetConfigs.CreditCardListUrl + UserUtils.getCity(mContext);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);
        Log.e("did==", did + "");
        Map<String, String> params = new HashMap<>();
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_did", did);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("page", "1");
        params.put("page_size", "7");
        PostRequest<String> creditCardListRequest = new PostRequest<String>(url, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        Log.e("getCreditCardList()", volleyError.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("getCreditCardList()", response);
                    }
                });
        creditCardListRequest.setParam(params, mContext);
        VolleyManager.addRequest(creditCardListRequest, TAG);
    }

    private void initListener() {
        //GridView条目的点击事件处理
        home_page_credit_card_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list, which matches the adapter's data because both were set
                // together in parseJSON.
                Bank bank = list.get(position);
                // The bank_id 0 entry logs an analytics event and opens CreditActivity with
                // request code 1001; its result returns to onActivityResult.
                if (bank.getBank_id() == 0) {
                    MobclickAgent.onEvent(getActivity(), "10003");
                    Log.e("返回值0＝", "++++++++++++++++++++++");
                    startActivityForResult(new Intent(mContext, CreditActivity.class), 1001);
                } else {
                    // Any other bank opens CreditListAcitivity with its name and its id, the id
                    // turned into a string by concatenation.
                    Intent themes = new Intent(getContext(), CreditListAcitivity.class);
                    themes.putExtra("name", "主题");
                    themes.putExtra("bankName", bank.getBank_name());
                    themes.putExtra("bankid", "" + bank.getBank_id());
                    startActivity(themes);
                    // The analytics event is chosen by comparing the bank name with string
                    // resources. A name that matches none of them sends no event, though the
                    // activity has already started.
                    String name = bank.getBank_name();
                    if (name.equals(getString(R.string.bank_jt))) {
                        MobclickAgent.onEvent(getActivity(), "10024");
                    } else if (name.equals(getString(R.string.bank_gd))) {
                        MobclickAgent.onEvent(getActivity(), "10025");
                    } else if (name.equals(getString(R.string.bank_zx))) {
                        MobclickAgent.onEvent(getActivity(), "10026");
                    } else if (name.equals(getString(R.string.bank_zhaos))) {
                        MobclickAgent.onEvent(getActivity(), "10027");
                    } else if (name.equals(getString(R.string.bank_pa))) {
                        MobclickAgent.onEvent(getActivity(), "10028");
                    } else if (name.equals(getString(R.string.bank_zhes))) {
                        MobclickAgent.onEvent(getActivity(), "10029");
                    } else if (name.equals(getString(R.string.bank_xy))) {
                        MobclickAgent.onEvent(getActivity(), "10030");
                    } else if (name.equals(getString(R.string.bank_pf))) {
                        MobclickAgent.onEvent(getActivity(), "10031");
                    } else if (name.equals(getString(R.string.bank_ms))) {
                        MobclickAgent.onEvent(getActivity(), "10032");
                    } else if (name.equals(getString(R.string.bank_gz))) {
                        MobclickAgent.onEvent(getActivity(), "10033");
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("返回值2＝", resultCode + "");
        Log.e("返回值2＝", "********************");
        // RESULT_OK triggers a refresh whatever the requestCode. The list is cleared now, and a
        // new list and adapter arrive from parseJSON once the response or the cached copy is
        // processed.
        if (resultCode == Activity.RESULT_OK) {

            list.clear();
            getCreditCardBankList();
            home_page_credit_card_gv.requestLayout();
            home_page_credit_card_gv.postInvalidate();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request queued under TAG, which covers both list requests of this
        // fragment.
        VolleyManager.cancelRequest(TAG);
    }
}
