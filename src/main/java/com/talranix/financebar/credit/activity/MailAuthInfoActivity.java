/*
 * Runs the email-binding screen of an authorization flow. preInit copies the launch extras,
 * initView and initListener wire the views, and initData clears the inputs and requests the list
 * of mail domain suffixes. The user types the part of the address before the suffix, picks a
 * suffix from a dialog fed by that list, and enters a password. Confirm posts the full address and
 * password with a timestamp signature, then routes on the returned code. isMailGet and
 * mailBeanList are written by the suffix request's callback and read by the click handler.
 */
package com.talranix.financebar.credit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.BaseWebActivity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.mine.bean.MailBean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.CheckPhone;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.UploadPicDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱认证
 */
public class MailAuthInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_back_iv;
    private TextView title_tv;
    private EditText name_et;
    private EditText passwd_et;
    private Button confirm_btn;
    /**
     * Kept as a field so the anonymous listeners and callbacks below can reach the activity as a
     * Context, since inside them this refers to the listener.
     */
    private Context mContext = this;
    private String user;
    private String passwd;
    private String url;
    private String success_url;
    /**
     * Created on the first offline response and kept, so later offline responses show the same
     * dialog again rather than stacking new ones.
     */
    private ConfirmDialog dialog;

    /**
     * Stays false until the suffix list request returns the success code; until then a tap on the
     * suffix row does nothing.
     */
    private boolean isMailGet = false;

    private RelativeLayout rl_mail_acount;
    private TextView et_mail_tip;
    /**
     * The id, name, reauthentication flag, js, url, success_url and type are only read from the
     * launch intent and passed on unchanged to AuthenticationSuccessActivity.
     */
    private int auth_id;
    private String auth_name;
    private int isReauthentication = 0;//0:没有重新认证(默认)，1：重新认证；
    private String js;
    private TextView tv_agreee;
    /**
     * Flat list of suffix strings gathered from every item in the server response; entries are
     * appended, never cleared.
     */
    private ArrayList<String> mailBeanList = new ArrayList<String>();
    private ImageView check_garee;
    /**
     * Indexed by i, which toggles between 0 and 1: with i at 0 images[0] is shown, one click sets
     * i to 1 and shows images[1], and the next click returns both to 0.
     */
    private int[] images = {R.mipmap.check_mail, R.mipmap.check_no_mail};
    private int i = 0;
    private int type;


    @Override
    public void preInit() {
        super.preInit();
        // Missing string extras come back as null and missing int extras as 0, so a bare launch
        // gets auth_id 0, isReauthentication 0 and type 0.
        url = getIntent().getStringExtra("url");
        success_url = getIntent().getStringExtra("success_url");
        auth_id = getIntent().getIntExtra("auth_id", 0);
        isReauthentication = getIntent().getIntExtra("isReauthentication", 0);
        auth_name = getIntent().getStringExtra("auth_name");
        js = getIntent().getStringExtra("js");
        type = getIntent().getIntExtra("type", 0);
        Log.e("MailActivity-详情js", "" + js);
        Log.e("MailActivity-详情js", "========");
        Log.e("auth_name", "" + auth_name);
        Log.e("auth_id", "" + auth_id);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mail_auth_info;
    }

    @Override
    public void initView() {
System.out.println("MailAuthInfoActivity");
        title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("邮箱认证");
        name_et = (EditText) findViewById(R.id.name_et);
        passwd_et = (EditText) findViewById(R.id.passwd_et);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        rl_mail_acount = (RelativeLayout) findViewById(R.id.rl_mail_acount);
        et_mail_tip = (TextView) findViewById(R.id.et_mail_tip);
        // Starts with a default suffix so that an address can be validated before the picker is
        // ever used; the picker later overwrites this text.
        et_mail_tip.setText("@163.com");
        tv_agreee= (TextView) findViewById(R.id.tv_agreee);//邮箱账单协议
        check_garee= (ImageView) findViewById(R.id.check_garee);//邮箱账单协议
        check_garee.setImageResource(images[0]);
    }


    @Override
    public void initListener() {
        title_back_iv.setOnClickListener(this);
        name_et.addTextChangedListener(nameTextWatcher);
        passwd_et.addTextChangedListener(passTextWatcher);
        confirm_btn.setOnClickListener(this);
        rl_mail_acount.setOnClickListener(this);
        tv_agreee.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both inputs are emptied before the asynchronous suffix request starts, so the form
        // always opens blank.
        name_et.setText("");
        passwd_et.setText("");
        // Returns at once; the suffix list arrives later in the request callback.
        getMAilData();
    }


    /**
     * 监听的实例
     * TextWatcher
     * 当文本框内的文字变化时被调用
     */
    TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //s:变化后的所有字符
            //start：开始的位置
            //before：变化之前的长度
            //count 变化后的长度

        }

        @Override
        public void afterTextChanged(Editable s) {
            //这里的s参数就是EditText中原有的字符,无论是否输入都是不为空的，为空的话就是空字符串

        }
    };
    TextWatcher passTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //s:变化后的所有字符
            //start：开始的位置
            //before：变化之前的长度
            //count 变化后的长度

        }

        @Override
        public void afterTextChanged(Editable s) {
            //这里的s参数就是EditText中原有的字符,无论是否输入都是不为空的，为空的话就是空字符串

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                this.finish();
                break;
            case R.id.confirm_btn:
                String Emailtext = name_et.getText().toString() + et_mail_tip.getText().toString();
                if (!CheckPhone.isEmail(Emailtext)) {
                    Toast.makeText(mContext, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(passwd_et.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_mail_tip.getText().toString().trim())) {
                    Toast.makeText(mContext, "请选择邮箱类型", Toast.LENGTH_SHORT).show();
                } else {
                    postMailAuthInfor();
                }
                break;
            case R.id.rl_mail_acount:

                // Until the suffix list has loaded successfully, the tap is ignored without any
                // message.
                if (isMailGet) {
                    UploadPicDialog uploadPicDialog = new UploadPicDialog(this, mailBeanList);
                    uploadPicDialog.show();
                    uploadPicDialog.setitemDataInterfaceListener(new UploadPicDialog.ItemDataInterface() {
                        @Override
                        public void itemDatas(String s) {
                            // The chosen string replaces the suffix text as is, so it is appended
                            // verbatim to the typed name when the address is built.
                            et_mail_tip.setText(s);
                        }
                    });
                }

                break;
            case R.id.tv_agreee:
                // Opens the mail bill agreement in BaseWebActivity, which receives its page title
                // and address as the title and url extras.
                Intent intent = new Intent(this, BaseWebActivity.class);
                intent.putExtra("title", "邮箱账单协议");
                intent.putExtra("url", "http://api.finance.example/home/bill.html");
                startActivity(intent);
                break;
            case R.id.check_garee:
                // Flips i and the matching image each time this id is clicked.
                if (i==0){
                    i=1;
                    check_garee.setImageResource(images[1]);
                }else if (i==1){
                    i=0;
                    check_garee.setImageResource(images[0]);
                }

                break;
            default:
                break;
        }
    }

    private void postMailAuthInfor() {
        // The timestamp is in seconds. The signature is characters 8 through 23 (16 characters) of
        // the md5 of the timestamp with the user key appended. For example, a timestamp of 1000
        // signs the string "1000" followed by the key.
        long auth_tms = System.currentTimeMillis() / 1000;
        String temp = auth_tms + UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);

        String auth_dsig = "";
        try {
            // If hashing throws, the error is only printed and auth_dsig stays the empty string it
            // was given above; the request is still sent.
            auth_dsig = MD5Util.md5(temp).substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        /**
         * post 请求
         */
        String post_auth_infor_url = NetConfigs.BILL_EMAIL_CHECK_URL + UserUtils.getCity(mContext);
        Map<String, String> params = new HashMap<String, String>();
        // Add the parameters
        params.put("auth_tms", String.valueOf(auth_tms));
        params.put("auth_dsig", auth_dsig);
        params.put("auth_did", did);
        params.put("auth_uid", UserUtils.getUid0(mContext));
        params.put("authorized", "1");
        // Both parts are trimmed here, while the format check in onClick ran on the untrimmed
        // typed text.
        params.put("username", name_et.getText().toString().trim() + et_mail_tip.getText().toString().trim());
        params.put("passwd", passwd_et.getText().toString().trim());

        PostRequest<String> getAuthListPost = new PostRequest<String>(post_auth_infor_url, String.class, new
                OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {

                        // A failed request is only logged; the user sees no message.
                        Log.d("VolleyError:", volleyError.getMessage() + "");
                    }

                    @Override
                    public void onSuccess(final String response) {
                        Log.d("=====", response);
                        try {
                            JSONObject responseStr = new JSONObject(response);
                            int rs_code = responseStr.optInt("rs_code");
                            String rs_msg = responseStr.optString("rs_msg");
                            // Three outcomes: the success code moves on to the success screen, the
                            // offline code forces a logout through a dialog, and any other code
                            // shows the server's rs_msg as a toast.
                            if (rs_code == NetConfigs.SUCCESSEDCODE) {
                                if (isReauthentication == 1) {
                                }
                                //邮箱账单认证成功
                                Intent i = new Intent(mContext, AuthenticationSuccessActivity.class);
                                i.putExtra("url", url);
                                i.putExtra("success_url", success_url);
                                String js = MailAuthInfoActivity.this.js;
                                Log.e("js", ":邮箱页面：" + js.length());
                                System.out.println("js---" + js);
                                Log.e("js", "=======");
                                Log.e("js", "" + js.trim().length());
                                i.putExtra("js", js);
                                i.putExtra("auth_id", auth_id);
                                i.putExtra("auth_name", auth_name);
                                i.putExtra("isReauthentication", isReauthentication);
                                i.putExtra("type", type);
                                startActivity(i);
                                finish();
                            } else if (rs_code == NetConfigs.OFFLINECODE) {
                                // The dialog is not cancelable, so OK is its only way out.
                                if (dialog == null) {
                                    dialog = new ConfirmDialog(mContext);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    dialog.setConfirmText(responseStr.optString("rs_msg"), "确定", "");
                                    dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                        @Override
                                        public void ok() {
                                            // OK resets the global login flags, logs out, clears
                                            // the saved user object, opens MainActivity, finishes,
                                            // and then clears the RongBarUser preferences. Those
                                            // later steps still run, because finish only schedules
                                            // closing and does not stop the method.
                                            NetConfigs.IS_LOGIN = 0;
                                            NetConfigs.IS_SHOW_MAIN = 1;
                                            NetConfigs.Show_H5 = 0;

                                            RongbarApplication.getInstance().logout();
                                            //保存用户信息
                                            PackTools.saveObject(mContext,
                                                    "user", null);
                                            openActivity(MainActivity.class);
                                            finish();
                                            SharedPreferences mLoginpreferences = mContext.getSharedPreferences(
                                                    "RongBarUser", 0);
                                            SharedPreferences.Editor editor = mLoginpreferences
                                                    .edit();
                                            editor.clear().commit();
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                } else {
                                    //如果dialog已经创建直接展示
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, rs_msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        // The response is delivered as a raw string and parsed in onSuccess with JSONObject.
        getAuthListPost.setIsParseJson(false);
        getAuthListPost.setParam(params, mContext);
        // Queues the request with the volley manager; the result comes back through the listener
        // above.
        VolleyManager.addRequest(getAuthListPost, null);
    }

    /**
     * 邮箱下拉列表
     */
    private void getMAilData() {
        // Local buffer for the suffixes; it is copied into mailBeanList only after every item has
        // been read.
        List<String> list = new ArrayList<String>();
        String mailurl = NetConfigs.MailUrl + UserUtils.getCity(this);
        long auth_tms = System.currentTimeMillis() / 1000;
        String auth_dsig = "";
        String temp = auth_tms + UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<String, String>();
        // The md5 call comes first inside the try. If it throws, none of the signing parameters
        // are put, and the request goes out with an empty parameter map.
        try {
            auth_dsig = MD5Util.md5(temp).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(auth_tms));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final PostRequest<String> LoginRequest = new PostRequest<String>(mailurl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("邮箱列表失败()", volleyError.toString());
                // Closes any waiting indicator on failure; isMailGet stays false, so the suffix
                // picker stays inactive.
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("邮箱列表成功()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        // The flag is set before the items are read. If reading an item throws,
                        // the picker is enabled while mailBeanList is left as it was.
                        isMailGet = true;
                        JSONArray arr = json.getJSONArray("items");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = (JSONObject) arr.get(i);
                            Gson gson = new Gson();
                            // Each item becomes a MailBean and its suffix list is flattened into
                            // one list: items with suffixes [a, b] and [c] yield [a, b, c].
                            MailBean mailBean = gson.fromJson(object.toString(), MailBean.class);
                            List<String> strings = mailBean.getSuffix();
                            list.addAll(strings);
                        }
                        mailBeanList.addAll(list);
                    } else {
                        // On any other code the server's rs_msg is shown as an alert and the
                        // suffix list is not filled.
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The request is queued only when a network is available; otherwise an alert is shown,
        // nothing is sent, and the picker stays inactive for the life of this screen.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
        }
    }


}
