/*
 * Runs a screen that either registers a new account or resets a forgotten password, chosen by the
 * "path" intent extra. The user enters a phone number, an SMS code, a password and its
 * confirmation. The send-code link posts the AES-encrypted phone number and, on success, starts a
 * 90-second countdown; the submit button checks the fields locally, then posts to the register or
 * reset endpoint. All three requests share one signing scheme: a timestamp in seconds, the device
 * id, and a signature cut from an MD5 of timestamp plus key. A successful registration stores the
 * raw response in shared preferences and returns RESULT_OK to the caller.
 */
package com.talranix.financebar.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.BaseWebActivity;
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

import qiu.niorgai.StatusBarCompat;

/**
 * 注册 / 忘记密码页面
 */

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_login;
    private RelativeLayout rl_phone_num;
    private RelativeLayout rl_code;
    private RelativeLayout rl_password;
    private RelativeLayout rl_sure_password;
    private TextView tv_argement;
    private TextView tv_get_code;
    private EditText edit_phone_num;
    private EditText edit_code_num;
    private EditText edit_password_num;
    private EditText edit_sure_password;
    private RelativeLayout delate_icon_surepass;
    private RelativeLayout delate_icon_pass;
    private RelativeLayout delate_icon_login;
    private ImageView icon_argement;
    private RelativeLayout back_icon;
    /**
     * Mode selector read in preInit: "1" means registration; any other value means password reset.
     * It sets the button text, the telid sent with the code request, and which submit method runs.
     */
    String path;
    /**
     * Index 0 is the ticked image (agreement accepted) and index 1 the empty box; isStage holds
     * the matching index.
     */
    private int[] checkImages = {R.mipmap.check_right, R.mipmap.check_none};
    /**
     * Agreement state: 0 = accepted (the initial state set in initView), 1 = not accepted.
     * Submission is refused while it is 1.
     */
    private int isStage = 0;
    private Context mContext = this;
    /**
     * Becomes true on the first edit of the confirm-password field and is never reset here. Until
     * then the touch listener leaves the button's pressed colours unchanged.
     */
    private boolean isClick = false;


    @Override
    public void preInit() {
        // Read from the launching intent; later compared with "1" in initView, onClick and
        // sendVaidatePost.
        path = getIntent().getStringExtra("path");
        super.preInit();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_regist;
    }


    @Override
    public void initView() {
        //更改状态栏背景色
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#3e445f"));

        rl_phone_num = (RelativeLayout) findViewById(R.id.rl_phone_num);
        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        delate_icon_surepass= (RelativeLayout) findViewById(R.id.delate_icon_surepass);
        delate_icon_pass= (RelativeLayout) findViewById(R.id.delate_icon_pass);
        delate_icon_login= (RelativeLayout) findViewById(R.id.delate_icon_login);
        rl_password = (RelativeLayout) findViewById(R.id.rl_password);
        rl_sure_password = (RelativeLayout) findViewById(R.id.rl_sure_password);
//        背景颜色半透明色
        GradientDrawable myGrads = (GradientDrawable) rl_phone_num.getBackground();
        // The leading 1A is the alpha byte of the ARGB colour, about 10% opacity, giving a faint
        // white fill over the dark background. Each row background must be a GradientDrawable or
        // the cast throws ClassCastException.
        myGrads.setColor(Color.parseColor("#1Affffff"));
        GradientDrawable myGrad = (GradientDrawable) rl_code.getBackground();
        myGrad.setColor(Color.parseColor("#1Affffff"));
        GradientDrawable myGra = (GradientDrawable) rl_password.getBackground();
        myGra.setColor(Color.parseColor("#1Affffff"));
        GradientDrawable myG = (GradientDrawable) rl_sure_password.getBackground();
        myG.setColor(Color.parseColor("#1Affffff"));
        tv_argement = (TextView) findViewById(R.id.tv_argement);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        edit_phone_num = (EditText) findViewById(R.id.edit_phone_num);
        edit_code_num = (EditText) findViewById(R.id.edit_code_num);
        edit_password_num = (EditText) findViewById(R.id.edit_password_num);
        edit_sure_password = (EditText) findViewById(R.id.edit_sure_password);
        back_icon = (RelativeLayout) findViewById(R.id.back_icon);

        btn_login = (Button) findViewById(R.id.btn_login);
        // Only the label changes with the mode; the same button and layout serve both flows.
        if (StringTools.equals("1", path)) {
            btn_login.setText("注册");
        } else {
            btn_login.setText("确定");
        }
        icon_argement = (ImageView) findViewById(R.id.icon_argement);
        // Starts with the agreement ticked, so a user who never touches the checkbox can submit.
        icon_argement.setImageResource(checkImages[0]);
        isStage = 0;
    }

    @Override
    public void initListener() {
        delate_icon_surepass.setOnClickListener(this);
        delate_icon_pass.setOnClickListener(this);
        delate_icon_login.setOnClickListener(this);
        tv_argement.setOnClickListener(this);
        icon_argement.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        back_icon.setOnClickListener(this);
        // First of two watchers on the confirm field; this one only shows the clear icon while the
        // field holds text.
        edit_sure_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length 0, for example after the clear icon empties the field, hides the icon
                // again with GONE so it takes no space.
                int number = editable.length();
                if (number > 0) {
                    delate_icon_surepass.setVisibility(View.VISIBLE);
                } else {
                    delate_icon_surepass.setVisibility(View.GONE);
                }
            }
        });
        edit_password_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int number = editable.length();
                if (number > 0) {
                    delate_icon_pass.setVisibility(View.VISIBLE);
                } else {
                    delate_icon_pass.setVisibility(View.GONE);
                }
            }
        });
        edit_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int number = editable.length();
                if (number > 0) {
                    delate_icon_login.setVisibility(View.VISIBLE);
                } else {
                    delate_icon_login.setVisibility(View.GONE);
                }
            }
        });

        // Second watcher on the confirm field; it restyles the submit button. beforeTextChanged
        // runs on every edit and sets the "next" shape. The two later callbacks switch to the
        // ready shape only when phone, code and password are all non-empty. The button is restyled
        // only through this field, not through edits to the other three.
        edit_sure_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sure_corner_next));
                btn_login.setTextColor(getResources().getColor(R.color.white_color));
                isClick = true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Concatenating with "" turns the Editable into a String before the emptiness
                // check.
                if (StringTools.isNotEmpty(edit_phone_num.getText() + "")
                        && StringTools.isNotEmpty(edit_code_num.getText() + "") && StringTools.isNotEmpty(edit_password_num.getText() + "")) {
                    btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sure_corner));
                    btn_login.setTextColor(getResources().getColor(R.color.white_color));
                    isClick = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringTools.isNotEmpty(edit_phone_num.getText() + "")
                        && StringTools.isNotEmpty(edit_code_num.getText() + "") && StringTools.isNotEmpty(edit_password_num.getText() + "")) {
                    btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sure_corner));
                    btn_login.setTextColor(getResources().getColor(R.color.white_color));
                    isClick = true;
                }
            }
        });

        // Gives the button pressed and released colours by recolouring its GradientDrawable
        // background. Returning false lets the touch pass on, so the normal click still reaches
        // onClick.
        btn_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isClick) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        GradientDrawable myGrads = (GradientDrawable) btn_login.getBackground();
                        // On release the lighter blue is restored; on press the darker blue is
                        // used. Other actions such as ACTION_CANCEL leave the colour as it is.
                        myGrads.setColor(Color.parseColor("#3695ff"));
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        GradientDrawable myGrads = (GradientDrawable) btn_login.getBackground();
                        myGrads.setColor(Color.parseColor("#2E82DF"));
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.back_icon:
                finish();
                break;
            case R.id.delate_icon_login:
                edit_phone_num.setText("");
                break;
            //获取验证码
            case R.id.tv_get_code:
                // Validates the trimmed phone number before any request. An invalid number only
                // shows an alert and sends nothing.
                if (StringTools.IdentifyUtil.isPhone(edit_phone_num.getText().toString().trim())) {
                    sendVaidatePost(); //获取验证码
                } else {
                    PackTools.ShowAlert(this, "请输入正确的手机号");
                }
                break;
            //注册  忘记密码
            case R.id.btn_login:
                // If any of the four fields is empty, nothing happens and no alert is shown.
                // Otherwise the checks run in order: phone format, agreement, password length,
                // match. Only the first failure is reported.
                if (StringTools.isNotEmpty(edit_phone_num.getText().toString()) && StringTools.isNotEmpty(edit_code_num.getText().toString()) && StringTools.isNotEmpty(edit_password_num.getText().toString()) && StringTools.isNotEmpty(edit_sure_password.getText().toString())) {
                    if (!StringTools.IdentifyUtil.isPhone(edit_phone_num.getText().toString())) {
                        PackTools.ShowAlert(getBaseContext(), "请输入正确的手机号");
                    } else if (isStage == 1) {
                        PackTools.ShowAlert(getBaseContext(), "是否同意用户协议");
                    } else if (edit_password_num.getText().length() <= 5 || edit_password_num.getText().length() >= 20) {
                        PackTools.ShowAlert(getBaseContext(), "请设置6~16位母、数字、字符组合密码");
                    } else if (!StringTools.equals(edit_password_num.getText().toString(), edit_sure_password.getText().toString())) {
                        PackTools.ShowAlert(getBaseContext(), "密码输入不一致，请重新输入");
                    } else {
                        // The same mode check as initView: "1" registers, anything else resets the
                        // password.
                        if(StringTools.equals(path, "1")){
                            registUser();
                        }else{
                            forgetPassWord();
                        }
                    }
                }
                break;
            //用户协议
            case R.id.icon_argement:
                // Toggles between the two states; the image and isStage always change together so
                // they stay consistent.
                if (isStage == 0) {
                    icon_argement.setImageResource(checkImages[1]);
                    isStage = 1;
                } else {
                    icon_argement.setImageResource(checkImages[0]);
                    isStage = 0;
                }
                break;
            //查看用户协议
            case R.id.tv_argement:
                // Opens the agreement page in the shared web activity, passing the title and
                // address as extras.
                Intent intent = new Intent(getBaseContext(), BaseWebActivity.class);
                intent.putExtra("title", "好融用户协议");
                intent.putExtra("url", "http://api.example/home/protocol");
                startActivity(intent);
                break;
            //删除密码
            case R.id.delate_icon_pass:
                edit_password_num.setText("");
                break;
            //删除确认密码
            case R.id.delate_icon_surepass:
                edit_sure_password.setText("");
                break;
        }
    }

    /**
     * 忘记密码
     */
    private void forgetPassWord() {
        // The endpoint URL is the configured base with the user's city appended.
        String bankUrl = NetConfigs.PassWordUrl + UserUtils.getCity(this);
        // Seconds since the epoch by integer division; for example, 1700000000999 ms becomes
        // 1700000000. The value is both signed and sent as auth_tms, so the two always match.
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            // The signature is characters 8 through 23 (16 characters) of the MD5 string of the
            // timestamp followed by the key. The same key also encrypts the mobile number below.
            // If anything in this block throws, the trace is printed and the request still goes
            // out with only the entries already put.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_debug", "0");
            // Only the mobile number is encrypted; the SMS code and both passwords are sent as
            // trimmed plain text.
            params.put("mobile", AESUtil.getInstance().encrypt(key, edit_phone_num.getText().toString().trim()));
            params.put("checksms", edit_code_num.getText().toString().trim());
            params.put("passwd", String.valueOf(edit_password_num.getText()).trim());
            params.put("confirm_passwd",String.valueOf(edit_sure_password.getText()).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl,
                String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("忘记密码失败()", volleyError.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.e("忘记密码成功()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 when rs_code is missing, which falls into the failure branch.
                    // getString on a missing rs_msg throws JSONException, which is caught and
                    // printed without an alert.
                    int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        // The screen closes before the toast-style alert is shown; the alert uses
                        // the base context, so it does not depend on this activity staying open.
                        finish();
                        PackTools.ShowAlert(getBaseContext(), "密码修改成功");
                    } else {
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        });
        // The request is queued only when the network is reachable; otherwise nothing is sent and
        // the parameters are discarded.
        if (PackTools.isNetworkAvailable(getBaseContext())) { // 网络可用
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            // 网络不可用，弹窗提示
            PackTools.ShowAlert(getBaseContext(), getResources().getString(R.string.check_net));
        }
    }

    /**
     * 注册
     */
    private void registUser() {
        // Shows a waiting dialog that every path below must close: the no-network branch, onError
        // and onSuccess. A JSONException after closeWaiting leaves nothing open.
        PackTools.ShowWaiting(this);
        String bankUrl = NetConfigs.RegistUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_debug", "0");
            params.put("mobile", AESUtil.getInstance().encrypt(key, edit_phone_num.getText().toString().trim()));
            params.put("checksms", edit_code_num.getText().toString().trim());
            params.put("passwd", String.valueOf(edit_password_num.getText()).trim());
            params.put("confirm_passwd",String.valueOf(edit_sure_password.getText()).trim());
            // Extra flag sent only by registration and the code request, not by the password
            // reset.
            params.put("is_verify_mobile","1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl,
                String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("LoginRequest()", volleyError.toString());
                PackTools.closeWaiting();
                // Unlike the reset flow, a registration failure also tells the user to retry
                // later.
                PackTools.ShowAlert(getBaseContext(), "连接失败，请稍后重试");
            }

            @Override
            public void onSuccess(String response) {
                PackTools.closeWaiting();
                Log.e("LoginRequest()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        PackTools.ShowAlert(getBaseContext(), "注册成功");
                        // Marks the user as logged in through the shared NetConfigs flag, which
                        // other screens can read without another login.
                        NetConfigs.IS_LOGIN = 1;
                        // 注册成功，将用户信息保存到本地
                        SharedPreferences sp = getSharedPreferences("RongBarUser", BaseActivity.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("user", response);
                        edit.commit();
                        // RESULT_OK tells the launching activity that registration succeeded; the
                        // reset flow finishes without setting a result.
                        RegistActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        });
        if (PackTools.isNetworkAvailable(getBaseContext())) { // 网络可用
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            // 网络不可用，弹窗提示
            PackTools.ShowAlert(getBaseContext(), getString(R.string.check_net));
            // The dialog is closed here because no callback will run when the request is never
            // queued.
            PackTools.closeWaiting();
        }
    }

    /**
     * 发送验证码请求
     */
    private void sendVaidatePost() {
        String bankUrl = NetConfigs.SnsCodeUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            // Sends a fixed "0" as auth_uid, where the other two requests read the uid from
            // UserUtils.getUid0.
            params.put("auth_uid", "0");
            params.put("auth_debug", "0");
            params.put("mobile", AESUtil.getInstance().encrypt(key, edit_phone_num.getText().toString().trim()));
            // The telid tells the server which kind of SMS to send: "1" in registration mode, "5"
            // in reset mode.
            if(StringTools.equals(path,"1")){
                params.put("telid", "1");
            }else{
                params.put("telid", "5");
            }
            params.put("is_verify_mobile","1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl,
                String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("验证码失败()", volleyError.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.e("验证码成功()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        // The countdown starts only after the server confirms the SMS was sent, so
                        // a failed request leaves the link clickable at once.
                        countDown();
                        PackTools.ShowAlert(getBaseContext(), getResources().getString(R.string.ems_fired));
                    } else {
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        });
        if (PackTools.isNetworkAvailable(getBaseContext())) { // 网络可用
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            // 网络不可用，弹窗提示
            PackTools.ShowAlert(getBaseContext(), getResources().getString(R.string.check_net));
        }
    }

    /**
     * 验证码计时
     */
    private void countDown() {
        // 90000 ms in total with a tick every 1000 ms, so the link is locked for about 90 seconds.
        // Each successful request creates and starts a new timer.
        TimeCount time = new TimeCount(90000, 1000);
        time.start();
    }

    /**
     * Inner class so it can update tv_get_code directly; it holds a reference to the activity
     * while running.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the link with resend text once the time is up.
            tv_get_code.setText("重新发送");
            tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The link is disabled on every tick, not just the first. The displayed seconds come
            // from integer division, so 45500 ms remaining shows "45s".
            tv_get_code.setClickable(false);
            tv_get_code.setText(millisUntilFinished / 1000 + "s");

        }
    }
}
