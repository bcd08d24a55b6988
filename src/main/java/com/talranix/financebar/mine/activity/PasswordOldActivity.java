/*
 * Lets a signed-in user change their password by entering the old password, a new one, and the new
 * one again. initView binds the widgets and initListener wires clicks, focus changes and three
 * text watchers that toggle a clear icon for each field. initData sets mContext, which
 * changePassword and its response callbacks use. The confirm button runs local checks and only
 * then calls changePassword, which signs the request with a timestamp and the user key and posts
 * it. On success the activity closes, on most other codes the server message is shown, and on the
 * offline code a single reusable dialog logs the user out and returns to the main screen.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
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

/**
 * Description:旧密码修改
 */
public class PasswordOldActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Assigned in initData and used for user lookups, the dialog and the preferences wiped on
     * logout.
     */
    private Context mContext;
    private ImageView icon_back;
    private Button btn_sure;
    private EditText et_old_num, et_new_num, et_sure_num;
    /**
     * One clear icon per field; clicking an icon empties only its own field.
     */
    private RelativeLayout delate_old_icon, delate_new_icon, delate_sure_icon;
    /**
     * Created at the first offline response and kept, so later offline responses reuse this dialog
     * instead of building new ones.
     */
    private ConfirmDialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_password_old;
    }

    @Override
    public void initView() {
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("修改密码");
        btn_sure = (Button) findViewById(R.id.btn_sure);
        et_old_num = (EditText) findViewById(R.id.et_old_num);
        et_new_num = (EditText) findViewById(R.id.et_new_num);
        et_sure_num = (EditText) findViewById(R.id.et_sure_num);
        delate_old_icon = (RelativeLayout) findViewById(R.id.delate_old_icon);
        delate_new_icon = (RelativeLayout) findViewById(R.id.delate_new_icon);
        delate_sure_icon = (RelativeLayout) findViewById(R.id.delate_sure_icon);

    }

    @Override
    public void initListener() {
        et_old_num.setOnFocusChangeListener(this);
        et_new_num.setOnFocusChangeListener(this);
        et_sure_num.setOnFocusChangeListener(this);
        icon_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        delate_new_icon.setOnClickListener(this);
        delate_old_icon.setOnClickListener(this);
        delate_sure_icon.setOnClickListener(this);
        et_old_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Shows the old-password clear icon while the field has text and hides it at length 0,
            // for example after the last character is deleted. The two watchers below do the same
            // for their own fields.
            @Override
            public void afterTextChanged(Editable editable) {
                int num = editable.length();
                if (num > 0) {
                    delate_old_icon.setVisibility(View.VISIBLE);
                } else {
                    delate_old_icon.setVisibility(View.GONE);
                }
            }
        });
        et_new_num.addTextChangedListener(new TextWatcher() {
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
                    delate_new_icon.setVisibility(View.VISIBLE);
                } else {
                    delate_new_icon.setVisibility(View.GONE);
                }
            }
        });
        et_sure_num.addTextChangedListener(new TextWatcher() {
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
                    delate_sure_icon.setVisibility(View.VISIBLE);
                } else {
                    delate_sure_icon.setVisibility(View.GONE);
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
        // Click routing for the confirm button, the three clear icons and the back arrow.
        switch (view.getId()) {
            case R.id.btn_sure:
                // Checks run in this order and stop at the first failure. For example, with the
                // old field filled, the new field empty and the confirm field filled, only the
                // new-password prompt appears. The last check compares the new and confirm texts
                // with StringTools.isEquals.
                if (TextUtils.isEmpty(et_old_num.getText().toString())) {
                    PackTools.ShowAlert(getBaseContext(), "请输入旧密码");
                } else if (TextUtils.isEmpty(et_new_num.getText().toString())) {
                    PackTools.ShowAlert(getBaseContext(), "请输入新密码");
                } else if (TextUtils.isEmpty(et_sure_num.getText().toString())) {
                    // The empty confirm field reuses the same prompt as the empty new field.
                    PackTools.ShowAlert(getBaseContext(), "请输入新密码");
                } else if (!StringTools.isEquals(et_new_num.getText().toString(), et_sure_num.getText().toString())) {
                    PackTools.ShowAlert(getBaseContext(), "密码不一致");
                } else {
                    // Reached only when all three fields are non-empty and the new and confirm
                    // texts match.
                    changePassword();
                }

                break;
            case R.id.delate_old_icon:
                et_old_num.setText("");
                break;
            case R.id.delate_new_icon:
                et_new_num.setText("");
                break;
            case R.id.delate_sure_icon:
                et_sure_num.setText("");
                break;
            case R.id.title_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private void changePassword() {
        // The success, error, other-code and no-network paths below all call closeWaiting.
        PackTools.ShowWaiting(this);
        // The city value is appended directly to the endpoint URL.
        String bankUrl = NetConfigs.ChangePassUrl + UserUtils.getCity(this);
        // Whole seconds since the epoch, for example 1700000123456 ms / 1000 = 1700000123. The
        // same value is sent as auth_tms and used in the signature below, so the two agree.
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        String uid = UserUtils.getUid0(mContext);
        String mobile = UserUtils.getMobile(mContext);
        Map<String, String> params = new HashMap<>();
        String auth_dsig;
        try {
            // time + key joins the digits and the key as text, for example 1700000123 and "abc"
            // give "1700000123abc". substring(8, 24) keeps the 16 characters at indices 8 through
            // 23 of the digest. If any step in this block throws, the exception is only printed
            // and the request still goes out with the params added so far.
            auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_debug", "0");
            // The mobile number is AES-encrypted with the same user key used in the signature. The
            // three password values below are sent as trimmed plain text.
            params.put("mobile", AESUtil.getInstance().encrypt(key, mobile));
            params.put("verify_type", "1");
            params.put("old_passwd", String.valueOf(et_old_num.getText()).trim());
            params.put("passwd", String.valueOf(et_new_num.getText()).trim());
            params.put("confirm_passwd", String.valueOf(et_sure_num.getText()).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener only decides what the user sees once a reply arrives. The request is queued
        // at the bottom of the method, after the network check.
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("LoginRequest()", volleyError.toString());
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(final String response) {
                Log.e("LoginRequest()", response);
                try {
                    final JSONObject json = new JSONObject(response);
                    // optInt yields 0 when rs_code is missing or not a number, and that 0 is
                    // compared against the codes below like any other value.
                    int code = json.optInt("rs_code");
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        PackTools.closeWaiting();
                        PackTools.ShowAlert(getBaseContext(), "密码修改成功");
                        // Closes this screen right after the success toast.
                        finish();
                    } else if (code == NetConfigs.OFFLINECODE) {
                        // 登录已失效：提示后清除本地用户信息并回到首页
                        if (dialog == null) {
                            // setCancelable(false) stops back presses and outside touches from
                            // dismissing the dialog, and the cancel callback below does nothing.
                            dialog = new ConfirmDialog(mContext);
                            dialog.setCancelable(false);
                            dialog.show();
                            // The dialog is shown before its text and listener are set. The
                            // message comes from the server's rs_msg.
                            dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
                            dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void ok() {
                                    // Resets the login flags in NetConfigs, logs out, stores null
                                    // under "user", opens MainActivity, then clears the
                                    // "RongBarUser" preferences. commit writes synchronously, so
                                    // the file is already empty when the dialog is dismissed.
                                    NetConfigs.IS_LOGIN = 0;
                                    NetConfigs.IS_SHOW_MAIN = 1;
                                    NetConfigs.Show_H5 = 0;
                                    RongbarApplication.getInstance().logout();
                                    PackTools.saveObject(mContext, "user", null);
                                    openActivity(MainActivity.class);
                                    SharedPreferences userSp = mContext.getSharedPreferences("RongBarUser", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor3 = userSp.edit();
                                    editor3.clear().commit();
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else {
                            // A later offline response re-shows the existing dialog only if it is
                            // hidden, so repeated replies never stack dialogs.
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    } else {
                        PackTools.closeWaiting();
                        // getString throws when rs_msg is missing. The catch below only prints the
                        // exception, so no alert appears in that case.
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // With no network the parameters are never attached and the request is never queued.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            // setParam attaches the map built above together with the context.
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.closeWaiting();
            PackTools.ShowAlert(getBaseContext(), "请先检查网络设置");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            case R.id.et_old_num:
                if (hasFocus) {
                    delate_old_icon.setVisibility(View.VISIBLE);
                    delate_new_icon.setVisibility(View.GONE);
                    delate_sure_icon.setVisibility(View.GONE);
                }
                break;
            case R.id.et_new_num:
                if (hasFocus) {
                    delate_old_icon.setVisibility(View.GONE);
                    delate_new_icon.setVisibility(View.VISIBLE);
                    delate_sure_icon.setVisibility(View.GONE);
                }
                break;
            case R.id.et_sure_num:
                if (hasFocus) {
                    delate_old_icon.setVisibility(View.GONE);
                    delate_new_icon.setVisibility(View.GONE);
                    delate_sure_icon.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

}
