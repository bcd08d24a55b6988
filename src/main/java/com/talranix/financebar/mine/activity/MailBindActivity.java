/*
 * Imports a mail account's bills. The user enters a mailbox name, picks a domain suffix, gives the
 * password and accepts the bill agreement. On start, getMAilData loads the list of allowed
 * suffixes into mailBeanList and sets isMailGet, and only then does tapping the account row open a
 * picker for them. Tapping the bind button runs the checks in a fixed order and then calls
 * getMailCredit. That sends the name with its suffix and the password, together with the same
 * signed auth_* fields. Success and codes 9104 and 9105 all lead to BillsActivity; any other code
 * only shows the server message.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.BaseWebActivity;
import com.talranix.financebar.mine.bean.MailBean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.UploadPicDialog;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱
 */
public class MailBindActivity extends BaseActivity implements View.OnClickListener {
	private ImageView icon_back;
	private EditText et_mail;
	private TextView et_mail_tip;
	private EditText et_pass_mail;
	private RelativeLayout rl_mail_acount;
	private ImageView check_garee;
	private TextView tv_agreee;
	private RelativeLayout success;
	private Button btn_bind_bank;
	/**
	 * Flat list of every suffix string from every returned item, passed to the picker dialog.
	 */
	private ArrayList<String> mailBeanList = new ArrayList<>();
	MailBean mailBean;
	/**
	 * Set only after a successful suffix fetch. Until then, tapping the account row does nothing.
	 */
	private boolean isMailGet = false;
	/**
	 * Index 0 is the checked image and index 1 the unchecked one. The field i always holds the
	 * index currently shown, so i == 1 means the agreement is not accepted.
	 */
	private int[] images = {R.mipmap.check_mail, R.mipmap.check_no_mail};
	private int i = 0;
	private Context mContext = this;
	static ConfirmDialog confirm;
	private String id;
	private String type;
	private String username;

	@Override
	public void preInit() {
		// Reads the extras before super.preInit, so type and username are already set when
		// initView uses them to prefill the form.
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		type=intent.getStringExtra("type");
		username=intent.getStringExtra("username");
		super.preInit();

	}

	@Override
	protected int getLayout() {
		return R.layout.activity_mail_card;
	}

	@Override
	public void initView() {
		icon_back = (ImageView) findViewById(R.id.title_back_iv);
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("邮箱导入");
		et_mail = (EditText) findViewById(R.id.et_mail);
		rl_mail_acount = (RelativeLayout) findViewById(R.id.rl_mail_acount);
		et_mail_tip= (TextView) findViewById(R.id.et_mail_tip);
		// Default suffix, replaced below when a non-empty "type" extra was passed in.
		et_mail_tip.setText("@163.com");
		et_pass_mail = (EditText) findViewById(R.id.et_pass_mail);
		check_garee = (ImageView) findViewById(R.id.check_garee);
		tv_agreee = (TextView) findViewById(R.id.tv_agreee);
		success = (RelativeLayout) findViewById(R.id.success);
		btn_bind_bank = (Button) findViewById(R.id.btn_bind_bank);
		check_garee.setImageResource(images[0]);
		confirm = new ConfirmDialog(getBaseContext());
		if(!StringUtils.isEmpty(type)){
			et_mail_tip.setText(type);
		}
		if(!StringUtils.isEmpty(username)){
			et_mail.setText(username);
		}
	}

	@Override
	public void initListener() {
		icon_back.setOnClickListener(this);
		check_garee.setOnClickListener(this);
		tv_agreee.setOnClickListener(this);
		rl_mail_acount.setOnClickListener(this);
		btn_bind_bank.setOnClickListener(this);

	}

	@Override
	public void initData() {
		getMAilData();
	}

	/**
	 * 获取邮箱信息
	 */
	private void getMAilData() {
		// Fetches the selectable suffixes. It is signed the same way as getMailCredit: the seconds
		// timestamp joined to the key, MD5-hashed, and characters 8 to 23 kept as auth_dsig.
		PackTools.ShowWaiting(this);
		final List<String> list = new ArrayList<>();
		final String bankUrl = NetConfigs.MailUrl
				+ UserUtils.getCity(this);
		final long time = System.currentTimeMillis() / 1000;
		final String key = UserUtils.getKey(this);
		final String did = UserUtils.getDid(this);
		Map<String, String> params = new HashMap<>();
		try {
			String s = MD5Util.md5(time + key);
			final String auth_dsig = s.substring(8, 24);
			params.put("auth_did", did);
			params.put("auth_uid", UserUtils.getUid0(this));
			params.put("auth_tms", String.valueOf(time));
			params.put("auth_dsig", auth_dsig);
			params.put("auth_debug", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		PostRequest<String> LoginRequest = new PostRequest<>(
				bankUrl, String.class,
				new OnVolleyResponseListener<String>() {
					@Override
					public void onError(VolleyError paramVolleyError) {
						Log.e("邮箱列表失败()", paramVolleyError.toString());
						PackTools.closeWaiting();
					}

					@Override
					public void onSuccess(String response) {
						JSONObject json;
						Log.e("邮箱列表成功()", response);

						try {
							json = new JSONObject(response);
							int code = json.optInt("rs_code");
							PackTools.closeWaiting();
							if (code == NetConfigs.SUCCESSEDCODE) {
								// The flag is set before the items are parsed, so a parse failure
								// below still enables the picker, possibly with an empty list.
								isMailGet = true;
								JSONArray arr = json.getJSONArray("items");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject object = (JSONObject) arr.get(i);
									Gson gson = new Gson();
									MailBean mailBean = gson.fromJson(object.toString(), MailBean.class);
									// Each MailBean contributes its whole suffix list. Duplicates
									// across items are kept.
									List<String> strings=mailBean.getSuffix();
									list.addAll(strings);
								}
								mailBeanList.addAll(list);

							} else {
								// On a non-success code the suffix list stays empty and isMailGet
								// stays false.
								showToast(json.optString("rs_msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
		if (PackTools.isNetworkAvailable(getBaseContext())) {
			LoginRequest.setParam(params, mContext);
			VolleyManager.addRequest(LoginRequest, null);
		} else {
			PackTools.closeWaiting();
			PackTools.ShowAlert(getBaseContext(), "请先检查网络");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_agreee:
				Intent intent = new Intent(this, BaseWebActivity.class);
				intent.putExtra("title", "邮箱账单协议");
				intent.putExtra("url", "http://api.provider.example/home/app/bill.html");
				startActivity(intent);
				break;
			case R.id.btn_bind_bank:

				String s= et_mail.getText().toString()+et_mail_tip.getText().toString();
				Log.e("s邮箱显示",s);
				// The checks run in this order: name, suffix, address format, password, agreement.
				// The first one that fails shows its alert and returns, so getMailCredit runs only
				// when all pass. Note that the format check uses untrimmed text, while the request
				// sends the trimmed parts.
				if (StringUtils.isEmpty(et_mail.getText().toString().trim())) {
					PackTools.ShowAlert(getBaseContext(), "请输入邮箱");
					return;

				} else if (StringUtils.isEmpty(et_mail_tip.getText().toString().trim())) {
					PackTools.ShowAlert(getBaseContext(), "请选择邮箱类型" );
					return;
				}else if (!PackTools.isEmail(s)) {
					PackTools.ShowAlert(getBaseContext(), "请输入正确的邮箱" );
					return;
				} else
				if (StringUtils.isEmpty(et_pass_mail.getText().toString().trim())) {
					PackTools.ShowAlert(getBaseContext(), "请输入邮箱密码" );
					return;

				} else if (i == 1) {
					// i == 1 means the unchecked image is showing, so the agreement has not been
					// accepted.
					PackTools.ShowAlert(getBaseContext(), "请选择邮箱账单协议");
					return;
				}
				// All checks passed. Send the bind request.
				getMailCredit();

				break;
			case R.id.rl_mail_acount:
				// The picker opens only after the suffix list has loaded. Before that, taps are
				// ignored without any message.
				if (isMailGet) {
					UploadPicDialog uploadPicDialog = new UploadPicDialog(MailBindActivity.this, mailBeanList);
					uploadPicDialog.show();
					uploadPicDialog.setitemDataInterfaceListener(new UploadPicDialog.ItemDataInterface() {
						@Override
						public void itemDatas(String message) {
							// The chosen suffix replaces the suffix text, and the next bind
							// attempt sends and checks that value.
							et_mail_tip.setText(message);
						}
					});
				}
				break;
			case R.id.check_garee:
				// Toggles between the two states, keeping i equal to the index of the image shown.
				if (i == 0) {
					i = 1;
					check_garee.setImageResource(images[1]);

				} else if (i == 1) {
					i = 0;
					check_garee.setImageResource(images[0]);
				}
				break;
			case R.id.title_back_iv:
				finish();
				break;
		}
	}

	/**
	 * 绑定邮箱
	 */
	private void getMailCredit() {
		PackTools.ShowWaiting(this);


		// Sends the bind request. Besides the auth fields it carries is_bind_email=1, the trimmed
		// name joined to the trimmed suffix as username, and the password exactly as typed,
		// without trimming.
		final String bankUrl = NetConfigs.LoadMailCardUrl
				+ UserUtils.getCity(this);
		final long time = System.currentTimeMillis() / 1000;
		final String key = UserUtils.getKey(this);
		final String did = UserUtils.getDid(this);
		Map<String, String> params = new HashMap<>();
		try {
			String s = MD5Util.md5(time + key);
			final String auth_dsig = s.substring(8, 24);
			params.put("auth_did", did);
			params.put("auth_uid", UserUtils.getUid0(mContext));
			params.put("auth_tms", String.valueOf(time));
			params.put("auth_dsig", auth_dsig);
			params.put("auth_debug", "0");
			params.put("is_bind_email","1");
			params.put("username",et_mail.getText().toString().trim()+et_mail_tip.getText().toString().trim());
			params.put("passwd",et_pass_mail.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		PostRequest<String> LoginRequest = new PostRequest<>(
				bankUrl, String.class,
				new OnVolleyResponseListener<String>() {
					@Override
					public void onError(VolleyError paramVolleyError) {
						PackTools.closeWaiting();
						Log.e("邮箱抓取失败", paramVolleyError.toString());
					}

					@Override
					public void onSuccess(String response) {
						JSONObject json;
						try {
							json = new JSONObject(response);
							Log.e("邮箱抓取成功", json.toString());
							int code = json.optInt("rs_code");
							PackTools.closeWaiting();
							if (code == NetConfigs.SUCCESSEDCODE) {
								// Shows the success overlay first. Navigation waits 2000 ms so the
								// overlay stays visible.
								success.setVisibility(View.VISIBLE);
								// After the delay, CLEAR_TOP starts BillsActivity, removing the
								// activities above an existing BillsActivity in the task, and this
								// screen finishes.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(MailBindActivity.this,
												BillsActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								}, 2000);
							} else if (code==9104){
								// Codes 9104 and 9105 are handled the same way: show the message,
								// close this screen, and go to BillsActivity at once with no
								// overlay.
								showToast(json.getString("rs_msg"));
								finish();
								Intent intent = new Intent(MailBindActivity.this,
										BillsActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}else if (code==9105){
								showToast(json.getString("rs_msg"));
								finish();
								Intent intent = new Intent(MailBindActivity.this,
										BillsActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}else {
								json.getString("rs_msg");
								// Any other code keeps the user on the form with the server
								// message, so they can correct the input and try again.
								showToast(json.getString("rs_msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		if (PackTools.isNetworkAvailable(getBaseContext())) {
			// The first attempt waits up to 500000 ms, and up to three retries follow. Volley's
			// default backoff multiplier of 1 doubles the timeout on each retry.
			LoginRequest.setRetryPolicy(new DefaultRetryPolicy(
					500000,
					3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			LoginRequest.setParam(params, mContext);
			VolleyManager.addRequest(LoginRequest, null);
		} else {
			PackTools.ShowAlert(getBaseContext(), "请先检查网络");
			PackTools.closeWaiting();
		}
	}
	/**
	 * 绑定三次提示框
	 */
	private void showDialogInfoUpdateFailThree(String failDesc) {
		// Shows the given failure text with OK and Cancel buttons. Both buttons only dismiss the
		// dialog.
		final ConfirmDialog dialog = new ConfirmDialog(
				this);
		dialog.show();
		dialog.setConfirmText(
				failDesc,
				"确定", "取消");
		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
			@Override
			public void ok() {
				dialog.dismiss();

			}

			@Override
			public void cancel() {
				dialog.dismiss();
			}
		});
	}
}
