package com.talranix.financebar.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talranix.financebar.BuildConfig;
import com.talranix.financebar.R;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新版本: 有新版本时弹框, 点 "立即更新" 用浏览器打开下载地址
 */
public class CheckVersionUtil {

    private Activity mActivity;
    private Dialog mDialog;

    public CheckVersionUtil(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param type 0: 启动时自动检查 (没有新版本时不提示)
     */
    public void checkVersion(int type) {
        String url = NetConfigs.CHECK_VERTION_URL + UserUtils.getCity(mActivity);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mActivity);
        Map<String, String> params = new HashMap<>();
        try {
            params.put("auth_dsig", MD5Util.md5(time + key).substring(8, 24));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("auth_tms", String.valueOf(time));
        params.put("auth_did", UserUtils.getDid(mActivity));
        params.put("auth_uid", UserUtils.getUid0(mActivity));
        params.put("auth_debug", "0");
        params.put("app_v", BuildConfig.VERSION_NAME);
        params.put("os_type", "1");

        PostRequest<String> request = new PostRequest<>(url, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e("检查版本", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("rs_code") == NetConfigs.SUCCESSEDCODE && json.optInt("is_update") == 1) {
                        showUpdateDialog(json.optString("version"), json.optString("desc"), json.optString("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("检查版本", error.toString());
            }
        });
        request.setParam(params, mActivity);
        VolleyManager.addRequest(request, null);
    }

    private void showUpdateDialog(String version, String desc, final String downloadUrl) {
        if (mActivity.isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new Dialog(mActivity, R.style.infra_update_dialog);
        mDialog.setContentView(R.layout.infra_update_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) mDialog.findViewById(R.id.infra_update_title);
        TextView content = (TextView) mDialog.findViewById(R.id.infra_update_desc);
        title.setText(mActivity.getString(R.string.infra_update_title, version));
        content.setText(desc);
        mDialog.findViewById(R.id.infra_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.infra_update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    PackTools.ShowAlert(mActivity, mActivity.getString(R.string.infra_update_no_browser));
                }
            }
        });
        mDialog.show();
    }
}
