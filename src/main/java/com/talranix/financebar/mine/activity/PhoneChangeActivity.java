/*
 * Verifies and saves a new phone number for the signed-in user through two requests. The send-code
 * button first checks the entered number with StringTools.IdentifyUtil.isPhone, then
 * sendVaidatePost asks the server for a verification code. When the server confirms, a 90-second
 * TimeCount starts that disables the button and shows the seconds remaining. The finish button
 * needs a non-empty number and code, after which changePhoneData posts the stored mobile and the
 * new one, both AES-encrypted with the user key, together with the code. Both requests carry the
 * same timestamp-and-key signature, and on success the settings screen is brought back with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.AESUtil;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：手机号设置
 */
public class PhoneChangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initData and used for setParam and the uid lookup in sendVaidatePost.
     */
    private Context mContext;
    private ImageView back_icon;
    private TextView right_title_tv;
    private TextView tv_phone_num;
    private EditText et_phone_num;
    private Button btn_phone_sure;
    private EditText et_vercode;
    private TextView tv_send_vercode;
    private RelativeLayout delate_phone_icon;

    @Override
    protected int getLayout() {
        return R.layout.activity_phone_set;
    }

    @Override
    public void initView() {
        // The title, label, hint and button text are set here in code rather than taken from the
        // layout.
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("验证新手机号");
        back_icon = (ImageView) findViewById(R.id.title_back_iv);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_phone_num.setText("新手机号");
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_phone_num.setHint("请设置新的手机号");
        btn_phone_sure = (Button) findViewById(R.id.btn_phone_sure);
        btn_phone_sure.setText("完成");
        et_vercode = (EditText) findViewById(R.id.et_vercode);
        tv_send_vercode = (TextView) findViewById(R.id.tv_send_vercode);
        delate_phone_icon = (RelativeLayout) findViewById(R.id.delate_phone_icon);
    }

    @Override
    public void initListener() {
        back_icon.setOnClickListener(this);
        delate_phone_icon.setOnClickListener(this);
        tv_send_vercode.setOnClickListener(this);
        btn_phone_sure.setOnClickListener(this);
        // Shows the clear icon only while the number field has text and hides it at length 0.
        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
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
        mContext = this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_vercode:
                //发送验证码
                if (StringTools.IdentifyUtil.isPhone(et_phone_num.getText().toString().trim())) {
                    sendVaidatePost();
                } else {
                    PackTools.ShowAlert(this, "请输入正确格式的手机号");
                }
                break;
            case R.id.delate_phone_icon:
                et_phone_num.setText("");
                break;
            case R.id.btn_phone_sure:
                // Only emptiness is checked here; the isPhone format check from the send-code
                // branch is not repeated.
                if (TextUtils.isEmpty(String.valueOf(et_phone_num.getText()))) {
                    PackTools.ShowAlert(getBaseContext(), "请输入手机号");
                } else if (TextUtils.isEmpty(String.valueOf(et_vercode.getText()))) {
                    PackTools.ShowAlert(getBaseContext(), "请输入验证码");
                } else {
                    changePhoneData();
                }

                break;
            case R.id.title_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private void changePhoneData() {
        // Both callbacks below call closeWaiting before doing anything else, so the indicator
        // closes on any reply or error.
        PackTools.ShowWaiting(this);
        // The currently stored number, sent as "mobile"; the new number typed in the field goes as
        // "new_mobile". Both are encrypted with the key that also feeds the signature.
        String mobile = UserUtils.getMobile(this);
        String bankUrl = NetConfigs.ChangePhoneUrl + UserUtils.getCity(this);
        long time = (System.currentTimeMillis() / 1000);
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        String uid = UserUtils.getUid0(this);
        Map<String, String> params = new HashMap<>();
        String auth_dsig;
        try {
            // The same signature as the code request: the md5 of seconds plus key, for example
            // "1700000123abc", cut to characters 8 through 23. A failure here is only printed and
            // the request still goes out.
            auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", uid);
            params.put("auth_debug", "0");
            params.put("mobile", AESUtil.getInstance().encrypt(key, mobile.toString().trim()));
            params.put("new_mobile", AESUtil.getInstance().encrypt(key, et_phone_num.getText().toString().trim()));
            // The verification code itself is sent as trimmed plain text, not encrypted.
            params.put("checksms", et_vercode.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("验证码()", volleyError.toString());
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(final String response) {
                PackTools.closeWaiting();
                Log.e("验证码()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        PackTools.ShowAlert(getBaseContext(), "手机号码设置成功");
                        Intent intent = new Intent(PhoneChangeActivity.this, SettingActivity.class);
                        // If a SettingActivity is already in the task, the activities above it,
                        // including this one, are finished and it comes to the front.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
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

    //发送验证码
    private void sendVaidatePost() {
        // This request shows no waiting indicator, and errors are only logged, so a failed send
        // gives the user no message and leaves the button unchanged.
        String bankUrl = NetConfigs.SnsCodeUrl + UserUtils.getCity(this);
        long time = (System.currentTimeMillis() / 1000);
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        String auth_dsig;
        try {
            auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_debug", "0");
            params.put("mobile", AESUtil.getInstance().encrypt(key, et_phone_num.getText().toString().trim()));
            params.put("telid", "4");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("验证码()", volleyError.toString());
            }

            @Override
            public void onSuccess(final String response) {
                Log.e("验证码()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    // The countdown starts only after the server reports success, not when the
                    // button is tapped.
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        PackTools.ShowAlert(getBaseContext(), "验证码发送成功");
                        countDown();
                    } else {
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

    //发送验证码倒计时
    private void countDown() {
        // 90000 ms in total with a tick every 1000 ms. The timer is not kept in a field, so its
        // ticks alone drive the send button's state.
        TimeCount time = new TimeCount(90000, 1000);
        time.start();
    }

    //发送验证码倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the 90 seconds run out, the button becomes clickable again with the resend text.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            tv_send_vercode.setText("重新发送");
            tv_send_vercode.setClickable(true);
        }

        /**
         * Each tick disables the button and shows the whole seconds left. Integer division drops
         * the remainder, so for example 89950 ms shows "89s".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            tv_send_vercode.setClickable(false);
            tv_send_vercode.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
