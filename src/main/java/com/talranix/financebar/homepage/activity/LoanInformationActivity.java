/*
 * Collects the first step of a loan application (profession, amount, term, purpose, name, work
 * city, phone and SMS code) and posts it to the server. Profession, term and purpose come from
 * OptionPickerUtils pickers, whose static indexes are read at submit time and mapped through
 * FieldOptions arrays. The work city comes back from CityActivity through onActivityResult. A
 * cached form from an earlier successful submit is restored on start, and a completeness score in
 * li_completeness_tv is recomputed as fields change. A successful submit caches the form and the
 * returned order ID, then opens PersonalInformationActivity; the offline code instead offers a
 * dialog that logs the user out.
 */
package com.talranix.financebar.homepage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.homepage.bean.CityBean;
import com.talranix.financebar.homepage.bean.LoanInfoOfPerson;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.net.FieldOptions;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.AESUtil;
import com.talranix.financebar.utils.CheckPhone;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.ConfirmDialog.DialogClickListener;
import com.talranix.financebar.widget.OptionPickerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseActivity's getLayout, initView, initListener and initData hooks, and handles its
 * own clicks and the focus changes of its four text fields.
 */
public class LoanInformationActivity extends BaseActivity implements
		OnClickListener, OnFocusChangeListener {
	
	/**
	 * initView appends each created instance and nothing here removes one, so the list holds every
	 * instance opened so far.
	 */
	public static List<Activity> activitys = new ArrayList<Activity>();

	private static Rect location;

	private Context mContext;
	private static final String LOAN_CACHE = "cache";
	/**
	 * Picker index of the profession. Each next-step click overwrites it from
	 * OptionPickerUtils.professionIdentity, and it is also passed to the picker as the initial
	 * selection.
	 */
	private int professionIdentity = 0;// 职业身份
	/**
	 * Passed as the initial selection to the term and purpose pickers; nothing in this class
	 * assigns it, so it stays 0.
	 */
	private int loanDeadline = 0;// 贷款期限
	/**
	 * Created on the first offline response and reused for later ones.
	 */
	private ConfirmDialog dialog;

	private SharedPreferences sp, sp_orderID;
	private EditText currentEdit;// 当前获得焦点的edit
	private EditText lastEdit;// 上一个获得焦点的edit

	private NumberPicker number_picker;

	/**
	 * Zone id of the work city, set from CityActivity's result or from the cached form. It is sent
	 * as work_city, or as an empty string while it is null.
	 */
	private String city_id;

	/**
	 * Static, so after each initView it points at the view of the most recently created instance.
	 */
	public static TextView li_completeness_tv;

	private String phone;// 手机号

	private CityBean workCity;

	private View lastClickView;// 记录上一次点击的View

	private String TAG = "LoanInformationActivity";

	/** 第一步的申请成功率 **/
	public static int first_step_success_probability = 0;

	private ImageView icon_back;
	private TextView title_tv;
	private LinearLayout loan_information_ll;// 软键盘隐藏的布局
	private RelativeLayout profession_identity_rl;// 职业身份rl
	private RelativeLayout loan_deadline_rl;// 贷款期限rl
	private RelativeLayout loan_usage_rl, work_city_rl;// 借款用途、工作城市rl
	public static TextView profession_identity_tv;// 职业身份
	private EditText loan_money_et;// 借款金额
	public static TextView loan_deadline_tv;// 借款期限
	public static TextView loan_usage_tv;// 贷款用途
	private EditText name_et;// 姓名
	private TextView work_city_tv;// 工作城市
	private EditText phone_number_et;// 手机号
	private EditText verify_code_et;// 验证码
	private TextView get_verify_code_tv;// 获取验证码
	private Button next_step_btn;// 下一步
	/**
	 * Rebuilt on every next-step click and handed to submitAllData, which adds the auth fields to
	 * it.
	 */
	private HashMap<String, String> values;
	private String key;// 密钥

	@Override
	protected int getLayout() {
		return R.layout.activity_loan_information;
	}

	@Override
	public void initView() {
		this.mContext = this;
		activitys.add(this);

		li_completeness_tv = (TextView) findViewById(R.id.li_completeness_tv);
		loan_information_ll = (LinearLayout) findViewById(R.id.loan_information_ll);
		work_city_rl = (RelativeLayout) findViewById(R.id.work_city_rl);

		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("申请贷款");
		icon_back = (ImageView) findViewById(R.id.title_back_iv);
		profession_identity_rl = (RelativeLayout) findViewById(R.id.profession_identity_rl);
		loan_deadline_rl = (RelativeLayout) findViewById(R.id.loan_deadline_rl);
		loan_usage_rl = (RelativeLayout) findViewById(R.id.loan_usage_rl);

		profession_identity_tv = (TextView) findViewById(R.id.profession_identity_tv);
		loan_money_et = (EditText) findViewById(R.id.loan_money_et);
		loan_deadline_tv = (TextView) findViewById(R.id.loan_deadline_tv);
		loan_usage_tv = (TextView) findViewById(R.id.loan_usage_tv);

		name_et = (EditText) findViewById(R.id.name_et);
		work_city_tv = (TextView) findViewById(R.id.work_city_tv);

		phone_number_et = (EditText) findViewById(R.id.phone_number_et);
		verify_code_et = (EditText) findViewById(R.id.verify_code_et);
		get_verify_code_tv = (TextView) findViewById(R.id.get_verify_code_tv);

		next_step_btn = (Button) findViewById(R.id.next_step_btn);
	}

	@Override
	public void initListener() {
		profession_identity_rl.setOnClickListener(this);
		loan_deadline_rl.setOnClickListener(this);
		loan_usage_rl.setOnClickListener(this);
		work_city_rl.setOnClickListener(this);
		get_verify_code_tv.setOnClickListener(this);
		next_step_btn.setOnClickListener(this);
		icon_back.setOnClickListener(this);

		loan_money_et.setOnFocusChangeListener(this);
		name_et.setOnFocusChangeListener(this);
		phone_number_et.setOnFocusChangeListener(this);
		verify_code_et.setOnFocusChangeListener(this);
	}

	@Override
	public void initData() {
		// Logs the stored mobile at error level on every start.
		Log.e("mobile = ", UserUtils.getMobile(mContext));

		// Runs after initView has bound the views that the cached values are written into.
		readSharePreferenceData();
	}

	@Override
	public void onClick(View v) {
		// Recorded for every click before the switch runs.
		lastClickView = v;
		switch (v.getId()) {
		case R.id.profession_identity_rl:
			// 职业身份
			cancelFocus(currentEdit, lastEdit);
			hiddenKeyboard();
			// The next-step branch reads the selection back from
			// OptionPickerUtils.professionIdentity, not from the label text.
			OptionPickerUtils
					.creatPicker(mContext, FieldOptions.professionIdentitys,
							professionIdentity, 1);
			break;
		case R.id.loan_deadline_rl:
			// 贷款期限
			cancelFocus(currentEdit, lastEdit);
			hiddenKeyboard();
			OptionPickerUtils.creatPicker(mContext, FieldOptions.deadlines,
					loanDeadline, 2);
			break;
		case R.id.loan_usage_rl:
			// 贷款用途
			cancelFocus(currentEdit, lastEdit);
			hiddenKeyboard();
			OptionPickerUtils.creatPicker(mContext, FieldOptions.loanUsages,
					loanDeadline, 3);
			break;
		case R.id.work_city_rl:
			// 工作城市
			cancelFocus(currentEdit, lastEdit);
			// Request code 1000 is matched in onActivityResult, which sets city_id and the city
			// label.
			startActivityForResult(new Intent(LoanInformationActivity.this,
					CityActivity.class), 1000);

			break;
		case R.id.get_verify_code_tv:
			// 获取验证码
			cancelFocus(currentEdit, lastEdit);
			phone = phone_number_et.getText().toString().trim();
			// The SMS request is sent only for a number that passes CheckPhone.isMobile. phone
			// stays in the field so getVerifyCode can encrypt it.
			if (CheckPhone.isMobile(phone)) {
				getVerifyCode();
			} else {
				showToast("您的手机号码无效！");
			}
			break;
		case R.id.next_step_btn:
			// 下一步
			countProbabilityOfSuccess();
			professionIdentity = OptionPickerUtils.professionIdentity;// 职业身份
			phone = phone_number_et.getText().toString().trim();
			String verifyCode = verify_code_et.getText().toString().trim();

			values = new HashMap<String, String>();
			String moneyValue = loan_money_et.getText().toString();
			String name = name_et.getText().toString();

			// Each picker field is checked by its label. An empty label sends an empty string;
			// otherwise the picker index is sent plus one, so index 0 uploads "1".
			if (TextUtils.isEmpty(profession_identity_tv.getText().toString())) {
				values.put("profession", "");
			} else {
				// 上传时将Picker中的值+1
				values.put("profession", "" + (professionIdentity + 1));
			}

			// Integer.valueOf throws NumberFormatException for text that is not a decimal int, for
			// example "3000000000", which is above 2147483647.
			if (!TextUtils.isEmpty(moneyValue)) {
				int money = Integer.valueOf(moneyValue);
				values.put("money", "" + money);
			} else {
				values.put("money", "");
			}

			if (TextUtils.isEmpty(loan_deadline_tv.getText().toString())) {
				values.put("limit", "");
			} else {
				// The picker index selects the value to upload: index 2 sends deadlineValues[2],
				// not the number 2.
				values.put("limit", ""
						+ FieldOptions.deadlineValues[OptionPickerUtils.loanDeadline]);
			}

			if (TextUtils.isEmpty(loan_usage_tv.getText().toString())) {
				values.put("purpose", "");
			} else {
				values.put("purpose", ""
						+ FieldOptions.loanUsageValues[OptionPickerUtils.loanUsage]);
			}

			if (!TextUtils.isEmpty(name)) {
				values.put("name", name);
			} else {
				values.put("name", "");
			}

			// city_id remains null until a city is picked or restored from the cache.
			if (city_id != null) {
				values.put("work_city", city_id);
			} else {
				values.put("work_city", "");
			}

			if (TextUtils.isEmpty(loan_usage_tv.getText().toString())) {
				values.put("mobile", "");
			} else {
				try {

					values.put("mobile",
							AESUtil.getInstance().encrypt(key, phone));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!TextUtils.isEmpty(verifyCode)) {// 拿到验证码没有进行比对
				values.put("smscode", verifyCode);
			} else {
				values.put("smscode", "");
			}

			// submitAllData replaces the mobile entry put above.
			submitAllData(values);

			//添加友盟统计的自定义事件---点击下一步
			MobclickAgent.onEvent(mContext, "10007");
			break;
		case R.id.title_back_iv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击下一步，提交所有的值
	 * @param values
	 */
	private void submitAllData(HashMap<String, String> values) {
		// The endpoint URL gets the user's city from UserUtils appended to it.
		String loanApplyUrl = NetConfigs.SendApplyUrl
				+ UserUtils.getCity(mContext);
		// This is an empty string until a successful submit has stored an id. The first request
		// therefore carries no orderid, and later requests reuse the one the server returned.
		String orderId = getOrderID();
		// Unix seconds. The same value is sent as auth_tms and is hashed into the signature, so
		// both must come from this one reading.
		long time = System.currentTimeMillis() / 1000;
		final String key = UserUtils.getKey(mContext);
		String did = UserUtils.getDid(mContext);
		try {
			// The signature is characters 8 to 23 (16 characters) of the MD5 of the seconds and
			// the key joined as one string.
			String auth_dsig = MD5Util.md5(time + key)
					.substring(8, 24);
			values.put("auth_tms", String.valueOf(time));
			values.put("auth_dsig", auth_dsig);
			// Overwrites the mobile set in onClick, encrypting phone with the key just read from
			// UserUtils.
			values.put("mobile", AESUtil.getInstance().encrypt(key, phone));
			values.put("auth_did",did);
			values.put("auth_uid",UserUtils.getUid0(mContext));
			values.put("step", "1");
			if(orderId!=null&&orderId.length()>0){
				values.put("orderid", orderId);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		PostRequest<String> loanApplyRequest = new PostRequest<String>(
				loanApplyUrl, String.class,
				new OnVolleyResponseListener<String>() {

					@Override
					public void onSuccess(String result) {
						Log.e("loanApplyRequest", result);

						try {
							JSONObject json = new JSONObject(result);
							int rs_code = json.optInt("rs_code");
							String rs_msg = json.optString("rs_msg");
							// On success the form is cached for the next visit and the returned
							// orderid is stored before the next screen opens.
							if (rs_code == NetConfigs.SUCCESSEDCODE) {
								saveSharePreferenceData();
								JSONObject jsonData = json.optJSONObject("items");
								String orderid = jsonData.optString("orderid");
								saveOrderID(orderid);
								Log.d("贷款步骤", json.toString());
								// The next screen receives the profession index, the order id, the
								// phone in plain text and the current score.
								Intent nextIntent = new Intent(mContext,
										PersonalInformationActivity.class);
								nextIntent.putExtra("professionIdentity",professionIdentity);
								nextIntent.putExtra("orderid",orderid);
								nextIntent.putExtra("mobile",phone);
								nextIntent.putExtra("success_probability",first_step_success_probability);
								startActivity(nextIntent);
								
							} else if (rs_code == NetConfigs.OFFLINECODE) {
								// The dialog is built once. Later offline responses only show it
								// again if it is hidden.
								if (dialog == null) {
									dialog = new ConfirmDialog(mContext);
									dialog.setCancelable(false);
									dialog.show();
									dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
									dialog.setOnButtonListener(new DialogClickListener() {
										
										@Override
										public void ok() {
											// Confirming resets the login flags, logs out, clears
											// the saved user object and the RongBarUser
											// preferences, opens MainActivity and finishes this
											// screen.
											NetConfigs.IS_LOGIN = 0;
											NetConfigs.IS_SHOW_MAIN=1;
											NetConfigs.Show_H5=0;
											RongbarApplication.getInstance().logout();
											PackTools.saveObject(mContext, "user", null);
											openActivity(MainActivity.class);
											finish();
											SharedPreferences userSp=mContext.getSharedPreferences("RongBarUser", mContext.MODE_PRIVATE);
											Editor edit = userSp.edit();
											edit.clear().commit();
											dialog.dismiss();
										}
										
										@Override
										public void cancel() {
										
										}
									});
								}else {
									if (!dialog.isShowing()) {
										dialog.show();
									}
								}
							} else {
								// Any other code shows the server's message.
								Toast.makeText(LoanInformationActivity.this,
										rs_msg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(VolleyError volleyError) {
						// A network error is only logged; nothing is shown to the user.
						Log.e("loanApplyRequest()=", volleyError.toString());
					}

				});
		// The map passed here includes the auth fields added above.
		loanApplyRequest.setParam(values,mContext);
		VolleyManager.addRequest(loanApplyRequest, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent userData) {
		super.onActivityResult(requestCode, resultCode, userData);
		// Cancelled results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Maps the returned index to its profession label. Only the label is updated here; the
			// index used at submit still comes from OptionPickerUtils.
			case 100:
				int currentValue = userData.getIntExtra("currentValue", 0);
				String value = FieldOptions.professionIdentitys[currentValue];
				profession_identity_tv.setText(value);
				break;
			case 1000:
				// After the city bean updates city_id and the label, the score is recomputed,
				// because the city is worth 5 points.
				workCity = (CityBean) userData.getSerializableExtra("city");
				city_id = workCity.getZone_id();
				work_city_tv.setText(workCity.getZone_name());

				countProbabilityOfSuccess();

				Log.e("城市名称", "" + workCity.getZone_name());
				Log.e("城市名称", "*************");
				break;
			default:
				break;
			}
		}
	}

	private void getVerifyCode() {
		// Uses the same auth scheme as submitAllData (seconds timestamp, 16-character MD5 slice,
		// device id) plus the AES-encrypted phone, but sends no auth_uid.
		String url = NetConfigs.SnsCodeUrl + UserUtils.getCity(this);
		long time = System.currentTimeMillis() / 1000;
		String key = UserUtils.getKey(this);
		String did = UserUtils.getDid(this);
		Map<String, String> params = new HashMap<String, String>();

		try {
			String auth_dsig = MD5Util.md5(time + key).substring(
					8, 24);
			params.put("auth_tms", String.valueOf(time));
			params.put("auth_dsig", auth_dsig);
			params.put("auth_did", did);
			params.put("mobile", AESUtil.getInstance().encrypt(key, phone));
			params.put("telid", "6");
		} catch (Exception e) {
			e.printStackTrace();
		}

		PostRequest<String> getVerifyCodeRequest = new PostRequest<String>(url,
				String.class, new OnVolleyResponseListener<String>() {

					@Override
					public void onSuccess(String response) {
						Log.e("getVerifyCodeRequest", response);

						try {
							JSONObject json = new JSONObject(response);
							int rs_code = json.optInt("rs_code");
							String rs_msg = json.optString("rs_msg");
							if (rs_code == NetConfigs.SUCCESSEDCODE) {
								Toast.makeText(mContext, "获取验证码成功",
										Toast.LENGTH_LONG).show();
								// A 60-second countdown with 1-second ticks starts only after the
								// server confirms.
								TimeCount time = new TimeCount(60000, 1000);
								time.start();

							} else if (rs_code == 6001) {
								Toast.makeText(mContext, rs_msg,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(VolleyError error) {
						Log.e("getVerifyCodeRequest()=", error.toString());

					}
				});
		getVerifyCodeRequest.setParam(params,mContext);
		VolleyManager.addRequest(getVerifyCodeRequest, null);

	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the retry label and makes the view clickable again.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			get_verify_code_tv.setText("重新获取");
			get_verify_code_tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// For example, 45000 ms left shows "45秒". Setting the view unclickable on each tick
			// keeps it disabled for the whole countdown.
			get_verify_code_tv.setText((millisUntilFinished / 1000) + "秒");
			get_verify_code_tv.setClickable(false);
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.phone_number_et:
			if (!hasFocus) {
				countProbabilityOfSuccess();
			}
			break;
		case R.id.name_et:
			if (!hasFocus) {
				countProbabilityOfSuccess();
			}
			break;
		case R.id.loan_money_et:
			if (!hasFocus) {
				countProbabilityOfSuccess();
			}
			break;
		case R.id.verify_code_et:
			if (!hasFocus) {
				countProbabilityOfSuccess();
			}
			break;
		default:
			break;
		}
		// The cast holds because initListener registers this listener only on EditTexts.
		if (hasFocus) {
			// 当前获得焦点的edit
			currentEdit = (EditText) v;
		} else {
			lastEdit = (EditText) v;
		}
	}

	private void cancelFocus(EditText curr, EditText last) {
	}

	/**
	 * Activity.onTouchEvent receives only touches that no view consumed, so tapping empty space
	 * hides the keyboard. The event is still passed to super.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hiddenKeyboard();
		}
		return super.onTouchEvent(event);
	}

	public void hiddenKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the layout's window token; a token from any view in this window would also work.
		inputMethodManager.hideSoftInputFromWindow(
				loan_information_ll.getWindowToken(), 0);
	}

	/**
	 * 初始化时读取保存的数据，填充相应的内容，并给成员变量赋值以保证下次提交数据时不出问题。
	 */
	public void readSharePreferenceData() {

		// Reads the object that saveSharePreferenceData stored under "cache". When nothing is
		// stored, no field, index or score changes.
		LoanInfoOfPerson loanInfoOfPerson = null;
		loanInfoOfPerson = (LoanInfoOfPerson) PackTools.readObject(
				LoanInformationActivity.this, LOAN_CACHE);

		if (loanInfoOfPerson != null) {
			profession_identity_tv.setText(loanInfoOfPerson.getJob());
			loan_money_et.setText(loanInfoOfPerson.getLoan_num());
			loan_deadline_tv.setText(loanInfoOfPerson.getLoan_deadline());
			loan_usage_tv.setText(loanInfoOfPerson.getLoan_usage());

			name_et.setText(loanInfoOfPerson.getName());
			work_city_tv.setText(loanInfoOfPerson.getJob_city());
			phone_number_et.setText(loanInfoOfPerson.getTel());

			// 重要：给每个成员变量赋值以便上传到服务器
			OptionPickerUtils.professionIdentity = loanInfoOfPerson
					.getJob_up_num();
			// Reverses the upload mapping by finding the index whose value equals the cached
			// upload number. With no match the static index keeps its old value; with duplicates
			// the last match wins.
			for (int i = 0; i < FieldOptions.deadlineValues.length; i++) {
				if (FieldOptions.deadlineValues[i] == loanInfoOfPerson.getLoan_deadline_up_num()) {
					OptionPickerUtils.loanDeadline = i;
				}
			}
			for (int i = 0; i < FieldOptions.loanUsageValues.length; i++) {
				if (FieldOptions.loanUsageValues[i] == loanInfoOfPerson.getLoan_usage_up_num()) {
					OptionPickerUtils.loanUsage = i;
				}
			}
			// Restored so that work_city is sent without picking the city again.
			city_id = loanInfoOfPerson.getCity_id_up_num();
			//默认在初始化显示
			initProbabilityOfSuccess();
		}
	}

	/**
	 * 点击下一步时在这保存数据，在点击下一步以前先保存好数据
	 */
	public void saveSharePreferenceData() {

		// Stores both the display labels and the upload values, so readSharePreferenceData can
		// refill the labels and rebuild the picker indexes.
		LoanInfoOfPerson loanInfoOfPerson = new LoanInfoOfPerson();
		loanInfoOfPerson.setJob(profession_identity_tv.getText().toString()
				.trim());
		loanInfoOfPerson.setLoan_num(loan_money_et.getText().toString().trim());
		loanInfoOfPerson.setLoan_deadline(loan_deadline_tv.getText().toString()
				.trim());
		loanInfoOfPerson.setLoan_usage(loan_usage_tv.getText().toString()
				.trim());

		loanInfoOfPerson.setName(name_et.getText().toString().trim());
		loanInfoOfPerson.setJob_city(work_city_tv.getText().toString().trim());
		loanInfoOfPerson.setTel(phone_number_et.getText().toString().trim());

		loanInfoOfPerson
				.setJob_up_num(OptionPickerUtils.professionIdentity);
		// Uses the static picker indexes and the same FieldOptions arrays that onClick uses for
		// upload.
		loanInfoOfPerson
				.setLoan_deadline_up_num(FieldOptions.deadlineValues[OptionPickerUtils.loanDeadline]);
		loanInfoOfPerson
				.setLoan_usage_up_num(FieldOptions.loanUsageValues[OptionPickerUtils.loanUsage]);
		loanInfoOfPerson.setCity_id_up_num(city_id);

		PackTools.saveObject(LoanInformationActivity.this, LOAN_CACHE,
				loanInfoOfPerson);

		// Also saves the object's toString under loanInfoOfPerson in RongBarUser, the same
		// preferences the offline handler clears.
		sp = getSharedPreferences("RongBarUser", MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("loanInfoOfPerson", loanInfoOfPerson.toString());
		edit.commit();
	}

	/**
	 * 获取缓存中保存的订单ID
	 * @return
	 */
	public String getOrderID(){
		sp_orderID = sp_orderID=getSharedPreferences("UserOrderId", MODE_PRIVATE);
		// Returns an empty string when no order id has been saved.
		return sp_orderID.getString("orderid", "");
	}
	/**
	 * 保存订单ID到本地缓存 
	 * @param orderid
	 */
	public void saveOrderID(String orderid){
		// commit writes synchronously, so the next submit sees the new id.
		sp_orderID=getSharedPreferences("UserOrderId", MODE_PRIVATE);
		Editor edit = sp_orderID.edit();
		edit.putString("orderid", orderid);
		edit.commit();
	}
	
	/**
	 * 初始化概率值显示
	 */
	public void initProbabilityOfSuccess(){
		
		// A fixed 31 is shown after a cache restore until the first recomputation replaces it with
		// the weighted sum.
		first_step_success_probability = 31;
		li_completeness_tv.setText("贷款申请成功率提高"
				+ first_step_success_probability + "%");

	}

	/**
	 * 计算并显示成功率
	 */
	public void countProbabilityOfSuccess() {
		
		// 刚进来第一次要默认显示31%，之后重新计算才为准确值

		first_step_success_probability = 0;
		// 职业身份
		if (profession_identity_tv.getText().toString() != null
				&& profession_identity_tv.getText().toString().length() > 0) {
			// The weights are profession 3, amount 5, term 5, purpose 3, name 5, phone 5, code 3
			// and city 5, for a maximum of 34. For example, filling only the amount and name gives
			// 10.
			first_step_success_probability = first_step_success_probability + 3;
		}
		// 借款金额
		if (loan_money_et.getText().toString() != null
				&& loan_money_et.getText().toString().length() > 0) {
			first_step_success_probability = first_step_success_probability + 5;
		}
		// 借款期限
		if (loan_deadline_tv.getText().toString() != null
				&& loan_deadline_tv.getText().toString().length() > 0) {
			first_step_success_probability = first_step_success_probability + 5;
		}
		// 借款用途
		if (loan_usage_tv.getText().toString() != null
				&& loan_usage_tv.getText().toString().length() > 0) {
			first_step_success_probability = first_step_success_probability + 3;
		}
		// 您的姓名
		if (name_et.getText().toString() != null
				&& name_et.getText().toString().length() > 0) {
			first_step_success_probability = first_step_success_probability + 5;
		}
		// 手机号码
		if (phone_number_et.getText().toString() != null
				&& phone_number_et.getText().toString().length() > 0) {
			first_step_success_probability = first_step_success_probability + 5;
		}
		// 验证码
		if (verify_code_et.getText().toString() != null
				&& verify_code_et.getText().toString().length() > 0) {
			first_step_success_probability = first_step_success_probability + 3;
		}
		// 工作城市
		if (work_city_tv.getText().toString() != null
				&& work_city_tv.getText().toString().length() > 0) {
			first_step_success_probability = first_step_success_probability + 5;
		}

		// Uses the same wording as initProbabilityOfSuccess, so only the number changes.
		li_completeness_tv.setText("贷款申请成功率提高"
				+ first_step_success_probability + "%");

	}

	@Override
	protected void onDestroy() {
		// The score is static and outlives this activity, so it is reset here and the next
		// instance starts from 0.
		first_step_success_probability = 0;
		super.onDestroy();
	}

}
