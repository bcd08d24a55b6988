/*
 * Collects a phone number, real name and ID card number, checks them, and uploads them as a signed
 * POST whose reply decides the next screen. initData prefills and locks the phone field, onClick
 * validates the fields in order and calls postKaoLaInfo, which builds the auth parameters from the
 * stored key, encrypts two fields and queues the request through VolleyManager. A success code
 * opens H5KaoLaActivity with the returned url, the offline code shows a dialog that logs the user
 * out, and any other code shows the server message.
 */
package com.talranix.financebar.credit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.main.bean.User;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.AESUtil;
import com.talranix.financebar.utils.IdcardValidator;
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
 * 考拉分
 */
public class CreditValuesActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_tv;
	private ImageView title_back_iv;

	private Button confirm_btn;
	private EditText phone_number_et;
	private EditText name_et;
	private EditText iden_card_et;

	private Context mContext;
	private User user;
	private SharedPreferences sp;
	private String phoneNumber;
	private String name;
	private String idCard;
	private ConfirmDialog dialog ;

	@Override
	public void preInit() {
		super.preInit();
		mContext = this;
		sp = getSharedPreferences("ShanDaiUser", MODE_PRIVATE);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_credit_values;
	}

	@Override
	public void initView() {
		title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		phone_number_et = (EditText) findViewById(R.id.phone_number_et);
		name_et = (EditText) findViewById(R.id.name_et);
		iden_card_et = (EditText) findViewById(R.id.identity_card_et);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		title_tv.setText("信用分信息");
	}

	@Override
	public void initListener() {
		confirm_btn.setOnClickListener(this);
		title_back_iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The number comes from UserUtils, and setFocusable(false) keeps the user from editing it,
		// so the value checked in onClick is the stored one.
		phoneNumber = UserUtils.getMobile(mContext);
		phone_number_et.setText(phoneNumber);
		phone_number_et.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.confirm_btn:
			// Checks run phone, then name, then ID card; the first failure shows its toast and
			// breaks out, so postKaoLaInfo runs only when all three pass.
			phoneNumber = phone_number_et.getText().toString().trim();
			if (!StringTools.IdentifyUtil.isPhone(phoneNumber)) {
				showToast("请输入手机号");
				break;
			}
			name = name_et.getText().toString().trim();
			if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
				showToast("请输入姓名");
				break;
			}
			IdcardValidator validator = new IdcardValidator();
			idCard = iden_card_et.getText().toString().trim();
			if (!validator.isValidatedAllIdcard(idCard)) {
				showToast("请输入正确的身份证号");
				break;
			}
			postKaoLaInfo();
			// The reply arrives through the listener later, so this toast appears as soon as the
			// request is handed off, before any answer.
			Toast.makeText(this,"上传考拉分",Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	//提交考拉分信息
	private void postKaoLaInfo() {
		String city = UserUtils.getCity(mContext);
		String uploadKaolaUrl = NetConfigs.UPLOAD_KAOLA_URL+city;
		final long currentTimeMillis = System.currentTimeMillis();
		// Seconds, not milliseconds: 12345678 ms gives time 12345, which is sent as auth_tms and
		// signed below.
		long time = currentTimeMillis/1000;
		String key = UserUtils.getKey(mContext);
		String did = UserUtils.getDid(mContext);

		Map<String ,String> params = new HashMap<>();
		try {
			// The signature is the MD5 of the seconds text followed by the user's key, cut by
			// substring(8, 24) to characters 8 through 23, 16 in all.
			String auth_dsig = MD5Util.md5(time+key).substring(8, 24);
			params.put("auth_tms", String.valueOf(time));
			params.put("auth_dsig",auth_dsig);
			params.put("auth_uid", UserUtils.getUid0(mContext));
			params.put("auth_did", did);

			// mobile and id_card are AES-encrypted with the same key that feeds the signature,
			// while realname is sent as typed.
			params.put("mobile", AESUtil.getInstance().encrypt(key, phoneNumber));
			params.put("id_card", AESUtil.getInstance().encrypt(key, idCard));
			params.put("realname",name);
			params.put("authorized", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}


		PostRequest<String> uplaodKaolaRequest = new PostRequest<String>(uploadKaolaUrl, String.class, new OnVolleyResponseListener<String>() {
			@Override
			public void onError(VolleyError volleyError) {
				Log.e("postKaoLaInfo()=",volleyError.toString());
			}

			@Override
			public void onSuccess(String response) {
				Log.e("postKaoLaInfo",response);
				JSONObject json;
				try {
					json = new JSONObject(response);
					int rs_code = json.optInt("rs_code");
					String rs_msg = json.optString("rs_msg");
					
					JSONObject data = json.optJSONObject("data");
					// On success the url inside data is handed to H5KaoLaActivity and this screen
					// finishes so back does not return to the form.
					if (rs_code == NetConfigs.SUCCESSEDCODE) {
						String url = data.optString("url");
						Log.e("考拉分返回的url:",url);
						startActivity(new Intent(CreditValuesActivity.this, H5KaoLaActivity.class).putExtra("url", url));
						finish();
					} else if(rs_code == NetConfigs.OFFLINECODE){
						// The dialog is built once per activity and reused; a later offline reply
						// only shows it again if it is not already showing.
						if (dialog == null) {
		    				dialog = new ConfirmDialog(mContext);
		    				dialog.setCancelable(false);
		    				dialog.show();
		    				dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
		    				dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener(){
		    					@Override
		    					public void ok() {
		    						// ok() resets the global login flags, logs out, removes the
		    						// saved user object, opens MainActivity, then clears the
		    						// RongBarUser preferences before dismissing the dialog.
		    						NetConfigs.IS_LOGIN = 0; //设置未登录状态
			   						NetConfigs.IS_SHOW_MAIN = 1;
			   						NetConfigs.Show_H5 = 0;
			   						RongbarApplication.getInstance().logout();
			   						PackTools.saveObject(mContext, "user", null);
			   						openActivity(MainActivity.class);
			   						finish();
			   						
			   						// 清除用户信息
			   						SharedPreferences userSp = mContext.getSharedPreferences("RongBarUser", Context.MODE_PRIVATE);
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
					} else {
						// Any other code shows rs_msg; a reply that is not valid JSON is only
						// printed, so the user sees nothing.
						showToast(rs_msg);
					}	
					
				} catch (JSONException e) {
					e.printStackTrace();
				}					

			}
		});
		uplaodKaolaRequest.setParam(params,mContext);
		VolleyManager.addRequest(uplaodKaolaRequest,null);
	}
}
