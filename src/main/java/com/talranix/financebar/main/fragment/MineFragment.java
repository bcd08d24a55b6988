/*
 * Runs the user's personal page: a title bar with no back icon, five rows that each open another
 * screen, a header with phone number and round avatar, and a bill prompt under the bill row. On
 * resume, when the stored uid isn't "0", it sends two signed POST requests, one for the bill
 * prompt and one for user details. Showing the fragment again after it was hidden repeats only the
 * bill request. Both requests build the same auth parameters from the current second, the stored
 * key and the device id. An offline code from the bill request opens a dialog that logs the user
 * out.
 */
package com.talranix.financebar.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.mine.activity.AboutUsActivity;
import com.talranix.financebar.mine.activity.ApplyedCardActivity;
import com.talranix.financebar.mine.activity.BillsActivity;
import com.talranix.financebar.mine.activity.LoanMineActivity;
import com.talranix.financebar.mine.activity.SettingActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.AESUtil;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    private TextView tv_title;
    private ImageView icon_back;
    /**
     * Reassigned in onCreateView; the request helpers read the city, key, device id and uid
     * through this context.
     */
    private Context mContext = getActivity();

    private View loan_rl, credit_bill_rl, credit_record_rl, mine_setting_rl, about_us_rl;
    private String key;
    private TextView head_tv, credit_bill_info;
    private ImageView head_img;
    /**
     * Kept across replies, so a second offline reply reuses this dialog instead of building
     * another.
     */
    private ConfirmDialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Set again here, once the fragment has a host activity, before initView wires the rows.
        mContext = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.title_tv);
        tv_title.setText("我的");
        icon_back = (ImageView) view.findViewById(R.id.title_back_iv);
        // Hidden because this page offers no back action in the shared title bar.
        icon_back.setVisibility(View.GONE);
        loan_rl = view.findViewById(R.id.loan_rl);
        credit_bill_rl = view.findViewById(R.id.credit_bill_rl);
        credit_record_rl = view.findViewById(R.id.credit_record_rl);
        mine_setting_rl = view.findViewById(R.id.mine_setting_rl);
        about_us_rl = view.findViewById(R.id.about_us_rl);
        head_tv = (TextView) view.findViewById(R.id.head_tv);
        credit_bill_info = (TextView) view.findViewById(R.id.credit_bill_info);
        head_img = (ImageView) view.findViewById(R.id.head_img);
        // Runs only after all five row views are found, since initListener calls a method on each
        // of them.
        initListener();
    }

    //获取账单提示信息
    private void getCardInfo(String uids) {
        new ArrayList<>();
        // Bill endpoint with the stored city appended to the URL.
        String bankUrl = NetConfigs.OwnCreditUrl + UserUtils.getCity(mContext);
        // Whole seconds; the same value feeds auth_tms and the signature below, so the two always
        // match.
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Signature is the 16 characters from index 8 up to 24 of the MD5 of the seconds
            // followed by the key, e.g. time 1000 and key k hash the string "1000k".
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", uids);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            // has_list is sent only with this bill request; getUserInfo sends the same auth fields
            // without it.
            params.put("has_list", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {


            @Override
            public void onError(VolleyError volleyError) {
                Log.e("获取的账单信息", volleyError.toString());
            }

            @Override
            public void onSuccess(String response) {

                try {
                    final JSONObject json = new JSONObject(response);
                    final int code = json.optInt("rs_code");
                    Log.e("获取的账单信息", response.toString());
                    // Closes the waiting indicator before the attachment check, so it closes even
                    // when the fragment has been detached.
                    PackTools.closeWaiting();
                    if (getActivity() == null) return;
                    // Only the success and offline codes are handled; any other rs_code leaves the
                    // bill row as it was.
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        String jsons = json.optString("prompt");
                        // A non-empty prompt is shown and the row grows to 70dp; an empty or
                        // missing prompt (optString gives "") clears the text and shrinks it to
                        // 45dp.
                        if (!TextUtils.isEmpty(jsons)) {
                            credit_bill_info.setText(jsons);
                            credit_bill_info.setVisibility(View.VISIBLE);
                            // This cast needs the row's parent to be a LinearLayout; other layout
                            // params would throw ClassCastException.
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) credit_bill_rl.getLayoutParams();// 取账单条目当前的布局参数  
                            linearParams.height = PackTools.dip2px(getContext(), 70);// 有提示时高度设为70dp    
                            credit_bill_rl.setLayoutParams(linearParams);// 应用设置好的布局参数
                        } else {
                            credit_bill_info.setText("");
                            credit_bill_info.setVisibility(View.GONE);
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) credit_bill_rl.getLayoutParams();// 取账单条目当前的布局参数  
                            linearParams.height = PackTools.dip2px(mContext, 45);// 无提示时高度设为45dp    
                            credit_bill_rl.setLayoutParams(linearParams);// 应用设置好的布局参数
                        }
                    } else if (code == NetConfigs.OFFLINECODE) {
                        // Built only on the first offline reply and made non-cancelable, so the
                        // user must press confirm to leave this state.
                        if (dialog == null) {
                            dialog = new ConfirmDialog(getActivity());
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
                            dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void ok() {
                                    // Resets the shared login flags, logs out, drops the saved
                                    // user object, opens MainActivity, then clears the RongBarUser
                                    // preferences before closing the dialog.
                                    NetConfigs.IS_LOGIN = 0;
                                    NetConfigs.IS_SHOW_MAIN = 1;
                                    NetConfigs.Show_H5 = 0;
                                    RongbarApplication.getInstance().logout();
                                    PackTools.saveObject(getActivity(), "user", null);
                                    openActivity(MainActivity.class);
                                    SharedPreferences userSp = getActivity().getSharedPreferences("RongBarUser", 0);
                                    userSp.edit().clear().commit();
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else {
                            // Later offline replies only re-show the kept dialog when it isn't
                            // visible, so dialogs never stack.
                            if (!dialog.isShowing())
                                dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        LoginRequest.setParam(params, mContext);

        VolleyManager.addRequest(LoginRequest, null);

    }

    /**
     * All five rows share this fragment as listener; onClick chooses the screen by view id.
     */
    private void initListener() {
        loan_rl.setOnClickListener(this);
        credit_bill_rl.setOnClickListener(this);
        credit_record_rl.setOnClickListener(this);
        mine_setting_rl.setOnClickListener(this);
        about_us_rl.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes only when becoming visible; unlike onResume it doesn't skip uid "0" and
        // doesn't reload user info.
        if (!hidden) {
            String uid = UserUtils.getUid0(mContext);
            getCardInfo(uid);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        String uid = UserUtils.getUid0(mContext);
        Log.e("user的uid", uid.toString());
        // Uid "0" counts as logged out, so neither request is sent and the header keeps its
        // current content.
        if (!StringTools.isEquals(uid, "0")) {
            getCardInfo(uid);
            getUserInfo(uid);
        }
        super.onResume();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Each row id maps to one screen; any other view id is ignored.
        switch (v.getId()) {
            case R.id.loan_rl:
                openActivity(LoanMineActivity.class);
                break;
            case R.id.credit_bill_rl:
                openActivity(BillsActivity.class);
                break;
            case R.id.credit_record_rl:
                openActivity(ApplyedCardActivity.class);
                break;
            case R.id.mine_setting_rl:
                openActivity(SettingActivity.class);
                break;
            case R.id.about_us_rl:
                openActivity(AboutUsActivity.class);
                break;
            default:
                break;
        }
    }

    //传入目标类跳转界面
    public void openActivity(Class<?> activity) {
        // Starts the target with a plain Intent and no extras; the logout dialog also returns to
        // MainActivity this way.
        Intent intent = new Intent(getContext(), activity);
        startActivity(intent);
    }


    //获取个人页的用户基本信息
    private void getUserInfo(String uid) {

        // User-info endpoint, again with the stored city appended.
        String bankUrl = NetConfigs.UserInfoUrl + UserUtils.getCity(mContext);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Same signature scheme as getCardInfo: chars 8 to 23 of the MD5 of seconds plus key.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", uid);
            params.put("auth_debug", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {


            @Override
            public void onError(VolleyError volleyError) {
            }

            @Override
            public void onSuccess(String response) {
                Log.e("用户信息的获取", response.toString());
                // Returns before parsing when detached, whereas the bill callback parses and
                // closes the waiting indicator first.
                if (getActivity() == null) return;
                try {
                    JSONObject json = new JSONObject(response);
                    final int code = json.optInt("rs_code");

                    if (code == NetConfigs.SUCCESSEDCODE) {
                        // The mobile field arrives encrypted; it is decrypted with the stored key
                        // and formatted by handlePhoneNumber. A decrypt failure is only logged and
                        // leaves the header text unchanged.
                        if (!TextUtils.isEmpty(json.optString("mobile"))) {
                            String key = UserUtils.getKey(mContext);
                                 /*解密*/
                            String phone;
                            try {
                                phone = AESUtil.getInstance().decrypt(key, json.optString("mobile"));
                                head_tv.setText(StringTools.handlePhoneNumber(phone));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Stores the avatar URL in the shared NetConfigs field before loading it.
                        NetConfigs.IMAG_URI = json.optString("avatar");
                        // Loaded as a center-cropped bitmap with the default head icon as
                        // placeholder; setResource wraps the result in a circular drawable so the
                        // avatar shows round.
                        Glide.with(getActivity()).load(NetConfigs.IMAG_URI).asBitmap().centerCrop().placeholder(R.mipmap.head_icon).into(new BitmapImageViewTarget(head_img) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                head_img.setImageDrawable(circularBitmapDrawable);


                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Attaches the auth map to the request, then queues it through VolleyManager.
        LoginRequest.setParam(params, mContext);
        VolleyManager.addRequest(LoginRequest, null);

    }

}
