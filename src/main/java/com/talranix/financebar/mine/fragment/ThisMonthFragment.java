/*
 * Shows a card's current statement: month, date range and CNY balance in header views, with its
 * transaction details in a list. onCreateView reads the id from the arguments, binds the views,
 * registers a local broadcast receiver and calls getNowBills. The receiver re-runs getNowBills on
 * each "custom-event-name" broadcast until onDestroy unregisters it. getNowBills shows a waiting
 * indicator and posts a signed Volley request, and the error, success and no-network branches each
 * close that indicator. On success the whole response is mapped to TMonthBills, and a "statement"
 * object with no fields swaps the header for the no-bill view.
 */
package com.talranix.financebar.mine.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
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
import com.talranix.financebar.mine.bean.TMonthBills;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.HeaderViewPagerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ThisMonthFragment extends HeaderViewPagerFragment {

    private Context mContext;
    private ListView listView;
    private TextView tv_month;
    private TextView tv_desc;
    private TextView tv_money;
    private String id;
    private RelativeLayout rl_no_bill;
    private RelativeLayout rl_this_month;

    public ThisMonthFragment() {
    }

    @SuppressLint("ValidFragment")
    public ThisMonthFragment(String id, Context mContext) {
        // The id is stored in the arguments too, because onCreateView reads it from there. This
        // also works when the fragment is recreated through the empty constructor.
        this.id = id;
        this.mContext = mContext;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    /**
     * Detail rows of the statement, cleared and refilled on each response that has a non-empty
     * statement.
     */
    private ArrayList<TMonthBills.StatementBean.DetailBean> lists = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();


    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            getNowBills();

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        id = getArguments().getString("id");
        View view = inflater.inflate(R.layout.spinners,
                container, false);


        // Matched by the unregister in onDestroy. Each broadcast in between triggers a full
        // reload, including the waiting indicator.
        LocalBroadcastManager.getInstance((getActivity())).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));

        rl_no_bill = (RelativeLayout) view.findViewById(R.id.rl_no_bill);


        listView = (ListView) view.findViewById(R.id.listView);

        tv_month = view.findViewById(R.id.tv_month);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_money = view.findViewById(R.id.tv_money);
        rl_this_month = view.findViewById(R.id.rl_this_month);
        getNowBills();


        return view;
    }

    private void getNowBills() {


        // Shown before any work. onError, onSuccess and the offline branch each close it, so any
        // new exit path needs its own closeWaiting call.
        PackTools.ShowWaiting(getContext());

        String uid = UserUtils.getUid0(getActivity());

        String bankUrl = NetConfigs.ThisMonthUrl + UserUtils.getCity(getActivity());

        // Whole seconds, e.g. 5,500 ms becomes 5. This value is sent as auth_tms and also hashed
        // with the key for auth_dsig.
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(getActivity());
        String did = UserUtils.getDid(getActivity());


        Map<String, String> params = new HashMap<String, String>();
        try {
            // Characters 8 to 23 of the MD5 result over seconds plus key. If substring throws,
            // nothing has been put and params stays empty.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);

            params.put("auth_did", did);
            params.put("auth_uid", uid);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            params.put("id", "" + id);
            params.put("is_read", "1");


        } catch (Exception e) {
            e.printStackTrace();
        }


        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                PackTools.closeWaiting();

            }

            @Override
            public void onSuccess(String loginInfo) {
                // Closed first, so the indicator goes away even when parsing below throws.
                PackTools.closeWaiting();

                try {
                    JSONObject json = new JSONObject(loginInfo);
                    Log.e("json获取当月信息", json.toString());
                    int CODE = json.optInt("rs_code");
                    if (CODE == NetConfigs.SUCCESSEDCODE) {

                        Gson gson = new Gson();
                        // The whole response is mapped, not just the statement; the header and
                        // detail values below all come from its statement part.
                        TMonthBills tMonthBills = gson.fromJson(json.toString(), TMonthBills.class);

                        // Month and range are written before the emptiness check, so they are set
                        // even when the no-bill view ends up showing.
                        tv_month.setText(tMonthBills.getStatement().getMonth());
                        tv_desc.setText(tMonthBills.getStatement().getStart_at() + "-" + tMonthBills.getStatement().getEnd_at());
                        Log.e("getStatement", "" + tMonthBills.getStatement());

                        // A statement object with no fields counts as no bill: the header block is
                        // hidden and the empty view shown instead of a list.
                        if (json.optJSONObject("statement").length() != 0) {
                            TMonthBills.StatementBean ss = tMonthBills.getStatement();

                            List<TMonthBills.StatementBean.NewBalanceBean> listssss = ss.getNew_balance();
                            if (listssss.size() != 0) {
                                for (int i = 0; i < listssss.size(); i++) {
                                    // Only CNY balances are shown, and the last match wins. For
                                    // balances [USD, CNY], tv_money reads "CNY:" followed by the
                                    // CNY amount.
                                    if (StringTools.equals(listssss.get(i).getCurrency(), "CNY")) {
                                        String sss = listssss.get(i).getCurrency() + ":" + listssss.get(i).getAmount();
                                        tv_money.setText(sss);
                                    }
                                }
                            }

                            // The old rows are dropped before the new detail rows are added, and a
                            // new adapter is set each time.
                            lists.clear();
                            lists.addAll(ss.getDetail());

                            MyAdapter<TMonthBills.StatementBean.DetailBean> myAdapter = new MyAdapter<TMonthBills.StatementBean.DetailBean>(lists, R.layout.item_month_this) {
                                @Override
                                public void bindView(ViewHolder holder, TMonthBills.StatementBean.DetailBean obj) {
                                    // The row layout is shared with the past-bill list; detail
                                    // rows hide its image.
                                    holder.setVisibility(R.id.img,View.GONE);
                                    holder.setText(R.id.tv_datas, obj.getPost_date());
                                    holder.setText(R.id.tv_desics, obj.getDescription());
                                    // Currency and amount are joined with no separator.
                                    holder.setText(R.id.tv_money, obj.getSett_curr() + obj.getSett_amount());
                                }
                            };

                            listView.setAdapter(myAdapter);
                        } else {
                            rl_this_month.setVisibility(View.GONE);
                            rl_no_bill.setVisibility(View.VISIBLE);


                        }
                    } else {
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
            // Offline, no callback will run, so the indicator must be closed here before the
            // alert.
            PackTools.closeWaiting();
            PackTools.ShowAlert(getContext(), "请先检查网络");
        }


    }


    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
