/*
 * Shows the credit-verification screen: a progress bar, a percentile line and a four-row list that
 * CreditAdapter builds from parallel arrays of icons, names, descriptions and per-row values.
 * initView sets the arrays and the row click targets once for each view. onResume then refreshes
 * the numbers each time the fragment becomes visible. When the stored uid is "0" it resets
 * everything to zero; otherwise getAuthorInfor posts a signed request and, on a success code,
 * rebuilds the adapter from the response. The arrays, the click switch and the values array share
 * one row order, so they must change together.
 */
package com.talranix.financebar.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.credit.activity.AuthInformationActivity;
import com.talranix.financebar.credit.activity.UploadPictureOfPersonInfoActivity;
import com.talranix.financebar.credit.adapter.CreditAdapter;
import com.talranix.financebar.main.bean.User;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView; used for intents, UserUtils lookups, toasts and each
     * new CreditAdapter.
     */
    private Context mContext;

    private TextView fc_over_user_tv;
    private CustomProgress progress_bar;
    private SharedPreferences sp;
    private ListView credit_lv;
    private CreditAdapter adapter;
    /**
     * Overwritten by every getAuthorInfor call with the stored key used to sign that request.
     */
    private String key;

    private List<String> list = new ArrayList<>();
    private int[] icons;
    private String[] names;
    private String[] descriptions;
    /**
     * One entry per row, in the same order as names. onResume and the response handler replace the
     * whole array, and a fresh adapter is built from it each time.
     */
    private int[] values = {0, 0, 0, 0};
    private User user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit, container, false);
        mContext = getActivity();
        // initView must run before onResume, because onResume reads progress_bar, fc_over_user_tv,
        // icons, names and descriptions.
        initView(view);
        initData();
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        progress_bar = (CustomProgress) view.findViewById(R.id.progress_bar);
        fc_over_user_tv = (TextView) view.findViewById(R.id.fc_over_user_tv);
        credit_lv = (ListView) view.findViewById(R.id.credit_lv);

        list.add("个人信息");
        list.add("授权认证");
        list.add("图片资料");
        list.add("信用分");

        icons = new int[]{R.mipmap.icon_information, R.mipmap.icon_authorize, R.mipmap.icon_image, R.mipmap.icon_credit_value};
        names = new String[]{"个人信息认证", "消费信息认证", "图片资料", "信用分"};
        descriptions = new String[]{"基本的借款资历判断依据", "帮您有效提升借款额度", "证明您借款资历的真实性", "风险审核重要参考"};
        progress_bar = (CustomProgress) view.findViewById(R.id.progress_bar);
        progress_bar.setWlPaintL(0);
        // Positions 0 to 3 send category extras 1, 2, 4 and 3. Position 2 opens the picture-upload
        // screen and the others open AuthInformationActivity, matching the JSON keys read in
        // getAuthorInfor.
        credit_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent i = new Intent(mContext, AuthInformationActivity.class);
                        i.putExtra("category", 1);
                        startActivity(i);
                        break;
                    case 1:
                        Intent intent = new Intent(mContext, AuthInformationActivity.class);
                        intent.putExtra("category", 2);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(mContext, UploadPictureOfPersonInfoActivity.class);
                        intent1.putExtra("category", 4);
                        startActivity(intent1);
                        break;
                    case 3:
                        // Assigns the variable i declared in case 0, which is legal because all
                        // cases of a switch share one scope.
                        i = new Intent(mContext, AuthInformationActivity.class);
                        i.putExtra("category", 3);
                        startActivity(i);
                        break;
                }
            }
        });
    }


    /**
     * 页面返回结果回调
     *
     * @param requestCode
     * @param resultCode  成功返回的结果码
     * @param data        返回的Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK with request code 104, which forwards to the picture-upload
        // screen with category 4, the same target as row 2.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 104:
                    Intent intent = new Intent(mContext, UploadPictureOfPersonInfoActivity.class);
                    intent.putExtra("category", 4);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("-------------", UserUtils.getUid0(mContext));

        // A uid of "0" is treated as logged out; any other value is sent as auth_uid.
        if (!UserUtils.getUid0(mContext).equals("0")) {
            Log.e("-------------", "1");
            // 已登录 查询网络返回数据
            getAuthorInfor(UserUtils.getUid0(mContext));
            return;
        } else {
            Log.e("-------------", "2");
            // 未登录 信用分重置

            progress_bar.setWlPaintL(0);
            fc_over_user_tv.setText("超过0％的好融用户");
            // A new zeroed array and adapter, so rows from an earlier logged-in response do not
            // stay on screen.
            values = new int[]{0, 0, 0, 0};

            adapter = new CreditAdapter(mContext, icons, names, descriptions, values);
            credit_lv.setAdapter(adapter);
            return;
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
    }

    /**
     * 查询认证信息
     */
    private void getAuthorInfor(String uid) {
        // The city string from UserUtils is appended directly onto the endpoint URL.
        String userAuthInforUrl = NetConfigs.USER_AUTH_INFOR_URL + UserUtils.getCity(mContext);
        long time = System.currentTimeMillis() / 1000;
        key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // The signature is MD5 of the seconds timestamp joined to the stored key as one
            // string, cut to characters 8 up to 24, which gives 16 characters. For example, time
            // 100 and key k hash the string "100k".
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_did", did);
            params.put("auth_uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }


        PostRequest<String> userAuthInforRequest = new PostRequest<String>(userAuthInforUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        Log.e("userAuthInforRequest()=", volleyError.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("userAuthInforRequest", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt returns 0 when rs_code is absent, so a missing code is
                            // compared against SUCCESSEDCODE as 0.
                            int rs_code = json.optInt("rs_code");
                            String rs_msg = json.optString("rs_msg");
                            if (rs_code == NetConfigs.SUCCESSEDCODE) {

                                // completed drives the progress bar and overusers fills the
                                // percentile text; each defaults to 0 when absent.
                                progress_bar.setWlPaintL(json.optInt("completed"));// 进度条
                                fc_over_user_tv.setText("超过" + json.optInt("overusers") + "%的好融用户"); // 好融百分比

                                JSONObject authorized_info = json.getJSONObject("authorized_info");
                                // The keys are read as "1", "2", "4", "3" so that index 2 holds
                                // the picture row (category 4) and index 3 the credit-score row
                                // (category 3), matching names and the click switch. getJSONObject
                                // throws if a key is missing, which lands in the catch and leaves
                                // the previous rows shown.
                                values = new int[]{authorized_info.getJSONObject("1").optInt("unauthorized"),// 个人信息
                                        authorized_info.getJSONObject("2").optInt("unauthorized"),// 消费信息
                                        authorized_info.getJSONObject("4").optInt("unauthorized"),// 图片资料
                                        authorized_info.getJSONObject("3").optInt("unauthorized")};// 信用分

                                adapter = new CreditAdapter(mContext, icons, names, descriptions, values);
                                credit_lv.setAdapter(adapter);
                            } else {
                                // A non-success code shows rs_msg in a long toast and leaves the
                                // current rows unchanged.
                                Toast.makeText(mContext, rs_msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
        // Params are attached before the request is queued; it is added with a null tag.
        userAuthInforRequest.setParam(params, mContext);
        VolleyManager.addRequest(userAuthInforRequest, null);
    }
}
