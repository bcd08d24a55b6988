/*
 * Lists the user's bound credit cards and routes a tapped card to one of two detail screens. Each
 * onResume clears the list and posts a signed request with has_list set to 1. The success callback
 * parses the "items" array into BindCreditBean objects, appends them to the adapter's backing list
 * and refreshes it. A card whose is_spider_statement is 0 opens BillDetelHandActivity with its id,
 * bank name and number; any other value opens BillDetailMailActivity with the whole bean. An
 * offline response code shows one reused, non-cancelable dialog whose confirm button clears the
 * login state and opens MainActivity.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.mine.adapter.BillsAdapter;
import com.talranix.financebar.mine.bean.BindCreditBean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created on the first offline response and reused afterwards; later offline responses only
     * show it again when it is hidden.
     */
    private ConfirmDialog dialog;
    private ImageView icon_back;
    private RelativeLayout rl_add_credit;
    private NoScrollListView list_bill;
    private BillsAdapter billsAdapter;
    /**
     * Passed to BillsAdapter and changed only in place, with clear and addAll followed by
     * notifyDataSetChanged.
     */
    private List<BindCreditBean> lists = new ArrayList<>();
    private Context mContext = this;

    @Override
    protected int getLayout() {
        return R.layout.activity_bills;
    }

    @Override
    public void initView() {
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(getResources().getText(R.string.credit_bills));

        list_bill = (NoScrollListView) findViewById(R.id.list_bill);
        rl_add_credit = (RelativeLayout) findViewById(R.id.rl_add_credit);

        // 账单适配器
        billsAdapter = new BillsAdapter(getBaseContext(), lists);
        list_bill.setAdapter(billsAdapter);
        list_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BindCreditBean bindCreditBean = lists.get(i);
                // The click position indexes lists directly, so it must match the adapter's order;
                // the is_spider_statement value decides the detail screen.
                if (lists.get(i).getIs_spider_statement() == 0) {
                    Intent intent = new Intent(BillsActivity.this, BillDetelHandActivity.class);
                    intent.putExtra("cardId", bindCreditBean.getId());
                    intent.putExtra("bankName", bindCreditBean.getBank_name());
                    intent.putExtra("cardNum", bindCreditBean.getBank_num());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BillsActivity.this, BillDetailMailActivity.class);
                    intent.putExtra("bindCreditBean", bindCreditBean);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
        rl_add_credit.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes cards added or deleted on other screens show on return.
        getBindData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_add_credit:
                openActivity(AddCreditAcitvity.class);
                break;
            case R.id.title_back_iv:
                finish();
                break;

        }
    }


    public void getBindData() {

        PackTools.ShowWaiting(this);
        // Cleared before the request, so the list stays empty when the request fails or there is
        // no network.
        lists.clear();
        // 解析后的数据集
        final List<BindCreditBean> bindCreditBeans = new ArrayList<>();
        String bankUrl = NetConfigs.OwnCreditUrl + UserUtils.getCity(this);
        // 生成的 MD5效验码
        long time = (System.currentTimeMillis() / 1000);
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        //要传递的参数
        Map<String, String> params = new HashMap<>();


        try {
            // MD5 of the seconds timestamp joined with the user key, cut to the 16 characters at
            // indexes 8 through 23.
            String auth_dsig = MD5Util.md5(time +
                    key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            params.put("has_list", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("账单列表失败()", volleyError.toString());
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("账单列表成功()", response);
                try {
                    final JSONObject json = new JSONObject(response);


                    int code = json.optInt("rs_code");
                    PackTools.closeWaiting();
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        // Parsing and the adapter refresh run on the UI thread; a JSONException
                        // partway through leaves out the remaining items and the refresh.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray arr = json.getJSONArray("items");
                                    for (int i = 0; i < arr.length(); i++) {
                                        Gson gson = new Gson();
                                        BindCreditBean bindCreditBean = gson.fromJson(arr.get(i).toString(), BindCreditBean.class);
                                        bindCreditBeans.add(bindCreditBean);
                                    }
                                    lists.addAll(bindCreditBeans);
                                    billsAdapter.notifyDataSetChanged();
                                    PackTools.closeWaiting();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (code == NetConfigs.OFFLINECODE) {
                        if (dialog == null) {
                            dialog = new ConfirmDialog(mContext);
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setConfirmText(json.optString("rs_msg"),
                                    "确定", "");
                            dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void ok() {
                                    //                登陆失效
                                    NetConfigs.IS_LOGIN = 0;
                                    // Resets the global login flags, logs out through the
                                    // application object, clears the saved "user" object and the
                                    // "RongBarUser" preferences, then opens MainActivity.
                                    NetConfigs.IS_SHOW_MAIN = 1;
                                    NetConfigs.Show_H5 = 0;
                                    RongbarApplication.getInstance().logout();
                                    PackTools.saveObject(mContext, "user", null);

                                    openActivity(MainActivity.class);
                                    SharedPreferences userSp = mContext.getSharedPreferences("RongBarUser", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = userSp.edit();
                                    editor.clear().commit();
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else if (!dialog.isShowing()) {
                            // Shown again only when hidden, so repeated offline responses never
                            // stack dialogs.
                            dialog.show();
                        }


                    } else {
                        // Any other code shows the server's rs_msg.
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Unlike the detail screen, a missing network is reported to the user here.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
            PackTools.closeWaiting();
        }

    }



}
