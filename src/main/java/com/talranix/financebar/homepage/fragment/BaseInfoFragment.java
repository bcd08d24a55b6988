/*
 * Fetches one card's base-info entries from the server and lists them as name and value rows.
 * onCreateView inflates the layout, hides the this-month block and calls getNowBills. getNowBills
 * signs a POST parameter map, queues a Volley request and, on success, parses the base_info array
 * into CardBaseInfo objects. These replace the contents of the lists field, which a new MyAdapter
 * binds to the ListView. The card id travels in the fragment arguments, so it is still available
 * when the fragment is rebuilt through the no-argument constructor.
 */
package com.talranix.financebar.homepage.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.base.adapter.MyAdapter;
import com.talranix.financebar.homepage.bean.CardBaseInfo;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.HeaderViewPagerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the base info entries of a credit card.
 */
@SuppressLint("ValidFragment")
public class BaseInfoFragment extends HeaderViewPagerFragment {
    private String id;
    private String bankName;
    private String bankId;
    private Context mContext;
    private RelativeLayout rl_no_bill;
    private ListView listView;
    private TextView tv_month;
    private TextView tv_desc;
    private RelativeLayout rl_this_month;
    /**
     * Backing list for the adapter; each successful reply clears and refills it in place, and
     * until then it is empty.
     */
    private ArrayList<CardBaseInfo> lists = new ArrayList<>();
    private TextView tv_money;

    public BaseInfoFragment() {
    }

    @SuppressLint("ValidFragment")
    public BaseInfoFragment(String id, String bankName, String bankId, Context mContext) {
        this.id = id;
        this.bankId = bankId;
        this.bankName = bankName;
        this.mContext = mContext;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must have been set, as the four-argument constructor does; this overwrites the
        // id field with the stored value.
        id = getArguments().getString("id");
        View view = inflater.inflate(R.layout.spinners, container, false);
        rl_no_bill = (RelativeLayout) view.findViewById(R.id.rl_no_bill);
        listView = (ListView) view.findViewById(R.id.listView);
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        rl_this_month = (RelativeLayout) view.findViewById(R.id.rl_this_month);
        // Nothing in this fragment makes the this-month block visible again.
        rl_this_month.setVisibility(View.GONE);
        // Runs on every view creation, so a rebuilt view fetches the entries again.
        getNowBills();
        return view;
    }

    private void getNowBills() {
        Log.e("详情的uid", UserUtils.getUid0(getActivity()));
        final ArrayList<CardBaseInfo> list = new ArrayList<>();
        String bankUrl = NetConfigs.CreditNewDetalUrl + UserUtils.getCity(getActivity());
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(getActivity());
        String did = UserUtils.getDid(getActivity());
        Map<String, String> params = new HashMap<>();
        try {
            // The signature is the 16 characters at indices 8 to 23 of MD5Util.md5 applied to the
            // seconds value followed by the key; with 12,345,678 ms that input starts "12345", and
            // auth_tms sends the same 12345.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(getActivity()));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            params.put("card_id", "" + id);
            params.put("bank_info", "0");
            // Only base_info is flagged "2" and every other section "0"; the reply handler reads
            // just the base_info array.
            params.put("base_info", "2");
            params.put("cost_info", "0");
            params.put("privileges_info", "0");
            params.put("series_info", "0");
            params.put("sales_info", "0");
            Log.e("params------", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built before the network check, but it only gets parameters and is queued when a network
        // is available.
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        PackTools.closeWaiting();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            Log.e("json获取当月信息", json.toString());
                            // optInt gives 0 when rs_code is absent or not numeric, which leads to
                            // the alert branch unless SUCCESSEDCODE is 0.
                            int code = json.optInt("rs_code");
                            if (code == NetConfigs.SUCCESSEDCODE) {
                                Gson gson = new Gson();
                                JSONArray array = json.getJSONArray("base_info");
                                // Parsing into the local list first means a JSONException part way
                                // through leaves lists and the shown rows unchanged.
                                for (int i = 0; i < array.length(); i++) {
                                    CardBaseInfo cardBaseInfo = gson.fromJson(array.get(i).toString(), CardBaseInfo.class);
                                    list.add(cardBaseInfo);
                                }
                                lists.clear();
                                lists.addAll(list);
                                // A fresh adapter is set on each success, showing getName in
                                // tv_name and getValue in tv_value per row.
                                MyAdapter<CardBaseInfo> myAdapter = new MyAdapter<CardBaseInfo>(lists, R.layout.item_base_info) {
                                    @Override
                                    public void bindView(MyAdapter.ViewHolder holder, CardBaseInfo obj) {
                                        holder.setText(R.id.tv_name, obj.getName());
                                        holder.setText(R.id.tv_value, obj.getValue());
                                    }
                                };
                                listView.setAdapter(myAdapter);
                            } else {
                                // If rs_msg is missing, getString throws and the catch only prints
                                // the trace, so no alert appears.
                                PackTools.ShowAlert(getContext(), json.getString("rs_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        if (PackTools.isNetworkAvailable(getContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getContext(), "请先检查网络");
        }
    }


    @Override
    public View getScrollableView() {
        // Returned as the scrollable view HeaderViewPagerFragment asks for; null until
        // onCreateView has run.
        return listView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
