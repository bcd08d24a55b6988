/*
 * Shows a grid of banks whose application progress can be checked, loaded from the server when the
 * screen starts. getProgressData posts a signed request and keeps only the items with a non-empty
 * wap_prg_url. It appends them to the list the CardActAdapter was built on and refreshes the grid.
 * Tapping a cell opens BaseWebActivity with that bank's progress URL, name and hidden value. An
 * offline reply shows one reused ConfirmDialog, whose confirm button logs the user out and returns
 * to MainActivity.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.BaseWebActivity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.mine.adapter.CardActAdapter;
import com.talranix.financebar.mine.bean.ProgressBean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进度查询的一级页面
 */
@SuppressWarnings("ALL")
public class ProCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView icon_back;
    private GridView grid_progress;
    /**
     * A raw list shared by reference with cardActAdapter and filled in place, so grid positions
     * index straight into it.
     */
    private List progressBeans = new ArrayList();
    private CardActAdapter cardActAdapter;
    private Context mContext = this;
    /**
     * Created on the first offline reply and reused afterwards.
     */
    private ConfirmDialog dialog;
    @Override
    protected int getLayout() {
        return R.layout.activity_credit_act;
    }
    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(getResources().getText(R.string.credit_pro));

        grid_progress = (GridView) findViewById(R.id.grid_progress);
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        // The adapter receives the list while it is still empty; the data arrives later and is
        // shown through notifyDataSetChanged.
        cardActAdapter = new CardActAdapter(getBaseContext(), progressBeans);
        grid_progress.setAdapter(cardActAdapter);
    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
        grid_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches progressBeans because the adapter reads this same list,
                // which holds only the filtered items.
                ProgressBean progressBean = (ProgressBean) progressBeans.get(position);
                String prg_url = progressBean.getWap_prg_url().toString();
                // An empty URL shows an alert and opens nothing.
                if (StringTools.isNotEmpty(prg_url)) {
                    Intent intent = new Intent(getBaseContext(), BaseWebActivity.class);
                    intent.putExtra("url", prg_url);
                    intent.putExtra("title", progressBean.getBank_name());
                    // Passes the item's hidden value under the "js" key.
                    intent.putExtra("js", progressBean.getHidden());
                    startActivity(intent);
                } else {
                    PackTools.ShowAlert(getBaseContext(), "页面暂时无效");
                }
            }
        });
    }

    @Override
    public void initData() {
        // Each call appends to progressBeans rather than replacing its contents.
        getProgressData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                finish();
                break;

        }
    }

    /**
     * 获取进度查询的数据
     */
    private void getProgressData() {
        // This waiting indicator is closed in onError, after a reply parses, or when there is no
        // network.
        PackTools.ShowWaiting(this);
        // Items are collected here first and appended in one step after the loop.
        final List<ProgressBean> beans = new ArrayList<>();
        String bankUrl = NetConfigs.ProCreditUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            // Same signature as the other requests: characters 8 through 23 of md5 over the
            // seconds value followed by the key.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");

        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl,
                String.class, new OnVolleyResponseListener<String>() {


            @Override
            public void onError(VolleyError volleyError) {
                Log.e("进度查询()",
                        volleyError.toString());
                PackTools.closeWaiting();

            }

            @Override
            public void onSuccess(String response) {
                Log.e("进度查询()",
                        response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    // Closed once the reply parses as JSON, before its code is checked.
                    PackTools.closeWaiting();
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        JSONArray arr = json.getJSONArray("items");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = (JSONObject) arr.get(i);
                            // getString throws when this key is missing, which aborts the whole
                            // loop so nothing is appended; an empty value skips only this item.
                            String wap_prg_url = object.getString("wap_prg_url");
                            if (StringTools.isNotEmpty(wap_prg_url)) {
                                ProgressBean progressBean = new ProgressBean();
                                // The remaining fields use optString, so missing ones become empty
                                // strings.
                                progressBean.setBank_name(object.optString("bank_name"));
                                progressBean.setBank_id(object.optString("bank_id"));
                                progressBean.setBank_img(object.optString("bank_img"));
                                progressBean.setPrg_url(object.optString("prg_url"));
                                progressBean.setWap_prg_url(object.optString("wap_prg_url"));
                                progressBean.setHidden(object.optString("hidden"));

                                beans.add(progressBean);

                            }

                        }
                        progressBeans.addAll(beans);
                        // Needed because the list was changed in place, and the adapter has to be
                        // told to redraw.
                        cardActAdapter.notifyDataSetChanged();
                    } else if (code == NetConfigs.OFFLINECODE) {
                        // The dialog and its listener are set up only on the first offline reply;
                        // later ones just reshow it if hidden.
                        if (dialog == null) {
                            dialog = new ConfirmDialog(mContext);
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
                            dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void ok() {
                                    NetConfigs.IS_LOGIN = 0;
                                    NetConfigs.IS_SHOW_MAIN = 1;
                                    NetConfigs.Show_H5= 0;
                                    RongbarApplication.getInstance().logout();
                                    PackTools.saveObject(mContext, "user", null);
                                    openActivity(MainActivity.class);
                                    SharedPreferences userSp =  mContext.getSharedPreferences(
                                            "RongBarUser", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = userSp.edit();
                                    // Clears the stored user preferences synchronously before the
                                    // dialog closes.
                                    editor.clear().commit();
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }

                        }
                    }  else {
                        // Any other code shows the server message; a missing rs_msg throws into
                        // the catch.
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            // Closes the indicator opened at the start, since no request is queued and no callback
            // will run.
            PackTools.closeWaiting();
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
        }
    }
}
