/*
 * Lists the credit cards the user has applied for. initView binds a ListView to an ApplyedAdapter
 * built over wantApplyBeans. initData calls getWantCredit, which posts a signed request and, on
 * success, turns each "items" entry into a WantApplyBean with Gson and appends it to that same
 * list before notifying the adapter. Tapping a row opens CreditDetailActivity for that card. An
 * offline rs_code shows a reused dialog that clears login state and returns to MainActivity, and
 * the list is emptied in onDestroy.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.homepage.activity.CreditDetailActivity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.mine.adapter.ApplyedAdapter;
import com.talranix.financebar.mine.bean.WantApplyBean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyedCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView icon_back;
    /**
     * Set from the "count" field of each successful response.
     */
    private int pageSum;
    private ListView listview_applyed;
    /**
     * The adapter shares this list object, so rows change only by changing this list and calling
     * notifyDataSetChanged; assigning a new list to the field would detach it from the adapter.
     */
    private List<WantApplyBean> wantApplyBeans = new ArrayList<>();
    private int page = 1;
    private Boolean isLoad = true;
    private ApplyedAdapter applyedAdapter;
    private RelativeLayout loan_no_more_rl, nodata;
    /**
     * Holds the activity itself for the dialog, preference access, request parameters and
     * analytics calls.
     */
    private Context mContext = this;
    private ConfirmDialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_applyed_card;
    }

    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(getResources().getText(R.string.apply_record));
        listview_applyed = (ListView) findViewById(R.id.listview_applyed);
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        // The adapter is built over the same list object that getWantCredit fills later.
        applyedAdapter = new ApplyedAdapter(getBaseContext(), wantApplyBeans);
        listview_applyed.setAdapter(applyedAdapter);
        // getWantCredit shows or hides this view depending on whether a response had any items.
        loan_no_more_rl = (RelativeLayout) findViewById(R.id.loan_no_more_rl);

    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
        listview_applyed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //在listview的itemid里就是可以传递position(注意如果使用了头部视图的话position要减1)
                WantApplyBean creditBean = wantApplyBeans.get(position);
                // The detail screen receives the tapped card's id under "cardId" and an isShow of
                // 0. The analytics event is sent after the activity has been started.
                Intent intent = new Intent(getBaseContext(), CreditDetailActivity.class);
                intent.putExtra("cardId", creditBean.getCard_id());
                intent.putExtra("isShow", 0);
                startActivity(intent);
                MobclickAgent.onEvent(mContext, "10011");
            }
        });
    }

    @Override
    public void initData() {
        // Requests the application record, passing 1 as the page number.
        getWantCredit(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
        }
    }

    private void getWantCredit(int page) {
        // The waiting indicator opens first and is closed on the error path, the success path and
        // the no-network branch below.
        PackTools.ShowWaiting(this);
        /*期望信用卡 actives */

        List<WantApplyBean> list = new ArrayList<>();
        // The URL is the endpoint followed directly by the user's city value.
        String bankUrl = NetConfigs.WantAcrdUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Same signing as the fragment's requests: characters 8 to 23 of md5 over the time
            // followed by the key, with the same time sent in auth_tms.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {


            @Override
            public void onError(VolleyError volleyError) {
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(String response) {
                PackTools.closeWaiting();
                try {
                    JSONObject json = new JSONObject(response);
                    final int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        Log.e("申请记录", response.toString());
                        try {
                            // getString throws JSONException when "count" is absent, which skips
                            // all item parsing for this response; otherwise the value is parsed as
                            // a decimal integer.
                            String count = json.getString("count");
                            pageSum = Integer.parseInt(count);
                            JSONArray arr = json.getJSONArray("items");
                            Log.d("arr", arr.toString());
                            for (int i = 0; i < arr.length(); i++) {
                                // Each array element is turned back into JSON text and mapped onto
                                // WantApplyBean fields by a fresh Gson instance.
                                Gson gson = new Gson();
                                Log.d("i", "" + i);
                                final WantApplyBean wantApplyBean = gson.fromJson(arr.get(i).toString(), WantApplyBean.class);
                                Log.d("wantApplyBean", wantApplyBean.toString());
                                list.add(wantApplyBean);
                            }
                            // An empty items array shows the no-more view and leaves the list as
                            // it is. Otherwise the parsed beans are appended, so a second call
                            // adds rows after the existing ones instead of replacing them.
                            if (arr.length() == 0) {
                                loan_no_more_rl.setVisibility(View.VISIBLE);

                            } else {
                                wantApplyBeans.addAll(list);
                                Log.d("wantApplyBeans", wantApplyBeans.toString());
                                applyedAdapter.notifyDataSetChanged();
                                loan_no_more_rl.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (code == NetConfigs.OFFLINECODE) {
                        //跳转 弹框提示后退出
                        if (dialog == null) {
                            dialog = new ConfirmDialog(mContext);
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
                            dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void ok() {
                                    // Confirm resets the static login flags, logs out through the
                                    // application, drops the saved "user" object, starts
                                    // MainActivity and wipes the "RongBarUser" preferences, then
                                    // dismisses the dialog.
                                    NetConfigs.IS_LOGIN = 0;
                                    NetConfigs.IS_SHOW_MAIN = 1;
                                    NetConfigs.Show_H5 = 0;
                                    RongbarApplication.getInstance().logout();
                                    PackTools.saveObject(mContext, "user", null);
                                    openActivity(MainActivity.class);

                                    SharedPreferences userSp = mContext.getSharedPreferences("RongBarUser", 0);
                                    userSp.edit().clear().commit();
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else {
                            if (!dialog.isShowing())
                                dialog.show();
                        }
                    } else {
                        // Any other code shows rs_msg as an alert; if rs_msg is missing, getString
                        // throws and the catch below only prints the error.
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // The network check runs after the request is built, so with no connection nothing is
        // queued, an alert is shown and the indicator closes.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);

            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
            PackTools.closeWaiting();
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the list the adapter shares when the activity is destroyed.
        if (wantApplyBeans != null && wantApplyBeans.size() > 0)
            wantApplyBeans.clear();
        super.onDestroy();
    }
}
