/*
 * Runs the phone-and-password login screen and sends the user back to whoever opened it once login
 * succeeds. preInit reads the caller's request code and position from the launching intent;
 * initView and initListener wire the fields, clear icons, agreement toggle and button tinting. The
 * login button checks the inputs locally, then loginByPassword posts a signed request and, on a
 * success code, stores the raw response JSON in preferences. Fast login and registration run as
 * child activities, and onActivityResult routes their results through the same caller-dependent
 * branches used after a password login.
 */
package com.talranix.financebar.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Html;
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
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.BaseWebActivity;
import com.talranix.financebar.homepage.fragment.LoanFragment;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private RelativeLayout delate_cion_login;
	private RelativeLayout delatepass_icon_login;
	private EditText edit_phone_num;
	private EditText edit_password_num;
	private Button btn_login, btn__fast_login;
	private TextView tv_forget_pass;
	private TextView tv_to_rigist;
	private ImageView icon_argement;
	private TextView tv_argement;
	private RelativeLayout et_password;
	private RelativeLayout et_login;
	/**
	 * Agreement icons indexed by isStage: index 0 is the checked image shown while isStage is 0,
	 * index 1 the unchecked image shown while isStage is 1.
	 */
	private int[] i = {R.mipmap.check_right, R.mipmap.check_none};
	private int isStage = 0;  //协议默认选中的状态
	private RelativeLayout back_icon;
	/**
	 * Both filled from intent extras in preInit; getStringExtra returns null when an extra is
	 * absent, replacing these empty defaults.
	 */
	private String whichWay = "";
	private String kill = "";
	/**
	 * Request codes shared with callers; the incoming one, stored in requestCodes, decides how
	 * this screen closes after a successful login.
	 */
	public static final int LOGIN_REQUEST_CODE = 100;
	public static final int AUTH_LOGIN_REQUEST_CODE = 101;
	public static final int WEB_APPLY_REQUEST_CODE = 102;
	public static final int SHARE_WECHAT_REQUEST_CODE = 103;
	public static final int LOAN_PICTURE_REQUEST_CODE = 104;
	public static final int FAST_LOGIN_REQUEST_CODE = 105;
	public static final int REGIST_LOGIN_REQUEST_CODE = 106;
	/**
	 * Passed back unchanged in the result intent only when the caller used
	 * AUTH_LOGIN_REQUEST_CODE; defaults to 0.
	 */
	private int position;
	private int requestCodes;


	@Override
	public void preInit() {
		// Extras are read before super.preInit so the fields are set before any base-class setup
		// that follows; a missing requestCode falls back to 0, which matches none of the codes
		// compared later and so leads to the MainActivity branch.
		Intent intent = getIntent();
		requestCodes = intent.getIntExtra("requestCode", 0);
		position = intent.getIntExtra("position", 0);
		whichWay = intent.getStringExtra("kill");
		kill = intent.getStringExtra("kills");
		super.preInit();
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_login;
	}

	/**
	 * Set once the password field has text and read by the login button's touch listener; nothing
	 * in this class sets it back to false.
	 */
	private boolean isClick = false;

	@Override
	public void initView() {
		StatusBarCompat.setStatusBarColor(this, Color.parseColor("#3e445f"));
		// Publishes this instance on the application object so other code can reach the open login
		// screen.
		RongbarApplication.getInstance().loginActivity = this;
		back_icon = (RelativeLayout) findViewById(R.id.back_icon);
		delatepass_icon_login = (RelativeLayout) findViewById(R.id.delatepass_icon_login);
		tv_argement = (TextView) findViewById(R.id.tv_argement);
		et_login = (RelativeLayout) findViewById(R.id.et_login);
		delate_cion_login = (RelativeLayout) findViewById(R.id.delate_cion_login);
		et_password = (RelativeLayout) findViewById(R.id.et_password);
		btn__fast_login = (Button) findViewById(R.id.btn__fast_login);

		// The casts require the layout backgrounds to be GradientDrawable shapes; any other
		// drawable type throws ClassCastException here.
		GradientDrawable myGrad = (GradientDrawable) et_login.getBackground();
		myGrad.setColor(Color.parseColor("#1Affffff"));
		GradientDrawable myGradss = (GradientDrawable) et_password.getBackground();
		myGradss.setColor(Color.parseColor("#1Affffff"));
		btn__fast_login = (Button) findViewById(R.id.btn__fast_login);
		GradientDrawable myGrads = (GradientDrawable) btn__fast_login.getBackground();
		myGrads.setColor(Color.parseColor("#4Dffffff"));

		edit_phone_num = (EditText) findViewById(R.id.edit_phone_num);
		icon_argement = (ImageView) findViewById(R.id.icon_argement);
		edit_password_num = (EditText) findViewById(R.id.edit_password_num);
		tv_to_rigist = (TextView) findViewById(R.id.tv_to_rigist);
		// Underlines the "register now" part of the prompt by parsing it as HTML.
		tv_to_rigist.setText(Html.fromHtml("还没有账户？<u>立即注册</u>"));
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget_pass = (TextView) findViewById(R.id.tv_forget_pass);
	}

	@Override
	public void initListener() {
		edit_phone_num.setOnFocusChangeListener(this);
		edit_password_num.setOnFocusChangeListener(this);
		delatepass_icon_login.setOnClickListener(this);
		delate_cion_login.setOnClickListener(this);
		icon_argement.setOnClickListener(this);
		tv_argement.setOnClickListener(this);
		tv_forget_pass.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_to_rigist.setOnClickListener(this);
		btn__fast_login.setOnClickListener(this);
		back_icon.setOnClickListener(this);

		//登录输入框改变颜色
		edit_password_num.setTextColor(Color.parseColor("#ffffff"));
		edit_phone_num.setTextColor(Color.parseColor("#ffffff"));

		//手机号输入改变清除按钮出现条件
		edit_phone_num.addTextChangedListener(new TextWatcher() {

			// Unused; visibility of the clear icon is decided after the edit is applied.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Shows the phone clear icon only while the field holds at least one character,
				// e.g. deleting the last digit hides it.
				int number = arg0.length();
				if (number > 0) {
					delate_cion_login.setVisibility(View.VISIBLE);
				} else {
					delate_cion_login.setVisibility(View.GONE);
				}
			}
		});
		//密码输入时按钮颜色改变
		edit_password_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same check as in afterTextChanged; once the password is non-empty the button
				// gets the active drawable and touch tinting is enabled.
				if (StringTools.isNotEmpty(edit_password_num.getText()+"")) {
					btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sure_corner));
					btn_login.setTextColor(getResources().getColor(R.color.white_color));
					isClick = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringTools.isNotEmpty(edit_password_num.getText()+"")) {
					btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sure_corner));
					btn_login.setTextColor(getResources().getColor(R.color.white_color));
					isClick = true;
				}
				// Shows the password clear icon only while the field is non-empty.
				int number = s.length();
				if (number > 0) {
					delatepass_icon_login.setVisibility(View.VISIBLE);
				} else {
					delatepass_icon_login.setVisibility(View.GONE);
				}
			}
		});
		//登录按钮按下、抬起时改变颜色
		btn_login.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Darker tint on press and lighter tint on release, but only after a password has
				// been typed.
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
				// Returning false leaves the event unconsumed, so the normal click still reaches
				// onClick.
				return false;
			}
		});
		//快速登录变颜色
		btn__fast_login.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike the login button, the fast login button is tinted on every press and
				// release.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					GradientDrawable myGrads = (GradientDrawable) btn__fast_login.getBackground();
					myGrads.setColor(Color.parseColor("#4Dffffff"));
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					GradientDrawable myGrads = (GradientDrawable) btn__fast_login.getBackground();
					myGrads.setColor(Color.parseColor("#33ffffff"));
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
			case R.id.btn_login:
				// With either field empty the tap does nothing and shows no message.
				if (StringTools.isNotEmpty(edit_phone_num.getText().toString()) && StringTools.isNotEmpty(edit_password_num.getText().toString())) {
					if (!StringTools.IdentifyUtil.isPhone(edit_phone_num.getText().toString())) {
						PackTools.ShowAlert(this, "请输入正确的手机号");
						return;
					}
					// isStage 1 means the agreement box was unticked, so login is blocked until it
					// is ticked again.
					if(isStage==1){
						PackTools.ShowAlert(this, "是否同意用户协议");
						return;
					}
					// Accepts passwords of 6 to 19 characters: length 6 passes, length 5 or 20
					// shows the hint.
					if (edit_password_num.getText().length() > 5 && edit_password_num.getText().length() < 20) {
						loginByPassword();
					} else {
						PackTools.ShowAlert(this, "请设置6~16位母、数字、字符组合密码");
					}
				}
				break;
			case R.id.icon_argement:
				// Toggles between ticked (0) and unticked (1) and swaps the icon to match.
				if (isStage == 0) {
					icon_argement.setImageResource(i[1]);
					isStage = 1;
				} else {
					icon_argement.setImageResource(i[0]);
					isStage = 0;
				}
				break;
			case R.id.tv_argement:
				// Opens the user agreement page in the shared web activity.
				Intent intent = new Intent(getBaseContext(), BaseWebActivity.class);
				intent.putExtra("title", "好融用户协议");
				intent.putExtra("url", "http://api.loanhub.example/home/talranix/protocol");
				startActivity(intent);
				break;
			case R.id.delate_cion_login:
				edit_phone_num.setText("");
				break;
			case R.id.delatepass_icon_login:
				edit_password_num.setText("");
				break;
			case R.id.tv_forget_pass:
				// Opens the registration screen with path "2", the mode used for resetting a
				// forgotten password; its result is not awaited.
				openActivity(RegistActivity.class, "path", "2");
				break;
			case R.id.btn__fast_login://快速登录
				// Launched for a result so a successful fast login comes back to onActivityResult
				// and closes this screen.
				Intent intents = new Intent(this, FastLoginActivity.class);
				intents.putExtra("requestCode", FAST_LOGIN_REQUEST_CODE);
				startActivityForResult(intents, FAST_LOGIN_REQUEST_CODE);
				break;
			case R.id.tv_to_rigist:
				Intent regist = new Intent(this, RegistActivity.class);
				// Path "1" opens registration in sign-up mode; the result returns under
				// REGIST_LOGIN_REQUEST_CODE.
				regist.putExtra("path", "1");
				regist.putExtra("requestCode", REGIST_LOGIN_REQUEST_CODE);
				startActivityForResult(regist, REGIST_LOGIN_REQUEST_CODE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("----------", "2");
		// Cancelled or failed child activities are ignored and leave this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case FAST_LOGIN_REQUEST_CODE:
					Log.e("----------", "1");
					// Callers waiting for a result get RESULT_OK, with the saved position added
					// for auth-login callers; with any other request code the main screen opens
					// with the mine tab flag set and this screen closes.
					if (requestCodes == LoanFragment.LOGIN_REQUEST_CODE) {
						setResult(RESULT_OK);
						finish();
					} else if (requestCodes == LoginActivity.WEB_APPLY_REQUEST_CODE) {
						setResult(RESULT_OK);
						this.finish();

					} else if (requestCodes == LoginActivity.LOAN_PICTURE_REQUEST_CODE) {
						Log.e("----------", "3");
						setResult(RESULT_OK);
						this.finish();

					} else if (requestCodes == SHARE_WECHAT_REQUEST_CODE) {
						setResult(RESULT_OK);
						this.finish();

					} else if (requestCodes == AUTH_LOGIN_REQUEST_CODE) {
						Intent intents = new Intent();
						intents.putExtra("position", position);
						setResult(RESULT_OK, intents);
						this.finish();
					} else {
						NetConfigs.IS_SHOW_MINE = 1;
						openActivity(MainActivity.class);
						finish();
					}
					break;
				case REGIST_LOGIN_REQUEST_CODE:
					// Same routing as for fast login, applied after a successful registration.
					if (requestCodes == LoanFragment.LOGIN_REQUEST_CODE) {
						setResult(RESULT_OK);
						finish();
					} else if (requestCodes == LoginActivity.WEB_APPLY_REQUEST_CODE) {
						setResult(RESULT_OK);
						this.finish();
					} else if (requestCodes == LoginActivity.LOAN_PICTURE_REQUEST_CODE) {
						Log.e("----------", "3");
						setResult(RESULT_OK);
						this.finish();
					} else if (requestCodes == LoginActivity.SHARE_WECHAT_REQUEST_CODE) {
						setResult(RESULT_OK);
						this.finish();
					} else if (requestCodes == LoginActivity.AUTH_LOGIN_REQUEST_CODE) {
						Intent intent1 = new Intent();
						intent1.putExtra("position", position);
						setResult(RESULT_OK, intent1);
						this.finish();
					} else {
						NetConfigs.IS_SHOW_MINE = 1;
						openActivity(MainActivity.class);
						finish();
					}
					break;
			}
		}
	}

	//登录
	private void loginByPassword() {
		Log.e("************", "账户密码登录");
		PackTools.ShowWaiting(LoginActivity.this);
		// The login URL has the user's city appended as a suffix.
		String bankUrl = NetConfigs.LoginUrl + UserUtils.getCity(LoginActivity.this);
		// Seconds since the epoch, truncated; e.g. 12345678 ms gives 12345.
		long time = (System.currentTimeMillis() / 1000);
		String key = UserUtils.getKey(LoginActivity.this);
		String did = UserUtils.getDid(LoginActivity.this);

		Map<String, String> params = new HashMap<>();
		try {
			// The signature is MD5 of the seconds value followed by the key, cut to characters 8
			// through 23, i.e. 16 characters; the server can recompute it from auth_tms and the
			// key for this device.
			String auth_dsig = MD5Util.md5((time + key)).substring(8, 24);
			params.put("auth_did", did);
			params.put("auth_tms", String.valueOf(time));
			params.put("auth_dsig", auth_dsig);
			params.put("auth_uid", "0");
			params.put("auth_debug", "0");

			params.put("os_type", "1");
			params.put("auth_debug", "0");
			// The phone number is AES-encrypted with the same per-device key used for the
			// signature; the password is sent as typed, with surrounding spaces trimmed.
			params.put("mobile", AESUtil.getInstance().encrypt(key, edit_phone_num.getText().toString().trim()));
			params.put("is_code_login", "0");
			params.put("passwd", edit_password_num.getText().toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

		PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {

			@Override
			public void onError(VolleyError error) {
				Log.e("LoginRequest()", error.toString());
				PackTools.closeWaiting();
				PackTools.ShowAlert(getBaseContext(), "请求失败，请稍后重试");
			}

			@Override
			public void onSuccess(String json) {
				PackTools.closeWaiting();
				Log.e("登陆()", json);
				try {
					JSONObject object = new JSONObject(json);
					final int code = object.optInt("rs_code");
					// Only the configured success code counts as a login; any other code shows the
					// server's rs_msg, and a body that is not JSON, or that lacks rs_msg, is only
					// printed.
					if (code == NetConfigs.SUCCESSEDCODE) {
						// Marks the session as logged in and keeps the whole response under "user"
						// in the RongBarUser preferences; commit writes synchronously before the
						// screen closes.
						NetConfigs.IS_LOGIN = 1;
						SharedPreferences sp = getSharedPreferences("RongBarUser", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("user", json);
						editor.commit();
						// Same caller-based routing as in onActivityResult.
						if (requestCodes == LoanFragment.LOGIN_REQUEST_CODE) {
							setResult(RESULT_OK);
							LoginActivity.this.finish();
						} else if (requestCodes == LoginActivity.WEB_APPLY_REQUEST_CODE) {
							setResult(RESULT_OK);
							LoginActivity.this.finish();
						} else if (requestCodes == LoginActivity.LOAN_PICTURE_REQUEST_CODE) {
							setResult(RESULT_OK);
							LoginActivity.this.finish();
						} else if (requestCodes == LoginActivity.SHARE_WECHAT_REQUEST_CODE) {
							setResult(RESULT_OK);
							LoginActivity.this.finish();
						} else if (requestCodes == LoginActivity.AUTH_LOGIN_REQUEST_CODE) {
							Intent intents = new Intent();
							intents.putExtra("position", position);
							setResult(RESULT_OK, intents);
							LoginActivity.this.finish();
						} else {
							NetConfigs.IS_SHOW_MINE = 1;
							openActivity(MainActivity.class);
							finish();
						}

					} else {
						PackTools.ShowAlert(getBaseContext(), object.getString("rs_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

		// Without a network the request is never queued and the waiting dialog opened above is
		// closed here.
		if (PackTools.isNetworkAvailable(getBaseContext())) {
			LoginRequest.setParam(params, mContext);
			VolleyManager.addRequest(LoginRequest, null);
		} else {
			PackTools.closeWaiting();
			PackTools.ShowAlert(getBaseContext(), getString(R.string.check_net));
		}
	}

	/**
	 * Field initializers run at construction, so this already holds the activity when
	 * loginByPassword passes it to setParam.
	 */
	private Context mContext = this;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only reacts when a field gains focus: its clear icon is shown, even if the field is
		// empty, and the other field's icon is hidden; the text watchers set the icon again on the
		// next edit.
		switch (v.getId()) {
			case R.id.edit_phone_num:
				//获取焦点
				if (hasFocus) {
					delatepass_icon_login.setVisibility(View.GONE);
					delate_cion_login.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.edit_password_num:
				if (hasFocus) {
					delatepass_icon_login.setVisibility(View.VISIBLE);
					delate_cion_login.setVisibility(View.GONE);
				}
				break;
		}
	}
}
