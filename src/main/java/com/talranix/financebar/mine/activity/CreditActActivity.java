/*
 * Shows a grid of bank cards whose activation pages can be opened, loaded by one signed POST
 * request. initData binds the adapter to the shared progressBeans list and calls getProgressData,
 * whose success callback keeps only items with a non-empty wap_activate_url, appends them to that
 * list and notifies the adapter. A tap on a grid cell reads the same list by position and opens
 * BaseWebActivity with that entry's URL, bank name and hidden value. initView must run before
 * initListener and initData, because both use the views it looks up.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.BaseWebActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditActActivity extends BaseActivity implements View.OnClickListener {

    private GridView grid_progress;
    private CardActAdapter progressAdapter;
    /**
     * Raw list shared by the adapter, the click handler and the network callback; it is only
     * appended to, so grid positions line up with list indices.
     */
    private List progressBeans = new ArrayList();
    private ImageView icon_back;
    private Context mContext = this;

    @Override
    protected int getLayout() {
        return R.layout.activity_credit_act;
    }

    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(getResources().getText(R.string.credit_act));
        grid_progress = ((GridView) findViewById(R.id.grid_progress));
        icon_back = (ImageView) findViewById(R.id.title_back_iv);

    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
        grid_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes progressBeans directly, which holds because the adapter was
                // given this same list instance.
                ProgressBean progressBean = (ProgressBean) progressBeans.get(position);
                String prg_url = progressBean.getWap_activate_url().toString();
                if (StringTools.isNotEmpty(prg_url)) {
                    Intent intent = new Intent(getBaseContext(), BaseWebActivity.class);
                    intent.putExtra("url", prg_url);
                    intent.putExtra("title", progressBean.getBank_name());
                    // The "js" extra carries the item's hidden field, not a script read from the
                    // bean.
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
        // The adapter gets the list itself rather than a copy made here, so a later addAll
        // followed by notifyDataSetChanged is enough to refresh the grid.
        progressAdapter = new CardActAdapter(getBaseContext(), progressBeans);
        grid_progress.setAdapter(progressAdapter);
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
     * 进度查询卡活动
     */
    private void getProgressData() {
        PackTools.ShowWaiting(this);
        // Items are first collected in this local list and added to progressBeans in one addAll
        // once the loop has finished.
        final List<ProgressBean> list = new ArrayList<>();
        String bankUrl = NetConfigs.ProCreditUrl + UserUtils.getCity(this);
        // Time is in whole seconds, and the same value is sent as auth_tms and hashed into the
        // signature, so both stay consistent; with time 1000 and key "k", key2 becomes "1000k".
        long time = System.currentTimeMillis() / 1000;
        final String key = UserUtils.getKey(this);
        final String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            String key2 = (time + key);
            // signature: middle 16 hex chars of md5(time + key)
            final String auth_dsig = MD5Util.md5(key2).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest(bankUrl, String.class, new OnVolleyResponseListener<String>() {

            @Override
            public void onError(VolleyError error) {
                Log.e("进度查询()", error.toString());
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("进度查询()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt yields 0 when rs_code is missing, which sends the response to the
                    // rs_msg branch unless the success code is 0.
                    int code = json.optInt("rs_code");
                    PackTools.closeWaiting();
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        JSONArray arr = json.getJSONArray("items");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = (JSONObject) arr.get(i);
                            // getString throws when an item has no wap_activate_url key; the catch
                            // then skips addAll, so entries collected before that item are never
                            // shown.
                            if (StringTools.isNotEmpty(object.getString("wap_activate_url"))) {
                                ProgressBean progressBean = new ProgressBean();
                                progressBean.setBank_name(object.optString("bank_name"));
                                progressBean.setBank_id(object.optString("bank_id"));
                                progressBean.setBank_img(object.optString("bank_img"));
                                progressBean.setPrg_url(object.optString("prg_url"));
                                progressBean.setWap_prg_url(object.optString("wap_prg_url"));
                                progressBean.setHidden(object.optString("hidden"));
                                progressBean.setWap_activate_url(object.optString("wap_activate_url"));
                                list.add(progressBean);
                            }
                        }
                        progressBeans.addAll(list);
                        progressAdapter.notifyDataSetChanged();
                    } else {
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Without a network the request is never enqueued, so the waiting indicator has to be
        // closed here.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.closeWaiting();
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
        }
    }

}
