/*
 * Lists a card's past bill statements and opens a detail screen for the tapped one. onCreateView
 * inflates the layout, registers a local broadcast receiver and calls getOtherBills. getOtherBills
 * posts a signed request through Volley. Its success callback keeps only items whose
 * is_current_month is 0 and builds a MyAdapter over them. Each "custom-event-name" broadcast
 * repeats the request, the click handler reads from the same lists field the adapter was built on,
 * and onDestroy removes the receiver.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.base.adapter.MyAdapter;
import com.talranix.financebar.mine.activity.OtherBillDetalActvity;
import com.talranix.financebar.mine.bean.OtherBillBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OtherBillFragment extends HeaderViewPagerFragment {

    private Context mContext;
    private ListView listView;
    private String id;
    private RelativeLayout rl_no_bill;


    public OtherBillFragment() {
    }

    /**
     * The id goes into the arguments Bundle as well as the field, because onCreateView reads it
     * back from the arguments. A fragment the framework recreates through the empty constructor
     * gets its arguments restored, but not its fields.
     */
    @SuppressLint("ValidFragment")
    public OtherBillFragment(String id, Context mContext) {
        this.id = id;
        this.mContext = mContext;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    /**
     * Rows behind the list. They are replaced only when a response carries at least one past
     * statement, and the click handler indexes into them by position.
     */
    private ArrayList<OtherBillBean> lists = new ArrayList<>();


    /**
     * Any broadcast matching the filter registered in onCreateView reloads the bills from the
     * server.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            getOtherBills();
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        id = getArguments().getString("id");
        View view = inflater.inflate(R.layout.other_bill,
                container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        rl_no_bill = view.findViewById(R.id.rl_no_bill);

        // Paired with the unregister in onDestroy. Until then, a broadcast sent from elsewhere in
        // the app triggers getOtherBills.
        LocalBroadcastManager.getInstance((getActivity())).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));

        getOtherBills();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes straight into lists because the adapter was built on that
                // list, so the bean sent on is the one for the tapped row.
                OtherBillBean otherBillBean = lists.get(i);

                Intent intent = new Intent(getActivity(), OtherBillDetalActvity.class);
                // This putExtra overload takes the bean only because OtherBillBean is Serializable
                // or Parcelable.
                intent.putExtra("other", otherBillBean);

                startActivity(intent);


            }
        });
        return view;
    }

    private void getOtherBills() {
        // Rows from this response are collected apart from lists, so lists keeps its old contents
        // when no past statement arrives.
        final ArrayList<OtherBillBean> list = new ArrayList<>();

        String bankUrl = NetConfigs.OtherBillUrl + UserUtils.getCity(getActivity());

        // Whole seconds, e.g. 5,500 ms becomes 5. The same value is sent as auth_tms and hashed
        // into auth_dsig.
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(getActivity());
        String did = UserUtils.getDid(getActivity());


        Map<String, String> params = new HashMap<String, String>();
        try {
            // The signature is characters 8 to 23 (16 in all) of the MD5 result over the seconds
            // followed by the key, as one string. If that result is shorter than 24 characters,
            // substring throws before any put, and the catch leaves params empty.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);

            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(getActivity()));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            params.put("id", "" + id);
            params.put("is_need_detail", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
            }

            @Override
            public void onSuccess(String loginInfo) {
                try {
                    JSONObject json = new JSONObject(loginInfo);
                    Log.e("json往期信息------", json.toString());
                    int CODE = json.optInt("rs_code");
                    if (CODE == NetConfigs.SUCCESSEDCODE) {


                        JSONArray jsonArray = json.getJSONArray("items");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Gson gson = new Gson();
                            OtherBillBean otherBillBean1 = gson.fromJson(jsonArray.get(i).toString(), OtherBillBean.class);


                            // Only entries flagged 0 are kept, so an entry marked as the current
                            // month never reaches this list.
                            if (otherBillBean1.getIs_current_month() == 0) {
                                list.add(otherBillBean1);
                            }


                        }
                        // An empty result leaves the previous adapter and rows in place and only
                        // reveals the no-bill view.
                        if (list.size() > 0) {
                            lists.clear();
                            lists.addAll(list);

                            // A new adapter is built on every non-empty load, replacing the one
                            // set before.
                            MyAdapter<OtherBillBean> myAdapter = new MyAdapter<OtherBillBean>(lists, R.layout.item_month_this) {
                                @Override
                                public void bindView(ViewHolder holder, OtherBillBean obj) {

                                            holder.setText(R.id.tv_datas, obj.getMonth());
                                    holder.setText(R.id.tv_desics, obj.getStart_at() + "--" + obj.getEnd_at());

                                    List<OtherBillBean.NewBalanceBean> listss = obj.getNew_balance();
                                    // Every CNY balance writes tv_money, so with several matches
                                    // the last one wins. With no CNY entry, this call leaves
                                    // tv_money unchanged.
                                    if (listss.size() != 0) {
                                        for (int i = 0; i < listss.size(); i++) {
                                            if (StringTools.equals(listss.get(i).getCurrency(), "CNY")) {
                                                String sss = listss.get(i).getCurrency() + "：" + listss.get(i).getAmount();
                                                holder.setText(R.id.tv_money, sss);
                                            }
                                        }
                                    }
                                }

                            };

                            listView.setAdapter(myAdapter);

                            myAdapter.notifyDataSetChanged();
                        } else {
                            rl_no_bill.setVisibility(View.VISIBLE);

                        }
                    } else {
                        // Shows the server's rs_msg. getString throws JSONException if that key is
                        // absent, which the catch below handles.
                        PackTools.ShowAlert(getContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The request is built either way but queued only when a network is available; otherwise
        // only the check_net alert appears.
        if (PackTools.isNetworkAvailable(getContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getContext(), getResources().getString(R.string.check_net));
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
