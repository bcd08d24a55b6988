/*
 * Sends the user's feedback text and the "qq" field to the feedback endpoint as a signed POST,
 * then reacts to the returned rs_code. A submit click with empty feedback only shows an alert;
 * otherwise sendMessageData builds the signed parameters and enqueues the request. On success,
 * error and most failure codes the activity finishes. The offline code instead shows a reused
 * ConfirmDialog whose confirm button logs the user out and opens MainActivity. A TextWatcher
 * installed in initData keeps the character counter updated and trims the text at num characters.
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
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mine_feedback_et;
    private TextView tv_edit_num;
    Button submit_btn_feedback;
    private EditText et_mine_feedback_qq;
    /**
     * Character limit, used both for the comparison and as the start of the trimmed range; the
     * counter strings hard-code "/200", so they must change together with this value.
     */
    int num = 200;
    private ImageView icon_back;
    /**
     * Created on the first offline response and reused afterwards, so repeated offline replies
     * never stack dialogs.
     */
    private ConfirmDialog dialog;
    private Context mContext = this;

    @Override
    protected int getLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView() {
        mine_feedback_et = ((EditText) findViewById(R.id.mine_feedback_et));
        tv_edit_num = (TextView) findViewById(R.id.tv_edit_num);
        submit_btn_feedback = (Button) findViewById(R.id.submit_btn_feedback);
        et_mine_feedback_qq = (EditText) findViewById(R.id.et_mine_feedback_qq);
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("用户反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn_feedback:
                // Only fully empty text is rejected; whitespace-only feedback passes and is sent.
                if (TextUtils.isEmpty(String.valueOf(mine_feedback_et.getText()))) {
                    PackTools.ShowAlert(getBaseContext(), "请输入您的反馈信息");
                } else {
                    sendMessageData();
                }
                break;
            case R.id.title_back_iv:
                finish();
                break;
        }
    }

    private void sendMessageData() {
        PackTools.ShowWaiting(this);
        String bankUrl = NetConfigs.FeedBackUrl + UserUtils.getCity(this);
        //获取时间
        long time = System.currentTimeMillis() / 1000;
        final String key = UserUtils.getKey(this);
        final String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<>();
        try {
            String key2 = (time + key);
            //生成signature
            String auth_dsig = MD5Util.md5(key2).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_debug", "0");
            // Both fields are read when the request is built, so edits made while it is in flight
            // are not sent.
            params.put("content",mine_feedback_et.getText().toString());
            params.put("qq",et_mine_feedback_qq.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest(bankUrl, String.class, new OnVolleyResponseListener<String>() {

            @Override
            public void onError(VolleyError error) {
                Log.e("LoginRequest()", error.toString());
                PackTools.closeWaiting();
                // On a network error the activity closes, and the typed feedback is lost along
                // with it.
                finish();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("LoginRequest()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    // The waiting indicator is closed before the code is inspected, so it is
                    // already gone in every branch once parsing succeeds.
                    PackTools.closeWaiting();
                    if (code == NetConfigs.SUCCESSEDCODE) {
                            PackTools.ShowAlert(getBaseContext(),"反馈成功");
                            finish();
                    } else if(code == NetConfigs.OFFLINECODE){
                        // A later offline response only re-shows the existing dialog if it is
                        // hidden, and keeps the listener installed the first time.
                        if (dialog == null) {
                            dialog = new ConfirmDialog(mContext);
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
                            dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void ok() {
                                    // The global login and display flags are reset before logout,
                                    // so later screens see a logged-out state.
                                    NetConfigs.IS_LOGIN = 0;
                                    NetConfigs.IS_SHOW_MAIN = 1;
                                    NetConfigs.Show_H5 = 0;
                                    RongbarApplication.getInstance().logout();
                                    // Overwrites the saved "user" object with null, and the
                                    // "RongBarUser" preferences are cleared next, so no stored
                                    // login data remains.
                                    PackTools.saveObject(mContext, "user", null);
                                    openActivity(MainActivity.class);
                                    SharedPreferences userSp = mContext.getSharedPreferences("RongBarUser",MODE_PRIVATE);
                                    SharedPreferences.Editor editor = userSp.edit();
                                    // commit writes synchronously, so the preferences are already
                                    // empty when finish runs.
                                    editor.clear().commit();
                                    dialog.dismiss();
                                    finish();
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
                    }else {
                        // getString throws if rs_msg is absent; the catch then leaves the activity
                        // open, with the waiting indicator already closed.
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        LoginRequest.setParam(params, mContext);
        VolleyManager.addRequest(LoginRequest, null);
    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
        submit_btn_feedback.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mine_feedback_et.addTextChangedListener(new TextWatcher() {
            // Holds the text snapshot from onTextChanged, which afterTextChanged measures when
            // trimming.
            private String temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // length is measured on the snapshot through PackTools.getLength, while number is
                // the Editable's own length, and the delete uses length as its end.
                int length = PackTools.getLength(temp);
                int number = s.length();
                // For example, 150 characters shows "150/200"; exactly 200 already takes the else
                // branch, showing "200/200" and the alert.
                if (number < num) {
                    tv_edit_num.setText(String.valueOf(number) + "/200");
                } else {
                    tv_edit_num.setText("200/200");
                    // cut off the text beyond the limit
                    s.delete(num, length);

                    PackTools.ShowAlert(getBaseContext(), "抱歉，您输入的文字超过了字数限制");
                }
            }
        });

    }
}
