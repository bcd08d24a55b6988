/*
 * Shows the signed-in user's loan list in a ListView. initData calls getLoanList, which sends a
 * POST to the loan-list endpoint with the city appended to the URL and a set of auth_* fields. The
 * JSON reply is handled in one of three ways. On success the items are parsed with Gson into the
 * loanItemBeanArrayList field and bound through a MyAdapter, or an empty-state layout is shown if
 * there are none. An offline code opens a one-time logout dialog that clears the stored session
 * and goes back to MainActivity. Any other code shows the server message and the empty-state
 * layout.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.adapter.MyAdapter;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.mine.bean.LoanItemBean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanMineActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the parsed loans and backs the adapter. Nothing here clears it, so each successful
     * call to getLoanList appends to what is already there.
     */
    private ArrayList<LoanItemBean> loanItemBeanArrayList = new ArrayList<>();
    private ImageView icon_back;
    private ListView list_loan;
    private RelativeLayout loan_no_more_rl;
    private Context mContext = this;
    /**
     * Built lazily the first time an offline code arrives and then reused, so repeated offline
     * replies never stack more than one logout dialog.
     */
    private ConfirmDialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_loan_mine_activiy;
    }

    @Override
    public void initView() {
        // The response callback in getLoanList uses these views, so they must be looked up before
        // any reply can arrive.
        icon_back= (ImageView) findViewById(R.id.title_back_iv);
        TextView tv_title= (TextView) findViewById(R.id.title_tv);
        tv_title.setText(getResources().getText(R.string.mine_loan));
        list_loan= (ListView) findViewById(R.id.list_loan);
        loan_no_more_rl= (RelativeLayout) findViewById(R.id.loan_no_more_rl);

    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getLoanList();
    }

    /**
     * 获取我的贷款列表
     */
    private void getLoanList() {
         // Every path below closes this waiting indicator: both callbacks, and the no-network
         // branch.
         PackTools.ShowWaiting(this);
            final List<LoanItemBean> list = new ArrayList<>();

            final String bankUrl = NetConfigs.MyLoanLIstUrl
                    + UserUtils.getCity(this);
            // Unix time in seconds. It is sent as auth_tms and is also part of the signature
            // input, so both must come from this same value.
            final long time = System.currentTimeMillis() / 1000;
            final String key = UserUtils.getKey(this);
            final String did = UserUtils.getDid(this);
            Map<String, String> params = new HashMap<>();
            try {
                // The signature input is the seconds value joined to the user key as text. For
                // example, 1234 and key "k" hash "1234k". Characters 8 to 23 of the digest string
                // (16 characters) become auth_dsig. If this step throws, the map is still empty
                // and the request is sent without any auth fields.
                String s = MD5Util.md5(time + key);
                final String auth_dsig = s.substring(8, 24);
                params.put("auth_did", did);
                params.put("auth_uid", UserUtils.getUid0(mContext));
                params.put("auth_tms", String.valueOf(time));
                params.put("auth_dsig", auth_dsig);
                params.put("auth_debug", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Volley delivers the reply as a raw String, which is parsed by hand in onSuccess.
            PostRequest<String> LoginRequest = new PostRequest<>(
                    bankUrl, String.class,
                    new OnVolleyResponseListener<String>() {
                        @Override
                        public void onError(VolleyError paramVolleyError) {
                            Log.e("贷款列表失败()", paramVolleyError.toString());
                            PackTools.closeWaiting();
                        }

                        @Override
                        public void onSuccess(String response) {
                            PackTools.closeWaiting();
                            JSONObject json;
                            Log.e("贷款列表成功()", response);
                            Log.e("贷款列表", response.toString());

                            try {
                                json = new JSONObject(response);
                                // optInt returns 0 when rs_code is missing, so a reply without a
                                // code falls into the non-success branches.
                                int code = json.optInt("rs_code");
                                PackTools.closeWaiting();
                                if (code == NetConfigs.SUCCESSEDCODE) {
                                    // getJSONArray throws if "items" is absent. The catch at the
                                    // end swallows that, and the screen then shows neither the
                                    // list nor the empty-state layout.
                                    JSONArray arr = json.getJSONArray("items");
                                    for (int i = 0; i < arr.length(); i++) {
                                        Gson gson = new Gson();
                                        // Each array element is turned back into a JSON string and
                                        // mapped onto LoanItemBean by field name.
                                        LoanItemBean loan = gson.fromJson(arr.get(i).toString(), LoanItemBean.class);
                                        list.add(loan);

                                    }
                                    loanItemBeanArrayList.addAll(list);
                                    // The check uses the accumulated field rather than this
                                    // reply's list, so the empty-state layout appears only when
                                    // nothing has ever been loaded.
                                    if(loanItemBeanArrayList.size()==0){
                                        loan_no_more_rl.setVisibility(View.VISIBLE);
                                    }else{
                                        MyAdapter<LoanItemBean> adapter = new MyAdapter<LoanItemBean>(loanItemBeanArrayList, R.layout.item_loan_list) {
                                            @Override
                                            public void bindView(ViewHolder holder, LoanItemBean obj) {
                                                // The title and icon come from the nested type_info
                                                // object. The icon value is used directly as an
                                                // image resource id.
                                                holder.setText(R.id.tv_title_Loan, obj.getType_info().getName());
                                                // Adding "" turns the amount and the date into text
                                                // whatever their numeric or object types are.
                                                holder.setText(R.id.tv_Loan_sum, obj.getMoney() + "");
                                                holder.setText(R.id.tv_loan_datas, obj.getDate()+ "");
                                                holder.setImageResource(R.id.loan_icon,obj.getType_info().getIcon());
                                            }

                                        };
                                        list_loan.setAdapter(adapter);
                                    }

                                } else {
                                    // The offline code is the only one that ends the session. All
                                    // other non-success codes just show the server message.
                                    if (code == NetConfigs.OFFLINECODE) {
                                        if (dialog==null){
                                        dialog = new ConfirmDialog(
                                                mContext);
                                        // The dialog cannot be cancelled and its cancel() does
                                        // nothing, so ok() is the only way out of it.
                                        dialog.setCancelable(false);
                                        dialog.show();
                                        dialog.setConfirmText(
                                                json.optString("rs_msg"),
                                                "确定", "");
                                        // 长登陆提示框
                                        dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                            @Override
                                            public void ok() {
                                                // Resets the shared NetConfigs flags before logging
                                                // out, so the rest of the app sees the signed-out
                                                // state.
                                                NetConfigs.IS_LOGIN = 0;
                                                NetConfigs.IS_SHOW_MAIN = 1;
                                                NetConfigs.Show_H5 = 0;
                                                RongbarApplication.getInstance().logout();
                                                // Overwrites the stored "user" object with null. The
                                                // "RongBarUser" preferences are then wiped as well,
                                                // so no saved login data is left behind.
                                                PackTools.saveObject(mContext, "user", null);// 清空用户

                                                openActivity(MainActivity.class);

                                                SharedPreferences userSp = mContext.getSharedPreferences("RongBarUser", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = userSp.edit();
                                                editor.clear().commit();
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        });}
                                        else if (!dialog.isShowing()){
                                            // Reached when the dialog already exists but was
                                            // dismissed. It reappears without a listener being
                                            // attached again.
                                            dialog.show();
                                        }
                                    }else{
                                        // getString throws if rs_msg is missing, and the catch
                                        // then skips the empty-state layout as well.
                                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                                        loan_no_more_rl.setVisibility(View.VISIBLE);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
            // Without a network the request is built but never queued. The user only sees the
            // waiting indicator close and an alert.
            if (PackTools.isNetworkAvailable(getBaseContext())) {
                // setParam attaches the auth map to the request before it enters the Volley queue.
                LoginRequest.setParam(params,mContext);
                VolleyManager.addRequest(LoginRequest, null);
            } else {
                PackTools.closeWaiting();
                PackTools.ShowAlert(getBaseContext(), "请先检查网络");
            }

    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back icon is registered, and it just closes the screen.
        switch (v.getId()){
            case R.id.title_back_iv:
                finish();
                break;
        }
    }
}
