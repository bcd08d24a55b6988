/*
 * Runs the set-password screen: phone number, SMS code, new password and its confirmation. Text
 * watchers and focus changes decide which clear icons show, and the clear icons empty their fields
 * on click. The send-code label first checks the phone format, then posts a code request. On
 * success it starts a 90-second countdown that disables the label. The confirm button checks the
 * fields in order, then posts the change request. Both requests share one ConfirmDialog for the
 * offline code; its OK button resets the login flags, logs out, clears stored user data and opens
 * MainActivity.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.SharedPreferences;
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

public class PasswordActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener {
    private EditText et_phone_num;
    private EditText et_vercode;
    private TextView tv_send_vercode;
    private EditText et_pass_set;
    private EditText et_pass_sure;
    private ImageView icon_back;
    private  Button btn_sure;
    /**
     * Stays null until initData assigns it. Both request methods and the dialog use it, so they
     * depend on initData having run before any click.
     */
    private Context mContext;
    private ImageView delatephone_icon_login;
    private RelativeLayout delatepass_icon_login;
    private RelativeLayout delatesure_icon_login;
    /**
     * Created lazily by whichever request first gets the offline code. Later offline replies reuse
     * it and only show it again if it is hidden.
     */
    private ConfirmDialog dialog;
    @Override
    protected int getLayout() {
        return R.layout.activity_password;
    }

    @Override
    public void initView() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("设置密码");
        et_phone_num= (EditText) findViewById(R.id.et_phone_num);
        et_vercode= (EditText) findViewById(R.id.et_vercode);
        tv_send_vercode= (TextView) findViewById(R.id.tv_send_vercode);
        et_pass_set= (EditText) findViewById(R.id.et_pass_set);
        et_pass_sure= (EditText) findViewById(R.id.et_pass_sure);
        icon_back= (ImageView) findViewById(R.id.title_back_iv);
        btn_sure= (Button) findViewById(R.id.btn_sure);
        delatephone_icon_login = (ImageView)findViewById(R.id.delatephone_icon_login);
        delatepass_icon_login = (RelativeLayout)findViewById(R.id.delatepass_icon_login);
        delatesure_icon_login = (RelativeLayout)findViewById(R.id.delatesure_icon_login);
    }

    @Override
    public void initListener() {
        et_phone_num.setOnFocusChangeListener(this);
        et_vercode.setOnFocusChangeListener(this);
        et_pass_set.setOnFocusChangeListener(this);
        et_pass_sure.setOnFocusChangeListener(this);
        delatepass_icon_login.setOnClickListener(this);
        tv_send_vercode.setOnClickListener(this);
        icon_back.setOnClickListener(this);
        delatesure_icon_login.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        delatephone_icon_login.setOnClickListener(this);
        // Shows the phone clear icon while the field has text and hides it when empty, for example
        // after typing "1" then deleting it. The next two watchers do the same for their own
        // icons.
        et_phone_num.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable editable) {
                int number = editable.length();
                if(number > 0){
                    delatephone_icon_login.setVisibility(View.VISIBLE);
                }else{
                    delatephone_icon_login.setVisibility(View.GONE);
                }
            }
        });
        et_pass_set.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable editable) {
                int number = editable.length();
                if(number > 0){
                    delatepass_icon_login.setVisibility(View.VISIBLE);
                }else{
                    delatepass_icon_login.setVisibility(View.GONE);
                }
            }
        });
        et_pass_sure.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable editable) {
                int number = editable.length();
                if(number > 0){
                    delatesure_icon_login.setVisibility(View.VISIBLE);
                }else{
                    delatesure_icon_login.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        mContext=this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.delatepass_icon_login:
                et_pass_set.setText("");
                break;
            case R.id.delatephone_icon_login:
                et_phone_num.setText("");
                break;
            case R.id.tv_send_vercode:
                // The phone format is checked on trimmed text before any code request goes out. An
                // invalid number only shows an alert; the early return and the break end the same
                // way.
                if(StringTools.IdentifyUtil.isPhone(et_phone_num.getText().toString().trim())){
                    sendVaidatePost();
                }else{
                    PackTools.ShowAlert(PasswordActivity.this,"请输入正确格式的手机号");
                    return;
                }
                break;
            case R.id.delatesure_icon_login:
                et_pass_sure.setText("");
                break;
            case R.id.btn_sure:
                // Stops at the first failing check in this order: phone, code, password,
                // confirmation, match. Only emptiness is tested here, not the phone format or the
                // password length in the message.
                if(TextUtils.isEmpty(et_phone_num.getText().toString())){
                    PackTools.ShowAlert(getBaseContext(), "手机号格式不正确");
                }else if(TextUtils.isEmpty(et_vercode.getText().toString())){
                    PackTools.ShowAlert(getBaseContext(), "验证码输入有误");
                }else if(TextUtils.isEmpty(et_pass_set.getText().toString())){
                    PackTools.ShowAlert(getBaseContext(), "请设置6~16位母、数字、字符组合密码");
                }else if(TextUtils.isEmpty(et_pass_sure.getText().toString())){
                    PackTools.ShowAlert(getBaseContext(), "请设置6~16位母、数字、字符组合密码");
                }else if(!StringTools.equals(et_pass_sure.getText().toString(),et_pass_set.getText().toString())){
                    PackTools.ShowAlert(getBaseContext(), "密码输入不一致，请重新输入");
                }else {
                    changePassword();
                }
                break;
            case R.id.title_back_iv:
                PasswordActivity.this.finish();
                break;
        }
    }
    /**
     * 修改密码
     */
    private void changePassword(){
        UserUtils.getMobile(mContext);
        UserUtils.getMobile(mContext);
        // Builds a signed request to the password-change endpoint with the user's city appended.
        // The auth fields follow the same timestamp-and-key scheme as the code request.
        String bankUrl = NetConfigs.ChangePassUrl +UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        final String key = UserUtils.getKey(this);
        final String did = UserUtils.getDid(this);
        final Map<String, String> params = new HashMap<String, String>();
        try {
            String en = time + key;
            // Signature is characters 8 to 23 of the MD5 string of the seconds timestamp joined to
            // the user key. auth_tms must carry that same timestamp.
            String auth_dsig = MD5Util.md5(en).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_debug", "0");
            // The phone number is encrypted with the user key before sending. The code and both
            // passwords go as trimmed text, and verify_type is fixed at "0".
            params.put("mobile", AESUtil.getInstance().encrypt(key, et_phone_num.getText().toString().trim()));
            params.put("verify_type", "0");
            params.put("passwd", String.valueOf(et_pass_set.getText()).trim());
            params.put("confirm_passwd", String.valueOf(et_pass_sure.getText()).trim());
            params.put("checksms", String.valueOf(et_vercode.getText()).trim());
        } catch (Exception e){
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("LoginRequest()", volleyError.toString());
            }
            @Override
            public void onSuccess(String response) {
                Log.e("LoginRequest()", response);
                try {
                    JSONObject json=new JSONObject(response);
                    int code=json.optInt("rs_code");
                    // On success the activity closes itself after the alert.
                    if(code==NetConfigs.SUCCESSEDCODE){
                        PackTools.closeWaiting();
                        PackTools.ShowAlert(getBaseContext(), "密码设置成功");
                        finish();
                    }else if(code==NetConfigs.OFFLINECODE){
                        if (dialog == null) {
                            dialog = new ConfirmDialog(mContext);
                            // Not cancelable, so only the button closes it, and OK is the only
                            // handler that does work.
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
                            // OK sets IS_LOGIN to 0, IS_SHOW_MAIN to 1 and Show_H5 to 0, logs out
                            // of the application and saves a null "user" object. It then opens
                            // MainActivity, clears the "RongBarUser" preferences and dismisses the
                            // dialog.
                            dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void ok() {
                                    //下线通知 1.登录
                                    NetConfigs.IS_LOGIN = 0;
                                    NetConfigs.IS_SHOW_MAIN = 1;
                                    NetConfigs.Show_H5 = 0;
                                    RongbarApplication.getInstance().logout();
                                    PackTools.saveObject(mContext, "user", null);
                                    openActivity(MainActivity.class);
                                    SharedPreferences userSp = mContext.getSharedPreferences("RongBarUser", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = userSp.edit();
                                    edit.clear().commit();
                                    dialog.dismiss();
                                }
                                @Override
                                public void cancel() {
                                }
                            });
                        } else {
                            // Reuse path: the text and listener set at creation stay as they were,
                            // even if this reply's rs_msg differs.
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    } else {
                        // Any other code shows the server message. getString throws if rs_msg is
                        // absent, which the catch below swallows.
                        PackTools.closeWaiting();
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // With no network the request is never queued and only an alert is shown.
        if(PackTools.isNetworkAvailable(getBaseContext())){
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else{
            PackTools.ShowAlert(getBaseContext(), "请先检查网络设置");
        }
    }

    /**
     * Asks the server to text a verification code to the entered phone. The phone is AES-encrypted
     * with the user key, and the auth fields are built the same way as in changePassword. Unlike
     * changePassword, it queues without a network check.
     */
    private void sendVaidatePost() {
        String uid = UserUtils.getUid0(mContext);// 获取uid
        String bankUrl = NetConfigs.SnsCodeUrl+UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<String, String>();
        try {
            String en = time + key;
            String auth_dsig = MD5Util.md5(en).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", uid);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            params.put("mobile", AESUtil.getInstance().encrypt(key,et_phone_num.getText().toString().trim()));
            // telid is sent as the fixed value "3".
            params.put("telid", "3");
        }catch (Exception e){
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("LoginRequest()", volleyError.toString());
                Log.e("sssss","错误错误");
            }

            @Override
            public void onSuccess(String response) {
                Log.e("LoginRequest()", response);
                try {
                    JSONObject json=new JSONObject(response);
                    int code=json.optInt("rs_code");
                    // The countdown starts only after the server confirms. A failed or rejected
                    // request leaves the label clickable for another try.
                    if(code==NetConfigs.SUCCESSEDCODE){
                        countDown();
                        PackTools.ShowAlert(getBaseContext(), "验证码发送成功");
                    }else if(code==NetConfigs.OFFLINECODE){
                        if (dialog == null) {
                            dialog = new ConfirmDialog(mContext);
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
                            dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void ok() {
                                    //下线通知 1.登录
                                    NetConfigs.IS_LOGIN = 0;
                                    NetConfigs.IS_SHOW_MAIN = 1;
                                    NetConfigs.Show_H5 = 0;
                                    RongbarApplication.getInstance().logout();
                                    PackTools.saveObject(mContext, "user", null);
                                    openActivity(MainActivity.class);
                                    SharedPreferences userSp = mContext.getSharedPreferences("RongBarUser", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = userSp.edit();
                                    edit.clear().commit();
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
                        // Non-success, non-offline codes show rs_msg. A missing rs_msg throws
                        // JSONException, which is caught and only printed.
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
     * Each call creates and starts a new timer of 90000 ms that ticks every 1000 ms. No reference
     * is kept, so it cannot be cancelled from here.
     */
    private void countDown(){
        TimeCount time = new TimeCount(90000, 1000);
        time.start();
    }
    /**
     * Drives the send label during the cooldown, and its callbacks touch only tv_send_vercode.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label is disabled on every tick, so clicks are ignored until onFinish. Integer
            // division truncates the seconds shown; for example, 4500 ms left displays "4s".
            tv_send_vercode.setClickable(false);
            tv_send_vercode.setText( millisUntilFinished / 1000+"s");
        }

        @Override
        public void onFinish() {
            // Restores the label text and makes it clickable again so another code can be
            // requested.
            tv_send_vercode.setText("重新发送");
            tv_send_vercode.setClickable(true);
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_phone_num:
                if(hasFocus){
                    delatephone_icon_login.setVisibility(View.VISIBLE);
                    delatepass_icon_login.setVisibility(View.GONE);
                    delatesure_icon_login.setVisibility(View.GONE);
                }
                break;
            case R.id.et_vercode:
                // The code field has no clear icon, so focusing it hides all three.
                if(hasFocus){
                    delatephone_icon_login.setVisibility(View.GONE);
                    delatepass_icon_login.setVisibility(View.GONE);
                    delatesure_icon_login.setVisibility(View.GONE);
                }
                break;
            case R.id.et_pass_set:
                if(hasFocus){
                    delatephone_icon_login.setVisibility(View.GONE);
                    delatepass_icon_login.setVisibility(View.VISIBLE);
                    delatesure_icon_login.setVisibility(View.GONE);
                }
                break;
            case R.id.et_pass_sure:
                if(hasFocus){
                    delatephone_icon_login.setVisibility(View.GONE);
                    delatepass_icon_login.setVisibility(View.GONE);
                    delatesure_icon_login.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
