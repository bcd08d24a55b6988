/*
 * Confirms that the logged-in user still owns the phone number stored for the account before
 * letting them change it. The number field is filled from UserUtils and locked. The user taps to
 * request an SMS code, then submits the code, and each step posts a signed form through
 * VolleyManager. A successful code request starts a 90-second TimeCount that keeps the send button
 * disabled. changePhoneData opens PhoneChangeActivity only when the server reports the number as
 * both existing and matching. Both request callbacks share one ConfirmDialog for the offline
 * reply, and its confirm button logs the user out and returns to MainActivity.
 */
package com.talranix.financebar.mine.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.main.MainActivity;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class PhoneSetActivity extends BaseActivity implements View.OnClickListener {


    //初始化控件
    private View back_title;
    private EditText et_phone_num, et_vercode;
    private TextView tv_send_vercode, te_title;
    private Button btn_phone_sure;
    private RelativeLayout delate_phone_icon;
    /**
     * Context captured when the activity is constructed, used by the callbacks for the dialog and
     * for shared preferences.
     */
    private Context mContext = this;
    /**
     * Shared by both request callbacks and created lazily on the first offline reply, so at most
     * one such dialog exists per screen.
     */
    private ConfirmDialog dialog;


    @Override
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        return super.createPendingResult(requestCode, data, flags);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_phone_set;
    }

    @Override
    public void initView() {
        //标题栏控件
        te_title = (TextView) findViewById(R.id.title_tv);
        te_title.setText(getResources().getString(R.string.check_old_phone));
        back_title = findViewById(R.id.title_back_iv);

        //手机号输入框
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        // Focus is disabled, so the keyboard cannot edit the prefilled number; the delete icon can
        // only clear it.
        et_phone_num.setFocusable(false);
        et_phone_num.setText("" + UserUtils.getMobile(getBaseContext()));

        et_vercode = (EditText) findViewById(R.id.et_vercode);
        tv_send_vercode = (TextView) findViewById(R.id.tv_send_vercode);
        btn_phone_sure = (Button) findViewById(R.id.btn_phone_sure);
        delate_phone_icon = (RelativeLayout) findViewById(R.id.delate_phone_icon);
    }

    @Override
    public void initListener() {
        //标题栏点击事件
        back_title.setOnClickListener(this);

        tv_send_vercode.setOnClickListener(this);
        btn_phone_sure.setOnClickListener(this);

        delate_phone_icon.setOnClickListener(this);

        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field has text; clearing through the icon
                // hides it again, because setText also fires this watcher.
                int num = editable.length();
                if (num > 0) {
                    delate_phone_icon.setVisibility(View.VISIBLE);
                } else {
                    delate_phone_icon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                finish();
                break;

            case R.id.tv_send_vercode:
                // The number is trimmed before validation, and sendVaidatePost encrypts the same
                // trimmed text.
                String phone_num = et_phone_num.getText().toString().trim();
                boolean isPhone = StringTools.IdentifyUtil.isPhone(phone_num);
                if (isPhone) {
                    sendVaidatePost();
                } else {
                    PackTools.ShowAlert(PhoneSetActivity.this,getString(R.string.wrong_phone_num));
                }
                break;

            case R.id.delate_phone_icon:
                et_phone_num.setText("");
                break;
            case R.id.btn_phone_sure:
                // Only a completely empty field is rejected; a code made of spaces passes here and
                // is trimmed to nothing in changePhoneData.
                boolean is_vercode = TextUtils.isEmpty(String.valueOf(et_vercode.getText()));
                if (is_vercode) {
                    PackTools.ShowAlert(getBaseContext(),getString(R.string.edit_check_num));

                } else {
                    changePhoneData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 更改手机号
     */
    private void changePhoneData() {
        // The endpoint is the base URL with the user's city appended.
        String bankUrl = NetConfigs.OldPhoneUrl + UserUtils.getCity(this);
        // This is in seconds, not milliseconds, and the one value feeds both auth_tms and the
        // signature, so the two stay consistent.
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        String uid = UserUtils.getUid0(this);
        Map<String, String> params = new HashMap<>();
        // If anything in this block throws, the exception is only printed, and the request below
        // is still built with whatever entries were put before the failure.
        try {
            // The signature is characters 8 through 23 (16 characters) of md5 over the time as
            // decimal text followed directly by the key; for time 123 the hashed input is "123"
            // plus the key.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", uid);//auth校验中上传auth_uid
            params.put("auth_debug", "0");

            params.put("telid", "4");
            // The number is encrypted with the same user key used in the signature; unlike the
            // code request, it is not trimmed first.
            params.put("mobile",  AESUtil.getInstance().encrypt(key, et_phone_num.getText().toString()));
            params.put("code", String.valueOf(et_vercode.getText()).trim());
            params.put("clear", "0");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener and request are built before the connectivity check, so they exist even
        // when nothing is sent.
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl,
                String.class, new OnVolleyResponseListener<String>() {


            @Override
            public void onError(VolleyError volleyError) {
                Log.e("LoginRequest()",
                        volleyError.toString());
            }

            @Override
            public void onSuccess(String response) {
                PackTools.closeWaiting();
                Log.e("原手机号接口()",
                        response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt yields 0 when rs_code is absent or not numeric, and such a reply then
                    // reaches whichever branch 0 matches.
                    int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        // mobile_exist defaults to 0 when absent, but the getInt below throws on a
                        // missing mobile_matching, which skips to the catch with no alert.
                        int mobile_exist = json.optInt("mobile_exist");
                        int mobile_matching = json.getInt("mobile_matching");
                        // Both flags must be 1; for example, exist 1 with matching 0 takes the
                        // else branch and shows the second alert instead of opening the change
                        // screen.
                        if (mobile_exist == 1 && mobile_matching == 1) {
                            PackTools.ShowAlert(getBaseContext(), "验证成功");
                            openActivity(PhoneChangeActivity.class);

                        } else {
                            PackTools.ShowAlert(getBaseContext(), "必须是当前登录的手机号");
                        }
                    } else if (code == NetConfigs.OFFLINECODE) {
                        // The dialog and its listener are set up only once; later offline replies
                        // reshow the same dialog instead of stacking new ones.
                        if (dialog == null) {
                            dialog = new ConfirmDialog(mContext);
                            // Because the dialog is not cancelable, the user can leave it only
                            // through the confirm button.
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
                            dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void ok() {
                                    // Resets the shared static flags in NetConfigs, then logs out
                                    // through the application, drops the saved user object and
                                    // opens MainActivity.
                                    NetConfigs.IS_LOGIN = 0;
                                    NetConfigs.IS_SHOW_MAIN = 1;
                                    NetConfigs.Show_H5= 0;
                                    RongbarApplication.getInstance().logout();
                                    PackTools.saveObject(mContext, "user", null);
                                    openActivity(MainActivity.class);
                                    SharedPreferences userSp =  mContext.getSharedPreferences(
                                            "RongBarUser", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = userSp.edit();
                                    // commit writes synchronously, so the RongBarUser preferences
                                    // are already empty when the dialog is dismissed.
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
                        PackTools.closeWaiting();
                        // Any other code shows the server's rs_msg; getString throws if that key
                        // is missing, which lands in the catch.
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Without a network the user only gets an alert, and no request is queued.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getBaseContext(),getString(R.string.check_net));
        }
    }

    /**
     * 验证码请求接口
     */
    private void sendVaidatePost() {
        // Requests an SMS code for the displayed number using the same signing scheme as
        // changePhoneData.
        String bankUrl = NetConfigs.SnsCodeUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        String uid = UserUtils.getUid0(getBaseContext());
        Map<String, String> params = new HashMap<>();
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", uid);//auth校验中上传auth_uid
            params.put("auth_debug", "0");

            // The trimmed number is encrypted with the user key, matching the text that onClick
            // validated.
            params.put("mobile", AESUtil.getInstance().encrypt(key, et_phone_num.getText().toString().trim()));
            params.put("telid", "4");

        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl,
                String.class, new OnVolleyResponseListener<String>() {


            @Override
            public void onError(VolleyError volleyError) {
                Log.e("LoginRequest()",
                        volleyError.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.e("原手机号的验证()",
                        response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        PackTools.ShowAlert(getBaseContext(), "验证码发送成功");
                        // The countdown starts only after the server confirms the send, so a
                        // failed request leaves the button clickable.
                        countDown();
                    }  else if (code == NetConfigs.OFFLINECODE) {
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
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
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
     * 倒计时
     */
    private void countDown() {
        // Locks the send button for 90000 ms and ticks every 1000 ms.
        TimeCount time = new TimeCount(90000, 1000);
        time.start();
    }

    /**
     * An inner class, so it can update tv_send_vercode directly; every tick disables clicks and
     * the finish enables them again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // The label shows whole seconds by integer division, so 45500 ms remaining shows
            // "45s".
            tv_send_vercode.setClickable(false);
            tv_send_vercode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When time runs out, the label switches to the resend text and clicks work again.
            tv_send_vercode.setText(getString(R.string.send_repeat));
            tv_send_vercode.setClickable(true);
        }
    }

}
