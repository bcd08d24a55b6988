/*
 * Lets the user pick a card-issuing bank from a list loaded from the server, then returns that
 * choice to the calling screen. initView binds a ListView to an adapter over the shared
 * selectBeans list. initData then sends a signed POST request, and its response fills that list
 * and refreshes the adapter. A tap returns the chosen SelectBean with result code 1, and Back
 * returns result code 2 with no data. A waiting dialog stays up during the request and closes on
 * error, when there is no network, or once the response parses as JSON.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.homepage.bean.BankArryBean;
import com.talranix.financebar.homepage.bean.SelectBean;
import com.talranix.financebar.mine.adapter.BankListAdapter;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *选择开卡银行
 */
public class BelongBankActivity extends BaseActivity {
    private ListView list_belong;
    private BankListAdapter arrayAdapter;
    /**
     * Backing list for the adapter, so the adapter and the click handler read the same list
     * object.
     */
    private List<SelectBean> selectBeans = new ArrayList<SelectBean>();
    private Context mContext = this;


    @Override
    protected int getLayout() {
        return R.layout.activity_blong_bank;
    }

    @Override
    public void initView() {
        list_belong = (ListView) findViewById(R.id.list_belong);
        // The adapter holds the selectBeans reference, so items added to that list later appear
        // once notifyDataSetChanged is called.
        arrayAdapter = new BankListAdapter(getBaseContext(), selectBeans,true);
        list_belong.setAdapter(arrayAdapter);
    }

    @Override
    public void initListener() {
        list_belong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes selectBeans directly, which holds because the adapter is
                // built over that same list.
                SelectBean selectBean = selectBeans.get(position);
                //返回信息
                Bundle bundle = new Bundle();
                // The caller reads the chosen bank from the bundle under the key "s", and result
                // code 1 marks a real selection.
                bundle.putSerializable("s",selectBean);
                Intent it = new Intent();
                it.putExtras(bundle);
                setResult(1, it);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Result code 2 tells the caller that nothing was chosen, and no Intent data goes with it.
        setResult(2);
        finish();
        super.onBackPressed();
    }

    @Override
    public void initData() {
        getBankListData();

    }

    @Override
    protected void onDestroy() {
        // Emptying the list on destroy drops the loaded banks held by the adapter.
        if (selectBeans != null && selectBeans.size() > 0)
            selectBeans.clear();
        super.onDestroy();
    }


    private void getBankListData() {

        PackTools.ShowWaiting(this);
        final List<SelectBean> selectBeans1 = new ArrayList<SelectBean>();
        String url = NetConfigs.ProCreditUrl;
        // The user's city is appended straight onto the endpoint URL, so the list is filtered per
        // city.
        url += UserUtils.getCity(this);
        // The request timestamp is in whole seconds since the epoch, and it is also sent as
        // auth_tms.
        long seconds = System.currentTimeMillis() / 1000;
        String auth_dsig = null;
        String auth_did = UserUtils.getKey(this);
        String DID = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            // The signature hashes the timestamp joined to the stored key, then keeps characters 8
            // through 23, which is 16 characters. If hashing throws, the params added after it are
            // skipped and the request goes out with fewer fields.
            auth_dsig = MD5Util.md5(seconds + auth_did).substring(8, 24);
            params.put("auth_did", DID);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(seconds));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(url, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError error) {

                        Log.e("进度查询()", error.toString());
                        PackTools.closeWaiting();

                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("进度查询()", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("rs_code");
                            // Closing the dialog before the code check means both the success
                            // branch and the error-message branch leave it closed.
                            PackTools.closeWaiting();

                            if (code == NetConfigs.SUCCESSEDCODE) {

                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                for (int i=0; i<jsonArray.length(); i++) {
                                    SelectBean selectBean = new SelectBean();
                                    Gson gson = new Gson();
                                    // Each item is first mapped field by field into a SelectBean
                                    // by Gson.
                                    selectBean = gson.fromJson(jsonArray.get(i).toString(), SelectBean.class);
                                    JSONObject object = (JSONObject)jsonArray.get(i);
                                    // The nested rate array is parsed separately with a TypeToken,
                                    // because a generic List type cannot be passed as a plain
                                    // Class. Items with no array or an empty array keep whatever
                                    // list Gson set.
                                    JSONArray array = object.optJSONArray("stages_rate_arr");
                                    if (array != null && array.length()>0){
                                        Gson gsons = new Gson();
                                        Type type = new TypeToken<List<BankArryBean>>(){}.getType();
                                        List<BankArryBean> list2=gsons.fromJson(array.toString(),type);
                                        selectBean.setList(list2);
                                    }

                                    selectBeans1.add(selectBean);
                                }

                                // Items are added only after the whole array parses, so a
                                // JSONException partway through leaves the shown list unchanged.
                                selectBeans.addAll(selectBeans1);


                                // This must follow addAll, or the ListView would keep its old row
                                // count.
                                arrayAdapter.notifyDataSetChanged();

                                PackTools.closeWaiting();


                            } else {
                                // If rs_msg is missing, getString throws, and the catch below
                                // swallows it without showing an alert.
                                String msg = jsonObject.getString("rs_msg");
                                PackTools.ShowAlert(getBaseContext(), msg);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        // When offline, the request is never queued, so neither callback runs and the dialog has
        // to be closed here.
        if (PackTools.isNetworkAvailable(getBaseContext())) {

            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.closeWaiting();
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
        }

    }


}
