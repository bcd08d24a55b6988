/*
 * A screen for logging in with a phone number and an SMS code. After the views are bound, the
 * listeners drive everything. The get-code link sends a signed request for an SMS and, on success,
 * starts a 90-second countdown that disables the link. The login button checks the phone format
 * and the agreement checkbox, then sends a signed login request. A successful login stores the raw
 * response in preferences, marks the global login flag, and finishes with an OK result.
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

public class FastLoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private RelativeLayout et_login;
    private RelativeLayout back_icon,delate_icon_login;
    private TextView tv_get_code,tv_argement;
    private ImageView icon_argement;
    private Button btn_login;
    private EditText edit_phone_num, edit_code_num;
    private RelativeLayout rl_code;
    //验证框
    private int[] checkIcons = new int[]{R.mipmap.check_right,
            R.mipmap.check_none
    };
    /**
     * Tracks the agreement checkbox: 0 means accepted and is the starting state, and 1 means
     * declined, which blocks login.
     */
    private int isStage = 0;
private int requestCode;
    private Context mContext = this;
  private  String whichWay = "";
    private String kill = "";


    @Override
    public void preInit()
    {
        // The extras are read before super.preInit runs, so the fields are set before any
        // base-class setup that follows. Missing extras leave requestCode at 0 and the two strings
        // at null.
        Intent intent = getIntent();
        requestCode = intent.getIntExtra("requestCode",0);
        whichWay= intent.getStringExtra("kill");
        kill = intent.getStringExtra("kills");
        Log.d("whichWay++kill",whichWay +"---"+ kill);
       super.preInit();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_fast_login;
    }


    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(FastLoginActivity.this, Color.parseColor("#3e445f"));
        back_icon = (RelativeLayout) findViewById(R.id.back_icon);
        et_login = (RelativeLayout) findViewById(R.id.et_login);
        delate_icon_login = (RelativeLayout) findViewById(R.id.delate_icon_login);
        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        // The casts assume both layout backgrounds are GradientDrawable shapes; any other
        // background type throws ClassCastException here.
        GradientDrawable myGrad = (GradientDrawable) et_login.getBackground();
        // The ARGB value has alpha 0x1A, so the input boxes get a faint translucent white fill
        // over the dark screen.
        myGrad.setColor(Color.parseColor("#1Affffff"));
        GradientDrawable myGrads = (GradientDrawable) rl_code.getBackground();
        myGrads.setColor(Color.parseColor("#1Affffff"));
        edit_phone_num = (EditText) findViewById(R.id.edit_phone_num);
        edit_code_num = (EditText) findViewById(R.id.edit_code_num);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        icon_argement = (ImageView) findViewById(R.id.icon_argement);
        tv_argement = (TextView) findViewById(R.id.tv_argement);
    }

    @Override
    public void initListener() {
        edit_phone_num.setOnFocusChangeListener(this);
        edit_code_num.setOnFocusChangeListener(this);
        icon_argement.setOnClickListener(this);
        tv_argement.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        back_icon.setOnClickListener(this);
        delate_icon_login.setOnClickListener(this);

        // The clear icon follows the phone field's length: it shows while there is at least one
        // character and hides when the field is emptied.
        edit_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = s.length();
                if (number > 0) {
                    delate_icon_login.setVisibility(View.VISIBLE);
                } else {
                    delate_icon_login.setVisibility(View.GONE);
                }
            }
        });
        edit_code_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the phone field has text and the code field changes, the button takes its
                // active look and isClick becomes true. Nothing in this class resets isClick to
                // false afterwards.
                if (StringTools.isNotEmpty(edit_phone_num.getText() + "")){
                    btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sure_corner));
                    btn_login.setTextColor(getResources().getColor(R.color.white_color));
                    isClick =true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringTools.isNotEmpty(edit_phone_num.getText() + "")){
                    btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sure_corner));
                    btn_login.setTextColor(getResources().getColor(R.color.white_color));
                    isClick =true;
                }
            }
        });

        // Only changes the pressed and released colour once isClick is true. Returning false lets
        // the touch continue, so onClick still receives the tap.
        btn_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isClick) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        GradientDrawable myGrads = (GradientDrawable) btn_login.getBackground();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.delate_icon_login:
                edit_phone_num.setText("");
                break;
            case R.id.tv_get_code:
                // The phone number is trimmed before the format check, so stray spaces do not
                // cause a rejection.
                if (StringTools.IdentifyUtil.isPhone(edit_phone_num.getText().toString().trim())) {
                    sendVaidatePost();
                } else {
                    PackTools.ShowAlert(this, "请输入正确的手机号");
                }
                break;
            case R.id.btn_login:
                // If either field is empty, the tap does nothing, with no alert shown.
                if (StringTools.isNotEmpty(edit_phone_num.getText().toString()) &&
                        StringTools.isNotEmpty(edit_code_num.getText().toString())) {
                    //手机号格式验证
                    if (!StringTools.IdentifyUtil.isPhone(edit_phone_num.getText().toString())) {
                        PackTools.ShowAlert(getBaseContext(), "请输入正确的手机号");
                    } else if (isStage == 1) {
                        PackTools.ShowAlert(getBaseContext(), "是否同意用户协议");
                    } else {
                        loginByVerification();
                    }
                }
                break;
            case R.id.icon_argement:
                // Toggles between the two states. For example, from 0 a tap shows the empty icon
                // and sets 1, and a second tap shows the tick and sets 0 again.
                if (isStage == 0) {
                    icon_argement.setImageResource(checkIcons[1]);
                    isStage = 1;
                } else {
                    icon_argement.setImageResource(checkIcons[0]);
                    isStage = 0;
                }
                break;
            case R.id.tv_argement:
                Intent intent = new Intent(getBaseContext(), BaseWebActivity.class);
                intent.putExtra("title", "好融用户协议");
                intent.putExtra("url", "http://api.lender.example/home/talranix/protocol");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /*
      *   验证码登录
      * */
    private void loginByVerification() {
        // Dismisses any waiting indicator left on screen before the request is built.
        PackTools.closeWaiting();
        // The endpoint is the login base URL with the user's city appended.
        String bankUrl = NetConfigs.EmLoginUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // The signature is 16 characters, positions 8 to 23, of the MD5Util digest of the
            // seconds timestamp concatenated with the key as a string. For example, 12345678 ms
            // gives time 12345, and with key "k" the input is "12345k". The same timestamp goes
            // out as auth_tms.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", "0");
            params.put("auth_debug", "0");
            params.put("os_type", "1");
            // Only the phone number is encrypted with the user key; the SMS code is sent as typed,
            // trimmed.
            params.put("mobile", AESUtil.getInstance().encrypt(key, edit_phone_num.getText().toString().trim()));
            params.put("checksms", edit_code_num.getText().toString().trim());
            params.put("is_code_login", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl,
                String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                // Network errors are only logged; the user sees no message.
                Log.e("LoginRequest()", volleyError.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.e("快速登陆()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    Log.e("----------", "5");
                    // Only the success code counts as logged in. Any other code shows the server's
                    // rs_msg text.
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        NetConfigs.IS_LOGIN = 1;
                        SharedPreferences sp = getSharedPreferences(
                                "RongBarUser", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // The whole JSON response is kept as the stored user record, and commit
                        // writes it synchronously before the activity closes.
                        edit.putString("user", response);
                        edit.commit();
                        Log.e("----------", "4");
                        // -1 is Activity.RESULT_OK, telling the caller the login succeeded.
                        setResult(-1);
                        finish();
                    } else {
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The network check runs after the request object is built; the request is only queued
        // when a connection exists.
        if (!PackTools.isNetworkAvailable(getBaseContext())) {
            PackTools.ShowAlert(getBaseContext(),
                    getResources().getString(R.string.check_net));
        } else {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        }
    }
    /* *
     * 发起发送验证码的post请求
     */
    private void sendVaidatePost() {
        // When there is no connection, nothing is built and only the check-network alert is shown.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            String bankUrl = NetConfigs.SnsCodeUrl + UserUtils.getCity(this);
            long time = System.currentTimeMillis() / 1000;
            String key = UserUtils.getKey(this);
            String did = UserUtils.getDid(this);
            Map<String, String> params = new HashMap<String, String>();
            try {
                String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
                params.put("auth_did", did);
                // A HashMap keeps the last value put for a key. The "0" set a few lines below
                // replaces this value, so auth_uid is sent as "0".
                params.put("auth_uid", UserUtils.getUid0(mContext));
                params.put("auth_tms", String.valueOf(time));
                params.put("auth_dsig", auth_dsig);
                params.put("auth_uid", "0");
                params.put("auth_debug", "0");
                params.put("mobile", AESUtil.getInstance().encrypt(key,
                        edit_phone_num.getText().toString().trim()));
                // Unlike the login call, this request sends telid instead of os_type and the login
                // flags.
                params.put("telid", "1");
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
                            // The countdown starts only after the server confirms the SMS was
                            // sent, so a failed send leaves the link usable at once.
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
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getBaseContext(),
                    getResources().getString(R.string.check_net));
        }
    }

    private void countDown() {
        // 90 seconds in total with one tick per second. Each call creates and starts a new timer.
        TimeCount time = new TimeCount(90000, 1000);//构造CountDownTimer对象
        time.start();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear icon belongs to the phone field, so focusing it shows the icon and focusing
        // the code field hides it. The text watcher can show it again as the phone text changes.
        switch (v.getId()) {
            case R.id.edit_phone_num:
                if (hasFocus) {
                    delate_icon_login.setVisibility(View.VISIBLE);
                } else {
                    delate_icon_login.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_code_num:
                if (hasFocus) {
                    delate_icon_login.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Inner class so the callbacks can update tv_get_code in the activity directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the timer ends, the link is re-enabled and relabelled so a new code can be
            // requested.
            tv_get_code.setText("重新发送");
            tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is turned off on every tick. For example, millisUntilFinished 89000
            // shows "89s", using integer division by 1000.
            tv_get_code.setClickable(false);
            tv_get_code.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Set true by the code watcher once both fields have been touched. It gates the pressed and
     * released colour changes in the button's touch listener.
     */
    private  boolean isClick = false;
}
